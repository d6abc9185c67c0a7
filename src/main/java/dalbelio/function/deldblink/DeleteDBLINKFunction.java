/*
 * Deletes DBLINK rows for a list of accessions and, when the delete run returns zero, re-reads
 * those accessions' DBLINK state into the UI table. act first asks the user to confirm. It then
 * takes the connection and schema from the UIFacade's SqlProcessor, normalizes the accession text,
 * and picks the delete mode from the pr_id option before running DeleteDBLINKEngine. Both engines
 * get a logger that writes to the UI text area. The CheckDBLINKEngine pass builds the rows and
 * column names handed to setTableContents.
 */
package dalbelio.function.deldblink;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.checkdblink.CheckDBLINKParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.dblink.CheckDBLINKEngine;
import dalbelio.util.dblink.DeleteDBLINKEngine;

public class DeleteDBLINKFunction extends Function{

	/**
	 * Shown in the confirmation prompt through getSigniture.
	 */
	public static final String SIGNITURE = "DeleteDBLINKFunction";
	
	public Object getSigniture(){
		return SIGNITURE;
	}
	
	public DeleteDBLINKFunction(UIFacade ui){
		super(ui);
	}
	
	@Override
	protected void act() throws Exception{
		{
			int response = JOptionPane.showConfirmDialog(
				null
			,	"Really execute this " + getSigniture() + " ?"
			,	"Confirm Dialog"
			,	JOptionPane.YES_NO_OPTION
			,	JOptionPane.QUESTION_MESSAGE
			);
			// YES_OPTION and OK_OPTION share the value 0, so only a Yes answer continues; No or
			// closing the dialog ends act with nothing deleted.
			if(JOptionPane.OK_OPTION!=response){
				return;
			}
		}
		
		final UIFacade	ui				= getUI();
		final SqlProcessor	processor	= ui.getProcessor();

		final Connection	con			= processor.getConnection();
		final String		connectedBy	= processor.getConnectedUser();
		final String		schema		= processor.getConnectedSchema();

		final ParamSet	params	= getParams();
		// AccTools turns the accession field text into an array; this one fixed-size list feeds
		// both the delete engine and the check engine.
		final List<String> accLMIs =
			Arrays.asList(AccTools.normalize(
				params.getParamValue(DeleteDBLINKParamDefSet.ACCESSIONS)));

		final String key = params.getParamValue(DeleteDBLINKParamDefSet.DBLVALUE);

		final DeleteDBLINKEngine engine = new DeleteDBLINKEngine();
	    engine.setSchema(schema);

	    engine.setLogger(new EngineBase.Logger(){

			// Timestamped messages are dropped; plain messages and errors go to the UI text, one
			// per line.
			@Override public void throwMessageWithTime(String msg){}

			@Override public void throwMessage(String msg){
				ui.addTextContents(msg + "\n"); // UIFacadeでただtextにmessageを出力する
			}

			@Override public void throwError(String msg,int code){
				 // UIFacadeを使ってerrorのmessageを出力する
				ui.addTextContents(
					new StringBuffer("ERROR(code ")
						.append(code).append("): ")
						.append(msg).append("\n").toString());
			}
		});

		// A value for the pr_id option selects mode 2 and reads the key as a long id; otherwise
		// mode 1 reads the key as a t_order.
		if (null != params.getParamValue(DeleteDBLINKParamDefSet.PRID)) {
			engine.setMode(2); // delete by pr_id
			engine.setTargetPrid(Long.parseLong(key));
		}
		else {
			engine.setMode(1); // delete by t_order

			try {
				// parseShort accepts only -32768 to 32767, so a key such as 40000 or abc prints
				// the code 12 message and returns before any delete.
				engine.setTorder(Short.parseShort(key));
			}
			catch (NumberFormatException e) {
				ui.addTextContents(
					new StringBuffer("ERROR(code ")
						.append(12)
						.append("): Invalid t_order value\n").toString());
				return;
			}
		}

	    // A non-zero result ends act here and leaves the table untouched; only zero goes on to the
	    // check pass.
	    long registeredNum = engine.exec(con, accLMIs);
	    if(registeredNum != 0){
	       return;
	    }

	    Object[][]	tableContents	= null;
	    String[]	columnNames		= null;

	    {
			final CheckDBLINKEngine checkEngine = new CheckDBLINKEngine();
			checkEngine.setSchema(schema);
			checkEngine.setLogger(new EngineBase.Logger(){

				@Override public void throwMessageWithTime(String msg){}

				@Override public void throwMessage(String msg){
					ui.addTextContents(msg + "\n"); // UIFacadeでただtextにmessageを出力する
				}

				@Override public void throwError(String msg,int code){
					 // UIFacadeを使ってerrorのmessageを出力する
					ui.addTextContents(
						new StringBuffer("ERROR(code ")
							.append(code).append("): ")
							.append(msg).append("\n").toString());
				}
			});
			checkEngine.setDBLINKStatusDictionary(CheckDBLINKParamDefSet.getDBLINKDictionary());

			// taking checkbox of pr_id
			boolean withPrid = true;
			// This key is not among DeleteDBLINKParamDefSet's definitions; while its value is
			// null, the pr_id column stays in the output.
			final String isWithoutPrid = params.getParamValue("without pr_id");
			if (null != isWithoutPrid) withPrid = false;

			// Column names come from the same withPrid flag as the rows, and the entry-count
			// column is inserted into both so names and values stay aligned.
			columnNames = checkEngine.getColumnNames(withPrid);

			checkEngine.setWithPrid(withPrid);

			tableContents =
				checkEngine.insertEntryCountColumnValue(
					checkEngine.exec(con, accLMIs));
			columnNames = checkEngine.insertEntryCountColumnName(columnNames);
		}

		ui.setTableContents(tableContents,columnNames);
	}
}
