/*
 * Checks that the span a line covers on the object matches what fills it. For gap lines that is
 * the gap length in column 5, and otherwise it is the component span from columns 6 and 7, both
 * measured with Utility.distance. Mismatches are reported at ER2 level, and the method always
 * returns true.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckCombination_ObjectAndComponentLocation extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
		long objectDistance = Utility.distance((String)aLineData.get(1), (String)aLineData.get(2));
        if (Utility.isGap(aLineData)) {
            // Long.parseLong has no catch here, so a non-numeric length must already have been
            // rejected by the format check.
            if (objectDistance != Long.parseLong((String) aLineData.get(5))) {
                throwER2("UNMATCH_LENGTH_OBJECT_AND_GAP", new Object[]{lineCount});
            }
        } else if (objectDistance != Utility.distance((String)aLineData.get(6), (String)aLineData.get(7))) {
            throwER2("UNMATCH_LENGTH_OBJECT_AND_COMPONENT", new Object[]{lineCount});
        }
		return true;
	}
}
