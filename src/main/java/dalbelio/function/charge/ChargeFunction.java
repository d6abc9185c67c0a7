/*
 * Charges a list of accessions, then shows the resulting charge check as a table. After a yes/no
 * confirmation, act runs ChargeEngine by accession with the connected schema, and the connected
 * user as worker. Only when that returns 0 does it run CheckChargeBUEngine for the user, add an
 * entry-count column to both the rows and the column names, and hand them to the UI table. Both
 * engines log to the UI text output through matching loggers.
 */
package dalbelio.function.charge;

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
import dalbelio.util.charge.ChargeEngine;
import dalbelio.util.charge.CheckChargeBUEngine;

public class ChargeFunction extends Function{
    
    public static final String SIGNITURE = "ChargeFunction";
    
    @Override
    public Object getSigniture(){
        return SIGNITURE;
    }
    
    public ChargeFunction(UIFacade ui){
        super(ui);
    }
    
    @Override
    protected void act() throws Exception{
        // Confirmation comes first, so declining touches neither the connection nor the
        // parameters.
        int confirm = JOptionPane.showConfirmDialog(null, "Really execute this ChargeFunction ?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(confirm!=JOptionPane.YES_OPTION) return;   
        
        // Declared final because the anonymous loggers below use it.
        final UIFacade ui = getUI();
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        String user    = processor.getConnectedUser();
        String schema  = processor.getConnectedSchema();
        ParamSet ps = this.getParams();
        List<String> accs = Arrays.asList(AccTools.normalize(ps.getParamValue(ChargeParamDefSet.ACCESSIONS)));
        
        ChargeEngine charge = new ChargeEngine();
        charge.setSchema(schema);
        charge.setWorker(user);
        charge.setLogger(new EngineBase.Logger() {
            @Override
            public void throwMessageWithTime(String mes){
            }

            @Override
            public void throwMessage(String mes){
                ui.addTextContents(mes + "\n");                
            }

            @Override
            public void throwError(String mes, int status){
                ui.addTextContents("ERROR(code " + status + "): " + mes + "\n");
            }
        });
        int status_c = charge.execByAccession(con,accs);
        // A failed charge returns before the check runs, so no table is set.
        if(status_c!=0){
            return;
        }
        
        Object[][] c = null;
        CheckChargeBUEngine check = new CheckChargeBUEngine();
        check.setSchema(schema);
        check.setLogger(new EngineBase.Logger() {
            @Override
            public void throwMessageWithTime(String mes){
            }

            @Override
            public void throwMessage(String mes){
                ui.addTextContents(mes + "\n");            
            }

            @Override
            public void throwError(String mes, int status){
                ui.addTextContents("ERROR(code " + status + "): " + mes + "\n");
            }
        });
        // Rows and names both pass through the insertEntryCount steps so that the added column
        // lines up; changing one without the other would misalign the table.
        c = check.exec(con,user);
        c = check.insertEntryCountColumnValue(c);
        String[] cname = check.getColumnNames();
        cname = check.insertEntryCountColumnName(cname);
        // Unlike the other functions, this one never notifies a listener on success.
        ui.setTableContents(c, cname);
    }
}
