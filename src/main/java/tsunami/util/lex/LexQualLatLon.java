/*
 * Validates a latitude/longitude pair written as four space-separated tokens: a number, N or S, a
 * number, then E or W. The inherited any-character checks run first, and the results are merged
 * into one error list.
 */
package tsunami.util.lex;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualLatLon extends LexQualAnyChar {
    private static final String LENGTH_CONDITION = "7-28(line length)";
    private static final String VALUE_CONDITION = "d[d.dddddddd] N|S d[dd.dddddddd] W|E";

    public ValueError[] checkDetail(String key) throws Exception {
        ValueErrorVec valerrvec = new ValueErrorVec();
	valerrvec.addArray(super.checkDetail(key));
	// Null or empty input returns only the inherited errors and skips format checks.
	if (key == null || key.length() <= 0) return valerrvec.asArray();

	// For example, "35.5 N 139.7 E" splits into "35.5", "N", "139.7" and "E".
	StringTokenizer st = new StringTokenizer(key, " ");
	try {
	    String lat = st.nextToken();
	    String latRear = st.nextToken();
	    String lon = st.nextToken();
	    String lonRear = st.nextToken();
	    // Extra tokens add an error, but the first four are still checked.
	    if (st.hasMoreTokens()) 
		valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
	    // Latitude must lie in 0 to 90. Longitude is checked only after a valid N or S, against 0
	    // to 180, followed by E or W.
	    if (!checkNumberValue(lat, Float.valueOf(90).floatValue()))
		valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
	    else if ("N".equals(latRear) || "S".equals(latRear)) {
		if (!checkNumberValue(lon, Float.valueOf(180).floatValue()))
		    valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
		else if (!"E".equals(lonRear) && !"W".equals(lonRear))
		    valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
	    } else 
		valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
	} catch(NullPointerException npe) {
	} catch(NoSuchElementException nse) {
	    // Fewer than four tokens adds one value error.
	    valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
	} catch(NumberFormatException nfe) {
	    // A token that Float.valueOf cannot parse adds one value error.
	    valerrvec.addElement(new InvalidArrangedValueError(key, getValueCondition(), messageList));
	}
	return valerrvec.asArray();
    }

    public boolean check(String key) throws Exception {
	return checkDetail(key).length <= 0;
    }

    public String getValueCondition() {
        return VALUE_CONDITION;
    }
    public String getLengthCondition() {
        return LENGTH_CONDITION;
    }
    /**
     * Rejects more than eight digits after the decimal point, because the substring from '.'
     * includes the dot. For example, "35.123456789" fails. Negative values and values above maxlen
     * are also rejected.
     */
    private boolean checkNumberValue(String coord, float maxlen) throws Exception {
	boolean bRet = true;
	float val = Float.valueOf(coord).floatValue();
	if (coord != null) {
	    int idx = coord.indexOf('.');
	    if (idx != -1 && coord.substring(idx).length() > 9) bRet = false;
	    else if (val < 0 || val > maxlen) bRet = false;
	}
	return bRet;
    }
}
