/*
 * Declares the two required inputs of the set-id update: the accessions list and the Set Id, which
 * the function reads by these labels.
 */
package dalbelio.function.updsetid;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.SetidFacet;

public class UpdateSetidParamDefSet
    extends ParamDefSet
{
    public static final String ACCESSIONS = "Accessions";
    /**
     * This value must stay equal to the literal the function passes to getParamValue.
     */
    public static final String SETID = "Set Id";

    public UpdateSetidParamDefSet()
    {
        ParamDef def_acc = new AccessionsParamDef();
        def_acc.setRequired(true);
        def_acc.setViewType(2);
        addDef(def_acc);

        ParamDef def_setid = new ParamDef(SETID);
        def_setid.setFacet(new SetidFacet());
        def_setid.setRequired(true);
        def_setid.setViewType(1);
        addDef(def_setid);
    }
}
