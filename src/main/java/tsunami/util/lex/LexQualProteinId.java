/*
 * Validates protein IDs of 1 to 12 characters made of ASCII upper-case letters, digits and dots,
 * reporting either a length error or one character error with every bad position.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualProteinId extends LexQualStr {
    private final String CHAR_CONDITION = "AB 0-9 .";
    private final String LENGTH_CONDITION = "1-12";
    public static final String okchars = ".";

    /**
     *accepts ASCII digits, ASCII upper-case letters and okchars.
     */
    public boolean check(char c) throws Exception {
	// Letters and digits must also pass the inherited check; a dot passes on its own.
	return (super.check(c) && ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z'))) ||
	    okchars.indexOf(c) != -1;
    }

    /**
     *checks legality of given value.
     *@param val protein id value to be checked
     */
    public ValueError[] checkDetail(String val)
	throws Exception {
	ValueErrorVec vec = new ValueErrorVec();
	// A wrong length skips the character scan entirely, so an overlong value reports only the
	// length.
	if(val == null || val.length() == 0 || val.length() > 12) {
	    vec.addElement(new InvalidLengthError(val,getLengthCondition(),messageList));
        } else {
	    InvalidCharError err = null;
	    for(int bgnIndex=0; bgnIndex < val.length(); bgnIndex++) {
		if(!check(val.charAt(bgnIndex))) {
		    if(err == null)
			err = new InvalidCharError(val,getCharCondition(),messageList);
		    // Positions are 1-based: "ab12" records positions 1 and 2.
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
