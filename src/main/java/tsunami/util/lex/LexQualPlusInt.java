/*
 * Accepts a positive decimal integer that fits in an int, and tells a malformed value apart from
 * one that is too large.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualPlusInt extends LexQualInt {
    private final String VALUE_CONDITION = "<positive integer>";
    private final String MAX_INT_CONDITION = String.valueOf(Integer.MAX_VALUE);

    public boolean check(String val) {
	try {
	    boolean b = false;
	    // Integer.valueOf throws for null, empty, non-numeric or out-of-range text, and the catch
	    // turns every one of these into false.
	    if(Integer.valueOf(val).intValue() > 0)
		b = true;
	    return b;
	} catch (Exception e) {
	    return false;
	}
    }

    public ValueError[] checkDetail(String val)
	throws Exception {
	ValueErrorVec vec = new ValueErrorVec();
	if(val == null || val.length() == 0) {
	    vec.addElement(new InvalidArrangedValueError(val,getValueCondition(),messageList));
	} else if(val.matches(".*[^\\d].*") || val.equals("0")) {
	    vec.addElement(new InvalidArrangedValueError(val,getValueCondition(),messageList));
	} else if(!check(val)) {
	    vec.addElement(new InvalidArrangedValueError(val,getMaxIntCondition(),messageList));
	}
	return vec.asArray();
    }
    public String getValueCondition() {
	return VALUE_CONDITION;
    }

    public String getMaxIntCondition() {
	return "maximum value: "+MAX_INT_CONDITION;
    }
}
