/*
 * Tests whether a string or character lies entirely in printable ASCII, space through tilde; a
 * null string throws and an empty string passes.
 */
package tsunami.util;

public class CharCodeChecker {

  public static boolean isASCII( String s) {
    if( s==null ) throw new NullPointerException();
    for( int i = 0; i < s.length(); i++ ) {
      if( ' '>s.charAt(i) || s.charAt(i)>'~' ) return false;
    }
    return true;
  }

  public static boolean isASCII( char c ) {
    if( ' '<=c && c<='~' ) return true;
    return false;
  }
}
