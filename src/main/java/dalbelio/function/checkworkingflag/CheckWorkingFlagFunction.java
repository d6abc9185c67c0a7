/*
 * Runs the working-flag check on the entered accessions and shows the rows as a table. act takes
 * the connection and schema from the UI's processor and normalizes the accession text into a list.
 * It passes both to a CheckWorkingFlag engine whose logger writes messages and errors to the UI
 * text area.
 */
package dalbelio.function.checkworkingflag;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.workingflag.CheckWorkingFlag;

public class CheckWorkingFlagFunction extends Function {
	public static final String SIGNITURE="CheckWorkingFlagFunction";

	public CheckWorkingFlagFunction(UIFacade ui) {
		super(ui);
	}

	public Object getSigniture() {
		return SIGNITURE;
	}

	protected void act() throws Exception {
		UIFacade ui = getUI();
		SqlProcessor proc = ui.getProcessor();
		Connection conn = proc.getConnection();
		String schema = proc.getConnectedSchema();

		ParamSet ps = getParams();
		String s = ps.getParamValue(CheckWorkingFlagParamDefSet.ACCESSIONS);
		String[] accs = AccTools.normalize(s);
		List list = Arrays.asList(accs);
		Object[][] param = null;
		String[] colname;

		CheckWorkingFlag engine = new CheckWorkingFlag();
		engine.setSchema(schema);
		engine.setLogger(new EngineBase.Logger() {
			public void throwMessageWithTime(String mes) {
			};
			public void throwMessage(String mes) {
				ui.addTextContents(mes+"\n");
			}
			public void throwError(String mes, int errorno) {
				ui.addTextContents("ERROR(code "+errorno+"): "+mes+"\n");
			}
		});
		// Column names are fetched before exec and extended after it, together with the values.
		// This way the names and the rows both gain the entry-count column before
		// setTableContents.
		colname = engine.getColumnNames();
		Object[][] value = engine.exec(conn,list);		

		value = engine.insertEntryCountColumnValue(value);
		colname = engine.insertEntryCountColumnName(colname);

		ui.setTableContents(value,colname);

	}

}
