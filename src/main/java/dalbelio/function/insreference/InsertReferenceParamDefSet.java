/*
 * Declares the three required inputs of Insert Reference: the accession list, the reference
 * t_order position and the rf_id to insert. The constants are the keys InsertReferenceFunction
 * passes to getParamValue, so renaming one changes what the function reads.
 */
package dalbelio.function.insreference;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

public class InsertReferenceParamDefSet extends ParamDefSet {
    public final static String ACCESSIONS = "Accessions";
    public final static String TORDERPOS  = "ref t_order pos";
    public final static String NEWRFID    = "inserted rf_id";
    public InsertReferenceParamDefSet() {
        ParamDef accParam = new dalbelio.function.common.AccessionsParamDef();
        accParam.setRequired(true);
        accParam.setViewType(2);
        addDef(accParam);

        ParamDef corderParam = new ParamDef(
            InsertReferenceParamDefSet.TORDERPOS);
        corderParam.setRequired(true);
        corderParam.setViewType(1);
        // Whatever TorderFacet allows, the function later parses this value with Short.parseShort,
        // and IdFacet's value with Long.parseLong.
        corderParam.setFacet(new dalbelio.function.common.TorderFacet());
        addDef(corderParam);

        ParamDef idParam = new ParamDef(
            InsertReferenceParamDefSet.NEWRFID);
        idParam.setRequired(true);
        idParam.setViewType(1);
        idParam.setFacet(new dalbelio.function.common.IdFacet());
        addDef(idParam);
    }
}
