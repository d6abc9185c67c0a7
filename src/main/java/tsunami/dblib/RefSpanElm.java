/*
 * Represents one link between an ac_id, an rf_id and a t_order, held as a three-part primary key,
 * together with a span start and end kept in a RefSpanRec record. The key setters change only the
 * keys, while the span accessors go through the record and need invoke() to succeed first. enroll
 * copies the three key values into the record and registers it through the connector, but only
 * while the element is detached. delete removes the record through the connector and detaches the
 * element, while keeping its keys.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * 参考文献-参照区間結合のエレメントクラス. 
 */
public final class RefSpanElm extends AnonymElm
{
    /** シリアル番号 **/
    static final long serialVersionUID = -1205456879725891966L;
   
    /**
     * ACID
     */
    public static final String KEY_AC_ID = "ac_id";
    
    /**
     * RFID
     */
    public static final String KEY_RF_ID = "rf_id";
    
    /**
     * T_ORDERキー
     */
    public static final String KEY_T_ORDER = "t_order";
    
    /**
     * デフォルトコンストラクタの生成(外部化のための必須オブジェクト)
     */
    public RefSpanElm()
    {
    }

    /**
     * ベースコネクタから参照区間情報を生成する. 
     * @param connector ベースコネクタ
     */
    public RefSpanElm(IConnector connector)
    {
        super(connector);
    }

    /**
     * 抽象レコードをサポートしないコストラクタ.
     * プライマリキー条件を渡す.
     * @param connector 利用するベースコネクタ
     * @param keys プライマリキー条件集合
     */
    public RefSpanElm(IConnector connector, PrimaryKey keys)
    {
        // Creates an element from its key only; the record is created by makeRecordContainer when
        // needed.
        super(connector, keys);
    }

    // ////////////////////////////////
    // 継承記述
    // ////////////////////////////////
    
    /**
     * 継承記述.
     * 内部レコードが未生成の場合、RefSpanRecを生成する.
     */
    protected final void makeRecordContainer()
    {
        // すでに生成OKの場合は設定しない
        if (rec == null)
        {
            // An existing record is kept, so repeated calls never drop values already set.
            rec = new RefSpanRec(connector);
        }
    }

    // ////////////////////////////////
    // ラッパー記述
    // ////////////////////////////////

    /**
     * デタッチ状態で、キーとレコードを保持している場合のみ登録を行う.
     */
    public boolean enroll()
    {
        boolean enrolled;
        // Requires a detached element that has both keys and a record and a true status. If any of
        // these is missing, nothing changes and false is returned.
        if (isDetached() && keys != null && rec != null && status)
        {
            // The keys are copied into record fields because RefSpanRec.enrollToDB reads ac_id,
            // rf_id and t_order from its fields.
            rec.setValue(KEY_AC_ID, keys.get(KEY_AC_ID));
            rec.setValue(KEY_RF_ID, keys.get(KEY_RF_ID));
            rec.setValue(KEY_T_ORDER, keys.get(KEY_T_ORDER));
            
            // レコードをDBに登録する
            rec = (RefSpanRec)connector.enroll(rec);
            // Success needs both the connector and the returned record to report true.
            status = connector.getStatus() && rec.getStatus();
            enrolled = status;
            if (enrolled) {
                // syncUp runs only after a successful enroll.
                syncUp(); // 登録成功後の同期
            }
        }
        else
        {
            // 不正な状態の場合はfalse(内部状態は変更しない)
            enrolled = false;
        }
        return enrolled;
    }

    /** ゲノム配列ID（ACID）をゲットします。 */
    public final long getAcId()
    {
        long acId = 0;
        if (keys != null)
        {
            Object id = keys.get(KEY_AC_ID);
            // A missing ac_id gives 0. A stored value must be a Number, or the cast fails.
            acId = id != null ? ((Number)id).longValue() : 0L;
        }
        return acId;
    }
    
    /** ゲノム配列ID（ACID）をセットします。
     * @param acId ゲノム参照ID。
     * @return 処理状態 */
    public final boolean setAcId(long acId)
    {
        if (invoke())
        {
            if (keys == null)
            {
                keys = new PrimaryKey();
            }
            // The key changes only when invoke() succeeds; in every case the current status is
            // returned.
            keys.put(KEY_AC_ID, new Long(acId));
            touch();
        }
        return status;
    }

    /** 参考文献ID（RFID）をゲットします。 */
    public final long getRfId()
    {
        long rfId = 0;
        if (keys != null)
        {
            Object id = keys.get(KEY_RF_ID);
            rfId = id != null ? ((Number)id).longValue() : 0L;
        }
        return rfId;
    }
    
    /** 参考文献ID（RFID）をセットします。
     * @param rfId 参考文献ID。
     * @return 処理状態 */
    public final boolean setRfId(long rfId)
    {
        if (invoke())
        {
            if (keys == null)
            {
                keys = new PrimaryKey();
            }
            keys.put(KEY_RF_ID, new Long(rfId));
            touch();
        }
        return status;
    }

    /** ORDER値をゲットします。 */
    public final short getTOrder()
    {
        short order = 0;
        if (keys != null)
        {
            Object id = keys.get(KEY_T_ORDER);
            // t_order must be stored as a Short. A Long or Integer placed in the keys by other
            // code would fail this cast.
            order = id != null ? ((Short)id).shortValue() : (short)0;
        }
        return order;
    }
    
    /** ORDER値をセットします。
     * @param order ORDER値
     * @return 処理状態 */
    public final boolean setTOrder(short order)
    {
        if (invoke())
        {
            if (keys == null)
            {
                keys = new PrimaryKey();
            }
            keys.put(KEY_T_ORDER, new Short(order));
            touch();
        }
        return status;
    }

    /** データ開始位置を取得します。 */
    public final int getSpanStart()
    {
        int start = 0;
        if (invoke())
        {
            // Span values are read from the record, not the keys, so they are available only after
            // invoke() succeeds. A missing value reads as 0.
            Object id = rec.getValue("span_start");
            start = id != null ? ((Integer)id).intValue() : 0;
        }
        return start;
    }
    
    /** データ開始位置をセットします。
     * @param start 開始位置
     * @return 処理状態 */
    public final boolean setSpanStart(int start)
    {
        if (invoke())
        {
            rec.setValue("span_start", new Integer(start));
            // The record's status after the write becomes the element's status.
            status = rec.getStatus();
            touch();
        }
        return status;
    }

    /** データ終了位置を取得します。 */
    public final int getSpanEnd()
    {
        int end = 0;
        if (invoke())
        {
            Object id = rec.getValue("span_end");
            end = id != null ? ((Integer)id).intValue() : 0;
        }
        return end;
    }
    
    /** データ終了位置をセットします。
     * @param end 終了位置
     * @return 処理状態 */
    public final boolean setSpanEnd(int end)
    {
        if (invoke())
        {
            rec.setValue("span_end", new Integer(end));
            status = rec.getStatus();
            touch();
        }
        return status;
    }

    // ////////////////////////////////
    // オーバーライド記述
    // ////////////////////////////////
    
    /** レコードに対する削除処理. 正常終了時にはtrueを、異常終了時
     * にはfalseを返す. ただし、デタッチ状態の場合にはfalseを返す.
     * <p> 削除成功後はデタッチ状態となるが、キーは保持される.
     * 
     * @return boolean trueの場合にのみ成功を示す.
     * @see AnonymRec#deleteFromDB()
     */
    public final boolean delete() {
        boolean deleted = false;
        // Only an attached element with a true status and a record is deleted. invoke() runs
        // before the rec check, so it can change what that check sees.
        if (status && !isDetached() && invoke() && rec != null) {
            rec = connector.delete(rec);
            status = rec.getStatus() && connector.getStatus();
            if (status) {
                // 内部キーを一旦保持した後に、デタッチ操作を行う
                PrimaryKey oldKeys = keys;
                // The keys are saved around detached() and put back, so the element keeps its
                // identity after deletion.
                detached();
                keys = oldKeys;
                deleted = true;
            }
        }
        return deleted;
    }
}
