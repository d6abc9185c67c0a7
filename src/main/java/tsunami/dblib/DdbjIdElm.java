package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * The class made the ddbj_id table's field.
 * <BR>
 * <BR> [KEY declaration]
 * <OL>
 * <LI>KEY_ID_NAME ("id_name")
 * </OL>
 * This class make a ddbj_id table instance.
 * Before using this class, must set String type id name to this object.
 */
public final class DdbjIdElm extends AnonymElm{

  // Serial Version UID
  static final long serialVersionUID = 8365168998148064149L;

// ---- KEY declaration
  public static final String KEY_ID_NAME = "id_name";

// ---- methods
  /**
   * Default constructor for serialize and extenalize.
   */
  public DdbjIdElm() {
    super();
  }

  /**
   * Make instance using specified connector.
   *
   * @param conn a connector
   */
  public DdbjIdElm(IConnector conn) {
    super(conn);
  }

  /**
   * Make instance using specified connector.
   *
   * @param conn a connector
   * @param keys a primary keys
   */
  public DdbjIdElm(IConnector conn, PrimaryKey keys) {
    super(conn, keys);
  }

  /**
   * Make ddbj_id table field instance. This is primary key.
   * <BR>
   *
   * @param conn a real connector
   * @param idName an id name
   */
  public DdbjIdElm(IConnector conn, String idName){
    super(conn);
    // A null or empty idName leaves the element without keys and not tied.
    if(idName!=null && idName.length()>0){
      keys = new PrimaryKey();
      keys.put(KEY_ID_NAME, idName);
      tied();
    }
  }

// ---- methods for the data fields
  /**
   * Make record container.
   */
  protected final void makeRecordContainer(){
    if(rec == null){
      rec = new DdbjIdRec(connector);
    }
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
   * Get id_name.
   *
   * @return id_name field value
   */
  public final String getIdName(){
    String field = null;
    if(invoke()){ field = (String) rec.getValue(KEY_ID_NAME); }
    return field;
  }

  /**
   * Set ID name.
   *
   * @param idName id_name field value
   * @return whether success or not
   */
  public final boolean setIdName(String idName){
    if(invoke()){ rec.setValue(KEY_ID_NAME, idName); }
    return status;
  }

  /**
   * Get LastId.
   *
   * @return last_id field value
   */
  public final long getLastId(){
    long field = 0;
    if(invoke()){ field = ((Number)rec.getValue(DdbjIdRec.KEY_LASTID)).longValue(); }
    return field;
  }

  /**
   * Get next IDs from ddbj_id table in database.
   * The table must have ddbj_id.qry template.
   * This must has transaction ('beging transaction', 'commit transaction', and 'rollback transaction').
   */
  public Long nextId(){
    Long   id = null;
    invoke();
    update();
    // updateDB adds 1 to last_id and reads it back in one transaction, so the returned value is
    // the newly issued ID. It is null when status has failed.
    id = status ? (Long)rec.getValue(DdbjIdRec.KEY_LASTID) : null;
    return id;
  }
}
