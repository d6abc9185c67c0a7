/*
 * Checks a repeat type against the words in rpttype.list after converting the value to lower case.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.ValueError;

public class LexQualRptType extends LexQualChoice {
    private static final String qualFile = "rpttype.list";
    static MonoBag list = loadlist(qualFile);

    public ValueError[] checkDetail(String str)
	throws Exception {
	// Lower-casing first means "ABC" and "abc" are checked alike; a null value throws here.
	return super.checkDetail(str.toLowerCase());
    }

    public MonoBag getlist() 
        throws FileReadException {
        if(list != null)
            return list;
        else
            throw new FileReadException(qualFile);
    }

    /**
     * Shows the loaded words as the allowed values.
     */
    public String getValueCondition() {
        return "limited value; " + list.toString();
    }

}
