/*
 * Validates an abbreviated personal name such as "Smith,J." in three stages and stops at the first
 * failure: length 1 to 64, then allowed characters, then format. Each stage adds at most one
 * entry, so checkDetail returns zero or one ValueError. A format mismatch gives a warning, not an
 * error.
 */
package tsunami.util.lex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tsunami.util.valueerror.AbNameFormatWarning;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

//{{{ LexQualAbName
public class LexQualAbName
extends LexQualStr
{
  private final static String LENGTH_CONDITION = "1-64";
  private final static String CHAR_CONDITION =
	"A-Z a-z SPACE -.,'(apostrophe)";
  private final static String OKCHARS = " -.',";
  private final static int MAX_LENGTH = 64;
  /**
   * The surname must be one capital letter followed only by lowercase letters, then a comma;
   * everything after the comma is group 1, for example "J." from "Smith,J.".
   */
  private static Pattern p_all = Pattern.compile ("^[A-Z][a-z]+,(.+)$");
  /**
   * The initials must be exactly one or two pairs of capital letter and period, such as "J." or
   * "J.R."; "J. R." fails because of the space.
   */
  private static Pattern p_single = Pattern.compile ("^[A-Z]\\.$");
  private static Pattern p_double = Pattern.compile ("^[A-Z]\\.[A-Z]\\.$");


  public LexQualAbName () {}

  //{{{ checkDetail(String) method
  public ValueError[] checkDetail (String value)
	throws Exception
  {
	ValueErrorVec ve = new ValueErrorVec ();

	if (value == null || value.length() == 0 ||
	 	value.length () > MAX_LENGTH) {
	  ve.addElement (new InvalidLengthError
					(value, LENGTH_CONDITION, messageList));
		return ve.asArray ();
	}

	if (!checkCharCondition (value)) {
		ve.addElement (new InvalidCharError
					(value, CHAR_CONDITION, messageList));
		return ve.asArray ();
	}

	if (!checkFormat (value)) {
		// A format mismatch becomes a warning with no condition text, after length and characters
		// have already passed.
		ve.addElement (new AbNameFormatWarning (value, null, messageList));
		return ve.asArray ();
	}

	return ve.asArray ();
  } //}}}


  //{{{ checkCharCondition(String) method
  private boolean checkCharCondition (String value)
	throws Exception
  {
	for (int i = 0; i < value.length (); i++) {
	  char c = value.charAt (i);

	  // Letters must also pass the parent check, while OKCHARS characters are accepted
	  // unconditionally, as in LexContactPerson.
	  if ((super.check (c) && Character.isLetter (c))
			|| OKCHARS.indexOf (c) != -1) {
		continue;
	  }

	  return false;
	}

	return true;
  } //}}}


  //{{{ checkFormat(String) method
  public boolean checkFormat (String value)
  {
	Matcher m = p_all.matcher (value);
	Matcher m_single;
	Matcher m_double;
	String v;

	if (!m.matches ()) {
		return false;
	}

	v = m.group (1);
	m_single = p_single.matcher (v);
	m_double = p_double.matcher (v);

	if (m_single.matches () || m_double.matches ()) {
		return true;
	} else {
		return false;
	}
  } //}}}
}
