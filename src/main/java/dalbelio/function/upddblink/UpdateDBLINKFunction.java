/*
 * Asks for a yes/no confirmation, rewrites DBLINK entries for a list of accessions, and then shows
 * their resulting DBLINK state as a table. act() reads the ParamSet and configures an
 * UpdateDBLINKEngine with the connection schema, a target chosen by either t_order or pr_id, and
 * the new pr_id, then runs it. Only when the engine returns status 0 does a CheckDBLINKEngine
 * re-read the same accessions on the same Connection. Both engines report through loggers that
 * append lines to the UI text area and discard timestamped messages.
 */
package dalbelio.function.upddblink;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.checkdblink.CheckDBLINKParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.dblink.CheckDBLINKEngine;
import dalbelio.util.dblink.UpdateDBLINKEngine;

public class UpdateDBLINKFunction extends Function {
    /**
     * Returned by getSigniture and inserted into the confirmation prompt text.
     */
    public static final String SIGNITURE = "UpdateDBLINKFunction";
    @Override
    public Object getSigniture() { return SIGNITURE; }
    public UpdateDBLINKFunction(UIFacade ui) {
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
        // Any answer other than Yes, including closing the dialog, ends the call before the
        // database is touched.
        if ( ret != JOptionPane.YES_OPTION ) {
            return;
        }
        UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        processor.getConnectedUser();
        String connectionSchema = processor.getConnectedSchema();
        ParamSet paramset = getParams();

        UpdateDBLINKEngine updeng = new UpdateDBLINKEngine();
        updeng.setSchema(connectionSchema);
        // The accession text is normalized by AccTools and wrapped as a list, and this one list
        // feeds both the update and the follow-up check, so the table covers exactly the
        // accessions that were updated.
        List<String> accs = Arrays.asList(
            AccTools.normalize(paramset.getParamValue(UpdateDBLINKParamDefSet.ACCESSIONS))
        );

        // Plain messages and errors become text-area lines, and errors are prefixed with their
        // numeric code.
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

        //select exec mode: 1 = by t_order, 2 = by pr_id
        String dblv = paramset.getParamValue(UpdateDBLINKParamDefSet.DBLVALUE);
        // The by-t_order option counts as chosen when it has any non-null value; otherwise mode 2
        // is used. In mode 1 the value is parsed as a short, so "3" gives t_order 3, while "70000"
        // or "abc" prints the code 12 message and stops before the update. In mode 2 the same text
        // is parsed as a long pr_id.
        if(paramset.getParamValue(UpdateDBLINKParamDefSet.BYTORDER) != null){
            updeng.setMode(1);
            //validate torder
            try{
                updeng.setTorder(Short.parseShort(dblv));
            }catch(NumberFormatException e){
                ui.addTextContents("ERROR(code " + 12 + "): " + "Invalid t_order value" + "\n");
                return;
            }
        }else{
            updeng.setMode(2);
            updeng.setTargetPrid(Long.parseLong(dblv));
        }
        //set new prid
        updeng.setNewPrid(Long.parseLong(paramset.getParamValue(UpdateDBLINKParamDefSet.NEWPRID)));
        // A non-zero status returns here, which leaves the engine's logged errors in the text area
        // and skips the refreshed table.
        int status = updeng.exec(con,accs);
        if(status != 0) return;


        Object[][] result = null;
        String[] columnnames = null;

        CheckDBLINKEngine chkeng = new CheckDBLINKEngine();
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
        // The check engine gets the status dictionary defined by the Check DBLINK function, so its
        // output matches that function's display.
        chkeng.setDBLINKStatusDictionary(CheckDBLINKParamDefSet.getDBLINKDictionary());


        // The literal key "without pr_id" decides whether the pr_id column is shown; when that key
        // has no value the column stays. The same flag goes to getColumnNames and setWithPrid so
        // the headers line up with the row columns.
        boolean withPrId = true;
        if(paramset.getParamValue("without pr_id") != null){
            withPrId = false;
        }
        String[] headers  = chkeng.getColumnNames(withPrId);
        chkeng.setWithPrid(withPrId);
        //fetch result rows
        Object[][] rowBasedResult   = chkeng.exec(con,accs);
        //add entryCount column
        result = chkeng.insertEntryCountColumnValue(rowBasedResult);
        //add "entryCount" column name
        columnnames = chkeng.insertEntryCountColumnName(headers);
        // Both the rows and the header names have the entryCount column added before display, so
        // the column counts stay equal.
        ui.setTableContents(result,columnnames);
    }
}
