/*
 * Builds list data for one prefix and set version from umss_suppresskill_list, umss_ann_entry and
 * umss_fasta_entry. selectBySetsList collapses accessions into their set and reports one summary
 * row per set. selectByLiveList lists annotation entries of one status with their fasta crc, and
 * selectBySuppressKillList lists suppress/kill list rows of chosen statuses. Each method prepares,
 * binds and runs its own statement and closes it in finally, so calls need no particular order,
 * and each returns an empty array when nothing matches.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssLiveSuppressKillListBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UmssLiveSuppressKillListDao extends AbstractDao{

	public UmssLiveSuppressKillListDao(Connection con) {
		super(con);
	}

	/**
	 * umss_suppresskill_listとumss_ann_entryを参照し、setを単位にステータスが最小のものをリストする
	 * 
	 * @param prefix		    prefix
	 * @param version		    バージョン
	 * @param StatusNone	  live status
	 * @param inprocess			in-process status
	 * @param suppressed			suppressed status
	 * @param killed			killed status
	 */
	public UmssLiveSuppressKillListBean[] selectBySetsList(String prefix, String version, Integer StatusNone,
      Integer inprocess, Integer suppressed, Integer killed) throws SQLException{
		List<UmssLiveSuppressKillListBean> list = new ArrayList<UmssLiveSuppressKillListBean>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// The set is the leading run of four or more capital letters plus two digits, so
		// "ABCD01000001" maps to "ABCD01". The first branch reports both in-process and suppressed
		// list rows under the in-process value, the second keeps killed rows as they are, and the
		// third adds annotation entries of the live status. The inner grouping keeps one row per
		// set, status and seq_version. As a result, the outer status is the numerically smallest,
		// seq_version is the largest, and cnt counts distinct status and seq_version pairs rather
		// than accessions.
		String sql = "select "
				+ "B.set, min(B.status) as status, max(B.seq_version) as seq_version, count(B.set) as cnt from "
				+ "(select A.set, A.status, A.seq_version from"
				+ " (select substring(s.accession from '([A-Z]{4,}[0-9]{2})') as set,s.accession, ? as status, e.seq_version from umss_suppresskill_list s "
				+ "left outer join umss_ann_entry e on s.accession=e.accession where s.status in ( ?,? ) and s.accession like ? "
				+ "UNION select substring(s.accession from '([A-Z]{4,}[0-9]{2})') as set,s.accession, s.status,e.seq_version from umss_suppresskill_list s "
				+ "left outer join umss_ann_entry e on s.accession=e.accession where s.status=? and s.accession like ? "
				+ "UNION select substring(e.accession from '([A-Z]{4,}[0-9]{2})') as set,e.accession, e.status,e.seq_version from umss_ann_entry e "
				+ "where e.status=? and e.prefix=? and e.set_version=? )"
				+ " A group by A.set, A.status, A.seq_version) B "
				+ "group by B.set order by B.set;";
		try {
			pstmt = con.prepareStatement(sql);
			// Parameters 1 to 3 are the reported in-process value and the two statuses of the
			// first branch; their order must follow the placeholders in the SQL text.
			pstmt.setInt(1, inprocess);
			pstmt.setInt(2, inprocess);
			pstmt.setInt(3, suppressed);
			pstmt.setString(4, prefix+version + "%");
			pstmt.setInt(5, killed);
			// The killed branch filters on s.accession, so killed rows with no umss_ann_entry
			// match are kept, like the first branch.
			pstmt.setString(6, prefix+version + "%");
			// The live branch filters by the prefix and set_version columns instead of an
			// accession pattern.
			pstmt.setInt(7, StatusNone);
			pstmt.setString(8, prefix);
			pstmt.setString(9, version);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				UmssLiveSuppressKillListBean bean = new UmssLiveSuppressKillListBean();
				// The set code is stored in the bean's prefix field.
				bean.setPrefix(rs.getString("set"));
				bean.setStatus(rs.getInt("status"));
				bean.setSeqVersion(rs.getInt("seq_version"));
				bean.setCnt(rs.getInt("cnt"));
				list.add(bean);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return list.toArray(new UmssLiveSuppressKillListBean[list.size()]);
	}

	public UmssLiveSuppressKillListBean[] selectByLiveList(String prefix, String version, Integer status) throws SQLException{
		List<UmssLiveSuppressKillListBean> list = new ArrayList<UmssLiveSuppressKillListBean>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// last_update is read without a cast, and rows are ordered newest update first within each
		// accession.
		String sql = "select rtrim(e.accession) as accession, e.seq_version, e.last_update as date, " +
				"f.crc, e.ann_val_entry from "+
				"(select accession,seq_version,last_update,ann_val_entry,prefix " +
				"from umss_ann_entry where prefix=? and set_version=? and " +
				"status=?) e left outer join umss_fasta_entry f on e.accession = f.accession " +
				"order by e.accession, e.last_update desc;";
		try {
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, prefix);
			pstmt.setString(2, version);
			pstmt.setInt(3, status);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				UmssLiveSuppressKillListBean bean = new UmssLiveSuppressKillListBean();
				bean.setAccession(rs.getString("accession"));
				bean.setSeqVersion(rs.getInt("seq_version"));
				bean.setLastUpate(rs.getDate("date"));
				// A null crc, from an accession without a fasta row, leaves the bean's crc unset.
				Long crc = (Long) rs.getObject("crc");
				if(crc != null){
					bean.setCrc(crc);
				}
				bean.setAnnValEntry(rs.getString("ann_val_entry"));
				list.add(bean);
			}

		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return list.toArray(new UmssLiveSuppressKillListBean[list.size()]);
	}

	public UmssLiveSuppressKillListBean[] selectBySuppressKillList(String prefix, String version, Integer[] status) throws SQLException{
		// ステータス列の数分、プレースホルダを増やす
		List<String> placeHolderList = new ArrayList<String>();
		for(int i = 0; i < status.length; i++){
			placeHolderList.add("?");
		}
		// One comma-separated marker is added per status element. The statuses bind from parameter
		// 2, after the LIKE pattern in parameter 1.
		String placeHolders = StringUtils.join(placeHolderList, ",");

		String sql = "select rtrim(s.accession) as accession, e.seq_version, cast(s.m_date as date) as date, " +
				"f.crc, e.ann_val_entry from "
				+ "(select accession, m_date, status from umss_suppresskill_list "
				+ "where accession like ? "
				+ "and status in ("+placeHolders+")) s"
				+ " left outer join umss_ann_entry e on s.accession = e.accession "
				+ " left outer join umss_fasta_entry f on e.accession = f.accession "
				+ "order by s.status, s.accession;";

		PreparedStatement pstmt = null;
		List<UmssLiveSuppressKillListBean> list = new ArrayList<UmssLiveSuppressKillListBean>();
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(sql);
			int place = 0;
			pstmt.setString(++place, prefix+version+"%");
			for(int i : status){
				pstmt.setInt(++place, i);
			}
			rs = pstmt.executeQuery();

			while (rs.next()) {
				UmssLiveSuppressKillListBean bean = new UmssLiveSuppressKillListBean();
				bean.setAccession(rs.getString("accession"));
				bean.setSeqVersion(rs.getInt("seq_version"));
				bean.setLastUpate(rs.getDate("date"));
				Long crc = (Long) rs.getObject("crc");
				if(crc != null){
					bean.setCrc(crc);
				}
				bean.setAnnValEntry(rs.getString("ann_val_entry"));
				list.add(bean);
			}
		} finally {
		  closeResultSet(rs);
		  closeStatement(pstmt);
		}
		return list.toArray(new UmssLiveSuppressKillListBean[list.size()]);
	}
}
