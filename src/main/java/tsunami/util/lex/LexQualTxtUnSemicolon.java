/*
 * Adds a no-semicolon rule to the 255-character text check. checkDetail keeps the parent's errors
 * and appends one InvalidCharError without positions if ';' appears. Because getCharCondition is
 * overridden, the parent's own char errors also carry this class's condition text.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
* LexQualTxtUnSemicolon はセミコロンを含まない qualifier_value を表すクラス．
*/
public class LexQualTxtUnSemicolon extends LexQualTxtUnDblQte255 {
	String NOCHAR = ";";
	private final String CHAR_CONDITION = "printable character (except back-slash,double-quote and semicolon)";
	ValueErrorVec valueErrors = new ValueErrorVec();

	public boolean check(String arg) throws Exception {
		return super.check(arg) && arg.indexOf(NOCHAR) == -1;
	}
	public ValueError[] checkDetail(String arg) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		valueErrors.addArray(super.checkDetail(arg));
		if(arg.indexOf(NOCHAR)!=-1){
			valueErrors.addElement(new InvalidCharError(arg, getCharCondition(), this.messageList));
		}
		return valueErrors.asArray();
	}
	public String getCharCondition() {
		return CHAR_CONDITION;
	}
}
