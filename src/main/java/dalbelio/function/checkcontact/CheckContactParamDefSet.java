/*
 * Declares the inputs of the contact check, a required accessions field and an optional "without
 * ids" field, and holds one contact status dictionary for the whole class.
 */
package dalbelio.function.checkcontact;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * CheckContactParamDefSet.java
 *
 */
public class CheckContactParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";
  /** without ids */
  public static final String WITHOUTID = "without ids";
  
  /** Dictionary of contact status */
  private static LinkedHashMap DICT = null;
  public static void setContactDictionary(LinkedHashMap dict) {
    DICT = dict;
  }
  public static LinkedHashMap getContactDictionary() {
    return DICT;
  }

  /**
   * Constructor
   */
  public CheckContactParamDefSet() {
    ParamDef nameParam = new AccessionsParamDef();
    nameParam.setRequired(true);
    nameParam.setViewType(2);
    addDef(nameParam);

    // Not marked required, so it may be left unset; CheckContactFunction treats any non-null value
    // as switching ids off.
    ParamDef withoutId = new ParamDef(WITHOUTID);
    withoutId.setViewType(4);
    addDef(withoutId);
  }

}
