/*
 * Declares the two required inputs of Add Caution Note: an accessions list and a caution-note text
 * constrained by CautionNoteFacet. The constants are the keys AddCautionNoteFunction passes to
 * getParamValue to read those values.
 */
package dalbelio.function.addcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.CautionNoteFacet;

public class AddCautionNoteParamDefSet extends ParamDefSet {

    public static final String ACCESSIONS = "Accessions";
    public static final String CAUTIONNOTE = "Caution Note";

    public AddCautionNoteParamDefSet() {
        ParamDef pdef;

        pdef = new AccessionsParamDef();
        pdef.setRequired(true);
        pdef.setViewType(2);
        addDef(pdef);

        pdef = new ParamDef(CAUTIONNOTE);
        pdef.setFacet(new CautionNoteFacet());
        pdef.setRequired(true);
        pdef.setViewType(2);
        addDef(pdef);
    }
}
