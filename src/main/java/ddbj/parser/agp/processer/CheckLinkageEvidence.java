/*
 * For gap lines, splits linkage_evidence on ';' and requires each item to be one of twelve listed
 * terms. Every unknown item is reported separately, and the line fails if any item is unknown.
 * Whether "na" fits the linkage value is checked in CheckCombination_linkage_linkageEvidence.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckLinkageEvidence extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (Utility.isGap(aLineData)) {
			String linkageEvidences = (String) aLineData.get(8);
			// String.split drops trailing empty items, so "map;" passes as just "map". "map;;pcr"
			// keeps an empty middle item and "" yields one empty item, and both are reported.
			String[] separatedLinkageEvidences = linkageEvidences.split(";");
			for (int i = 0; i < separatedLinkageEvidences.length; i++) {
				if (
					(!"na".equals(separatedLinkageEvidences[i])) &&
					(!"paired-ends".equals(separatedLinkageEvidences[i])) &&
					(!"align_genus".equals(separatedLinkageEvidences[i])) &&
					(!"align_xgenus".equals(separatedLinkageEvidences[i])) &&
					(!"align_trnscpt".equals(separatedLinkageEvidences[i])) &&
					(!"within_clone".equals(separatedLinkageEvidences[i])) &&
					(!"clone_contig".equals(separatedLinkageEvidences[i])) &&
					(!"map".equals(separatedLinkageEvidences[i])) &&
					(!"strobe".equals(separatedLinkageEvidences[i])) &&
					(!"unspecified".equals(separatedLinkageEvidences[i])) &&
					(!"pcr".equals(separatedLinkageEvidences[i])) &&
					(!"proximity_ligation".equals(separatedLinkageEvidences[i]))
				) {
					retVal = false;
					throwER1("INVALID_AGP_LINE_ILLEGAL_VALUE", new Object[]{Integer.toString(lineCount), separatedLinkageEvidences[i], "linkage_evidence"});
				} 
			}
		} 
		return retVal;
	}
}
