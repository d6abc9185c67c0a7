/*
 * For gap lines, gap_type must be one of seven exact lowercase values. Anything else, including a
 * different case or surrounding spaces, is reported at ER1 level and returns false. Non-gap lines
 * always pass.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckGapType extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (Utility.isGap(aLineData)) {
			Object gapType = aLineData.get(6);
			if ("scaffold".equals(gapType) ||
					"contig".equals(gapType) ||
					"centromere".equals(gapType) ||
					"short_arm".equals(gapType) ||
					"heterochromatin".equals(gapType) ||
					"telomere".equals(gapType) ||
					"repeat".equals(gapType)) {
			} else {
				retVal = false;
				throwER1("INVALID_AGP_LINE_ILLEGAL_VALUE", new Object[]{Integer.toString(lineCount), gapType, "gap_type"});
			}
		} 
		return retVal;
	}
}
