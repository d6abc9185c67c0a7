/*
 * Validates a value of 1 to 64 characters made of letters, digits, space and the wide okchars
 * punctuation set, which includes quotes, brackets and comparison signs. check(String) returns a
 * boolean at the first bad character. checkDetail reports an over-length error and an
 * InvalidCharError that lists every bad 1-based position.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualUi extends LexQualStr {
	private final int MAX_LENGTH = 64;
	/**
	 * Derived from MAX_LENGTH, giving "1-64"; the literal 64 in check and checkDetail has to stay
	 * in step with it.
	 */
	private final String LENGTH_CONDITION = "1-" + MAX_LENGTH;
	private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE -()#&@'._/;:+*!\"$%=~|[]{}?<>^,";
	public static final String okchars = " -()#&@'._/;:+*!\"$%=~|[]{}?<>^,";

	public boolean check(char arg) throws Exception {
		return super.check(arg) || (LexQualUi.okchars.indexOf(arg) != -1);
	}

	public boolean check(String argstr) throws Exception {
		if ((argstr == null) || argstr.length() == 0 || (argstr.length() > 64))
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
			if (argstr.length() > 64) {
				valueErrors.addElement(new InvalidLengthError(argstr, getLengthCondition(), this.messageList));
			}

			InvalidCharError err = null;
			// The scan is capped at 64, so a bad char at position 70 of a long value shows up only
			// through the length error.
			for (int i = 0; (i < argstr.length()) && (i < 64); i++) {
				if (!check(argstr.charAt(i))) {
					if (err == null) {
						err = new InvalidCharError(argstr, getCharCondition(), this.messageList);
					}
					err.addErrorPos(i+1);
				}
			}
			if (err != null) {
				valueErrors.addElement(err);
			}
		}

		return valueErrors.asArray();
	}

	public String getLengthCondition() {
		return LENGTH_CONDITION;
	}

	public String getCharCondition() {
		return CHAR_CONDITION;
	}
}
