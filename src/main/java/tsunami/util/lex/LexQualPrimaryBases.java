/*
 * Validates a base span written as "start..end" with positive start below end, or as a single
 * positive number. check and checkDetail both reject null or empty input before calling
 * parseValue.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualPrimaryBases extends LexQualTxt {
    private final String VALUE_CONDITION = "[<start point>..<end point> (must be <start point> < <end point>] or [single point]";
    private final String delimiter = "..";

    public boolean check(String val) throws Exception {
       if(val == null || val.length() == 0)
	   return false;
       return parseValue(val);
    }

    public ValueError[] checkDetail(String val)
       throws Exception {
       ValueErrorVec vec = new ValueErrorVec();
       // The null and empty tests must come first, because parseValue calls indexOf on the value.
       if(val == null || val.length() == 0 || parseValue(val) == false) {
           vec.addElement(new InvalidArrangedValueError(val,getValueCondition(),messageList));
       }
       return vec.asArray();
    }

    protected boolean parseValue(String val) {
	boolean b = false;
        int index = val.indexOf(delimiter);
        // An index of 0, as in "..5", falls to the single-number branch, where the parse fails.
        if(index > 0) {
            try {
                int start = Integer.valueOf(val.substring(0,index)).intValue();
                // Everything after "..", so "1...5" leaves ".5" and fails to parse.
                int end = Integer.valueOf(val.substring(index+delimiter.length())).intValue();
                // "10..20" passes; "20..10", "5..5" and "0..3" fail.
                if(start > 0 && end > 0 && start < end)
		    b = true;
            } catch(Exception e) {
               return false;
            }
        } else {        // if not divided by delimiter, only one number is acceptable
            try{
               // "7" passes; "0" and "-3" fail.
               if(Integer.valueOf(val).intValue() > 0)
               b = true;
            } catch(Exception e) {
               return false;
            }
        }
	return b;
    }
    public String getValueCondition() {
        return VALUE_CONDITION;
    }
}
