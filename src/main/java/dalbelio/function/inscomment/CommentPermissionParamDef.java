/*
 * Parameter whose choices come from a static label-to-Short dictionary shared by every instance,
 * filled through setCommentDictionary.
 */
package dalbelio.function.inscomment;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ChoiceFacet;
import jp.co.torratia.hskbio.parameters.ParamDef;

public class CommentPermissionParamDef extends ParamDef{

  public static final String NAME = "Comment permission";

  private static String[] CHOICE = new String[0];
  private static LinkedHashMap DICT = new LinkedHashMap();

  /**
   * Merges into the existing map and rebuilds CHOICE in insertion order; a key given again keeps
   * its first position.
   */
  public static void setCommentDictionary(LinkedHashMap h){
    DICT.putAll(h);
    CHOICE = (String[]) DICT.keySet().toArray(new String[DICT.size()]);
  }
  public static String[] getChoices(){
    return CHOICE;
  }

  public static Short getValue(String s){
    return (Short) DICT.get(s);
  }

  /**
   * The choice array is captured here, so a definition built before the dictionary is set keeps
   * the older, possibly empty, list.
   */
  public CommentPermissionParamDef(){
    super(NAME);
    setFacet(new ChoiceFacet(CHOICE));
  }


}
