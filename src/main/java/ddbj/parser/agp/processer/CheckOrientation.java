/*
 * For non-gap lines, the orientation in column 8 must equal the first element of one of five
 * orientation constants. Anything else is reported at ER1 level and returns false. Gap lines are
 * skipped because their column 8 holds linkage_evidence.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckOrientation extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (!Utility.isGap(aLineData)) {
			Object orientation = aLineData.get(8);
			if (
					ORIENTATION_PLUS[0].equals(orientation) ||
					ORIENTATION_MINUS[0].equals(orientation) ||
					ORIENTATION_UNKNOWN[0].equals(orientation) ||
					ORIENTATION_UNKNOWN_ZERO[0].equals(orientation) ||
					ORIENTATION_IRREVEVANT[0].equals(orientation)
			) {
			} else {
				retVal = false;
				throwER1("INVALID_AGP_LINE_ILLEGAL_VALUE", new Object[]{Integer.toString(lineCount), orientation, "orientation"});
			}
		} 
		return retVal;
	}
}
