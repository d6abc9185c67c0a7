/*
 * Handles one update-data-flow row keyed by uf_id, on top of AnonymElm: it holds a PrimaryKey, a
 * lazily built UpdDataFlowRec read through the connector, and a status flag. An AttachmentFileElm
 * carries the attachment bytes. Field getters and setters call invoke() first, which reads the row
 * at most once; setters change only the in-memory record and mark it dirty with touch().
 * exuviate() persists: a detached element without keys is enrolled and takes its uf_id from the
 * returned record, a dirty keyed one is updated, and the attachment element is saved afterwards.
 * Once status is false, accessors return null, 0 or false.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

/**
 * 更新データフローのエレメントクラス<br>
 * (AnonymElmを継承)<br>
 *
 */
public class UpdDataFlowElm extends AnonymElm {
    private static final long serialVersionUID = -5114044912321625963L;

    /**
     * Key name in the PrimaryKey; the constructors and enroll store its value as a Long.
     */
    public static final String KEY_UF_ID = "uf_id";

    /**
     * Created on first attachment access from the keys held at that moment, so it can exist before
     * this element has a uf_id; exuviate then passes the new id to it.
     */
    private AttachmentFileElm attachmentFileElm;

    /**
     * コンストラクタ<br>
     * 新規インスタンスを生成する。<br>
     */
    public UpdDataFlowElm() {
        this((IConnector) null);
    }

    /**
     * コンストラクタ<br>
     * 保持するコネクターが引数で指定されたものである<br>
     * 新規インスタンスを生成する。<br>
     *
     * @param connector 保持させるコネクター
     */
    public UpdDataFlowElm(IConnector connector) {
        super(connector);
        attachmentFileElm = null;
    }

    /**
     * コンストラクタ<br>
     * 保持するコネクターが引数で指定されたものである<br>
     * また、条件が引数で指定されたものである<br>
     * 新規インスタンスを生成する。<br>
     *
     * @param connector 保持させるコネクター
     * @param keys 条件
     */
    public UpdDataFlowElm(IConnector connector, PrimaryKey keys) {
        // A missing key set, an absent uf_id or a value of 0 or less leaves the element detached.
        // The value is cast to Long, so any other type throws ClassCastException.
        super(connector, keys);

        if ((keys == null) || (!keys.containsKey(KEY_UF_ID)) ||
                ((Long) keys.get(KEY_UF_ID)).longValue() <= 0) {
            detached();
        }
        attachmentFileElm = null;
    }

    /**
     * コンストラクタ<br>
     * 保持するコネクターが引数で指定されたものである<br>
     * また、uf_idが引数で指定されたLongオブジェクトの<br>
     * 持つ値で指定されたものである<br>
     * 新規インスタンスを生成する。<br>
     *
     * @param connector 保持させるコネクター
     * @param ufId uf_id
     */
    public UpdDataFlowElm(IConnector connector, Long ufId) {
        super(connector);

        // For example, ufId 5 yields a key set holding only uf_id=5 and a tied element, while null
        // or -1 yields a detached element with no keys.
        if ((ufId == null) || (ufId.longValue() <= 0)) {
            detached();
        } else {
            keys = new PrimaryKey();
            keys.put(KEY_UF_ID, ufId);
            tied();
        }
        attachmentFileElm = null;
    }

    /**
     * レコードコンテナを生成するメソッド<br>
     */
    @Override
    protected void makeRecordContainer() {
        // A record is built only when none exists, so a loaded record is reused; invoke, charge
        // and discharge set rec to null to force a fresh one.
        if (rec == null) {
            rec = new UpdDataFlowRec(connector);
        }
    }

    /**
     * Enrolls only when the element is detached, status is good and the record has no ufId yet; a
     * record that already has one returns false. After the connector returns the record, status
     * needs both the record and the connector to be good, and keys are built only when the
     * connector assigned a ufId.
     */
    @Override
    public boolean enroll() {
        boolean result = false;

        if (isDetached() && status) {
            if (((UpdDataFlowRec)rec).ufId == null) {
                rec = connector.enroll(rec);
                status = rec.getStatus() && connector.getStatus();

                if (status) {
                    if (((UpdDataFlowRec)rec).ufId != null) {
                        keys = new PrimaryKey();
                        keys.put(KEY_UF_ID, ((UpdDataFlowRec)rec).ufId);

                        syncUp();
                    }
                }
                result = status;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * A detached, keyless element is enrolled, and a dirty keyed element with a loaded record is
     * updated. When an attachment element exists and status holds, its own exuviate result
     * replaces the return value, so the caller sees the outcome of the attachment save.
     */
    @Override
    public final boolean exuviate() {
        boolean result = false;

        if (isDetached() && (keys == null) && status) {
            result = enroll();

            if (result) {
                // The attachment element may have been built while keys were null, so after
                // enrolling it receives the new uf_id whenever its id differs from this element's.
                if ((attachmentFileElm != null) &&
                        !(attachmentFileElm.getUfId() == getUfId())) {
                    result = attachmentFileElm.setUfId(((Long) keys.get(KEY_UF_ID)));
                }
            }
        } else if (isDirty() && (keys != null) && (rec != null)) {
            result = update();
        }

        if (result) {
            syncUp();
        }

        if (status && (attachmentFileElm != null)) {
            result = attachmentFileElm.exuviate();
        }

        return result;
    }

    /**
     * 条件を満たすタプルの読み出しを行うメソッド<br>
     */
    @Override
    public final boolean invoke() {
        // Runs only while no record is loaded. A detached or keyless element gets an empty record
        // that is never read, so setters on a new element fill that record for a later enroll.
        if ((rec == null) && status) {
            makeRecordContainer();
            status = rec.getStatus();

            if (!isDetached() && (keys != null) && status) {
                ((UpdDataFlowRec) rec).ufId = (Long) keys.get(KEY_UF_ID);
                rec = connector.invoke(rec);

                // レコードとコネクターの両方のステータスを見る
                status = rec.getStatus() && connector.getStatus();
            }
        }

        return status;
    }

    @Override
    public boolean delete() {
        boolean result = false;

        // invoke() must succeed first so the connector deletes a loaded record. On success,
        // clearing ufId and detaching let a later enroll treat the record as new.
        if (status && !isDetached() && invoke() && (rec != null)) {
            rec = connector.delete(rec);
            status = rec.getStatus() && connector.getStatus();

            if (status) {
                ((UpdDataFlowRec) rec).ufId = null;
                detached();

                result = true;
            }
        }

        return result;
    }

    /**
     *uf_idを取得するメソッド<br>
     *
     * @return uf_id
     */
    public final long getUfId() {
        // Returns 0 when there is no key or no uf_id entry; reading through Number accepts any
        // numeric key value.
        long result = 0;

        if ((keys != null) && (keys.containsKey(KEY_UF_ID))) {
            result = ((Number) keys.get(KEY_UF_ID)).longValue();
        }

        return result;
    }

    /**
     *管理IDを取得するためのメソッド<br>
     *
     * @return 管理ID
     */
    public final String getManagementId() {
        String result = null;

        if (invoke()) {
            result = ((UpdDataFlowRec) rec).managementId;
        }

        return result;
    }

    /**
     *管理IDを設定するためのメソッド<br>
     *
     * @param managementId 設定する管理ID
     * @return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setManagementId(String managementId) {
        // Returns status rather than a flag of its own, so it is false whenever the record could
        // not be loaded, and the value then is not stored.
        if (invoke()) {
            ((UpdDataFlowRec) rec).managementId = managementId;
            touch();
        }

        return status;
    }

    /**
     *日付を取得するためのメソッド<br>
     *
     * @return String日付
     */
    public final String getDate() {
        String result = null;

        if (invoke()) {
            Datetime date = ((UpdDataFlowRec) rec).date;
            result = (date != null) ? date.toString() : null;
        }

        return result;
    }

    /**
     *日付を設定するためのメソッド<br>
     *<br>
     *@param date 設定する日付<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setDate(String date) {
        // The string is converted by the Datetime constructor; getDate returns it through
        // Datetime.toString.
        if (invoke()) {
            ((UpdDataFlowRec) rec).date = new Datetime(date);
            touch();
        }

        return status;
    }

    public final String getFromMail() {
        String result = null;

        if (invoke()) {
            result = ((UpdDataFlowRec) rec).fromMail;
        }

        return result;
    }

    /**
     *送信元メールアドレスを設定するためのメソッド<br>
     *<br>
     *@param fromMail 設定する送信元メールアドレス<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setFromMail(String fromMail) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).fromMail = fromMail;
            touch();
        }

        return status;
    }

    public final String getSubject() {
        String result = null;

        if (invoke()) {
            result = ((UpdDataFlowRec) rec).subject;
        }

        return result;
    }

    /**
     *件名を設定するためのメソッド<br>
     *<br>
     *@param subject 設定する件名<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setSubject(String subject) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).subject = subject;
            touch();
        }

        return status;
    }

    public final String getMailBody() {
        String result = null;

        if (invoke()) {
            result = ((UpdDataFlowRec) rec).mailBody;
        }

        return result;
    }

    /**
     *メール本文を設定するためのメソッド<br>
     *<br>
     *@param mailBody 設定するメール本文<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setMailBody(String mailBody) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).mailBody = mailBody;
            touch();
        }

        return status;
    }

    public final String getCharge() {
        String result = null;

        if (invoke()) {
            result = ((UpdDataFlowRec) rec).charge;
        }

        return result;
    }

    /**
     *chargeを設定するためのメソッド<br>
     *<br>
     *@param charge 設定する値<br>
     */
    private final void setCharge(String charge) {
        // Private and used only by charge and discharge, which save with update() right after;
        // like the public setters, it writes nothing if invoke fails.
        if (invoke()) {
            ((UpdDataFlowRec) rec).charge = charge;
            touch();
        }
    }

    public final String getChargeDate() {
        String result = null;

        if (invoke()) {
            Datetime chargeDate = ((UpdDataFlowRec) rec).chargeDate;
            result = (chargeDate != null) ? chargeDate.toString() : null;
        }

        return result;
    }

    /**
     *chargeの日付を設定するためのメソッド<br>
     *<br>
     *@param date 設定する日付<br>
     */
    private final void setChargeDate(String date) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).chargeDate = new Datetime(date);
            touch();
        }
    }

    /**
     * A null response in the record reads as 0, the same as a stored 0.
     */
    public final short getResponse() {
        short result = 0;

        if (invoke()) {
            Short response = ((UpdDataFlowRec) rec).response;
            result = (response == null) ? 0 : response.shortValue();
        }

        return result;
    }

    /**
     *responseを設定するためのメソッド<br>
     *<br>
     *@param response 設定する値<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setResponse(short response) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).response = new Short(response);
            touch();
        }

        return status;
    }

    /**
     *@return このインスタンスの保持する添付ファイル<br>
     */
    public final byte[] getAttachmentFile() {
        // Unlike the field getters, this does not call invoke(); it reads through the attachment
        // element, and a failed read there sets this element's status to false, which also blocks
        // later reads of the row.
        byte[] result = null;

        if (attachmentFileElm == null) {
            attachmentFileElm = new AttachmentFileElm(connector, keys);
        }

        if (attachmentFileElm.invoke()) {
            result = attachmentFileElm.getAttachmentFile();
        } else {
            // 添付ファイルの読み出しに失敗した場合はステータスを偽にする
            status = false;
        }
        return result;
    }

    /**
     *このインスタンスの保持する添付ファイルを設定するメソッド<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setAttachmentFile(byte[] objs) {
        // status takes the attachment element's result, and touch() runs whatever that result is,
        // so exuviate treats the element as dirty.
        if (attachmentFileElm == null) {
            attachmentFileElm = new AttachmentFileElm(connector, keys);
        }

        status = attachmentFileElm.setAttachmentFile(objs);
        touch();

        return status;
    }

    /**
     * A null count in the record reads as 0.
     */
    public final short getAttachmentNum() {
        short result = 0;

        if (invoke()) {
            Short attachmentNum = ((UpdDataFlowRec) rec).attachmentNum;
            result = (attachmentNum == null) ? 0 : attachmentNum.shortValue();
        }

        return result;
    }

    /**
     *添付ファイル数を設定するためのメソッド<br>
     *<br>
     *@param attachmentNum 設定する添付ファイル数<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setAttachmentNum(short attachmentNum) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).attachmentNum = new Short(attachmentNum);
            touch();
        }

        return status;
    }

    public final short getUpdDataFlowStatus() {
        short result = 0;

        if (invoke()) {
            Short ufStatus = ((UpdDataFlowRec) rec).ufStatus;
            result = (ufStatus == null) ? 0 : ufStatus.shortValue();
        }

        return result;
    }

    /**
     *状態を設定するためのメソッド<br>
     *<br>
     *@param ufStatus 設定する状態<br>
     *@return 設定成功ならtrue<br>
     *         設定失敗ならfalse
     */
    public final boolean setUpdDataFlowStatus(short ufStatus) {
        if (invoke()) {
            ((UpdDataFlowRec) rec).ufStatus = new Short(ufStatus);
            touch();
        }

        return status;
    }

    /**
     * rec is cleared so invoke() reads the stored row again before the charge fields are set.
     * update() then saves at once, unlike the public setters, which wait for exuviate.
     */
    public final boolean charge() {
        boolean result = false;

        if (!isDetached() && status) {
            rec = null;
            invoke();

            setCharge("");
            setChargeDate("");
            result = update();
        }

        return result;
    }

    public final boolean discharge() {
        boolean result = false;

        // Same reload-and-save sequence as charge, but both charge fields are set to null.
        if (!isDetached() && status) {
            rec = null;
            invoke();

            setCharge(null);
            setChargeDate(null);
            result = update();
        }

        return result;
    }

    /**
     * このインスタンスの保持するレコードコンテナの作成日を取得するためのメソッド<br>
     *@return 作成日<br>
     */
    public final Datetime getCreateDate() {
        // Returns the record's Datetime object itself rather than a string as getDate does; the
        // result is null when loading fails.
        Datetime result = null;

        if (invoke()) {
            result = ((UpdDataFlowRec) rec).createDate;
        }

        return result;
    }
}
