/*
 * Validates a city name of 1 to 64 characters, each accepted by the parent check or in a
 * punctuation set that includes space. check(String) gives one verdict. checkDetail reports a
 * length error for empty or overlong input plus one combined character error with 1-based
 * positions.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

//{{{
public class LexQualCity extends LexQualStr
{

	private final int MAX_LENGTH = 64;


	private final String LENGTH_CONDITION = "1-64";


	private final String CHAR_CONDITION =
		"A-Z a-z 0-9 SPACE ()#&@-/:;',._+*";


	public static final String okchars = " ()#&@-/:;',._+*";


	//{{{ check methods
	//{{{ check(char) method
	public boolean check (char c) throws Exception
	{
		// There is no letter requirement: any character passing the parent check is accepted, plus
		// okchars.
		return super.check (c) || okchars.indexOf (c) != -1;
	} //}}}


	//{{{ check(String) method
	public boolean check (String s) throws Exception
	{
		//{{{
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

		//}}}
	} //}}}
	//}}}


	//{{{ checkDetail(String) method
	public ValueError[] checkDetail (String value)
		throws Exception
	{
		//{{{
		ValueErrorVec ve = new ValueErrorVec ();

		InvalidCharError e = null;

		if (value == null || value.length () == 0) {
			ve.addElement (new InvalidLengthError
				(value, getLengthCondition (), messageList));

			return ve.asArray ();
		}

		// Overlong input is still scanned for characters, so both kinds of error can be returned.
		if (value.length () > MAX_LENGTH) {
			ve.addElement (new InvalidLengthError
				(value, getLengthCondition (), messageList));
		}

		// Scanning stops at 64 characters: a 70-character value with a bad character at position
		// 66 reports only the length error.
		for (int i = 0; i < value.length () && i < MAX_LENGTH; i++) {
			if (!check (value.charAt (i))) {
				if (e == null) {
					e = new InvalidCharError
						(value, getCharCondition (), messageList);
				}

				// Positions are 1-based, and all of them are gathered in the single shared error.
				e.addErrorPos (i + 1);
			}
		}

		if (e != null) {
			ve.addElement (e);
		}

		return ve.asArray ();

		//}}}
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
}
//}}}
