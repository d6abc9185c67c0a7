/*
 * Element for one accession row keyed by ac_id and an accession string. It is built on AnonymElm,
 * which holds the key map, the status flag and the lazily created AccessionRec. The two key values
 * live in the primary key rather than the record, so their getters check only status. t_order is
 * read and written through the record after invoke loads it. Constructors given a missing or
 * invalid key leave the element detached.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class AccessionElm extends AnonymElm {
    static final long serialVersionUID = 3948283227045297146L;

    public static final String KEY_AC_ID = "ac_id";
    public static final String KEY_ACCESSION = "accession";

    public AccessionElm() {
        super();
    }

    public AccessionElm(IConnector c) {
        super(c);
    }

    public AccessionElm(IConnector c, PrimaryKey k) {
        super(c, k);
        // The key is accepted only with a positive ac_id stored as a Long and a non-empty
        // accession; anything else detaches the element.
        if (status) {
            if (k == null
                || k.get(KEY_AC_ID) == null
                || (((Long) k.get(KEY_AC_ID)).longValue()) <= 0
                || k.get(KEY_ACCESSION) == null
                || ((String) k.get(KEY_ACCESSION)).length() == 0) {
                detached();
            }

        }
    }

    public AccessionElm(IConnector c, long ac_id, String acc) {
        super(c);
        if (status) {
            // Invalid arguments are passed over without changing status, so no key is built and
            // the element is not tied.
            if (ac_id > 0 && acc != null && acc.length() > 0) {
                keys = new PrimaryKey();
                keys.put(KEY_AC_ID, new Long(ac_id));
                keys.put(KEY_ACCESSION, acc);
                tied();
            }
        }
    }

    @Override
    protected final void makeRecordContainer() {
        if (rec == null)
            rec = new AccessionRec(connector);
    }

    @Override
    public final boolean delete() {
        boolean result = false;
        if (status && !isDetached() && invoke()) {
            if (rec != null) {
                rec = connector.delete(rec);
                status = rec.getStatus() && connector.getStatus();
                if (status) {
                    // detached() is bracketed by saving and restoring keys, so after a delete the
                    // element still names the row that was removed.
                    PrimaryKey tmpKey = keys;
                    detached();
                    keys = tmpKey;
                    result = true;
                }
            }
        }
        return result;
    }

    public final long getAcId() {
        long result = 0;
        if (status) {
            if (keys != null) {
                Object tmp = keys.get(KEY_AC_ID);
                result = tmp != null ? ((Number) tmp).longValue() : 0;
            }
        }
        return result;
    }

    public final boolean setAcId(long ac_id) {
        if (invoke()) {
            if (keys == null)
                keys = new PrimaryKey();
            keys.put(KEY_AC_ID, new Long(ac_id));
            touch();
        }
        return status;
    }

    public final short getTOrder() {
        short result = (short) 0;
        if (invoke()) {
            Object tmp = rec.getValue(AccessionRec.KEY_TORDER);
            // A null t_order in the record reads as 0.
            result = tmp != null ? ((Short) tmp).shortValue() : (short) 0;
        }
        return result;
    }

    public final boolean setTOrder(short t_order) {
        if (invoke()) {
            rec.setValue(AccessionRec.KEY_TORDER, new Short(t_order));
            touch();
        }
        return status;
    }

    public final String getAccession() {
        String result = null;
        if (status) {
            if (keys != null) {
                result = (String) keys.get(KEY_ACCESSION);
            }
        }
        return result;
    }

    public final boolean setAccession(String acc) {
        if (invoke() && acc != null) {
            if (keys == null)
                keys = new PrimaryKey();
            keys.put(KEY_ACCESSION, acc);
            touch();
        }
        return status;
    }
}
