package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * The class made the ddbj_acc table's field.
 * <BR>
 * <BR> [KEY declaration]
 * <OL>
 * <LI>KEY_INITIAL ("initial")
 * </OL>
 * This class make a ddbj_acc table's field.
 * Before using this class, must set String type initial to this object.
 */
public final class DdbjAccElm extends AnonymElm{

  // Serial Version UID
  static final long serialVersionUID = -7939980165996470428L;

// ---- KEY declaration
  public static final String KEY_INITIAL = "initial";

// ---- methods
  /**
   * Default constructor for serialize and extenalize.
   */
  public DdbjAccElm() {
    super();
  }

  /**
   * Make instance using specified connector.
   *
   * @param conn a connector
   */
  public DdbjAccElm(IConnector conn) {
    super(conn);
  }

  /**
   * Make instance using specified connector.
   *
   * @param conn a connector
   * @param keys a primary keys
   */
  public DdbjAccElm(IConnector conn, PrimaryKey keys) {
    super(conn, keys);
  }

  /**
   * Make ddbj_acc table field instance. This is primary key.
   * <BR>
   *
   * @param conn a real connector
   * @param initial an initial
   */
  public DdbjAccElm(IConnector conn, String initial){
    super(conn);
    // A null or empty initial leaves the element without keys and not tied, so invoke has nothing
    // to look up.
    if(initial!=null && initial.length()>0){
      keys = new PrimaryKey();
      keys.put(KEY_INITIAL, initial);
      tied();
    }
  }

  /**
   * Make record container.
   */
  protected final void makeRecordContainer(){
    if(rec == null){
      rec = new DdbjAccRec(connector);
    }
  }

  /**
   * Invoke code which is copied from database. After executing this method, you can get field values.
   *
   * @return a boolean value which means status
   */
  public boolean invoke(){
    // The record is loaded once; later calls return the cached status without reading the database
    // again.
    if(rec == null){
      makeRecordContainer();
      status = rec.getStatus();

      // for searching by primary keys
      if(!isDetached() && keys!=null && status ){
        ((DdbjAccRec)rec).initial     = (String)keys.get(KEY_INITIAL);
        status = true;
        if(status){
          // when connecting, record must not be null
          if(status && ((DdbjAccRec)rec).initial!=null)
            rec      = connector.invoke(rec);
          else
            status   = false;
          // The connector's status decides the final result.
          status = connector.getStatus();
        }
      }
    }
    return status;
  }

  /**
   * Enroll a new document.
   *
   * @return a boolean value which means status
   */
  public boolean enroll(){
    return false;
  }

  /**
   * Delete the document.
   *
   * @return a boolean value which means status
   */
  public boolean delete(){
    return false;
  }

  /**
   * Get family.
   *
   * @return family field value
   */
  public final String getFamily(){
    String field = null;
    if(invoke()){
      field = ((DdbjAccRec)rec).family;
    }
    return field;
  }

  /**
   * Set family.
   *
   * @param family family field value
   * @return whether success or not
   */
  public final boolean setFamily(String family){
    if(invoke()){
      ((DdbjAccRec)rec).family = family;
    }
    return status;
  }

  /**
   * Get initial.
   *
   * @return initial field value
   */
  public final String getInitial(){
    String field = null;
    if(invoke()){
      field = ((DdbjAccRec)rec).initial;
    }
    return field;
  }

  /**
   * Set initial.
   *
   * @param initial initial field value
   * @return whether success or not
   */
  public final boolean setInitial(String initial){
    if(invoke()){
      ((DdbjAccRec)rec).initial = initial;
    }
    return status;
  }

  /**
   * Get digits.
   *
   * @return digit field value
   */
  public final int getDigits(){
    int field = 0;
    if(invoke()){
      Integer digits = ((DdbjAccRec)rec).digits;
      field = digits!=null ? digits.intValue() : 0;
    }
    return field;
  }

  /**
   * Set digits.
   *
   * @param digits digit field value
   * @return whether success or not
   */
  public final boolean setDigits(int digits){
    if(invoke()){
      ((DdbjAccRec)rec).digits = new Integer(digits);
    }
    return status;
  }

  /**
   * Get LastId.
   *
   * @return last_id field value
   */
  public final int getLastId(){
    int field = 0;
    if(invoke()){
      Integer lastId = ((DdbjAccRec)rec).lastId;
      field = lastId!=null ? lastId.intValue() : 0;
    }
    return field;
  }

  /**
   * Set LastId.
   *
   * @param lastId last_id field value
   * @return whether success or not
   */
  public final boolean setLastId(int lastId){
    if(invoke()){
      ((DdbjAccRec)rec).lastId = new Integer(lastId);
    }
    return status;
  }

  /**
   * Get next IDs from ddbj_acc table in database.
   * The table must have ddbj_acc.qry template.
   * This must has transaction ('beging transaction', 'commit transaction', and 'rollback transaction').
   */
  public int nextId(int delta){
    int id = -1;
    if(invoke()){
      ((DdbjAccRec)rec).delta = new Integer(delta);
    }
    // update runs whether or not invoke succeeded; -1 is returned when the update fails.
    if(update()){
      // lastId now holds the last ID of the reserved block. For example, lastId 105 after a delta
      // of 5 means IDs 101 to 105 were reserved, and 101 is returned.
      id = ((DdbjAccRec)rec).lastId.intValue() - delta + 1;
    }
    return id;
  }

  /**
   * Get next ID from ddbj_acc table in database.
   * The table must have ddbj_acc.qry template.
   * This must has transaction ('beging transaction', 'commit transaction', and 'rollback transaction').
   */
  public final int nextId(){
    // Reserves a single ID, so the returned value equals the new lastId.
    return nextId(1);
  }

  /**
   * Get remained number of ID.
   *
   * @return remained number of ID
   */
  public final int remainId(){
    int remain = -1;
    if(invoke()){
      // The limit is 10 to the power of digits. With digits 3, the limit is 1000 and the highest
      // ID is 999, so lastId 990 leaves 9. Digits of 0 or 1 both give a limit of 10.
      int remainMax = 10;
      int digits = ((DdbjAccRec)rec).digits;
      for(int count=1; count<digits; count++){
        remainMax *= 10;
      }
      remain = remainMax - 1 - ((DdbjAccRec)rec).lastId.intValue();
    }
    return remain;
  }
}
