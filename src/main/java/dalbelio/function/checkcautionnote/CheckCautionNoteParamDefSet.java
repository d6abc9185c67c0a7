/*
 * Declares the one parameter of the caution-note check: a required accessions field shown with
 * view type 2, read back by the function through the ACCESSIONS key.
 */
package dalbelio.function.checkcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckCautionNoteParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";

  public CheckCautionNoteParamDefSet() {
    super();
    ParamDef accPd = new AccessionsParamDef();
    accPd.setRequired(true);
    accPd.setViewType(2);
    addDef(accPd);
  }
}
