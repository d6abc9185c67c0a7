/*
 * Replaces each non-overlapping occurrence of oldToken, scanning left to right and copying the
 * unmatched text from copy up to each match.
 */
package jp.co.torratia.hskbio.util;

/**
 * 正規表現が必要にならないほど単純な文字列処理のためのユーティリティです。
 */
public class StringUtility {
  /**
   * テンプレート文字列の中の、置き換え対象の文字列を、置き換え後の文字列で置き換えます。
   */
	public static String substitute(String template, String oldToken, String newToken){
		int length = template.length();
		StringBuffer buf = new StringBuffer(length);
		int tokenLength = oldToken.length();
		int copy = 0;
		int i = 0;
		while(i<=length-tokenLength){
			if(template.startsWith(oldToken,i)){
				buf.append(template.substring(copy,i));
				buf.append(newToken);
				// Jumping past the match keeps matches from overlapping: "aaa" with "aa" replaced
				// by "b" gives "ba".
				i += tokenLength;
				copy = i;
			}else{
				i ++;
			}
		}
		buf.append(template.substring(copy));
		return buf.toString();
	}
}
