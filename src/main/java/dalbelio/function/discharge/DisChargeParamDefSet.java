/*
 * Describes the DisCharge input as one required accessions parameter, shown with view type 2,
 * which DisChargeFunction reads under the name Accessions.
 */
package dalbelio.function.discharge;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * DisChargeParamDefSet
 *
 */
public class DisChargeParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";

    /**
     * Constructs a DisChargeParamDefSet.
     */
    public DisChargeParamDefSet() {
        super();

        ParamDef param;

        // Accessions column

        param = new AccessionsParamDef();
        param.setRequired(true);
        param.setViewType(2);
        addDef(param);
    }
}
