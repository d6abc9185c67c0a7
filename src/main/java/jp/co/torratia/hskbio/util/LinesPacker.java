/*
 * Turns multi-line text into one line and back. pack splits the text with BufferedReader.readLine,
 * passes each line through EscapeEscape.escape and joins the lines with the two characters
 * backslash and n. unpack splits on that pair, applies EscapeEscape.unescape to each piece and
 * joins the pieces with a newline.
 */
package jp.co.torratia.hskbio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * 文字列の改行記号を"\n"に置き換えて1行の文字列にしたり、
 * それを元に戻したりします。
 *
 * 文字列中の"\n"と改行記号を混同しないように、
 * 置き換えの段階で文字列中の"\"を"\\"に置き換え、
 * 元に戻す時に"\\"を"\"に置き換えます。
 */
public class LinesPacker{
  private static boolean hasNewLineAtTheEnd(String str){
    if(str.length()>0){
      char c = str.charAt(str.length()-1);
      return (c=='\n')||(c=='\r');
    }
    return false;
  }
  public static String pack(String str){
    try{
      BufferedReader in = new BufferedReader(new StringReader(str));
      StringWriter out = new StringWriter(str.length());
      boolean first = true;
      // readLine accepts \n, \r and \r\n as line ends, so all three come back from unpack as \n.
      for(String s;(s=in.readLine())!=null;){
        if(first) first = false;
        else      out.write("\\n");
        out.write(EscapeEscape.escape(s));
      }
      // readLine drops a final empty line, so a trailing line break is kept as one extra marker:
      // "a\nb\n" packs to a, marker, b, marker.
      if(hasNewLineAtTheEnd(str)) out.write("\\n");
      return out.toString();
    }catch(IOException ex){ ex.printStackTrace(); }
    // Reached only if the reader throws IOException, after the stack trace is printed.
    return null;
  }
  public static String unpack(String str){
    StringWriter out = new StringWriter(str.length());
    int p = 0;
    for(int q=str.indexOf("\\n");q>=0;q=str.indexOf("\\n",p)){
      out.write(EscapeEscape.unescape(str.substring(p,q)));
      out.write('\n');
      p = q+2;
    }
    out.write(EscapeEscape.unescape(str.substring(p)));
    return out.toString();
  }
}
