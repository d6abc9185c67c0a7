/*
 * Element for the additional comment text of one ac_id. It is read and updated through
 * AddCommentRec but never enrolled or deleted, since both of those return false. The ac_id lives
 * in the key and is copied into the record's acId before each load or write.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public class AddCommentElm extends AnonymElm {
    public static final String KEY_AC_ID = "ac_id";
    private static final long serialVersionUID = -5759988690712871774L;

    public AddCommentElm() {
        super();
    }

    public AddCommentElm(IConnector c) {
        super(c);
    }

    public AddCommentElm(IConnector c, PrimaryKey pK) {
        super(c,pK);
        // A missing, zero or negative ac_id detaches the element; ac_id must be stored as a Long.
        if (status
            && (pK==null
                || !pK.containsKey(KEY_AC_ID)
                || ((Long) pK.get(KEY_AC_ID)).longValue() <= 0)) {
            detached();
        }
    }

    @Override
    public final boolean enroll() {
        return false;
    }

    @Override
    protected final void makeRecordContainer() {
        if (rec == null)
            rec = new AddCommentRec(connector);
    }

    @Override
    public final boolean exuviate() {
        boolean result = false;
        // Only a detached or dirty element is written, through update(), after the key's ac_id is
        // copied into the record; otherwise it counts as done. syncUp runs only after a successful
        // result.
        if (isDetached() || isDirty()) {
            makeRecordContainer();
            if (keys != null)
                ((AddCommentRec) rec).acId = (Long) keys.get(KEY_AC_ID);
            result = update();
        } else
            result = true;
        if (result)
            syncUp();
        return result;
    }

    @Override
    public final boolean delete() {
        return false;
    }

    public final long getAcId() {
        long result = 0;
        if (keys != null) {
            Number tmp = (Number) keys.get(KEY_AC_ID);
            result = tmp != null ? tmp.longValue() : 0;
        }
        return result;
    }

    public final boolean setAcId(Long value) {
        // A null or non-positive value sets status false and leaves the key unchanged; a valid one
        // ties and touches the element.
        if (value != null && value > 0) {
            if (keys == null)
                keys = new PrimaryKey();
            keys.put(KEY_AC_ID, value);
            tied();
            touch();
        } else
            status = false;
        return status;
    }

    public final String getAddComment() {
        String result = null;
        if (invoke())
            result = ((AddCommentRec) rec).addComment;
        return result;
    }

    public final boolean setAddComment(String value) {
        if (invoke()) {
            ((AddCommentRec) rec).addComment = value;
            touch();
        }
        return status;
    }

    @Override
    public boolean invoke() {
        // Loads at most once: after rec exists, later calls just return status. A detached
        // element, or one without keys, gets a record with no database read.
        if (rec == null && status) {
            makeRecordContainer();
            status = rec.getStatus();
            if (!isDetached() && keys != null && status) {
                ((AddCommentRec) rec).acId = (Long) keys.get(KEY_AC_ID);
                rec = connector.invoke(rec);
                status = rec.getStatus() && connector.getStatus();
            }
        }
        return status;
    }
}
