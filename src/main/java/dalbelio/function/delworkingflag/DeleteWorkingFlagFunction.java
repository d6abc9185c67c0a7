/*
 * Deletes working flags for a list of accessions after the user confirms, then reads the flags for
 * the same accessions back and shows them as a table, so any flags left after the delete can be
 * seen. act takes the connection and schema from the UI's SqlProcessor and runs DeleteWorkingFlag.
 * Only on a return of 0 does it run CheckWorkingFlag with the same schema and list. Both steps log
 * into the UI text area.
 */
package dalbelio.function.delworkingflag;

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
import dalbelio.util.workingflag.CheckWorkingFlag;
import dalbelio.util.workingflag.DeleteWorkingFlag;

public class DeleteWorkingFlagFunction extends Function {

	public DeleteWorkingFlagFunction(UIFacade ui) {
		super(ui);
	}

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}

	@Override
	protected void act() throws Exception {
		// Only Yes (0) goes on; No or closing the dialog returns before any database access.
		if (JOptionPane.showConfirmDialog(null, 
				"Working Flag will be deleted. Really execute?", 
				"Confirm Dialog", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) != 0) {
			return;
		}

		final UIFacade ui = getUI();
		SqlProcessor proc = ui.getProcessor();
		Connection conn = proc.getConnection();
		proc.getConnectedUser();
		/** 接続先スキーマ */
		String schema = proc.getConnectedSchema();

		/** パラメータ */
		ParamSet params = getParams();
		/** Accession_No. のリスト */
		List<String> acc_list = Arrays.asList(
				AccTools.normalize(
						params.getParamValue(
								DeleteWorkingFlagParamDefSet.ACCESSIONS)));

		/* Working Flag を削除 */
		DeleteWorkingFlag deleteExec = new DeleteWorkingFlag();
		deleteExec.setSchema(schema);
		// Errors appear as "ERROR(code N): msg"; timed messages are not displayed.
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
		// A nonzero code ends act here, without running the check or setting a table.
		if (ret != 0) { // error
			return;
		}

		/*-- 以下は、削除後も Working Flag が残っているかを確認するためのもの --*/
		/** result data */
		Object[][] data = (Object[][]) null;
		/** column header */
		String[] columns = (String[]) null;

		/* Working Flag を取得 */
		CheckWorkingFlag checkExec = new CheckWorkingFlag();
		checkExec.setSchema(schema);
		checkExec.setLogger(new EngineBase.Logger() {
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
		// Header names are fetched before the query, and both the rows and the header go through
		// the entry-count insertion before display.
		columns = checkExec.getColumnNames();
		data = checkExec.exec(conn, acc_list);
		data = checkExec.insertEntryCountColumnValue(data);
		columns = checkExec.insertEntryCountColumnName(columns);

		/* 結果を表示 */
		ui.setTableContents(data, columns);
	}
	public static final String SIGNITURE = "DeleteWorkingFlagFunction";

}
