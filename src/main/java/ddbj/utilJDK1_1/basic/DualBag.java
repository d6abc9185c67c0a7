/*
 * Map from a key to a MonoBag of values. A key's bag is created on its first put, so a key only
 * has a bag after a value was added under it.
 */
package ddbj.utilJDK1_1.basic;

import java.util.Dictionary;
import java.util.Hashtable;

public class DualBag {
  private Dictionary  dict1 = new Hashtable();

  public void put(Object key, Object value) {
    MonoBag mbag = get(key);
    if (mbag == null) dict1.put(key, (mbag = new MonoBag()));
    mbag.put(value);
  }

  public MonoBag get(Object key) {
    return (MonoBag)dict1.get(key);
  }

  /**
   * False when the key has no bag, so callers need no null check.
   */
  public boolean get(Object key, Object value) {
    MonoBag mbag = get(key);
    return mbag != null && mbag.get(value);
  }

  public void remove(Object key) { dict1.remove(key); }

  /**
   * The key must already have a bag, since get returns null for an unknown key.
   */
  public void remove(Object key, Object value) {
    get(key).remove(value);
  }
}
