package jp.co.torratia.hskbio.sql.engine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * SQL の実行結果を受け取って処理するハンドラです。
 * <p>
 * SqlEngine は、警告・結果セット・更新カウント・終了・キャンセルを
 * このインタフェースの各メソッドを通じて通知します。
 * </p>
 */
public interface SQLResultHandler
{
	/**
	 * 警告が発生したとき呼び出されます。
	 * @param warning 発生した警告
	 */
	public void handleWarning(SQLWarning warning);

	/**
	 * 結果セットの処理のとき呼び出されます。
	 * @param sql 実行した SQL
	 * @param result 結果セット
	 */
	public void handleResultSet(String sql, ResultSet result)
			throws SQLException, InterruptedException;

	/**
	 * 更新カウントの処理のとき呼び出されます。
	 * @param sql 実行した SQL
	 * @param count 更新カウント
	 */
	public void handleUpdateCount(String sql, int count);

	/**
	 * 処理が終了したとき呼び出されます。
	 */
	public void finished();

	/**
	 * キャンセルにより処理が終了したとき呼び出されます。
	 */
	public void cancelled();
}
