/*
 * Inserts a subcon row for a list of accessions and then shows a check of the result. act confirms
 * with the user and reads the accessions, the new sp_id and the t_order position. It configures
 * InsertSubconEngine with the schema, the id and the position, and runs it on the current
 * connection. Only when that returns 0 does CheckSubconEngine run over the same accessions and
 * connection. Its rows, with an entry count added by the engine's helpers, go to the UI table.
 * Both engines log to the UI text area.
 */
package dalbelio.function.inssubcon;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.subcon.CheckSubconEngine;
import dalbelio.util.subcon.InsertSubconEngine;

public class InsertSubconFunction extends Function {
    final static public String SIGNITURE
                                    = "InsertSubconFunction";
    public Object getSigniture() {
        return SIGNITURE;
    }

    public InsertSubconFunction(UIFacade ui) {
        super(ui);
    }

    protected void act() throws Exception {
        // Any answer but Yes, including closing the dialog, returns before parameters are read or
        // the database is touched.
        if (javax.swing.JOptionPane.showConfirmDialog(
                null, "Really execute this InsertSubconFunction ?",
                "Confirm Dialog",
                javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE)
                != javax.swing.JOptionPane.YES_OPTION) return;
                // ui must be final because the anonymous Logger classes below call
                // ui.addTextContents.
                final UIFacade ui = getUI();// 後でaddTextContentsのinnerclass問題をloggerに渡すため
                dalbelio.sql.SqlProcessor sqlProcessor = ui.getProcessor();
                java.sql.Connection con = sqlProcessor.getConnection();
                String user = sqlProcessor.getConnectedUser();
                String namesp = sqlProcessor.getConnectedSchema();
                ParamSet ps = getParams();
                ///////Accessions......
                java.util.List accs = java.util.Arrays.asList(
                    ddbj.util.AccTools.normalize(                     // array to list
                    ps.getParamValue(InsertSubconParamDefSet.ACCESSIONS)));       // normalize, then convert to list
                // Both values arrive as strings and are parsed just below.
                String newSpIdStr = ps.getParamValue
                    (InsertSubconParamDefSet.NEWSPID);
                String torderPosStr = ps.getParamValue
                    (InsertSubconParamDefSet.TORDERPOS);
                // set param
                long newSpid    = Long.parseLong(newSpIdStr);
                // parseShort accepts only -32768 to 32767, so "40000" throws
                // NumberFormatException, as does a non-numeric sp_id on the line before; either
                // error leaves act before the engine exists.
                short torderPos = Short.parseShort(torderPosStr);
                // engine型
                InsertSubconEngine ise = new InsertSubconEngine();
                ise.setSchema(namesp);
                ise.setNewSpid(newSpid);
                ise.setTorder(torderPos);
                // throwMessageWithTime drops its message; an error with code 2 and message "dup"
                // is shown as "ERROR(code 2): dup". A non-zero result from the exec call after
                // this ends act without any check.
                ise.setLogger(new EngineBase.Logger() {                                // logger
                    public void throwMessageWithTime(String message) {
                    }
                    public void throwMessage(String message) {
                        ui.addTextContents(message + "\n");          // メッセージ＋改行
                    }
                    public void throwError(String message, int code) {
                        ui.addTextContents("ERROR(code " + code + "): " +   // メッセージ＋コード
                                            message + "\n");                // メッセージ＋改行
                    }
                });
                // exec
                if (ise.exec(con, accs) != 0) return; //insert accs&spid
                    // columnvalues,columnName 取得
                     Object[][] columnvalues = null;
                    Object[] accession = null;
                    // checkengine
                    CheckSubconEngine cse = new CheckSubconEngine();
                    // Reached only when the insert returned 0; it uses the same schema as the
                    // insert.
                    cse.setSchema(namesp);
                    cse.setLogger(new EngineBase.Logger() {                        // logger
                        public void throwMessageWithTime(String message) {
                        }
                        public void throwMessage(String message) {
                            ui.addTextContents(message + "\n"); // メッセージ＋改行
                        }
                        public void throwError(String message, int code) {
                            ui.addTextContents("ERROR(code " + code + "): " +   // メッセージ＋コード
                                                message + "\n");                // メッセージ＋改行
                        }
                    });
                    boolean withSpid = true;
                    // The sp_id column is dropped only when the parameter set holds a non-null
                    // value under "without sp_id".
                    if (ps.getParamValue("without sp_id") != null) {
                        withSpid = false;
                    }
                    // The flag is set before getColumnNames(), which takes no flag argument here,
                    // unlike the keyword and reference checks.
                    cse.setWithSpid(withSpid);
                    String[] columnname = cse.getColumnNames();
                    // The check reads the same accession list and connection the insert just used.
                    columnvalues = cse.exec(con, accs);         //check
                    ui.setTableContents // show check result in table
                        (cse.insertEntryCountColumnValue(columnvalues),
                         cse.insertEntryCountColumnName(columnname));
    }
}
