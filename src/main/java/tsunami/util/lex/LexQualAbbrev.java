/*
 * Validates an abbreviation of 1 to 128 characters, each either accepted by the parent character
 * check or in a wide punctuation set. check(String) gives a plain verdict. checkDetail reports a
 * length error and a single character error that lists each bad position.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

//{{{ LexQualAbbrev
public class LexQualAbbrev
	extends LexQualStr
{
	private final int MAX_LENGTH = 128;
	private final String LENGTH_CONDITION = "1-128";
	private final String CHAR_CONDITION =
	"A-Z a-z 0-9 SPACE ,-()#&@'._/;:+*!\"$%=~|[]{}?<>^";
	public static final String okchars = " ,-()#&@'._/;:+*!\"$%=~|[]{}?<>^";


	//{{{ check methods
	//{{{ check(char) method
	public boolean check (char c)
		throws Exception
	{
		// There is no letter requirement: any character that passes super.check is accepted, plus
		// okchars.
		return super.check (c) || okchars.indexOf (c) != -1;
	} //}}}


	//{{{ check(String) method
	public boolean check (String s)
		throws Exception
	{
		if (s == null || s.length() == 0 ||
		 	s.length () > MAX_LENGTH) {
			return false;
		}

		int i = 0;

		for (; i < s.length (); i++) {
			if (!check (s.charAt (i))) {
				break;
			}
		}

		return i >= s.length ();
	} //}}}


	//{{{ checkDetail(String) method
	public ValueError[] checkDetail (String s)
		throws Exception
	{
		ValueErrorVec veVec = new ValueErrorVec ();

		InvalidCharError e = null;

		if (s == null || s.length() == 0) {
			veVec.addElement (new InvalidLengthError
				(s, getLengthCondition (), messageList));
			return veVec.asArray ();
		}

		// An overlong value is reported but scanning continues, so a length error and a character
		// error can both come back.
		if (s.length () > MAX_LENGTH) {
			veVec.addElement (new InvalidLengthError
				(s, getLengthCondition (), messageList));
		}

		// Only the first 128 characters are scanned; a 200-character value with a bad character at
		// 150 returns only the length error.
		for (int charPosition = 0; charPosition < s.length() &&
					charPosition < MAX_LENGTH; charPosition++) {
			if (!check (s.charAt (charPosition))) {
				// One InvalidCharError is shared by all bad positions instead of one error per
				// character.
				if (e == null) {
					e = new InvalidCharError
						(s, getCharCondition (), messageList);
				}

				// Positions are 1-based, so a bad first character is recorded as 1.
				e.addErrorPos (charPosition + 1);
			}
		}

		if (e != null) {
			veVec.addElement (e);
		}

		return veVec.asArray ();
	} //}}}
	//}}}


	//{{{ getLengthCondition() method
	public String getLengthCondition ()
	{
		return LENGTH_CONDITION;
	} //}}}


	//{{{ getCharCondition() method
	public String getCharCondition ()
	{
		return CHAR_CONDITION;
	} //}}}


	//{{{ getMAX_LENGTH() method
	public int getMAX_LENGTH ()
	{
		return MAX_LENGTH;
	} //}}}
}
