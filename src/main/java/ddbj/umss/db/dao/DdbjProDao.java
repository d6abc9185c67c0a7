/*
 * Reads and updates the ddbj_pro counter rows, which hold family, initial, digit and last_id.
 * getInitialList lists the rows of one family whose last_id is still below its digit-wide maximum.
 * lockTable locks the table until the current transaction ends, and updateLastId writes a new
 * counter back.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.DdbjProBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DdbjProDao extends AbstractDao {

	public static final String FAMILY_DDBJ = "DDBJ";

	public DdbjProDao(Connection con) {
		super(con);
	}

	public int updateLastId(String family, String initial, int lastId) throws SQLException {

		PreparedStatement pstmt = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("update ddbj_pro ");
			query.append("set last_id = ? ");
			query.append("where initial = ? and family = ?");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setInt(1, lastId);
			// Bind order follows the query text: initial comes before family, the reverse of the
			// parameter list.
			pstmt.setString(2, initial);
			pstmt.setString(3, family);

			return pstmt.executeUpdate();

		} finally {
			closeStatement(pstmt);
		}
	}

	public boolean lockTable() throws SQLException {

		Statement stmt = null;

		try {
			stmt = con.createStatement();
			
			String query = "lock table ddbj_pro in access exclusive mode";
			
			return stmt.execute(query);

		} finally {
			closeStatement(stmt);
		}
	}

	public ArrayList<DdbjProBean> getInitialList(String family) throws SQLException {

		ArrayList<DdbjProBean> ddbjProList = new ArrayList<DdbjProBean>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		DdbjProBean ddbjPro = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("select ");
			query.append("rtrim(family) as family, ");
			query.append("rtrim(initial) as initial, ");
			query.append("digit, ");
			query.append("last_id ");
			query.append("from ddbj_pro ");
			query.append("where family = ? ");
			// lpad('', digit, '9') builds a string of digit nines, so TO_NUMBER yields the largest
			// digit-wide number. For example, digit 4 gives 9999, and a row with last_id 9999 is
			// left out.
			query.append("and last_id<TO_NUMBER(lpad('', digit, '9'), lpad('', digit, '9')) ");
			query.append("order by initial");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setString(1, family);

			rs = pstmt.executeQuery();

			// Rows come ordered by initial; an empty list means no row of this family passed the
			// filter.
			while(rs.next()) {
				ddbjPro = new DdbjProBean();
				ddbjPro.setFamily(rs.getString("family").trim());
				ddbjPro.setInitial(rs.getString("initial").trim());
				ddbjPro.setDigit(rs.getInt("digit"));
				ddbjPro.setLastId(rs.getInt("last_id"));
				
				ddbjProList.add(ddbjPro);
			}

		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return ddbjProList;
	}
}
