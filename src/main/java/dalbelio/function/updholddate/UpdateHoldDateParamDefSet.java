/*
 * Declares the two required inputs of the Update hold_date function: the accession list and a hold
 * date checked by DateFacet. The HOLDDATE label asks for YYYY-MM-DD or the word null, and
 * UpdateHoldDateFunction turns "null" into a cleared date.
 */
package dalbelio.function.updholddate;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.DateFacet;

public class UpdateHoldDateParamDefSet extends ParamDefSet {

  public static final String ACCESSIONS = "Accessions";
  /**
   * The label doubles as the lookup key used by UpdateHoldDateFunction.
   */
  public static final String HOLDDATE = "hold_date (YYYY-MM-DD or null)";

  public UpdateHoldDateParamDefSet() {
    ParamDef def = new AccessionsParamDef();
    def.setRequired(true);
    def.setViewType(2);
    addDef(def);

    def = new ParamDef(HOLDDATE);
    def.setFacet(new DateFacet());
    def.setRequired(true);
    def.setViewType(1);
    addDef(def);
  }
}
