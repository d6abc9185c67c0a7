/*
 * Accepts a non-empty string only when AccessionPoint.set returns a non-null result for it.
 * checkDetail turns a failure into one InvalidArrangedValueError carrying the "accession"
 * condition.
 */
package tsunami.util.lex;

import ddbj.util.AccessionPoint;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualAccession extends LexQualTxt
{

    private final String VALUE_CONDITION = "accession";


    public LexQualAccession ()
    {
    }


    public boolean check (String s) throws Exception
    {
	if (s == null || s.length() == 0) {
	    return false;
	}

	return parseValue(s);
    }


    public ValueError[] checkDetail (String s) throws Exception
    {
	ValueErrorVec veVec = new ValueErrorVec ();
    
	// Short-circuit evaluation keeps null and empty strings out of parseValue.
	if (s == null || s.length() == 0 || !parseValue(s)) {
	    veVec.addElement
		(new InvalidArrangedValueError
		 (s, getValueCondition (), super.messageList));
	}

	return veVec.asArray ();
    }


    /**
     * Any non-null return from AccessionPoint.set counts as valid; the parsed object itself is
     * discarded.
     */
    protected boolean parseValue (String value)
    {
		boolean result = false;
		AccessionPoint aPoint;

		aPoint = AccessionPoint.set (value);
		if (aPoint != null) {
	    	result = true;
		}

		return result;
    }


    public String getValueCondition ()
    {
		return VALUE_CONDITION;
    }

}
