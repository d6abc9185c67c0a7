/*
 * Runs a confirmed set-id update over a list of accessions, then shows the resulting state as a
 * table. act asks for confirmation and reads the connection and schema from the UI's SQL
 * processor. It normalizes the Accessions parameter into a list and passes that list, with the Set
 * Id parameter, to UpdateSetidEngine. Only when that engine returns 0 does a CheckSetidEngine run
 * over the same list; its rows, widened with an entry-count column, replace the UI table. Both
 * engines report through loggers that append to the UI text area.
 */
package dalbelio.function.updsetid;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.setid.CheckSetidEngine;
import dalbelio.util.setid.UpdateSetidEngine;

public class UpdateSetidFunction
    extends Function
{
    public static final String SIGNITURE = "UpdateSetIdFunction";

    public UpdateSetidFunction(final UIFacade ui)
    {
        super(ui);
    }

    protected void act() throws Exception
    {
        int n = JOptionPane.showConfirmDialog(null,
                                              "Really execute this UpdateSetIdFunction ?",
                                              "Confirm Dialog",
                                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Any answer other than Yes, including closing the dialog, returns before the database is
        // touched.
        if(n != JOptionPane.YES_OPTION) return;
        final UIFacade ui = getUI();
        SqlProcessor sqlprc = ui.getProcessor();
        Connection conn = sqlprc.getConnection();
        String connectedUser = sqlprc.getConnectedUser();
        String schema = sqlprc.getConnectedSchema();
        ParamSet paramset = getParams();

        String accs = paramset.getParamValue("Accessions");
        String[] anArray = AccTools.normalize(accs);
        // The list is fixed-size and backed by the normalized array, and the same list feeds both
        // the update and the check.
        List<String> accList = java.util.Arrays.asList(anArray);

        UpdateSetidEngine engine = new UpdateSetidEngine();

        engine.setSchema(schema);

        engine.setSetid(paramset.getParamValue("Set Id"));

        // Timestamped messages are dropped. Plain messages and errors go to the UI text, with
        // errors written as "ERROR(code N): text".
        engine.setLogger(new EngineBase.Logger()
            {
                public void throwMessageWithTime(String s)
                {}
                public void throwMessage(String s)
                {
                    ui.addTextContents(s+"\n");
                }
                public void throwError(String s, int code)
                {
                    ui.addTextContents("ERROR(code "+code+"): "+s+"\n");
                }
            });

        int result = engine.exec(conn, accList);
        // A non-zero result skips the check, so this call sets the table only after a successful
        // update.
        if(result != 0) return;

        Object[][] data = null;
        Object[][] rslt = (Object[][])null;
        {
            CheckSetidEngine ce = new CheckSetidEngine();
            ce.setSchema(schema);
            ce.setLogger(new EngineBase.Logger()
                {
                    public void throwMessageWithTime(String s)
                    {}
                    public void throwMessage(String s)
                    {
                        ui.addTextContents(s+"\n");
                    }
                    public void throwError(String s, int code)
                    {
                        ui.addTextContents("ERROR(code "+code+"): "+s+"\n");
                    }
                });
            String[] cols = ce.getColumnNames();

            Object[][] rows = ce.exec(conn, accList);
            rslt = ce.insertEntryCountColumnValue(rows);
            cols = ce.insertEntryCountColumnName(cols);

            ui.setTableContents(rslt, cols);
        }
    }

    public Object getSigniture()
    {
        return SIGNITURE;
    }
}
