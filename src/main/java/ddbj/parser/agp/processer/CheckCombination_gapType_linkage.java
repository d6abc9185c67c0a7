/*
 * For gap lines, checks gap_type against linkage. The five types contig, centromere, short_arm,
 * heterochromatin and telomere may not have linkage "yes", and scaffold may not have "no". Repeat,
 * other gap types and other linkage values pass here and are left to CheckGapType and
 * CheckLinkage. Problems are reported at ER2 level, and the method always returns true.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckCombination_gapType_linkage extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (Utility.isGap(aLineData)) {
			Object gapType = aLineData.get(6);
			Object linkage = aLineData.get(7);
			if (
				"contig".equals(gapType) ||
				"centromere".equals(gapType) ||
				"short_arm".equals(gapType) ||
				"heterochromatin".equals(gapType) ||
				"telomere".equals(gapType)
			) {
				if ("yes".equals(linkage)) {
					throwER2("ILLEGALCONBI_COLUMNS", new Object[] {Integer.toString(lineCount),"gap_type","linkage"});
				}
			} else if ("scaffold".equals(gapType)) {
				if ("no".equals(linkage)) {
					throwER2("ILLEGALCONBI_COLUMNS", new Object[] {Integer.toString(lineCount),"gap_type","linkage"});
				}
			} 
		} 
		return retVal;
	}
}
