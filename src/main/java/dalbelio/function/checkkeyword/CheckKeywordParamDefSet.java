/*
 * Declares the inputs of the keyword check, a required accessions field and an optional "without
 * dk_id" field, and holds one keyword dictionary for the whole class.
 */
package dalbelio.function.checkkeyword;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * CheckKeywordParamDefSet.java
 *
 */
public class CheckKeywordParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";
  /** without dk_id */
  public static final String WITHOUTDKID = "without dk_id";
  
  /** Dictionary of keywords */
  private static LinkedHashMap DICT = null;
  public static void setKeywordDictionary(LinkedHashMap dict) {
    DICT = dict;
  }
  public static LinkedHashMap getKeywordDictionary() {
    return DICT;
  }

  /**
   * Constructor
   */
  public CheckKeywordParamDefSet() {
    ParamDef nameParam = new AccessionsParamDef();
    nameParam.setRequired(true);
    nameParam.setViewType(2);
    addDef(nameParam);

    // Not marked required, so it may be left unset; CheckKeywordFunction treats any non-null value
    // as switching dk_id off.
    ParamDef withoutId = new ParamDef(WITHOUTDKID);
    withoutId.setViewType(4);
    addDef(withoutId);
  }

}
