/*
 * Checks comments for user-entered accessions and shows the result as a table. act normalizes the
 * accession parameter and sets up a CheckCommentEngine with the schema, a UI logger and the shared
 * permission dictionary. It then decides whether to include the cm_id column. Column names are
 * fetched under that choice before exec runs. Rows and header both get an entry-count column
 * before display.
 */
package dalbelio.function.checkcomment;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.comment.CheckCommentEngine;

public class CheckCommentFunction extends Function {

  public static final String SIGNITURE = "CheckCommentFunction";

  public CheckCommentFunction(UIFacade ui){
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
    ParamSet params = getParams();

    String[] ac = AccTools.normalize(params.getParamValue(CheckCommentParamDefSet.ACCESSIONS));
    List<String> acc = Arrays.asList(ac);

    Object[][] results = null;
    Object trid = null;
    CheckCommentEngine exe = new CheckCommentEngine();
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
    // The dictionary comes from the static field in CheckCommentParamDefSet; if
    // setCommentDictionary was never called, the engine receives null.
    exe.setCommentPermissionDictionary(CheckCommentParamDefSet.getCommentDictionary());
    boolean withCmid = true;
    // Only presence matters: any non-null value for the option drops cm_id, and leaving it unset
    // keeps it.
    if(params.getParamValue(CheckCommentParamDefSet.WITHOUTCMID) != null){
      withCmid = false;
    }
    // The same flag goes to getColumnNames and setWithCmid, so header and rows are built under one
    // setting.
    String[] columnNames = exe.getColumnNames(withCmid);
    exe.setWithCmid(withCmid);
    results = exe.exec(con, acc);
    results = exe.insertEntryCountColumnValue(results);
    columnNames = exe.insertEntryCountColumnName(columnNames);
    ui.setTableContents(results, columnNames);
  }
}
