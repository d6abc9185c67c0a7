/*
 * Adds a length rule on top of the inherited unquoted-text checks, so an experiment value of 1000
 * or more characters also gets a warning.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.UndesirableLengthWarning;
import tsunami.util.valueerror.ValueError;

public class LexQualExperiment extends LexQualTxtUnDoubleQuoted {
    private final String LENGTH_CONDITION = "less than 1000";

    public ValueError[] checkDetail(String line) throws Exception {
	ValueError[] valerr = super.checkDetail(line);
	// The warning is appended after the inherited errors. For example, a 1000-character line with
	// no other problems yields exactly one UndesirableLengthWarning.
	if (line != null && line.length() >= 1000) {
	    ValueError[] newerrs = new ValueError[valerr.length + 1];
	    System.arraycopy(valerr, 0, newerrs, 0, valerr.length);
	    newerrs[valerr.length] = new UndesirableLengthWarning(line, LENGTH_CONDITION, messageList);
	    valerr = newerrs;
	}
	return valerr;
    }

    public boolean check(String line) throws Exception {

	// Any reported problem, including the length warning, makes check fail.
	return checkDetail(line).length == 0;

    }
}
