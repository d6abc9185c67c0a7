/*
 * For gap lines, linkage must be exactly "yes" or "no". "Yes", "y" or an empty cell is reported as
 * an illegal value and returns false. Non-gap lines are not checked.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckLinkage extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (Utility.isGap(aLineData)) {
			Object linkage = aLineData.get(7);
			if ("yes".equals(linkage) ||
					"no".equals(linkage)) {
			} else {
				retVal = false;
				throwER1("INVALID_AGP_LINE_ILLEGAL_VALUE", new Object[]{Integer.toString(lineCount), linkage, "linkage"});
			}
		} 
		return retVal;
	}
}
