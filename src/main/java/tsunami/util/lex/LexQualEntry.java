/*
 * Validates entry names of up to 32 characters. The parent's character rule is tightened to also
 * exclude pipe, equal, square brackets and greater-than. checkDetail reports length and character
 * errors separately, so one value can produce both.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualEntry extends LexQualTxtUnSpace{
	//=========================================
	//constant
	//=========================================
	private final String LENGTH_CONDITION = "33";
	private final String CHAR_CONDITION = "printable character (except back-slash, double-quote, space, pipe, equal, brackets and greater-than sign)";

	public  ValueError[] checkDetail(String value) throws Exception{

		ValueErrorVec verr = new ValueErrorVec();
		if(value == null || value.length() == 0){
			verr.addElement(new InvalidLengthError(value, getLengthCondition(),messageList));
		}else{
			//length
			if(value.length() > 32){
				verr.addElement(new InvalidLengthError(value, getLengthCondition(),messageList));
			}
			//characters, checked up to the 32nd
			InvalidCharError err=null;
			// Uses this class's check, so the extra excluded characters count. Error positions are
			// 1-based.
			for(int ii = 0; ii < value.length() && ii < 32; ii++){
				if (! this.check(value.charAt(ii))){
					if(err == null){
						err = new InvalidCharError(value, getCharCondition(), messageList);
					}
					err.addErrorPos(ii + 1);
				}
			}
			if (err != null){
				verr.addElement(err);
			}
		}
		return verr.asArray();
	}

	public String getLengthCondition(){
		return LENGTH_CONDITION;
	}

	public boolean check(char chara) throws Exception{
	    // Starts from the inherited character rule and removes five more characters.
	    boolean ok = super.check(chara) && chara != '|' && chara != '=' && chara != '[' && chara != ']' && chara != '>';
		return ok;
	}

	public String getCharCondition(){
		return CHAR_CONDITION;
	}

}
