/*
 * Reads and writes rows of the umss_ann_common table, keyed by prefix and set_version, through the
 * connection given to the constructor. Each method prepares its own statement, binds parameters by
 * position, and closes the statement (and result set) in a finally block, so no JDBC resource
 * outlives a call; the connection itself is never committed or closed here. Writes store a null or
 * empty ann_val_common as an empty string and a null ut_id as SQL NULL of type BIGINT. The
 * bean-based update methods reject an empty key before touching the database.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssAnnCommonBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * common annotation table dao
 * 
 */
public class UmssAnnCommonDao extends AbstractDao {

	public UmssAnnCommonDao(Connection con) {
		super(con);
	}
	
	/**
	 * @param prefix
	 * @param setVersion
	 * @return UmssAnnCommonBean
	 * @throws SQLException
	 */
	public UmssAnnCommonBean selectUmssAnnCommon(String prefix, String setVersion) throws SQLException {
		// Stays null when no row matches, which is how callers can tell the key is absent.
		UmssAnnCommonBean umssAnnCommonBean = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// rtrim removes trailing blanks from both key columns before they reach the bean.
			String sql = "select rtrim(prefix) as prefix, rtrim(set_version) as set_version, hold_date, ann_val_common,"
					+ " ut_id, ut_name from umss_ann_common where prefix = ? and set_version = ?";
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, prefix);
			pstmt.setString(2, setVersion);
			rs = pstmt.executeQuery();
			// Each row replaces the previous bean, so if several rows matched only the last one
			// would be returned.
			while (rs.next()) {
				umssAnnCommonBean = new UmssAnnCommonBean();
				umssAnnCommonBean.setPrefix(rs.getString("prefix"));
				umssAnnCommonBean.setSetVersion(rs.getString("set_version"));
				umssAnnCommonBean.setHoldDate(rs.getDate("hold_date"));
				umssAnnCommonBean.setAnnValCommon(rs.getString("ann_val_common"));
				// getObject lets SQL NULL come back as null, leaving utId unset instead of turning
				// into 0 as getLong would.
				Long utId = (Long) rs.getObject("ut_id");
				if (utId != null) {
					umssAnnCommonBean.setUtId(utId);
				}
				umssAnnCommonBean.setUtName(rs.getString("ut_name"));
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		
		return umssAnnCommonBean;
	}
	
	/**
	 * Select all records from umss_ann_common. 
	 * @return List (UmssAnnCommonBean必要最低限の項目のみ有効)
	 * @throws SQLException
	 */
	public List<UmssAnnCommonBean> selectAllPrefix() throws SQLException {
		// An empty list, not null, is returned when the table has no rows.
		List<UmssAnnCommonBean> masterList = new ArrayList<>();
		UmssAnnCommonBean master = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// Only the two key columns and ann_val_common are read, so hold_date, ut_id and
			// ut_name stay at bean defaults; ordering by prefix then set_version gives, for
			// example, (A, 1), (A, 2), (B, 1).
			String sql = "select rtrim(prefix) as prefix, rtrim(set_version) as set_version, ann_val_common from umss_ann_common"
					+ " order by prefix, set_version";
			pstmt = con.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				master = new UmssAnnCommonBean();
				master.setPrefix(rs.getString("prefix"));
				master.setSetVersion(rs.getString("set_version"));
				master.setAnnValCommon(rs.getString("ann_val_common"));
				masterList.add(master);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return masterList;
	}
	
	/**
	 * @param umssAnnCommonBean
	 * @return the number of insert records.
	 * @throws SQLException
	 */
	public int insert(UmssAnnCommonBean umssAnnCommonBean) throws SQLException {
		int exeNum = 0;
		PreparedStatement pstmt = null;
		
		try {
			// The column list fixes parameter order: 1 prefix, 2 set_version, 3 hold_date, 4
			// ut_id, 5 ut_name, 6 ann_val_common.
			String sql = "insert into umss_ann_common (prefix, set_version, hold_date, ut_id,"
					+ " ut_name, ann_val_common) values (?, ?, ?, ?, ?, ?)";
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, umssAnnCommonBean.getPrefix());
			pstmt.setString(2, umssAnnCommonBean.getSetVersion());
			pstmt.setDate(3, umssAnnCommonBean.getHoldDate());
			if (umssAnnCommonBean.getUtId() != null) {
				pstmt.setLong(4, umssAnnCommonBean.getUtId());
			} else {
				pstmt.setNull(4, Types.BIGINT);
			}
			pstmt.setString(5, umssAnnCommonBean.getUtName());
			// Null and empty text are both stored as an empty string, so ann_val_common is never
			// written as SQL NULL.
			if (StringUtils.isEmpty(umssAnnCommonBean.getAnnValCommon())) {
				pstmt.setString(6, "");
			} else {
				pstmt.setString(6, umssAnnCommonBean.getAnnValCommon());
			}
			// A single-row insert reports 1; a failed insert surfaces as SQLException and the
			// statement is still closed by finally.
			exeNum = pstmt.executeUpdate();
		} finally {
			closeStatement(pstmt);
		}
		
		return exeNum;
	}
	
	/**
	 * @param holdDate 
	 * @param prefix
	 * @param setVersion
	 * @return the number of update records.
	 * @throws SQLException
	 */
	public int updateHoldDateByPrimaryKey(Date holdDate,
			String prefix, String setVersion) throws SQLException {
		int exeNum = 0;
		PreparedStatement pstmt = null;
		
		try {
			String sql = "update umss_ann_common set hold_date=?"
					+ " where prefix=? and set_version=?";
			pstmt = con.prepareStatement(sql);
	
			// holdDate must not be null, since its time in milliseconds is copied into a
			// java.sql.Date for binding.
			pstmt.setDate(1, new java.sql.Date(holdDate.getTime()));
			pstmt.setString(2, prefix);
			pstmt.setString(3, setVersion);
			
			// Returns 0 when no row has this prefix and set_version; no row is created.
			exeNum = pstmt.executeUpdate();
		} finally {
			closeStatement(pstmt);
		}
		
		return exeNum;
	}
	
	
	/**
	 * @param umssAnnCommonBean
	 * @return the number of update records.
	 * @throws SQLException
	 */
	public int updateByPrimaryKey(UmssAnnCommonBean umssAnnCommonBean) throws SQLException {
		// The key is checked before any SQL is prepared, so an empty prefix or set_version fails
		// with IllegalArgumentException and no statement is opened.
		if (StringUtils.isEmpty(umssAnnCommonBean.getPrefix()) || StringUtils.isEmpty(umssAnnCommonBean.getSetVersion())) {
			throw new IllegalArgumentException(String.format("[FATAL] Invalida param. prefix=%s, set_version=%s",
					umssAnnCommonBean.getPrefix(), umssAnnCommonBean.getSetVersion()));
		}

		int exeNum = 0;
		PreparedStatement pstmt = null;
		
		try {
			String sql = null;
			// idx is advanced before each bind so positions follow whichever SQL was chosen: with
			// a hold date, ut_id is 2 and set_version 6; without it, ut_id is 1 and set_version 5.
			int idx = 0;
			// A null hold date leaves the stored hold_date untouched rather than clearing it.
			if (umssAnnCommonBean.getHoldDate() != null) {
				sql = "update umss_ann_common set hold_date=?, ut_id=?, ut_name=?, ann_val_common=?"
							+ " where prefix=? and set_version=?";
				pstmt = con.prepareStatement(sql);
				pstmt.setDate(++idx, umssAnnCommonBean.getHoldDate());
			} else {
				sql = "update umss_ann_common set ut_id=?, ut_name=?, ann_val_common=?"
							+ " where prefix=? and set_version=?";
				pstmt = con.prepareStatement(sql);
			}
			if (umssAnnCommonBean.getUtId() != null) {
				pstmt.setLong(++idx, umssAnnCommonBean.getUtId());
			} else {
				pstmt.setNull(++idx, Types.BIGINT);
			}
			pstmt.setString(++idx, umssAnnCommonBean.getUtName());
			if (StringUtils.isEmpty(umssAnnCommonBean.getAnnValCommon())) {
				pstmt.setString(++idx, "");
			} else {
				pstmt.setString(++idx, umssAnnCommonBean.getAnnValCommon());
			}
			pstmt.setString(++idx, umssAnnCommonBean.getPrefix());
			pstmt.setString(++idx, umssAnnCommonBean.getSetVersion());
			
			exeNum = pstmt.executeUpdate();
		} finally {
			closeStatement(pstmt);
		}
		
		return exeNum;
	}
	
	
	/**
	 * @param umssAnnCommonBean
	 * @return the number of update records.
	 * @throws SQLException
	 */
	public int updateValCommonByPrimaryKey(UmssAnnCommonBean umssAnnCommonBean) throws SQLException {
		// Same key check as updateByPrimaryKey; only ann_val_common is changed here.
		if (StringUtils.isEmpty(umssAnnCommonBean.getPrefix()) || StringUtils.isEmpty(umssAnnCommonBean.getSetVersion())) {
			throw new IllegalArgumentException(String.format("[FATAL] Invalida param. prefix=%s, set_version=%s",
					umssAnnCommonBean.getPrefix(), umssAnnCommonBean.getSetVersion()));
		}
		int exeNum = 0;
		PreparedStatement pstmt = null;
		
		try {
			String sql = "update umss_ann_common set ann_val_common=?"
						+ " where prefix=? and set_version=?";
			pstmt = con.prepareStatement(sql);
			
			if (StringUtils.isEmpty(umssAnnCommonBean.getAnnValCommon())) {
				pstmt.setString(1, "");
			} else {
				pstmt.setString(1, umssAnnCommonBean.getAnnValCommon());
			}
			pstmt.setString(2, umssAnnCommonBean.getPrefix());
			pstmt.setString(3, umssAnnCommonBean.getSetVersion());
			
			exeNum = pstmt.executeUpdate();
		} finally {
			closeStatement(pstmt);
		}
		
		return exeNum;
	}
}
