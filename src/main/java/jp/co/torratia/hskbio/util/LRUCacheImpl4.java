/*
 * Provides an LRU cache as a Dictionary. table maps each key to an Entry node, and the nodes form
 * a doubly linked list between the sentinel nodes head and tail, with the oldest after head and
 * the most recently used before tail. get moves a hit to the tail end. put links the new node
 * there and, once size exceeds capacity, drops the node after head from both structures. keys and
 * elements walk the same list from head to tail.
 */
package jp.co.torratia.hskbio.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 生ハッシュ表とダブル二方向リンクで実装したものです。
 */
public class LRUCacheImpl4 extends Dictionary{
  protected final int capacity;
  protected Hashtable table;
  protected Entry head;
  protected Entry tail;

  public LRUCacheImpl4(){
    this(20);
  }

  public LRUCacheImpl4(int capacity){
    this.capacity = capacity;
    table = new Hashtable(capacity);
    head = new Entry(null,null);
    tail = new Entry(null,null);
    head.next = tail;
    tail.prev = head;
  }

  public int getCapacity(){
    return capacity;
  }

  public void clear(){
    table.clear();
    head.next = tail;
    tail.prev = head;
  }

  /**
   * unlink(null) does nothing, which lets put pass the previous entry even when there was none.
   * Because of the sentinels, p and n are never null for a linked node.
   */
  protected void unlink(Entry e){
    if(e==null) return;
    Entry p = e.prev;
    Entry n = e.next;
    p.next = n;
    n.prev = p;
  }

  protected void linkAtLast(Entry e){
    if(e==null) return;
    Entry p = tail.prev;
    p.next = e;
    tail.prev = e;
    e.prev = p;
    e.next = tail;
  }

  public Object get(Object key){
    Entry e = (Entry)table.get(key);
    if(e!=null){
      unlink(e);
      linkAtLast(e);
      return e.value;
    }
    return null;
  }

  public Object put(Object key,Object value){
    Entry e = new Entry(key,value);
    // Hashtable.put returns the replaced Entry, whose node is then taken out of the list. A null
    // key makes Hashtable throw NullPointerException.
    Entry f = (Entry)table.put(key,e);
    unlink(f);
    linkAtLast(e);
    // With capacity 2, put(a), put(b), put(c) evicts a; a get(a) before put(c) would evict b
    // instead. The new node sits at the tail end, so it is evicted itself only when capacity is 0.
    if(table.size()>capacity){
      e = head.next;
      table.remove(e.key);
      unlink(e);
    }
    // Returns the replaced value, or null for a new key.
    if(f==null) return null;
    else        return f.value;
  }

  public Object remove(Object key){
    Entry e = (Entry)table.remove(key);
    if(e!=null){
      unlink(e);
      return e.value;
    }
    return null;
  }

  public int size(){
    return table.size();
  }

  public Enumeration keys(){
    return new KeyEnum();
  }

  public Enumeration elements(){
    return new ValueEnum();
  }

  public boolean isEmpty(){
    return table.isEmpty();
  }

  protected class Entry{
    Object key,value;
    Entry prev,next;

    public Entry(Object key,Object value){
      this.key = key;
      this.value = value;
    }
  }

  /**
   * Walks the live list, so keys appear least recently used first.
   */
  protected class KeyEnum implements Enumeration{
    Entry e = head.next;

    public boolean hasMoreElements(){
      return e!=tail;
    }

    public Object nextElement(){
      Object k = e.key;
      e = e.next;
      return k;
    }
  }

  protected class ValueEnum implements Enumeration{
    Entry e = head.next;

    public boolean hasMoreElements(){
      return e!=tail;
    }

    public Object nextElement(){
      Object v = e.value;
      e = e.next;
      return v;
    }
  }
}
