/*
 * Runs the contact check for a list of accessions and shows the outcome as a table. act reads the
 * accession text and the "without ids" flag from the parameters, normalizes the text into a list
 * of entries and hands it to a CheckContactEngine. The engine gets the connected schema, a logger
 * that writes into the UI text area, and the contact status dictionary kept statically by
 * CheckContactParamDefSet. An entry-count column is then added to both the result rows and the
 * header names before they reach the UI table.
 */
package dalbelio.function.checkcontact;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.reference.CheckContactEngine;

/**
 * CheckContactFunction.java
 *
 */
public class CheckContactFunction extends Function {

  /** signiture */
  public static final String SIGNITURE = "CheckContactFunction";
  public Object getSigniture() {
    return SIGNITURE;
  }

  /**
   * Constructor
   * @param ui
   */
  public CheckContactFunction(UIFacade ui) {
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

    final ParamSet params = getParams();
    String accessionstate = params.getParamValue(CheckContactParamDefSet.ACCESSIONS);
    // Ids are on by default; any non-null value for "without ids" turns them off, since only
    // presence is tested and not the value.
    boolean withId = true;
    String withoutIdStr = params.getParamValue(CheckContactParamDefSet.WITHOUTID);
    if (withoutIdStr != null) {
      withId = false;
    }
    String[] entries = AccTools.normalize(accessionstate);
    List entst = Arrays.asList(entries);

    Object[][] result = null;
    Object col0ent = null;

    CheckContactEngine engine = new CheckContactEngine();
    engine.setSchema(schema);
    engine.setLogger(new EngineBase.Logger() {
      // Timed messages are discarded, while plain messages and errors are appended to the UI text,
      // each ending with a newline.
      public void throwMessageWithTime(String message) {
      }
      public void throwMessage(String message) {
        ui.addTextContents(message + "\n");
      }
      public void throwError(String message, int code) {
        ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
      }
    });
    // This is the same static object for every run and stays null until setContactDictionary has
    // been called.
    LinkedHashMap dictionary = CheckContactParamDefSet.getContactDictionary();
    engine.setContactStatusDictionary(dictionary);
    // The same withId flag is given to both getColumnNames and setWithId, so the headers and the
    // row data are built under one setting.
    final String[] colnms = engine.getColumnNames(withId);
    engine.setWithId(withId);
    result = engine.exec(con, entst);
    result = engine.insertEntryCountColumnValue(result);
    String[] addcolnms = engine.insertEntryCountColumnName(colnms);
    ui.setTableContents(result, addcolnms);
  }
}
