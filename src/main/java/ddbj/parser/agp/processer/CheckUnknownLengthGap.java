/*
 * A line whose component type is the unknown-size gap code must give exactly 100 as its length in
 * column 5. Other lengths are reported at ER2 level, and the method always returns true.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckUnknownLengthGap extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
        final int UNKNOWN_GAP_LENGTH = 100;
        if (CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(aLineData.get(4))) {
			// The value is compared numerically, so "0100" parses to 100 and passes.
			if (UNKNOWN_GAP_LENGTH != Integer.parseInt((String) aLineData.get(5))) {
                throwER2("UNKNWON_GAP_NOT_100", new Object[]{lineCount});
            } 
		} 
		return true;
	}
	
}
