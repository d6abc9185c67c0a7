/*
 * Adds a colon-count rule on top of the inherited text check. checkDetail collects the parent's
 * errors, then adds an InvalidValueER2 if the number of ':' falls outside min_delim..max_delim.
 * check(String) passes only when no error was found.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidValueER2;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * LexQualTxtColonSepatated はコロン区切りの qualifier_value を表すクラス．
 */
public class LexQualTxtColonSepatated extends LexQualTxtUnDoubleQuoted {
	private final char DELIMITER = ':';
	/**
	 * Subclasses set these bounds in their constructors; the defaults allow zero to two colons.
	 */
	protected int min_delim = 0;
	protected int max_delim = 2;
	public boolean check(String argStr) throws Exception {
		return checkDetail(argStr).length <= 0;
	}
	public ValueError[] checkDetail(String argStr) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		valueErrors.addArray(super.checkDetail(argStr));
		if (argStr.length() > 0) {
			int count = 0;
			for (int lupe = 0; lupe < argStr.length(); lupe++) {
				if (argStr.charAt(lupe) == DELIMITER) {
					count++;
				}
			}
			// "a:b:c" has a count of 2 and passes; "a:b:c:d" has 3 and fails.
			if (count < min_delim || count > max_delim)
				valueErrors.addElement(new InvalidValueER2(argStr,this.getValueCondition(),this.messageList));
		}
		return valueErrors.asArray();
	}// end chkDetail

}
