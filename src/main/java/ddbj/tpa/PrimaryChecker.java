package ddbj.tpa;

public interface PrimaryChecker
{
	/**
	 * primaryのチェック結果を返します。
	 * 問題がなければresultを持ち、問題があればerrorを持ちます。
	 *
	 * @param acc アクセッション
	 * @param spanFrom select from 指定
	 * @param spanTo select to 指定
	 * @param orgLength 本来の長さ
	 * @param tpaSpanLength TPAアノテーションのspan
	 * @param userComp ユーザー指定のcomplementary
	 * @return チェック結果
	 */
	public Result check(
			String acc,
			String spanFrom,
			String spanTo,
			int orgLength,
			int tpaSpanLength,
			boolean userComp);

	/**
	 * getStatus goes with getResult and getError. The check method's comment says a result with no
	 * problem holds a result, and one with a problem holds an error.
	 */
	public static interface Result
	{
		public String getResult();
		public String getError();
		public int getStatus();
	}
}
