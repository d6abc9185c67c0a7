package dalbelio.function.addkeyword;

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
import dalbelio.util.keyword.InsertKeywordEngine;

/**
 * Check PR_ENTRY Add keyword last.
 */
public class AddKeywordFunction extends Function {
  
  /** AddKeywordFunction function class */
  public static final String SIGNITURE = "AddKeywordFunction";
  
  
  
  /**
   * Getter of class name.
   */
  @Override
  public Object getSigniture() {
    return SIGNITURE;
  }
  
  /**
   * Constructor.
   * @param ui GUI layer
   */
  public AddKeywordFunction(UIFacade ui) {
    super(ui);
  }
  
  /**
   * Add keyword to latest running.
   */
  @Override
  protected void act() throws Exception {
    // ask validation by UI . if your choice is not YES, cancel execution.
    if(JOptionPane.showConfirmDialog(null, "Really execute this AddKeywordFunction "+ "?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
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
    String[] ary = AccTools.normalize(params.getParamValue(AddKeywordParamDefSet.ACCESSIONS));
    
    List<String> accList = Arrays.asList(ary);
    // A blank or non-numeric value makes parseLong throw NumberFormatException, and act ends
    // before any insert.
    long new_dkid = Long.parseLong(params.getParamValue(AddKeywordParamDefSet.NEWDKID));
    
    //insert new keyword entry with dk_id
    InsertKeywordEngine insertEngine = new InsertKeywordEngine();
    
    insertEngine.setSchema(connectedSchema);
    insertEngine.setNewDkid(new_dkid);
    // The order value is fixed at zero for every inserted keyword; the user cannot choose it.
    insertEngine.setTorder((short)0);   // set torder = 0
    // Engine messages go to the UI text area, and errors carry their numeric code; timed messages
    // are dropped.
    insertEngine.setLogger(new EngineBase.Logger() {
      @Override
      public void throwMessageWithTime(String message) {}
      @Override
      public void throwMessage(String message) {
        ui.addTextContents(message + "\n");
      }

      @Override
      public void throwError(String message, int errorCode) {
        ui.addTextContents("ERROR(code " + errorCode + "): " + message + "\n");
      }
    });
    
    // A nonzero result from the insert stops the run, so the check table appears only after a
    // clean insert.
    if (insertEngine.exec(con, accList) != 0) {
      return;     //if error occurs in insert engine, stop process.
    }
    
    //check dk_id in PR_ENTRY table
    String[][] checkResults = null;
    String[] columnNames = null;
    
    CheckKeywordEngine checkEngine = new CheckKeywordEngine();
    
    checkEngine.setSchema(connectedSchema);
    checkEngine.setLogger(new EngineBase.Logger() {
      @Override
      public void throwMessageWithTime(String message) {}
      @Override
      public void throwMessage(String message) {
        ui.addTextContents(message + "\n");
      }
      @Override
      public void throwError(String message, int errorCode) {
        ui.addTextContents("ERROR(code " + errorCode + "): " + message + "\n");
      }
    });
    
    boolean withDkidColumn = true;
    // The presence of any value under this name hides the dk_id column; the value itself is never
    // read.
    if(params.getParamValue("without dk_id") != null)
      withDkidColumn = false;     //set parameter - show dk_id column or not.
    
    columnNames = checkEngine.getColumnNames(withDkidColumn);
    checkEngine.setWithDkid(withDkidColumn);
    
    //set data into result table
    ui.setTableContents(checkEngine.insertEntryCountColumnValue(checkEngine.exec(con, accList)),checkEngine.insertEntryCountColumnName(columnNames));
    
    return;
  }
}
