/*
 * Supplies an SQLResultHandler base whose result, update, finish and cancel callbacks do nothing
 * and which gathers warning text; subclasses override handleResultSet to keep query results.
 */
package ddbj.temptable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

public abstract class AbstractResultHandlerBase implements SQLResultHandler
{
	/**
	 * Stays null until the first warning arrives and again after deleteWarningList, so callers of
	 * getWarningList must allow for null.
	 */
	private List warningList = null;

	public AbstractResultHandlerBase() {
	}

	// SQLResultHandler
	public void handleResultSet(String sql, ResultSet results) throws SQLException {
	}

	// SQLResultHandler
	public void handleUpdateCount(String sql, int count) {
	}

	// SQLResultHandler
	public void handleWarning(SQLWarning warning) {
		if(null == this.warningList){
			this.warningList = new ArrayList();
		}
		// Follows the warning chain so every linked warning is recorded, not just the first.
		for (SQLWarning w = warning; w != null; w = w.getNextWarning()) {
			this.warningList.add(w.toString());
		}
	}

	public List getWarningList() {
		return this.warningList;
	}

	public void deleteWarningList() {
		this.warningList = null;
	}

	//Dummy methods

	// SQLResultHandler
	public void finished() {
		// No op
	}

	// SQLResultHandler
	public void cancelled() {
		// No op
	}

    public void Untitled1()
    {

    }
}
