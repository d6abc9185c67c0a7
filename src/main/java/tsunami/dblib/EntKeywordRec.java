/*
 * Builds and runs the SQL for one row of link_dk_ac, which ties a registration ID (ac_id) to a
 * dictionary keyword ID (dk_id) along with a t_order value. Each database operation gets an SQL
 * maker from the controller named by the connector and loads a named template. It then adds ac_id
 * and dk_id from the inherited fields map, as conditions or as insert values. An insert re-reads
 * the row afterwards, an update always fails, and the file variants just return status.
 * processResultSet stores the t_order that a query reads back.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class EntKeywordRec extends AnonymRec implements Serializable {
    private static final long serialVersionUID = -1765015373394519986L;

    /*
     * 定数定義
     */
    public static final String KEY_TORDER
        = "t_order";
    private static final String QRY_TEMPLATE = "link_dk_ac.qry";
    private static final String INS_TEMPLATE = "link_dk_ac.ins";
    private static final String DEL_TEMPLATE = "link_dk_ac.del";

    //主キー(登録IDと辞書キーワードIDを変数化)
    private Number acId = null;
    private Number dkId = null;
    
    /*
     * コンストラクター
     */
    public EntKeywordRec(IConnector connector){
        super(connector);
    }

    /*
     *    １つのレコードの追加・更新・削除・照会時の対象フィールド数
     */
    public int numberOfField() {
        // The three fields are ac_id, dk_id and t_order.
        return 3;
    } 
    /*
     * 照会
     */
    public boolean invokeFromDB() {               
        try {
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();            
            acId = null;
            dkId = null;
            boolean keysOk = true;
            // If the template cannot be loaded, no conditions are added and keysOk stays true, so
            // the result rests only on the maker's status.
            if ( setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker) ) {               
                acId = (Number)fields.get("ac_id");
                // Both IDs must be positive. A missing, zero or negative ac_id marks the keys bad,
                // but dk_id is still checked.
                if (acId != null && acId.longValue() > 0) {
                    // 00 condition acId                   
                    sqlMaker.qualify("ac_id", acId);
                } else keysOk = false;    
                dkId = (Number)fields.get("dk_id");
                if (dkId != null && dkId.longValue() > 0) {
                    // 01 condition dkId                    
                    sqlMaker.qualify("dk_id", dkId);
                } else keysOk = false;
            }
            String strQry = sqlMaker.getSQL();
            // A rejected ID keeps the status false, and the query then does not run.
            status = keysOk && sqlMaker.getStatus();
            searchBySQL(strQry);
            // The IDs are set on the record again after the search, so it holds them next to the
            // t_order it read.
            setValue("ac_id", acId);
            setValue("dk_id", dkId);
        }
        catch (Exception e) {
            catchException(e);
        }
        return status;
    }
    public boolean invokeFromFile() {
        return status; 
    }
    /*
     * 登録
     */
    public boolean enrollToDB() {                           
        try {
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();                        
            int paramNo = 0;
            Object value =null;
            acId = null;
            dkId = null;
            // Each later value is added only while status is still true, so the first failure
            // skips the rest.
            if ( setSQLTemplate(ins, INS_TEMPLATE, sqlMaker) ) {             
                // acId
                acId = (Number)fields.get("ac_id");
                // ac_id must be present and positive.
                if (acId != null && acId.longValue() > 0) {
                    sqlMaker.equip("ac_id", acId);
                    status = sqlMaker.getStatus();
                } else status = false; 

                // dkId
                dkId = (Number)fields.get("dk_id");
                // dk_id must be present and not zero.
                if (status && dkId != null && dkId.longValue() != 0) {
                    sqlMaker.equip("dk_id", dkId);
                    status = sqlMaker.getStatus();                    
                } else status = false;
                
                // tOrder
                if (status) {
                   // t_order is passed exactly as the record holds it, and the maker's status
                   // decides whether it was accepted.
                   value = fields.get(KEY_TORDER);
                   sqlMaker.equip(KEY_TORDER, value);    
                   status = sqlMaker.getStatus();                       
                }
          
            }        
            updateBySQL(sqlMaker.getSQL());
            // After the insert, invokeFromDB reads the row back by ac_id and dk_id. Its status
            // overwrites the one set above and becomes the result.
            invokeFromDB(); 
        }
        catch (Exception e) {
            catchException(e);
        } 
        return status;
    }
    public boolean enrollToFile(){
        return status;
    }
    /*
     * 更新
     */
    public boolean updateDB(){
        //更新なし
        status = false;
        
        return status;
    }
    /*
     * 削除
     */
    public boolean deleteFromDB() {
        try {           
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker(); 
            acId = null;
            dkId = null;
            // Deletion uses the same checks as insertion, but here both IDs must be positive and
            // they become WHERE conditions.
            if ( setSQLTemplate(del, DEL_TEMPLATE, sqlMaker) ) {
                // acId
                acId = (Number)fields.get("ac_id");
                if (acId != null && acId.longValue() > 0) {
                    sqlMaker.qualify("ac_id", acId);
                    status = sqlMaker.getStatus();
                } else status = false;    
                
                // dkId
                dkId = (Number)fields.get("dk_id");
                if (status && dkId != null && dkId.longValue() > 0) {
                    sqlMaker.qualify("dk_id", dkId);
                    status = sqlMaker.getStatus();                    
                } else status = false;               
            }   
            updateBySQL(sqlMaker.getSQL());
        }
        catch (Exception e) {
            catchException(e);
        }        
        return status;        
    }
    public boolean deleteFromFile(){
        return status;
    }    

    /**
     * リザルトセットから辞書キーワード並び順を読み出す。
     */  
    @Override
    public void processResultSet(ResultSet rs, int conId) throws SQLException {
        // Only the first row is read. If there is no row, status becomes false and t_order is not
        // set.
        reset();
        ResultSetUtility rs_utility = new ResultSetUtility(rs);
        if (rs_utility.next()){
            Short s_t_order
            = rs_utility.getShortField(KEY_TORDER);
            // t_order is stored as a Short, the type that EntKeywordElm.getTOrder casts to.
            setValue(KEY_TORDER, s_t_order);
        }
        else{
            status = false;
        } 
    }
}
