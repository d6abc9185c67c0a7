/*
 * Collects update counts in the order the statements run and refuses result sets with
 * SQLException. The list is read through getUpdateCounts and emptied by reset.
 */
package ddbj.util.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class BasicUpdateCountHandler
	implements ISQLResultHandler
{
	public void processResultSet(ResultSet rs, int order)
		throws SQLException
	{
		throw new SQLException("I cannot process ResultSet.");
	}

	public void processUpdateCount(int count, int order)
		throws SQLException
	{
		// order must equal the number of counts stored so far, so counts arrive as 0, 1, 2 and so
		// on; after two counts, only order 2 is accepted.
		if (order == results.size()) {
			results.add(new Integer(count));
		} else {
			throw new SQLException("Bad order specified. "
				+ "I has = " + results.size()
				+ "sepcified order = " + order + ".");
		}
	}

	// process a SQL result
	public void processSQLResult(Statement stmt, 
		boolean isResultSet, int order)
		throws SQLException
	{
		if (isResultSet) {
			processResultSet(stmt.getResultSet(), order);
		} else {
			processUpdateCount(stmt.getUpdateCount(), order);
		}
	}

	public void reset()
	{
		results.clear();
	}

	public List getUpdateCounts()
	{
		return results;
	}

	List results = new ArrayList();
}
