/*
 * Declares the inputs of Update Contact: the required accession list, the required new contact
 * rf_id, and an optional delete-ref_span choice. UpdateContactFunction parses rf_id as a long and
 * treats any value of the delete choice as turning deletion on.
 */
package dalbelio.function.updcontact;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * Update Contact parameter set
 */
public class UpdateContactParamDefSet extends ParamDefSet {

    public static final String ACCESSIONS = "Accessions";
    public static final String RFID = "new contact rf_id";
    public static final String DELRFSPN = "delete ref_span";

    public UpdateContactParamDefSet() {
        super();

        ParamDef param;

        param = new AccessionsParamDef();
        param.setRequired(true);
        param.setViewType(2);
        addDef(param);

        param = new ParamDef(RFID);
        param.setRequired(true);
        param.setViewType(1);
        addDef(param);

        // The delete choice is not marked required, so it may be left unset, and the function then
        // keeps ref_span.
        param = new ParamDef(DELRFSPN);
        param.setViewType(4);
        addDef(param);
    }


}
