/*
 * Runs the caution-note check for user-entered accessions and shows the outcome as a table. act
 * takes the connection and schema from the UI's processor, normalizes the accession parameter, and
 * gives a CheckCautionNote engine the schema and a logger that writes to the UI text area. It then
 * executes the engine and adds an entry-count column to both rows and header before handing them
 * to the UI.
 */
package dalbelio.function.checkcautionnote;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.cautionnote.CheckCautionNote;

public class CheckCautionNoteFunction extends Function {

    public static final String SIGNITURE = "CheckCautionNoteFunction";

    public CheckCautionNoteFunction(UIFacade ui) {
        super(ui);
    }

    @Override
    public Object getSigniture() {
        return SIGNITURE;
    }

    @Override
    protected void act() throws Exception {
        UIFacade ui = getUI();
        SqlProcessor prc = ui.getProcessor();
        Connection con = prc.getConnection();
        String schema = prc.getConnectedSchema();

        // AccTools.normalize turns the raw parameter value into an array of accessions;
        // Arrays.asList wraps that array as a fixed-size list.
        String[] ac = AccTools.normalize(getParams().getParamValue(
            CheckCautionNoteParamDefSet.ACCESSIONS));
        List<String> acc = Arrays.asList(ac);

        Object[][] results = null;
        CheckCautionNote exe = new CheckCautionNote();
        exe.setSchema(schema);
        exe.setLogger(new EngineBase.Logger() {
            // Timed messages are dropped; only plain messages and errors reach the UI.
            public void throwMessageWithTime(String msg) {
            }
            public void throwMessage(String msg) {
                ui.addTextContents(msg + "\n");
            }
            /**
             * エラーを通知します。
             * @param msg エラーメッセージ
             * @param code エラーコード
             */
            public void throwError(String msg, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + msg + "\n");
            }
        });
        results = exe.exec(con, acc);
        // Rows and column names both get the entry-count insertion, so the table header keeps the
        // same width as each row.
        results = exe.insertEntryCountColumnValue(results);
        String[] columnNames = exe.getColumnNames();
        columnNames = exe.insertEntryCountColumnName(columnNames);
        ui.setTableContents(results, columnNames);
    }
}
