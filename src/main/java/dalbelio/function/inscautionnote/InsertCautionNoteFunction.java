/*
 * Prepends caution-note text to the entries of a list of accessions after the user confirms.
 * CheckCautionNote first reads the current rows for the normalised accessions. Those rows become
 * the input of InsertCautionNote, which holds the note text and schema. The insert is refused when
 * an entry is already checked in. On success the check runs again, and its rows, with an
 * entry-count column added, replace the UI table.
 */
package dalbelio.function.inscautionnote;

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
import dalbelio.util.cautionnote.CheckCautionNote;
import dalbelio.util.cautionnote.InsertCautionNote;
import dalbelio.util.err.AlreadyCheckInException;

public class InsertCautionNoteFunction extends Function{
    public Object getSigniture(){
        return SIGNITURE;
    }
    public static final String SIGNITURE = "InsertCautionNoteFunction";

    public InsertCautionNoteFunction(
        UIFacade ui
    ){
        super(ui);
    }

    protected void act() throws Exception {
		Object[][] table = null;
		Object[][] newTable = null;

    // Any answer other than Yes, including closing the dialog, returns before the connection is
    // fetched.
    if(
      JOptionPane.showConfirmDialog(
        null,
        "Prepend to the Caution Note. Really execute?",
        "Confirm Dialog",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE)
      != JOptionPane.YES_OPTION
    ) return ;

		UIFacade ui = getUI();
		SqlProcessor processor = ui.getProcessor();
		Connection con = processor.getConnection();
		String schema =  processor.getConnectedSchema();

		ParamSet param = getParams();
		// get AccNo. list
		List<String> accNos = Arrays.asList(
      AccTools.normalize(param.getParamValue(InsertCautionNoteParamDefSet.ACCESSIONS))
    );

    CheckCautionNote checkEngine = new CheckCautionNote();

		checkEngine.setSchema(schema);

		// Timestamped messages are dropped; plain messages and errors are appended to the UI text
		// area, errors prefixed with their code.
		checkEngine.setLogger(new EngineBase.Logger(){
      public void throwMessageWithTime(String s){}
      public void throwMessage(String s){
        ui.addTextContents(s + "\n");
      }
      public void throwError(String s, int errcode){
        ui.addTextContents("ERROR(code " + errcode + "): " + s + "\n");
      }
    });

		// The check result is the insert engine's input, so a null result ends the action before
		// anything is written.
		table = checkEngine.exec(con, accNos);
		if(table == null) return ;

		InsertCautionNote engine = new InsertCautionNote();

		engine.setLogger(new EngineBase.Logger(){
		  public void throwMessageWithTime(String s){}
		  public void throwMessage(String s){
			ui.addTextContents(s + "\n");
		  }
		  public void throwError(String s, int errcode){
			ui.addTextContents("ERROR(code " + errcode + "): " + s + "\n");
		  }
		});

		engine.setCautionNote(param.getParamValue(InsertCautionNoteParamDefSet.CAUTIONNOTE));

		engine.setSchema(schema);

		// An already-checked-in entry is reported as code 11 and any other failure without a code;
		// both stop the action before exec.
		try{
		  engine.checkCheckInByAcc(con, accNos);
		}catch(AlreadyCheckInException ace){
		  ui.addTextContents("ERROR(code 11): " + ace.getMessage() + "\n");
		  return ;
		}catch(Exception e){
		  //Exception record
		  ui.addTextContents("ERROR: " + e.getMessage() + "\n");
		  return ;
		}

		// exec
		int er = engine.exec(con, table);

		// update table
		if(er == 0){
      table = null;
			table = checkEngine.exec(con, accNos);

			newTable = checkEngine.insertEntryCountColumnValue(table);

			ui.setTableContents(newTable, checkEngine.insertEntryCountColumnName(checkEngine.getColumnNames()));
		}
	}
}
