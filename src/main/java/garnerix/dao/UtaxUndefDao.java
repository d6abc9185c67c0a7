/*
 * Reads utax_undef rows and records a resolved ut_id for one of them. Each method prepares its own
 * statement and closes it in finally.
 */
package garnerix.dao;

import ddbj.umss.db.dao.AbstractDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/*------------------------------------------------------------------------------
 * UtaxUndefDao
 *----------------------------------------------------------------------------*/
public class UtaxUndefDao extends AbstractDao {
	public UtaxUndefDao(Connection con) {
		super(con);
	}

	/**
	 * Returns every row with status 1004 in uo_name order, because status has the same value in
	 * every selected row; the list is empty when there are none.
	 */
	public ArrayList<UtaxUndef> getApplied() throws SQLException {
		UtaxUndef obj;
		ArrayList<UtaxUndef> list = new ArrayList<UtaxUndef>();
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try {
			String stmt = 
					"SELECT uo_id, uo_name, status, submit_date, ut_id, processed_date"
					+ " FROM utax_undef"
					+ " WHERE status = 1004"
					+ " ORDER BY status, uo_name";
			preStmt = con.prepareStatement(stmt);
			rs = preStmt.executeQuery();

			while (rs.next()) {
				obj = new UtaxUndef();
				obj.setUoId(rs.getLong(1));
				obj.setUoName(rs.getString(2));
				obj.setStatus(rs.getShort(3));
				obj.setSubmitDate(rs.getTimestamp(4));
				obj.setUtId(rs.getLong(5));
				obj.setProcessedDate(rs.getTimestamp(6));
				list.add(obj);
			}
		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return list;
	}

	/**
	 * Looks up one row by uo_id; only the first row is read, and null means no row matched.
	 */
	public UtaxUndef getByPrimaryKey(long UO_ID) throws SQLException {
		UtaxUndef obj = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try {
			String stmt = 
					"SELECT uo_id, uo_name, status, submit_date, ut_id, processed_date"
					+ " FROM utax_undef"
					+ " WHERE uo_id = ?";
			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, UO_ID);
			rs = preStmt.executeQuery();

			if (rs.next()) {
				obj = new UtaxUndef();
				obj.setUoId(rs.getLong(1));
				obj.setUoName(rs.getString(2));
				obj.setStatus(rs.getShort(3));
				obj.setSubmitDate(rs.getTimestamp(4));
				obj.setUtId(rs.getLong(5));
				obj.setProcessedDate(rs.getTimestamp(6));
			}
		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return obj;
	}
    /**
     * marks the undefined taxon as processed and links it to the given ut_id.
     *
     */
	public long updateUtId(long utId, long uoId) throws SQLException {
		PreparedStatement preStmt = null;
		try {
			// No status condition is applied, so the row is changed whatever its current status;
			// processed_date comes from the database clock.
			String stmt = "UPDATE utax_undef SET"
					+ " status = 1002"
					+ ", ut_id = ?" 
					+ ", processed_date = current_timestamp(4)" 
					+ " WHERE uo_id = ?";

			preStmt = con.prepareStatement(stmt);			
	        preStmt.setLong(1,utId);
	        preStmt.setLong(2,uoId);
	        // Returns the affected row count, which GarneRixMain requires to be exactly 1.
	        return preStmt.executeUpdate();
		} finally {
			this.closeStatement(preStmt);
		}
	}



}
