/*
 * Checks, within one entry, that each line's object_beg directly follows the previous line's
 * object_end. goNextEntry clears the state between entries.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

/**
 * <p>
 * AGP Entry単位の3'end-5'endとなり合う関係が成りたっているか。
 */
public class CheckCombination_adjacentObjectLocation extends ProcesserBase implements IAGPParserInformation, IEntryProcesser {
	/**
	 * Line number of the previous line, used in the message to point at where the break starts.
	 */
	private int endLine;
	/**
	 * -1 means no line has been seen yet in this entry, so the first line is never compared.
	 */
	private long lastObjectEnd;
	
	public CheckCombination_adjacentObjectLocation() {
		endLine = 0;
		lastObjectEnd = -1;
	}
	
	public void endOfEntry() { /* null process */ }
	
	public void goNextEntry() {
		endLine = 0;
		lastObjectEnd = -1;
	}
	
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		try {
			long objectBegin = Long.parseLong((String) aLineData.get(1));
			long objectEnd = Long.parseLong((String) aLineData.get(2));
			// Example: a previous end of 500 requires a begin of 501. A begin of 502 (gap) or 450
			// (overlap) is reported with the previous line number, 500 and the new begin.
			if ((-1 != lastObjectEnd) && (lastObjectEnd + 1) != objectBegin) {
				throwER2("OBJECT_LOCATION_IS_NOT_CONTINUED", new Object[]{endLine, lastObjectEnd, objectBegin});
			}
			// This is updated even after a mismatch, so each line is compared only with its direct
			// predecessor.
			lastObjectEnd = objectEnd;
			endLine = lineCount;
		} catch (NumberFormatException details) {
			retVal = false;
			addStackTrace(details);
			// Non-numeric positions are meant to be caught by another check. Reaching here records
			// the trace, reports a fatal system error and returns false.
			throwFAT("SYSTEM_ERROR", new Object[] {"DEVNOTE: This error must be checked by other check process."});
		} 
		return retVal;
	}
	
}
