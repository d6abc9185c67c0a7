/*
 * Wraps a mutable long with synchronized accessors. equals, hashCode and compareTo all work on the
 * current value, so changing the value changes where the object belongs in a hash-based or sorted
 * collection.
 */
package jp.co.torratia.hskbio.util;

import java.io.Serializable;

/**
 * long の代わりに使えます。
 * synchronized に set できます。
 * 比較可能です。
 */
public class LongHolder
  implements Serializable, Cloneable, Comparable
{
  private volatile long value;

  public LongHolder(){
    super();
    value = 0;
  }

  public LongHolder(long l){
    super();
    value = l;
  }

  public synchronized void setValue(long l){
    value = l;
  }

  public synchronized long getValue(){
    return value;
  }

  public Object clone(){
    try{
      return super.clone();
    }catch(CloneNotSupportedException ex){
      throw new InternalError(ex.toString());
    }
  }

  public boolean equals(Object obj){
    if(obj instanceof LongHolder){
      return
        ((LongHolder)obj).getValue()==getValue();
    }
    return false;
  }

  public int hashCode(){
    long l = getValue();
    // Folds the high 32 bits into the low ones, the same mix as Long.hashCode.
    return (int)(l ^ (l >>> 32));
  }

  public int compareTo(Object o){
    // A null argument sorts after this object; a non-LongHolder argument throws
    // ClassCastException.
    if(o==null) return -1;
    long a = getValue();
    long b = ((LongHolder)o).getValue();
    return (a < b) ? -1 : ((a == b) ? 0 : 1);
  }
}
