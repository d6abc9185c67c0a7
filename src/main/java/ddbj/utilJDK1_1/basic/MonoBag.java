/*
 * Set of objects stored in a Hashtable, each entry mapping an object to itself. suggest passes the
 * keys to SpellChecker to find the closest member, with 0.8 as the default threshold.
 */
package ddbj.utilJDK1_1.basic;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class MonoBag {
  private Dictionary  dict = new Hashtable();
  public void put(Object obj) {
    // A duplicate put leaves the first stored instance in place.
    if (dict.get(obj) == null) dict.put(obj, obj);
  }
  public boolean get(Object obj) {
    // null is tested first, because Hashtable.get throws on a null key.
    return obj != null && dict.get(obj) != null;
  }
  public Enumeration elements() { return dict.elements(); }
  public void remove(Object obj) { dict.remove(obj); }
  public Object suggest(Object obj, double threshold) {
    return obj != null ? new SpellChecker(obj).suggest(dict.keys(), threshold)
      : null;
  }
  public Object suggest(Object obj) { return suggest(obj, 0.8); }

  /**
   * Each member is cast to String, so this needs a bag of Strings. The output looks like "a", "b"
   * in Hashtable enumeration order, or is empty for an empty bag.
   */
  public String toString() {
    String result = "";
    Enumeration elem = elements();
    if (elem.hasMoreElements()) {
      result += "\""+(String)elem.nextElement()+"\"";
      while (elem.hasMoreElements())
        result += ", \""+(String)elem.nextElement()+"\"";
    }
    return result;
  }
}
