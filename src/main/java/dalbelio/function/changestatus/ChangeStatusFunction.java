/*
 * Sets a new status and hold date on a list of accessions after a yes/no confirmation. act pulls
 * the connection, user and schema from the UIFacade's SqlProcessor, reads the status, hold date
 * and optional detail parameters, configures a ChangeStatus engine and sends its messages and
 * errors to the UI text output. The listener is notified only when the engine returns 0.
 */
package dalbelio.function.changestatus;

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
import dalbelio.util.status.ChangeStatus;

public class ChangeStatusFunction extends Function{

    public static final String SIGNITURE = "ChangeStatusFunction";
    
    @Override
    public Object getSigniture(){
        return SIGNITURE;
    }
    
    public ChangeStatusFunction(UIFacade ui){
        super(ui);
    }
    
    @Override
    protected void act() throws Exception {
        UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        ParamSet ps = this.getParams();

        int confirm = JOptionPane.showConfirmDialog(null, "Really execute this ChangeStatusFunction ?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Declining or closing the dialog returns before anything is read or changed.
        if(confirm!=JOptionPane.YES_OPTION) return;        
        List<String> accs = Arrays.asList(AccTools.normalize(ps.getParamValue(ChangeStatusParamDefSet.ACCESSIONS)));
 
        String user     = processor.getConnectedUser();
        String schema   = processor.getConnectedSchema();
        
        String status   = ps.getParamValue(ChangeStatusParamDefSet.STATUS);
        String holddate = ps.getParamValue(ChangeStatusParamDefSet.HOLDDATE);
        String detail   = ps.getParamValue(ChangeStatusParamDefSet.DETAIL);
        
        
        ChangeStatus engine = new ChangeStatus();
        engine.setUser(user);
        engine.setSchema(schema);
        engine.setStatus(status);
        // The word null in any letter case, such as NULL or Null, clears the hold date by passing
        // a Java null; any other text, such as 2020-01-31, is passed unchanged. holddate must not
        // be null here because toLowerCase is called on it.
        if(holddate.toLowerCase().equals("null")){ engine.setHoldDate(null); }
        else{ engine.setHoldDate(holddate); }
        if(detail!=null&&detail.length()>0){ engine.setDetail(detail); }
        engine.setLogger(new EngineBase.Logger() {
            @Override
            public void throwMessageWithTime(String mes) {
            }

            @Override
            public void throwMessage(String mes) {
                ui.addTextContents(mes + "\n");
            }

            @Override
            public void throwError(String mes, int status) {
                ui.addTextContents("ERROR(code " + status + "): " + mes + "\n");
            }
        });
        // Named status_i because status already holds the requested status text; a nonzero result
        // skips the listener.
        int status_i = engine.exec(con,accs);
        if(status_i!=0){
            return;
        }
        if(getListener()!=null){ getListener().finished(this); }
    }
    
}
