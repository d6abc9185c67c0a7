package dalbelio.ui;

/**
 * ユーザーレベルで起こる例外．
*/

public class UserLevelException extends Exception
{
	/**
	 * 親コンストラクタに渡す．
	 * @param s 詳細メッセージ
	 */
	public UserLevelException(String s)
	{
		// The message is passed on unchanged as the detail message.
		super(s);
	}
}
