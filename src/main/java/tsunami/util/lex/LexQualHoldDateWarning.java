/*
 * Raises a soft notice on an eight-character date by calling DateChecker.isProperAfterDay twice
 * with different offset arguments. Other lengths and empty input produce nothing.
 */
package tsunami.util.lex;

import tsunami.util.DateChecker;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualHoldDateWarning extends LexQualDate {
    private final String VALUE_CONDITION = "guidance";

    public ValueError[] checkDetail(String line) throws Exception {
        ValueErrorVec errvec = new ValueErrorVec();
	// Null or empty input returns no errors, unlike the stricter hold date check.
	if (line != null && line.length() != 0) {
	    boolean ansDate = false;
	    if (line.length() == 8) {
		String year = line.substring(0, 4);
		String month = line.substring(4, 6);
		String day = line.substring(6, 8);
		ansDate = DateChecker.isProperAfterDay(year, month, day, "0");
		// An error is added only when the "0" call accepts the date and the "11" call rejects it.
		// Any other combination stays silent.
		if (ansDate) {
		    ansDate = !DateChecker.isProperAfterDay(year, month, day, "11");
		}
	    }
	    if (ansDate) errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	}
	return errvec.asArray();
    }
    public String getValueCondition() {
	return VALUE_CONDITION;
    }
}
