/*
 * Discharges the entries named by accession, then lists manager records for the connected worker.
 * act asks for confirmation, then takes the connection, user and schema from the UI's SqlProcessor
 * and hands the normalized Accessions list to DisChargeEngine. Only when that engine returns 0
 * does it run CheckChargeBUEngine for the same worker and show its rows, with an added entry-count
 * column, in the UI table. Both engines report through loggers that append to the UI text area.
 */
package dalbelio.function.discharge;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.charge.CheckChargeBUEngine;
import dalbelio.util.charge.DisChargeEngine;

/**
 * DisChargeFunction
 *
 */
public class DisChargeFunction extends Function {
    public static final String SIGNITURE = "DisChargeFunction";

    /**
     * {@inheritDoc}
     */
    public Object getSigniture() {
        return SIGNITURE;
    }

    /**
     * Constructs a DisChargeFunction.
     */
    public DisChargeFunction(UIFacade ui) {
        super(ui);
    }

    /**
     * {@inheritDoc}
     */
    protected void act() throws Exception {
    	  	    	
    	// Any answer other than Yes, including closing the dialog, returns before the database is
    	// touched.
    	if(JOptionPane.showConfirmDialog(null,
                "Really execute this DisChargeFunction ?",
                "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE)
                != JOptionPane.YES_OPTION ) {
    		return;
    	}
    	    	
    	final UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();

        Connection conn = processor.getConnection();
        String worker = processor.getConnectedUser();
        String schema = processor.getConnectedSchema();

        // Get parameters

        ParamSet params = getParams();
        // AccTools.normalize turns the raw Accessions text into an array, and Arrays.asList wraps
        // it as a fixed-size list.
        List accession = Arrays.asList(AccTools.normalize(params.getParamValue("Accessions")));

        // Discharge entries with the discharge engine.
   
        DisChargeEngine engine = new DisChargeEngine();
        engine.setSchema(schema);
        engine.setWorker(worker);
        // Timed messages are dropped; plain messages and errors go to the UI text, and errors
        // carry their phase code.
        engine.setLogger(new EngineBase.Logger() {
            public void throwMessageWithTime(String message) {
            }

            public void throwMessage(String message) {
                ui.addTextContents(message + "\n");
            }

            public void throwError(String message, int phase) {
                ui.addTextContents("ERROR(code " + phase + "): " + message + "\n");
            }
        });

        // A nonzero return means the engine stopped, so no manager records are fetched and the
        // table is left as it was.
        if (engine.execByAccession(conn, accession) != 0) {
            // Aborted
            return;
        }

        // Retrieve updated manager records.
                   
        Object[][] result = null;
        
        CheckChargeBUEngine engine2 = new CheckChargeBUEngine();
        
        engine2.setSchema(schema);
        engine2.setLogger(new EngineBase.Logger() {
            public void throwMessageWithTime(String message) {
            }

            public void throwMessage(String message) {
                ui.addTextContents(message + "\n");
            }

            public void throwError(String message, int phase) {
                ui.addTextContents("ERROR(code " + phase + "): " + message + "\n");
            }
        });
                                
        result = engine2.exec(conn, worker);
        
        // The rows and the column names each get the entry-count column, through matching engine2
        // calls, before they reach the table.
        result = engine2.insertEntryCountColumnValue(result);
        String[] columns = engine2.insertEntryCountColumnName(engine2.getColumnNames());
        ui.setTableContents(result, columns);           
    }
}
