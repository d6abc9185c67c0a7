/*
 * Checks YYYYMMDD date values built from digits. It reports character errors by position within
 * the first eight characters, then passes the three fields to DateChecker.isProper only when the
 * characters are valid and the length is exactly eight.
 */
package tsunami.util.lex;

import tsunami.util.DateChecker;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
To check YYYYMMDD format.
*/
public class LexQualDate extends LexQualInt {

	private final String LENGTH_CONDITION = "8";
	private final String CHAR_CONDITION = "0-9";
	private final String VALUE_CONDITION = "see guidance";

	public boolean check(String value){
		boolean ok = false;
		// Any length other than 8 fails before the inherited check runs.
		if(value != null && value.length() == 8){
			ok = super.check(value);
		}
		return ok;
	}

	public  ValueError[] checkDetail(String value) throws Exception{
		ValueErrorVec ve = new ValueErrorVec();
		if(value == null || value.length() == 0){
			ve.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
		}else{
			InvalidCharError invalidCharErrorPlus = null;
			// Only the first eight characters are checked, and positions are reported 1-based. For
			// "2010a101" the error is at position 5.
			for(int ii = 0; ii < value.length() && ii < 8; ii++){
				if (! super.check(value.charAt(ii))){
					if(invalidCharErrorPlus == null){
							invalidCharErrorPlus = new InvalidCharError(value, getCharCondition(), messageList);
					}
					invalidCharErrorPlus.addErrorPos(ii + 1);
				}
			}
			if (invalidCharErrorPlus != null){
				ve.addElement(invalidCharErrorPlus);
			}
			boolean properDate = false;
			// The date check runs only for exactly eight valid characters. A 7-digit value gets no
			// length error, only the arranged-value error below, and a value with bad characters
			// gets both errors.
			if(invalidCharErrorPlus == null &&  value.length() == 8){
				String yyyy = value.substring(0,4);
				String mm = value.substring(4,6);
				String dd = value.substring(6,8);
				properDate = DateChecker.isProper(yyyy, mm, dd);
			}
			if(! properDate){
				ve.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
			}
		}
		return ve.asArray();
	}

	public String getCharCondition(){
		return CHAR_CONDITION;
	}

	public String getLengthCondition(){
		return LENGTH_CONDITION;
	}

	public String getValueCondition(){
		return VALUE_CONDITION;
	}
}
