/*
 * Declares the one required accessions input of the hold_date check and holds one manager status
 * dictionary for the whole class, written by setManagerStfDictionary and read by
 * getManagerStDictionary.
 */
package dalbelio.function.checkholddate;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * CheckHoldDateParamDefSet.java
 *
 */
public class CheckHoldDateParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";
  
  /** Dictionary of manager status */
  private static LinkedHashMap DICT = null;
  public static void setManagerStfDictionary(LinkedHashMap dict) {
    DICT = dict;
  }
  public static LinkedHashMap getManagerStDictionary() {
    return DICT;
  }

  /**
   * Constructor
   */
  public CheckHoldDateParamDefSet() {
    // Required, so the accessions field is the only input the hold_date function reads.
    ParamDef nameParam = new AccessionsParamDef();
    nameParam.setRequired(true);
    nameParam.setViewType(2);
    addDef(nameParam);

  }

}
