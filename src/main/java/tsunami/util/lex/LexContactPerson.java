/*
 * Accepts a non-empty string only when every character is a letter that passes the parent check,
 * or is one of space, hyphen, period, apostrophe or comma.
 */
package tsunami.util.lex;

public class LexContactPerson extends LexQualStr
{
    
	public static final String okchars = " -.',";
    
    
	//{{{ check methods
	//{{{ check(char) method
	public boolean check (char c) throws Exception
	{
		// && binds tighter than ||, so okchars characters pass even when super.check rejects them.
		return super.check (c) && Character.isLetter (c)
				|| okchars.indexOf (c) != -1;
	} //}}}
	
	
	//{{{ check(String) method
	public boolean check (String s) throws Exception
	{
		if (s == null || s.length() == 0) {
			return false;
		}
	
		int i = 0;
		
		for (; i < s.length(); i++) {
			if (!check (s.charAt (i))) {
				break;
			}
		}
		
		return i >= s.length();
	}
    //}}}
    //}}}
}
