/*
 * Wraps one row of a data-flow table, keyed by nf_id, on top of AnonymElm's connector and status
 * handling. A NewDataFlowRec container is created lazily. Getters read named columns from it only
 * after invoke() succeeds, and return 0, null or FALSE when it fails or the column is empty. A
 * detached element with a non-empty sub_name can be enrolled, which stores the returned nf_id as
 * its key. An attached element can be flagged charged or free and updated, after which its record
 * reference is dropped. enroll and setSubName both write the shared status flag that later calls
 * check.
 */
package tsunami.dblib.new_dataflow;

import ddbj.util.Datetime;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.util.ILevelInfo;

public class NewDataFlowElm extends AnonymElm {

  static final long serialVersionUID = 4913310874107368299L;

  public static final String KEY_NF_ID = "nf_id";

  // constructor
  public NewDataFlowElm() {
    super();
  }

  public NewDataFlowElm(IConnector connector) {
    super(connector);
  }

  public NewDataFlowElm(IConnector connector, PrimaryKey key) {
    super(connector, key);
  }

  /**
   * A key is built and tied only when the connector left status true and the id is positive; a
   * null, zero or negative id leaves the element without keys.
   */
  public NewDataFlowElm(IConnector connector, Long nf_id) {
    super(connector);
    if (status && nf_id != null && nf_id.longValue() > 0) {
      this.keys = new PrimaryKey();
      keys.put(KEY_NF_ID, nf_id);
      this.tied();
    }
  }

  // override
  @Override
  public boolean enroll() {
    boolean result = false;

    // With no record, sub_name counts as "", so the check below fails and enroll returns false
    // without touching the connector.
    String subName = (this.rec != null) ? (String) this.rec.getValue("sub_name") : "";
    if (this.status && this.isDetached() && subName != null && subName.length() > 0) {
      this.rec = this.connector.enroll(this.rec);
      // Both the returned record and the connector must report success; if either fails, no key is
      // built and syncUp is skipped.
      this.status = this.rec.getStatus() && this.connector.getStatus();

      if (this.status) {
        this.keys = new PrimaryKey();
        // The key comes from the nf_id in the record handed back by the connector, not from
        // anything the caller supplied.
        this.keys.put(KEY_NF_ID, this.rec.getValue(KEY_NF_ID));
        this.status = keys.containsKey(KEY_NF_ID);
      }
      if (this.status) {
        // The result reflects status after syncUp, so a failed sync makes enroll return false even
        // though the row was enrolled.
        this.syncUp();
        result = this.status;
      }
    } else {
      result = false;
    }

    return result;
  }

  @Override
  protected final void makeRecordContainer() {
    // Runs only when no container exists, so an already loaded record is kept.
    if (this.rec == null) {
      this.rec = new NewDataFlowRec(this.connector);
    }
  }

  // getter methods
  public final long getNfId() {
    long nfId = 0;
    if (this.invoke()) {
      Object value = this.rec.getValue(KEY_NF_ID);
      // Casting to Number accepts any numeric column type; a null column yields 0.
      nfId = (value != null) ? ((Number) value).longValue() : 0l;
    }
    return nfId;
  }

  public final long getSbId() {
    long sbId = 0;
    if (this.invoke()) {
      Object value = this.rec.getValue("sb_id");
      sbId = (value != null) ? ((Number) value).longValue() : 0l;
    }
    return sbId;
  }

  public final long getGpId() {
    long gpId = 0;
    if (this.invoke()) {
      Object value = this.rec.getValue("gp_id");
      gpId = (value != null) ? ((Number) value).longValue() : 0l;
    }
    return gpId;
  }

  public final String getSubName() {
    String subName = null;
    if (this.invoke()) {
      subName = (String) this.rec.getValue("sub_name");
    }
    return subName;
  }

  // setter methods
  public final boolean setSubName(String name) {
    boolean result = this.status;
    // Only a detached element may be renamed; otherwise status is forced to false, which makes
    // later status-checked calls fail too.
    if (this.isDetached() && this.invoke()) {
      // A name longer than 30 characters is refused without changing status, so only this call
      // reports false.
      if (name.length() > 30) {
        result = false;
      } else {
        this.rec.setValue("sub_name", name);
        this.status = this.rec.getStatus();
        result = this.status;
        this.touch();
      }
    } else {
      this.status = false;
      result = false;
    }
    return result;
  }

  public final String getCharge() {
    String charge = null;
    if (this.invoke()) {
      charge = (String) this.rec.getValue("charge");
    }
    return charge;
  }

  public final Datetime getStartDate() {
    Datetime startDate = null;
    if (this.invoke()) {
      startDate = (Datetime) this.rec.getValue("start_date");
    }
    return startDate;
  }

  public final String getAccessions() {
    String accessions = null;
    if (this.invoke()) {
      accessions = (String) this.rec.getValue("accessions");
    }
    return accessions;
  }

  public final boolean assignRecord() {
    boolean result = false;

    // Only an element already tied to a stored row can be flagged; a detached one returns false
    // with no update.
    if (!this.isDetached() && this.invoke()) {
      ((NewDataFlowRec) this.rec).setChargeFlag(NewDataFlowRec.IS_CHARGE);
      result = this.update();
      if (this.status) {
        // The record is cleared only when status is still true after update; after a failed update
        // the flagged record stays in place.
        this.rec = null;
      }
    }

    return result;
  }

  public final boolean freeRecord() {
    boolean result = false;

    if (!this.isDetached() && this.invoke()) {
      ((NewDataFlowRec) this.rec).setChargeFlag(NewDataFlowRec.IS_FREE);
      result = this.update();
      if (this.status) {
        this.rec = null;
      }
    }

    return result;
  }

  public final Datetime getAcceptDate() {
    Datetime acceptDate = null;

    if (this.invoke()) {
      try {
        acceptDate = (Datetime) this.rec.getValue("accept_date");
      } catch (ClassCastException ex) {
        // A value of the wrong type is logged at fatal level, and null is returned instead of
        // throwing.
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#getAcceptDate]" + lineSeparator());
      }
    }

    return acceptDate;
  }

  public final Datetime getHoldDate() {
    Datetime holdDate = null;

    if (this.invoke()) {
      try {
        holdDate = (Datetime) this.rec.getValue("hold_date");
      } catch (ClassCastException ex) {
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#getHoldDate]" + lineSeparator());
      }
    }

    return holdDate;
  }

  public final int getMedium() {
    int medium = 0;
    if (this.invoke()) {
      Object value = this.rec.getValue("sb_medium");
      try {
        // A null column makes the unboxing throw NullPointerException, which maps to 0; a
        // non-Short value is logged and also leaves 0.
        medium = ((Short) value).intValue();
      } catch (NullPointerException e) {
        medium = 0;
      } catch (ClassCastException e) {
        addStackTrace(e, ILevelInfo.LV_FATAL, "[NewDataFlowElm#getMedium]" + lineSeparator());
      }

    }

    return medium;
  }

  public final int getEntryCount() {
    int entryCount = 0;
    if (this.invoke()) {
      Object value = this.rec.getValue("entry_count");
      try {
        // Same pattern with Integer: a null gives 0, and a value of another type is logged and 0
        // is returned.
        entryCount = ((Integer) value).intValue();
      } catch (NullPointerException e) {
        entryCount = 0;
      } catch (ClassCastException e) {
        addStackTrace(e, ILevelInfo.LV_FATAL, "[NewDataFlowElm#getEntryCount]" + lineSeparator());
      }

    }

    return entryCount;
  }

  public final short getHupRequest() {
    short hupRequest = 0;
    if (this.invoke()) {
      Object value = this.rec.getValue("hup_request");
      try {
        // A null gives 0; a value that is not a Short is logged at fatal level and 0 is returned.
        hupRequest = ((Short) value).shortValue();
      } catch (NullPointerException e) {
        hupRequest = 0;
      } catch (ClassCastException e) {
        addStackTrace(e, ILevelInfo.LV_FATAL, "[NewDataFlowElm#getHupRequest]" + lineSeparator());
      }

    }

    return hupRequest;
  }

  public final String getEmail() {
    String email = null;
    if (this.invoke()) {
      try {
        email = (String) this.rec.getValue("email");
      } catch (ClassCastException ex) {
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#getEmail]" + lineSeparator());
      }
    }
    return email;
  }

  public final Boolean isAckExists() {
    Boolean args = Boolean.FALSE;
    if (this.invoke()) {
      try {
        // An absent flag gives FALSE from getBooleanValue; a non-Boolean value throws
        // ClassCastException, which is logged, and FALSE is returned.
        args = getBooleanValue("ackExists");
      } catch (ClassCastException ex) {
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#isAckExists]" + lineSeparator());
      }
    }
    return args;
  }

  public Boolean isResExists() {
    Boolean args = Boolean.FALSE;
    if (this.invoke()) {
      try {
        args = getBooleanValue("resExists");
      } catch (ClassCastException ex) {
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#isResExists]" + lineSeparator());
      }
    }
    return args;
  }

  public Boolean isAddCommentExists() {
    Boolean args = Boolean.FALSE;
    if (this.invoke()) {
      try {
        args = getBooleanValue("addCommentExists");
      } catch (ClassCastException ex) {
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#isAddCommentExists]" + lineSeparator());
      }
    }
    return args;
  }

  public final Boolean isNoTaxExists() {
    Boolean args = Boolean.FALSE;
    if (this.invoke()) {
      try {
        args = getBooleanValue("noTaxExists");
      } catch (ClassCastException ex) {
        addStackTrace(ex, ILevelInfo.LV_FATAL, "[NewDataFlowElm#isNoTaxExists]" + lineSeparator());
      }
    }
    return args;
  }

  // other methods
  @Override
  public synchronized boolean invoke() {
    // Synchronizing here serializes concurrent invoke calls on the same element; the getters and
    // setters themselves are not synchronized.
    return super.invoke();
  }

  /**
   * レコードから、指定されたキーに対応したブール値を返す。
   * 
   * @param key レコードから値を取得するためのKEY
   * @return 対応するブール値。値がなければ{@link Boolean#FALSE}
   */
  private Boolean getBooleanValue(String key) {
    // The column is read twice, first to test for null and then to cast, so a non-Boolean value
    // raises ClassCastException to the caller.
    return (this.rec.getValue(key) != null) ? (Boolean) this.rec.getValue(key) : Boolean.FALSE;
  }

}
