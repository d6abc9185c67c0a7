/*
 * Runs the status check on a list of accessions and shows the result as a table. act reads the
 * accessions parameter and configures a CheckStatus engine with the connected schema and a UI
 * logger. It then runs the engine on the UI's connection.
 */
package dalbelio.function.checkstatus;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.status.CheckStatus;

public class CheckStatusFunction extends Function{
	public static final String SIGNITURE = "CheckStatusFunction";
	public CheckStatusFunction(UIFacade faced) {super(faced);}
	public Object getSigniture() {return SIGNITURE; }
	protected void act() throws Exception {
		final UIFacade ui = getUI();
		final SqlProcessor processor = ui.getProcessor();
		final Connection connection = processor.getConnection();
		final String schema = processor.getConnectedSchema();

		final List accList = Arrays.asList(AccTools.normalize(getParams().getParamValue(CheckStatusParamDefSet.ACCESSIONS)));
		Object[][] tableContents = null;
		CheckStatus checkStatus = new CheckStatus();
		checkStatus.setSchema( schema);
		checkStatus.setLogger
		(	new EngineBase.Logger()
			{	public void throwMessageWithTime(String s) { }
				public void throwMessage(String s) {ui.addTextContents(s + "\n");}
				public void throwError(String s, int code) {ui.addTextContents("ERROR(code " + code + "): " + s + "\n");}
			}
		);
		String[] columns = checkStatus.getColumnNames();

		// Rows come from exec and then gain the entry-count column. The header gets the matching
		// insert below, so both reach setTableContents with that column added.
		tableContents = checkStatus.exec(connection, accList);
		tableContents = checkStatus.insertEntryCountColumnValue(tableContents);

		columns = checkStatus.insertEntryCountColumnName(columns);
		ui.setTableContents(tableContents, columns);
	}

}
