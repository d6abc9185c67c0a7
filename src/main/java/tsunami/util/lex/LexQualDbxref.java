/*
 * Validates "database:identifier" cross-reference values of 1 to 64 characters that contain a
 * colon. Further checks are left to the parent class. getlist lazily loads the list file into a
 * static cache shared by all instances, and throws FileReadException when loading yields nothing.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualDbxref extends LexQualHeader {
	//=========================================
	//constant
	//=========================================
	private final String VALUE_CONDITION="database:identifier";
	private static final String qualFile = "dbxref.list";
	private final int MAX_LENGTH = 64;
	private final String LENGTH_CONDITION="1-" + MAX_LENGTH;
	//===lister=====================
	private static MonoBag list = null;

	public MonoBag getlist() throws FileReadException{
		// When loading returns null, the field stays null and the load is tried again on the next
		// call.
		if(list == null){
			list = loadlist(qualFile);
			if(list == null){
				throw new FileReadException(qualFile);
			}
		}
		return list;
	}

	public boolean check(String value) throws Exception{
		// The null check comes first, so indexOf is never called on null; the colon test runs
		// before the inherited check.
		return (value != null && value.indexOf(':') != -1 && super.check(value));
	}

	public ValueError[] checkDetail(String value) throws Exception{
		ValueErrorVec v = new ValueErrorVec();
		boolean ok = true;
		//length
		if(value == null || value.length() == 0 || value.length() > MAX_LENGTH){
			v.addElement(new InvalidLengthError(value, getLengthCondition(),messageList));
			ok = false;
		}
		//check :
		if(ok && value.indexOf(':') == -1){
			v.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
			ok = false;
		}
		// Parent checks run only after length and colon pass, so a value gets either this method's
		// single error or the parent's errors, never both.
		if(ok){
			ValueError e[] = super.checkDetail(value);
			v.addArray(e);
		}
		return v.asArray();
	}

	public String getValueCondition(){
		return VALUE_CONDITION;
	}

	public String getLengthCondition(){
		return LENGTH_CONDITION;
	}
}
