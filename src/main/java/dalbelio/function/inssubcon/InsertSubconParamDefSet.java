/*
 * Declares the three required inputs of Insert Subcon: the accession list, the subcon t_order
 * position and the sp_id to insert. The constants are the keys InsertSubconFunction passes to
 * getParamValue, so renaming one changes what the function reads.
 */
package dalbelio.function.inssubcon;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

public class InsertSubconParamDefSet extends ParamDefSet {
    public final static String ACCESSIONS = "Accessions";
    public final static String TORDERPOS  = "Subcon t_order pos";
    public final static String NEWSPID    = "inserted sp_id";
    public InsertSubconParamDefSet() {
        ParamDef accParam = new dalbelio.function.common.AccessionsParamDef();
        accParam.setRequired(true);
        accParam.setViewType(2);
        addDef(accParam);

        ParamDef corderParam = new ParamDef(
        InsertSubconParamDefSet.TORDERPOS);
        corderParam.setRequired(true);
        corderParam.setViewType(1);
        // Whatever TorderFacet allows, the function parses this value with Short.parseShort and
        // fails outside the short range.
        corderParam.setFacet(new dalbelio.function.common.TorderFacet());
        addDef(corderParam);

        ParamDef idParam = new ParamDef(
        InsertSubconParamDefSet.NEWSPID);
        idParam.setRequired(true);
        idParam.setViewType(1);
        idParam.setFacet(new dalbelio.function.common.IdFacet());
        addDef(idParam);
    }
}
