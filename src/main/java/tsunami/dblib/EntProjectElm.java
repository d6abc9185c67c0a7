/*
 * Represents one link between a registration ID (ac_id) and a project ID (pr_id), with an order
 * value t_order held in an EntProjectRec. The IDs live in the primary key map and are read without
 * loading the record, while t_order needs invoke() first. exuviate saves a project fetched through
 * getProject and copies back its ID, then inserts the link through enroll when the element is
 * detached. update does nothing and returns false. delete removes the row but keeps the IDs.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class EntProjectElm extends AnonymElm {
    private static final long serialVersionUID = -1400093320531678455L;

    /*
     * 定数定義
     */
    public static final String KEY_AC_ID
        = "ac_id"; // 登録ID
    public static final String KEY_PR_ID
        = "pr_id"; // プロジェクトID

    /*
     * インスタンス変数群
     */
    private ProjectElm projectElm;

    /*
     * コンストラクタ群
     */
    public EntProjectElm(){
        this(null);
    }

    public EntProjectElm(IConnector connector){
        super(connector);
        projectElm = null;
    }

    public EntProjectElm(IConnector connector, PrimaryKey keys){
        super(connector, keys);
        // A key map missing either ID marks the element detached, so exuviate will insert it as
        // new data.
        if (status && keys != null) {
            if (!keys.containsKey(KEY_AC_ID) || !keys.containsKey(KEY_PR_ID)) {
                detached();
            }
        }
    }

    /*
     * 1行をAnonymRecコンテナ(テーブル１行を格納)に対する初期化
     */
    protected final void makeRecordContainer() {

        // The record is created once and kept afterwards.
        if (rec == null){
            rec = new EntProjectRec(connector);
        }

    }

    /*
     * DBに登録(insert)
     */
    public boolean enroll() {

        boolean rec_status = false;

        // Only a detached element with keys, a record and good status may insert. Otherwise false
        // is returned with no database call.
        if (isDetached() && keys != null && rec != null && status) {

            // 主キーをレコードに格納 (connector.enroll(rec) で必要)
            if (status){
                rec.setValue("ac_id", keys.get(KEY_AC_ID));
                rec.setValue("pr_id", keys.get(KEY_PR_ID));

                // connector.enroll returns the record to keep, so rec is replaced. Success needs
                // both the record's status and the connector's status.
                rec = (EntProjectRec) connector.enroll(rec);
                status = rec.getStatus()
                           && connector.getStatus();
                rec_status = status;
            }

            if (rec_status) {
                // syncUp runs only after a successful insert.
                syncUp();
            }
        } else {
            rec_status = false;
        }

        return rec_status;

    }

    /*
     * フィールド値 登録ID
     */
    public final long getAcId() {
        // Missing keys or an absent ac_id read as 0. Any Number type is accepted.
        long ac_id = 0;

        if (keys != null) {
            Object value = keys.get(KEY_AC_ID);
            if (value != null){
                ac_id = ((Number) value).longValue();
            }
        }

        return ac_id;
    }

    public final boolean setAcId(long ac_id) {
        // The key changes only if invoke() succeeds, and touch() then marks the element changed.
        if (invoke()){
            if (keys == null) {
                keys = new PrimaryKey();
            }
            keys.put(KEY_AC_ID, new Long(ac_id));
            touch();
        }

        return status;
    }

    /*
     * フィールド値 プロジェクトID
     */
    public final long getPrId() {
        // Missing keys or an absent pr_id read as 0.
        long pr_id = 0;

        if (keys != null) {
            Object value = keys.get(KEY_PR_ID);
            if (value != null){
                pr_id = ((Number) value).longValue();
            }
        }

        return pr_id;
    }

    public final boolean setPrId(long pr_id) {
        if (invoke()){
            if (keys == null){
                keys = new PrimaryKey();
            }
            keys.put(KEY_PR_ID, new Long(pr_id));
            touch();

            // プロジェクトIDが変更されたので、プロジェクトを表すための
            // ProjectElmオブジェクト変数をnullにする。
            projectElm = null;
        }

        return status;
    }

    /*
     * フィールド値 並び順
     */
    public final short getTOrder() {
        short t_order = 0;

        // The record must load before t_order can be read, and an absent value reads as 0. A
        // stored value must be a Short for the cast to hold.
        if (invoke()) {
            Object value = rec.getValue("t_order");
            if (value != null) {
                t_order = ((Short) value).shortValue();
            }
        }

        return t_order;
    }

    public final boolean setTOrder(short sequence) {
        if (invoke()) {
            // The value is boxed as a Short to match getTOrder's cast.
            rec.setValue("t_order", new Short(sequence));
            touch();
        }

        return status;
    }

    public final ProjectElm getProject() {
        if (projectElm == null) {
            // When keys is null, ProjectElm gets a null ID instead of this call failing. The
            // result is cached until setPrId clears it.
            projectElm = new ProjectElm(connector, (keys != null) ? (Long) keys.get(KEY_PR_ID) : null);
        }

        return projectElm;
    }

    /*
     * DBと同期(update)
     */
    public final boolean update() {
        // updateなし
        return false;
    }

    /*
     * DBと同期(exuviate)
     */
    public final boolean exuviate() {
        boolean result;

        int i=0;
        // A project fetched through getProject is saved first. If it ends up with a different ID,
        // pr_id is replaced; for example, keys holding 5 and a project now at 9 leave pr_id as 9
        // before enroll.
        if (status && keys != null && projectElm != null) {
            status = projectElm.exuviate();
            if (status && getPrId() != projectElm.getPrId()) {
                keys.put(KEY_PR_ID, new Long(projectElm.getPrId()));
            }
        }

        // Only detached elements are inserted. A link that is already stored simply returns its
        // status.
        if (status && isDetached() && keys != null && rec != null) {
            // 新しいデータなので、登録
            result = enroll();
        } else {
            result = status;
        }

        return result;
    }

    /*
     * DBから削除(delete)
     */
    public final boolean delete() {
        boolean result = false;

        // Deletion needs an element that is stored, valid and loaded, with a record to pass to
        // connector.delete.
        if(status && !isDetached() && invoke() && rec != null) {

            rec = connector.delete(rec);
            status = rec.getStatus() && connector.getStatus();

            if (status) {
                // The keys are saved around detached() and restored. The element then counts as
                // not stored but keeps its IDs, so a later exuviate can insert it again.
                PrimaryKey keys = this.keys;
                detached();
                this.keys = keys;

                result = true;
            }
        }
        return result;
    }

}
