/*
 * Read-only view of one key-feature row keyed by kf_id, backed by a KeyFeatureRec created on
 * demand. Every getter and setter first calls invoke(). When invoke() fails, getters return 0 or
 * null and setters leave the record untouched. enroll and delete always return false, so rows can
 * only be read and changed in memory.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * キーフィーチャ管理クラス。
 *
 */
public final class KeyFeatureElm extends AnonymElm {

    final static long serialVersionUID = -7342498274950792397L;

    /**
     * キーフィーチャーテーブルのプライマリキー
     */
    public final static String KEY_KF_ID = "kf_id";

    public KeyFeatureElm() {
        super();
    }

    public KeyFeatureElm(IConnector connector) {
        super(connector);
    }

    public KeyFeatureElm(IConnector connector, PrimaryKey key) {
        super(connector, key);
    }

    /**
     * Builds the key {kf_id: id} and calls tied() only for a positive id, e.g. 7; a null or 0 id
     * leaves the element without that key.
     */
    public KeyFeatureElm(IConnector connector, Long id) {
        super(connector);
        if (id != null && id > 0L) {
            keys = new PrimaryKey();
            keys.put(KEY_KF_ID, id);
            tied();
        }
    }

    /**
     * Creates the record once with this element's connector and keeps an existing one.
     */
    protected final void makeRecordContainer() {
        if (rec == null) {
            rec = new KeyFeatureRec(connector);
        }
    }

    public boolean enroll() {
        // このクラスではエンロールさせない
        return (false);
    }

    public boolean delete() {
        return false;
    }

    public final long getKfId() {
        long ret = 0L;
        if (invoke()) {
            // Casts through Number so the key works whether it is stored as a Long or an Integer.
            ret = ((Number) rec.getValue(KEY_KF_ID)).longValue();
        }
        return (ret);
    }

    public final String getKfName() {
        String ret = null;
        if (invoke()) {
            ret = (String) rec.getValue("kf_name");
        }
        return (ret);
    }

    public final boolean setKfName(String name) {
        if (invoke()) {
            rec.setValue("kf_name", name);
        }
        // Returns the status field rather than the invoke result, and changes only the in-memory
        // record.
        return (status);
    }

    public final int getTOrder() {
        int ret = 0;
        if (invoke()) {
            // Expects an Integer, the type setTOrder stores.
            ret = ((Integer) rec.getValue("t_order")).intValue();
        }
        return (ret);
    }

    public final boolean setTOrder(int t_order) {
        if (invoke()) {
            rec.setValue("t_order", new Integer(t_order));
        }
        return (status);
    }
}
