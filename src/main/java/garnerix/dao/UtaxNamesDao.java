/*
 * Looks up utax_names rows either by ut_id or by exact name. Statements and result sets are closed
 * in finally blocks.
 */
package garnerix.dao;

import ddbj.umss.db.dao.AbstractDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*------------------------------------------------------------------------------
 * UtaxNamesDao
 *----------------------------------------------------------------------------*/
public class UtaxNamesDao extends AbstractDao {
	public UtaxNamesDao(Connection con) {
		super(con);
	}

	/**
	 * Restricted to ut_order 1; if several rows still match, the last one read is returned, and
	 * null means none matched.
	 */
	public UtaxNames getByPrimaryKey(long UT_ID) throws SQLException {
		UtaxNames	obj = null;
		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		try {
			String stmt = "SELECT ut_id,"
					+ " ut_order,"
					+ " ut_name,"
					+ " ut_subname,"
					+ " ut_type"
					+ " FROM utax_names "
					+ " WHERE ut_id = ?"
					+ " AND ut_order = 1";

			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, UT_ID);
			rs = preStmt.executeQuery();

			while (rs.next()) {
				obj = new UtaxNames();
				obj.setUtId(rs.getLong(1));
				obj.setUtOrder(rs.getShort(2));
				obj.setUtName(rs.getString(3));
				obj.setUtSubname(rs.getString(4));
				obj.setUtType(rs.getString(5));
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return obj;
	}
	/**
	 * Matches ut_name exactly and returns the single row found; null comes back both for no match
	 * and for two or more matches, e.g. three rows with the same name give recCnt 3 and null.
	 */
	public UtaxNames getBytName(String tName) throws SQLException {
		UtaxNames	obj = null;
		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		// Counts every matching row so that several matches can be detected after the result set
		// is closed.
		int recCnt = 0;

		try {
			String stmt = "SELECT ut_id,"
					+ " ut_order,"
					+ " ut_name,"
					+ " ut_subname,"
					+ " ut_type"
					+ " FROM utax_names"
					+ " WHERE ut_name = ?"
					+ " ORDER BY ut_order, ut_name";

			preStmt = con.prepareStatement(stmt);
			preStmt.setString(1, tName);
			rs = preStmt.executeQuery();

			while (rs.next()) {
				obj = new UtaxNames();
				obj.setUtId(rs.getLong(1));
				obj.setUtOrder(rs.getShort(2));
				obj.setUtName(rs.getString(3));
				obj.setUtSubname(rs.getString(4));
				obj.setUtType(rs.getString(5));
				recCnt++;
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		if (recCnt > 1) {
			// 同名が複数ある場合は、utIdを特定できないので、処理を続けない
			return null;
		} else {
			return obj;
		}
	}

}
