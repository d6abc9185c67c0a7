/*
 * Checks that a repeat unit sequence uses only nucleotide codes in either case, digits and
 * parentheses. The result adds to the errors from the inherited unquoted-text check.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualRptUnitSeq extends LexQualTxtUnDoubleQuoted {

    /**
     * characters allowed in a repeat unit sequence
     */
    private static final char[] VALID_SEQ = {'a','A','c','C','g','G','t','T','m','M','r','R','w','W','s','S','y','Y','k','K','v','V','h','H','d','D','b','B','n','N','i','I','0','1','2','3','4','5','6','7','8','9','(',')'};

    /**
     * The lower-case form stands for both cases accepted by VALID_SEQ.
     */
    private static final String CHAR_CONDITION = "acgtmrwsykvhdbni0123456789()";

    public ValueError[] checkDetail(String seq) throws Exception {
	ValueErrorVec vec = new ValueErrorVec();
	// The inherited errors come first and are kept whatever the character check finds.
	vec.addArray(super.checkDetail(seq));
	try {
	    // An empty value gets no character check here.
	    if (seq.length() > 0) {
		if (checkSeq(seq) == false)
		    vec.addElement(new InvalidCharError(seq,getCharCondition(),messageList));
	    }
	} catch(NullPointerException e){
	} catch(ArrayIndexOutOfBoundsException e) {  // invalid sequence like "ATRQ"
	    // Out-of-set characters reach here, because checkSeq indexes past VALID_SEQ when no entry
	    // matches; "ATRQ" is rejected for its 'Q'.
	    vec.addElement(new InvalidCharError(seq,getCharCondition(),messageList));
	}
	return vec.asArray();
    }

    /**
     * Valid only when neither the inherited check nor the character check reports anything.
     */
    public boolean check(String seq) throws Exception {
	return (checkDetail(seq)).length <= 0;
    }

    public String getCharCondition() {
	return CHAR_CONDITION;
    }

    private boolean checkSeq(String seq) {
	if(seq.length() > 0) {
	    // Text with a backslash or double quote passes without a character check.
	    if (seq.matches(".*\\\\.*") || seq.matches(".*\".*"))
		return true;   // skip char check for quoted text
	    for(int i=0; i < seq.length(); i++) {
		int l;
		// A matching character stops the loop inside the array. A character with no match runs l
		// past the end and throws before the bounds test is reached.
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
