/*
 * Validates a hold date written as eight characters. The characters must pass the parent character
 * test, and the value must be accepted by DateChecker.isProperAfterDay with the offset argument
 * "0".
 */
package tsunami.util.lex;

import tsunami.util.DateChecker;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualHoldDate extends  LexQualDate {
    private final String VALUE_CONDITION = "guidance";

    public ValueError[] checkDetail(String line) throws Exception {
        ValueErrorVec errvec = new ValueErrorVec();
	if (line == null || line.length() == 0) {
            errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	} else {
	    InvalidCharError ice = null;
	    // Only the first eight characters are scanned, and bad positions are collected 1-based
	    // into one InvalidCharError.
	    for (int i=0; i<line.length() && i<8; ++i) {
		if (!super.check(line.charAt(i))) {
		    if (ice == null) ice = new InvalidCharError(line, getCharCondition(), messageList);
		    ice.addErrorPos(i + 1);
		}
	    }
	    if (ice != null) errvec.addElement(ice);
	    boolean ansDate = false;
	    // The date is tested only when every scanned character is valid and the length is exactly
	    // 8. The value is split at positions 0-3, 4-5 and 6-7.
	    if (ice == null && line.length() == 8) {
		String year = line.substring(0, 4);
		String month = line.substring(4, 6);
		String day = line.substring(6, 8);
		ansDate = DateChecker.isProperAfterDay(year, month, day, "0");
	    }
	    // Any other length, a character error or a DateChecker rejection adds a value error. A
	    // value with bad characters therefore gets both a character error and a value error.
	    if (!ansDate) errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	}
	return errvec.asArray();
    }
    public String getValueCondition() {
	return VALUE_CONDITION;
    }
}
