/*
 * Checks a codon start value that must be a single character. check(String) accepts exactly "1",
 * "2" or "3". checkDetail requires length one, then applies the inherited character check.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualCodonstart extends LexQualInt
{

    private final  String LENGTH_CONDITION = "1";
    private final  String CHAR_CONDITION = "\"1\", \"2\", \"3\"";


    public LexQualCodonstart () {}


    public boolean check (String s)
    {
	// Exact string comparison, so " 1" or "01" fail.
	return s.equals("1") || s.equals("2")|| s.equals("3");
    }


    public ValueError[] checkDetail (String s) throws Exception
    {
	ValueErrorVec veVec = new ValueErrorVec ();

	if (s == null || s.length() != 1) {
	    veVec.addElement (new InvalidArrangedValueError
		(s, getCharCondition (),
		 super.messageList));
	} else if (!check (s.charAt (0))) {
	    veVec.addElement (new InvalidArrangedValueError
	    (s, getCharCondition (),
	     super.messageList));
	}

	return veVec.asArray ();
    }


    public String getCharCondition ()
    {
	// Error messages get the "limited value; " prefix before the allowed values.
	return "limited value; " + CHAR_CONDITION;
    }


    public String getLengthCondition ()
    {
	return LENGTH_CONDITION;
    }

}
