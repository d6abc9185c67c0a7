/*
 * Deletes set IDs for a list of accessions after the user confirms, then queries the same
 * accessions again and shows the result as a table. act gets the connection and schema from the
 * UI's SqlProcessor and runs DeleteSetidEngine. Only when that returns 0 does it run
 * CheckSetidEngine on the same connection, schema and list. Both engines report through loggers
 * that append to the UI text area.
 */
package dalbelio.function.delsetid;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.setid.CheckSetidEngine;
import dalbelio.util.setid.DeleteSetidEngine;

public class DeleteSetidFunction extends Function {

	public DeleteSetidFunction(UIFacade ui) {
		super(ui);
	}
	
	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}

	@Override
	protected void act() throws Exception {
		// showConfirmDialog returns 0 only for Yes; choosing No or closing the dialog gives
		// another value, and nothing is done.
		if (JOptionPane.showConfirmDialog(null,
				"Really execute this DeleteSetIdFunction ?", "Confirm Dialog",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != 0)
			return;

		final UIFacade ui = getUI();
		SqlProcessor proc = ui.getProcessor();
		Connection conn = proc.getConnection();
		proc.getConnectedUser();
		/** 接続先スキーマ */
		String schema = proc.getConnectedSchema();

		ParamSet params = getParams();
		// The accession parameter is normalized and wrapped as one fixed-size list, which the
		// delete step and the check step share.
		List<String> acc_list = Arrays.asList(
				AccTools.normalize(
						params.getParamValue(
								DeleteSetidParamDefSet.ACCESSIONS)));

		// execute DeleteSetidEngine.
		DeleteSetidEngine deleteExec = new DeleteSetidEngine();
		deleteExec.setSchema(schema);
		// Errors are shown as "ERROR(code N): msg"; timed messages are dropped.
		deleteExec.setLogger(new EngineBase.Logger() {
			public void throwError(String msg, int code) {
				ui.addTextContents("ERROR(code " + code + "): " + msg
						+ "\n");
			}

			public void throwMessage(String msg) {
				ui.addTextContents(msg + "\n");
			}

			public void throwMessageWithTime(String msg) {
			}
		});
		int ret = deleteExec.exec(conn, acc_list);
		// A nonzero code skips the check, so no table is set after a failed delete.
		if (ret != 0) { // error
			return;
		}

		Object[][] data = (Object[][]) null;
		String[] columns = (String[]) null;

		// Check Setid after delete
		CheckSetidEngine checkDelete = new CheckSetidEngine();
		checkDelete.setSchema(schema);
		checkDelete.setLogger(new EngineBase.Logger() {
			public void throwError(String msg, int code) {
				ui.addTextContents("ERROR(code " + code + "): " + msg
						+ "\n");
			}

			public void throwMessage(String msg) {
				ui.addTextContents(msg + "\n");
			}

			public void throwMessageWithTime(String msg) {
			}
		});

		columns = checkDelete.getColumnNames();
		data = checkDelete.exec(conn, acc_list);

		data = checkDelete.insertEntryCountColumnValue(data);
		columns = checkDelete.insertEntryCountColumnName(columns);

		ui.setTableContents(data, columns);

	}

	public static final String SIGNITURE = "DeleteSetIdFunction";


}
