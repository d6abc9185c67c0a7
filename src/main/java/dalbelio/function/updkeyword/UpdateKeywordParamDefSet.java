/*
 * Declares the inputs of the Update Keyword function in display order: a required accession list,
 * two options selecting whether the target is matched by t_order or by dk_id, the required target
 * value, and the required new dk_id. The exact constant strings, spacing included, are the keys
 * UpdateKeywordFunction reads back from its ParamSet.
 */
package dalbelio.function.updkeyword;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

public class UpdateKeywordParamDefSet extends ParamDefSet {

  public static final String ACCESSIONS = "Accessions";
  public static final String BYTORDER = "upd kwd by t_order";
  public static final String BYDKID = "upd kwd by dk_id";
  public static final String KEY = "upd  kwd value";
  public static final String NEWDKID = "new dk_id";

  public UpdateKeywordParamDefSet() {
    ParamDef def = new AccessionsParamDef();
    def.setRequired(true);
    def.setViewType(2);
    addDef(def);

    def = new ParamDef(BYTORDER);
    def.setViewType(5);
    // Because t_order is selected by default, the function runs in mode 1 unless dk_id is picked.
    def.setDefaultSelected(true);
    addDef(def);
    def = new ParamDef(BYDKID);
    def.setViewType(5);
    addDef(def);

    def = new ParamDef(KEY);
    def.setViewType(1);
    def.setRequired(true);
    // This one field holds a t_order or a dk_id depending on the option, and it is validated by
    // IdFacet either way.
    def.setFacet(new IdFacet());
    addDef(def);

    def = new ParamDef(NEWDKID);
    def.setViewType(1);
    def.setRequired(true);
    def.setFacet(new IdFacet());
    addDef(def);
  }
}
