/*
 * Tightens LexQualTxt's per-character rule so that the double quote, which that rule otherwise
 * always accepts, is rejected.
 */
package tsunami.util.lex;

/**
 * LexQualTxtUnDoubleQuoted は二重引用符を含まない qualifier_value を表すクラス．
 */
public class LexQualTxtUnDoubleQuoted extends LexQualTxt {
	private final String CHAR_CONDITION = "printable character (except back-slash and double-quote)";

	public boolean check(char arg) throws Exception {
		return super.check(arg) &&
			arg != '"';
	}
	public String getCharCondition() {
		return CHAR_CONDITION;
	}

}
