package dalbelio.function.adddblink;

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

/**
 * Check PR_ENTRY Add Dblink last.
 */
public class AddDBLINKFunction extends Function {
  
  /** AddDBLINKFunction function class */
  public static final String SIGNITURE = "AddDBLINKFunction";
  
  
  
  /**
   * Getter of class name.
   */
  public Object getSigniture() {
    return SIGNITURE;
  }
  
  /**
   * Constructor.
   * @param ui GUI layer
   */
  public AddDBLINKFunction(UIFacade ui) {
    super(ui);
  }
  
  /**
   * Add DBLINK to latest running.
   */
  protected void act() throws Exception {
    // ask validation by UI . if your choice is not YES, cancel execution.
    if(JOptionPane.showConfirmDialog(null, "Really execute this AddDBLINKFunction "+ "?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
      return;
    
    final UIFacade ui = getUI();
    
    // get Database Connection and connected schema name.
    final SqlProcessor sqlProcessor = ui.getProcessor();
    final Connection con = sqlProcessor.getConnection();
    
    sqlProcessor.getConnectedUser();
    String connectedSchema = sqlProcessor.getConnectedSchema();
    
    //get parameters
    ParamSet params = getParams();
    
    // Accessions are normalized before use, so both engines receive the same list in the same
    // form.
    String[] ary = AccTools.normalize(params.getParamValue(AddDBLINKParamDefSet.ACCESSIONS));
    
    List<String> accList = Arrays.asList(ary);
    // A blank or non-numeric value makes parseLong throw NumberFormatException, and act ends
    // before anything is written.
    long new_prid = Long.parseLong(params.getParamValue(AddDBLINKParamDefSet.NEWPRID));
    
    //insert new dblink entry into PR_ENTRY
    InsertDBLINKEngine insertEngine = new InsertDBLINKEngine();
    
    insertEngine.setSchema(connectedSchema);
    insertEngine.setNewPrid(new_prid);
    // The order value is fixed at zero for every inserted link; the user cannot choose it.
    insertEngine.setTorder((short)0);   // set torder = 0
    // Engine messages go to the UI text area, and errors carry their numeric code; timed messages
    // are dropped.
    insertEngine.setLogger(new EngineBase.Logger() {
      public void throwMessageWithTime(String message) {}
      public void throwMessage(String message) {
        ui.addTextContents(message + "\n");
      }

      public void throwError(String message, int errorCode) {
        ui.addTextContents("ERROR(code " + errorCode + "): " + message + "\n");
      }
    });
    
    // A nonzero result from the insert stops the run, so the check table is shown only after a
    // clean insert.
    if (insertEngine.exec(con, accList) != 0) {
      return;     //if error occurs in insert engine, stop process.
    }
    
    //check pr_id in PR_ENTRY table
    String[][] checkResults = null;
    String[] columnNames = null;
    
    CheckDBLINKEngine checkEngine = new CheckDBLINKEngine();
    
    checkEngine.setSchema(connectedSchema);
    checkEngine.setLogger(new EngineBase.Logger() {
      public void throwMessageWithTime(String message) {}
      public void throwMessage(String message) {
        ui.addTextContents(message + "\n");
      }
      public void throwError(String message, int errorCode) {
        ui.addTextContents("ERROR(code " + errorCode + "): " + message + "\n");
      }
    });
    
    boolean withPridColumn = true;
    // The presence of any value under this name hides the pr_id column; the value itself is never
    // read.
    if(params.getParamValue("without pr_id") != null)
      withPridColumn = false;     //set parameter - show pr_id column or not.
    
    // The status dictionary is set before exec so the check engine can translate status codes in
    // its rows.
    checkEngine.setDBLINKStatusDictionary(CheckDBLINKParamDefSet.getDBLINKDictionary());
    columnNames = checkEngine.getColumnNames(withPridColumn);
    checkEngine.setWithPrid(withPridColumn);

    //set data into result table
    ui.setTableContents(checkEngine.insertEntryCountColumnValue(checkEngine.exec(con, accList)),checkEngine.insertEntryCountColumnName(columnNames));

    return;
  }
}
