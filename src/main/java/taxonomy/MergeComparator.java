/*
 * Orders rows of numeric strings by the integer in column 0, then by the integer in column 1, both
 * ascending; a null row sorts after any non-null row.
 */
package taxonomy;

import java.util.ArrayList;
import java.util.Comparator;

class MergeComparator implements Comparator {

  private static final int OLDIDPOS = 0;
  private static final int NEWIDPOS = 1;

  public int compare(Object in_o1, Object in_o2) {
    if ((in_o1 == null) && (in_o2 == null)) {
      return 0;
    }
    if (in_o1 == null) {
      return 1;
    }
    if (in_o2 == null) {
      return -1;
    }

    ArrayList o1 = (ArrayList)in_o1;
    ArrayList o2 = (ArrayList)in_o2;

    int oldTaxId1 = Integer.parseInt((String)o1.get(OLDIDPOS));
    int oldTaxId2 = Integer.parseInt((String)o2.get(OLDIDPOS));
    
    if (oldTaxId1 < oldTaxId2) {
      return -1;
    } else if (oldTaxId1 > oldTaxId2) {
      return 1;
    }

    // Only reached on a column-0 tie, so rows (5, 7) and (5, 3) order as (5, 3) first.
    int newTaxId1 = Integer.parseInt((String)o1.get(NEWIDPOS));
    int newTaxId2 = Integer.parseInt((String)o2.get(NEWIDPOS));
    
    if (newTaxId1 < newTaxId2) {
      return -1;
    } else if (newTaxId1 > newTaxId2) {
      return 1;
    }
    
    return 0;
  }

}
