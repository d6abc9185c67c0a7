/*
 * Accepts a char when the parent accepts it and it lies in ASCII ' ' to '~'. Because && binds
 * tighter than ||, a double quote passes whatever the parent says.
 */
package tsunami.util.lex;

/** バックスラッシュも許可 
 * 
 * LexQualTxt は qualifier_value を表すクラス．
 */
public class LexQualTxt extends LexQualAnyChar {
	private final String CHAR_CONDITION = "printable character (except back-slash)";

	public boolean check(char arg) throws Exception {
		return super.check(arg) &&
			(arg >= ' ') && (arg <= '~')
			|| arg == '"' ;
	}
	public String getCharCondition() {
		return CHAR_CONDITION;
	}

}
