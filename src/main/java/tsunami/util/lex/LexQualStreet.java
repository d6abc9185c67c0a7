/*
 * Validates a street value of 1 to 255 characters made of letters, digits, space and the okchars
 * punctuation. check(String) stops at the first bad character and returns a boolean. checkDetail
 * goes on to collect every problem into a ValueError array.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualStreet extends LexQualStr {
	private final String LENGTH_CONDITION = "1-255";
	private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE ()#&@-/:;',._+*";
	public static final String okchars = " ()#&@-/:;',._+*";

	public boolean check(char arg) throws Exception {
		// The two tests are joined with OR, so okchars punctuation such as '/' passes even though
		// LexQualStr rejects it.
		return super.check(arg) || (LexQualStreet.okchars.indexOf(arg) != -1);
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
			// An over-long value still has its characters scanned, so a 300-character value can
			// yield both a length error and a char error.
			if (argstr.length() > 255) {
				valueErrors.addElement(new InvalidLengthError(argstr, getLengthCondition(), this.messageList));
			}
			InvalidCharError err = null;
			for (int i = 0; (i < argstr.length()) && (i < 255); i++) {
				if (!check(argstr.charAt(i))) {
					if (err == null) {
						err = new InvalidCharError(argstr, getCharCondition(), this.messageList);
					}
					// Positions are 1-based and one error gathers them all; bad chars at indexes 0
					// and 4 give positions 1 and 5.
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
