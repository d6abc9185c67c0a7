package dalbelio.function.addreference;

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
import dalbelio.util.reference.InsertReferenceEngine;

/**
 * Check PR_ENTRY Add Reference last.
 */
public class AddReferenceFunction extends Function {
  
  /** AddReferenceFunction function class */
  public static final String SIGNITURE = "AddReferenceFunction";
  
  
  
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
  public AddReferenceFunction(UIFacade ui) {
    super(ui);
  }
  
  /**
   * Add Reference to latest running.
   */
  protected void act() throws Exception {
    // ask validation by UI . if your choice is not YES, cancel execution.
    if(JOptionPane.showConfirmDialog(null, "Really execute this AddReferenceFunction "+ "?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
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
    String[] ary = AccTools.normalize(params.getParamValue(AddReferenceParamDefSet.ACCESSIONS));
    
    List<String> accList = Arrays.asList(ary);
    // A blank or non-numeric value makes parseLong throw NumberFormatException, and act ends
    // before any insert.
    long new_rfid = Long.parseLong(params.getParamValue(AddReferenceParamDefSet.NEWRFID));
    
    //insert new rf_id entry
    InsertReferenceEngine insertEngine = new InsertReferenceEngine();
    
    insertEngine.setSchema(connectedSchema);
    insertEngine.SetNewRfId(new_rfid);
    // The order value is fixed at zero for every inserted reference; the user cannot choose it.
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
    
    // A nonzero result from the insert stops the run, so the check table appears only after a
    // clean insert.
    if (insertEngine.exec(con, accList) != 0) {
      return;     //if error occurs in insert engine, stop process.
    }
    
    //check references of the entries
    String[][] checkResults = null;
    String[] columnNames = null;
    
    CheckReferenceEngine checkEngine = new CheckReferenceEngine();
    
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
    
    boolean withIdColumns = true;
    // The presence of any value under this name hides the id columns; the value itself is never
    // read.
    if(params.getParamValue("without ids") != null)
      withIdColumns = false;     //set parameter - show id columns or not.
    
    // Both dictionaries are set before exec so the check engine can translate status and
    // publication type codes.
    checkEngine.setReferenceStatusDictionary(CheckReferenceParamDefSet.getReferenceStatusDictionary());
    checkEngine.setDictPubTypeDictionary(CheckReferenceParamDefSet.getDictPubTypeDictionary());
    columnNames = checkEngine.getColumnNames(withIdColumns);
    checkEngine.setWithId(withIdColumns);

    //set data into result table
    ui.setTableContents(checkEngine.insertEntryCountColumnValue(checkEngine.exec(con, accList)),checkEngine.insertEntryCountColumnName(columnNames));

    return;
  }
}
