/*
 * Validates a reference title of 1 to 255 characters, each either accepted by the inherited
 * character check or one of a fixed set of spaces and punctuation marks.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualRefTitle extends LexQualStr {
    private final String LENGTH_CONDITION = "1-255";
    private final String CHAR_CONDITION =
    "A-Z a-z 0-9 SPACE ,-()#&@'._/;:+*!\"$%=~|[]{}?<>^";
    /**
     * Punctuation accepted in addition to whatever the inherited character check allows.
     */
    public static final String okchars = " ,-()#&@'._/;:+*!\"$%=~|[]{}?<>^";

    /**
     *if fails, throw exceptions.
     */
    public boolean check(char c) throws Exception {
	return super.check(c) || okchars.indexOf(c) != -1;
    }
    
    /**
     *check legality of given value.
     */
    public boolean check(String val)
	throws Exception {
	// The length test comes first, so an empty or long value fails before any characters are
	// scanned.
	if(val == null || val.length() == 0 || val.length() > 255)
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
	if(val == null || val.length() == 0) {
	    vec.addElement(new InvalidLengthError(val,getLengthCondition(),messageList));
        } else {
	    // An overlong value still gets its characters scanned, so a length error and a character
	    // error can appear together.
	    if( val.length() > 255 ) {
		vec.addElement(new InvalidLengthError(val,getLengthCondition(),messageList));
	    }
	    InvalidCharError err = null;
	    // Only the first 255 characters are scanned, so bad characters past the limit get no
	    // position.
	    for(int bgnIndex=0; bgnIndex < val.length() && bgnIndex < 255; bgnIndex++) {
		if(!check(val.charAt(bgnIndex))) {
		    if(err == null)
			err = new InvalidCharError(val,getCharCondition(),messageList);
		    // Positions are 1-based, so a bad first character is recorded as 1.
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
