/*
 * Reads rows of the umss_ann_entry table over the connection held by AbstractDao and maps them to
 * beans. Each query method prepares its own statement, binds its parameters, walks the result set
 * and closes both in a finally block, so calls share no state beyond the connection. The full-row
 * readers copy every selected column into UmssAnnEntryBean. The flag-based readers fill only
 * accession, prefix and set version. selectAnnFasta adds two flags taken from umss_fasta_entry
 * through a left join. Key lookups return null when nothing matches, and list readers return empty
 * collections.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.db.bean.UmssAnnFastaBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UmssAnnEntryDao extends AbstractDao {

	/**
	 * Values for the hupbackup_flg and distribute_flg columns, matching the int arguments that
	 * selectByHupBackup and selectByDist filter on.
	 */
	public static final int HUPBACKUPFLG = 1;
	public static final int NOT_HUPBACKUPFLG = 0;
	public static final int DISTRIBUTEFLG = 1;
	public static final int NOT_DISTRIBUTEFLG = 0;

	public UmssAnnEntryDao(Connection con) {
		super(con);
	}

	/**
	 * 指定されたアノテーションエントリを取得します.
	 *
	 * @param accession アクセッション
	 * @return エントリ。無い時はnull
	 * @throws SQLException 失敗時
	 */
	public UmssAnnEntryBean selectByPrimaryKey(String accession) throws SQLException {

		// Stays null unless the query yields a row, which is how an unknown accession produces the
		// null return.
		UmssAnnEntryBean goldBean = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;

		try {
			// rtrim strips trailing blanks from prefix, set_version and accession so the bean
			// holds the bare values; this column list is repeated in the other full-row readers,
			// so a new column must be added to each of them.
			sql = "select rtrim(prefix) as prefix, rtrim(set_version) as set_version, rtrim(accession) as accession, seq_version, entry_name, status, hupbackup_flg, distribute_flg,"
					+ " accept_date, open_date, dist_date, ut_id, ut_name, ann_val_entry, last_update"
					+ " from umss_ann_entry where accession=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, accession);

			rs = pstmt.executeQuery();
			// Each row overwrites goldBean, so if more than one row shared the accession, the last
			// one read would be returned.
			while(rs.next()) {

				goldBean = new UmssAnnEntryBean();

				goldBean.setPrefix(rs.getString("prefix"));
				goldBean.setSetVersion(rs.getString("set_version"));
				goldBean.setAccession(rs.getString("accession"));
				goldBean.setSeqVersion(rs.getInt("seq_version"));
				goldBean.setEntryName(rs.getString("entry_name"));

				goldBean.setStatus(rs.getInt("status"));

				goldBean.setHupbackupFlg(rs.getInt("hupbackup_flg"));
				goldBean.setDistributeFlg(rs.getInt("distribute_flg"));

				goldBean.setAcceptDate(rs.getDate("accept_date"));
				goldBean.setOpenDate(rs.getDate("open_date"));
				goldBean.setDistDate(rs.getDate("dist_date"));

				// getObject yields null for a SQL NULL ut_id where getLong would give 0; in that
				// case the setter is skipped and the bean keeps its own default.
				Long utId = (Long)rs.getObject("ut_id");
				if( utId != null ) {
					goldBean.setUtId(utId);
				}
				goldBean.setUtName(rs.getString("ut_name"));

				goldBean.setAnnValEntry(rs.getString("ann_val_entry"));

				goldBean.setLastUpdate(rs.getDate("last_update"));
			}



		} finally {
			// Runs on normal return and on exception alike, so statements do not pile up on the
			// shared connection.
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return goldBean;
	}

	/**
	 * prefix、セットバージョン、エントリ名を指定して一意のアノテーションエントリを取得します.
	 *
	 * @param prefix
	 * @param setVersion
	 * @param entryName
	 * @return エントリ。無い場合はnull
	 * @throws SQLException 失敗時
	 */
	public UmssAnnEntryBean selectByUniqueKey(String prefix, String setVersion, String entryName) throws SQLException {

		// Null is returned unless some row matches all three of prefix, set version and entry
		// name.
		UmssAnnEntryBean goldBean = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;

		try {
			sql = "select rtrim(prefix) as prefix, rtrim(set_version) as set_version, rtrim(accession) as accession, seq_version, entry_name, status, hupbackup_flg, distribute_flg,"
					+ " accept_date, open_date, dist_date, ut_id, ut_name, ann_val_entry, last_update"
					+ " from umss_ann_entry where prefix=? and set_version=? and entry_name=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, prefix);
			pstmt.setString(2, setVersion);
			pstmt.setString(3, entryName);

			rs = pstmt.executeQuery();

			// As in selectByPrimaryKey, a later row replaces an earlier one.
			while (rs.next()) {

				goldBean = new UmssAnnEntryBean();

				goldBean.setPrefix(rs.getString("prefix"));
				goldBean.setSetVersion(rs.getString("set_version"));
				goldBean.setAccession(rs.getString("accession"));
				goldBean.setSeqVersion(rs.getInt("seq_version"));
				goldBean.setEntryName(rs.getString("entry_name"));

				goldBean.setStatus(rs.getInt("status"));

				goldBean.setHupbackupFlg(rs.getInt("hupbackup_flg"));
				goldBean.setDistributeFlg(rs.getInt("distribute_flg"));

				goldBean.setAcceptDate(rs.getDate("accept_date"));
				goldBean.setOpenDate(rs.getDate("open_date"));
				goldBean.setDistDate(rs.getDate("dist_date"));

				Long utId = (Long)rs.getObject("ut_id");
				if( utId != null ) {
					goldBean.setUtId(utId);
				}
				goldBean.setUtName(rs.getString("ut_name"));

				goldBean.setAnnValEntry(rs.getString("ann_val_entry"));

				goldBean.setLastUpdate(rs.getDate("last_update"));
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return goldBean;
	}

	/**
	 * アノテーションエントリ一覧を取得します.
	 * @param prefix
	 * @param setVersion
	 * @return エントリ。無い時は長さ0
	 * @throws SQLException 失敗時
	 */
	public UmssAnnEntryBean[] selectListByPrefix(String prefix, String setVersion) throws SQLException {

		// Starts empty, so no match yields a zero-length array rather than null.
		ArrayList<UmssAnnEntryBean> list = new ArrayList<UmssAnnEntryBean>();
		UmssAnnEntryBean goldBean    = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;

		try {
			// Ordered by accession, so the array comes back in accession order within the given
			// prefix and set version.
			sql = "select rtrim(prefix) as prefix, rtrim(set_version) as set_version, rtrim(accession) as accession, seq_version, entry_name, status, hupbackup_flg, distribute_flg,"
					+ " accept_date, open_date, dist_date, ut_id, ut_name, ann_val_entry, last_update"
					+ " from umss_ann_entry where prefix=? and set_version=? order by accession";

			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, prefix);
			pstmt.setString(2, setVersion);

			rs = pstmt.executeQuery();

			while(rs.next()) {
				// A fresh bean per row keeps the list elements independent of each other.
				goldBean = new UmssAnnEntryBean();

				goldBean.setPrefix(rs.getString("prefix"));
				goldBean.setSetVersion(rs.getString("set_version"));
				goldBean.setAccession(rs.getString("accession"));
				goldBean.setSeqVersion(rs.getInt("seq_version"));
				goldBean.setEntryName(rs.getString("entry_name"));

				goldBean.setStatus(rs.getInt("status"));

				goldBean.setHupbackupFlg(rs.getInt("hupbackup_flg"));
				goldBean.setDistributeFlg(rs.getInt("distribute_flg"));

				goldBean.setAcceptDate(rs.getDate("accept_date"));
				goldBean.setOpenDate(rs.getDate("open_date"));
				goldBean.setDistDate(rs.getDate("dist_date"));

				Long utId = (Long)rs.getObject("ut_id");
				if( utId != null ) {
					goldBean.setUtId(utId);
				}
				goldBean.setUtName(rs.getString("ut_name"));

				goldBean.setAnnValEntry(rs.getString("ann_val_entry"));

				goldBean.setLastUpdate(rs.getDate("last_update"));

				list.add(goldBean);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		// toArray fills the array sized to the list; with no rows the result is an empty array.
		return list.toArray(new UmssAnnEntryBean[list.size()]);
	}

	/**
	 * アノテーションエントリのアクセッションの一覧を取得します.
	 * @param prefix
	 * @param setVersion
	 * @return アクセッションのリスト。無い場合は空のリスト
	 * @throws SQLException 失敗時
	 */
	public List<String> selectAccessionList(String prefix, String setVersion) throws SQLException {

		ArrayList<String> list = new ArrayList<String>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;

		try {
			// Reads only the accession column, a lighter choice than selectListByPrefix when only
			// keys are needed, with the same ordering.
			sql = "select rtrim(accession) as accession from umss_ann_entry where prefix=? and set_version=? order by accession";

			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, prefix);
			pstmt.setString(2, setVersion);

			rs = pstmt.executeQuery();

			while(rs.next()) {
				list.add(rs.getString("accession"));
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return list;
	}

	/**
	 * HUPバックアップフラグを指定して、アノテーションエントリ一覧を取得します.
	 * @param hupBackupFlg
	 * @return エントリ。無い時は長さ0
	 * @throws SQLException 失敗時
	 */
	public UmssAnnEntryBean[] selectByHupBackup(int hupBackupFlg) throws SQLException {

		ArrayList<UmssAnnEntryBean> list = new ArrayList<UmssAnnEntryBean>();
		UmssAnnEntryBean goldBean = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// Only accession, prefix and set_version are read, so every other bean field stays at
			// its default; status, dates and ut fields from these results carry no data. Rows are
			// sorted by accession, then prefix, then set version.
			String sql= "select rtrim(accession) as accession, rtrim(prefix) as prefix, rtrim(set_version) as set_version from umss_ann_entry where hupbackup_flg = ? order by accession, prefix, set_version";

			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, hupBackupFlg);
			rs = pstmt.executeQuery();

			while(rs.next()){
				goldBean = new UmssAnnEntryBean();

				goldBean.setAccession(rs.getString("accession"));
				goldBean.setPrefix(rs.getString("prefix"));
				goldBean.setSetVersion(rs.getString("set_version"));

				list.add(goldBean);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return list.toArray(new UmssAnnEntryBean[list.size()]);
	}

	/**
	 * 配布フラグを指定して、アノテーションエントリ一覧を取得します.
	 * @param distributeFlg
	 * @return エントリ。無い時は長さ0
	 * @throws SQLException 失敗時
	 */
	public UmssAnnEntryBean[] selectByDist(int distributeFlg) throws SQLException {

		ArrayList<UmssAnnEntryBean> list = new ArrayList<UmssAnnEntryBean>();
		UmssAnnEntryBean goldBean = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;



		try {
			// Same shape as selectByHupBackup, but filtered on distribute_flg.
			String sql = "select rtrim(accession) as accession, rtrim(prefix) as prefix, rtrim(set_version) as set_version from umss_ann_entry where distribute_flg = ? order by accession, prefix, set_version";

			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, distributeFlg);
			rs = pstmt.executeQuery();

			while(rs.next()){
				goldBean = new UmssAnnEntryBean();

				goldBean.setAccession(rs.getString("accession"));
				goldBean.setPrefix(rs.getString("prefix"));
				goldBean.setSetVersion(rs.getString("set_version"));

				list.add(goldBean);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return list.toArray(new UmssAnnEntryBean[list.size()]);
	}

	/**
	 * アクセッションに対するアノテーションエントリと配列の編集状態を取得します.
	 * @param accessions
	 * @return エントリ。無い時は長さ0
	 * @throws SQLException 失敗時
	 */
	public UmssAnnFastaBean[] selectAnnFasta(String[] accessions) throws SQLException {

		ArrayList<UmssAnnFastaBean> list = new ArrayList<UmssAnnFastaBean>();
		UmssAnnFastaBean goldBean    = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql =null;

		try {
			// The left join keeps entries that have no fasta row. For such an entry both
			// nucleotide columns are null, so hasEditing is false and copyFlg is true, because
			// null=null is not true and falls to the else branch. For example, editing "ACGT" with
			// published "ACGT" gives hasEditing true and copyFlg false, while editing "ACGT" with
			// published null gives true and true.
			sql = "select rtrim(a.prefix) as prefix, rtrim(a.set_version) as set_version, rtrim(a.accession) as accession,a.seq_version, a.entry_name, a.status, a.hupbackup_flg, a.distribute_flg,"
					+ " a.accept_date, a.open_date, a.dist_date, a.ut_id, a.ut_name, a.ann_val_entry, a.last_update,"
					+ " case when f.nucleotides_editing is null or f.nucleotides_editing='' then false else true end as hasEditing,"
					+ "case when f.nucleotides_editing=f.nucleotides_published then false else true end as copyFlg"
					+ " from umss_ann_entry a left join umss_fasta_entry f on a.prefix=f.prefix and a.set_version=f.set_version and a.entry_name=f.entry_name"
					+ " where a.accession = ? order by accession";

			// Prepared once and reused for every accession; only the parameter is rebound on each
			// pass.
			pstmt = con.prepareStatement(sql);

			// Results are appended in the order of the accessions array. An accession without an
			// entry adds nothing, and an empty array gives an empty result.
			for(String accession: accessions){
				pstmt.setString(1, accession);

				rs = pstmt.executeQuery();

				while(rs.next()){
					goldBean = new UmssAnnFastaBean();

					goldBean.setPrefix(rs.getString("prefix"));
					goldBean.setSetVersion(rs.getString("set_version"));
					goldBean.setAccession(rs.getString("accession"));
					goldBean.setSeqVersion(rs.getInt("seq_version"));
					goldBean.setEntryName(rs.getString("entry_name"));

					goldBean.setStatus(rs.getInt("status"));

					goldBean.setHupbackupFlg(rs.getInt("hupbackup_flg"));
					goldBean.setDistributeFlg(rs.getInt("distribute_flg"));

					goldBean.setAcceptDate(rs.getDate("accept_date"));
					goldBean.setOpenDate(rs.getDate("open_date"));
					goldBean.setDistDate(rs.getDate("dist_date"));

					Long utId = (Long)rs.getObject("ut_id");
					if( utId != null ) {
						goldBean.setUtId(utId);
					}
					goldBean.setUtName(rs.getString("ut_name"));

					goldBean.setAnnValEntry(rs.getString("ann_val_entry"));

					goldBean.setLastUpdate(rs.getDate("last_update"));

					// hasEditing and copyFlg are computed by the CASE expressions in the query,
					// not read from stored columns.
					goldBean.setHasEditing(rs.getBoolean("hasEditing"));
					goldBean.setCopyFlg(rs.getBoolean("copyFlg"));

					list.add(goldBean);
				}
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return list.toArray(new UmssAnnFastaBean[list.size()]);
	}
}
