/*
 * Checks a string for characters outside printable ASCII (0x20 to 0x7E) and returns the problems
 * found; a null or empty string returns no errors.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexAsciiString extends LexQualAny
{

    private final String CHAR_CONDITION = "printable character";


    public ValueError[] checkDetail (String s) throws Exception
    {
	ValueErrorVec veVec = new ValueErrorVec ();
	int charPosition = 0;
    
	if (s == null || s.length() == 0) {
	    return veVec.asArray ();
	}

	// Each bad character adds its own InvalidCharError with no position recorded, so "a\tb\n"
	// returns two identical errors.
	for (; s.length() > charPosition; charPosition++) {
	    if (s.charAt (charPosition) < (char) 0x20
		|| s.charAt (charPosition) > (char) 0x7E) {
		InvalidCharError e;
		e = new InvalidCharError (s, getCharCondition (),
					  super.messageList);
		veVec.addElement (e);
	    }
	}
    
	return veVec.asArray ();
    }


    public String getCharCondition ()
    {
	return CHAR_CONDITION;
    }
}
