/*
 * Prepares a value for an SQL LIKE pattern by putting a backslash before every '_' and '\', so
 * "a_b" becomes "a\_b". isEscape reports whether any such character occurs.
 */
package tsunami.srch_for_comp;

public class RegularExpression {

	public static final boolean isEscape(String value) {
		boolean bl = false;
		int i = 0;
		while (bl == false && i < value.length()) {
			switch(value.charAt(i)) {
			case '_':
			case '\\':
				bl = true;
				break;
			default : break;
			}
			++i;
		}
		return bl;
	}

	public static final String escapeConvert(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); ++i) {
			switch(value.charAt(i)) {
			case '_':
			case '\\':
				sb.append('\\');
				break;
			default : break;
			}
			sb.append(value.charAt(i));
		}
		return sb.toString();
	}

}
