package ddbj.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 *  This is supporting class for Modifying Arrays Class of JAVA2
 */

public class ArraysTool
{
  private ArraysTool()
  {
  }


  /**
   * Assigns the specified char value to each element of the specified array
   * of chars.
   */
  public static final void fill(char [] a, char val)
  {
    for (int i=0, len=a.length; i < len; i++)
      a[i] = val;
  }


  /**
   * Split the source list into groups of consecutive elements
   * that the comparator reports as equal.
   */
  public static List[ ] classify(List source, Comparator c)
    throws IllegalArgumentException
  {
    List clist[ ] = null;
    int size;
    List buf_list = null;
    List set_list_tmp = null;

    if (source == null)
      throw new IllegalArgumentException("source is null");

    size = source.size();

    // An empty source still gives one empty group, so the result always has at least one element.
    if (size == 0) {
      clist = new ArrayList[1];
      clist[0] = new ArrayList();
    }
    else if (size == 1) {
      clist = new ArrayList[1];
      set_list_tmp = new ArrayList();
      set_list_tmp.add(source.get(0));
      clist[0] = set_list_tmp;
    }
    else {
      buf_list = new ArrayList();
      set_list_tmp = new ArrayList();
      set_list_tmp.add(source.get(0));

      // Only neighbouring elements are compared, so equal items become one group only when they
      // are already adjacent; the caller sorts first if whole-list grouping is needed.
      for (int i = 1; i < source.size(); i++) {
        if (c.compare(source.get(i-1), source.get(i)) == 0) {
          set_list_tmp.add(source.get(i));
        }
        else {
          buf_list.add(set_list_tmp);
          set_list_tmp = new ArrayList();
          set_list_tmp.add(source.get(i));
        }
      }
      buf_list.add(set_list_tmp);

      clist = new ArrayList[buf_list.size()];
      buf_list.toArray(clist);
    }

    return clist;
  }
}
