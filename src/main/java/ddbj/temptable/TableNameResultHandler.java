/*
 * Collects the first column of every row, trimmed of surrounding whitespace, as table names; the
 * list is rebuilt on each call and is null before the first.
 */
package ddbj.temptable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TableNameResultHandler extends AbstractResultHandlerBase {

	private List tableNameList = null;

	public TableNameResultHandler() {
	}

	public void handleResultSet(String sql, ResultSet results) throws SQLException {

		this.tableNameList = new ArrayList();

		while (results.next()) {
			String name = results.getString(1);
			this.tableNameList.add(name.trim());
		}

		results.close();
	}

	public List getTableNameList(){
		return this.tableNameList;
	}
}
