/*
 * Collects the column labels and rows of result sets into memory and rejects update counts with
 * UnsupportedOperationException. Results are read through zero-based row and column indices; for
 * example, getResult(0, 1) gives the second column of the first row.
 */
package ddbj.util.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SingleResultSetHandler
	implements ISQLResultHandler
{
	// process a SELECT statement result
	public void processResultSet(ResultSet rs, int order)
		throws SQLException
	{
		ResultSetMetaData rsmd = rs.getMetaData();

		int count = rsmd.getColumnCount();

		// Labels are replaced on each call but rows keep appending, so two result sets without
		// reset leave all rows under the second set's labels.
		defSet = new String[count];
		for (int i = 0; i < count; i++) {
			defSet[i] = rsmd.getColumnLabel(i + 1); 
		}

		while (rs.next()) {
			Object[] row = new Object[count];
			for (int i = 0; i < count; i++) {
				row[i] = rs.getObject(i + 1);
			}
			rowSet.add(row);
		}
	}

	// process the update count of an INSERT/UPDATE/DELETE statement 
	public void processUpdateCount(int count, int order)
	{
		throw new UnsupportedOperationException(
			getClass() + "#processUpdateCount(int,int) is not supported.");
	}

	// process a SQL result
	public void processSQLResult(Statement stmt, 
		boolean isResultSet, int order)
		throws SQLException
	{
		if (isResultSet) {
			ResultSet rs = stmt.getResultSet();
			processResultSet(rs, order);	
			rs.close();
		} else {
			processUpdateCount(stmt.getUpdateCount(), order);
		}
	}

	public void reset()
	{
		// After reset, getColumnList returns null until a result set has been processed.
		defSet = null;
		rowSet = new ArrayList();
	}

	public String[] getColumnList()
	{
		return defSet;
	}

	public List getResultList()
	{
		return rowSet;
	}

	public int getResultRowCount()
	{
		// Returns the number of rows collected so far.
		return rowSet.size();
	}

	public Object[] getResultRow(int rowNumber)
	{
		return (Object[]) rowSet.get(rowNumber);
	}

	public Object getResult(int rowNumber, int columnNumber)
	{
		return getResultRow(rowNumber)[columnNumber];
	}

	private String[] defSet = null;
	private ArrayList rowSet = new ArrayList();
}
