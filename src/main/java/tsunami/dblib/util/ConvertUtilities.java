/*
 * Replaces each character of a fixed set with a fixed substitute, one char for one char, and
 * leaves all others unchanged, so the output has the input's length; null is returned as null.
 */
package tsunami.dblib.util;

/**
 * 変換関係ユーティリティ
 *
 */
public class ConvertUtilities {

	public static String convertErrorUtf8Chars(String inString){
		if (inString == null) {
			return inString;
		}
		StringBuffer buf = new StringBuffer( );
		char c;
		// Works on single UTF-16 chars; surrogate halves match no case and pass through unchanged.
		for ( int i = 0 ; i < inString.length( ); i ++ ) {
			c = inString.charAt( i ) ;
			switch (c) {
				case '\u00A2' : c = '\uFFE0' ; break;
				case '\u00A3' : c = '\uFFE1' ; break;
				case '\u2014' : c = '\u2015' ; break;
				case '\u2016' : c = '\u2225' ; break;
				case '\u2212' : c = '\uFF0D' ; break;
				case '\u301C' : c = '\uFF5E' ; break;
				case '\u00A0' : c = ' ' ; break;
				default       :               break;
			}
			buf.append( c ) ;
		}
		return buf.toString( ) ;
	}

}
