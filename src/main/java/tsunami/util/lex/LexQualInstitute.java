/*
 * Validates an institute string of 1 to 255 characters. Each character must be a letter or digit
 * by the parent test, or one of the punctuation marks in okchars.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualInstitute extends LexQualStr{
    private final String LENGTH_CONDITION = "1-255";
    private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE ,-()#&@'._/;:+*!\"$%=~|[]{}?<>^";
    public static final String okchars = " ,-()#&@'._/;:+*!\"$%=~|[]{}?<>^";

    public boolean check(char ch) throws Exception {
	return super.check(ch) || okchars.indexOf(ch) != -1;
    }

    public boolean check(String strval) throws Exception {
	// Rejects null, empty or over-255 input without scanning. Otherwise the loop stops at the
	// first bad character, and the value passes only if the loop reached the end.
	if (strval == null || strval.length() == 0 || strval.length() > 255) return false;

	int i = 0;
	for(; i<strval.length(); ++i) {
	    if (!check(strval.charAt(i))) break;
	}

	return (i < strval.length())? false: true;
    }
    public ValueError[] checkDetail(String line) throws Exception {
	ValueErrorVec errvec = new ValueErrorVec();
	InvalidCharError ice = null;

        if (line != null && line.length() != 0) {
            // An overlong value still has its first 255 characters scanned, so it can get both a
            // length error and a character error.
            if (line.length() > 255) errvec.addElement(new InvalidLengthError(line, getLengthCondition(), messageList));
            
            for(int i=0; i<line.length() && i<255; ++i) {
		if (!check(line.charAt(i))) {
		    // One InvalidCharError collects every bad position, 1-based.
		    if (ice == null) ice = new InvalidCharError(line, getCharCondition(), messageList);
		    ice.addErrorPos(i + 1);
		}
	    }
	    if (ice != null) errvec.addElement(ice);
	} else {
	    // Null or empty input gets only a length error.
	    errvec.addElement(new InvalidLengthError(line, getLengthCondition(), messageList));
	}

        return errvec.asArray();
    }

    public String getLengthCondition() {
	return LENGTH_CONDITION;
    }

    public String getCharCondition() {
	return CHAR_CONDITION;
    }
}
