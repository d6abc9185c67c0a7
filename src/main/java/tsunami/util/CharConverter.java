/*
 * Converts full-width Latin letters, digits, the ideographic space, the listed symbols and the
 * full-width yen sign to half-width ASCII, leaving other characters unchanged. The two symbol
 * strings pair by position, so index n of one maps to index n of the other.
 */
package tsunami.util;

public class CharConverter {

  /*全角文字列*/
  static final String DoubleByteSign =
  "＋－＊／＝｜！？”＃＠＄％＆’｀（）［］，．；：＿＜＞＾";

  /* 半角文字列 */
  static final String OneByteSign = "+-*/=|!?\"#@$%&'`()[],.;:_<>^";

  /** 全角英数字→半角英数字へ変換 */
  public static String ZenToHan(String src) {
    StringBuffer dest = new StringBuffer();
    char c;
    int index;
    // Letters and digits shift by 65248 (0xFEE0), the offset between the Unicode full-width block
    // and ASCII, e.g. U+FF21 'Ａ' minus 65248 is U+0041 'A'.
    for ( int i = 0; i < src.length(); i++) {
      c = src.charAt(i);
      // ａ→ｚ変換
       if ( c >= '\uff41' && c <= '\uff5a')
          c -= 65248;
      // Ａ→Ｚ変換
      else if (c >= '\uff21' && c <= '\uff3a')
        c -= 65248;
      // ０→９変換
      else if (c >= '\uff10' && c <='\uff19')
        c -= 65248;
      // スペース変換
      else if (c == '\u3000')
        c = ' ';
      // 記号類変換
      else if ((index = DoubleByteSign.indexOf(c)) >= 0)
        c = OneByteSign.charAt(index);
      else if (c == '\uffe5')
        c = '\\';
     dest.append(c);
    }
    return dest.toString() ;
  }
}
