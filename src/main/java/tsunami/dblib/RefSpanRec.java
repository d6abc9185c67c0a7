/*
 * Stores the span start and end for one (ac_id, rf_id, t_order) key and builds the SQL to read,
 * insert, update and delete it from the ref_span template files, using the controller's SQLMaker.
 * Each database method reads the keys from the record's fields, checks them, fills the template
 * and runs it through the inherited searchBySQL or updateBySQL. processResultSet takes the span
 * values from the first returned row. The file-based methods do no work and return the current
 * status.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * 参考文献-参照位置結合情報抽象レコードクラス. 
 */
public class RefSpanRec extends AnonymRec implements Serializable {
    /** シリアル番号 **/
    static final long serialVersionUID = 1740368666022222339L;
    
    /**
     * QRYテンプレートのファイル名
     */
    private static final String QRY_TEMPLATE = "ref_span.qry";
    
    /**
     * INSテンプレートのファイル名
     */
    private static final String INS_TEMPLATE = "ref_span.ins";
    
    /**
     * UPDテンプレートのファイル名
     */
    private static final String UPD_TEMPLATE = "ref_span.upd";
    
    /**
     * DELテンプレートのファイル名
     */
    private static final String DEL_TEMPLATE = "ref_span.del";
    
    /**
     * オブジェクトが持つ識別子
     */
    private Number acId = null;
    
    /**
     * オブジェクトが持つ識別子
     */
    private Number rfId = null;
    
    /**
     * オブジェクトが持つ識別子
     */
    private Short tOrder = null;
    
    /**
     * ベースコネクタのみからの抽象レコードの生成.
     * 
     * @param connector 外部コネクタ
     */
    public RefSpanRec(IConnector connector) {
        super(connector);
    }
    
    // //////////////////////////////////////////
    // 継承記述
    // //////////////////////////////////////////
    
    public int numberOfField() {
        // フィールドサイズを返す
        return 5;
    }

    /**
     * synchronized, so two reads on the same record cannot interleave their field updates.
     */
    public synchronized boolean invokeFromDB() {
        ISQLMaker sqlMaker;
        try {
            // 変数の初期化
            sqlMaker = SybDBRMIManager.getController(connector.getName())
                    .getSQLMaker();
            // フィールド毎の値の取得
            acId = (Number)getValue("ac_id"); // 一次キー1
            rfId = (Number)getValue("rf_id"); // 一次キー2
            // t_order is taken straight from fields and must be a Short, or the cast fails and
            // catchException handles it.
            tOrder = (Short)fields.get("t_order"); // 一次キー3
            // ac_id and rf_id are validated by DBUtilities; t_order must be a positive Short.
            if (status && DBUtilities.isValidAcId(acId)
                    && DBUtilities.isValidRfId(rfId)
                    && tOrder instanceof Short && tOrder.shortValue() > 0) {
                // 各キーが有効な値の場合
                
                if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
                    // キー値の設定
                    sqlMaker.qualify("ac_id", acId);
                    sqlMaker.qualify("rf_id", rfId);
                    // All three keys are added as conditions, so at most the one matching row is
                    // selected.
                    sqlMaker.qualify("t_order", tOrder);
                    
                    String sql = sqlMaker.getSQL();
                    // The SQL is still run when building it failed, but status already carries
                    // that failure.
                    status = sqlMaker.getStatus();
                    // 検索処理
                    searchBySQL(sql);
                    
                    // 識別子の設定
                    setValue("ac_id", acId);
                    // The keys are written back after the search; processResultSet starts with
                    // reset(), and this puts the identifiers back next to the loaded span values.
                    setValue("rf_id", rfId);
                    setValue("t_order", tOrder);
                    
                }
                
            } else {
                // 不正な値の場合
                status = false;
            }
        } catch (Exception ex) {
            catchException(ex);
        }
        return status;
    }
    
    public boolean invokeFromFile() {
        // There is no file storage, so the current status is returned unchanged.
        return status;
    }
    
    public boolean enrollToDB() {
        ISQLMaker sqlMaker;
        try {
            // 変数の初期化
            sqlMaker = SybDBRMIManager.getController(connector.getName())
                    .getSQLMaker();
            Number acId = (Number)fields.get("ac_id"); // 一次キー1
            Number rfId = (Number)fields.get("rf_id"); // 一次キー2
            Short order = (Short)fields.get("t_order"); // 一次キー3
            // Each key must be non-null and non-zero; negative values pass this check.
            if (status && acId != null && acId.longValue() != 0
                    && rfId != null && rfId.longValue() != 0
                    && order != null && order.shortValue() != 0) {
                // If the template cannot be set, status is not updated from the maker before the
                // SQL runs.
                if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
                    // キー値の設定
                    sqlMaker.equip("ac_id", acId);
                    sqlMaker.equip("rf_id", rfId);
                    sqlMaker.equip("t_order", order);
                    // 区間値の設定
                    sqlMaker.equip("span_start", fields.get("span_start"));
                    // Span values are passed exactly as stored and may be null if they were never
                    // set.
                    sqlMaker.equip("span_end", fields.get("span_end"));
                    // 関数の完了判定
                    status = sqlMaker.getStatus();
                }
                // 実行
                updateBySQL(sqlMaker.getSQL());
            } else {
                // 不正な値の場合
                status = false;
            }
        } catch (Exception ex) {
            catchException(ex);
        }
        return status;
    }
    
    public boolean enrollToFile() {
        // There is no file storage, so the current status is returned unchanged.
        return status;
    }
    
    public boolean updateDB() {
        ISQLMaker sqlMaker;
        try {
            // 変数の初期化
            sqlMaker = SybDBRMIManager.getController(connector.getName())
                    .getSQLMaker();
            // 各種属性値の取得
            Number acId = (Number)fields.get("ac_id"); // ゲノム参照ID
            Number rfId = (Number)fields.get("rf_id"); // 参考文献ID
            // t_order must be a Short, or the cast throws and catchException handles it.
            Short order = (Short)fields.get("t_order"); // ORDER値
            
            if (status && acId != null && acId.longValue() != 0
                    && rfId != null && rfId.longValue() != 0
                    && order != null && order.shortValue() != 0) {
                if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
                    // キー値の設定
                    sqlMaker.qualify("ac_id", acId);
                    sqlMaker.qualify("rf_id", rfId);
                    // The keys only select the row; the update changes just span_start and
                    // span_end.
                    sqlMaker.qualify("t_order", order);
                    // 区間値の設定
                    sqlMaker.equip("span_start", fields.get("span_start"));
                    // Span values are passed exactly as stored and may be null if they were never
                    // set.
                    sqlMaker.equip("span_end", fields.get("span_end"));
                    // 関数の完了判定
                    status = sqlMaker.getStatus();
                }
                // 実行
                updateBySQL(sqlMaker.getSQL());
            } else {
                // 不正な値の場合
                status = false;
            }
        } catch (Exception ex) {
            catchException(ex);
        }
        return status;
    }
    
    public boolean deleteFromDB() {
        ISQLMaker sqlMaker;
        try {
            // 変数の初期化
            sqlMaker = SybDBRMIManager.getController(connector.getName())
                    .getSQLMaker();
            // 各種属性値の取得
            Number acId = (Number)fields.get("ac_id"); // ゲノム参照ID
            Number rfId = (Number)fields.get("rf_id"); // 参考文献ID
            // The same key rule as insert and update applies: each key must be non-null and
            // non-zero.
            Short order = (Short)fields.get("t_order"); // ORDER値
            // 各フィールドの値の判定
            if (status && acId != null && acId.longValue() != 0
                    && rfId != null && rfId.longValue() != 0
                    && order != null && order.shortValue() != 0) {
                if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
                    // キー値の設定
                    sqlMaker.qualify("ac_id", acId);
                    sqlMaker.qualify("rf_id", rfId);
                    // All three keys narrow the delete to the single linked row.
                    sqlMaker.qualify("t_order", order);
                    // 関数の完了判定
                    status = sqlMaker.getStatus();
                }
                // 削除SQLを駆動する
                updateBySQL(sqlMaker.getSQL());
            } else {
                // 不正な値の場合
                status = false;
            }
        } catch (Exception ex) {
            catchException(ex);
        }
        return status;
    }
    
    public boolean deleteFromFile() {
        // There is no file storage, so the current status is returned unchanged.
        return status;
    }
    
    public void processResultSet(ResultSet result, int index)
        throws SQLException {
        // 状態のリセット
        reset();
        // Only the first row is read, and any further rows are ignored.
        ResultSetUtility util = new ResultSetUtility(result);
        if (util.next()) { // 項目の割り当て処理
            // Span values are read as Integer, which matches the Integer casts in RefSpanElm's
            // span getters.
            setValue("span_start", util.getIntegerField("span_start"));
            setValue("span_end", util.getIntegerField("span_end"));
        } else {
            // An empty result marks the read as failed.
            status = false;
        }
    }
}
