/*
 * Represents one link between a registration ID (ac_id) and a dictionary keyword ID (dk_id), with
 * the keyword's order t_order held in an EntKeywordRec. The two IDs live in the primary key map,
 * so their getters read keys directly, while the order accessors must first load the record
 * through invoke(). exuviate first saves a keyword fetched through getKeyword, then inserts the
 * link through enroll when the element is detached. update does nothing and returns false. delete
 * removes the row but keeps the IDs.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class EntKeywordElm extends AnonymElm {
    static final long serialVersionUID = 7763339574199881212L;
    
    /*
     * 定数定義
     */
    public static final String KEY_AC_ID
        = "ac_id"; // 登録ID
    public static final String KEY_DK_ID
        = "dk_id"; // 辞書キーワードID

    /*
     * インスタンス変数群
     */
    private DictKeywordElm keywordElm;

    /*
     * コンストラクタ群
     */
    public EntKeywordElm(){
        this(null);
    }

    public EntKeywordElm(IConnector connector){
        super(connector);
        keywordElm = null;
    }

    public EntKeywordElm(IConnector connector, PrimaryKey keys){
        super(connector, keys);
        // A key map missing either ID marks the element detached, so a later exuviate will insert
        // it as new data.
        if (status && keys != null) {
            if (!keys.containsKey(KEY_AC_ID) || !keys.containsKey(KEY_DK_ID)) {
                detached();
            }
        }
    }    

    /*
     * 1行をAnonymRecコンテナ(テーブル１行を格納)に対する初期化 
     */
    protected final void makeRecordContainer() {

        // The record is created once and reused; an existing one is kept.
        if (rec == null){
            rec = new EntKeywordRec(connector);
        }

    }

    /*
     * DBに登録(insert)
     */
    public boolean enroll() {

        boolean rec_status = false;

        // Only a detached element with keys, a record and good status may insert. In every other
        // case false is returned and the database is not touched.
        if (isDetached() && keys != null && rec != null && status) { 
        
            // 主キーをレコードに格納 (connector.enroll(rec) で必要)
            if (status){
                rec.setValue("ac_id", keys.get(KEY_AC_ID));
                rec.setValue("dk_id", keys.get(KEY_DK_ID));
    
                // connector.enroll hands back the record to use from now on, so rec is replaced.
                // Success needs both the record's status and the connector's status.
                rec = (EntKeywordRec) connector.enroll(rec);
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
        // Missing keys or an absent ac_id read as 0. Any Number is accepted, so a Long or an
        // Integer key both work.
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
        // The key changes only if invoke() succeeds. touch() then marks the element changed, and
        // the returned status reflects both steps.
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
     * フィールド値 辞書キーワードID
     */
    public final long getDkId() {
        // Missing keys or an absent dk_id read as 0.
        long dk_id = 0;

        if (keys != null) {
            Object value = keys.get(KEY_DK_ID);
            if (value != null){
                dk_id = ((Number) value).longValue();
            }
        }

        return dk_id;
    }

    public final boolean setDkId(long dk_id) {
        if (invoke()){
            if (keys == null){
                keys = new PrimaryKey();
            }
            keys.put(KEY_DK_ID, new Long(dk_id));
            touch();

            // 辞書キーワードIDが変更されたので、辞書キーワードを表すための
            // DictKeywordElmオブジェクト変数をnullにする。
            keywordElm = null;
        }

        return status;
    }

    /*
     * フィールド値 辞書キーワード並び順
     */
    public final short getTOrder() {
        short t_order = 0;

        if (invoke()) {
            // t_order lives in the record, so invoke() must succeed first, and an absent value
            // reads as 0. The value must be a Short, which is how EntKeywordRec.processResultSet
            // stores it.
            Object value = rec.getValue(EntKeywordRec.KEY_TORDER);
            if (value != null) {
                t_order = ((Short) value).shortValue();
            }
        }

        return t_order;
    }

    public final boolean setTOrder(short sequence) {
        if (invoke()) {
            // The order is boxed as a Short so that getTOrder's cast holds.
            rec.setValue(EntKeywordRec.KEY_TORDER, new Short(sequence));
            touch();
        }

        return status;
    }

    public final DictKeywordElm getKeyword() {
        // The keyword is built on first call from dk_id and cached until setDkId clears it. keys
        // must be non-null at this point.
        if (keywordElm == null) {
            keywordElm = new DictKeywordElm(connector, (Long) keys.get(KEY_DK_ID));
        }

        return keywordElm;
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
        // A keyword fetched through getKeyword is saved first. If saving gives it a different ID,
        // dk_id is replaced so the link points to it; for example, keys holding 7 and a keyword
        // now at 42 leave dk_id as 42 before enroll.
        if (status && keys != null && keywordElm != null) {
            if (status){
                status = keywordElm.exuviate();
            }
            if (status && getDkId() != keywordElm.getDkId()) {
                keys.put(KEY_DK_ID, new Long(keywordElm.getDkId()));
            }
        }

        // Only detached elements are inserted. A link that is already stored has nothing to
        // update, so the current status is returned.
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
                // not stored but keeps its IDs, so a later exuviate can insert the same link
                // again.
                PrimaryKey keys = this.keys;
                detached();
                this.keys = keys;

                result = true;
            }
        }
        return result;
    }

}
