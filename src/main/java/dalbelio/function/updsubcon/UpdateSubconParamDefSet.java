/*
 * Defines the inputs of the subcon update: required accessions, a pair of by-t_order and by-sp_id
 * options with t_order selected by default, a required key value, and a required new sp_id. The
 * function reads each value by these label constants.
 */
package dalbelio.function.updsubcon;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

public class UpdateSubconParamDefSet
    extends ParamDefSet
{
    public static final String ACCESSIONS = "Accessions";

    public static final String BYTORDER = "upd subcon by t_order";
    public static final String BYSPID = "upd subcon by sp_id";
    /**
     * One value field serves both options. The function parses it as a short for t_order or as a
     * long for sp_id.
     */
    public static final String KEY = "upd subcon value";

    public static final String NEWSPID = "new sp_id";

    public UpdateSubconParamDefSet()
    {
        ParamDef def_acc = new AccessionsParamDef();
        def_acc.setRequired(true);
        def_acc.setViewType(2);
        addDef(def_acc);

        ParamDef def_torder = new ParamDef(BYTORDER);
        def_torder.setViewType(5);
        def_torder.setDefaultSelected(true);
        addDef(def_torder);

        ParamDef def_spid = new ParamDef(BYSPID);
        def_spid.setViewType(5);
        addDef(def_spid);

        ParamDef def_key = new ParamDef(KEY);
        def_key.setViewType(1);
        def_key.setRequired(true);
        def_key.setFacet(new IdFacet());
        addDef(def_key);

        ParamDef def_newspid = new ParamDef(NEWSPID);
        def_newspid.setViewType(1);
        def_newspid.setRequired(true);
        def_newspid.setFacet(new IdFacet());
        addDef(def_newspid);
    }
}
