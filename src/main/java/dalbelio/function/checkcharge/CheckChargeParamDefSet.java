/*
 * Declares the charge check's single input: a required accessions field with view type 2, looked
 * up by the function under ACCESSIONS.
 */
package dalbelio.function.checkcharge;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckChargeParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";

  public CheckChargeParamDefSet() {
    super();
    ParamDef accPd = new AccessionsParamDef();
    accPd.setRequired(true);
    accPd.setViewType(2);
    addDef(accPd);
  }
}
