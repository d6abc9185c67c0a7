/*
 * Reads and inserts division rows keyed by ac_id. Each call prepares its own statement and closes
 * it, together with any result set, in a finally block.
 */
package garnerix.dao;

import ddbj.umss.db.dao.AbstractDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*------------------------------------------------------------------------------
 * DivisionDao
 *----------------------------------------------------------------------------*/
public class DivisionDao extends AbstractDao {
	public DivisionDao(Connection con) {
		super(con);
	}

	/**
	 * Returns null when the accession has no division row; only the first row of the result is
	 * read.
	 */
	public Division getByPrimaryKey(long ACID) throws SQLException {
		Division	obj = null;
		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		try {
			String stmt = "SELECT ac_id,"
					+ "division,"
					+ "status"
					+ " FROM division"
					+ " WHERE ac_id = ?";

			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, ACID);
			rs = preStmt.executeQuery();

			if (rs.next()) {
				obj = new Division();
				obj.setAcId(rs.getLong(1));
				obj.setDivision(rs.getString(2));
				obj.setStatus(rs.getShort(3));
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return obj;
	}

	/**
	 * Writes all three fields of the bean and returns the affected row count, which GarneRixMain
	 * requires to be 1; the statement is closed even if executeUpdate throws.
	 */
	public long insert(Division bean) throws SQLException {

		PreparedStatement preStmt = null;
		try {
			String stmt = "INSERT INTO division"
					+ " ("
					+ "ac_id, "
					+ "division, "
					+ "status)"
					+ " VALUES "
					+ "(?, ?, ?)";

			preStmt = con.prepareStatement(stmt);
	        preStmt.setLong(1,bean.getAcId());
	        preStmt.setString(2,bean.getDivision());
	        preStmt.setShort(3,bean.getStatus());
	        return preStmt.executeUpdate();
		} finally {
			this.closeStatement(preStmt);
		}
	}

}
