/*
 * Runs the set-id check on a list of accessions and shows the result as a table. act normalizes
 * the accessions parameter into a fixed-size list and configures a CheckSetidEngine with the
 * connected schema and a UI logger. It then runs the engine on the UI's connection and shows the
 * rows under the engine's headers.
 */
package dalbelio.function.checksetid;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.setid.CheckSetidEngine;

public class CheckSetidFunction extends Function {
	public static final String SIGNITURE = "CheckSetIdFunction";
	public CheckSetidFunction(UIFacade faced) {super(faced);	}
	public Object getSigniture() {return SIGNITURE;}
	protected void act() throws Exception {
		final UIFacade ui = getUI();
		final SqlProcessor processor = ui.getProcessor();
		final Connection connection = processor.getConnection();
		final String schema = processor.getConnectedSchema();

		final List accList = Arrays.asList(AccTools.normalize(getParams().getParamValue(CheckSetidParamDefSet.ACCESSIONS)));
		Object[][] tableContents = null;
		Object[] checkedObj = null;
		final CheckSetidEngine engine = new CheckSetidEngine();
		engine.setSchema( schema);
		// Timed messages are discarded. Messages and errors go to the UI text, each ending in a
		// newline, with errors shown as ERROR(code n): text.
		engine.setLogger
		(	new EngineBase.Logger()
			{	public void throwMessageWithTime(String s) { }
				public void throwMessage(String s) {ui.addTextContents(s + "\n");}
				public void throwError(String s, int code) {ui.addTextContents("ERROR(code " + code + "): " + s + "\n");}
			}
		);
		String[] columns = engine.getColumnNames();

		tableContents = engine.exec(connection, accList);
		tableContents = engine.insertEntryCountColumnValue(tableContents);

		columns = engine.insertEntryCountColumnName(columns);
		ui.setTableContents(tableContents, columns);
	}
}
