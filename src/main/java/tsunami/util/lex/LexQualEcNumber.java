/*
 * Validates EC numbers of exactly four dot-separated parts. checkDetail splits the value into a
 * four-slot array and counts the dots. Fewer than three dots, or a fifth part, gives an
 * arranged-value error. checkIDs then applies per-part rules: a first part of 1 to 7, second and
 * third parts of "-" or 1 to 99, and a last part of "-", "n", "n" followed by digits, or 1 to 999.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualEcNumber  extends LexQualStr {
	//=========================================
	//constant
	//=========================================
	private final String CHAR_CONDITION = "0-9n -.";
	private final String VALUE_CONDITION = "[ID1].[ID2].[ID3].[ID4]";

	/**
	 * Characters accepted in addition to digits, used by check(char).
	 */
	public static final String okchars = "-.n";

	public boolean check(char c) throws Exception{
		return  super.check(c) && (c >= '0' && c <= '9') || okchars.indexOf(c) != -1;
	}

	public  ValueError[] checkDetail(String value) throws Exception{

		ValueErrorVec verr = new ValueErrorVec();
		if(value == null || value.length() == 0){
			verr.addElement(new InvalidLengthError(value, getLengthCondition(),messageList));
		}else{
			boolean ok = true;
			ValueError err = null;
			String[] ids = new String[4];
			int count = 0;
			int bgn = 0;
			int dotPos = value.indexOf(".", bgn);
			try{
				// count ends up equal to the number of dots. A fifth part overflows ids, and the
				// catch reports it; count is then 4, and the first four parts still go through
				// checkIDs.
				while(dotPos != -1){
					ids[count] = value.substring(bgn, dotPos);
					bgn = dotPos + ".".length();
					dotPos = value.indexOf(".", bgn);
					++count;
				}
				ids[count] = value.substring(bgn);
			}catch(ArrayIndexOutOfBoundsException ae){
				verr.addElement(new InvalidArrangedValueError(value, getValueCondition(), messageList));
			}
			// With fewer than three dots some slots of ids are still null, so checkIDs must not
			// run.
			if(count < 3){//min comp 4 iden 0,1,2,3
				verr.addElement(new InvalidArrangedValueError(value, getValueCondition(), messageList));
			}else if(! checkIDs(ids)){
				verr.addElement(new InvalidArrangedValueError(value, getValueCondition(), messageList));
			}
			if(err != null){
				verr.addElement(err);
			}
		}
		return verr.asArray();
	}

	public String getCharCondition(){
		return CHAR_CONDITION;
	}

	public String getValueCondition(){
		return VALUE_CONDITION;
	}

	private boolean checkIDs(String[] ids){
		//all filled
		for(int i = 0; i < ids.length; ++i){
			if(ids[i].length() == 0){
				return false;
			}
		}
		//length
		if(	(ids[0].length() > 1)
			|| (ids[1].length() > 2)
			|| (ids[2].length() > 2)
			){
				return false;
		}
		//number condition
		try{
			int num = 0;
			int ii = 0;
			// Any non-numeric text, including "-" in the first part, throws here and returns false
			// through the catch.
			num = Integer.parseInt(ids[ii]);
			if(0 < num && num <=7 ){
			}else{
				return false;
			}
			++ii;
			if(! ids[ii].equals("-")){
				num = Integer.parseInt(ids[ii]);
				if(0 < num && num <= 99  ){
				}else{
					return false;
				}
			}
			++ii;
			if(! ids[ii].equals("-")){
				num = Integer.parseInt(ids[ii]);
				if(0 < num && num <= 99  ){
				}else{
					return false;
				}
			}
			++ii;
			// Examples: "3.1.-.-" passes, "1.1.1.n12" passes because the text after "n" is all
			// digits, and "1.1.1.1000" fails the range below.
			if(ids[ii].equals("-") || ids[ii].equals("n")){
				return true;
			}else if(ids[ii].startsWith("n")){
				for(int jj = 1; jj < ids[ii].length(); ++jj){
					if(! Character.isDigit(ids[ii].charAt(jj))){
						return false;
					}
				}
			}else{
				num = Integer.parseInt(ids[ii]);
				if(0 < num && num <= 999  ){
				}else{
					return false;
				}
			}

		}catch(Exception e){
			return false;
		}
		return true;
	}

}
