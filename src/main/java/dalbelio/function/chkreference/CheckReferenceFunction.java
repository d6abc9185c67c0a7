/*
 * Runs the reference check for the entered accessions and shows the result in the UI table. act
 * normalizes the accessions and configures a CheckReferenceEngine with the schema, a UI logger,
 * and the two dictionaries held statically by CheckReferenceParamDefSet. It then runs the engine
 * and adds the entry-count column.
 */
package dalbelio.function.chkreference;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.reference.CheckReferenceEngine;

public class CheckReferenceFunction extends Function {
	public static final String SIGNITURE="CheckReferenceFunction";

	public CheckReferenceFunction(UIFacade ui) {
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
		String s = ps.getParamValue(CheckReferenceParamDefSet.ACCESSIONS);
		String[] accs = AccTools.normalize(s);
		List list = Arrays.asList(accs);
		Object[][] param = null;
		String[] colname;

		CheckReferenceEngine refEngine = new CheckReferenceEngine();
		refEngine.setSchema(schema);
		refEngine.setLogger(new EngineBase.Logger() {
			public void throwMessageWithTime(String mes) {
			};
			public void throwMessage(String mes) {
				ui.addTextContents(mes+"\n");
			}
			public void throwError(String mes, int errorno) {
				ui.addTextContents("ERROR(code "+errorno+"): "+mes+"\n");
			}

		});
		// Both dictionaries come from static fields that stay null until their setters are called,
		// so the engine receives whatever was stored last, possibly null.
		refEngine.setReferenceStatusDictionary(CheckReferenceParamDefSet.getReferenceStatusDictionary());
		refEngine.setDictPubTypeDictionary(CheckReferenceParamDefSet.getDictPubTypeDictionary());

		boolean withId = true;
		if(ps.getParamValue(CheckReferenceParamDefSet.WITHOUTRFID) != null){
			withId = false;
		}

		// The column list depends on withId, so it is built from the same flag that setWithId
		// receives. The presence of the "without ids" option makes that flag false.
		colname = refEngine.getColumnNames(withId);
		refEngine.setWithId(withId);
		Object[][] value = refEngine.exec(conn,list);
		
		value = refEngine.insertEntryCountColumnValue(value);
		colname = refEngine.insertEntryCountColumnName(colname);

		ui.setTableContents(value, colname);

	}

	// trims trailing blanks
	private String rtrim(String s) {
		// Walks back from the end over space characters only, so a tab stops the scan. For "ab  ",
		// i goes 4, 3, 2 and the result is "ab"; a string of spaces only gives "".
		int i = s.length();
		while(i > 0 && s.charAt(i-1)==' '){
			i--;
		}
		return s.substring(0,i);
	}

}
