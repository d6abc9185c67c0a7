/*
 * Orders tax-id strings by their integer value, ascending, so "9" comes before "10"; a null sorts
 * after any non-null id.
 */
package taxonomy;

import java.util.Comparator;

class DeleteComparator implements Comparator {
  
  private static final int TAXIDPOS = 0;  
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

    String o1 = (String)in_o1;
    String o2 = (String)in_o2;

    int taxId1 = Integer.parseInt(o1);
    int taxId2 = Integer.parseInt(o2);
    
    if (taxId1 < taxId2) {
      return -1;
    } else if (taxId1 > taxId2) {
      return 1;
    }
    return 0;
  }
  
}
