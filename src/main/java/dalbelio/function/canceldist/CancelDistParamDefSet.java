/*
 * Declares the inputs of Cancel Dist: a required accession list and an optional Detail text, both
 * shown with view type 2. CancelDistFunction reads their values through the ACCESSIONS and DETAIL
 * keys.
 */
package dalbelio.function.canceldist;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CancelDistParamDefSet extends ParamDefSet{
        
    public static final String ACCESSIONS   = "Accessions";
    public static final String DETAIL       = "Detail";
    
    
    public CancelDistParamDefSet(){        
        ParamDef accs = new AccessionsParamDef();
        accs.setRequired(true);
        accs.setViewType(2);
        
        ParamDef det = new ParamDef(DETAIL);
        det.setRequired(false);
        det.setViewType(2);
        
        this.addDef(accs);
        this.addDef(det);
    }
    
}
