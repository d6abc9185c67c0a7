/*
 * Keeps at most capacity key/value pairs ordered by last access. Each key has a Stamp in stamps,
 * holding a value drawn from one increasing counter. table is a TreeMap whose comparator looks
 * those stamps up, so its first key is the least recently stored or read. Because the tree order
 * depends on stamps, get and put take an entry out of table before its stamp changes and reinsert
 * it afterwards. A key's stamp must be in stamps before the key goes into table.
 */
package jp.co.torratia.hskbio.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 最新アクセス順にエントリを整理します。
 * 単純な実装です。
 */
public class LRUCacheImpl3{
  protected final int capacity;
  protected final Stamper stamper = new Stamper();
  protected TreeMap table;
  protected HashMap stamps;

  public LRUCacheImpl3(){
    this(20);
  }

  public LRUCacheImpl3(int capacity){
    this.capacity = capacity;
    stamps = new HashMap(capacity,1.0f);
    table = new TreeMap(new StampComparator());
  }

  public int getCapacity(){
    return capacity;
  }

  public void clear(){
    stamps.clear();
    table.clear();
  }

  public Object get(Object key){
    Object value = table.remove(key);
    // A missing key has no stamp, so the comparator ranks it after every stored key and remove
    // finds nothing. On a hit the stamp is renewed only while the entry is out of the tree, then
    // the entry is reinserted at the newest end.
    if(value!=null){
      ((Stamp)stamps.get(key)).touch();
      table.put(key,value);
    }
    return value;
  }

  public void put(Object key,Object value){
    // An existing node for the key is removed while its old stamp can still locate it.
    table.remove(key);
    // The key being replaced was already removed above, so replacing an existing key never evicts.
    // Otherwise, with capacity 20 and 20 entries, the key with the smallest stamp is dropped from
    // both maps before the new key is added.
    if(table.size()>=capacity){
      Object k = table.firstKey();
      table.remove(k);
      stamps.remove(k);
    }

    // The new stamp is registered before table.put because the comparator needs it to place the
    // key in the tree.
    Stamp s = new Stamp();
    stamps.put(key,s);
    table.put(key,value);
  }

  public Object remove(Object key){
    Object value = table.remove(key);
    stamps.remove(key);
    return value;
  }

  public int size(){
    return table.size();
  }

  public Object[] keys(){
    Object[] ary = new Object[table.size()];
    int i = 0;
    // Keys come out in ascending stamp order, least recently used first.
    Iterator it = table.keySet().iterator();
    while(it.hasNext()) ary[i++] = it.next();
    return ary;
  }

  /**
   * Orders keys by their stamps. Null keys and keys without a stamp sort after all stamped keys,
   * and two distinct stamped keys never compare as 0.
   */
  protected class StampComparator implements Comparator{
    public int compare(Object o1, Object o2){
      if(o1==null&&o2==null) return 0;
      else if(o1==null) return 1;
      else if(o2==null) return -1;

      Stamp s1 = (Stamp)stamps.get(o1);
      Stamp s2 = (Stamp)stamps.get(o2);

      if(s1==null&&s2==null) return 0;
      else if(s1==null) return 1;
      else if(s2==null) return -1;

      return s1.compareTo(s2);
    }

    public boolean equals(Object obj){
      return obj instanceof StampComparator;
    }
  }

  protected class Stamp extends LongHolder{
    public Stamp(){
      super(stamper.stamp());
    }

    public void touch(){
      setValue(stamper.stamp());
    }
  }

  /**
   * Hands out 0, 1, 2, … for one cache; stamp is synchronized so concurrent calls get distinct
   * values.
   */
  protected class Stamper{
    private long stamp = 0;

    public synchronized long stamp(){
      return stamp++;
    }
  }
}
