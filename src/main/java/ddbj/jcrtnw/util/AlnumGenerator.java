/*
 * Formats a numeric ID as the prefix followed by the ID zero-padded to exactly length digits. IDs
 * below 0 or above 10^length - 1 are rejected.
 */
package ddbj.jcrtnw.util;

import java.text.DecimalFormat;
import java.util.Arrays;

public class AlnumGenerator {
    
    private int max;
    
    private DecimalFormat format;
    
    public AlnumGenerator(String prefix, int length) {
        // Largest ID that fits in length digits, e.g. length 3 gives 10^3 - 1 = 999.
        max = (int)Math.pow((double)10, length) - 1;
        char[] str = new char[length];
        Arrays.fill(str, '0');
        String digitNum = new String(str);
        // Quoting makes the prefix literal text. For example, prefix AB with length 3 gives the
        // pattern 'AB'000, so generate(42) returns AB042.
        format = new DecimalFormat("'" + prefix + "'" + digitNum); 
    }

    public String generate(long id) throws OverflowException, UnderflowException {
        if (0 > id) {
            throw new UnderflowException("ID underflow: request=" + id);
        }
        if (max < id) {
            throw new OverflowException("ID overflow: max=" + max + ", request=" + id);
        }
        return format.format(id);
    }

}
