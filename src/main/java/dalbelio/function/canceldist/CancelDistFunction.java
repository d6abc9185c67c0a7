/*
 * Runs the distribution-cancel engine on a list of accessions after a yes/no confirmation. act
 * takes the connection, connected user and schema from the UIFacade's SqlProcessor, normalizes the
 * accession parameter, configures a CancelDist engine and routes its messages and errors into the
 * UI text output. The listener is told the function finished only when the engine returns status
 * 0.
 */
package dalbelio.function.canceldist;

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
import dalbelio.util.distribute.CancelDist;

public class CancelDistFunction extends Function{

    public static final String SIGNITURE = "CancelDistFunction";
    
    @Override
    public Object getSigniture(){
        return SIGNITURE;
    }
    
    public CancelDistFunction(UIFacade ui){
        super(ui);
    }
    
    @Override
    protected void act() throws Exception {
        UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        ParamSet ps = this.getParams();

        // Any answer other than Yes, including closing the dialog, returns before the parameters
        // are read or the engine runs.
        int confirm = JOptionPane.showConfirmDialog(null, "Really execute this CancelDistFunction ?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(confirm!=JOptionPane.YES_OPTION) return;        
        List<String> accs = Arrays.asList(AccTools.normalize(ps.getParamValue(CancelDistParamDefSet.ACCESSIONS)));
 
        String user     = processor.getConnectedUser();
        String schema   = processor.getConnectedSchema();
        String detail   = ps.getParamValue(CancelDistParamDefSet.DETAIL);
        

        CancelDist engine = new CancelDist();
        engine.setUser(user);
        engine.setSchema(schema);
        // An absent or empty Detail leaves setDetail uncalled instead of passing an empty string.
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
        int status = engine.exec(con,accs);
        // A nonzero status returns without notifying the listener.
        if(status!=0){
            return;
        }
        if(getListener()!=null){ getListener().finished(this); }
    }
    
}
