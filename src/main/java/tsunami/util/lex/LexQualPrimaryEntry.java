/*
 * Overrides parseValue to accept two more accession forms before falling back to the inherited
 * contig-entry parsing: a "TI" number, or an "SRR" run ID followed by a read ID.
 */
package tsunami.util.lex;

public class LexQualPrimaryEntry extends LexQualContigEntry {
    private final String VALUE_CONDITION = "accession.version(INSD) or accession(TA) or SRA_runID.readID(SRA)";
    /**
     * Prefixes are compared with startsWith, so matching is case-sensitive.
     */
    private final String[] TA_PREFIX = {"TI"};
    private final int TA_NUMBER_MIN_LENGTH = 1;
    private final int TA_NUMBER_MAX_LENGTH = 14;
    private final String[] SRA_PREFIX = {"SRR"};
    private final int SRA_NUMBER_LENGTH = 6;
    private final int SRA_ID_MIN_LENGTH = 1;
    private final int SRA_ID_MAX_LENGTH = 8;
    private final String delimiter = ".";

    protected boolean parseValue(String val) {
        boolean found = false;
        int index = val.indexOf(delimiter);
        if(isTA(val)) {
	    // A TA value must have no dot and 1 to 14 ASCII digits after "TI"; "TI12345" passes,
	    // "TI1.2" fails.
	    if(index > 0 || isNumber(val.substring(2),TA_NUMBER_MIN_LENGTH, TA_NUMBER_MAX_LENGTH) == false)
		found = false;
	    else
		found = true;
	} else if(isSRA(val)) {
            // "SRR" plus exactly six digits, a dot, then a positive read ID of 1 to 8 digits:
            // "SRR000123.45" passes, "SRR000123.0" fails. Eight digits always fit in an int, so
            // the parse cannot overflow.
            if(index > 0 && isNumber(val.substring(3,index),SRA_NUMBER_LENGTH,SRA_NUMBER_LENGTH) && isNumber(val.substring(index+delimiter.length()),SRA_ID_MIN_LENGTH, SRA_ID_MAX_LENGTH) && Integer.valueOf(val.substring(index+delimiter.length())).intValue() > 0) {
                found = true;
            }
	} else {  // if not TA or SRA, use the contig entry check
	    found = super.parseValue(val);
	}
	return found;
    }

    private boolean isTA(String val) {
	boolean b = false;
	for(int i = 0; i < TA_PREFIX.length; i++)
	    if(val.startsWith(TA_PREFIX[i]))
		b = true;
	return b;
    }
    private boolean isSRA(String val) {
	boolean b = false;
	for(int i = 0; i < SRA_PREFIX.length; i++)
	    if(val.startsWith(SRA_PREFIX[i]))
		b = true;
	return b;
    }

    /**
     * Checks that every character is an ASCII digit and that the length lies within min..max. An
     * empty string therefore fails whenever min is at least 1.
     */
    private boolean isNumber(String val, int min, int max) {
	boolean b = true;    // if every character is a digit, return true
	// Character codes of '0' and '9'.
	int zero = 48;
	int nine = 57;
	if(val.length()>=min && val.length() <= max) { 
	    for(int i = 0; i < val.length(); i++) {
		if(val.charAt(i) < zero || val.charAt(i) > nine)
		    return false;
	    }
	} else {
	    b = false;
	}

	return b;
    }
    public String getValueCondition() {
        return VALUE_CONDITION;
    }
}
