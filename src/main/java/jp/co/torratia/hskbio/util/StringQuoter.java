/*
 * Wraps text in the quote character, putting the escape character before every quote or escape
 * character inside; unquote reverses this.
 */
package jp.co.torratia.hskbio.util;

/**
 * 文字列をクォート文字で囲んだり、クォート文字を取り除いたりします。
 * 文字列中のクォート文字とエスケープ文字は、エスケープ文字でエスケープされます。
 * 既定のクォート文字はダブルクォート、エスケープ文字はバックスラッシュです。
 *
 *   str := string
 *   quote := 文字列をクォート文字で囲みます
 *   unquote := 文字列からクォート文字を取り除きます
 *
 * 例：
 *    str --- quote --> "str"
 *    "str" --- unquote --> str
 *
 *    a"b --- quote --> "a\"b"
 *    "a\"b" --- unquote --> a"b
 */

public class StringQuoter{
  private char quote;
  private char escape;

  public StringQuoter(){
    this('"');
  }

  public StringQuoter(char quote){
    this(quote,'\\');
  }

  public StringQuoter(char quote, char escape){
    this.quote = quote;
    this.escape = escape;
  }

  public String quote(String org){
    StringBuffer buf = new StringBuffer(org.length()+10);
    buf.append(quote);

    for(int i=0;i<org.length();i++){
      char c = org.charAt(i);
      if(c==quote||c==escape) buf.append(escape);
      buf.append(c);
    }

    buf.append(quote);
    return buf.toString();
  }

  public String unquote(String org){
    // Text shorter than 2 characters, or not both starting and ending with the quote, is returned
    // unchanged, so a lone quote stays as it is.
    if(org.length()<2||org.charAt(0)!=quote||org.charAt(org.length()-1)!=quote) return org;

    StringBuffer buf = new StringBuffer(org.length());

    for(int i=1;i<org.length()-1;i++){
      char c = org.charAt(i);

      // An escape character is dropped and the character after it is kept literally. An escape
      // right before the closing quote is dropped with nothing kept, so quote, a, b, backslash,
      // quote unquotes to ab.
      if(c==escape){
        if(i+1<org.length()-1) buf.append(org.charAt(++i));
      }else
        buf.append(c);
    }
    return buf.toString();
  }
}
