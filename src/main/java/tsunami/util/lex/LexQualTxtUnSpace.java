/*
 * Adds space to the characters that LexQualTxtUnDoubleQuoted's per-character rule rejects, and
 * leaves every other char to the parent's test.
 */
package tsunami.util.lex;

/**
 * LexQualTxtUnSpace はスペースを含まない qualifier_value を表すクラス．
 */
public class LexQualTxtUnSpace extends LexQualTxtUnDoubleQuoted {
	private final String CHAR_CONDITION =
		"printable character (except SPACE BACK-SLASH \" (double quote))";

	public boolean check(char arg) throws Exception {
		return super.check(arg) && arg != ' ';
	}
	public String getCharCondition() {
		return CHAR_CONDITION;
	}

}
