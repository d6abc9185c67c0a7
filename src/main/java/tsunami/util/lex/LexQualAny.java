/*
 * Base character validator: accepts whitespace, and any character that a new US-ASCII encoder can
 * encode, except back-slash. check(String) gives yes or no. checkDetail gathers every bad position
 * into one InvalidCharError; null fails and an empty string passes. Subclasses override
 * check(char) and the condition getters, and the loops here call those overrides.
 */
package tsunami.util.lex;

import java.nio.charset.StandardCharsets;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualAny extends Lexical
{

    private final String LENGTH_CONDITION = "0-40959(line length)";
    private final String CHAR_CONDITION = "convertable into ASCII";
    private final String VALUE_CONDITION = "";


    public boolean check (char c) throws Exception
    {
        boolean isSuccess = true;

        // Whitespace skips the encoder test, so any character Character.isWhitespace accepts
        // passes, even outside ASCII.
        if (!Character.isWhitespace (c)) {
            try {
                // A new encoder is created for each character, so no encoder state carries from
                // one check to the next.
                if (!StandardCharsets.US_ASCII.newEncoder().canEncode (c) ||
                    c == '\\') {
                    isSuccess = false;
                }
            } catch (UnsupportedOperationException e) {
                isSuccess = false;
            } catch (IllegalStateException e) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }


    public boolean check (String s) throws Exception
    {
	if (s == null) {
	    return false;
	}

	int i = 0;
	// Here an exception from an overriding check(char) becomes false, whereas checkDetail lets it
	// propagate.
	try {
	    for (; i < s.length(); i++) {
		if (!check (s.charAt (i))) {
		    break;
		}
	    }
	} catch (Exception e) {
	    return false;
	}

	// The loop breaks at the first bad character, so i reaches the length only when every
	// character passed; an empty string passes.
	return i == s.length();
    }


    public ValueError[] checkDetail (String s) throws Exception
    {
	ValueErrorVec veVec = new ValueErrorVec ();
    
	if (s == null) {
	    veVec.addElement (new InvalidLengthError
			      (s, getLengthCondition(),
			       super.messageList));
	    return veVec.asArray ();
	}
    
	InvalidCharError e = null;
	for (int charPosition = 0; charPosition < s.length();
	     charPosition++) {
	    if (!check (s.charAt (charPosition))) {
		if (e == null) {
		    e = new InvalidCharError
			(s, getCharCondition(),
			 super.messageList);
		}
	
		// Positions are 1-based; for a, back-slash, b, position 2 is recorded.
		e.addErrorPos (charPosition + 1);
	    }
	}
    
	if (e != null) {
	    veVec.addElement (e);
	}
    
	return veVec.asArray ();
    }


    public String getCharCondition ()
    {
	return CHAR_CONDITION;
    }


    public String getLengthCondition ()
    {
	return LENGTH_CONDITION;
    }

    public String getValueCondition ()
    {
	return VALUE_CONDITION;
    }

}
