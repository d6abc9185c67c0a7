/*
 * Read-only view of one key-qualifier row keyed by kq_id, backed by a KeyQualifierRec created on
 * demand, with name, status and note fields. Every accessor calls invoke() first. When invoke()
 * fails, getters return 0 or null and setters leave the record unchanged. enroll and delete always
 * return false.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * キークオリファイア管理クラス。
 *
 */
public final class KeyQualifierElm extends AnonymElm {

    final static long serialVersionUID = 6339422403443453403L;

    /**
     * キークオリファイアーテーブルのプライマリキー
     */
    public final static String KEY_KQ_ID = "kq_id";

    /**
     * KQ_PUBLIC and KQ_PRIVAtE are short values, the type getKqStatus returns and setKqStatus
     * stores.
     */
    public final static short KQ_PUBLIC = 1;

    public final static short KQ_PRIVAtE = 2;

    /**
     * Passes an explicit null connector to the superclass.
     */
    public KeyQualifierElm() {
        super(null);
    }

    public KeyQualifierElm(IConnector connector) {
        super(connector);
    }

    public KeyQualifierElm(IConnector connector, PrimaryKey key) {
        super(connector, key);
    }

    /**
     * Makes the key {kq_id: id} and calls tied() only when id is positive, e.g. 12; otherwise no
     * key is set here.
     */
    public KeyQualifierElm(IConnector connector, Long id) {
        super(connector);
        if (id != null && id > 0L) {
            keys = new PrimaryKey();
            keys.put(KEY_KQ_ID, id);
            tied();
        }
    }

    /**
     * Creates the record once with this element's connector and keeps an existing one.
     */
    protected final void makeRecordContainer() {
        if (rec == null) {
            rec = new KeyQualifierRec(connector);
        }
    }

    public boolean enroll() {
        // テーブルだけ持つこのクラスではエンロールさせない
        return (false);
    }

    public boolean delete() {
        return false;
    }

    public final long getKqId() {
        long ret = 0L;
        if (invoke()) {
            // Casts through Number so the key works whether it is stored as a Long or an Integer.
            ret = ((Number) rec.getValue(KEY_KQ_ID)).longValue();
        }
        return (ret);
    }

    public final String getKqName() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("kq_name");
        }
        return (ret);
    }

    public final boolean setKqName(String name) {
        if (invoke()) {
            rec.setValue("kq_name", name);
        }
        return (status);
    }

    public final short getKqStatus() {
        short ret = 0;
        if (invoke()) {
            // Expects a Short, the type setKqStatus stores.
            ret = ((Short) rec.getValue("status")).shortValue();
        }
        return (ret);
    }

    /**
     * The parameter hides the status field, hence this.status in the return.
     */
    public final boolean setKqStatus(short status) {
        if (invoke()) {
            rec.setValue("status", new Short(status));
        }
        // Returns the element's status, not the value just set.
        return (this.status);
    }

    public final String getKqNote() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("kq_note");
        }
        return (ret);
    }

    public final boolean setKqNote(String note) {
        if (invoke()) {
            rec.setValue("kq_note", note);
        }
        return (status);
    }
}
