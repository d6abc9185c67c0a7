/*
 * Deletes comments of a list of accessions once the user confirms, selecting them by cm_id or by
 * t_order, then reruns the comment check and shows its table. The key value parameter is read as a
 * cm_id or as a t_order depending on which selector has a value. The deletion and check engines
 * share the facade's connection and schema and write their log output to the UI text area. The
 * check runs only when the deletion returns zero.
 */
package dalbelio.function.delcomment;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.checkcomment.CheckCommentParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.comment.CheckCommentEngine;
import dalbelio.util.comment.DeleteCommentEngine;

public class DeleteCommentFunction extends Function {

	public static final String SIGNITURE = "DeleteCommentFunction";

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}

	public DeleteCommentFunction(UIFacade facade) {
		super(facade);
	}

	@Override
	protected void act() throws Exception {
		int option = JOptionPane
				.showConfirmDialog(null, "Really execute this DeleteCommentFunction ?",
						"Confirm Dialog", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
		if(option!=JOptionPane.YES_OPTION) return;

		final UIFacade ui = getUI();
		SqlProcessor sp = ui.getProcessor();
		Connection connection = sp.getConnection();
		sp.getConnectedUser();
		String connectedSchema = sp.getConnectedSchema();

		ParamSet ps = this.getParams();
		String[] accs = AccTools.normalize(ps.getParamValue(DeleteCommentParamDefSet.ACCESSIONS));
		List<String> accessionLines = Arrays.asList(accs);

		String keyv = ps.getParamValue(DeleteCommentParamDefSet.KEYVALUE);
		DeleteCommentEngine dce = new DeleteCommentEngine();
		dce.setSchema(connectedSchema);
		dce.setLogger(new EngineBase.Logger(){
			@Override
			public void throwMessageWithTime(String message) {}
			@Override
			public void throwMessage(String message) {
				ui.addTextContents(message+"\n");
			}
			@Override
			public void throwError(String message, int code) {
				ui.addTextContents("ERROR(code "+code+"): "+message+"\n");
			}
		});
		// mode 2: delete by cm_id, mode 1: delete by t_order
		if(ps.getParamValue(DeleteCommentParamDefSet.CMID)!=null){
			dce.setMode(2);
			dce.setTargetCmid(Long.parseLong(keyv));
		}else{
			dce.setMode(1);
			try{
				// A key that fits in a long but exceeds 32767, for example 40000, fails here and
				// is reported with code 12 before anything is deleted.
				dce.setTorder(Short.parseShort(keyv));
			}catch(NumberFormatException nfe){
				ui.addTextContents("ERROR(code 12): Invalid t_order value\n");
				return;
			}
		}

		int flg = dce.exec(connection, accessionLines);
		// A nonzero result ends act without running the check or refreshing the table.
		if(flg!=0) return;

		String checklogs[][] = null;
		String title[] = null;
		CheckCommentEngine chk = new CheckCommentEngine();
		chk.setSchema(connectedSchema);
		chk.setLogger(new EngineBase.Logger(){
			@Override
			public void throwMessageWithTime(String message) {}
			@Override
			public void throwMessage(String message) {
				ui.addTextContents(message+"\n");
			}
			@Override
			public void throwError(String message, int code) {
				ui.addTextContents("ERROR(code "+code+"): "+message+"\n");
			}
		});
		// The check engine needs the comment permission dictionary that the check-comment
		// parameter set provides.
		chk.setCommentPermissionDictionary(CheckCommentParamDefSet.getCommentDictionary());
		boolean withCmid = true;
		if(ps.getParamValue("without cm_id")!=null){
			withCmid = false;
		}
		// The header and the engine take the same withCmid flag, so the column names match the
		// layout of the rows.
		title = chk.getColumnNames(withCmid);
		chk.setWithCmid(withCmid);

		Object contents[][] = chk.exec(connection, accessionLines);
		contents = chk.insertEntryCountColumnValue(contents);
		// The entry-count column is added to both the rows and the header, so their widths stay
		// equal.
		title = chk.insertEntryCountColumnName(title);

		ui.setTableContents(contents, title);
	}
}
