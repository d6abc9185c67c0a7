/*
 * Receives each executed statement's outcome: processSQLResult dispatches to result-set or
 * update-count handling, order numbers the statement, and reset clears the collected state.
 */
package ddbj.util.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface ISQLResultHandler
{
	public void processResultSet(ResultSet rs, int order)
		throws SQLException;

	public void processUpdateCount(int count, int order)
		throws SQLException;

	// process a SQL result
	public void processSQLResult(
		Statement stmt, boolean isResultSet, int order)
		throws SQLException;

	public void reset();
}
