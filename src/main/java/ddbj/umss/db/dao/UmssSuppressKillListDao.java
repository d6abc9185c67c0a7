/*
 * Looks up the umss_suppresskill_list rows for each accession held in a map of finisher targets.
 * It reuses one prepared statement, running it once per accession and collecting every matching
 * row into one array.
 */
package ddbj.umss.db.dao;

import ddbj.umss.app.bean.FinisherTargetBean;
import ddbj.umss.db.bean.UmssSuppressKillListBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
  * umss_suppresskill_listを検索処理を実行する.<br>
  */
public class UmssSuppressKillListDao extends AbstractDao {

	/**
	  * umss_suppresskill_listを検索処理を実行する.
	  * 
	  * @param con           コネクション
	  */
	public UmssSuppressKillListDao(Connection con) {
		super(con);
	}

	/**
	  * umss_suppresskill_listを検索処理を実行する.
	  * 
	  * @param map 登録対象リスト(key:アクセッション、値:登録対象情報)
	  */
	public UmssSuppressKillListBean[] selectUmssSuppressKillList(HashMap<String, FinisherTargetBean> map)
	throws SQLException {

		List<UmssSuppressKillListBean> beanList = new ArrayList<UmssSuppressKillListBean>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try { 
			pstmt = con.prepareStatement("select trim(accession) as accession, m_date, status from umss_suppresskill_list where accession = ?");
			// Result order follows the HashMap's key iteration order, which is unspecified.
			for(String key : map.keySet()){
				// The "COMMON" key and any bean whose accession is null or empty are skipped, so
				// they cause no query.
				if("COMMON".equals(key)) {
					continue;
				}

				FinisherTargetBean bean = map.get(key);
				if(StringUtils.isEmpty(bean.getAccession())) {
					continue;
				}

				pstmt.setString(1, bean.getAccession());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					UmssSuppressKillListBean info = new UmssSuppressKillListBean();
					// status is read with getInt, so a null status becomes 0.
					info.setAccession(rs.getString("accession"));
					info.setMDate(rs.getDate("m_date"));
					info.setStatus(rs.getInt("status"));
					beanList.add(info);
				}
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return beanList.toArray(new UmssSuppressKillListBean[beanList.size()]);
	}
}
