/*
 * Fetches a taxonomy node together with its division code in one joined query.
 */
package garnerix.dao;

import ddbj.umss.db.dao.AbstractDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*------------------------------------------------------------------------------
 * UtaxNodesDao
 *----------------------------------------------------------------------------*/
public class UtaxNodesDao extends AbstractDao {
	public UtaxNodesDao(Connection con) {
		super(con);
	}

	/**
	 * An inner join on division_id, so a node with no matching utax_div row yields null, just as a
	 * missing node does; if several rows match, the last one read is returned.
	 */
	public UtaxNodes getByPrimaryKey(long UT_ID) throws SQLException {
		UtaxNodes	obj = null;
		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		try {
			String stmt = 
					"SELECT utax_n.ut_id,"
					+ " utax_d.division_cde"
					+ " FROM"
					+ " utax_nodes as utax_n, utax_div as utax_d"
					+ " WHERE utax_n.division_id = utax_d.division_id"
					+ " AND utax_n.ut_id = ?";

			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, UT_ID);
			rs = preStmt.executeQuery();

			while (rs.next()) {
				obj = new UtaxNodes();
				obj.setUtId(rs.getLong(1));
				obj.setDivisionCde(rs.getString(2));
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return obj;
	}
}
