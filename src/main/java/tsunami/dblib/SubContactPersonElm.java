/*
 * Element side of a contact-person row keyed by a single sp_id. It holds the primary key, loads a
 * SubContactPersonRec through the connector on demand, and exposes name, email and note. Each
 * getter and setter first calls invoke(), which builds the record and fetches it by key only when
 * no record is loaded yet; setters then mark the element changed with touch(). enroll() stores a
 * new, keyless record and takes the assigned id back as its key, while delete() removes the stored
 * row and detaches the element.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.util.ConvertUtilities;

public class SubContactPersonElm extends AnonymElm {
  
  private static final long serialVersionUID = 2311498555297797265L;
  
  public static final String KEY_SP_ID = "sp_id";
  
  public SubContactPersonElm() {
    super();
  }
  
  public SubContactPersonElm(IConnector connector) {
    super(connector);
  }
  
  public SubContactPersonElm(IConnector connector, PrimaryKey key) {
    super(connector, key);
  }
  
  /**
   * Binds the element to an existing sp_id. A null, zero or negative id leaves it with no keys,
   * and so does a failed base construction.
   */
  public SubContactPersonElm(IConnector connector, Long spId) {
    super(connector);
    if (status && spId != null && spId.longValue() > 0) {
      keys = new PrimaryKey();
      keys.put(KEY_SP_ID, spId);
      tied();
    }
  }
  
  public final boolean enroll() {
    boolean status = false;
    // Enrolling needs a detached element with no key yet and a record already filled in. The
    // connector returns the stored record, and that record's spId becomes the new key.
    if (isDetached() && keys == null && rec != null && this.status) {
      rec = connector.enroll(rec);
      this.status = connector.getStatus() &&
                    rec.getStatus();
      // Assigns and tests in one step, so the local result mirrors the field.
      if (status = this.status) {
        keys = new PrimaryKey();
        keys.put(KEY_SP_ID, ((SubContactPersonRec)rec).spId);
        syncUp();
      }
    }
    return status;
  }
  
  public final boolean invoke() {
    // Loads lazily: once rec exists, later calls skip the connector and only report the current
    // status.
    if (rec == null && status) {
      makeRecordContainer();
      status = rec.getStatus();
      if (!isDetached() && keys != null && status) {
        ((SubContactPersonRec)rec).spId = (Long)keys.get(KEY_SP_ID);
        rec = connector.invoke(rec);
        status = rec.getStatus() && connector.getStatus();
      }
    }
    return status;
  }
  
  public final boolean delete() {
    boolean status = false;
    // invoke() runs first so the record sent to the connector is loaded. After a successful delete
    // the id is cleared and the element is detached.
    if (this.status && !isDetached() && invoke() && rec != null) {
      rec = connector.delete(rec);
      this.status = rec.getStatus() && connector.getStatus();
      if (this.status) {
        ((SubContactPersonRec)rec).spId = null;
        detached();
        status = true;
      }
    }
    return status;
  }
  
  /*------ makeRecordContainer (overrided method) ------*/
  protected final void makeRecordContainer() {
    if (rec == null) {rec = new SubContactPersonRec(connector);}
    return;
  }
  
  /*------ KEY ID ------*/
  public final long getSpId() {
    long spId = 0;
    // Returns 0 when the element is detached or when its key holds no id.
    if (!isDetached()) {
      Object tmp = keys.get(KEY_SP_ID);
      if (tmp != null) {spId = ((Long)tmp).longValue();}
    }
    return spId;
  }
  
  /*------ NAME ------*/
  public final String getName() {
    String name = null;
    if (invoke()) {
      String tmp = ((SubContactPersonRec)rec).name;
      if (tmp != null) {name = tmp;}
    }
    return name;
  }
  
  public final boolean setName(String value) {
    if (invoke()) {
      ((SubContactPersonRec)rec).name = value;
      status = rec.getStatus();
      touch();
    }
    return status;
  }
  
  /*------ EMAIL ------*/
  public final String getEmail() {
    String email = null;
    if (invoke()) {
      String tmp = ((SubContactPersonRec)rec).email;
      if (tmp != null) {email = tmp;}
    }
    return email;
  }
  
  public final boolean setEmail(String value) {
    if (invoke()) {
      ((SubContactPersonRec)rec).email = value;
      status = rec.getStatus();
      touch();
    }
    return status;
  }
  
  /*------ NOTE ------*/
  public final String getNote() {
    String note = null;
    if (invoke()) {
      String tmp = ((SubContactPersonRec)rec).note;
      if (tmp != null) {note = tmp;}
    }
    return note;
  }
  
  public final boolean setNote(String value) {
    if (invoke()) {
      ((SubContactPersonRec)rec).note = ConvertUtilities.convertErrorUtf8Chars(value);
      status = rec.getStatus();
      touch();
    }
    return status;
  }
  
}
