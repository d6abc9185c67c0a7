/*
 * Inserts a reference row for a list of accessions and then shows a check of the result. act
 * confirms with the user, reads the accessions, the new rf_id and the t_order position, and runs
 * InsertReferenceEngine on the current connection and schema. When that returns 0 it runs
 * CheckReferenceEngine over the same accessions and fills the UI table. The check engine is given
 * the reference status and publication type dictionaries from CheckReferenceParamDefSet. Both
 * engines log to the UI text area.
 */
package dalbelio.function.insreference;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.reference.CheckReferenceEngine;
import dalbelio.util.reference.InsertReferenceEngine;

public class InsertReferenceFunction extends Function {
    final static public String SIGNITURE
                                = "InsertReferenceFunction";
    public Object getSigniture() {
        return SIGNITURE;
    }

    public InsertReferenceFunction(UIFacade ui) {
        super(ui);
    }

    protected void act() throws Exception {
        // Any answer but Yes, including closing the dialog, ends act with no parameter read and no
        // database work.
        if (javax.swing.JOptionPane.showConfirmDialog(
                null, "Really execute this InsertReferenceFunction ?",
                "Confirm Dialog",
                javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE)
                    != javax.swing.JOptionPane.YES_OPTION) {
            return;
        }
        // Declared final so the anonymous loggers can capture it.
        final UIFacade ui = getUI();
        dalbelio.sql.SqlProcessor sqlProcessor = ui.getProcessor();
        java.sql.Connection con = sqlProcessor.getConnection();
        String user = sqlProcessor.getConnectedUser();
        String namesp = sqlProcessor.getConnectedSchema();
        ParamSet ps = getParams();
        // get Accessions
        java.util.List accs = java.util.Arrays.asList(
            ddbj.util.AccTools.normalize(                   // array to list
                 ps.getParamValue(InsertReferenceParamDefSet.ACCESSIONS)));
        // The rf_id and position stay strings until the engine is configured below.
        String newRfid = ps.getParamValue
                    (InsertReferenceParamDefSet.NEWRFID);
        String corderPos = ps.getParamValue
                    (InsertReferenceParamDefSet.TORDERPOS);
        // Engine
        InsertReferenceEngine ire = new InsertReferenceEngine();
        ire.setSchema(namesp);
        // Messages and errors are appended with a newline, errors prefixed as "ERROR(code 5): ..."
        // for code 5; timed messages are dropped.
        ire.setLogger(new EngineBase.Logger () {
                    public void throwMessageWithTime(String message) {
                    }
                    public void throwMessage(String message) {
                        ui.addTextContents(message + "\n");
                    }
                    public void throwError(String message, int code) {
                        ui.addTextContents("ERROR(code " + code +"): " +
                                            message + "\n");
                    }
            });
        // 入力された値をセットする
        ire.SetNewRfId(Long.parseLong(newRfid));
        // Both values are parsed after the engine is built but before exec. A non-numeric rf_id or
        // a position outside -32768..32767 throws NumberFormatException out of act, so exec is
        // never reached.
        ire.setTorder(Short.parseShort(corderPos));
        // A non-zero result stops here, so the check runs only after an insert that returned 0.
        if (ire.exec(con, accs) != 0) {
            return;
        }
        Object[][] columnvalues = null;
        Object[] accession = null;
        CheckReferenceEngine cre = new CheckReferenceEngine();
        cre.setSchema(namesp);
        cre.setLogger(new EngineBase.Logger() {                                // logger
                    public void throwMessageWithTime(String message) {
                    }
                    public void throwMessage(String message) {
                        ui.addTextContents(message + "\n");         // メッセージ＋改行
                    }
                    public void throwError(String message, int code) {
                        ui.addTextContents("ERROR(code " + code + "): " +   // メッセージ＋コード
                                            message + "\n");                // メッセージ＋改行
                    }
            });
        // Both dictionaries come from static getters of CheckReferenceParamDefSet and are set
        // before exec.
        cre.setReferenceStatusDictionary(
            dalbelio.function.chkreference.CheckReferenceParamDefSet.getReferenceStatusDictionary());
        cre.setDictPubTypeDictionary(
            dalbelio.function.chkreference.CheckReferenceParamDefSet.getDictPubTypeDictionary());
        boolean withId = true;
        // IDs are left out only when the parameter set holds a non-null value under "without ids".
        if (ps.getParamValue("without ids") != null)
                withId = false;
        String[] columnname = cre.getColumnNames(withId);
        cre.setWithId(withId);
        columnvalues = cre.exec(con, accs);
        // The row values and column names both pass through the insertEntryCount helpers before
        // reaching the table.
        ui.setTableContents(
            cre.insertEntryCountColumnValue(columnvalues),
            cre.insertEntryCountColumnName(columnname));
    }
}
