/*
 * Checks that a value is a run accession: one of D, E or S, then RR, then six or more digits.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidValueER2;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualSeqReadArchive extends LexQualTxt {
	private final String FORMAT_CONDITION = "[D, E or S]RR######";
	private final String FORMAT = "[DES]RR[0-9]{6,}" ;
	public ValueError[] checkDetail(String argStr) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		// String.matches must cover the whole value, so "DRR000001" passes, while "SRR12345" (five
		// digits) or "drr000001" (lowercase) each yield a single InvalidValueER2.
		if(!argStr.matches(FORMAT)) {
			valueErrors.addElement(new InvalidValueER2(argStr,getFormatCondition(),this.messageList));
		}
		
		return valueErrors.asArray();
	}
	public String getFormatCondition(){
		return FORMAT_CONDITION;
	}
}
