/*
 * Loads the status lookup rows for one table and field pair into a map from status name to status
 * id. DDBJ_TABLE_MANAGER and DDBJ_FIELD_MANAGER form one such pair, and the ST_NAME_ constants are
 * status names to look up in the resulting map.
 */
package ddbj.umss.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class StatusDao extends AbstractDao {

	public static final String DDBJ_TABLE_MANAGER = "manager";
	public static final String DDBJ_FIELD_MANAGER = "status";

	public static final String ST_NAME_PRIVATE      = "private";
	public static final String ST_NAME_PUBLIC       = "public";
	public static final String ST_NAME_SUPPRESSED   = "suppressed";
	public static final String ST_NAME_SECONDARY    = "secondary";
	public static final String ST_NAME_KILLED       = "killed";


	public StatusDao(Connection con) {
		super(con);
	}

	/**
	 * @param ddbj_table - ddbj_table value of status
	 * @param ddbj_field - ddbj_field value of status
	 * @return map of st_name to st_id
	 */
	public Map<String, Integer> selectStatusMap(String ddbj_table, String ddbj_field) throws SQLException {
		// LinkedHashMap keeps the rows in t_order. If an st_name repeats, the later st_id replaces
		// the earlier one, but the key keeps its first position. No matching rows give an empty
		// map.
		Map<String, Integer> statusMap = new LinkedHashMap<String, Integer>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("select st_id, st_name ");
			query.append("from status ");
			query.append("where ddbj_table=? and ddbj_field=? ");
			query.append("order by t_order");

			pstmt = con.prepareStatement(query.toString());

			pstmt.setString(1, ddbj_table);
			pstmt.setString(2, ddbj_field);

			rs = pstmt.executeQuery();
			while(rs.next()) {
				statusMap.put(rs.getString("st_name"), rs.getInt("st_id"));
			}
		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return statusMap;
	}

}
