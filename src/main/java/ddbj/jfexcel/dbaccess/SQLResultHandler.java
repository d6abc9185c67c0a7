/*
 * Callback interface that receives what executing SQL produces: warnings, result sets, update
 * counts, and the end of the run, either finished or cancelled.
 */
package ddbj.jfexcel.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * SQL実行結果を受けるハンドラ。
 */
public interface SQLResultHandler {

	public void handleWarning(SQLWarning ex);

	/**
	 * May throw InterruptedException as well as SQLException, so callers of execQuery catch both.
	 */
	public void handleResultSet(String sql, ResultSet rs) throws SQLException, InterruptedException;

	public void handleUpdateCount(String sql, int updateCount);

	public void finished();

	public void cancelled();

}
