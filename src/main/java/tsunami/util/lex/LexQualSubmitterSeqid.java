/*
 * Validates a submitter sequence ID. The value must be non-empty, and unless it holds the
 * @@[entry]@@ marker, every character must pass check(char). All bad positions are gathered into
 * one InvalidCharError.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * LexQualSubmitterSeqid は submitter の配列 ID を表すクラス．
 */
public class LexQualSubmitterSeqid extends LexQualTxtUnDoubleQuoted {
	private final String CHAR_CONDITION =
		"printable character (except back-slash, double-quote, space, pipe, equal, brackets and greater-than sign)";
	private final String LENGTH_CONDITION = "1-40959(line length)";

	@Override
	public ValueError[] checkDetail(String argStr) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		if (argStr == null || argStr.length() == 0)
			// 必須項目
			valueErrors.addElement(new InvalidLengthError(argStr, getLengthCondition(), messageList));
		else {
			// The marker itself contains '[' and ']', which check(char) rejects. A value that
			// contains it skips the character scan entirely and can fail only by being empty.
			if(!argStr.contains("@@[entry]@@")){ // @@[entry]@@ があれば文字チェックはしない
				InvalidCharError err = null;
				for (int i = 0; i < argStr.length(); i++) {
					
					if (!check(argStr.charAt(i))) {
						
						if (err == null)
							err = new InvalidCharError(argStr, getCharCondition(), messageList);
						err.addErrorPos(i + 1);
					}
					
				}
				if (err != null)
					valueErrors.addElement(err);
			}
			
		}// end if
		return valueErrors.asArray();
	}// end chkDetail

	public boolean check(char arg) throws Exception {
		// Adds space, pipe, equals, square brackets and '>' to what LexQualTxtUnDoubleQuoted
		// already rejects.
		return super.check(arg) &&
			arg != ' ' && 
			arg != '|'&& 
			arg !='=' && 
			arg != '[' && 
			arg != ']' && 
			arg != '>';
	}
	public String getCharCondition() {
		return CHAR_CONDITION;
	}
	
	@Override
	public String getLengthCondition() {
		return LENGTH_CONDITION;
	}
}
