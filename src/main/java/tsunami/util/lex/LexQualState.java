/*
 * Validates a state value of 1 to 32 characters, each a letter, digit, space or one of the
 * punctuation marks in okchars. check(String) gives a pass/fail answer and stops at the first bad
 * character. checkDetail reports a length error and one InvalidCharError that lists every bad
 * position, and both methods rest on check(char).
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualState extends LexQualStr {
	private final String LENGTH_CONDITION = "1-32";
	private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE ()#&@-/:;',._+*";
	public static final String okchars = " ()#&@-/:;',._+*";

	public boolean check(char arg) throws Exception {
		// Accepts a char if LexQualStr accepts it (letter, digit or space) or if it appears in
		// okchars, so punctuation such as '#' passes through the second test.
		return super.check(arg) || (LexQualState.okchars.indexOf(arg) != -1);
	}

	public boolean check(String argstr) throws Exception {
		if ((argstr == null) || argstr.length() == 0 || (argstr.length() > 32))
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
			if (argstr.length() > 32) {
				valueErrors.addElement(new InvalidLengthError(argstr, getLengthCondition(), this.messageList));
			}
			InvalidCharError err = null;
			// Scanning stops at 32, so in a 40-character value a bad character at position 35 is
			// not listed. Positions are 1-based.
			for (int i = 0; (i < argstr.length()) && (i < 32); i++) {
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

	public String getLengthCondition() {
		return LENGTH_CONDITION;
	}

	public String getCharCondition() {
		return CHAR_CONDITION;
	}
}
