/*
 * Static arithmetic that checks how many protein numbers fit in a fixed digit width, plus
 * formatting of protein IDs.
 */
package ddbj.umss.util;

public class ProteinUtil {

    public static boolean isOverflowProteinNo(long current, long length, long size) {
        if ((long) (Math.pow(10, length) - current) >= size) {
            return false;
        }
        return true;

    }

    /**
     * Capacity here stops at 10^length - 1. Length 6, current 999990 and size 15 leave 9 free, so
     * 6 is returned; 0 means all of them fit.
     */
    public static long getOverflowProteinNo(long current, long length, long size) {
        long canSize = (long) ((Math.pow(10, length)-1) - current);
        if (canSize >= size) {
            return 0;
        } else {
            return size - canSize;
        }
    }

    public static String makeProteinId(String prefix, int digits, long num) {
        return String.format("%s%0" + digits + "d", prefix, num);
    }

    /**
     * Joins prefix and version with a dot, so "ABC12345" and 1 give "ABC12345.1".
     */
    public static String makeProteinIdForFF(String prefix, int versionNo) {
        return String.format("%s.%d", prefix, versionNo);
    }
}
