/*
 * Per entry, tracks the lowest object_beg and the highest object_end seen. At endOfEntry it
 * requires the lowest to be 1 and the highest to equal the total length summed by the shared
 * CountFullLocation. That counter must have processed the same lines and must not yet have been
 * reset when endOfEntry runs.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckObjectLocation extends ProcesserBase implements IEntryProcesser, IAGPParserInformation {
	private CountFullLocation locationCounter;
	
	/**
	 * Starts at Long.MAX_VALUE so the first begin always replaces it.
	 */
	private long minObjectBegin;
	private long maxObjectEnd;
	private String objectId;
	
	public CheckObjectLocation(CountFullLocation locationCounterInstance) {
		locationCounter = locationCounterInstance;
		minObjectBegin = Long.MAX_VALUE;
		maxObjectEnd = 0;
		objectId = null;
	}

	public void endOfEntry() {
		// objectId stays null when no line was processed, so an empty entry reports nothing.
		if (null != objectId) {
			if (1 != minObjectBegin) {
				throwER2("MINLOCATION_MUST_START_1", new Object[] {objectId, Long.toString(minObjectBegin)});
			}
			// Example: lines covering 1-500 and 501-600 give a min of 1 and a max of 600. If the
			// counter summed 300 + 250, the total of 550 differs and MAXLOCATION is reported.
			if (locationCounter.getFullLocation() != maxObjectEnd) {
				throwER2("MAXLOCATION_MUST_EQUALS_SEQ_LENGTH", new Object[] {objectId, Long.toString(maxObjectEnd)});
			}
		}
	}
	
	public void goNextEntry() {
		minObjectBegin = Long.MAX_VALUE;
		maxObjectEnd = 0;
		objectId = null;
	}
	
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		try {
			// Only the first line's id is kept, for use in messages.
			if (null == objectId) objectId = (String) aLineData.get(0);
			long objectLocationBegin = Long.parseLong((String) aLineData.get(1));
			long objectLocationEnd = Long.parseLong((String) aLineData.get(2));
			if (minObjectBegin > objectLocationBegin) minObjectBegin = objectLocationBegin;
			if (maxObjectEnd < objectLocationEnd) maxObjectEnd = objectLocationEnd;
		} catch (NumberFormatException details) {
			retVal = false;
			addStackTrace(details);
			throwFAT("SYSTEM_ERROR", new Object[] {"DEVNOTE: This error must be checked by other check process."});
		} 
		return retVal;
	}
	
}
