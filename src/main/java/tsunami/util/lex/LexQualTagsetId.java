/*
 * Validates a tagset ID in three stages and stops at the first failure: length 1 to 64, then every
 * character accepted by LexQualAll's check, then no NG_WORDS substring. checkDetail therefore
 * returns at most one error.
 */
package tsunami.util.lex;

import java.util.Arrays;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * LexQualTagsetId は tagset_id を表すクラス．
 */
public class LexQualTagsetId extends LexQualAll {
	private final int MAX_LENGTH = 64;
	private final String NG_WORDS[] = { "##", "-START", "-END", "@@&&"};
	private final String LENGTH_CONDITION = "1-" + MAX_LENGTH;
	/**
	 * Arrays.asList renders the words as a bracketed, comma-separated list inside the message.
	 */
	private final String VALUE_CONDITION =
		" can't use " + Arrays.asList(NG_WORDS) + " ";

	public ValueError[] checkDetail(String argStr) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		if (checkLength(argStr)) // length
			valueErrors.addElement(new InvalidLengthError(argStr, getLengthCondition(), messageList));
		else if (checkChar(argStr)) // char
			valueErrors.addElement(new InvalidCharError(argStr, super.getCharCondition(), messageList));
		else if (checkValue(argStr)) // ng word
			valueErrors.addElement(
				new InvalidArrangedValueError(argStr, getValueCondition(), messageList));
		return valueErrors.asArray();
	}// end chkDetail

	private boolean checkLength(String argStr) {
		if (argStr == null || argStr.length() == 0 || argStr.length() > MAX_LENGTH)
			return true;
		return false;
	}

	private boolean checkChar(String argStr) throws Exception {
		// checkDetail only calls this after checkLength has passed, so null does not arrive here
		// from that path.
		if (argStr == null)
			return false;

		for (int i = 0; i < argStr.length(); i++) {
			if (!super.check(argStr.charAt(i)))
				return true;
		}
		return false;
	}

	private boolean checkValue(String argStr) {
		for (int i = 0; i < NG_WORDS.length; i++) {
			// Each word serves as a regex fragment with no metacharacters, so "my-END1" matches
			// "-END" and is rejected.
			if (argStr.matches(".*" + NG_WORDS[i] + ".*"))
				return true;
		}
		return false;
	}

	public String getLengthCondition() {
		return LENGTH_CONDITION;
	}

	public String getValueCondition() {
		return VALUE_CONDITION;
	}
}
