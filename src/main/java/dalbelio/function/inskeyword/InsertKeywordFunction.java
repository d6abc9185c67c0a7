/*
 * Inserts a keyword row for a list of accessions and then shows a check of the result. act asks
 * for confirmation and reads the accessions, the new dk_id and the t_order position from the
 * parameter set. It runs InsertKeywordEngine on the current connection and schema. Only when that
 * returns 0 does it run CheckKeywordEngine over the same accessions and put the rows in the UI
 * table. Both engines report through loggers that append to the UI text area.
 */
package dalbelio.function.inskeyword;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.keyword.CheckKeywordEngine;
import dalbelio.util.keyword.InsertKeywordEngine;

public class InsertKeywordFunction extends Function {
    final static public String SIGNITURE
                                   = "InsertKeywordFunction";
    public Object getSigniture() {
        return SIGNITURE;
    }

    public InsertKeywordFunction(UIFacade ui) {
        super(ui);
    }

    protected void act() throws Exception {
        // Any answer but Yes, including closing the dialog, returns before any parameter is read
        // or any database work is done.
        if (javax.swing.JOptionPane.showConfirmDialog(
                null, "Really execute this InsertKeywordFunction ?",
                "Confirm Dialog",
                javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE)
                  != javax.swing.JOptionPane.YES_OPTION) { return; }
    // ui is final so the anonymous Logger classes below can capture it.
    final UIFacade ui = getUI();
    dalbelio.sql.SqlProcessor sqlProcessor = ui.getProcessor();
    java.sql.Connection con = sqlProcessor.getConnection();
    String user = sqlProcessor.getConnectedUser();
    String namesp = sqlProcessor.getConnectedSchema();
    ParamSet ps = getParams();
   // get Accessions
    java.util.List accs = java.util.Arrays.asList(
        ddbj.util.AccTools.normalize(
        ps.getParamValue(InsertKeywordParamDefSet.ACCESSIONS)));// normalize, then convert to list
    // get param
   String newDkIdStr = ps.getParamValue
        (InsertKeywordParamDefSet.NEWDKID);
    String torderPosStr = ps.getParamValue
        (InsertKeywordParamDefSet.TORDERPOS);
    // set param
    long newDkid     = Long.parseLong(newDkIdStr);
    // parseShort accepts only -32768 to 32767, so a position of "40000" throws
    // NumberFormatException, as does a non-numeric dk_id above it; act declares Exception, so
    // either error leaves act before an engine is built.
    short torderPos  = Short.parseShort(torderPosStr);
    // insert Engine
    InsertKeywordEngine ike = new InsertKeywordEngine();
    ike.setSchema(namesp);
    ike.setNewDkid(newDkid);
    ike.setTorder(torderPos);
    // throwMessageWithTime drops its message; an error with code 3 and message "no entry" appears
    // as "ERROR(code 3): no entry".
    ike.setLogger (new EngineBase.Logger() {
        public void throwMessage(String message) {
            ui.addTextContents(message + "\n");
        }
        public void throwMessageWithTime(String message) {
        }
        public void throwError(String message, int code) {
            ui.addTextContents("ERROR(code " + code + "): " +   // メッセージ＋コード
                                message + "\n");                // メッセージ＋改行
        }
    });
    // A non-zero result ends act here, so the check table appears only after an insert that
    // returned 0.
    if (ike.exec(con, accs) != 0) return;          //insert
    // columnvalues,columnName 取得
    Object[][] columnvalues = null;
    Object[] accession = null;
    // check Engine
    CheckKeywordEngine cke = new CheckKeywordEngine();
    cke.setSchema(namesp);
    cke.setLogger (new EngineBase.Logger() {                 // logger
        public void throwMessage(String message) {
            ui.addTextContents(message + "\n");   //  メッセージ＋改行
        }
        public void throwMessageWithTime(String message) {
        }
        public void throwError(String message, int code) {
            ui.addTextContents("ERROR(code " + code + "): " + // メッセージ＋コード
                                message + "\n");              // メッセージ＋改行
        }
    });
    boolean withDkId = true;
    // The dk_id column is dropped only when the parameter set holds a non-null value under
    // "without dk_id".
    if (ps.getParamValue("without dk_id") != null)
                withDkId = false;
    String[] columnname = cke.getColumnNames(withDkId);
    cke.setWithDkid(withDkId);
    // The check reads the same accession list and connection the insert just used.
    columnvalues = cke.exec(con, accs);         //check inserted entries
    ui.setTableContents // show check result in table
        (cke.insertEntryCountColumnValue(columnvalues),
         cke.insertEntryCountColumnName(columnname));
    }
}
