/*
 * Reads and writes rows of the ddbj_acc table, keyed by family and initial, each holding a digit
 * count and a last_id counter. selectByPrefix and updateLastId fix family to FAMILY_DDBJ, while
 * getDigit matches on initial alone. lockTable takes an access exclusive lock, which PostgreSQL
 * holds until the current transaction ends. To keep other sessions out between reading last_id and
 * writing it back, the lock, the read and updateLastId have to share one transaction on this
 * connection.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.DdbjAccBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DdbjAccDao extends AbstractDao {

	public static final String FAMILY_DDBJ = "DDBJ";

	public DdbjAccDao(Connection con) {
		super(con);
	}

	public int getDigit(String initial) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int digit = 0;

		try {
			StringBuilder query = new StringBuilder();

			query.append("select digit from ddbj_acc where initial = ?");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setString(1, initial);

			rs = pstmt.executeQuery();

			// Keeps the last row's digit, and returns 0 when no row has this initial.
			while(rs.next()) {
				digit = rs.getInt("digit");
			}

		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return digit;
	}

	public DdbjAccBean selectByPrefix(String initial) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		DdbjAccBean ddbjAcc = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("select ");
			query.append("rtrim(family) as family, ");
			query.append("rtrim(initial) as initial, ");
			query.append("digit, ");
			query.append("last_id ");
			query.append("from ddbj_acc ");
			query.append("where family=? and initial=?");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setString(1, FAMILY_DDBJ);
			pstmt.setString(2, initial);

			rs = pstmt.executeQuery();

			// Returns null if no row matches; with several matches the last row read wins.
			while(rs.next()) {
				ddbjAcc = new DdbjAccBean();
				ddbjAcc.setFamily(rs.getString("family"));
				ddbjAcc.setInitial(rs.getString("initial"));
				ddbjAcc.setDigit(rs.getInt("digit"));
				ddbjAcc.setLastId(rs.getInt("last_id"));
			}

		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return ddbjAcc;
	}

	public int insert(DdbjAccBean ddbjAcc) throws SQLException {

		PreparedStatement pstmt = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("insert into ddbj_acc (");
			query.append("family, ");
			query.append("initial, ");
			query.append("digit, ");
			query.append("last_id) values (");
			query.append("?, ");
			query.append("?, ");
			query.append("?, ");
			query.append("?");
			query.append(")");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setString(1, ddbjAcc.getFamily());
			pstmt.setString(2, ddbjAcc.getInitial());
			pstmt.setInt(3, ddbjAcc.getDigit());
			pstmt.setInt(4, ddbjAcc.getLastId());

			return pstmt.executeUpdate();

		} finally {
			closeStatement(pstmt);
		}

	}

	public int updateLastId(String initial, int lastId) throws SQLException {

		PreparedStatement pstmt = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("update ddbj_acc set ");
			query.append("last_id=? ");
			query.append("where family=? and initial=?");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setInt(1, lastId);
			pstmt.setString(2, FAMILY_DDBJ);
			pstmt.setString(3, initial);

			// Returns the number of rows changed, which is 0 when no DDBJ row has this initial.
			return pstmt.executeUpdate();

		} finally {
			closeStatement(pstmt);
		}
	}

	public boolean lockTable() throws SQLException {

		Statement stmt = null;

		try {
			stmt = con.createStatement();

			String query = "lock table ddbj_acc in access exclusive mode";

			// LOCK returns no result set, so execute reports false when it succeeds; failures
			// arrive as SQLException.
			return stmt.execute(query);

		} finally {
			closeStatement(stmt);
		}
	}

}
