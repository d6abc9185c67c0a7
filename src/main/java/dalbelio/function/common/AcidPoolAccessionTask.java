/*
 * Describes a plain query that maps the ac_id values in a temporary table back to accessions by
 * joining entry, sorted by accession. A PoolingHandler collects the rows. getPool exposes the
 * collected rows, and clear empties them so the task can be reused.
 */
package dalbelio.function.common;

import java.util.ArrayList;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

import dalbelio.sql.PoolingHandler;
import dalbelio.sql.SqlTask;
import dalbelio.ui.UIFacade;

public class AcidPoolAccessionTask implements SqlTask {
	protected static final String T = "%TEMP";
	protected static final String S = "%SCHEMA";
	protected static final String SQL = 
			"select accession  "+ 
			" from "+T+" t"+
			"       inner join "+S+".entry e on t.ac_id = e.ac_id"+
			" order by accession";

	protected String temptable = null;
	protected PoolingHandler handler = null;

	public AcidPoolAccessionTask(UIFacade ui) {
		this.handler = new PoolingHandler(ui);
	}

	/**
	 * Sets the name of the temporary table.
	 * @param temptable set temptable
	 */
	public void setTempTable(String temptable) {
		this.temptable = temptable;
	}
	
	/**
	 * Type 0 goes with this statement list, while the template and the params are null. The
	 * temporary table name is substituted here, so setTempTable must be called first.
	 */
	public String[] getTransaction() {
		String t = SQL.replaceAll(T,temptable);
		return new String[]{t};
	}

	public int getType() {
		return 0;
	}

	public String getPreparedTemplate() {
		return null;
	}

	public Object[][] getPreparedParams() {
		return null;
	}

	public SQLResultHandler getHandler() {
		return this.handler;
	}

	public ArrayList getPool() {
		return handler.getPool();
	}

	public void clear() {
		handler.clear();
	}
}
