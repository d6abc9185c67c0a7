/*
 * Holds a mutable copy of a string and searches and replaces in it in place, using a
 * character-by-character match; toString returns the current text.
 */
package jp.co.torratia.hskbio.util;

/**
 * 文字列に対して検索や置換を行ないます。
 */
public class StringReplacer{
  protected StringBuffer buf;

  public StringReplacer(String str){
    super();
    buf = new StringBuffer(str);
  }

  protected boolean match(String p, int i){
    boolean g = true;
    int j = 0;
    for(;g&&j<p.length()&&i<buf.length();j++,i++)
      g = ((p.charAt(j)==buf.charAt(i)));
    // Succeeds only if all of p matched; running off the end of buf leaves j short of p.length()
    // and fails.
    return g&&(j==p.length());
  }

  public int indexOf(String p,int i){
    int start = i;
    int indx = -1;
    // A start outside 0 to length-1 returns -1, so an empty buffer never matches.
    if(start<0||start>=buf.length()) return indx;
    if(p.length()>buf.length()) return indx;

    for(int max=buf.length()-p.length();indx==-1&&i<=max;i++)
      if(match(p,i)) indx = i;

    return indx;
  }

  public int indexOf(String p){
    return indexOf(p,0);
  }

  public int gsub(String p,String s){
    int count = 0;
    int i = 0;
    int ps = p.length();
    int ss = s.length();

    int j;
    while((j=indexOf(p,i))>=0){
      buf.replace(j,j+ps,s);
      // Searching resumes after the inserted text, so replacements are not rescanned: "aaa" with a
      // replaced by ba gives "bababa" and a count of 3.
      i = j+ss;
      count++;
    }

    return count;
  }

  public int sub(String p,String s){
    int count = 0;
    int i = indexOf(p);
    int ps = p.length();

    if(i>=0){
      buf.replace(i,i+ps,s);
      count++;
    }

    return count;
  }

  public int length(){
    return buf.length();
  }

  public String toString(){
    return buf.toString();
  }
}
