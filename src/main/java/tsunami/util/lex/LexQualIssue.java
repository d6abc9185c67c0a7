/*
 * Validates an issue number of 1 to 8 digits. It reuses LexQualInt's digit test, but its detailed
 * check reports only length and character problems.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualIssue extends LexQualInt {
    private final String LENGTH_CONDITION = "1-8";
    private final String CHAR_CONDITION = "0-9";

    public boolean check(String line) {
	// A value of at most 8 characters passes only if LexQualInt's parse check also accepts it.
	return line != null && line.length() < 9 && super.check(line);
    }

    public ValueError[] checkDetail(String line) throws Exception {
        ValueErrorVec errvec = new ValueErrorVec();
        InvalidCharError ice = null;

	if (line == null || line.length() == 0) {
	    errvec.addElement(new InvalidLengthError(line, getLengthCondition(), messageList));
	} else {
	    // More than 8 characters adds a length error. The scan still covers the first 8
	    // characters, so both errors can appear.
	    if (line.length() > 8) errvec.addElement(new InvalidLengthError(line, getLengthCondition(), messageList));
	    for (int i=0; i<line.length() && i<8; ++i) {
		// super.check(char) is LexQualInt's digit-only test.
		if (!super.check(line.charAt(i))) {
		    if (ice == null) ice = new InvalidCharError(line, getCharCondition(), messageList);
		    ice.addErrorPos(i + 1);
		}
	    }

	    if (ice != null) errvec.addElement(ice);
	}

	return errvec.asArray();
    }
    public String getCharCondition() {
	return CHAR_CONDITION;
    }

    public String getLengthCondition() {
	return LENGTH_CONDITION;
    }

}
