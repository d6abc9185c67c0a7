/*
 * Declares the inputs of the Update DBLINK function in display order: a required accession list,
 * two options choosing whether the target is matched by t_order or by pr_id, the required target
 * value, and the required new pr_id. The constant strings serve both as parameter names and as the
 * keys UpdateDBLINKFunction uses to read values back from its ParamSet.
 */
package dalbelio.function.upddblink;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

public class UpdateDBLINKParamDefSet extends ParamDefSet {

  public static final String ACCESSIONS = "Accessions";
  public static final String BYTORDER = "upd dblink by t_order";
  public static final String BYPRID = "upd dblink by pr_id";
  public static final String DBLVALUE = "upd dblink value";
  public static final String NEWPRID = "new pr_id";

  public UpdateDBLINKParamDefSet() {
    ParamDef def = new AccessionsParamDef();
    def.setRequired(true);
    def.setViewType(2);
    addDef(def);

    def = new ParamDef(BYTORDER);
    def.setViewType(5);
    // Because the t_order option is selected by default, the function runs in t_order mode unless
    // pr_id is picked.
    def.setDefaultSelected(true);
    addDef(def);
    def = new ParamDef(BYPRID);
    def.setViewType(5);
    addDef(def);

    def = new ParamDef(DBLVALUE);
    def.setViewType(1);
    def.setRequired(true);
    // The same field holds either a t_order or a pr_id depending on the option, and it is
    // validated by IdFacet in both cases.
    def.setFacet(new IdFacet());
    addDef(def);

    def = new ParamDef(NEWPRID);
    def.setViewType(1);
    def.setRequired(true);
    def.setFacet(new IdFacet());
    addDef(def);
  }
}
