/*
 * Declares the four inputs of Change Status in display order: accessions, a status picked from
 * StatusParamDef's choices, a hold date checked by DateFacet, and an optional detail.
 * ChangeStatusFunction reads the values by these key constants.
 */
package dalbelio.function.changestatus;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.DateFacet;

public class ChangeStatusParamDefSet extends ParamDefSet{
        
    public static final String ACCESSIONS   = "Accessions";
    public static final String STATUS       = "Status";
    /**
     * The label itself tells users to type a date or the word null, which ChangeStatusFunction
     * turns into a cleared hold date.
     */
    public static final String HOLDDATE     = "hold_date (YYYY-MM-DD or null)";
    public static final String DETAIL       = "Detail";
    
    
    public ChangeStatusParamDefSet(){        
        ParamDef accs = new AccessionsParamDef();
        accs.setRequired(true);
        accs.setViewType(2);
        
        ParamDef sts = new StatusParamDef();
        sts.setRequired(true);
        sts.setViewType(3);
        
        ParamDef ho = new ParamDef(HOLDDATE);
        ho.setFacet(new DateFacet());
        ho.setRequired(true);
        ho.setViewType(1);

        ParamDef det = new ParamDef(DETAIL);
        det.setRequired(false);
        det.setViewType(2);
        
        this.addDef(accs);
        this.addDef(sts);
        this.addDef(ho);
        this.addDef(det);
    }
    
}
