/*
 * Checks that a project ID is 1 to 32 characters long, each accepted by the inherited character
 * check. It reports at most one error, and a wrong length hides any bad characters.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualProjectId extends LexQualTxt {
    private final String LENGTH_CONDITION = "1-32";
    private final int MAX_VALUE_LENGTH = 32;


    public ValueError[] checkDetail(String val)
        throws Exception {
        ValueErrorVec vec = new ValueErrorVec();
        // When the length is wrong, the characters are not checked.
        if(val == null || val.length() < 1 || val.length() > MAX_VALUE_LENGTH)
            vec.addElement(new InvalidLengthError(val,getLengthCondition(),messageList));
        else
            for(int i=0; i<val.length(); i++)
                if(!super.check(val.charAt(i))) {
                    // Stops at the first bad character, so no positions are recorded and one error
                    // stands for all of them.
                    vec.addElement(new InvalidCharError(val,getCharCondition(),messageList));
                    break;
                }
        return vec.asArray();
    }

    public String getLengthCondition() {
	return LENGTH_CONDITION;
    }

}
