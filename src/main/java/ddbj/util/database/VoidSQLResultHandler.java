package ddbj.util.database;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Discards every result, for statements whose outcome is not needed; the result set is left unread
 * and unclosed.
 */
public class VoidSQLResultHandler
	implements ISQLResultHandler
{
	// process a SELECT statement result
	public void processResultSet(ResultSet rs, int order)
	{
	}

	// process the update count of an INSERT/UPDATE/DELETE statement 
	public void processUpdateCount(int count, int order)
	{
	}

	// process a SQL result
	public void processSQLResult(Statement stmt, 
		boolean isResultSet, int order)
	{
	}

	public void reset()
	{
	}
}
