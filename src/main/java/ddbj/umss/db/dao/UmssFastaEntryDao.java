/*
 * Looks up one registered entry by accession in a single query that left-joins umss_fasta_entry to
 * umss_ann_common on prefix and set_version, and to umss_ann_entry on prefix, set_version and
 * entry_name. It then splits the row into a fasta bean plus optional common and per-entry
 * annotation beans, held together in one UmssAccessionEntryBean. The connection comes from the
 * caller through AbstractDao, which also supplies the close helpers used in finally.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssAccessionEntryBean;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.db.bean.UmssFastaEntryBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
  * umssの登録エントリ情報取得処理.<br>
  */
public class UmssFastaEntryDao extends AbstractDao{

	/**
	  * umssの登録エントリ情報取得処理.
	  * 
	  * @param con 　　　コネクション
	  */
	public UmssFastaEntryDao(Connection con){
		super(con);
	}

	/**
	  * ACCESSIONより、登録データ情報をumss_fasta_entry、umss_ann_common、umss_ann_entryより取得処理.
	  * 
	  * @param accession アクセッション番号
	  */
	public UmssAccessionEntryBean selectEntryByAccession(String accession) throws SQLException{
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		UmssAccessionEntryBean bean = null;
		try {
			// The nucleotides column prefers the editing sequence and falls back to the published
			// one. Each taxonomy name comes from utax_names when the ut_id is set, and otherwise
			// from the stored ut_name. Parameters 1 and 2 bind the same name type into the two
			// scalar subqueries.
			pstmt = con.prepareStatement("select rtrim(f.prefix) as prefix, rtrim(f.set_version) as set_version, rtrim(f.accession) as accession, f.entry_name, c.hold_date, c.ann_val_common, "
					+ "case when f.nucleotides_editing is null then f.nucleotides_published else f.nucleotides_editing end as nucleotides, "
					+ " case when c.ut_id is null then c.ut_name else ( "
					+ " select nm.ut_name from utax_names nm, utax_nodes nd, utax_div div where nm.ut_id=nd.ut_id and nd.division_id=div.division_id and nm.ut_type=? and nm.ut_id=c.ut_id"
					+ " ) end as c_ut_name, "
					+ "a.seq_version, a.accept_date, a.ann_val_entry, case when a.ut_id is null then a.ut_name else ( "
					+ " select nm.ut_name from utax_names nm, utax_nodes nd, utax_div div where nm.ut_id=nd.ut_id and nd.division_id=div.division_id and nm.ut_type=? and nm.ut_id=a.ut_id"
					+ " ) end as a_ut_name "
					+ "from umss_fasta_entry f left join umss_ann_common c using (prefix, set_version) left join umss_ann_entry a using (prefix, set_version, entry_name) where f.accession=?");
			pstmt.setString(1, "scientific name");
			pstmt.setString(2, "scientific name");
			pstmt.setString(3, accession);

			rs = pstmt.executeQuery();

			// Each row replaces bean, so when more than one row matches the accession the result
			// reflects the last row. When no row matches, null is returned.
			while (rs.next()) {
				bean = new UmssAccessionEntryBean();

				UmssFastaEntryBean fbean = new UmssFastaEntryBean();
				fbean.setPrefix(rs.getString("prefix"));
				fbean.setSetVersion(rs.getString("set_version"));
				fbean.setAccession(rs.getString("accession"));
				fbean.setEntryName(rs.getString("entry_name"));
				fbean.setNucleotidesEditing(rs.getString("nucleotides"));
				bean.setFastaEntry(fbean);

				// A null ann_val_common, as when the left join finds no common row, leaves the
				// common bean unset. Here ut_id is set to null and only the resolved name is kept.
				if (rs.getString("ann_val_common") != null) {
					UmssAnnCommonBean cbean = new UmssAnnCommonBean();
					cbean.setPrefix(rs.getString("prefix"));
					cbean.setSetVersion(rs.getString("set_version"));
					cbean.setHoldDate(rs.getDate("hold_date"));
					cbean.setUtId(null);
					cbean.setUtName(rs.getString("c_ut_name"));
					cbean.setAnnValCommon(rs.getString("ann_val_common"));
					bean.setCommonEntry(cbean);
				}

				if (rs.getString("ann_val_entry") != null) {
					UmssAnnEntryBean abean = new UmssAnnEntryBean();
					abean.setPrefix(rs.getString("prefix"));
					abean.setSetVersion(rs.getString("set_version"));
					abean.setAccession(rs.getString("accession"));
					// getInt yields 0 when seq_version is SQL null.
					abean.setSeqVersion(rs.getInt("seq_version"));
					abean.setEntryName(rs.getString("entry_name"));
					abean.setAcceptDate(rs.getDate("accept_date"));
					abean.setUtId(null);
					abean.setUtName(rs.getString("a_ut_name"));
					abean.setAnnValEntry(rs.getString("ann_val_entry"));
					bean.setAnnEntry(abean);
				}
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return bean;

	}
}
