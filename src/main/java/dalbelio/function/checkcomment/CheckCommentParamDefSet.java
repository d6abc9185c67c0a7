/*
 * Holds the comment check's parameters, a required accessions field and an optional without-cm_id
 * flag. It also keeps a static comment permission dictionary that the function hands to its
 * engine.
 */
package dalbelio.function.checkcomment;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckCommentParamDefSet extends ParamDefSet {

  /** Accessions */
  public static final String ACCESSIONS = "Accessions";
	  public static final String WITHOUTCMID = "without cm_id";

  /**
   * Static, so one dictionary is shared by every instance; it stays null until
   * setCommentDictionary is called.
   */
  private static LinkedHashMap DICT = null;

  public static void setCommentDictionary(LinkedHashMap dict){
    DICT = dict;
  }

  public static LinkedHashMap getCommentDictionary(){
    return DICT;
  }
  
  public CheckCommentParamDefSet() {
    super();
    ParamDef accPd = new AccessionsParamDef();
    accPd.setRequired(true);
    accPd.setViewType(2);
    addDef(accPd);

		// Not marked required; the function treats any non-null value as a request to leave out
		// cm_id.
		ParamDef cmidPd = new ParamDef(WITHOUTCMID);
    cmidPd.setViewType(4);
    addDef(cmidPd);
  }
}
