/*
 * Splits str on the whole delim string, returning an empty token between adjacent delimiters and
 * at either end. top is the start of the next token and passes str.length() only after the last
 * token, so a string ending with the delimiter yields one final empty token. The Enumeration and
 * Iterator methods delegate to the token methods.
 */
package jp.co.torratia.hskbio.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 区切り文字に対して空の値も返します。(java自身のクラスはスキップします。)
 *   String str = ",,aaa,bbb,ccc,,";
 *   String delim = ",";
 *   java.util.StringTokenizer((str,delim));
 *     aaa bbb ccc (3件)
 *   jp.co.torratia.hskbio.util.StringTokenizer((str,delim));
 *     "" "" aaa bbb ccc "" "" (7件)
 */
public class StringTokenizer
  implements Enumeration, Iterator
{
  protected final String str;
  protected final String delim;
  protected int top;

  public StringTokenizer(String str,String delim){
    super();
    this.str = str;
    this.delim = delim;
    top = 0;
  }

  public int countTokens(){
    int count = 0;
    int i = top;

    // Counts one token plus one per delimiter after top, without moving top: from top 0, ",,aaa"
    // gives 3, namely "", "" and "aaa".
    if(i<=str.length()) count++; // 空要素用
    while(i>=0&&i<str.length()){
      i = str.indexOf(delim,i);
      if(i>=0){ i += delim.length(); count++; }
    }

    return count;
  }

  public boolean hasMoreTokens(){
    // top equal to str.length() still means one empty token remains.
    return top<=str.length();
  }

  public String nextToken(){
    if(!hasMoreTokens())
      throw new NoSuchElementException("No more tokens remained.");

    String tok;
    if(top==str.length()){ // 空要素用
      tok = "";
    }else{
      int i = str.indexOf(delim,top);
      if(i>=0) tok = str.substring(top,i);
      else     tok = str.substring(top);
    }
    // Skips the token and the delimiter after it. When no delimiter followed, this pushes top past
    // the end: "a,b" moves top from 0 to 2, then to 4, beyond length 3.
    top += tok.length()+delim.length();
    return tok;
  }

  /*
   * Enumeration
   */
  public boolean hasMoreElements(){
    return hasMoreTokens();
  }

  public Object nextElement(){
    return nextToken();
  }

  /*
   * Iterator
   */
  public boolean hasNext(){
    return hasMoreTokens();
  }

  public Object next(){
    return nextToken();
  }

  public void remove(){
    throw new UnsupportedOperationException("remove() is not supported.");
  }
}
