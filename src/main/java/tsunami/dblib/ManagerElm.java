/*
 * Wraps one manager row keyed by ac_id. Scalar columns are read and written through a ManagerRec
 * that invoke() loads. The added comment, caution note and hup flat-file text live in separate
 * child elements, created on first access with this element's keys. Setters change values in
 * memory and call touch(), and nothing reaches the database until enroll() or exuviate().
 * exuviate() inserts a detached manager or updates a dirty one, points any loaded child at the
 * manager's ac_id, then lets each loaded child save itself in turn, stopping once one fails.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

public final class ManagerElm
    extends AnonymElm {
  static final long   serialVersionUID      = -135503235040405616L;

  /**
   * Key name under which ac_id is held in keys and, once enroll() copies it, in the record's
   * fields, where ManagerRec reads it to build its WHERE clause and its insert values.
   */
  public static final String KEY_AC_ID      = "ac_id";

  // datatype comes defaultly as 1000
  public static final short  DATATYPE_DEFAULT_VALUE = 1000;
  /*
   * dynamic field. call data each time.
   */
  private AddCommentElm          addComment;

  /**
   * Child for the caution note, built on first use of getCautionNote or setCautionNote and saved
   * by exuviate() after the manager itself.
   */
  private CautionNoteElm         cautionNote;

  /**
   * Child for the hup flat-file text, handled the same way as cautionNote and null until first
   * accessed.
   */
  private HupFlatFileElm         hupFf;

  public ManagerElm() {
    this(null);
  }

  /**
   * Starts with no keys and no children loaded; enroll() returns false while keys is null, so
   * setAcId has to supply one first.
   */
  public ManagerElm(IConnector con) {
    super(con);
    addComment = null;
    cautionNote = null;
    hupFf = null;
  }

  /**
   * When keys are given but hold no positive ac_id, the element is marked detached, the state
   * enroll() and exuviate() need before they insert. ac_id must be stored as a Long, since it is
   * cast to Long here.
   */
  public ManagerElm(IConnector con, PrimaryKey keys) {
    super(con, keys);
    if (status && keys != null) {
      if (!keys.containsKey(KEY_AC_ID) || ( (Long) keys.get(KEY_AC_ID)).longValue() <= 0L) {
        detached();
      }
    }
    addComment = null;
    cautionNote = null;
    hupFf = null;
  }

  /**
   * Creates the ManagerRec that holds the column values only when none exists, so values already
   * loaded are kept.
   */
  protected final void makeRecordContainer() {
    if (rec == null) {
      rec = new ManagerRec(connector);
    }
  }

  /**
   * Inserts the record. ac_id is copied from keys into the record, the connector returns the
   * record it stored, and success needs both that record and the connector to report a good
   * status. Returns false without touching the database unless the element is detached and has
   * keys; on success syncUp() runs.
   */
  public boolean enroll() {
    boolean done = false;
    if (isDetached() && keys != null) {
      if (status) {
        rec.setValue(KEY_AC_ID, keys.get(KEY_AC_ID));
        // The record returned by the connector replaces rec, so later getters see what was stored,
        // such as the fields ManagerRec.enrollToDB reloads.
        rec = (ManagerRec) connector.enroll(rec);
        status = rec.getStatus() && connector.getStatus();
        done = status;
      }
      if (done) {
        syncUp();
      }
    }
    else {
      done = false;
    }
    return done;
  }

  /**
   * Saves the manager, then its loaded children. Each child that runs overwrites the return value,
   * so with a caution note loaded the result is cautionNote.exuviate() or a later child's, not the
   * manager's own save. The status flag is what stops the chain.
   */
  public final boolean exuviate() {
    boolean done = false;

    if (isDetached() && status) {
      /*
       * enroll the manager record, then move the loaded AddCommentElm,
       * CautionNoteElm and HupFlatFileElm to its ac_id
       */
      done = enroll();

      // A child created before ac_id was known, or under another id, still points elsewhere. It is
      // moved only when the manager insert succeeded, and a failed move skips the moves after it.
      // The cast needs ac_id held as a Long.
      if (done && addComment != null && addComment.getAcId() != getAcId()) {
        done = addComment.setAcId(((Long) keys.get(KEY_AC_ID)).longValue());
      }

      if (done && cautionNote != null && cautionNote.getAcId() != getAcId()) {
        done = cautionNote.setAcId(((Long) keys.get(KEY_AC_ID)).longValue());
      }

      if (done && hupFf != null && hupFf.getAcId() != getAcId()) {
        done = hupFf.setAcId(((Long) keys.get(KEY_AC_ID)).longValue());
      }
    }
    else if (isDirty() && rec != null) {
      done = update();
    }

    if (done) {
      syncUp();
    }

    // Children run in the fixed order comment, caution note, flat file, each only while status is
    // still true, and each child's status becomes this element's status.
    if (status && addComment != null) {
      done = addComment.exuviate();
      status = addComment.getStatus();
    }

    if (status && cautionNote != null) {
      done = cautionNote.exuviate();
      status = cautionNote.getStatus();
    }

    if (status && hupFf != null) {
      done = hupFf.exuviate();
      status = hupFf.getStatus();
    }

    return done;
  }

  /**
   * Reads ac_id from keys, not from the record, and returns 0 when there are no keys or no ac_id;
   * any Number type is accepted here.
   */
  public final long getAcId() {
    long data = 0L;
    if (keys != null) {
      Number data1 = (Number) keys.get(KEY_AC_ID);
      data = (data1 != null) ? data1.longValue() : 0L;
    }
    return data;
  }

  /**
   * Zero and negative ids are ignored and return false. A valid id replaces the key and drops the
   * cached comment and caution-note children, so the next access rebuilds them with the new keys.
   */
  public final boolean setAcId(long acId) {
    boolean done = false;
    if (acId > 0L) {
      if (keys == null) {
        keys = new PrimaryKey();
      }
      keys.put(KEY_AC_ID, new Long(acId));
      touch();
      done = true;
      addComment = null;
      cautionNote = null;
    }
    return done;
  }

  /**
   * Like the other scalar getters, loads the record through invoke() and falls back to 0 when
   * loading fails or the column is null.
   */
  public final long getOwId() {
    long data = 0L;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_OW_ID);
      data = (data1 != null) ? ( (Number) data1).longValue() : 0L;
    }
    return data;
  }

  /**
   * Like the other scalar setters, writes into the loaded record and calls touch(). If invoke()
   * fails, nothing is written, and the returned status reports that.
   */
  public final boolean setOwId(long owId) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_OW_ID, new Long(owId));
      touch();
    }
    return status;
  }

  /**
   * Dates are held as Datetime and handed out as their toString() text; null means the column is
   * empty or the record could not be loaded.
   */
  public final String getHoldDate() {
    String data = null;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_HOLD_DATE);
      data = (data1 != null) ? ( (Datetime) data1).toString() : null;
    }
    return data;
  }

  /**
   * The text is parsed by the Datetime constructor, so how null or malformed text is treated
   * depends on that class.
   */
  public final boolean setHoldDate(String holdDate) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_HOLD_DATE, new Datetime(holdDate));
      touch();
    }
    return status;
  }

  public final String getAcceptDate() {
    String data = null;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_ACCEPT_DATE);
      data = (data1 != null) ? ( (Datetime) data1).toString() : null;
    }
    return data;
  }

  public final boolean setAcceptDate(String acceptDate) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_ACCEPT_DATE, new Datetime(acceptDate));
      touch();
    }
    return status;
  }

  public final String getOpenDate() {
    String data = null;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_OPEN_DATE);
      data = (data1 != null) ? ( (Datetime) data1).toString() : null;
    }
    return data;
  }

  public final boolean setOpenDate(String openDate) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_OPEN_DATE, new Datetime(openDate));
      touch();
    }
    return status;
  }

  public final String getDistDate() {
    String data = null;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_DIST_DATE);
      data = (data1 != null) ? ( (Datetime) data1).toString() : null;
    }
    return data;
  }

  public final boolean setDistDate(String distDate) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_DIST_DATE, new Datetime(distDate));
      touch();
    }
    return status;
  }

  public final String getFfDate() {
    String data = null;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_FF_DATE);
      data = (data1 != null) ? ( (Datetime) data1).toString() : null;
    }
    return data;
  }

  public final boolean setFfDate(String ffDate) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_FF_DATE, new Datetime(ffDate));
      touch();
    }
    return status;
  }

  /**
   * Reads the column literally named status, which is separate from the element's own status flag.
   */
  public final short getEntryStatus() {
    short data = 0;
    if (invoke()) {
      Object data1 = rec.getValue("status");
      data = (data1 != null) ? ( (Short) data1).shortValue() : 0;
    }
    return data;
  }

  public final boolean setEntryStatus(short entryStatus) {
    if (invoke()) {
      rec.setValue("status", new Short(entryStatus));
      touch();
    }
    return status;
  }

  /**
   * Returns the raw string column, or null when it is empty or the record was not loaded.
   */
  public final String getSakuraId() {
    String data = null;
    if (invoke()) {
      data = (String) rec.getValue("sakura_id");
    }
    return data;
  }

  public final boolean setSakuraId(String sakuraId) {
    if (invoke()) {
      rec.setValue("sakura_id", sakuraId);
      touch();
    }
    return status;
  }

  public final short getHupRequest() {
    short data = 0;
    if (invoke()) {
      Object data1 = rec.getValue("hup_request");
      data = (data1 != null) ? ( (Short) data1).shortValue() : 0;
    }
    return data;
  }

  public final boolean setHupRequest(short hupRequest) {
    if (invoke()) {
      rec.setValue("hup_request", new Short(hupRequest));
      touch();
    }
    return status;
  }

  public final short getAttachment() {
    short data = 0;
    if (invoke()) {
      Object data1 = rec.getValue("attachment");
      data = (data1 != null) ? ( (Short) data1).shortValue() : 0;
    }
    return data;
  }

  public final boolean setAttachment(short attachment) {
    if (invoke()) {
      rec.setValue("attachment", new Short(attachment));
      touch();
    }
    return status;
  }

  /**
   * Unlike getCautionNote, this calls no invoke(). The child's status after its own read is copied
   * into this element, so a failed read shows up through getStatus().
   */
  public final String getAddComment() {
    String data = null;

    if (addComment == null) {
      addComment = new AddCommentElm(connector, keys);
    }

    Object data1 = addComment.getAddComment();
    data = (data1 != null) ? (String) data1 : null;

    status = addComment.getStatus();
    return data;
  }

  /**
   * Stores the text in the child and calls touch() on this element even when the child reports
   * failure; the text reaches the database through the child in exuviate().
   */
  public final boolean setAddComment(String aComment) {
    if (addComment == null) {
      addComment = new AddCommentElm(connector, keys);
    }

    status = addComment.setAddComment(aComment);
    touch();

    return status;
  }

  public final String getCheckDate() {
    String data = null;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_CHECK_DATE);
      data = (data1 != null) ? ( (Datetime) data1).toString() : null;
    }
    return data;
  }

  public final boolean setCheckDate(String checkDate) {
    if (invoke()) {
      rec.setValue(ManagerRec.KEY_CHECK_DATE, new Datetime(checkDate));
      touch();
    }
    return status;
  }

  public final short getDivStatus() {
    short data = 0;
    if (invoke()) {
      Object data1 = rec.getValue("div_status");
      data = (data1 != null) ? ( (Short) data1).shortValue() : 0;
    }
    return data;
  }

  public final boolean setDivStatus(short divStatus) {
    if (invoke()) {
      rec.setValue("div_status", new Short(divStatus));
      touch();
    }
    return status;
  }

  /**
   * Builds the child on first use and loads it; when loading fails the note is null and status
   * turns false.
   */
  public final String getCautionNote() {
    String data = null;
    if (cautionNote == null) {
      cautionNote = new CautionNoteElm(connector, keys);
    }

    if (cautionNote.invoke()) {
      data = cautionNote.getCautionNote();
      status = cautionNote.getStatus();
    }
    else {
      status &= false;
    }

    return data;
  }

  /**
   * Writes only after the child loads; a failed load turns status false and returns false without
   * writing.
   */
  public final boolean setCautionNote(String cautionNoteStr) {
    boolean done = false;
    if (cautionNote == null) {
      cautionNote = new CautionNoteElm(connector, keys);
    }

    if (cautionNote.invoke()) {
      status = cautionNote.setCautionNote(cautionNoteStr);
      done = status;
    }
    else {
      status &= false;
    }
    // Returns true when the child stored the note, and false otherwise.
    return done;
  }

  /**
   * Follows the same pattern as getCautionNote, for the flat-file text.
   */
  public final String getHupFf() {
    String data = null;
    if (hupFf == null) {
      hupFf = new HupFlatFileElm(connector, keys);
    }

    if (hupFf.invoke()) {
      data = hupFf.getHupFf();
      status = hupFf.getStatus();
    }
    else {
      status &= false;
    }

    return data;
  }

  public final boolean setHupFf(String hupFfStr) {
    boolean done = false;
    if (hupFf == null) {
      hupFf = new HupFlatFileElm(connector, keys);
    }

    if (hupFf.invoke()) {
      status = hupFf.setHupFf(hupFfStr);
      done = status;
    }
    else {
      status &= false;
    }
    // Returns true when the child stored the text, just like setCautionNote.
    return done;
  }

  /**
   * Deletion is not offered: the method returns false and removes nothing.
   */
  public final boolean delete() {
    return false;
  }

  /**
   * A new record reports 1000 here because ManagerRec sets that default in its constructor; 0
   * comes back when the column is null or loading fails.
   */
  public final short getDatatype() {
    short data = 0;
    if (invoke()) {
      Object data1 = rec.getValue(ManagerRec.KEY_DATATYPE);
      if( data1 != null ) {
        data = ((Short)data1).shortValue();
      }
    }
    return data;
  }

  public final boolean setDatatype(short datatype) {
    if ( invoke() ) {
      rec.setValue(ManagerRec.KEY_DATATYPE, new Short(datatype));
      touch();
    }
    return status;
  }

  /**
   * Returns the raw string column, or null when it is empty or invoke() fails.
   */
  public final String getMassId() {
    String data = null;
    if ( invoke() ) {
      data = (String)rec.getValue("mass_id");
    }
    return data;
  }

  public final boolean setMassId( String massId ) {
    if ( invoke() ) {
      rec.setValue("mass_id",massId);
      touch();
    }
    return status;
  }

}
