/*
 * Asks for a yes/no confirmation, sets hold_date for a list of accessions, and then shows their
 * current hold dates. act() first has UpdateBase check the accessions' check-in state and stops on
 * any failure. It then runs UpdateHoldDate with the entered date, or with null when the user typed
 * "null", and only on status 0 runs CheckHoldDate over the same accessions to fill the result
 * table. All three engines use the connection's schema, and the two date engines log to the UI
 * text area.
 */
package dalbelio.function.updholddate;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.checkholddate.CheckHoldDateParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.base.UpdateBase;
import dalbelio.util.date.CheckHoldDate;
import dalbelio.util.date.UpdateHoldDate;
import dalbelio.util.err.AlreadyCheckInException;

public class UpdateHoldDateFunction extends Function {
    public static final String SIGNITURE = "UpdateHoldDateFunction";
    @Override
    public Object getSigniture() { return SIGNITURE; }
    public UpdateHoldDateFunction(UIFacade ui) {
        super(ui);
    }
    @Override
    protected void act() throws Exception {
        int ret = JOptionPane.showConfirmDialog(
            null, 
            "Really execute this " + SIGNITURE + " ?",
            "Confirm Dialog",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE
        );
        if ( ret != JOptionPane.YES_OPTION ) {
            return;
        }
        UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        processor.getConnectedUser();
        String connectionSchema = processor.getConnectedSchema();
        ParamSet paramset = getParams();

        // The normalized accession list is shared by the check-in test, the update and the
        // follow-up query.
        List<String> accs = Arrays.asList(
            AccTools.normalize(paramset.getParamValue(UpdateHoldDateParamDefSet.ACCESSIONS))
        );


        UpdateBase chkUpdeng = new UpdateBase();
        chkUpdeng.setSchema(connectionSchema);
        // The check runs before any update, so if an AlreadyCheckInException is thrown the whole
        // batch stops with a code 11 message. Any other exception is shown with its message and
        // also stops the batch.
        try{
            chkUpdeng.checkCheckInByAcc(con,accs);
        }catch(AlreadyCheckInException e){
            ui.addTextContents("ERROR(code " + 11 + "): " + e.getMessage() + "\n");
            return ;
        }catch(Exception e){
            ui.addTextContents("ERROR: " + e.getMessage() + "\n");
            return ;
        }



        UpdateHoldDate updeng = new UpdateHoldDate();
        updeng.setSchema(connectionSchema);
        String holddate = paramset.getParamValue(UpdateHoldDateParamDefSet.HOLDDATE);
        // The comparison ignores case, so "NULL" or "Null" also clear the date; any other text is
        // passed on unchanged.
        if(holddate.toLowerCase().equals("null")){
            updeng.setHoldDate(null);
        }else{
            updeng.setHoldDate(holddate);
        }

        // Timestamped messages are dropped, while plain messages and coded errors are appended to
        // the text area.
        updeng.setLogger(new EngineBase.Logger(){
            public void throwMessageWithTime(String msg) {
            }
            public void throwMessage(String msg) {
                ui.addTextContents(msg + "\n");
            }
            public void throwError(String msg,int code) {
                ui.addTextContents("ERROR(code " + code + "): " + msg + "\n");
            }
        });

        int status = updeng.exec(con,accs);
        // A non-zero status ends here, leaving the logged errors visible and skipping the table.
        if(status != 0) return;

        Object[][] result = null;
        String[] columnnames = null;

        CheckHoldDate chkeng = new CheckHoldDate();
        chkeng.setSchema(connectionSchema);
        chkeng.setLogger(new EngineBase.Logger(){
            public void throwMessageWithTime(String msg) {
            }
            public void throwMessage(String msg) {
                ui.addTextContents(msg + "\n");
            }
            public void throwError(String msg,int code) {
                ui.addTextContents("ERROR(code " + code + "): " + msg + "\n");
            }
        });


        String[] headers  = chkeng.getColumnNames();
        // Headers are taken before rows are fetched, and the manager status dictionary from the
        // Check hold_date function is set before exec, so the rows are rendered the way that
        // function renders them.
        chkeng.setManagerStatusDictionary(CheckHoldDateParamDefSet.getManagerStDictionary());
        //fetch result rows
        Object[][] rowBasedResult   = chkeng.exec(con,accs);
        //add entryCount column
        result = chkeng.insertEntryCountColumnValue(rowBasedResult);
        //add "entryCount" column name
        columnnames = chkeng.insertEntryCountColumnName(headers);
        // An entryCount column is added to both the rows and the headers before they are handed to
        // the table.
        ui.setTableContents(result,columnnames);
    }
}
