/*
 * Declares the two required inputs of Add Comment to Last: an accessions list and a single-line
 * cm_id constrained by IdFacet. The constants are the keys AddCommentFunction reads, and the cm_id
 * value must parse as a long there.
 */
package dalbelio.function.addcomment;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

public class AddCommentParamDefSet extends ParamDefSet {
    public static final String ACCESSIONS =  "Accessions";
    public static final String NEWCMID = "added cm_id";

    public AddCommentParamDefSet() {
        ParamDef pdef;

        pdef = new AccessionsParamDef();
        pdef.setRequired(true);
        pdef.setViewType(2);
        addDef(pdef);

        pdef = new ParamDef(NEWCMID);
        pdef.setRequired(true);
        pdef.setViewType(1);
        IdFacet dv = new IdFacet();
        pdef.setFacet(dv);
        addDef(pdef);
    }
}
