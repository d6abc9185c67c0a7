/*
 * Declares the three required inputs of Insert Keyword: the accession list, the keyword t_order
 * position and the dk_id to insert. The constants are the keys InsertKeywordFunction passes to
 * getParamValue, so renaming one changes what the function reads.
 */
package dalbelio.function.inskeyword;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

public class InsertKeywordParamDefSet extends ParamDefSet {
    public final static String ACCESSIONS = "Accessions";
    public final static String TORDERPOS  = "key t_order pos";
    public final static String NEWDKID    = "inserted dk_id";

    public InsertKeywordParamDefSet() {
        ParamDef accParam = new dalbelio.function.common.AccessionsParamDef();
        accParam.setRequired(true);
        accParam.setViewType(2);
        addDef(accParam);

        ParamDef corderParam = new ParamDef(
        InsertKeywordParamDefSet.TORDERPOS);
        corderParam.setRequired(true);
        corderParam.setViewType(1);
        // Whatever TorderFacet allows, the function still parses this value with Short.parseShort
        // and fails on anything outside the short range.
        corderParam.setFacet(new dalbelio.function.common.TorderFacet());
        addDef(corderParam);

        ParamDef idParam = new ParamDef(
        InsertKeywordParamDefSet.NEWDKID);
        idParam.setRequired(true);
        idParam.setViewType(1);
        idParam.setFacet(new dalbelio.function.common.IdFacet());
        addDef(idParam);
    }
}
