/*
 * Represents one attachment_file row keyed by uf_id, with the file bytes held in an
 * AttachmentFileRec. Only reading and updating are supported: enroll and delete always return
 * false. setUfId binds the object to a key. exuviate copies that key into the record when the
 * record lacks it, then calls update().
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/*
提供： 添付ファイルのデータベースエレメント
      添付ファイル自身は本クラスのattachment_fileに格納される。
*/

public class AttachmentFileElm extends AnonymElm {

    static final long serialVersionUID = -5449204462615721282L;

    //データベースID
    public static final String KEY_UF_ID = "uf_id";

    /** コンストラクタ */
    public AttachmentFileElm() {
        super();
    }

    public AttachmentFileElm(IConnector ic) {
        super(ic);
    }

    public AttachmentFileElm(
            IConnector ic,
            PrimaryKey wParam) {
        super(ic, wParam);
        // Detaches only when a key map is given without uf_id and the superclass constructor left
        // status true.
        if (this.status && wParam != null && !wParam.containsKey(KEY_UF_ID)) {
            detached();
        }
    }

    protected final void makeRecordContainer() {
        if (this.rec == null) {
            this.rec = new AttachmentFileRec(super.connector);
        }
    }

    public final boolean enroll() {
        // このテーブルの新規DB追加は「無い」筈
        return false;
    }

    public final boolean exuviate() {
        if (this.keys != null) {
            // The record reads uf_id from its own fields when it writes, so the key is copied
            // there only if it is missing.
            if (this.rec.getValue(KEY_UF_ID) == null) {
                this.rec.setValue(KEY_UF_ID, this.keys.get(KEY_UF_ID));
            }
        }
        return update();
    }

    public final boolean delete() {
        // このテーブルのDB削除は「無い」筈
        return false;
    }

    /** プライマリーキー */
    public final long getUfId() {
        long r = 0L;
        if (this.keys != null) {
            Number n = (Number) this.keys.get(KEY_UF_ID);
            r = (n != null) ? n.longValue() : 0L;
        }
        return r;
    }

    /** プライマリーキー */
    public final boolean setUfId(Long l) {
        // A null or non-positive id sets status false and leaves any keys as they were.
        if (l == null || l.longValue() <= 0L) {
            this.status = false;
        } else {
            if (this.keys == null) {
                this.keys = new PrimaryKey();
            }
            this.keys.put(KEY_UF_ID, l);
            tied();
        }
        return this.status;
    }

    /** 添付ファイル */
	public final byte[] getAttachmentFile() {
        byte[] r = null;
        if (invoke()) {
            r = (byte[]) this.rec.getValue(AttachmentFileRec.KEY_ATTACHMENT_FILE);
        }
        return r;
    }

    /** 添付ファイル */
    public final boolean setAttachmentFile(byte[] b) {
        if (invoke()) {
            this.rec.setValue(AttachmentFileRec.KEY_ATTACHMENT_FILE, b);
        }
        // The bytes are set without reading the record's status or calling touch(), so the
        // returned status comes only from invoke().
        return this.status;
    }
}
