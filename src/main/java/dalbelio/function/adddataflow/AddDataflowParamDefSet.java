/*
 * Defines the Add Dataflow inputs: required accessions, a required status picked from
 * DataflowStatusParamDef's choices, and an optional Detail text. STATUS and
 * DataflowStatusParamDef.NAME hold the same string, so the function's lookup by STATUS finds the
 * status definition's value.
 */
package dalbelio.function.adddataflow;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class AddDataflowParamDefSet extends ParamDefSet {

    public static final String ACCESSIONS =  "Accessions";
    public static final String STATUS = "Dataflow status";
    public static final String DETAIL = "Detail";

    public AddDataflowParamDefSet() {
        ParamDef pAccList = new AccessionsParamDef();
        pAccList.setRequired(true);
        pAccList.setViewType(2);

        ParamDef pDFstatus = new DataflowStatusParamDef();
             pDFstatus.setRequired(true);
             pDFstatus.setViewType(3);

        ParamDef pDetail = new ParamDef(DETAIL);
            pDetail.setRequired(false);
            pDetail.setViewType(2);

        // Definitions are built first and added afterwards, in the order accessions, status,
        // detail.
        addDef(pAccList);
        addDef(pDFstatus);
        addDef(pDetail);
    }
}
