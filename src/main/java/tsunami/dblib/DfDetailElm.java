package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * The class made the file detail of DDBJ dataflow.
 * <BR>
 * <BR> [KEY declaration]
 * <OL>
 * <LI>KEY_DT_ID ("dt_id")
 * </OL>
 * This class make a DfDetailRec class instance from database or file strage.<BR>
 * Before using this class, must set Long type dt_id to this object.
 */
public class DfDetailElm extends AnonymElm {

  // Serial Version UID
  private static final long serialVersionUID = 8821195873351039325L;

// ---- KEY declaration
  public static final String KEY_DT_ID = "dt_id";

// ---- methods
  /**
   * Default constructor for serialize and extenalize.
   */
  public DfDetailElm(){
    super();
  }

  /**
   * Constructor for making detached element.
   *
   * @param conn a connector
   */
  public DfDetailElm(IConnector conn){
    super(conn);
  }

  /**
   * Constructor with primary keys.
   * The element is detached when the keys have no valid dt_id.
   *
   * @param conn a connector
   * @param keys a primary keys
   */
  public DfDetailElm(IConnector conn, PrimaryKey keys){
    super(conn, keys);
    // Keys without a dt_id, or with a dt_id of 0 or less, make this element detached.
    if(keys==null || !keys.containsKey( DfDetailElm.KEY_DT_ID )
                  || ((Long)keys.get(DfDetailElm.KEY_DT_ID)).longValue()<=0
                ){
      detached();
    }
  }

  /**
   * Constructor.
   *
   * @param dtId a dt_id
   * @param conn a real connector
   */
  public DfDetailElm(IConnector conn, Long dtId){
    super(conn);
    // A null dt_id or one of 0 or less leaves the element without keys.
    if(dtId!=null && dtId.longValue()>0){
      keys = new PrimaryKey();
      keys.put(KEY_DT_ID, dtId);
      tied();
    }
  }

  /**
   * Delete file record set if it is not detached.
   *
   * @return deleted true
   */
  public final boolean delete(){
    boolean deleted = false;
    // Only a tied element whose record loads can be deleted.
    if( status && !isDetached() && invoke()  && rec!=null){
      rec     = connector.delete(rec);
      status  = rec.getStatus();
      status  = status && connector.getStatus();
      if(status){
        ((DfDetailRec)rec).dtId = null;
        detached();
        deleted = true;
      }
    }
    return deleted;
  }

  /**
   * Make record container.
   */
  protected final void makeRecordContainer(){
    if(rec == null){
      rec = new DfDetailRec(connector);
    }
  }

  /**
   * Enroll this record set.
   *
   * @return enrolled true
   */
  public boolean enroll(){
    boolean enrolled =false;
    // Only a detached element with no keys and an existing record can be enrolled.
    if( isDetached() && keys==null && rec!=null && status ){
      if(status){
        rec     = (DfDetailRec)connector.enroll(rec);
        status  = rec.getStatus();
        status  = status && connector.getStatus();
        enrolled= status;
      }
      if(enrolled){
        keys = new PrimaryKey();
        // The dt_id set on the record during enroll becomes the element's key.
        keys.put(KEY_DT_ID, ((DfDetailRec)rec).dtId);
        syncUp();
      }
    }else{
      enrolled = false;
    }
    return enrolled;
  }

  /**
   * Get file detail.
   *
   * @return detail field value
   */
  public final String getDetail(){
    String field = null;
    if(invoke()){ field = ((DfDetailRec)rec).detail; }
    return field;
  }

  /**
   * Set file detail.
   *
   * @param detail detail field value
   * @return whether success or not
   */
  public final boolean setDetail(String detail){
    if(invoke()){
      ((DfDetailRec)rec).detail = detail;
      touch();
    }
    return status;
  }

  /**
   * Get dtId.
   *
   * @return dtId value
   */
  public final long getDtId(){
    long dtId = 0;
    if(keys!=null){
      Object obj = keys.get(DfDetailElm.KEY_DT_ID);
      // A missing dt_id key reads as 0.
      dtId = obj!=null ? (Long)obj : 0;
    }
    return dtId;
  }

  /**
   * Invoke the fields of this from the database.
   *
   * @return success true
   */
  public final boolean invoke(){
    // The record loads once and only while status is true; a failed status is never retried.
    if(rec == null && status){
      makeRecordContainer();
      status = rec.getStatus();
      if(!isDetached() && keys!=null && status ){
        ((DfDetailRec)rec).dtId = (Long)keys.get(DfDetailElm.KEY_DT_ID);
        status = true;
        if(status){
          rec        = connector.invoke(rec);
          status     = rec.getStatus();
          status     = status && connector.getStatus();
        }
      }
    }
    return status;
  }
}
