/*
 * Collects IDs from SQL results run through a JDBC controller. processSQLResult hands each result
 * set to processResultSet, which appends the named column's value, read as a Long ID, for every
 * row to a list; update counts are ignored. The column defaults to ac_id.
 */
package tsunami.dblib.util;

import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import tsunami.dblib.IJdbcController;

public class AnyIdLoader 
	implements ISQLResultHandler {

	private String colName;
	
	protected List resultIdList;
	protected IJdbcController jdbcController;
	
	public AnyIdLoader(IJdbcController jdbcController) {
		this(jdbcController, DBUtilities.KEY_AC_ID);
	}
	
	public AnyIdLoader(IJdbcController jdbcController, String colName) {
		this.jdbcController=jdbcController;
		this.colName = colName;
		reset();
	}
	
	/**
	 * Processes a result set for a query
	 */
	public void processResultSet(ResultSet result, int resultIndex) throws SQLException {

		// A result index of 0 starts a new list, so later result sets of the same run append to
		// it.
		if (resultIndex == 0) {
			reset();
		}

		ResultSetUtility rs = new ResultSetUtility(result);
		while (rs.next()) {
			Long ac_id = rs.getIDField(colName);
			resultIdList.add(ac_id);
		}
		rs.close();
	}
	
	public void processUpdateCount(int count, int resultIndex) throws SQLException {
	}
	
	public void processSQLResult(Statement dbStatement,
			boolean resultsetExists, int resultIndex)
			throws java.sql.SQLException {

		if (resultsetExists) {
			ResultSet set = dbStatement.getResultSet();
			// Warnings are handed to the controller before the rows are read, and the set is
			// closed afterwards.
			jdbcController.catchSQLWarning(set.getWarnings());
			processResultSet(set, resultIndex);
			set.close();
		} else {
			int updateCount = dbStatement.getUpdateCount();
			processUpdateCount(updateCount, resultIndex);
		}

	}
	
	/**
	 * The list is replaced, not cleared, so a list already returned by getResultList keeps its old
	 * contents.
	 */
	public void reset() {
		this.resultIdList = new ArrayList();
	}
		
	public List getResultList(){
		return resultIdList;
	}

}
