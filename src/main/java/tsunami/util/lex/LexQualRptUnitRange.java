/*
 * Validates a repeat unit range written as a location such as "start..end". Errors from the
 * inherited unquoted-text check come first, then characters, length, parsing and a location
 * validator are checked in turn. Each problem found by the validator adds its own error.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.loc.GeneralValidater;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocMessageCapsule;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualRptUnitRange extends LexQualTxtUnDoubleQuoted {

    /**
     * number only 0...9 and . are allowed
     */
    private static final char[] VALID_SEQ = {'0','1','2','3','4','5','6','7','8','9','.'};

    private static final String VALUE_CONDITION = "[<start point>..<end point> (must be <start point> < <end point>]";
    private static final String CHAR_CONDITION = "0-9.";
    private static final String LENGTH_CONDITION = "1-32";

    /**
     * A null feature is always reported as an arrangement error.
     */
    public ValueError[] checkDetail(String seq, IFeatureElm feature) throws Exception {
	ValueErrorVec vec = new ValueErrorVec();
	// Errors from the inherited check stay in the result even when this method returns early.
	vec.addArray(super.checkDetail(seq));
	try {
	    if (feature == null)
		vec.addElement(new InvalidArrangedValueError(seq,getValueCondition(),messageList));
	    else if (seq.length() > 0) {
		// A backslash or double quote ends the check here, leaving only the inherited errors.
		if (seq.matches(".*\\\\.*") || seq.matches(".*\".*"))
		    return vec.asArray();   // skip char check for quoted text
		// The parse runs before the character test, so any exception it throws is handled by the
		// catches below.
		LocDescription desc = LocDescription.parseDescriptionAll(seq);
		// The character test comes first, so "12..40x" reports bad characters, not a parse
		// failure.
		if (!checkSeq(seq)) {
		    vec.addElement(new InvalidCharError(seq, getCharCondition(), messageList));
		} else if (seq.length() > 32) {
		    vec.addElement(new InvalidLengthError(seq, getLengthCondition(), messageList));
		} else if (desc == null) {
		    vec.addElement(new InvalidArrangedValueError(seq,getValueCondition(),messageList));
		} else {
		    LocMessageCapsule errcap = new LocMessageCapsule();
		    new GeneralValidater(errcap,messageList).validate(desc);
		    // Adds one identical error for each problem the validator records, so two problems
		    // give two entries.
		    for(int verr=0; verr<errcap.getErrorCount(); verr++)
			vec.addElement(new InvalidArrangedValueError(seq,getValueCondition(),messageList));
		}
	    }
	} catch(NullPointerException e) {
	    // A null value makes seq.length() throw, which is reported as an arrangement error.
	    vec.addElement(new InvalidArrangedValueError(seq,getValueCondition(),messageList));
	} catch(ArrayIndexOutOfBoundsException e) {  // invalid sequence like "0.3|0.5"
	    vec.addElement(new InvalidCharError(seq,getCharCondition(),messageList));
	}
	return vec.asArray();
    }

    /**
     * Calls the one-argument checkDetail, which this class does not override, so only the
     * inherited checks decide the result.
     */
    public boolean check(String seq) throws Exception {
	return (checkDetail(seq)).length <= 0;
    }

    public String getValueCondition() {
	return VALUE_CONDITION;
    }

    public String getCharCondition() {
	return CHAR_CONDITION;
    }

    public String getLengthCondition() {
	return LENGTH_CONDITION;
    }

    /**
     * Checks that every character is a digit or a dot; an empty value fails.
     */
    private boolean checkSeq(String seq) {
        // Check if the seq is made only by the characters included in VALID_SEQ

       	if(seq.length() > 0) {
            for(int i=0; i < seq.length(); i++) {
		int l;
		// VALID_SEQ[l] is read before l is bounds-checked, so a character outside the set, such as
		// the '|' in "0.3|0.5", throws ArrayIndexOutOfBoundsException. checkDetail catches it and
		// reports a character error.
		for(l=0; seq.charAt(i) != VALID_SEQ[l] && l < VALID_SEQ.length; l++);
		if(l >= VALID_SEQ.length)
		    return false;
	    }
	} else {
            return false;
	}

        return true;
    }

}
