/*
 * Hands out formatted IDs one at a time from an ordered list of AssignIdUtil ranges, each giving a
 * prefix, a digit width and an inclusive start and end. currentId and currentPrefixIndex form a
 * cursor shared by getId and hasNext. The list must hold at least one range, because the
 * constructor reads the first range's start.
 */
package ddbj.umss.util;

import java.util.List;

public class AssignIdListUtil {

    List<AssignIdUtil> prefixes;
    private int currentId;
    private int currentPrefixIndex;

    public AssignIdListUtil(List<AssignIdUtil> prefixes) {
        this.prefixes = prefixes;
        this.currentId = this.prefixes.get(0).getStart();
        this.currentPrefixIndex = 0;
    }

    /**
     * Returns the next ID and advances the cursor. When the current range is past its end, it
     * moves to the next range's start and retries, and it returns null once every range is used.
     * Prefix "AB", digit 6, start 1 and end 2 give "AB000001", then "AB000002", then the next
     * range.
     */
    public String getId() {

        if (this.currentId <= prefixes.get(this.currentPrefixIndex).getEnd()) {
            String id = String.format("%s%0" + this.prefixes.get(this.currentPrefixIndex).getDigit() + "d"
                    , this.prefixes.get(this.currentPrefixIndex).getPrefix(), this.currentId);
            this.currentId++;
            return id;
        } else {
            this.currentPrefixIndex++;
            if (this.currentPrefixIndex < this.prefixes.size()) {
                this.currentId = this.prefixes.get(this.currentPrefixIndex).getStart();
                return this.getId();
            }
            return null;
        }
    }

    /**
     * Only the last range's end is compared, so this is true while the cursor sits before that end
     * plus one.
     */
    public boolean hasNext() {

        int endIndex = prefixes.size();
        int endId = prefixes.get(endIndex - 1).getEnd() + 1;

        if (this.currentPrefixIndex < endIndex && this.currentId < endId) {
            return true;
        } else {
            return false;
        }
    }

}
