/*
 * Extends the YYYYMMDD check with a year range. checkDetail repeats the parent's character scan,
 * then accepts a year only from 1980 to 2050 inclusive before passing the fields to
 * DateChecker.isProper.
 */
package tsunami.util.lex;

import tsunami.util.DateChecker;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
To check YYYYMMDD format.
The boundary date condition (1980 - 2050) is also added.
*/
public class LexQualDateLimitedYear extends LexQualDate {
	private final String VALUE_CONDITION = "guidance";

	public  ValueError[] checkDetail(String value) throws Exception{
		ValueErrorVec ve = new ValueErrorVec();
		if(value == null || value.length() == 0){
			ve.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
		}else{
			InvalidCharError invalidCharErrorPlus = null;
			for(int ii = 0; ii < value.length() && ii < 8; ii++){
				// Uses the per-character check from the parent class hierarchy; positions are
				// reported 1-based, within the first eight characters.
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
			if(invalidCharErrorPlus == null &&  value.length() == 8){
				String yyyy = value.substring(0,4);
				// Reached only with eight characters that passed the character check. An
				// out-of-range year such as 1979 in "19791231" skips the date check and is
				// reported as an arranged-value error.
				int year = Integer.parseInt(yyyy);
				if(1980 > year || year > 2050){
					properDate = false;
				}else{
					String mm = value.substring(4,6);
					String dd = value.substring(6,8);
					properDate = DateChecker.isProper(yyyy, mm, dd);
				}
			}
			if(! properDate){
				ve.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
			}
		}
		return ve.asArray();
	}

	public String getValueCondition(){
		return VALUE_CONDITION;
	}
}
