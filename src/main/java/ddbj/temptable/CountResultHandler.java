/*
 * Reads one integer from the first column of the first row, as from a COUNT query, then closes the
 * result set.
 */
package ddbj.temptable;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CountResultHandler extends AbstractResultHandlerBase {

	private int countNumber = 0;

	public CountResultHandler() {
	}

	public void handleResultSet(String sql, ResultSet results) throws SQLException {

		results.next();

		this.countNumber = results.getInt(1);

		results.close();
	}

	public int getCountNumber(){
		return this.countNumber;
	}
}
