/*
 * Validates a value against a fixed set of allowed words, loaded once per class from type.list
 * into a static bag that getlist hands to the inherited choice checks.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.ValueError;

public class LexQualPbType extends LexQualChoice {
    private static final String qualFile = "type.list";
    static MonoBag list = loadlist(qualFile);

    @Override
    public MonoBag getlist() 
	throws FileReadException {
	// A null bag means the load failed, so the file name is reported instead.
	if(list != null)
	    return list;
	else
	    throw new FileReadException(qualFile);
    }

    @Override
    public String getValueCondition() {
	return "limited value; " + list.toString();
    }

    @Override
    public ValueError[] checkDetail(String val)
	throws Exception {
	return checkDetailByContents(val);
    }
    
}
