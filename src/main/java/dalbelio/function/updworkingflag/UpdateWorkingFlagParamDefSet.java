/*
 * Declares the working-flag function's two required inputs: the accessions list, and a limit date
 * typed in YYYY-MM-DD form with LimitDateFacet attached.
 */
package dalbelio.function.updworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.LimitDateFacet;

public class UpdateWorkingFlagParamDefSet
        extends ParamDefSet {
    public static final String ACCESSIONS = "Accessions";

    /**
     * Holds the limit-date label. The function looks it up by the same literal, so the two must
     * match.
     */
    public static final String WORKINGFLAG = "Limit Date (YYYY-MM-DD)";

    public UpdateWorkingFlagParamDefSet() {
        ParamDef def_acc = new AccessionsParamDef();
        def_acc.setRequired(true);
        def_acc.setViewType(2);
        addDef(def_acc);

        ParamDef def_workingflag = new ParamDef(WORKINGFLAG);
        def_workingflag.setFacet(new LimitDateFacet());
        def_workingflag.setRequired(true);
        def_workingflag.setViewType(1);
        addDef(def_workingflag);
    }
}
