package dalbelio.sql;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

/**
 * sql文字列とシグナルの束－クエリの実行要求
*/

public interface SqlTask
{
	/**
	 * These values select the branch taken in SqlProcessor.execute; any other value is rejected
	 * there with a RuntimeException.
	 */
	public static final int NORMAL = 0;
	public static final int PREPARED_UPDATE = 1;
	public static final int PREPARED_QUERY = 2;

	/**
	 * タイプの取得
	 * @return タイプ
	 */
	public int getType();

	/**
	 * トランザクション文字列の取得
	 * @return トランザクション文字列の配列
	 */
	public String[] getTransaction();

	/**
	 * プリペアドステートメント文字列の取得
	 * @return プリペアドステートメント文字列
	 */
	public String getPreparedTemplate();

	/**
	 * プリペアドステートメント値セットの取得
	 * @return プリペアドステートメント値セット
	 */
	public Object[][] getPreparedParams();

	/**
	 * ハンドラの取得
	 * @return ハンドラ
	 */
	public SQLResultHandler getHandler();
}
