/*
 * Runs the last-dataflow check on a list of accessions and shows the result as a table. act
 * normalizes the accessions parameter into a fixed-size list. It configures a CheckLastDataflow
 * engine with the connected schema, a UI logger and the status dictionary held by
 * CheckLastDfParamDefSet, then runs it on the UI's connection.
 */
package dalbelio.function.checklastdf;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.dataflow.CheckLastDataflow;

public class CheckLastDfFunction extends Function{
	public static final String SIGNITURE = "CheckLastDfFunction";
	public CheckLastDfFunction(UIFacade faced) {super(faced);}
	public Object getSigniture() {return SIGNITURE;}
	protected void act() throws Exception {
		final UIFacade ui = getUI();
		final SqlProcessor processor = ui.getProcessor();
		final Connection connection = processor.getConnection();
		final String schema = processor.getConnectedSchema();

		final List accList = Arrays.asList(AccTools.normalize(getParams().getParamValue(CheckLastDfParamDefSet.ACCESSIONS)));
		Object[][] tableContents = null;
		Object[] checkedObj = null;
		CheckLastDataflow checkLastDf = new CheckLastDataflow();
		checkLastDf.setSchema( schema);
		// Timed messages are discarded. Other messages and errors are appended to the UI text with
		// a trailing newline; an error with code 3 and text x shows as ERROR(code 3): x.
		checkLastDf.setLogger
		(	new EngineBase.Logger()
			{	public void throwMessageWithTime(String s) { }
				public void throwMessage(String s) {ui.addTextContents(s + "\n");}
				public void throwError(String s, int code) {ui.addTextContents("ERROR(code " + code + "): " + s + "\n");}
			}
		);
		checkLastDf.setDataflowStatusDictionary(CheckLastDfParamDefSet.getLastDfDictionary());
		String[] columns = checkLastDf.getColumnNames();

		// Rows come from exec and then gain the entry-count column. The header gets the matching
		// insert below, so both reach setTableContents with that column added.
		tableContents = checkLastDf.exec(connection, accList);
		tableContents = checkLastDf.insertEntryCountColumnValue(tableContents);

		columns = checkLastDf.insertEntryCountColumnName(columns);
		ui.setTableContents(tableContents, columns);
	}
}
