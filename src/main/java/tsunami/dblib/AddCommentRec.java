/*
 * Record holding the additional comment text for one ac_id. The text is stored as long text, read
 * and written through HiRDBLongText in SJIS with the add_comment.qry and add_comment.upd
 * templates. Only loading and updating work; delete, insert and the file operations return false.
 * Serialization writes the base state, then acId as an object, then the comment through the
 * long-string helper, and reading follows the same order.
 */
package tsunami.dblib;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;

public class AddCommentRec extends NonFieldAnonymRec {
    private static final long serialVersionUID = 4200013909236194543L;
    private final String QRY_TEMPLATE = "add_comment.qry";
    private final String UPD_TEMPLATE = "add_comment.upd";
    public static final String KEY_ADD_COMMENT = "add_comment";
    public static final String ENCODE_TYPE = "SJIS";

    /**
     * Set by AddCommentElm before each load or write; it is the only key used by the read and the
     * write.
     */
    protected Number acId;
    protected String addComment;

    public AddCommentRec(){
        super();
    }

    public AddCommentRec(IConnector c) {
        super(c);
        acId = null;
        addComment = null;
    }

    @Override
    public final boolean deleteFromDB() {
        return false;
    }

    @Override
    public final boolean deleteFromFile() {
        return false;
    }

    @Override
    public final boolean enrollToFile() {
        return false;
    }

    @Override
    public final boolean enrollToDB() {
        return false;
    }

    @Override
    public boolean invokeFromDB() {
        ILongText lText = null;
        try {
            // An unsupported encoding is passed to catchException, and the read below runs only if
            // status is still true.
            lText =
                new HiRDBLongText(
                    SybDBRMIManager.getController(connector.getName()),
                    ENCODE_TYPE);
            lText.setReadTemplate(qry.getTemplate(QRY_TEMPLATE));
            status = qry.getStatus();
        } catch (UnsupportedEncodingException e) {
            catchException(e);
        }
        try {
            if (status) {
                // The read is keyed by a map holding only ac_id. addComment is cleared first, so a
                // read that throws does not leave the previous text behind.
                if (DBUtilities.isValidAcId(acId)) {
                    Map m = new HashMap();
                    m.put(AddCommentElm.KEY_AC_ID, acId);
                    addComment = null;
                    addComment = lText.readString(m);
                    status = connector.getStatus();
                } else
                    status = false;
            }
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public final boolean updateDB() {
        ILongText lText = null;
        try {
            lText =
                new HiRDBLongText(
                    SybDBRMIManager.getController(connector.getName()),
                    ENCODE_TYPE);
            lText.setWriteTemplate(upd.getTemplate(UPD_TEMPLATE));
            status = upd.getStatus();
        } catch (UnsupportedEncodingException e) {
            catchException(e);
        }
        try {
            if (status) {
                if (DBUtilities.isValidAcId(acId)) {
                    Map m = new HashMap();
                    m.put(AddCommentElm.KEY_AC_ID, acId);
                    // The writeString result is ANDed with the connector's status, so both must
                    // succeed; an invalid ac_id reports an error instead of writing.
                    status = lText.writeString(m, addComment);
                    status &= connector.getStatus();
                } else {
                    err.throwError(
                        "I lost a primary-key."
                            + "(ac_id is null or zero.)"
                            + " Please call developer.");
                    status = false;
                }
            }
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public final boolean invokeFromFile() {
        return false;
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(acId);
        writeLongString(addComment, out);
    }

    @Override
    public final void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        acId = (Number) in.readObject();
        addComment = readLongString(in);
    }
}
