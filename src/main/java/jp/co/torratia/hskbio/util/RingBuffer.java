/*
 * Stores up to buf.length items in a circular array. top is the physical slot of the oldest item
 * and size is the count, so logical index i lives at slot top+i, wrapped once. add appends and,
 * when full, overwrites and returns the oldest item. get and remove translate logical indexes.
 * doRemove closes the gap by shifting whichever side of the removed slot lies contiguously in the
 * array.
 */
package jp.co.torratia.hskbio.util;

/**
 * リングバッファをエミュレートします。
 * 任意の場所の要素を削除できるので、
 * LinkedList のように使えます。
 */
public class RingBuffer{

  protected int top;
  protected int size;
  protected Object[] buf;

  public RingBuffer(int capacity){
    super();
    buf = new Object[capacity];
    top = 0;
    size = 0;
  }

  protected int physicalIndex(int i){
    // Subtracting once suffices because callers pass top plus an index no greater than size, which
    // stays below twice buf.length.
    if(i>=buf.length) i -= buf.length;
    return i;
  }

  /**
   * キューの末尾に追加します。
   * 戻り値はバッファが満杯で流れた要素です。
   */
  public Object add(Object v){
    if(size<buf.length){
      int i = physicalIndex(top+size);
      buf[i] = v;
      size++;
      return null;
    }else{
      // When full, the oldest slot is overwritten and top advances, so the new item becomes the
      // last: capacity 3 holding a, b, c with add(d) returns a and leaves b, c, d.
      Object prev = buf[top];
      buf[top] = v;
      top = physicalIndex(top+1);
      return prev;
    }
  }

  public int size(){
    return size;
  }

  public Object get(int i){
    if(i<size&&i>=0){
      i = physicalIndex(top+i);
      return buf[i];
    }else{
      throw new IndexOutOfBoundsException("Index out of bounds: "+i);
    }
  }

  protected Object doRemove(int phy){
    Object v = buf[phy];

    // Example with capacity 5, top 3, size 4, using slots 3, 4, 0, 1. Removing slot 4 copies slot
    // 3 into 4 and moves top to 4. Removing slot 0 takes the else branch, where last is 1, and
    // copies slot 1 into 0.
    if(top<=phy){
      if(phy-top>0) System.arraycopy(buf,top,buf,top+1,phy-top);
      buf[top] = null;
      top = physicalIndex(top+1);
    }else{
      int last = physicalIndex(top+size-1);
      if(last-phy>0) System.arraycopy(buf,phy+1,buf,phy,last-phy);
      // The vacated end slot is nulled so the array no longer references the shifted item's old
      // copy.
      buf[last] = null;
    }

    size--;
    return v;
  }

  /**
   * キューの要素を任意の場所から削除します。
   */
  public Object remove(int i){
    if(i<size&&i>=0){
      int phy = physicalIndex(top+i);
      return doRemove(phy);
    }else{
      throw new IndexOutOfBoundsException("Index out of bounds: "+i);
    }
  }

  public void clear(){
    for(int i=0;i<buf.length;i++) buf[i] = null;
    size = 0;
    top = 0;
  }

  protected boolean equal(Object o1,Object o2){
    if(o1==null&&o2==null) return true;
    else if(o1==null&&o2!=null) return false;
    else if(o1!=null&&o2==null) return false;
    else return o1.equals(o2);
  }

  /**
   * キューの要素を任意の値で指定して削除します。
   * 最後に追加された（新しい）ほうから検索します。
   * 戻り値は削除した元の要素のインデクスです。
   */
  public int remove(Object v){
    int gone = -1;
    // Searches newest to oldest, so with duplicates the most recently added match is removed.
    // Returns -1 when nothing matches.
    for(int i=size-1;i>=0;i--){
      int phy = physicalIndex(top+i);
      if(equal(buf[phy],v)){
        gone = i;
        doRemove(phy);
        break;
      }
    }
    return gone;
  }

  public int getCapacity(){
    return buf.length;
  }
}
