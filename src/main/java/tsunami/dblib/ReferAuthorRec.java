/*
 * Database record for one link_da_rf row: rf_id and t_order form the key and da_id is the only
 * other field. Each database operation gets an SQL maker from the controller named by the
 * connector, loads a query, insert or delete template with setSQLTemplate, fills it from the
 * record fields, and sends the resulting SQL. invokeFromDB searches by rf_id and t_order, and
 * processResultSet fills da_id from the first row. updateDB always fails, and the file-based
 * methods return the status without doing anything. A false status prevents any SQL from being
 * built.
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

public class ReferAuthorRec extends AnonymRec implements Serializable {
  
  static final long           serialVersionUID      = -3469594848182237980L;
   
   /**
   * Deleteクエリが格納されたファイル名
   */
  private final static String DEL_TEMPLATE          = "link_da_rf.del";
  
  /**
   * Insertクエリが格納されたファイル名
   */
  private final static String INS_TEMPLATE          = "link_da_rf.ins";
  
  /**
   * 検索クエリが格納されたファイル名
   */
  private final static String QRY_TEMPLATE          = "link_da_rf.qry";
  
  /**
   * Updateクエリが格納されたファイル名
   */
  private final static String UPD_TEMPLATE          = "link_da_rf.upd";
  
  /**
   * key：rf_id
   */
  private Number rfId                 = null;
  
  /**
   * key：t_order
   */
  private Number torder               = null;
  
  /**
   * primary key
   */
  public static final String  KEY_RF_ID             = "rf_id";
  
  /**
   * field
   */
  public static final String  REC_DA_ID             = "da_id";
  
  /**
   * primary key
   */
  public static final String  KEY_T_ORDER           = "t_order";
  
  public ReferAuthorRec(IConnector connector) {
    super(connector);
  }
  
  /**
   * Counts rf_id, da_id and t_order.
   */
  public int numberOfField() {
    return 3;
  }
  
  public synchronized boolean invokeFromDB() {
    try{
      ISQLMaker maker = SybDBRMIManager.getController( connector
          .getName() ).getSQLMaker();
      rfId = (Number) this.getValue(KEY_RF_ID);
      Object torder = this.getValue(KEY_T_ORDER);
      // Both key values are checked with DBUtilities first. An invalid value sets status to false
      // and no query is made.
      if( status && DBUtilities.isValidRfId( rfId )
          && DBUtilities.isValidTorder( torder ) ){
        if( setSQLTemplate(qry, QRY_TEMPLATE, maker) ){
          maker.qualify(KEY_RF_ID, rfId);
          maker.qualify(KEY_T_ORDER, torder);
          String sql = maker.getSQL();
          status = maker.getStatus();
          searchBySQL(sql);
          // The key values are written back after the search, so the record still holds them after
          // the result has been handled.
          this.setValue(KEY_RF_ID, rfId);
          this.setValue(KEY_T_ORDER, torder);
        }
      }else{
        status = false;
      }
    }catch(Exception e){
      catchException(e);
    }
    return status;
  }
  
  public boolean invokeFromFile() {
    return status;
  }
  
  public boolean enrollToDB() {
    try{
      ISQLMaker maker = SybDBRMIManager.getController( connector
          .getName() ).getSQLMaker();
      rfId = (Number) fields.get(KEY_RF_ID);
      Number daId = (Number) fields.get(REC_DA_ID);
      torder = (Number) fields.get(KEY_T_ORDER);
      // A null or zero rf_id or t_order is rejected. For example, t_order 0 sets status to false
      // and no insert is built.
      if( status && ( rfId != null && rfId.longValue() != 0) 
          && ( torder != null && torder.shortValue() != 0) ){
        if( setSQLTemplate(ins, INS_TEMPLATE, maker) ){
          maker.equip(KEY_RF_ID, rfId );
          // da_id is passed to the maker as read, including null.
          maker.equip(REC_DA_ID, daId);
          maker.equip(KEY_T_ORDER, torder );
          status = maker.getStatus();
        }
        this.updateBySQL(maker.getSQL());
      }else{
        status = false;
      }
    }catch(Exception e){
      this.catchException(e);
    }
    return status;
  }
  

  public boolean enrollToFile() {
    return status;
  }
  
  public boolean updateDB() {
    // Updating is not supported: this always returns false and also leaves status false.
    status = false; //存在しない
    return status;
  }
  
  public boolean deleteFromDB() {
    try {
        ISQLMaker maker = SybDBRMIManager.getController( connector
                .getName() ).getSQLMaker();
        rfId = (Number) fields.get(KEY_RF_ID);
        Number daId = (Number) fields.get(REC_DA_ID);
        torder = (Number) fields.get(KEY_T_ORDER);
        if( status && ( rfId != null && rfId.longValue() != 0) 
        	      && ( torder != null && torder.shortValue() != 0) ){
          if( setSQLTemplate(del, DEL_TEMPLATE, maker) ){
            // The delete matches on rf_id and t_order only. The da_id read above is not part of
            // the condition.
            maker.qualify(KEY_RF_ID, rfId );
            maker.qualify(KEY_T_ORDER, torder );
            status = maker.getStatus();
          }
          this.updateBySQL(maker.getSQL());
        }else{
          status = false;
        }
      }catch(Exception e){
        this.catchException(e);
      }
      return status;
  }
  
  public boolean deleteFromFile() {
    return status;
  }

  public void processResultSet( ResultSet rs, int invoker )
    throws SQLException {
    reset();
    ResultSetUtility r = new ResultSetUtility( rs );
    // Only the first row is used. If there is none, status becomes false and da_id stays unset.
    if( r.next() ){
      setValue(REC_DA_ID, r.getIDField(REC_DA_ID) );
    } else {
      status = false;
    }
  }

  
}
