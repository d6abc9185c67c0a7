/*
 * Declares the inputs of the DBLINK check, a required accessions field and an optional "without
 * pr_id" field, and holds one DBLINK status dictionary for the whole class.
 */
package dalbelio.function.checkdblink;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

/**
 * CheckDBLINKParamDefSet.java
 *
 */
public class CheckDBLINKParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";
  /** without pr_id */
  public static final String WITHOUTPRID = "without pr_id";
  
  /** Dictionary of DBLINK status */
  private static LinkedHashMap DICT = null;
  public static void setDBLINKDictionary(LinkedHashMap dict) {
    DICT = dict;
  }
  public static LinkedHashMap getDBLINKDictionary() {
    return DICT;
  }

  /**
   * Constructor
   */
  public CheckDBLINKParamDefSet() {
    ParamDef nameParam = new AccessionsParamDef();
    nameParam.setRequired(true);
    nameParam.setViewType(2);
    addDef(nameParam);

    // Not marked required, so it may be left unset; CheckDBLINKFunction treats any non-null value
    // as switching pr_id off.
    ParamDef withoutId = new ParamDef(WITHOUTPRID);
    withoutId.setViewType(4);
    addDef(withoutId);

  }

}
