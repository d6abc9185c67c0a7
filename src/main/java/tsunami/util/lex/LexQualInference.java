/*
 * Validates inference values shaped like an optional CATEGORY:, then a type, then an optional
 * :basis. A known category prefix is stripped first, and the rest goes through the colon-header
 * checks against inference.list.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualInference extends LexQualHeader {
    private static final String VALUE_CONDITION = "[CATEGORY:][TYPE][:evidence basis]";
    private static final String qualFile = "inference.list";
    private static final String qualHeaderFile = "inference_header.list";
    /**
     * The header list loads when the class is initialized. The main list loads on the first
     * getlist call and is then cached in the static field.
     */
    private static MonoBag
	list = null,
	headerlist = loadlist(qualHeaderFile);

    public MonoBag getlist() throws FileReadException {
	if (list == null) {
	    list = loadlist(qualFile);
	    if (list == null) throw new FileReadException(qualFile);
	}
        return list;
    }

    public boolean check(String line) throws Exception {
	return checkDetail(line).length <= 0;
    }

    public ValueError[] checkDetail(String line) throws Exception {
   	int idx = line.indexOf(':');
	ValueErrorVec errvec = new ValueErrorVec();
	// A prefix is stripped only if it is in the header list and at least one character follows the
	// colon. For example, "CAT:TYPE:basis" becomes "TYPE:basis", and idx then points at the second
	// colon.
	if (idx != -1 && tailer(line).length() > 1 && headerlist.get(header(line))) {
	    line = line.substring(idx + 1);
	    idx = line.indexOf(':');
	}
	errvec.addArray(super.checkDetail(line));
	// A colon with nothing after it adds a value error. For example, "TYPE:" is rejected even if
	// "TYPE" is listed.
	if (idx != -1 && line.substring(idx + 1).length() == 0) {
	    errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	}
	return errvec.asArray();
    }

    public String getValueCondition() {
	return VALUE_CONDITION;
    }
}
