/*
 * Collects characters into a growing Vector of fixed-size char blocks, so appending never copies
 * earlier text. put fills the last block and starts a new block when it is full. length, charAt
 * and toString read back across blocks by dividing an index by the block size.
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.Vector;

public class HugeString {

  int blkfact;  //block factor
  int blknumb;  //number of blocks
  int remnumb;  //number of characters used in last block
  Vector data;  //collection of char[] aka blocks

  public HugeString() {
    this(1024);
  }

  public HugeString(int factor) {
    blkfact = factor;
    blknumb = 0;
    // Starting remnumb at blkfact makes the first put allocate the first block.
    remnumb = blkfact;
    data = new Vector();
  }

  public void put(char c) {
    if (remnumb == blkfact) {
      data.insertElementAt(new char[blkfact],blknumb++);
      remnumb = 0;
    }

    ((char[])data.elementAt(data.size()-1))[remnumb++] = c;
  }

  public void put(String s) {
    // The fast path copies s whole into the last block when it fits there. Otherwise the
    // characters go one at a time, so put(char) opens new blocks as needed.
    if (blknumb > 0 && remnumb + s.length() <= blkfact) {
      s.getChars(0,s.length(),(char[])data.elementAt(data.size()-1),remnumb);
      remnumb += s.length();
    } else {
      for (int i = 0; i < s.length(); i++) {
	put(s.charAt(i));
      }
    }
  }

  public final int length() {
    // Example with blkfact 1024: two blocks with 10 chars used in the last give 1024*1+10 = 1034.
    return blkfact*(blknumb-1)+remnumb;
  }

  public final char charAt(int ix) {
    // The block is ix/blkfact and the offset is ix%blkfact; with blkfact 1024, ix 1030 gives block
    // 1, offset 6.
    return ((char[])data.elementAt(ix/blkfact))[ix%blkfact];
  }

  public final String substring(int ix) {
    return toString().substring(ix);
  }

  public final String substring(int ix,int jx) {
    return toString().substring(ix,jx);
  }

  public String toString() {
    // Exactly one full block already holds the whole text, so it is turned into a String without
    // copying char by char.
    if (length() == blkfact) {
      return new String((char[])data.elementAt(0));
    } else {
      char[] ca = new char[length()];
      for (int ix = 0; ix < ca.length; ix++) {
	ca[ix] = charAt(ix);
      }
      return new String(ca);
    }
  }

}
