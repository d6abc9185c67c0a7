/*
 * Base class for the DAOs. It keeps the JDBC connection that subclasses run their SQL on, and has
 * close helpers that swallow close errors so they can sit in finally blocks. It also runs a queued
 * batch and sums its update counts.
 */
package ddbj.umss.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class AbstractDao {

	protected Connection con;
	protected static final int BATCH_LIMIT = 100000;
	protected static final int NO_TARGET_IDX_LIMIT = 100;

	public AbstractDao(Connection con){
		this.con = con;
	}

	protected void closeResultSet(ResultSet rs){
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception ignore) { }
		}
	}

	protected void closeStatement(Statement stmt){
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ignore) { }
		}
	}

	/**
	 * execute batch command
	 *
	 * @param pstmt - prepared statement
	 * @return executed count
	 */
	protected long executeBatch(PreparedStatement pstmt) throws SQLException {
		long executedNum = 0;
		int[] executedArray = pstmt.executeBatch();

		// check the number of executed queries
		List<Integer> errorIndex = new ArrayList<Integer>();

		// Entries of 0 matched no row, so they add nothing to the total, and only indexes below
		// NO_TARGET_IDX_LIMIT are logged. For example, counts [1,0,1] return 2 and warn about
		// index [1].
		for(int i = 0; i < executedArray.length; i++) {
			if(executedArray[i] == 0) {
				if(i < NO_TARGET_IDX_LIMIT) errorIndex.add(i);
				continue;
			}

			executedNum += executedArray[i];
		}

		if(errorIndex.size() > 0) System.err.println("[WARN] No target record index=" +errorIndex.toString());

		pstmt.clearBatch();

		return executedNum;
	}
}
