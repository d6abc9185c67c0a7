/*
 * Deletes subcon data for a list of accessions, selected either by sp_id or by t_order, then
 * queries the accessions again and shows the result as a table. After a Yes in the confirm dialog,
 * act takes the schema and connection from the UI's SqlProcessor. It sets DeleteSubconEngine's
 * mode and target from the key value and runs it. Only a return of 0 leads on to CheckSubconEngine
 * over the same list. Both engines log into the UI text area.
 */
package dalbelio.function.delsubcon;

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
import dalbelio.util.subcon.CheckSubconEngine;
import dalbelio.util.subcon.DeleteSubconEngine;

public class DeleteSubconFunction extends Function {

	public DeleteSubconFunction(UIFacade ui) {
		super(ui);

	}

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}

	@Override
	protected void act() throws Exception {
		// Any answer but Yes (0), including closing the dialog, aborts.
		if (JOptionPane.showConfirmDialog(null, "Really execute this "+ SIGNITURE
				+ " ?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != 0)
			return;

		final UIFacade ui = getUI();
		SqlProcessor proc = ui.getProcessor();
		Connection conn = proc.getConnection();
		proc.getConnectedUser();
		/** 接続先スキーマ */
		String schema = proc.getConnectedSchema();


		ParamSet params = getParams();

		List<String> acc_list = Arrays.asList(
				AccTools.normalize(
						params.getParamValue(DeleteSubconParamDefSet.ACCESSIONS)));

		// One key value serves both modes; the sp_id option below decides what it means.
		String key_value = params.getParamValue(
				DeleteSubconParamDefSet.KEYVALUE);


		DeleteSubconEngine sub_exec = new DeleteSubconEngine();

		sub_exec.setSchema(schema);
		sub_exec.setLogger(new EngineBase.Logger() {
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

		// Only a non-null sp_id option selects mode 2; every other state uses mode 1, including
		// when the t_order option is the one selected.
		if (params.getParamValue(DeleteSubconParamDefSet.SPID) != null) {

			// delete by sp_id
			sub_exec.setMode(2);
			sub_exec.setTargetSpid(Long.parseLong(key_value));
		} else {

			// delete by t_order
			sub_exec.setMode(1);
			try {
				// t_order must fit in a short: "3" gives 3, while "40000" or "abc" throws and is
				// reported as code 12 before any delete runs.
				sub_exec.setTorder(Short.parseShort(key_value));
			} catch (NumberFormatException e) {
				ui.addTextContents("ERROR(code " + 12 + "): Invalid t_order value" + "\n");

				return;
			}
		}

		int ret = sub_exec.exec(conn, acc_list);

		if (ret != 0) {

			return;
		}

		Object[][] data = (Object[][]) null;
		String[] columns = (String[]) null;

		CheckSubconEngine check_exec = new CheckSubconEngine();
		check_exec.setSchema(schema);
		check_exec.setLogger(new EngineBase.Logger() {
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
		boolean case_sp = true;
		// The check includes sp_id unless a parameter named "without sp_id" has a value.
		if (params.getParamValue("without sp_id") != null) {
			// without sp_id
			case_sp = false;
		}
		check_exec.setWithSpid(case_sp);
		columns = check_exec.getColumnNames();
		data = check_exec.exec(conn, acc_list);

		data = check_exec.insertEntryCountColumnValue(data);
		columns = check_exec.insertEntryCountColumnName(columns);

		ui.setTableContents(data, columns);

	}


	public static final String SIGNITURE = "DeleteSubconFunction";


}
