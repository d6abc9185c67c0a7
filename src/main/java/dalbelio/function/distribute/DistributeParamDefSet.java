/*
 * Defines the Distribute input as one required accessions parameter with view type 2;
 * DistributeFunction reads its value under the name Accessions.
 */
package dalbelio.function.distribute;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * DistributeParamDefSet
 *
 */
public class DistributeParamDefSet extends ParamDefSet {

    /**
     * Constructs DistributeParamDefSet.
     */
    public DistributeParamDefSet() {
        super();

        ParamDef param;

        // Accessions column

        param = new AccessionsParamDef();
        param.setRequired(true);
        param.setViewType(2);
        addDef(param);
    }
}
