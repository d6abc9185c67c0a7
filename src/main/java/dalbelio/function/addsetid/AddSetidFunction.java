package dalbelio.function.addsetid;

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
import dalbelio.util.setid.AddSetidEngine;
import dalbelio.util.setid.CheckSetidEngine;

/**
 *  複数acc.のsets.tsidを登録するFunction.
 */
public class AddSetidFunction extends Function {

	/**
	 * Returned by getSigniture to identify this function.
	 */
	public static final String SIGNITURE = "AddSetIdFunction";

	public AddSetidFunction(UIFacade ui){
		super(ui);
	}

	@Override
	protected void act() throws Exception {
		// 実行確認ダイアログでyesが押されない限りここで終了
		if(JOptionPane.showConfirmDialog(
				null,
				"Really execute this AddSetIdFunction ?",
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
		String[] accs = AccTools.normalize(ps.getParamValue(AddSetidParamDefSet.ACCESSIONS));
		// 登録とチェックで使い回すのでList化
		List<String> accList = Arrays.asList(accs);

		// 新規に書き込み
		AddSetidEngine asetid = new AddSetidEngine();
		asetid.setSchema(schema);
		asetid.setSetid(ps.getParamValue(AddSetidParamDefSet.SETID));
		// Only throwMessage and throwError reach the UI text area; timed messages are dropped.
		asetid.setLogger(new EngineBase.Logger(){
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
			}});
		// 実行
		int result = asetid.exec(conn, accList);
		// Skipping here leaves the table as it was before this run.
		if (result != 0) return;
		// 登録後の状態をチェック
		Object[][] output = null;
		Set<Long> checkSpidsSet = null;
		// The check runs on the same connection and accession list as the registration so it reads
		// the state just written.
		CheckSetidEngine cstid = new CheckSetidEngine();
		cstid.setSchema(schema);
		cstid.setLogger(new EngineBase.Logger(){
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
			}});
		// Column names are taken before the entry count column is added, and both the values and
		// the names get that column so they stay aligned.
		String[] colNames = cstid.getColumnNames();
		output = cstid.insertEntryCountColumnValue(cstid.exec(conn, accList));
		colNames = cstid.insertEntryCountColumnName(colNames);
		ui.setTableContents(output, colNames);
	}

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}

}
