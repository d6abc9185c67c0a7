/*
 * Collects rows of table, field, numeric id and name into one Status object. The Status lives as
 * long as the handler, so one handler given several result sets gathers all of their rows.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Status;
import ddbj.jfexcel.util.FxLog;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ステータスの選択に使う。
 */
public class StatusResultHandler extends AbstractResultHandlerBase {
	
	private FxLog logger = FxLog.getInstance();

	private Status status = new Status();

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {
		// Counts rows in this call only, so the debug line reports the size of each result set,
		// not the running total.
		int count = 0;
		String table = null;
		String field = null;
		int no = 0;
		String name = null;

		try {
			while (rs.next()) {
				table = rs.getString(1);
				// Columns are read by position, matching the column order of StatusSelector's
				// select; a null table, field or name throws NullPointerException when trimmed.
				table = table.trim();
				field = rs.getString(2);
				field = field.trim();
				no = rs.getInt(3);
				name = rs.getString(4);
				name = name.trim();
				status.put(table, field, name, new Integer(no));
				count++;
			}
			logger.writeDebug(this, "result number=" + count);
		} finally {
			if (null != rs) rs.close();
		}
	}

	public Status getStatus() {
		return status;
	}

}
