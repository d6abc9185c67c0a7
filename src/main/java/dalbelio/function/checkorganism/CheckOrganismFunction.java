/*
 * Runs the organism check on a list of accessions and shows the result as a table. act normalizes
 * the accessions parameter and configures a CheckOrganismEngine with the connected schema, a UI
 * logger and the ut_id flag. It then runs the engine on the UI's connection and adds the
 * entry-count column to both rows and headers before display.
 */
package dalbelio.function.checkorganism;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.organism.CheckOrganismEngine;

public class CheckOrganismFunction extends Function{
	public static final String SIGNITURE = "CheckOrganismFunction";
	public Object getSigniture() {return SIGNITURE;}
	protected void act() throws Exception {
		final UIFacade ui = getUI();
		final SqlProcessor processor = ui.getProcessor();
		final Connection connection = processor.getConnection();
		final String schema = processor.getConnectedSchema();
		final ParamSet params = getParams();

		final List ACCESSIONS = Arrays.asList(
									AccTools.normalize(params.getParamValue(CheckOrganismParamDefSet.ACCESSIONS)));
		Object[][] tableContents = null;
		final CheckOrganismEngine engine = new CheckOrganismEngine();
		engine.setSchema(schema);
		// Unlike the other check tools, this logger also forwards warnings, prefixed with WARNING
		// and a space.
		engine.setLogger
		(	new EngineBase.Logger()
			{	public void throwMessageWithTime(String s) { }
				public void throwMessage(String s) {ui.addTextContents(s + "\n");}
				public void throwError(String s, int code) {ui.addTextContents("ERROR(code " + code + "): " + s + "\n");}
				public void throwWarning(String s) {ui.addTextContents("WARNING " + s + "\n");}
			}
		);

		// The flag turns off whenever the without ut_id parameter has any non-null value, whatever
		// that value is. It stays on only when that parameter returns null.
		boolean withUtid = true;
		if(params.getParamValue(CheckOrganismParamDefSet.WITHOUTUTID) != null)
			withUtid = false;
		engine.setWithUtid(withUtid);

		String[] columns = engine.getColumnNames();

		tableContents = engine.exec(connection, ACCESSIONS);
		tableContents = engine.insertEntryCountColumnValue(tableContents);

		columns = engine.insertEntryCountColumnName(columns);
		ui.setTableContents(tableContents, columns);
	}

	public CheckOrganismFunction(UIFacade faced) {super(faced);	}
}
