/*
 * Validates a plain integer qualifier. It first checks that every character is a digit and then
 * that the whole value parses as a non-negative int.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualInt extends Lexical {
    private final String LENGTH_CONDITION = "1-40959(line length)";
    private final String CHAR_CONDITION = "0-9";
    private final String VALUE_CONDITION = "<positive integer>";

    /**
     * Any exception from Integer.valueOf yields false, including null, non-numeric text and values
     * above 2147483647. Zero is accepted.
     */
    public boolean check(String strval) {
	try {
	    int intval = Integer.valueOf(strval).intValue();
	    if (intval >= 0) return true;
	} catch(Exception ex) {

	}
	return false;
    }

    public boolean check(char ch) throws Exception {
	return ch >= '0' && ch <= '9';
    }

    public ValueError[] checkDetail(String line) throws Exception {
        ValueErrorVec errvec = new ValueErrorVec();
        InvalidCharError ice = null;

	// Null or empty input gets only a length error.
	if (line == null || line.length() == 0) {
	    errvec.addElement(new InvalidLengthError(line, getLengthCondition(), messageList));
	} else {
	    for (int i=0; i<line.length(); ++i)
		if (!check(line.charAt(i))) {
		    if (ice == null) ice = new InvalidCharError(line, getCharCondition(), messageList);
		    ice.addErrorPos(i + 1);
		}
	    // The value check runs only when all characters are digits. For example, "99999999999"
	    // passes the digit scan but overflows int, so it gets InvalidArrangedValueError.
	    if (ice != null) errvec.addElement(ice);
	    else if (!check(line)) {
		errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	    }
	}

	return errvec.asArray();
    }

    public String getCharCondition() {
	return CHAR_CONDITION;
    }

    public String getLengthCondition() {
	return LENGTH_CONDITION;
    }

    public String getValueCondition() {
	return VALUE_CONDITION;
    }
}
