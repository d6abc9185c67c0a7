/*
 * Runs the keyword check for a list of accessions and shows the outcome as a table. act normalizes
 * the accession text into a list of entries and configures a CheckKeywordEngine with the connected
 * schema and a logger that writes into the UI text area; no dictionary is handed to the engine
 * here. The "without dk_id" flag decides the column set, and after exec an entry-count column is
 * added to both the rows and the header names before they reach the UI table.
 */
package dalbelio.function.checkkeyword;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.keyword.CheckKeywordEngine;

/**
 * CheckKeywordFunction.java
 *
 */
public class CheckKeywordFunction extends Function {

  /** signiture */
  public static final String SIGNITURE = "CheckKeywordFunction";
  public Object getSigniture() {
    return SIGNITURE;
  }

  /**
   * Constructor
   */
  public CheckKeywordFunction(UIFacade ui) {
    super(ui);
  }

  /**
   * @see dalbelio.function.Function#act()
   */
  protected void act() throws Exception {
    UIFacade ui = getUI();
    SqlProcessor proc = ui.getProcessor();
    Connection con = proc.getConnection();
    String schema = proc.getConnectedSchema();

    ParamSet params = getParams();
    String accessionstate = params.getParamValue(CheckKeywordParamDefSet.ACCESSIONS);
    String[] entries = AccTools.normalize(accessionstate);
    List entst = Arrays.asList(entries);

    Object[][] result = null;
    Object col0ent = null;

    CheckKeywordEngine engine = new CheckKeywordEngine();
    engine.setSchema(schema);
    engine.setLogger(new EngineBase.Logger() {
      public void throwMessageWithTime(String message) {
      }
      public void throwMessage(String message) {
        // Timed messages are discarded, while plain messages and errors are appended to the UI
        // text, each ending with a newline.
        ui.addTextContents(message + "\n");
      }
      public void throwError(String message, int code) {
        ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
      }
    });
    // dk_id is on by default; any non-null value for "without dk_id" turns it off, since only
    // presence is tested.
    boolean withDkid = true;
    String withoutIdStr = params.getParamValue(CheckKeywordParamDefSet.WITHOUTDKID);
    if (withoutIdStr != null) {
      withDkid = false;
    }
    // The same flag is given to both getColumnNames and setWithDkid, so the headers and the row
    // data follow one setting.
    final String[] colnms = engine.getColumnNames(withDkid);
    engine.setWithDkid(withDkid);
    result = engine.exec(con, entst);
    result = engine.insertEntryCountColumnValue(result);
    String[] addcolnms = engine.insertEntryCountColumnName(colnms);
    ui.setTableContents(result, addcolnms);
  }
}
