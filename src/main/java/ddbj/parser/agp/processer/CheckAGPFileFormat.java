/*
 * Validates the basic shape of one AGP line: it must have at least nine columns, and its position
 * cells must parse as whole numbers. Gap lines check gap_length, and other lines check
 * component_beg and component_end. The checks form an if-else chain, so at most one problem is
 * reported per line, and later cells are skipped once one fails.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.List;

public class CheckAGPFileFormat extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
	public boolean process(List aLineData, int lineCount) {
        boolean retVal = true;
        // check column count
        final int TOTSL_COLS_AFTER_SPLIT = 9;
        // Column 8 is the highest index the other line checks read, so a short line is reported
        // before any cell is indexed.
        if (TOTSL_COLS_AFTER_SPLIT > aLineData.size()) {
            retVal = false;
            throwER1("INVALID_AGP_LINE_COLUMN_SHORTAGE", new Object[]{Integer.toString(lineCount)});
        } else if (!isDecimal(aLineData.get(1), lineCount, "object_beg")) {
            retVal = false; // see isDecimal()
        } else if (!isDecimal(aLineData.get(2), lineCount, "object_end")) {
            retVal = false; // see isDecimal()
        } else if (!isDecimal(aLineData.get(3), lineCount,"part_number")) {
            retVal = false; // see isDecimal()
        } else if (Utility.isGap(aLineData)) {
            // On gap lines columns 6 and 7 hold text, so only the length in column 5 is checked.
            retVal = isDecimal(aLineData.get(5), lineCount, "gap_length");
        } else if (!isDecimal(aLineData.get(6), lineCount, "component_beg")) {
            retVal = false; // see isDecimal()
        } else if (!isDecimal(aLineData.get(7), lineCount, "component_end")) {
            retVal = false; // see isDecimal()
        }
        return retVal;
    }
	
	/**
	 * Accepts whatever Long.parseLong accepts, so "-5" and "+5" pass while "1.0", "" and "1e3"
	 * fail. A non-String cell is caught as ClassCastException and reported the same way.
	 */
	private boolean isDecimal(Object aDecimalString, int aLineCount, String aName) {
		boolean retVal = false;
		try {
            Long.parseLong((String) aDecimalString);
            retVal = true;
        } catch (NumberFormatException | ClassCastException details) {
            throwER1(
                "INVALID_AGP_LINE_ILLEGAL_VALUE"
                , new Object[] {
                    aLineCount, aDecimalString, aName
                }
            );
        }
		return retVal;
	}
}
