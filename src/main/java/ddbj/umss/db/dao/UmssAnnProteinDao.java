/*
 * Two independent reads of umss_ann_protein, each preparing and closing its own statement: one
 * collects the protein ids of a prefix, the other checks whether the stored amino acid sequence of
 * an id equals a given string.
 */
package ddbj.umss.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class UmssAnnProteinDao extends AbstractDao {


	public UmssAnnProteinDao(Connection con) {
		super(con);
	}

	// 指定したprefixのプロテインIDの一覧を取得
	public Set<String> selectListByPrefix(String prefix) throws SQLException {

		// A HashSet drops duplicate ids and keeps no order.
		Set<String> proteinIds = new HashSet<>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;

		try {
			sql = "select rtrim(protein_id) as protein_id from umss_ann_protein where prefix=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, prefix);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				proteinIds.add(rs.getString("protein_id"));
			}

		}
		finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return proteinIds;
	}

	// DBのアミノ酸配列が指定のものと一致するか判定
	public boolean comparisonAmino(String aminoacids, String proteinId) throws SQLException {

		String dbAmino = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql;

		try {
			sql = "select aminoacids from umss_ann_protein where protein_id =?";

			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, proteinId);

			rs = pstmt.executeQuery();

			// If several rows shared the id, the last one read is compared.
			while (rs.next()) {
				dbAmino = rs.getString("aminoacids");
			}

			// Returns false when no row exists, when the stored value is NULL, and when aminoacids
			// is null, since equals on a non-null string returns false for null.
			if(dbAmino != null && dbAmino.equals(aminoacids)){
				return true;
			}else{
				return false;
			}
		}
		finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
	}
}
