/*
 * Validates phone numbers of 1 to 16 characters made of digits and hyphens. check gives a plain
 * yes or no, while checkDetail collects a length error and a single character error that records
 * every bad position.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualPhone extends LexQualStr {
    private final String LENGTH_CONDITION = "1-16";
    private final String CHAR_CONDITION = "0-9 -";
    /**
     * Characters accepted even when the inherited character check rejects them.
     */
    public static final String okchars = "-";

    /**
     *if fails, throw exceptions.
     */
    public boolean check(char c) throws Exception {
	// A digit must also pass the inherited check, but a hyphen passes on its own.
	return (super.check(c) && Character.isDigit(c)) ||
	    okchars.indexOf(c) != -1;
    }

    /**
     *check legality of given value.
     */
    public boolean check(String val) throws Exception {
	// The length test comes first so an empty or long value is rejected without scanning.
	if(val == null || val.length() == 0 || val.length() > 16)
	    return false;
	for(int i=0; i<val.length(); i++) {
	    char c = val.charAt(i);
	    boolean pass = check(c);
	    if(pass) {
		continue;
	    } else {
		return false;
	    }
	}
	return true;
    }

    public ValueError[] checkDetail(String val)
	throws Exception {
	ValueErrorVec vec = new ValueErrorVec();
	// An empty value reports only the length error; there are no characters to scan.
	if(val == null || val.length() == 0) {
	    vec.addElement(new InvalidLengthError(val,getLengthCondition(),messageList));
	} else {
	    // An overlong value still gets its characters checked, so both errors can appear together.
	    if(val.length() > 16)
		vec.addElement(new InvalidLengthError(val,getLengthCondition(),messageList));
	    InvalidCharError err = null;
	    // Only the first 16 characters are scanned, so bad characters past the limit get no
	    // position.
	    for(int bgnIndex=0; bgnIndex < val.length() && bgnIndex < 16; bgnIndex++) {
		if(!check(val.charAt(bgnIndex))) {
		    if(err == null)
			err = new InvalidCharError(val,getCharCondition(),messageList);
		    // Positions are 1-based: in "12a-4" the 'a' at index 2 is recorded as 3.
		    err.addErrorPos(bgnIndex+1);
		}
	    }
	    if(err != null)
		vec.addElement(err);
	}
	return vec.asArray();
    }

    public String getCharCondition() {
	return CHAR_CONDITION;
    }

    public String getLengthCondition() {
	return LENGTH_CONDITION;
    }
}
