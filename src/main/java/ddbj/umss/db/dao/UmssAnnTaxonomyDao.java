/*
 * Counts, lists and rewrites the taxonomy references held in umss_ann_common and umss_ann_entry,
 * where a row refers to a ut_id or carries a ut_name. Each method touches both tables and reports
 * the per-table figures through ResultNum. The two update methods run two statements one after the
 * other on the same connection, so whether both take effect together depends on the caller's
 * transaction handling.
 */
package ddbj.umss.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UmssAnnTaxonomyDao extends AbstractDao {

	public UmssAnnTaxonomyDao(Connection con) {
		super(con);
	}

	/*
	 * 指定された分類IDを参照する行数を取得する.
	 */
	public ResultNum countUtId(Long utId) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// Each subquery returns exactly one count row, so the cross join gives exactly one row
			// and the unchecked rs.next() always lands on it. utId must be non-null, since setLong
			// unboxes it.
			String sql = "select * from(select count(*) as common_num from umss_ann_common where ut_id=?) as c, (select count(*) as entry_num from umss_ann_entry where ut_id=?) as e";

			pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, utId);
			pstmt.setLong(2, utId);

			rs = pstmt.executeQuery();

			rs.next();

			return new ResultNum(rs.getLong("common_num"), rs.getLong("entry_num"));
		}
		finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
	}

	/*
	 * ut_name(未発行分類名)を取得する.
	 */
	public List<String> selectUnissueTaxonomy() throws SQLException {

		List<String> list = new ArrayList<>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// union all followed by group by yields each distinct non-null name once across both
			// tables, in no guaranteed order.
			String sql =
					"select ut_name from ("
					+"  select ut_name from umss_ann_common where ut_name is not null"
					+"    union all"
					+"  select ut_name from umss_ann_entry where ut_name is not null"
					+") as target_entry group by ut_name";

			pstmt = con.prepareStatement(sql);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				list.add(rs.getString("ut_name"));
			}
		}
		finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return list;
	}

	/*
	 * ut_id（入力側）からmerge先のut_idに変更します.
	 */
	public ResultNum updateMerge(Long oldUtId, Long newUtId) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String sql = "update umss_ann_common set ut_id=? where ut_id=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, newUtId);
			pstmt.setLong(2, oldUtId);

			long commonCount = pstmt.executeUpdate();

			// Closed here because pstmt is reassigned next; the finally block closes only the
			// second statement.
			pstmt.close();

			// Only entry rows get last_update stamped; common rows keep their value.
			sql = "update umss_ann_entry set ut_id=?, last_update=now() where ut_id=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, newUtId);
			pstmt.setLong(2, oldUtId);

			long entryCount = pstmt.executeUpdate();

			return new ResultNum(commonCount, entryCount);
		}
		finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
	}

	/**
	 * 分類IDと対象の未発行名を関連づけます.
	 */
	public ResultNum updateLinkage(Long utId, String utName) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// Setting ut_id while clearing ut_name turns matching rows from a name reference into
			// an id reference, so a later selectUnissueTaxonomy no longer lists utName.
			String sql = "update umss_ann_common set ut_id=?, ut_name=null where ut_name=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, utId);
			pstmt.setString(2, utName);

			long commonCount = pstmt.executeUpdate();
			pstmt.close();

			sql = "update umss_ann_entry set ut_id=?, ut_name=null, last_update=now() where ut_name=?";

			pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, utId);
			pstmt.setString(2, utName);

			long entryCount = pstmt.executeUpdate();

			return new ResultNum(commonCount, entryCount, utName);
		}
		finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}
	}

	public static class ResultNum {

		public final long totalNum;
		public final long commonNum;
		public final long entryNum;
		public final String utName;

		public ResultNum(long commonNum, long entryNum) {

			// totalNum is fixed at construction as the sum of the two counts; for example,
			// commonNum 3 and entryNum 5 give 8.
			this.totalNum = commonNum + entryNum;
			this.commonNum = commonNum;
			this.entryNum = entryNum;
			this.utName = null;
		}

		/**
		 * Used by updateLinkage to return the linked name along with the counts; the two-argument
		 * form leaves utName null.
		 */
		public ResultNum(long commonNum, long entryNum, String utName) {

			this.totalNum = commonNum + entryNum;
			this.commonNum = commonNum;
			this.entryNum = entryNum;
			this.utName = utName;
		}
	}
}
