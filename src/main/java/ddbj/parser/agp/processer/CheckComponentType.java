/*
 * Cell-level check that the component_type cell holds one of the nine type codes. Each code is
 * compared against the first element of its constant array.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.ICellProcesser;
import ddbj.parser.base.ProcesserBase;

public class CheckComponentType extends ProcesserBase implements ICellProcesser, IAGPParserInformation {
	public int getTargetCellPosition() { return 4; }
	
	public boolean process(String target, int lineCount, int cellCount) {
		// Cells other than column 4 pass as valid, so this can be attached to every cell.
		if (getTargetCellPosition() != cellCount) return true; // ignore
		
		boolean retVal = true;
		if (
			CTYPE_ACTIVE_FINISHING[0].equals(target) ||
			CTYPE_DRAFT_HTG[0].equals(target) ||
			CTYPE_FINISHING_HTG[0].equals(target) ||
			CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(target) ||
			CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(target) ||
			CTYPE_OTHER_SEQUENCE[0].equals(target) ||
			CTYPE_PRE_DRAFT[0].equals(target) ||
			CTYPE_WGS_CONTIG[0].equals(target) ||
			CTYPE_WHOLE_GENOME_FINISHING[0].equals(target)
		) {
		} else {
			// The comparison is exact and case-sensitive. An unlisted code is reported at ER1
			// level and returns false.
			retVal = false;
			throwER1("INVALID_AGP_LINE_ILLEGAL_VALUE", new Object[]{Integer.toString(lineCount), target, "component_type"});
		}
		return retVal;
	}
	
}
