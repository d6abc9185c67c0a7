/*
 * Wraps one load-log row keyed by ll_id, backed by a LoadLogRec created on demand. Unlike the
 * key-feature and key-qualifier elements, it can insert: a new detached element fills its record
 * and calls enroll, which stores the generated ll_id as its key. Each field getter calls invoke()
 * first and returns null or 0 on failure. Each setter needs a successful invoke, and the string
 * setters also reject null; each setter then returns status. getLlId reads the key directly and
 * skips invoke().
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 *
 *  AnonymElm Wrapper class for LoadLogRec.
 *
 *
 */
public class LoadLogElm extends AnonymElm {

    private static final long serialVersionUID = -8918504816723976104L;
    /**
     * ID変数のタグ
     */
    public static final String KEY_LL_ID = "ll_id";

    public LoadLogElm() {
        super();
    }

    public LoadLogElm(IConnector connector) {
        super(connector);
    }

    /**
     * A null key, or one without a positive ll_id, marks the element detached; the ll_id entry
     * must be a Long or the cast throws ClassCastException.
     */
    public LoadLogElm(IConnector connector, PrimaryKey key) {
        super(connector, key);
        Long id = (key != null ? (Long) key.get(KEY_LL_ID) : null);
        if (id == null || id <= 0) {
            detached();
        }
    }

    /**
     * For example, id 42 gives the key {ll_id: 42} and calls tied(); a null or 0 id sets no key.
     */
    public LoadLogElm(IConnector connector, Long id) {
        super(connector);
        if (id != null && id > 0) {
            keys = new PrimaryKey();
            keys.put(KEY_LL_ID, id);
            tied();
        }
    }

    public final boolean enroll() {
        boolean ret = false;
        // Enrolls only a detached element with no key yet, an existing record and a true status;
        // any other state returns false without calling the connector.
        if (isDetached() && keys == null && rec != null && status) {
            // The record the connector returns replaces the local one, and status needs both that
            // record and the connector to report success.
            rec = connector.enroll(rec);
            status = rec.getStatus() && connector.getStatus();
            if (status) {
                // keys is set before the id check, so even after a failed check it is non-null and
                // a later enroll call is refused by the test above.
                keys = new PrimaryKey();
                Number value = (Number) rec.getValue(KEY_LL_ID);
                // A generated id of 42 becomes the key {ll_id: 42} and syncUp() runs; a missing or
                // non-positive id sets status false.
                if (value != null && value.longValue() > 0) {
                    keys.put(KEY_LL_ID, value);
                    syncUp();
                    ret = true;
                } else {
                    status = false;
                }
            }
        }
        return (ret);
    }

    protected final void makeRecordContainer() {
        if (rec == null) {
            rec = new LoadLogRec(connector);
        }
    }

    /**
     * @return IDを返す。
     */
    public final long getLlId() {
        long ret = 0L;
        // Returns 0 when status is false, when there is no key, or when the key lacks ll_id; no
        // database read happens.
        if (status && keys != null) {
            Number number = (Number) keys.get(KEY_LL_ID);
            ret = (number != null ? number.longValue() : 0L);
        }
        return (ret);
    }

    public final String getDataFile() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("data_file");
        }
        return (ret);
    }

    public final boolean setDataFile(String dataPath) {
        boolean ret = false;
        // A null path returns false before invoke(), so no read occurs.
        if (dataPath != null && invoke()) {
            rec.setValue("data_file", dataPath);
            ret = status;
        }
        return (ret);
    }

    public final int getEntryCount() {
        int ret = 0;
        if (invoke()) {
            Object value = rec.getValue("entry_count");
            // A null entry_count gives 0; a non-null value must be an Integer, the type
            // setEntryCount stores.
            ret = value != null ? ((Integer) value).intValue() : 0;
        }
        return (ret);
    }

    public final boolean setEntryCount(int entryCount) {
        boolean ret = false;
        if (invoke()) {
            rec.setValue("entry_count", new Integer(entryCount));
            // Returns status after the set, which may be false even though invoke succeeded.
            ret = status;
        }
        return (ret);
    }

    public final String getEntryId() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("entry_id");
        }
        return (ret);
    }

    public final boolean setEntryId(String entryId) {
        boolean ret = false;
        if (entryId != null && invoke()) {
            rec.setValue("entry_id", entryId);
            ret = status;
        }
        return (ret);
    }

    public final String getCpEmail() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("cp_email");
        }
        return (ret);
    }

    public final boolean setCpEmail(String cpEmail) {
        boolean ret = false;
        if (cpEmail != null && invoke()) {
            rec.setValue("cp_email", cpEmail);
            ret = status;
        }
        return (ret);
    }

    public final String getCpName() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("cp_name");
        }
        return (ret);
    }

    public final boolean setCpName(String cpName) {
        boolean ret = false;
        if (cpName != null && invoke()) {
            rec.setValue("cp_name", cpName);
            ret = status;
        }
        return (ret);
    }

    public final short getErrCode() {
        short ret = 0;
        if (invoke()) {
            Object value = rec.getValue("err_code");
            // A null err_code gives 0; otherwise the value must be a Short, the type setErrCode
            // stores.
            ret = value != null ? ((Short) value).shortValue() : 0;
        }
        return (ret);
    }

    public final boolean setErrCode(short errCode) {
        boolean ret = false;
        if (invoke()) {
            rec.setValue("err_code", new Short(errCode));
            ret = status;
        }
        return (ret);
    }

    public final String getReportFile() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("report_file");
        }
        return (ret);
    }

    public final boolean setReportFile(String reportFile) {
        boolean ret = false;
        if (reportFile != null && invoke()) {
            rec.setValue("report_file", reportFile);
            ret = status;
        }
        return (ret);
    }
}
