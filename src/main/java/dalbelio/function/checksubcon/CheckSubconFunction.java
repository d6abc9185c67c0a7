/*
 * Runs the subcon check for the accessions the user entered and shows the result as a table. act
 * reads the connection and schema from the UI's processor and normalizes the accession text into a
 * list. It then configures a CheckSubconEngine with the schema, a logger that writes to the UI
 * text area, and the sp_id flag. Finally it executes the engine and adds an entry-count column
 * before display.
 */
package dalbelio.function.checksubcon;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.subcon.CheckSubconEngine;

public class CheckSubconFunction extends Function {
	public static final String SIGNITURE="CheckSubconFunction";

	public CheckSubconFunction(UIFacade ui) {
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
		String s = ps.getParamValue(CheckSubconParamDefSet.ACCESSIONS);
		String[] accs = AccTools.normalize(s);
		List list = Arrays.asList(accs);
		Object[][] param = null;

		CheckSubconEngine csubEngine = new CheckSubconEngine();
		csubEngine.setSchema(schema);
		// Time-stamped messages are discarded. Plain messages and errors are appended to the UI
		// text area, one line each.
		csubEngine.setLogger(new EngineBase.Logger() {
			public void throwMessageWithTime(String mes) {
			};
			public void throwMessage(String mes) {
				ui.addTextContents(mes+"\n");
			}
			public void throwError(String mes, int errorno) {
				ui.addTextContents("ERROR(code "+errorno+"): "+mes+"\n");
			}

		});

		// The option is only checked for presence: any non-null value turns sp_id off, and only an
		// absent value keeps it on.
		boolean withSpid = true;
		if(ps.getParamValue(CheckSubconParamDefSet.WITHOUTSPID) != null){
			withSpid = false;
		}
		csubEngine.setWithSpid(withSpid);
		
		String[] colname = csubEngine.getColumnNames();
		Object[][] value = csubEngine.exec(conn,list);

		value = csubEngine.insertEntryCountColumnValue(value);
		colname = csubEngine.insertEntryCountColumnName(colname);
		ui.setTableContents(value, colname);

	}

}
