/*
 * For gap lines, ties linkage_evidence to linkage. With "no" the evidence must be exactly "na",
 * and with "yes" no ';'-separated item may be "na". Other linkage values are not checked here, and
 * the method always returns true.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckCombination_linkage_linkageEvidence extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (Utility.isGap(aLineData)) {
			Object linkage = aLineData.get(7);
			Object linkageEvidence = aLineData.get(8);
			if ("no".equals(linkage)) {
				if (!"na".equals(linkageEvidence)) {
					throwER2("ILLEGALCONBI_COLUMNS", new Object[] {Integer.toString(lineCount),"linkage","linkage_evidence"});
				}
			} else if ("yes".equals(linkage)) {
				// Example: "map;na" under "yes" gives one report, and "na;na" gives two, because
				// each item is checked on its own.
				String[] linkageEvidences = ((String)linkageEvidence).split(";");
				for (int i = 0; i < linkageEvidences.length; i++) {
					if ("na".equals(linkageEvidences[i])) {
						throwER2("ILLEGALCONBI_COLUMNS", new Object[] {Integer.toString(lineCount),"linkage","linkage_evidence"});
					}
				}
			}
		} 
		return retVal;
	}
}
