/*
 * Describes a prepared insert that fills a temporary table with the ac_id of each entry whose
 * accession lies between two bound values. Each row of the accessions array supplies the two ?
 * parameters, and the CountingHandler tallies the outcome, which getCount reads. setTempTable must
 * be called before getPreparedTemplate.
 */
package dalbelio.function.common;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

import dalbelio.sql.CountingHandler;
import dalbelio.sql.SqlTask;
import dalbelio.ui.UIFacade;

public class AccessionAcidPoolTask implements SqlTask {

	protected static final String T = "%TEMP";
	protected static final String S = "%SCHEMA";
	protected static final String SQL = "insert into "+T+" select e.ac_id from "+S+".entry e "+
	" where e.accession between ? and ?";

	protected String temptable = null;

	protected Object[][] accessions = null;

	protected CountingHandler handler = null;

	public AccessionAcidPoolTask(UIFacade ui) {
		handler = new CountingHandler(ui);
	}

	/**
	 * Sets the name of the temporary table.
	 * @param temptable set temptable
	 */
	public void setTempTable(String temptable) {
		this.temptable = temptable;
	}

	/**
	 * set Accession list (parameter)
	 * @param accessions parameter list
	 */
	public void setAccessions(Object[][] accessions) {
		this.accessions = accessions;
	}

	public String[] getTransaction() {
		return null;
	}

	public int getType() {
		// Type 1 goes with a prepared template plus parameter rows; getTransaction returns null
		// for this task.
		return 1;
	}

	public String getPreparedTemplate() {
		// replaceAll treats $ and \ in the table name as replacement syntax. Only %TEMP is
		// substituted here, and the %SCHEMA marker is left in the returned text.
		String t = SQL.replaceAll(T,temptable);
		return t;
	}

	public Object[][] getPreparedParams() {
		return this.accessions;
	}

	public SQLResultHandler getHandler() {
		return handler;
	}

	public long getCount() {
		return handler.getCount();
	}
}
