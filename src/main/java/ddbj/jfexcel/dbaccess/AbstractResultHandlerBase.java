/*
 * Gives SQLResultHandler no-op defaults so subclasses override only the callbacks they use. It
 * also collects SQL warnings as strings in a list that persists until deleteWarningList.
 */
package ddbj.jfexcel.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractResultHandlerBase implements SQLResultHandler {

	//warningList
	private List warningList = null;

	/**
	 * 結果がresultSetの時のメソッド
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleResultSet(java.lang.String, java.sql.ResultSet)
	 */
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {};

	/**
	 * 結果がupdateCountの時のメソッド
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleUpdateCount(java.lang.String, int)
	 */
	public void handleUpdateCount(String sql, int updateCount) {};

	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleWarning(java.sql.SQLWarning)
	 */
	public void handleWarning(SQLWarning warnings) {
		// The list is created lazily, so getWarningList returns null before the first
		// handleWarning call and again after deleteWarningList.
		if (null == warningList) {
			warningList = new ArrayList();
		}
		SQLWarning tmpWarn = warnings;
		// Walks the warning chain. A null argument adds nothing but still leaves an empty list,
		// and repeated calls append to the same list.
		while (tmpWarn != null) {
			warningList.add(tmpWarn.toString());
			tmpWarn = tmpWarn.getNextWarning();
		}
	};

	public List getWarningList(){
		return warningList;
	}
	public void deleteWarningList(){
		warningList = null;
	}
	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#finished()
	 */
	public void finished() {};
	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#cancelled()
	 */
	public void cancelled() {};

}
