/*
 * Applies a new sp_id through UpdateSubconEngine to a list of accessions after user confirmation,
 * then displays the checked result. act normalizes the Accessions parameter and configures the
 * engine with the schema, a mode, the key value and the new sp_id before running it. Mode 1 reads
 * the key value as a t_order, and mode 2 reads it as a target sp_id. The mode depends on whether
 * the t_order option has a value. A zero result from the update triggers CheckSubconEngine over
 * the same accessions, and its rows, with an added entry-count column, fill the UI table.
 */
package dalbelio.function.updsubcon;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.subcon.CheckSubconEngine;
import dalbelio.util.subcon.UpdateSubconEngine;

public class UpdateSubconFunction
    extends Function
{
    public static final String SIGNITURE = "UpdateSubconFunction";

    public Object getSigniture()
    {
        return SIGNITURE;
    }

    public UpdateSubconFunction(final UIFacade ui)
    {
        super(ui);
    }

    protected void act() throws Exception
    {
        int n = JOptionPane.showConfirmDialog(null,
                                              "Really execute this UpdateSubconFunction ?",
                                              "Confirm Dialog",
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
        // Cancelling or closing the dialog returns here with nothing changed.
        if(n != JOptionPane.YES_OPTION)
        {
            return;
        }

        final UIFacade ui = getUI();
        SqlProcessor sqlprc = ui.getProcessor();
        Connection conn = sqlprc.getConnection();
        String connectedUser = sqlprc.getConnectedUser();
        String schema = sqlprc.getConnectedSchema();
        ParamSet paramset = getParams();

        UpdateSubconEngine engine = new UpdateSubconEngine();

        engine.setSchema(schema);

        String accs = paramset.getParamValue("Accessions");
        String anArray[] = AccTools.normalize(accs);
        List<String> accList = java.util.Arrays.asList(anArray);

        // Only plain messages and errors reach the UI text; timestamped messages are discarded.
        engine.setLogger(new EngineBase.Logger()
            {
                public void throwMessageWithTime(String s) {}
                public void throwMessage(String s)
                {
                    ui.addTextContents(s+"\n");
                }
                public void throwError(String s, int code)
                {
                    ui.addTextContents("ERROR(code "+code+"): "+s+"\n");
                }
            });

        String valueStr = paramset.getParamValue(UpdateSubconParamDefSet.KEY);

        // The t_order option is selected by default in the parameter definitions. When it carries
        // no value, the sp_id branch runs instead.
        if(paramset.getParamValue(UpdateSubconParamDefSet.BYTORDER) != null)
        {
            // mode 1: select the target by t_order
            engine.setMode(1);
            // Short.parseShort rejects values outside -32768..32767, so "40000" reports code 12
            // and stops before the engine runs.
            try
            {
                engine.setTorder(Short.parseShort(valueStr));
            }
            catch(NumberFormatException ex)
            {
                ui.addTextContents("ERROR(code "+12+"): Invalid t_order value\n");
                return;
            }
        }
        else
        {
            // mode 2: select the target by sp_id
            engine.setMode(2);
            // Here, and for the new sp_id below, a non-numeric value raises NumberFormatException
            // out of act before the engine runs.
            engine.setTargetSpid(Long.parseLong(valueStr));
        }

        engine.setNewSpid(Long.parseLong(paramset.getParamValue(UpdateSubconParamDefSet.NEWSPID)));

        int result = engine.exec(conn, accList);
        // A non-zero result ends act before the check, so the table is set only after a successful
        // update.
        if(result != 0) return;

        Object[][] data = null;
        Object[][] rslt = (Object[][])null;
        {
            CheckSubconEngine ce = new CheckSubconEngine();
            ce.setSchema(schema);
            ce.setLogger(new EngineBase.Logger()
                {
                    public void throwMessageWithTime(String s) {}
                    public void throwMessage(String s)
                    {
                        ui.addTextContents(s+"\n");
                    }
                    public void throwError(String s, int code)
                    {
                        ui.addTextContents("ERROR(code "+code+"): "+s+"\n");
                    }
                });

            // The sp_id column is shown unless a value is present under "without sp_id".
            boolean withSpid = true;
            if(paramset.getParamValue("without sp_id") != null)
            {
                withSpid = false;
            }
            ce.setWithSpid(withSpid);

            String[] cols = ce.getColumnNames();
            Object[][] rows = ce.exec(conn, accList);
            rslt = ce.insertEntryCountColumnValue(rows);
            cols = ce.insertEntryCountColumnName(cols);

            ui.setTableContents(rslt, cols);
        }
    }
}
