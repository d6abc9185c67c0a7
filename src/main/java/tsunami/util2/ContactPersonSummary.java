/*
 * Groups the entries of an EntrySet by the owner found in their references. For each distinct
 * owner it keeps how many of the given entries belong to it and how many entries the database
 * holds for that owner in total. The constructor builds the list once by taking the first
 * remaining entry, counting and removing its matches, and then querying the total. The index-based
 * getters read that list afterwards. An exception during the build is logged and leaves only the
 * groups finished so far.
 */
package tsunami.util2;

import java.util.Vector;

import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntReferSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.EntrySetBySQL;
import tsunami.dblib.IConnector;
import tsunami.dblib.OwnerElm;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/** エントリコンタクトパーソンサマリビューのためのサマリをエントリから作る. 
 *  @see tsunami.dblib.OwnerElm
 *  @see tsunami.dblib.EntrySet
 */
public class ContactPersonSummary
{
  /**
   * Summary records in the order their owners first appear in the entry set.
   */
  private Vector summary = new Vector();

  /** エントリセットよりサマリ情報を取得します. 
   */
  public ContactPersonSummary (IConnector conn, EntrySet set)
  {
    try {
      jbInit(conn, set);
    }
    catch (Exception e) {
      AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
      AppBase.dumpSharedBuf();
    }
  }

  private void jbInit(IConnector conn, EntrySet set) throws Exception
  {
    Vector vector = new Vector();
    // Works on a copy so that matched entries can be removed without changing the caller's set.
    for (int i = 0; i<set.noe(); i++) vector.addElement(set.getElement(i));

    while (vector.size()>0) {
      OwnerElm owner = getOwnerElm((EntryElm)vector.elementAt(0));
      Summary s = new Summary();
      // OwnerElm のnullチェック
      if (owner != null) {
        s.elm = owner;
        s.selected ++;
        // Entries with the same owner id are counted and removed, and ownerless ones are dropped.
        // For example, owners [A, B, A, none] give A a selected count of 2 and leave [A, B], and
        // removing index 0 then leaves [B].
        for (int j = 1; j<vector.size(); j++) {
          OwnerElm ow = getOwnerElm((EntryElm)vector.elementAt(j));
          if ((ow != null) && (owner.getOwId()==ow.getOwId())) {
            s.selected ++;
            vector.removeElementAt(j);
            // Stepping back keeps the element that shifted into position j from being skipped.
            j--;
          } else {
            if (ow == null) {
              // ow が Illegal なので取り除く
              vector.removeElementAt(j);
              j--;
            }
          }
        }
        s.total = getTotal(conn, owner.getOwId());
        vector.removeElementAt(0);
        summary.addElement(s);
      } else {
        // An entry with no owner forms no group; only a debug line is printed.
        System.err.println("<DEBUG> OwnerElm == null");
        vector.removeElementAt(0);
      }
    }
  }

  public final int size ()
  {
    return summary.size();
  }

  public final String getOwnerName (final int idx)
  {
    // Joins the first, middle and last names with single spaces and skips null parts. A null last
    // name leaves a trailing space, and all nulls give an empty string.
    String s = "";
    if (((Summary)summary.elementAt(idx)).elm.getPnFname()!=null)
      s += ((Summary)summary.elementAt(idx)).elm.getPnFname() +" ";
    if (((Summary)summary.elementAt(idx)).elm.getPnMname()!=null)
      s += ((Summary)summary.elementAt(idx)).elm.getPnMname() +" ";
    if (((Summary)summary.elementAt(idx)).elm.getPnLname()!=null)
      s += ((Summary)summary.elementAt(idx)).elm.getPnLname();
    return s;
  }

  public final String getSelectedTotal (final int idx)
  {
    // Counts come back as decimal strings; idx must be below size().
    return String.valueOf(((Summary)summary.elementAt(idx)).selected);
  }

  public final String getTotal (final int idx)
  {
    return String.valueOf(((Summary)summary.elementAt(idx)).total);
  }

  private final int getTotal (IConnector conn, final long ownerId)
  {
    // Counts distinct ac_id values of entries that link_rf_ac ties to any reference whose ow_id
    // equals ownerId; the query's row count is the total.
    StringBuffer buf = new StringBuffer();
    buf.append("select distinct ac_id from ");
    buf.append("%AUTH_ID_META");
    buf.append(".entry as entry where ac_id in ");  // entry の ac_id を
    buf.append("(select ac_id from ");
    buf.append("%AUTH_ID_META");
    buf.append(".link_rf_ac as link_rf_ac ");       // ac_id の中で ac_id is in link_rf_ac の ac_id であり
    buf.append("where rf_id in ");
    buf.append("(select rf_id from ");
    buf.append("%AUTH_ID_META");
    buf.append(".reference as refer where ");
    buf.append("ow_id = ");
    buf.append(ownerId);
    buf.append("))");

    return new EntrySetBySQL(conn, buf.toString()).noe();
  }

  private final OwnerElm getOwnerElm (EntryElm elm)
  {
    int i = 0;
    OwnerElm owner = null;

    EntReferSet reference = elm.getReferences();

    // Skips each reference whose status is neither 1007 nor 1009 and whose owner id is 0. The
    // owner of the first other reference is returned, or null if every reference is skipped.
    while (i< reference.noe() &&
      (((EntReferElm)reference.getElement(i)).getReference().getRfStatus()!=1007) &&
      (((EntReferElm)reference.getElement(i)).getReference().getRfStatus()!=1009) &&
      (((EntReferElm)reference.getElement(i)).getReference().getOwId()==0L)) {
        i++;
    }
    if (i<reference.noe()) owner = ((EntReferElm)reference.getElement(i)).getReference().getOwner();

    return owner;
  }

  /**
   * One owner with the count of entries selected from the given set and the database total.
   */
  class Summary
  {
    OwnerElm elm = null;
    int total = 0;
    int selected = 0;
  }
}
