/*
 * Keeps the outcome of every executed statement in two parallel lists indexed by arrival order:
 * column labels or null in defSetSet, and a list of row arrays or an Integer update count in
 * rowSetSet. The order argument is ignored, so indices match only if statements are reported in
 * sequence from 0. The getters check the kind of the entry and throw SQLException on a mismatch.
 */
package ddbj.util.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class HoldingSQLResultHandler
	implements ISQLResultHandler
{
	// process a SELECT statement result
	public void processResultSet(ResultSet rs, int order)
		throws SQLException
	{
		ResultSetMetaData rsmd = rs.getMetaData();

		int count = rsmd.getColumnCount();
		String[] defSet = new String[count];
		for (int i = 0; i < count; i++) {
			// JDBC columns are 1-based while the arrays are 0-based, so label i+1 goes to slot i.
			defSet[i] = rsmd.getColumnLabel(i + 1); 
		}
		defSetSet.add(defSet);

		ArrayList rowSet = new ArrayList();
		// Every row is read into memory; each row is an Object[] of getObject values.
		while (rs.next()) {
			Object[] row = new Object[count];
			for (int i = 0; i < count; i++) {
				row[i] = rs.getObject(i + 1);
			}
			rowSet.add(row);
		}
		rowSetSet.add(rowSet);
	}

	// process the update count of an INSERT/UPDATE/DELETE statement 
	public void processUpdateCount(int count, int order)
	{
		defSetSet.add(null);
		rowSetSet.add(new Integer(count));
	}

	// process a SQL result
	public void processSQLResult(Statement stmt, 
		boolean isResultSet, int order)
		throws SQLException
	{
		if (isResultSet) {
			ResultSet rs = stmt.getResultSet();
			processResultSet(rs, order);	
			// The result set is closed after reading, so only the copied rows remain usable.
			rs.close();
		} else {
			processUpdateCount(stmt.getUpdateCount(), order);
		}
	}

	public void reset()
	{
		// New lists replace the old ones, so lists handed out earlier by getRowList keep their
		// contents.
		defSetSet = new ArrayList();
		rowSetSet = new ArrayList();
	}

	public int getResultCount()
	{
		return rowSetSet.size();
	}

	public String[] getColumnNames(int order)
		throws SQLException
	{
		// An index beyond getResultCount throws IndexOutOfBoundsException from the list before any
		// check here.
		String[] columnNames = (String[]) defSetSet.get(order);
		if (columnNames != null) {
			return columnNames;		
		} 
			
		throw new SQLException(
			"Invalid SQL number (not a select statement): " + order);
	}

	public List getRowList(int order)
		throws SQLException
	{
		Object rs = rowSetSet.get(order);
		if (rs instanceof List) {
			return (List) rs;
		}
		throw new SQLException(
			"Invalid SQL number (not a select statement): " + order);
	}

	public int getRowCount(int order)
		throws SQLException
	{
		// getRowList never returns null, so this returns the number of rows in the result.
		List rowList = getRowList(order);
		if (rowList != null) {
			return rowList.size();
		}
		throw new SQLException(
			"Invalid SQL number (not a select statement): " + order);
	}

	public Object[] getRow(int order, int rowNumber)
		throws SQLException
	{
		List rs = getRowList(order);
		// rowNumber is 0-based within that statement's rows.
		return (Object[]) rs.get(rowNumber);
	}

	public int getUpdateCount(int order)
		throws SQLException
	{
		Object uc = rowSetSet.get(order);
		if (uc instanceof Integer) {
			return ((Integer) uc).intValue();
		}
		throw new SQLException(
			"Invalid SQL number (not an insert/update/delete statement): " 
			+ order);
	}

	// [ArrayList*] 各SQLに対するString[] 対応 nullならInsert/Update/Delete文
	private ArrayList defSetSet = new ArrayList();
	// [ArrayList*] 各SQLに対するSELECT文の結果セット　
	//     * ArrayListには配列の集合として結果行セットが定義されている。
	//     * Integerなら各SQLに対するInsert/Update/Delete対応の行数
	private ArrayList rowSetSet = new ArrayList();

}
