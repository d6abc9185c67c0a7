/*
 * Uses LexQualAny's character rules but requires at least one character. A null or empty string
 * fails check and gets a length error with the condition "1-40959(line length)". Non-empty strings
 * go to the parent.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualAnyChar extends LexQualAny
{

    private final String LENGTH_CONDITION = "1-40959(line length)";


    public boolean check (String s) throws Exception
    {
	if (s == null || s.length() == 0) {
	    return false;
	}

	return super.check(s);
    }


    public ValueError[] checkDetail (String s) throws Exception
    {
	ValueErrorVec veVec = new ValueErrorVec ();
    
	if (s == null || s.length() == 0) {
	    veVec.addElement (new InvalidLengthError
		(s, getLengthCondition(),
		 super.messageList));
	    return veVec.asArray ();
	}
    
	// The parent's errors are appended; its null branch is never reached, because null already
	// returned above.
	veVec.addArray (super.checkDetail(s));
	
	return veVec.asArray ();
    }


    public String getLengthCondition ()
    {
	return LENGTH_CONDITION;
    }

}
