/*
 * Adds two tie-breakers to the NamesComparator ordering: column 2 as a string, then column 4 as an
 * integer; Makedb's getInsAndDelNames uses it to pair old and new names rows.
 */
package taxonomy;

import java.util.ArrayList;
import java.util.Hashtable;

class NamesAllComparator extends NamesComparator {

  private final int SUBNAMEPOS = 2;

  private final int UTORDERPOS = 4;

  public NamesAllComparator(Hashtable in_priHash) {
    super(in_priHash);
  }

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
    
    int rtn = super.compare(in_o1, in_o2);
    if (rtn != 0) {
      return rtn;
    }

    ArrayList o1 = (ArrayList)in_o1;
    ArrayList o2 = (ArrayList)in_o2;

    rtn = ((String)o1.get(SUBNAMEPOS)).compareTo((String)o2.get(SUBNAMEPOS));
    if (rtn != 0) {
      return rtn;
    }

    // Column 4 holds the ut_order added by Makedb.addUtOrder, compared as a number so "10" follows
    // "2".
    int oa = Integer.parseInt((String)o1.get(UTORDERPOS));
    int ob = Integer.parseInt((String)o2.get(UTORDERPOS));
    
    if (oa < ob) {
      return -1;
    } else if (oa > ob) {
      return 1;
    }
    
    return 0;    
  }
}
