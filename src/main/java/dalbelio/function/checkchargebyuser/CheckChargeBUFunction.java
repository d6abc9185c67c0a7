/*
 * Shows charge information for the database user of the current connection, with no user input.
 * act takes the connection, schema and connected user from the UI's processor, runs a
 * CheckChargeBUEngine configured with the schema and a UI logger, and passes the rows and names,
 * each with an entry-count column added, to the UI table.
 */
package dalbelio.function.checkchargebyuser;

import java.sql.Connection;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.charge.CheckChargeBUEngine;

public class CheckChargeBUFunction extends Function {

  public static final String SIGNITURE = "CheckChargeBUFunction";
  
  public CheckChargeBUFunction(UIFacade ui){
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
    // The user filter comes from the session, not from a parameter.
    String user = prc.getConnectedUser();

    Object[][] results = null;
    CheckChargeBUEngine exe = new CheckChargeBUEngine();
    exe.setSchema(schema);
    exe.setLogger(new EngineBase.Logger(){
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
    // Unlike the accession checks, the engine gets the user name instead of an accession list.
    results = exe.exec(con, user);
    results = exe.insertEntryCountColumnValue(results);
    String[] columnNames = exe.getColumnNames();
    columnNames = exe.insertEntryCountColumnName(columnNames);
    ui.setTableContents(results, columnNames);
  }
}
