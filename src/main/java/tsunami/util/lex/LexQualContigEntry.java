/*
 * Validates "accession.version" values. Both check and checkDetail rely on parseValue, which
 * splits at the first dot and needs an accession that AccessionPoint.set accepts (returns
 * non-null) and a non-negative integer version.
 */
package tsunami.util.lex;

import ddbj.util.AccessionPoint;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualContigEntry extends LexQualTxt {
	private final String VALUE_CONDITION="accession.version";
	private final String delimiter=".";

	public boolean check(String value) throws Exception {
		boolean ok = true;
		if(value == null || value.length() == 0){
			ok = false;
		}else if(! parseValue(value)){
			ok=false;
		} 
		return ok;
	}

	public  ValueError[] checkDetail(String value) throws Exception{
		ValueErrorVec ve = new ValueErrorVec();
		if(value == null || value.length() == 0 || ! parseValue(value)){
			ve.addElement(new InvalidArrangedValueError(value,
					getValueCondition(), messageList));
		}
		return ve.asArray();
	}

	protected boolean parseValue(String value) {
		boolean ok = false;
		try{
	    	int dp = value.indexOf(delimiter); 
	    	// A dot at position 0 leaves an empty accession and fails, as ".5" does. A value with
	    	// no dot has dp of -1 and also fails.
	    	if(dp >0){
				AccessionPoint ap = AccessionPoint.set(value.substring(0, dp));
	    		// Everything after the first dot must parse as one integer, so "A.1.2" and "A.x"
	    		// throw and are caught as failures.
	    		int ver = Integer.valueOf(value.substring(dp+delimiter.length()));
	    		if(ap != null && 0 <= ver){
	    			ok = true;
	    		}
	    	}
	    }catch(Exception e){
	    	ok = false;
	    }
		return ok;
	}

	public String getValueCondition(){
		return VALUE_CONDITION;
	}

}
