/*
 * Deletes the caution notes of a list of accessions once the user confirms, then shows a
 * caution-note check of the same accessions as a table. act normalizes the accessions parameter
 * and runs the check-in check before anything else. Only if that check succeeds does it run the
 * deletion. Only if the deletion returns zero does it run CheckCautionNote. Both engines use the
 * facade's connection and schema, and both send their log output to the UI text area.
 */
package dalbelio.function.delcautionnote;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.cautionnote.CheckCautionNote;
import dalbelio.util.cautionnote.DeleteCautionNote;
import dalbelio.util.err.AlreadyCheckInException;

public class DeleteCautionNoteFunction extends Function {

	public static final String SIGNITURE = "DeleteCautionNoteFunction";

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}

	public DeleteCautionNoteFunction(UIFacade facade) {
		super(facade);
	}

	@Override
	protected void act() throws Exception {

		int option = JOptionPane
				.showConfirmDialog(null, "Caution note will be deleted. Really execute?",
						"Confirm Dialog", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
		// Any answer other than Yes, including closing the dialog, ends act before the database is
		// touched.
		if(option!=JOptionPane.YES_OPTION) return;

		final UIFacade ui = getUI();
		SqlProcessor sp = ui.getProcessor();
		Connection connection = sp.getConnection();
		sp.getConnectedUser();
		String connectedSchema = sp.getConnectedSchema();
		String[] accs = AccTools.normalize(this.getParams().getParamValue(DeleteCautionNoteParamDefSet.ACCESSIONS));
		// This fixed-size list view of the array is the same list handed to the check-in check,
		// the deletion and the follow-up check.
		List<String> accessionLines = Arrays.asList(accs);
		DeleteCautionNote dcn = new DeleteCautionNote();
		dcn.setSchema(connectedSchema);
		dcn.setLogger(new EngineBase.Logger(){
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


		// 削除する時にcheckincheckする
		try {
			dcn.checkCheckInByAcc(connection, accessionLines);
		}catch (AlreadyCheckInException se) {
			// An AlreadyCheckInException is reported with code 11, any other failure without a
			// code, and in both cases nothing is deleted.
			ui.addTextContents("ERROR(code 11): "+se.getMessage() + "\n");
			return;
		} catch(Exception e){
			ui.addTextContents("ERROR: "+e.getMessage() + "\n");
			return;
		}

		int flg = dcn.exec(connection, accessionLines);
		// A nonzero result ends act without running the follow-up check or refreshing the table.
		if(flg!=0) return;

		String checklogs[][] = null;
		CheckCautionNote chk = new CheckCautionNote();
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
		Object contents[][] = chk.exec(connection, accessionLines);
		// The entry-count column is added to both the rows and the header, so their column counts
		// stay aligned.
		contents = chk.insertEntryCountColumnValue(contents);
		String title[] = chk.getColumnNames();
		title = chk.insertEntryCountColumnName(title);

		ui.setTableContents(contents, title);
	}
}
