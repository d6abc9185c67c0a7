/*
 * Asks for a yes/no confirmation, replaces keyword dk_id links for a list of accessions, and then
 * shows the resulting keyword state as a table. act() configures an UpdateKeywordEngine with the
 * connection schema, a target matched by either t_order or dk_id, and the new dk_id, and then runs
 * it. Only when it returns status 0 does a CheckKeywordEngine query the same accessions on the
 * same Connection. Both engines log to the UI text area, and timestamped messages are discarded.
 */
package dalbelio.function.updkeyword;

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
import dalbelio.util.keyword.CheckKeywordEngine;
import dalbelio.util.keyword.UpdateKeywordEngine;

public class UpdateKeywordFunction extends Function {
    public static final String SIGNITURE = "UpdateKeywordFunction";
    @Override
    public Object getSigniture() { return SIGNITURE; }
    public UpdateKeywordFunction(UIFacade ui) {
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
        // Any answer other than Yes ends the call before the database is touched.
        if ( ret != JOptionPane.YES_OPTION ) {
            return;
        }
        UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        processor.getConnectedUser();
        String connectionSchema = processor.getConnectedSchema();
        ParamSet paramset = getParams();

        UpdateKeywordEngine updeng = new UpdateKeywordEngine();
        updeng.setSchema(connectionSchema);
        // One normalized accession list drives both the update and the check that follows.
        List<String> accs = Arrays.asList(
            AccTools.normalize(paramset.getParamValue(UpdateKeywordParamDefSet.ACCESSIONS))
        );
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

        //select exec mode: 1 = by t_order, 2 = by dk_id
        String dblv = paramset.getParamValue(UpdateKeywordParamDefSet.KEY);
        // The t_order option counts as chosen when its value is non-null. Its value must fit a
        // short, so "5" works, while "40000" prints the code 12 message and stops. Otherwise the
        // same text is read as a long dk_id for mode 2.
        if(paramset.getParamValue(UpdateKeywordParamDefSet.BYTORDER) != null){
            updeng.setMode(1);
            //validate torder
            try{
                updeng.setTorder(Short.parseShort(dblv));
            }catch(NumberFormatException e){
                ui.addTextContents("ERROR(code " + 12 + "): " + "Invalid t_order value" + "\n");
                return ;
            }
        }else{
            updeng.setMode(2);
            updeng.setTargetDkid(Long.parseLong(dblv));
        }
        //set new dkid
        updeng.setNewDkid(Long.parseLong(paramset.getParamValue(UpdateKeywordParamDefSet.NEWDKID)));
        // A non-zero status leaves the logged errors in place and skips the refreshed table.
        int status = updeng.exec(con,accs);
        if(status != 0) return;

        Object[][] result = null;
        String[] columnnames = null;

        CheckKeywordEngine chkeng = new CheckKeywordEngine();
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

        // withPrId here controls the dk_id column and is set from the literal key "without dk_id".
        // It is passed to both getColumnNames and setWithDkid so the headers match the columns of
        // the fetched rows.
        boolean withPrId = true;
        if(paramset.getParamValue("without dk_id") != null){
            withPrId = false;
        }
        String[] headers  = chkeng.getColumnNames(withPrId);
        chkeng.setWithDkid(withPrId);
        //fetch result rows
        Object[][] rowBasedResult   = chkeng.exec(con,accs);
        //add entryCount column
        result = chkeng.insertEntryCountColumnValue(rowBasedResult);
        //add "entryCount" column name
        columnnames = chkeng.insertEntryCountColumnName(headers);
        // An entryCount column is added to both the rows and the headers before display, so they
        // stay aligned.
        ui.setTableContents(result,columnnames);
    }
}
