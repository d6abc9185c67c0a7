/*
 * Deletes reference rows for a list of accessions and, when the delete run returns zero, shows the
 * accessions' references in the UI table. act asks for confirmation. It then reads the connection
 * and schema from the UIFacade's SqlProcessor and normalizes the accession text. It picks the
 * delete mode from the t_order option before running DeleteReferenceEngine. CheckReferenceEngine
 * then builds the table, using status and publication-type dictionaries from
 * CheckReferenceParamDefSet. Both engines log to the UI text area.
 */
package dalbelio.function.delreference;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.chkreference.CheckReferenceParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.reference.CheckReferenceEngine;
import dalbelio.util.reference.DeleteReferenceEngine;

public class DeleteReferenceFunction extends Function{

	/**
	 * Shown in the confirmation prompt through getSigniture.
	 */
	public static final String SIGNITURE = "DeleteReferenceFunction";
	
	public Object getSigniture(){
		return SIGNITURE;
	}
	
	public DeleteReferenceFunction(UIFacade ui){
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
			// Only Yes (value 0, same as OK_OPTION) continues; No or closing the dialog returns
			// with nothing deleted.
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
		// One fixed-size list of normalized accessions is shared by the delete and check engines.
		final List<String> accLMIs =
			Arrays.asList(AccTools.normalize(
				params.getParamValue(DeleteReferenceParamDefSet.ACCESSIONS)));

		final String key = params.getParamValue(DeleteReferenceParamDefSet.KEYVALUE);

		final DeleteReferenceEngine engine = new DeleteReferenceEngine();
	    engine.setSchema(schema);

	    engine.setLogger(new EngineBase.Logger(){

			// Timestamped messages are dropped; plain messages and errors are appended to the UI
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

		// Unlike the other delete actions, the t_order option decides here: a value gives mode 1,
		// no value gives mode 2 with the key as an rf_id.
		if (null != params.getParamValue(DeleteReferenceParamDefSet.TORDER)) {
			engine.setMode(1); // delete by t_order

			try {
				// parseShort rejects anything outside -32768 to 32767, e.g. 40000, which prints
				// the code 12 message and returns before exec.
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
		else{
			engine.setMode(2); // delete by rf_id
			// Long.parseLong throws NumberFormatException for a non-numeric key, and that
			// exception leaves act through its throws clause.
			engine.setTargetRfId(Long.parseLong(key));
		}

	    // A non-zero result returns without refreshing the table; only zero goes on to the check
	    // pass.
	    long registeredNum = engine.exec(con, accLMIs);
	    if(registeredNum != 0){
	       return;
	    }

	    Object[][]	tableContents	= null;
	    String[]	columnNames		= null;

	    {
			final CheckReferenceEngine checkEngine = new CheckReferenceEngine();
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
			// Both dictionaries must be set before exec so the check rows can carry status and
			// publication-type values.
			checkEngine.setReferenceStatusDictionary(CheckReferenceParamDefSet.getReferenceStatusDictionary());
			checkEngine.setDictPubTypeDictionary(CheckReferenceParamDefSet.getDictPubTypeDictionary());

			// taking identifier
			boolean withId = true;
			// This key is not defined in DeleteReferenceParamDefSet; while its value is null, the
			// id columns stay in the output.
			final String isWithoutIds = params.getParamValue("without ids");
			if (null != isWithoutIds) withId = false;

			// Names and rows both follow withId, and the entry-count column is inserted into each
			// to keep them aligned.
			columnNames = checkEngine.getColumnNames(withId);

			checkEngine.setWithId(withId);

			tableContents =
				checkEngine.insertEntryCountColumnValue(
					checkEngine.exec(con, accLMIs));
			columnNames = checkEngine.insertEntryCountColumnName(columnNames);
		}

		ui.setTableContents(tableContents,columnNames);
	}
}
