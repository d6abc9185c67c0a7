/*
 * Accepts only an absent value: null or the empty string passes, and any text at all is rejected
 * with a single value error whose condition reads "NO VALUE".
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualPhi extends Lexical {
    /**
     * A maximum length of zero, since no character may appear.
     */
    private final String LENGTH_CONDITION = "0"; // max length
    private final String CHAR_CONDITION = "";
    private final String VALUE_CONDITION = "NO VALUE";

    /**
     *it allows only empty string
     */
    public boolean check(String val) {
	return (val == null || val.length() == 0);
    }

    public ValueError[] checkDetail(String val)
	throws Exception {
	ValueErrorVec vec = new ValueErrorVec();

	// Null and empty both pass here, matching check, so the returned array is empty for them.
	if(val != null && val.length() != 0)
	    vec.addElement(new InvalidArrangedValueError(val, getValueCondition(), messageList));

	// Returns an empty array when the value is valid, otherwise exactly one error.
	return vec.asArray();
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
