/*
 * Represents one link between a reference (rf_id) and an author (da_id) at position t_order. rf_id
 * and t_order are kept in the primary key, while da_id lives in a ReferAuthorRec that
 * makeRecordContainer creates when needed. The key getters read the key without any database
 * access, whereas getDaId and all setters first go through invoke. enroll copies the key values
 * into the record and hands it to the connector; delete removes the record but keeps the key;
 * exuviate first brings the linked DictAuthorElm up to date and copies its da_id, and only then
 * enrolls the element if it is detached.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * 文献(rf_id)と著者(da_id)の対応を t_order 順に扱う要素
 */
public final class ReferAuthorElm extends AnonymElm {
  
  static final long    serialVersionUID = 9212570861502277633L;
  
  /**
   * primary key
   */
  public static final String KEY_RF_ID = "rf_id";
  
  /**
   * field
   */
  public static final String REC_DA_ID = "da_id";
  
  /**
   * primary key
   */
  public static final String KEY_T_ORDER = "t_order";
  
  /**
   * Created once by getAuthor and then reused. exuviate syncs the author only when this field
   * exists.
   */
  private DictAuthorElm      authorElm     = null;
  
  public ReferAuthorElm() {
    this(null);
  }
  
  public ReferAuthorElm(IConnector connector) {
    super(connector);
    authorElm = null;
  }
  
  public ReferAuthorElm(IConnector connector, PrimaryKey keys) {
    super(connector, keys);
  }
  
  protected final void makeRecordContainer() {
    if( rec == null )
      rec = new ReferAuthorRec(connector);
  }
  
  public boolean enroll() {
    boolean result = true;
    // Enrolls only a detached element with a key, a record and a true status. Otherwise it returns
    // false and leaves status as it was.
    if( this.isDetached() && keys != null && rec != null
        && this.status ){
      rec.setValue(KEY_RF_ID, keys.get(KEY_RF_ID));
      rec.setValue(KEY_T_ORDER, keys.get(KEY_T_ORDER));
      rec = (ReferAuthorRec) connector.enroll(rec);
      // The record returned by the connector replaces the old one, and success requires both the
      // connector status and the record status.
      status = connector.getStatus() && rec.getStatus();
      result = status;
      if( status ){
        syncUp();
      }
    } else{
      result = false;
    }
    return result;
  }
  
  public final long getRfId() {
    long returnVal = 0;
    Object val = (keys != null) ? keys.get(KEY_RF_ID) : null;
    // A missing key or a null key map gives 0. Any Number is accepted, for example Integer 5 gives
    // 5L.
    returnVal = (val != null) ? ((Number) val).longValue() : 0;
    return returnVal;
  }
  
  public final boolean setRfId(long rfId) {
    // When invoke fails, the key is left unchanged and the current status is returned.
    if( invoke() ){
      if( keys == null )
        keys = new PrimaryKey();
      keys.put(KEY_RF_ID, new Long(rfId));
      touch();
    }
    return status;
  }
  
  public final long getDaId() {
    long returnVal = 0;
    Object val = null;
    if( invoke() ){
      val = rec.getValue(REC_DA_ID);
      returnVal = (val != null) ? ((Number) val).longValue() : 0;
    }
    return returnVal;
  }
  
  public final boolean setDaId(long daId) {
    if( invoke() ){
      rec.setValue(REC_DA_ID, new Long(daId));
      status = rec.getStatus();
      touch();
    }
    return status;
  }
  
  public final short getTOrder() {
    short returnVal = 0;
    Object obj = (keys != null) ? keys.get(KEY_T_ORDER) : null;
    // The stored t_order is cast to Short, so the key must hold a Short.
    returnVal = (obj != null) ? ((Short) obj).shortValue() : 0;
    return returnVal;
  }
  
  public final boolean setTOrder(short torder) {
    if( invoke() ){
      if( keys == null )
        keys = new PrimaryKey();
      keys.put(KEY_T_ORDER, new Short(torder));
      touch();
    }
    return status;
  }
  
  public final DictAuthorElm getAuthor() {
    if( authorElm == null ){
      // A detached element gets a new, empty author. Otherwise the author is loaded by the current
      // da_id. Because the result is cached, a later setDaId does not refresh it.
      if( this.isDetached() ){
        authorElm = new DictAuthorElm(connector);
      } else {
        Long da_id = new Long(getDaId());
        authorElm = new DictAuthorElm(connector, da_id);
      }
    }
    return authorElm;
  }
  
  public final boolean delete() {
    boolean result = false;
    if( status && !this.isDetached() && invoke() && rec != null ){
      rec = connector.delete(rec);
      status = rec.getStatus() && connector.getStatus();
      if( status ){
        // The key is saved before detached() and put back afterwards, so the deleted element still
        // reports its rf_id and t_order.
        PrimaryKey pk = keys;
        detached();
        keys = pk; //削除後もkeyを保持する
        result = true;
      }
    }
    return result;
  }
  
  /**
   * authorElmの変更もDict Author模様に同期させます
   */
  public final boolean exuviate() {
    boolean result = false;
    if( status && keys != null && authorElm != null ){
      // The author is synced first. If that fails, status becomes false and the enroll step below
      // is skipped.
      status = authorElm.exuviate();
      if( status ){
        // da_id is written only when it differs, so an unchanged author does not touch the
        // element.
        if( getDaId() != authorElm.getDaId() )
          setDaId(authorElm.getDaId());
      }
    }
    // A detached element is enrolled here. An attached one just returns the status.
    if( status && this.isDetached() && keys != null && rec != null ){
      result = this.enroll();
    } else {
      result = status;
    }
    return result;
  }
  
}
