/*
 * After a yes in the confirmation dialog, runs AddWorkingFlag over the normalized accession list
 * with the connected user and the entered limit date, on the UI's connection and schema. Only a
 * zero result from that step lets CheckWorkingFlag read the same accessions back on the same
 * connection. Its rows gain an entry-count column and are shown in the UI table. Engine messages
 * and coded errors go to the UI text area, and timed messages are dropped.
 */
package dalbelio.function.addworkingflag;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.workingflag.AddWorkingFlag;
import dalbelio.util.workingflag.CheckWorkingFlag;

public class AddWorkingFlagFunction extends Function{


	public static final String SIGNITURE = "AddWorkingFlagFunction";

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}


	/**
	 * コンストラクタ.
	 * @param ui
	 */
	public AddWorkingFlagFunction(UIFacade ui) {
		super(ui);
	}


	@Override
	protected void act() throws Exception {
		// 実行確認ダイアログでyesが押されない限りここで終了
		if(JOptionPane.showConfirmDialog(
				null,
				"Really execute this AddWorkingFlagFunction ?",
				"Confirm Dialog",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;

		// SqlProcessorを取得
		final UIFacade ui = getUI();
		SqlProcessor sql = ui.getProcessor();
		// connectionを保持し取り回す
		Connection conn = sql.getConnection();
		// flagに記録するために接続中のuserを取得
		String user = sql.getConnectedUser();
		// 接続中のschemaを取得
		String schema = sql.getConnectedSchema();
		// UIで入力されたParamSetを取得
		ParamSet ps = this.getParams();

		// 対象のaccession群を読み込む
		String[] accs = AccTools.normalize(
				ps.getParamValue(AddWorkingFlagParamDefSet.ACCESSIONS));
		// 登録とチェックで使い回すのでList化
		List<String> accs_list = Arrays.asList(accs);

		// A. workingflagを付与する
		AddWorkingFlag ina = new AddWorkingFlag();
		ina.setSchema(schema);
		// The connected user and the raw limit-date text are passed together. Among these
		// functions, only this one hands the user to an engine.
		ina.setFlagData(
				user,
				ps.getParamValue(AddWorkingFlagParamDefSet.WORKINGFLAG));
		ina.setLogger(new EngineBase.Logger(){
			@Override
			public void throwMessageWithTime(String message) {
			}
			@Override
			public void throwMessage(String message) {
				ui.addTextContents(message + "\n");

			}
			@Override
			public void throwError(String s, int errorCode) {
				ui.addTextContents("ERROR(code " + errorCode + "): " + s + "\n");
			}});
		// 実行
		int result = ina.exec(conn, accs_list);
		// A nonzero result ends act with no check and no table update.
		if(result != 0) return;

		// B. 登録後列が期待の値になっているかをチェックする
		Object[][] output = null;
		Set<Long> checkSpidsSet = null;
		CheckWorkingFlag cf = new CheckWorkingFlag();
		cf.setSchema(schema);
		cf.setLogger(new EngineBase.Logger(){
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
		String[] colNames = cf.getColumnNames();
		// The rows from exec get the entry-count column before display, and the names get their
		// header by the paired call below.
		output = cf.insertEntryCountColumnValue(cf.exec(conn, accs_list));
		colNames = cf.insertEntryCountColumnName(colNames);
		ui.setTableContents(output, colNames);


	}

}
