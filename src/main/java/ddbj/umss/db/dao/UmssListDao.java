/*
 * Reads entry lists for one prefix and set version. selectByOldLiveList takes annotation entries
 * with a given status straight from umss_ann_entry. selectByOldSuppKillList starts from
 * umss_suppresskill_list rows matched by accession prefix and any of several statuses. Both
 * left-join umss_fasta_entry on accession to pick up crc, map each row into a UmssListBean, and
 * return an empty array when nothing matches.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssListBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
  * umssの登録エントリ一覧の取得処理.<br>
  */
public class UmssListDao extends AbstractDao{

	/**
	  * umssの登録エントリ一覧の取得処理.
	  * 
	  * @param con 　　　コネクション
	  */
	public UmssListDao(Connection con){
		super(con);
	}

	/**
	  * ステータスによる登録エントリ一覧の取得処理.
	  * 
	  * @param prefix  prefix
	  * @param version BioProject バージョン
	  * @param status  ステータス
	  */
	public UmssListBean[] selectByOldLiveList(String prefix, String version, Integer status) throws SQLException{
		List<UmssListBean> list = new ArrayList<UmssListBean>();
		PreparedStatement pstmt = null;
		String condition = null;
		ResultSet rs = null;
		try {
			// Rows come ordered by accession and then oldest last_update first; last_update is
			// cast to a date, so the time of day is dropped.
			pstmt = con.prepareStatement("select rtrim(e.accession) as accession, e.seq_version, cast(e.last_update as date) as date, f.crc, e.ann_val_entry from (select accession,seq_version, last_update, ann_val_entry from umss_ann_entry where prefix=? and set_version=? and status=?) e left outer join umss_fasta_entry f on e.accession = f.accession order by e.accession, e.last_update;");
			pstmt.setString(1, prefix);
			pstmt.setString(2, version);
			pstmt.setInt(3, status);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				UmssListBean bean = new UmssListBean();
				bean.setAccession(rs.getString("accession"));
				bean.setSeqVersion(rs.getInt("seq_version"));
				bean.setLastUpate(rs.getDate("date"));
				// crc is read as an object so that a missing fasta row, which gives SQL null,
				// leaves the bean's crc unset instead of storing 0.
				Long deleteFlag = (Long) rs.getObject("crc");
				if(deleteFlag != null){
					bean.setCrc(deleteFlag);
				}
				bean.setAnnValEntry(rs.getString("ann_val_entry"));
				list.add(bean);
			}

		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return list.toArray(new UmssListBean[list.size()]);
	}
	
	/**
	 * ステータスによる登録エントリ一覧の取得処理.
	 * 
	 * @param prefix  prefix
	 * @param version BioProject バージョン
	 * @param status  ステータス
	 */
	public UmssListBean[] selectByOldSuppKillList(String prefix, String version, Integer[] status) throws SQLException{
		// ステータス列の数分、プレースホルダを増やす
		List<String> placeHolderList = new ArrayList<String>();
		// One marker is added per element, so three statuses give "?, ?, ?" inside the IN list.
		for(int i = 0; i < status.length; i++){
			placeHolderList.add("?");
		}
		String placeHolders = StringUtils.join(placeHolderList, ", ");

		String sql = "select rtrim(s.accession) as accession, e.seq_version, cast(s.m_date as date) as date, f.crc, e.ann_val_entry from "
				+ "(select accession, m_date, status from umss_suppresskill_list "
				+ "where accession like ? "
				+ "and status in ("+placeHolders+")" + ") s"
				+ " left outer join umss_ann_entry e on s.accession = e.accession"
				+ " left outer join umss_fasta_entry f on s.accession = f.accession "
				+ "order by s.status, s.accession;";

		PreparedStatement pstmt = null;
		List<UmssListBean> list = new ArrayList<UmssListBean>();
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(sql);
			int place = 0;
			// Parameter 1 is the LIKE pattern; for example, prefix "ABCD" and version "01" give
			// "ABCD01%". The statuses follow from parameter 2 in array order.
			pstmt.setString(++place, prefix+version+"%");
			for(int i : status){
				pstmt.setInt(++place, i);
			}
			rs = pstmt.executeQuery();

			while (rs.next()) {
				UmssListBean bean = new UmssListBean();
				bean.setAccession(rs.getString("accession"));
				// Both annotation and fasta are left-joined on the list accession, so a list row
				// with no umss_ann_entry match still appears, with seq_version read as 0 and a
				// null ann_val_entry.
				bean.setSeqVersion(rs.getInt("seq_version"));
				bean.setLastUpate(rs.getDate("date"));
				Long deleteFlag = (Long) rs.getObject("crc");
				if(deleteFlag != null){
					bean.setCrc(deleteFlag);
				}
				bean.setAnnValEntry(rs.getString("ann_val_entry"));
				list.add(bean);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return list.toArray(new UmssListBean[list.size()]);
	}
}
