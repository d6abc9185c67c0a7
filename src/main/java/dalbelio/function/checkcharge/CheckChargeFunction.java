/*
 * Looks up charge information for user-entered accessions and shows it as a table. act reads the
 * connection and schema from the UI's processor, normalizes the accession parameter into a list,
 * and sets up a CheckChargeEngine with the schema and a logger that writes to the UI. The engine's
 * result rows and column names each get an entry-count column before the UI displays them.
 */
package dalbelio.function.checkcharge;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.charge.CheckChargeEngine;

public class CheckChargeFunction extends Function {

  public static final String SIGNITURE = "CheckChargeFunction";
  
  public CheckChargeFunction(UIFacade ui){
    super(ui);
  }

  public Object getSigniture(){
    return SIGNITURE;
  }
  
  protected void act() throws Exception {
    UIFacade ui = getUI();
    SqlProcessor prc = ui.getProcessor();
    Connection con = prc.getConnection();
    String schema = prc.getConnectedSchema();

    String[] ac = AccTools.normalize(getParams().getParamValue(CheckChargeParamDefSet.ACCESSIONS));
    List<String> acc = Arrays.asList(ac);

    Object[][] results = null;
    CheckChargeEngine exe = new CheckChargeEngine();
    exe.setSchema(schema);
    exe.setLogger(new EngineBase.Logger(){
        // Timed messages are ignored; plain messages and errors are appended to the UI text, one
        // per line.
        public void throwMessageWithTime(String msg){
        }
        public void throwMessage(String msg){
          ui.addTextContents(msg + "\n");
        }
        /**
         * エラーを通知します。
         * @param msg エラーメッセージ
         * @param code エラーコード
         */
        public void throwError(String msg, int code){
          ui.addTextContents("ERROR(code " + code + "): " + msg + "\n");
        }
        });
    results = exe.exec(con, acc);
    // Both insertions are needed together, or the extra count column would not line up with a
    // header.
    results = exe.insertEntryCountColumnValue(results);
    String[] columnNames = exe.getColumnNames();
    columnNames = exe.insertEntryCountColumnName(columnNames);
    ui.setTableContents(results, columnNames);
  }
}
