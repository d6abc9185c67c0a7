/*
 * Base for qualifiers whose value is "name[:detail]". Only the name before the first colon is
 * checked against the subclass's list from getlist. The detail is carried through unchanged when a
 * suggestion is made.
 */
package tsunami.util.lex;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

abstract public class LexQualHeader extends LexQualLister {
    /**
     * Returns the text before the first colon, or the whole line if there is no colon. For
     * example, "Japan:Tokyo" gives "Japan".
     */
    public static String header(String line) {
	int idx = line.indexOf(':');
	if (idx != -1) {
	    line = line.substring(0, idx);
	}
	return line;
    }
    /**
     * Keeps the colon itself. For example, "Japan:Tokyo" gives ":Tokyo", and a line with no colon
     * gives "".
     */
    public static String tailer(String line) {
	int idx = line.indexOf(':');
	if (idx != -1) {
	    line = line.substring(idx);
	} else line = "";
	return line;
    }
    public boolean check(String line) throws Exception {
	return super.check(line) && getlist().get(header(line));
    }
    /**
     * Only the header is sent to the list's suggestion. The original tail is then re-appended so
     * the detail part survives. A null suggestion is returned as is.
     */
    public String suggest(String line) throws FileReadException {
	String ans = (String)getlist().suggest(header(line));
	if (ans != null) {
	    ans += tailer(line);
	}
	return ans;
    }
    public String suggest(String line, double dst) throws FileReadException {
	String ans = (String)getlist().suggest(header(line), dst);
	if (ans != null) {
	    ans += tailer(line);
	}
	return ans;
    }
    public ValueError[] checkDetail(String line) throws Exception {
	ValueErrorVec errvec = new ValueErrorVec();

	errvec.addArray(super.checkDetail(line));

	// The inherited errors come first. An unknown header adds one InvalidArrangedValueError.
	if (!getlist().get(header(line))) {

	    errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	}
	return errvec.asArray();
    }

    /**
     * Same as checkDetail, except the whole line, colon and detail included, must appear in the
     * list.
     */
    public ValueError[] checkDetailAll(String line) throws Exception {
	ValueErrorVec errvec = new ValueErrorVec();

	errvec.addArray(super.checkDetail(line));

	if (!getlist().get(line)) {

	    errvec.addElement(new InvalidArrangedValueError(line, getValueCondition(), messageList));
	}
	return errvec.asArray();
    }
}
