/*
 * Checks a keyword against the set loaded from keyword.list when the class is initialized, and
 * reports mismatches as NotRegulationValueError.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.NotRegulationValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualKeyword extends LexQualChoice{

    private final String VALUE_CONDITION = "guidance";

    private static final String qualFile = "keyword.list";
    static MonoBag 
	list = loadlist(qualFile);

    public MonoBag getlist() throws FileReadException {
        if (list != null) return list;
        else throw new FileReadException(qualFile);
    }
    public String getValueCondition() {
	return VALUE_CONDITION;
    }
    public ValueError[] checkDetail(String line) throws Exception {

	ValueErrorVec errvec = new ValueErrorVec();

	// The whole line must match a list entry exactly. Null or empty input also gets the same
	// error.
	if (line != null && line.length() != 0) {
	    if (!getlist().get(line)) errvec.addElement(new NotRegulationValueError(line, getValueCondition(), messageList));
	} else {
	    errvec.addElement(new NotRegulationValueError(line, getValueCondition(), messageList));
	}
	return errvec.asArray();
    }
}
