/*
 * Deletes keyword rows for a list of accessions and, when the delete run returns zero, shows the
 * accessions' remaining keywords in the UI table. act asks for confirmation. It then takes the
 * connection and schema from the UIFacade's SqlProcessor, normalizes the accession text, and sets
 * the delete mode from the dk_id option before running DeleteKeywordEngine. Both
 * DeleteKeywordEngine and CheckKeywordEngine log to the UI text area. The check pass's rows and
 * column names replace the table contents.
 */
package dalbelio.function.delkeyword;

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
import dalbelio.util.keyword.CheckKeywordEngine;
import dalbelio.util.keyword.DeleteKeywordEngine;

public class DeleteKeywordFunction extends Function{

	/**
	 * Shown in the confirmation prompt through getSigniture.
	 */
	public static final String SIGNITURE = "DeleteKeywordFunction";
	
	public Object getSigniture(){
		return SIGNITURE;
	}
	
	public DeleteKeywordFunction(UIFacade ui){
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
			// YES_OPTION equals OK_OPTION (0), so No or a closed dialog ends act before anything
			// is read or deleted.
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
		// The normalized accession array becomes one fixed-size list shared by the delete and
		// check engines.
		final List<String> accLMIs =
			Arrays.asList(AccTools.normalize(
				params.getParamValue(DeleteKeywordParamDefSet.ACCESSIONS)));

		final String key = params.getParamValue(DeleteKeywordParamDefSet.KEYVALUE);

		final DeleteKeywordEngine engine = new DeleteKeywordEngine();
	    engine.setSchema(schema);

	    engine.setLogger(new EngineBase.Logger(){

			// Timestamped messages are discarded; other messages and errors are appended to the UI
			// text.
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

		// A value for the dk_id option selects mode 2 with the key parsed as a long; otherwise
		// mode 1 parses it as a t_order.
		if (null != params.getParamValue(DeleteKeywordParamDefSet.DKID)) {
			engine.setMode(2); // delete by dk_id
			engine.setTargetDkid(Long.parseLong(key));
		}
		else {
			engine.setMode(1); // delete by t_order

			try {
				// A key outside -32768 to 32767 or non-numeric, e.g. 70000, prints the code 12
				// message and returns before exec.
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

	    // A non-zero result returns here without refreshing the table; zero leads to the check
	    // pass.
	    long registeredNum = engine.exec(con, accLMIs);
	    if(registeredNum != 0){
	       return;
	    }

	    Object[][]	tableContents	= null;
	    String[]	columnNames		= null;

	    {
			final CheckKeywordEngine checkEngine = new CheckKeywordEngine();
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

			// taking checkbox of dk_id
			boolean withDkid = true;
			// This key is not defined in DeleteKeywordParamDefSet; while its value is null, dk_id
			// stays in the columns.
			final String isWithoutDkid = params.getParamValue("without dk_id");
			if (null != isWithoutDkid) withDkid = false;

			// Names and rows both follow withDkid, and the entry-count column is added to each so
			// they line up.
			columnNames = checkEngine.getColumnNames(withDkid);

			checkEngine.setWithDkid(withDkid);

			tableContents =
				checkEngine.insertEntryCountColumnValue(
					checkEngine.exec(con, accLMIs));
			columnNames = checkEngine.insertEntryCountColumnName(columnNames);
		}

		ui.setTableContents(tableContents,columnNames);
	}
}
