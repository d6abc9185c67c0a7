/*
 * Runs UpdateWorkingFlag with a limit date over a list of accessions after confirmation, then
 * shows their checked state. act normalizes the Accessions parameter into a list and hands it,
 * with the schema and the limit-date string, to UpdateWorkingFlag. Only if that returns 0 does it
 * run CheckWorkingFlag on the same list. The check rows, with an entry-count column added to both
 * rows and column names, replace the UI table contents.
 */
package dalbelio.function.updworkingflag;

import java.sql.Connection;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.workingflag.CheckWorkingFlag;
import dalbelio.util.workingflag.UpdateWorkingFlag;

public class UpdateWorkingFlagFunction
        extends Function {
    public static final String SIGNITURE = "UpdateWorkingFlagFunction";

    public Object getSigniture() {
        return SIGNITURE;
    }

    public UpdateWorkingFlagFunction(final UIFacade ui) {
        super(ui);
    }

    protected void act() throws Exception {
        int n = JOptionPane.showConfirmDialog(null,
                "Really execute this UpdateWorkingFlagFunction ?",
                "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Anything but Yes, closing the dialog included, returns without touching the database.
        if (n != JOptionPane.YES_OPTION)
            return;
        final UIFacade ui = getUI();
        SqlProcessor sqlprc = ui.getProcessor();
        Connection conn = sqlprc.getConnection();
        String connectedUser = sqlprc.getConnectedUser();
        String schema = sqlprc.getConnectedSchema();
        ParamSet paramset = getParams();

        String accs = paramset.getParamValue("Accessions");
        String[] anArray = ddbj.util.AccTools.normalize(accs);
        List<String> accList = java.util.Arrays.asList(anArray);

        UpdateWorkingFlag engine = new UpdateWorkingFlag();

        engine.setSchema(schema);

        // The date string is passed as entered, with no parsing here. The lookup key must match
        // the parameter's label exactly.
        engine.setLimitDate(paramset.getParamValue("Limit Date (YYYY-MM-DD)"));

        // Timestamped messages are discarded. Others are appended to the UI text with a trailing
        // newline, and errors are prefixed with their code.
        engine.setLogger(new EngineBase.Logger() {
            public void throwMessageWithTime(String s) {
            }

            public void throwMessage(String s) {
                ui.addTextContents(s + "\n");
            }

            public void throwError(String s, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + s + "\n");
            }
        });

        int result = engine.exec(conn, accList);
        // A non-zero code skips the check, so the table changes only after a successful update.
        if (result != 0) return;

        Object[][] data = null;
        Object[][] rslt = (Object[][]) null;
        {
            CheckWorkingFlag ce = new CheckWorkingFlag();
            ce.setSchema(schema);
            ce.setLogger(new EngineBase.Logger() {
                public void throwMessageWithTime(String s) {
                }

                public void throwMessage(String s) {
                    ui.addTextContents(s + "\n");
                }

                public void throwError(String s, int code) {
                    ui.addTextContents("ERROR(code " + code + "): " + s + "\n");
                }
            });
            String[] cols = ce.getColumnNames();

            Object[][] rows = ce.exec(conn, accList);
            rslt = ce.insertEntryCountColumnValue(rows);
            cols = ce.insertEntryCountColumnName(cols);

            ui.setTableContents(rslt, cols);
        }
    }
}
