/*
 * Sums, per entry, the bases each line contributes: the gap length for gap lines, or component_end
 * minus component_beg plus one otherwise. CheckObjectLocation reads the total through
 * getFullLocation at the end of an entry, so goNextEntry must run only after that read.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CountFullLocation extends ProcesserBase implements IEntryProcesser, IAGPParserInformation {
	private int fullLength;
	
	public CountFullLocation() {
		fullLength = 0;
	}

	public void endOfEntry() { /* null process */ }

	public void goNextEntry() {
		fullLength = 0;
	}
	
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		try {
			long size = 0;
			aLineData.get(4);
			if (Utility.isGap(aLineData)) {
				size = Long.parseLong((String) aLineData.get(5));
			} else {
				long componentLocationBegin = Long.parseLong((String) aLineData.get(6));
				long componentLocationEnd = Long.parseLong((String) aLineData.get(7));
				// Example: a component from 101 to 400 gives 300, and a following gap line of 100
				// brings the total to 400.
				size = (componentLocationEnd - componentLocationBegin) + 1;
			}
			fullLength = fullLength + (int)size;
		} catch (NumberFormatException details) {
			retVal = false;
			addStackTrace(details);
			// Non-numeric cells are meant to be caught by another check. Reaching here reports a
			// fatal system error, and the line adds nothing to the total.
			throwFAT("SYSTEM_ERROR", new Object[] {"DEVNOTE: This error must be checked by other check process."});
		}
		return retVal;
	}
	
	public long getFullLocation() {
		return fullLength;
	}
}
