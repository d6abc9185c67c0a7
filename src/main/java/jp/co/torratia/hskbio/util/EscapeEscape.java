/*
 * Doubles every backslash in escape and turns each doubled pair back into one in unescape; both
 * return the input itself when nothing needs changing.
 */
package jp.co.torratia.hskbio.util;

import java.util.StringTokenizer;

/**
 *	バックスラッシュ(escape文字)のescape処理。
 */
public class EscapeEscape {

	public static String escape(String input) {
		if (input.indexOf('\\') >= 0) {
			StringBuffer retStr = new StringBuffer(input.length());
			// With delimiters returned as tokens, each backslash arrives as its own token, so a\b
			// becomes a\\b.
			StringTokenizer tokenizer = new StringTokenizer(input, "\\", true);
			while(tokenizer.hasMoreTokens()) {
				String next = tokenizer.nextToken();
				if (next.equals("\\")) {
					retStr.append("\\\\");
				}
				else {
					retStr.append(next);
				}
			}
			return retStr.toString();
		}
		else {
			return input;
		}
	}

	public static String unescape(String input) {
		int p = input.indexOf("\\\\");
		if (p >= 0) {
			StringBuffer retStr = new StringBuffer(input.length());
			int cur = 0;
			// Pairs are matched left to right without overlap, so three backslashes in a row
			// become two.
			for (; p >= 0; p = input.indexOf("\\\\", cur)) {
				retStr.append(input.substring(cur, p));
				retStr.append("\\");
				cur = (p + 2);
			}
			retStr.append(input.substring(cur));
			return retStr.toString();
		}
		else
		{
			return input;
		}
	}

}
