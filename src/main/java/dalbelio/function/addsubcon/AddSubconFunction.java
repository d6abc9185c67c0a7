/*
 * After a yes in the confirmation dialog, parses the entered sp_id as a long and has
 * InsertSubconEngine add it with torder 0 over the normalized accession list. This uses the UI's
 * current connection and schema. Only a result of 0 lets CheckSubconEngine run on the same
 * connection and accession list, and its rows, widened by an entry-count column, go to the UI
 * table. Both engines write messages and coded errors to the UI text area and drop timed messages.
 */
package dalbelio.function.addsubcon;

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
import dalbelio.util.subcon.InsertSubconEngine;

/**
 * 複数のacc.に対して特定の生物種(sp_id)を登録し、
 * 登録後の状態をチェックして表示する.
 */
public class AddSubconFunction extends Function {


	public static final String SIGNITURE = "AddSubconFunction";

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}


	/**
	 * コンストラクタ.
	 * @param ui
	 */
	public AddSubconFunction(UIFacade ui) {
		super(ui);
	}


	@Override
	protected void act() throws Exception {
		// 実行確認ダイアログでyesが押されない限りここで終了
		if(JOptionPane.showConfirmDialog(
				null,
				"Really execute this AddSubconFunction ?",
				"Confirm Dialog",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;
		// SqlProcessorを取得
		final UIFacade ui = getUI();
		SqlProcessor sql = ui.getProcessor();
		// connectionを保持し取り回す
		Connection conn = sql.getConnection();
		// 接続中のuserを取得
		String user = sql.getConnectedUser();
		// 接続中のschemaを取得
		String schema = sql.getConnectedSchema();
		// UIで入力されたParamSetを取得
		ParamSet ps = this.getParams();
		// 対象のaccession群を読み込む
		String[] accs = AccTools.normalize(ps.getParamValue(AddSubconParamDefSet.ACCESSIONS));
		// 登録とチェックで使い回すのでList化
		List<String> accs_list = Arrays.asList(accs);
		// 追加するsp_idを読み込む
		long spid = Long.parseLong(ps.getParamValue(AddSubconParamDefSet.NEWSPID));
		// InsertSubconEngineで登録する
		InsertSubconEngine ins = new InsertSubconEngine();
		ins.setSchema(schema);
		ins.setNewSpid(spid);
		// insertされるtorder値は0
		ins.setTorder((short) 0);
		ins.setLogger(new EngineBase.Logger() {
			@Override
			public void throwMessageWithTime(String m) {
			}
			@Override
			public void throwMessage(String m) {
				ui.addTextContents(m+"\n");

			}
			@Override
			public void throwError(String s, int errorCode) {
				ui.addTextContents("ERROR(code " + errorCode + "): " + s + "\n");
			}
		});
		// 実行
		int result = ins.exec(conn, accs_list);
		// A nonzero result skips the check, so the table is not updated.
		if(result != 0) return;

		// チェックにかける準備
		Object[][] output = null;
		// 登録後の状態をチェック
		CheckSubconEngine cs = new CheckSubconEngine();
		cs.setSchema(schema);
		cs.setLogger(new EngineBase.Logger(){
			@Override
			public void throwMessageWithTime(String message) {
			}
			@Override
			public void throwMessage(String message) {
				ui.addTextContents(message + "\n");
			}
			@Override
			public void throwError(String message, int code) {
				ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
			}
		});
		// withSpidの処理 : "without sp_id"の値がnullのときはtrue
		boolean withSpid = true;
		// Any non-null value under "without sp_id" sets withSpid to false. When there is no value
		// (null), it stays true.
		if(ps.getParamValue("without sp_id") != null) withSpid = false;
		cs.setWithSpid(withSpid);

		String[] colNames = cs.getColumnNames();
		// The rows from exec get the entry-count column, and the names get the matching header by
		// the paired call below.
		output = cs.insertEntryCountColumnValue(cs.exec(conn, accs_list));
		colNames = cs.insertEntryCountColumnName(colNames);
		ui.setTableContents(output, colNames);

	}

}
