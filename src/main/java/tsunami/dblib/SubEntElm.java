/*
 * Element for a link between an ac_id and an sb_id with a t_order value. The two ids form its key,
 * and t_order is held in a SubEntRec. enroll() copies the key into the record before the connector
 * stores it, and delete() removes the row but keeps the key. getEntry() builds the EntryElm for
 * the current ac_id on first use. exuviate() enrolls that entry first, adopts its ac_id, then
 * enrolls the link itself. Updating is not supported.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class SubEntElm extends AnonymElm {
  
  static final long serialVersionUID = 885288053444753824L;
  
  public static final String KEY_AC_ID = "ac_id";
  public static final String KEY_SB_ID = "sb_id";
  
  /**
   * Cached entry for the ac_id. setAcId clears it so getEntry rebuilds it for the new id.
   */
  private EntryElm entryElm;
  
  public SubEntElm() {
    this(null);
  }
  
  public SubEntElm(IConnector connector) {
    super(connector);
    entryElm = null;
  }
  
  public SubEntElm(IConnector connector, PrimaryKey keys) {
    super(connector, keys);
    if (status && keys != null) {
      // A key set missing either id cannot address a link, so the element is detached.
      if (!keys.containsKey(KEY_AC_ID) || !keys.containsKey(KEY_SB_ID)) {
        detached();
      }
    }
  }
  
  protected final void makeRecordContainer() {
    if (rec == null) {rec = new SubEntRec(connector);}
    return;
  }
  
  public boolean enroll() {
    boolean status = false;
    if ( isDetached()   && keys != null && rec != null &&
        this.status                                   ) {
      rec.setValue(KEY_AC_ID, keys.get(KEY_AC_ID));
      rec.setValue(KEY_SB_ID, keys.get(KEY_SB_ID));
      rec = connector.enroll(rec);
      this.status = connector.getStatus() &&
                    rec.getStatus();
      if (status = this.status) {syncUp();}
    }
    return status;
  }
  
  public final boolean delete() {
    boolean status = false;
    if (this.status && !isDetached() && invoke() && rec != null) {
      rec = connector.delete(rec);
      this.status = rec.getStatus() && connector.getStatus();
      if (this.status) {
        // The keys are saved across detached() and restored, so the same link keeps its ids after
        // deletion.
        PrimaryKey keys = this.keys;
        detached();
        this.keys = keys;
        status = true;
      }
    }
    return status;
  }
  
  /*************************************************************
   * accessor
   *************************************************************/
  /*------ AC ID ------*/
  public final long getAcId() {
    long acId = 0;
    if (keys != null) {
      Object tmp = keys.get(KEY_AC_ID);
      // Returns 0 when there is no key or no ac_id; a stored id must be a Long.
      if (tmp != null) {acId = ((Long)tmp).longValue();}
    }
    return acId;
  }
  
  public final boolean setAcId(long acId) {
    if (invoke()) {
      if (keys == null) {keys = new PrimaryKey();}
      keys.put(KEY_AC_ID, new Long(acId));
      entryElm = null;
      touch();
    }
    return status;
  }
  
  /*------ SB ID ------*/
  public final long getSbId() {
    long sbId = 0;
    if (keys != null) {
      Object tmp = keys.get(KEY_SB_ID);
      if (tmp != null) {sbId = ((Long)tmp).longValue();}
    }
    return sbId;
  }
  
  public final boolean setSbId(long sbId) {
    if (invoke()) {
      if (keys == null) {keys = new PrimaryKey();}
      keys.put(KEY_SB_ID, new Long(sbId));
      touch();
    }
    return status;
  }
  
  /*------ T ORDER ------*/
  public final int getTOrder() {
    int tOrder = 0;
    if (invoke()) {
      // t_order is read from the record and must be an Integer; it is 0 when nothing is loaded.
      Object tmp = rec.getValue("t_order");
      if (tmp != null) {tOrder = ((Integer)tmp).intValue();}
    }
    return tOrder;
  }
  
  public final boolean setTOrder(int tOrder) {
    if (invoke()) {
      rec.setValue("t_order", new Integer(tOrder));
      touch();
    }
    return status;
  }
  
  public final EntryElm getEntry() {
    if (entryElm == null) {
      entryElm = new EntryElm(connector, keys != null ? (Long)keys.get(KEY_AC_ID) : null);
    }
    return entryElm;
  }
  
  public final boolean exuviate() {
    boolean result;
    if (status && isDetached() && keys != null && rec != null) {
      if (entryElm != null) {
        status = entryElm.exuviate();
        // When the entry reports a different ac_id, the link takes that id before enrolling, so
        // the stored link points at the entry.
        if (status && getAcId() != entryElm.getAcId()) {
          if (isDetached()) {setAcId(entryElm.getAcId());}
        }
      }
      result = enroll();
    } else {
      result = status;
    }
    // The entry status is combined with the result whenever an entry is cached, including the
    // enroll result.
    if (entryElm != null) {result = entryElm.exuviate() && result;}
    return result;
  }
  
  public final boolean update() {return false;}
  
}
