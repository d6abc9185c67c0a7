/*
 * Narrows LexQualAnyChar's per-character check to ASCII letters, digits and space; the parent must
 * also accept the char.
 */
package tsunami.util.lex;

public class LexQualStr extends LexQualAnyChar {
	private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE";

	public boolean check(char arg) throws Exception {
		return super.check(arg)
		    && ((arg >= '0' && arg <= '9') || (arg == ' ') || (arg >= 'A' && arg <= 'Z') || (arg >= 'a' && arg <= 'z'));
	}

	public String getCharCondition() {
		return CHAR_CONDITION;
	}
}
