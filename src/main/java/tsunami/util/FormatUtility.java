/*
 * Builds a DecimalFormat that pads integers with leading zeros to at least length digits, so
 * length 3 formats 7 as "007".
 */
package tsunami.util;

import java.text.DecimalFormat;
import java.util.Arrays;

public class FormatUtility {

  public static DecimalFormat makeDecimalFormat(int length) {
  	char[] chars = new char[length];
    Arrays.fill(chars, '0');
    return new DecimalFormat(new String(chars));
  }

}
