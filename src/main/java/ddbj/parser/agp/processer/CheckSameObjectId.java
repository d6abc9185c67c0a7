/*
 * Requires every line of an entry to carry the same object id as the entry's first line, and
 * reports MULTI_CONTIG_ENTRY otherwise.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckSameObjectId extends ProcesserBase implements IEntryProcesser, IAGPParserInformation {
	private Object objectId;
	
	public CheckSameObjectId() {
		objectId = null;
	}
	
	public void endOfEntry() { /* null process */ }

	public void goNextEntry() {
		objectId = null;
	}
	
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (null == objectId) {
			objectId = aLineData.get(0);
		} else {
			// The stored id is not replaced on a mismatch. Each later line that differs from the
			// first is reported, even if those lines agree with each other.
			if (!objectId.equals(aLineData.get(0))) {
				retVal = false;
				throwER1("MULTI_CONTIG_ENTRY", new Object[] {Integer.toString(lineCount)});
			}
		} 
		return retVal;
	}
	
}
