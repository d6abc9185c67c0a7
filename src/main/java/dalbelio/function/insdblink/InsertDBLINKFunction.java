/*
 * Inserts a given pr_id at a t_order position for a list of accessions, then shows the resulting
 * DBLINK rows. After a Yes answer it parses both numbers and runs InsertDBLINKEngine on the
 * normalised accessions. Only a zero result leads CheckDBLINKEngine to query the same accessions
 * again with the shared DBLINK status dictionary. Its rows and header each gain an entry-count
 * column before they replace the UI table.
 */
package dalbelio.function.insdblink;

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
import dalbelio.util.dblink.InsertDBLINKEngine;

public class InsertDBLINKFunction extends Function{
    public Object getSigniture(){
        return SIGNITURE;
    }
    public static final String SIGNITURE = "InsertDBLINKFunction";

    public InsertDBLINKFunction(
        UIFacade ui
    ){
        super(ui);
    }

    protected void act() throws Exception {

		Object[][] table  = null;
		String [] header = null;
		Object[][] newTable = null;
    String [] newHeader = null;
    
    // Any answer but Yes, including closing the dialog, ends the action before the connection is
    // fetched.
    if(
      JOptionPane.showConfirmDialog(null, "Really execute this InsertDBLINKFunction ?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
      != JOptionPane.YES_OPTION
    )return ;
    
		UIFacade ui = getUI();
		SqlProcessor processor = ui.getProcessor();
		Connection con = processor.getConnection();
		processor.getConnectedUser();
		String schema =  processor.getConnectedSchema();

		ParamSet param = getParams();

		// get AccNo. list
  	List<String> accNos = Arrays.asList(
      AccTools.normalize(param.getParamValue(InsertDBLINKParamDefSet.ACCESSIONS))
    );
		String pr_id = param.getParamValue(InsertDBLINKParamDefSet.NEWPRID);
		String torder = param.getParamValue(InsertDBLINKParamDefSet.TORDERPOS);

		// A non-numeric pr_id, or a position outside the short range such as 40000, throws
		// NumberFormatException here and nothing is inserted.
		long pId = Long.parseLong(pr_id);
		short tId = Short.parseShort(torder);

		// exec

		InsertDBLINKEngine engine = new InsertDBLINKEngine();
		engine.setSchema(schema);
		engine.setNewPrid(pId);
		engine.setTorder(tId);

		// Timestamped messages are ignored; plain messages and coded errors are appended to the UI
		// text area.
		engine.setLogger(new EngineBase.Logger(){
      public void throwMessageWithTime(String s) {}
      public void throwMessage(String s){
        ui.addTextContents(s + "\n");
      }
      public void throwError(String s, int errcode){
        ui.addTextContents("ERROR(code " + errcode + "): " + s + "\n");
      }
    });
		
		// A nonzero return stops the action, so the table from before the insert stays on screen.
		int er = engine.exec(con, accNos);

		// update table
    if(er != 0) return ;

    table = null;
    header = null;

    CheckDBLINKEngine checkEngine = new CheckDBLINKEngine();
    checkEngine.setSchema(schema);

    checkEngine.setLogger(new EngineBase.Logger(){
      public void throwMessageWithTime(String s) {}
      public void throwMessage(String s){
        ui.addTextContents(s + "\n");
      }
      public void throwError(String s, int errcode){
        ui.addTextContents("ERROR(code " + errcode + "): " + s + "\n");
      }
    });
    checkEngine.setDBLINKStatusDictionary(
      CheckDBLINKParamDefSet.getDBLINKDictionary()
    );

    // A non-null value for this key hides the pr_id column; header and engine get the same flag so
    // column count matches the row values.
    boolean withprid = true;
    if(param.getParamValue("without pr_id") != null)
      withprid = false;
    header = checkEngine.getColumnNames(withprid);
    checkEngine.setWithPrid(withprid);

    table = checkEngine.exec(con, accNos);
    // The entry-count column is added to rows and header together so the two stay aligned.
    newTable = checkEngine.insertEntryCountColumnValue(table);
    newHeader = checkEngine.insertEntryCountColumnName(header);

		ui.setTableContents(newTable, newHeader);
	}
}
