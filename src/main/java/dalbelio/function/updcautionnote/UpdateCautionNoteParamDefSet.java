/*
 * Declares the two required inputs of Update Caution Note: the accession list and the new caution
 * note text, which has a CautionNoteFacet attached. UpdateCautionNoteFunction reads them back
 * through the ACCESSIONS and CAUTIONNOTE keys.
 */
package dalbelio.function.updcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.CautionNoteFacet;

/**
 * Update CautionNote parameter set
 */
public class UpdateCautionNoteParamDefSet extends ParamDefSet {

    /**
     * These strings are the keys the function passes to getParamValue, so changing one here
     * changes which value is read there.
     */
    public static final String ACCESSIONS = "Accessions";
    public static final String CAUTIONNOTE = "Caution Note";

    public UpdateCautionNoteParamDefSet() {
        super();

        ParamDef param;

        param = new AccessionsParamDef();
        param.setRequired(true);
        param.setViewType(2);
        addDef(param);


        // Caution Note
        param = new ParamDef(CAUTIONNOTE);
        CautionNoteFacet cauNoteFacet = new CautionNoteFacet();
        param.setFacet(cauNoteFacet);
        param.setRequired(true);
        param.setViewType(2);
        addDef(param);

    }
}
