/*
 * Validates a title of 1 to 255 characters drawn from letters, digits, space and the okchars
 * punctuation, which here includes the double quote and question mark. check(String) returns
 * pass/fail at the first bad character. checkDetail reports a length error and a single
 * InvalidCharError that carries every bad 1-based position.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualTitle extends LexQualStr {
	private final String LENGTH_CONDITION = "1-255";
	private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE ()#&@-/:;',._\"+?";
	public static final String okchars = " ()#&@-/:;',._\"+?";

	public boolean check(char arg) throws Exception {
		// Punctuation in okchars passes even though LexQualStr rejects it, because the two tests
		// are joined with OR.
		return super.check(arg) || (LexQualTitle.okchars.indexOf(arg) != -1);
	}

	public boolean check(String argstr) throws Exception {
		if ((argstr == null) || argstr.length() == 0 || (argstr.length() > 255))
			return false;
		int i = 0;
		for (; i < argstr.length(); i++)
			if (!check(argstr.charAt(i)))
				break;
		return i >= argstr.length();
	}

	public ValueError[] checkDetail(String argstr) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		if ((argstr == null) || (argstr.length() == 0)) {
			valueErrors.addElement(new InvalidLengthError(argstr, getLengthCondition(), this.messageList));
		}
		else {
			if (argstr.length() > 255) {
				valueErrors.addElement(new InvalidLengthError(argstr, getLengthCondition(), this.messageList));
			}
			InvalidCharError err = null;
			// Only the first 255 positions are scanned, so bad characters beyond that show up only
			// through the length error.
			for (int i = 0; (i < argstr.length()) && (i < 255); i++) {
				if (!check(argstr.charAt(i))) {
					if (err == null) {
						err = new InvalidCharError(argstr, getCharCondition(), this.messageList);
					}
					err.addErrorPos(i + 1);
				}
			}
			if (err != null) {
				valueErrors.addElement(err);
			}
		}

		return valueErrors.asArray();
	}

	public String getCharCondition() {
		return CHAR_CONDITION;
	}

	public String getLengthCondition() {
		return LENGTH_CONDITION;
	}
}
