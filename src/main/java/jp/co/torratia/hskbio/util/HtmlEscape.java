/*
 * Replaces "<", ">" and "&" with their entity references and decodes those three entities again;
 * every other character, quotes included, passes through.
 */
package jp.co.torratia.hskbio.util;

/**
 *	HTMLの「&」「<」「>」を文字実体参照にエスケープ/アンエスケープする処理。
 */
public class HtmlEscape {

	public static String escape(String raw) {
		StringBuffer retBuffer = new StringBuffer(raw.length());
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			switch(c) {
			case '<':
				retBuffer.append("&lt;");
				break;
			case '>':
				retBuffer.append("&gt;");
				break;
			case '&':
				retBuffer.append("&amp;");
				break;
			default:
				retBuffer.append(c);
				break;
			}
		}
		return retBuffer.toString();
	}

	public static String unescape(String raw) {
		StringBuffer retBuffer = null;
		// The buffer is created only when a first entity is decoded, so text with nothing to
		// decode is returned as the same instance.
		int cur = 0, p = raw.indexOf('&', cur);
		while (p >= 0) {
			int replace = 0;
			char replaced = '?';
			// Entity names match case-insensitively, so "&AMP;" also decodes to '&'.
			if (raw.regionMatches(true, p, "&amp;", 0, 5)) {
				replace = 5;
				replaced = '&';
			}
			else if (raw.regionMatches(true, p, "&lt;", 0, 4)) {
				replace = 4;
				replaced = '<';
			}
			else if (raw.regionMatches(true, p, "&gt;", 0, 4)) {
				replace = 4;
				replaced = '>';
			}
			if (replace != 0) {
				if (retBuffer == null) {
					retBuffer = new StringBuffer(raw.length());
				}
				retBuffer.append(raw.substring(cur, p));
				retBuffer.append(replaced);
				// Scanning resumes after the decoded entity, so decoding happens in a single pass
				// and "&amp;lt;" yields "&lt;", not "<".
				cur = p + replace;
				p = raw.indexOf('&', cur);
			}
			else {
				// An unknown entity such as "&quot;" is left as it is, and the search moves on
				// from the next character.
				p = raw.indexOf('&', p + 1);
			}
		}
		if (retBuffer != null) {
			retBuffer.append(raw.substring(cur));
			return retBuffer.toString();
		}
		else {
			return raw;
		}
	}

}
