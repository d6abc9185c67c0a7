/*
 * Reports a component that appears more than once within one entry. Each non-gap line is reduced
 * to a key by MakeContigLine.makeOnePiece, and the keys are collected in a list. goNextEntry
 * replaces that list, so repeats are only detected inside the same entry.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.ArrayList;
import java.util.List;

public class CheckComponentLocation extends ProcesserBase implements IEntryProcesser, IAGPParserInformation {
	private List componentPartsList;
	
	public CheckComponentLocation() {
		componentPartsList = null;
		// Creates the first list, so process works before any goNextEntry call.
		goNextEntry();
	}
	
	public void endOfEntry() { /* null process */ }
	
	public void goNextEntry() {
		componentPartsList = new ArrayList();
	}
	
	public boolean process(List aLineData, int lineCount) {
		Object cType = aLineData.get(4);
		if (
			(!CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(cType)) &&
			(!CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(cType))
			) {
			String onePiece = MakeContigLine.makeOnePiece(aLineData);
			// Lines for which no key is built are skipped.
			if (null != onePiece) {
				// The first occurrence is kept and each later duplicate is reported, so three
				// equal keys give two reports.
				if (componentPartsList.contains(onePiece)) {
					final String objectId = (String)aLineData.get(0);
					throwER2("MultiPleComponent", new Object[]{lineCount, onePiece, objectId});
				} else {
					componentPartsList.add(onePiece);
				}
			} 
		} 
		return true;
	}
	
}
