/*
 * Validates a frequency value character by character and gathers every bad position into one
 * error.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualFrequency extends LexQualStr {
    private final String CHAR_CONDITION = "0-9 .";
    public static final String okchars = ".";

    public boolean check(char ch) throws Exception {
	// By Java precedence this is (parent test AND digit) OR in okchars, so '.' passes even if the
	// parent test rejects it.
	return super.check(ch) && (ch >= '0' && ch <= '9') || okchars.indexOf(ch) != -1;
    }

    public ValueError[] checkDetail(String line) throws Exception {
        ValueErrorVec errvec = new ValueErrorVec();
        InvalidCharError ice = null;

	// A null or empty value gets only a length error, and no character scan runs.
	if (line == null || line.length() == 0) {
	    errvec.addElement(new InvalidLengthError(line, getLengthCondition(), messageList));
	} else {
	    for (int i=0; i<line.length(); ++i) {
		if (!check(line.charAt(i))) {
		    if (ice == null) ice = new InvalidCharError(line, getCharCondition(), messageList);
		    // Positions are 1-based and share one InvalidCharError. For example, "1a.b" reports
		    // positions 2 and 4.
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
}
