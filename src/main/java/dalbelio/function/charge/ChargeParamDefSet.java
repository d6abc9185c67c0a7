/*
 * Declares the single input of Charge: a required accession list shown with view type 2, which
 * ChargeFunction reads through the ACCESSIONS key.
 */
package dalbelio.function.charge;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class ChargeParamDefSet extends ParamDefSet{
        
    public static final String ACCESSIONS   = "Accessions";
    
    public ChargeParamDefSet(){        
        ParamDef accs = new AccessionsParamDef();
        accs.setRequired(true);
        accs.setViewType(2);

        this.addDef(accs);
    }
    
}
