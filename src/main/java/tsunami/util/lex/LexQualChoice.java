/*
 * Base for validators whose value must come from a fixed list returned by getlist. check and
 * checkDetail test exact membership. checkDetailByContents walks every element and compares
 * without regard to case. suggest passes the lookup to the list itself. A list that failed to load
 * surfaces as FileReadException.
 */
package tsunami.util.lex;

import java.util.Enumeration;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public abstract class LexQualChoice  extends LexQualLister
{
    private final String VALUE_CONDITION = "depend each class";

    
    public boolean check(String s)  throws FileReadException
    {
	// The list's get returns membership as a boolean, so the match is exact and case-sensitive.
	return getlist().get(s);
    }


    public String suggest(String s)  throws FileReadException
    {
	return (String)getlist().suggest(s);
    }


    public String suggest(String s, double th)  throws FileReadException
    {
	return (String)getlist().suggest(s, th);
    }


    public ValueError[] checkDetail (String s) throws Exception
    {
	ValueErrorVec valueErrorVec = new ValueErrorVec ();
	LexQualChoice lex = this;
	String value = s;

	if (s == null || s.length() == 0) {
	    valueErrorVec.addElement
		(new InvalidArrangedValueError
		(value, lex.getValueCondition (), super.messageList));
	} else {
	    getlist();
	    if (!getlist().get(s)) {
		valueErrorVec.addElement (new InvalidArrangedValueError
		(value, lex.getValueCondition (),
		 super.messageList));
	    }			
	}
    
	return valueErrorVec.asArray ();
    }
    

    public ValueError[] checkDetailByContents (String s) throws FileReadException
    {
	ValueErrorVec valueErrorVec = new ValueErrorVec ();
	LexQualChoice lex = this;
	String value = s;
	boolean is_exist = false;

	if (s == null || s.length() == 0) {
	    valueErrorVec.addElement
		(new InvalidArrangedValueError
		(value, lex.getValueCondition (), super.messageList));
	}  else {

	    // Linear scan that stops at the first match; "Yes" matches a list entry "yes" here but
	    // fails in checkDetail.
	    Enumeration em = getlist().elements();
	    while (em.hasMoreElements() && !is_exist){
		// Each element is cast to String, so a non-String element throws ClassCastException.
		String tmp = (String)em.nextElement();
		if (tmp.toLowerCase().equals(value.toLowerCase())) {
		    is_exist = true;
		}
	    }

	    if (!is_exist) {
		valueErrorVec.addElement (new InvalidArrangedValueError
		    (value, lex.getValueCondition (),
		    super.messageList));
	    }
	}
    
	return valueErrorVec.asArray ();
    }


}
