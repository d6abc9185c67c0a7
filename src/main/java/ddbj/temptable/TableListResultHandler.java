/*
 * Turns a whole result set into a list of string lists: a header row of column labels, then one
 * row per record, with SQL NULL written as the text NULL.
 */
package ddbj.temptable;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TableListResultHandler extends AbstractResultHandlerBase {
	private List tableList = null;

	public TableListResultHandler() {
	}

	public void handleResultSet(String sql, ResultSet results) throws SQLException {

		// Each call replaces the previous table; a result with 2 columns and 3 rows gives 4 lists
		// of 2 strings each.
		this.tableList = new ArrayList();

		// メタデータをセット
		ResultSetMetaData meta = results.getMetaData();

		int count = meta.getColumnCount();

		// ヘッダ
		List header = new ArrayList();

		for (int i = 1; i <= count; i++) {
			header.add(meta.getColumnLabel(i));
		}

		this.tableList.add(header);

		while (results.next()) {
			List data = new ArrayList();
			for (int i = 1; i <= count; i++) {
				String col = results.getString(i);
				if(null == col){
					col = "NULL";
				}
				data.add(col);
			}
			this.tableList.add(data);
		}

		results.close();
	}

	public List getTableList(){
		return this.tableList;
	}
}
