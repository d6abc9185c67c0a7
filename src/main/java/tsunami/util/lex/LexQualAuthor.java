/*
 * Validates an author name made of first, middle and last parts capped at 64, 128 and 64
 * characters. Parts are split on "#" when it appears, otherwise on whitespace. Each character must
 * be a letter that passes the parent check, or one of the allowed punctuation marks. check gives
 * one verdict; checkDetail reports a value error for bad length or layout and one character error
 * with 1-based positions.
 */
package tsunami.util.lex;

import java.util.StringTokenizer;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualAuthor extends LexQualStr
{

	private final String CHAR_CONDITION = "A-Z a-z SPACE -.'(apostrophe)";
	private final String VALUE_CONDITION = "[fst]1-64 [mid]0-128 [lst]1-64";

	/**
	 * "#" is an accepted character so it can serve as the part delimiter; comma is accepted too,
	 * although CHAR_CONDITION does not list it.
	 */
	public static final String okchars = " -.#',";
	public static final String opt_delimiter = "#";

	private static final int MAX_FIRST_LENGTH = 64;
	private static final int MAX_MIDDLE_LENGTH = 128;
	private static final int MAX_LAST_LENGTH = 64;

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
		if (s == null || s.length() == 0 || !checkLength (s)) {
			return false;
		}

		int i = 0;

		for (; i < s.length(); i++) {
			if (!check (s.charAt (i))) {
				break;
			}
		}

		return i >= s.length();
	} //}}}


	private boolean checkLength (String v)
	{
		//{{{
		StringTokenizer st;
		int firstLength = 0;
		int middleLength = 0;
		int lastLength = 0;
		int tokenCount;

		//{{{ create StringTokenizer instance
		if (v.indexOf (opt_delimiter) != -1) {
			st = new StringTokenizer (v, opt_delimiter);
		} else {
			st = new StringTokenizer (v,  " \t\n");
		}
		
		//}}}
		
		tokenCount = st.countTokens();

		// A single token is measured only against the first-name limit.
		if (tokenCount == 1) {
			return st.nextToken ().length () <= MAX_FIRST_LENGTH;
		} else if (tokenCount == 2) {
			firstLength = st.nextToken ().length ();
			lastLength = st.nextToken ().length ();

			return firstLength <= MAX_FIRST_LENGTH
			&& lastLength <= MAX_LAST_LENGTH;
		} else if (tokenCount >= 3) {
			for (int i = 0; i < tokenCount; i++) {
				if (i == 0) {
					firstLength = st.nextToken ().length ();
				} else if (i == tokenCount - 1) {
					lastLength = st.nextToken ().length ();
				} else {
					st.nextToken ();
				}
			}

			// The middle length is the whole string minus first, last and two delimiters, so it
			// includes inner separators: "A B C D" gives 7-(1+1+2)=3.
			middleLength = v.length () - (firstLength + lastLength + 2);

			return firstLength <= MAX_FIRST_LENGTH
			&& middleLength <= MAX_MIDDLE_LENGTH
				   && lastLength <= MAX_LAST_LENGTH;
		}

		// Reached only when there are no tokens, for example a string made only of delimiters,
		// which fails.
		return false;

		//}}}
	}


	//{{{ checkDetail(String) method
	public ValueError[] checkDetail (String s)
		throws Exception
	{
		ValueErrorVec veVec = new ValueErrorVec ();

		InvalidCharError e = null;

		if (s == null || s.length() == 0) {
			veVec.addElement (new InvalidArrangedValueError
				(s, getValueCondition (), super.messageList));
			return veVec.asArray ();
		}

		// A value over 258 = 64+128+64+2 characters is rejected outright; a shorter one still goes
		// through checkLength.
		if (s.length () > MAX_FIRST_LENGTH
				+ MAX_MIDDLE_LENGTH
				+ MAX_LAST_LENGTH + 2
				|| !checkLength (s)) {
			veVec.addElement (new InvalidArrangedValueError
				(s, getValueCondition (), super.messageList));
		}

		// Character scanning stops at 258, so bad characters beyond that are not listed.
		for (int charPosition = 0; charPosition < s.length() &&
					charPosition < MAX_FIRST_LENGTH
					+ MAX_MIDDLE_LENGTH
					+ MAX_LAST_LENGTH + 2;
				charPosition++) {
			if (!check (s.charAt (charPosition))) {
				if (e == null) {
					e = new InvalidCharError
						(s, getCharCondition (), super.messageList);
				}

				e.addErrorPos (charPosition + 1);
			}
		}

		if (e != null) {
			veVec.addElement (e);
		}

		return veVec.asArray ();
	} //}}}


	//{{{ getCharCondition()
	public String getCharCondition ()
	{
		return CHAR_CONDITION;
	} //}}}


	//{{{ getValueCondition() method
	public String getValueCondition ()
	{
		return VALUE_CONDITION;
	}
	//}}}
}
