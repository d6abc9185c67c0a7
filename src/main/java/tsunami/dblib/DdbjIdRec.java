package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * The class made the ddbj_id table.
 * <BR>
 * <BR> [KEY declaration]
 * <OL>
 * <LI>KEY_ID_NAME  ("id_name")
 * <LI>KEY_LASTID   ("last_id")
 * <LI>KEY_UPDATED_ROW  ("updated row")
 * </OL>
 * This class make a record of ddbj_id.
 */
public class DdbjIdRec extends AnonymRec implements Serializable {

// ---- KEY declaration
  public static final String KEY_ID_NAME = DdbjIdElm.KEY_ID_NAME;
  public static final String KEY_LASTID  = "last_id";
  public static final String KEY_UPDATED_ROW    = "updated row";

  // Serial Version UID
  static final long serialVersionUID = 169278280532981726L;

  // template name
  private static final String DEL_TEMPLATE = "ddbj_id.del";
  private static final String INS_TEMPLATE = "ddbj_id.ins";
  private static final String QRY_TEMPLATE = "ddbj_id.qry";
  /**
   * Both statements run in one transaction: increment last_id by 1, then select the new value for
   * the same id_name.
   */
  private static final String[] UPD_TEMPLATE = {
    ("update %AUTH_ID_META.ddbj_id as ddbj set last_id = ddbj.last_id + 1"
    +" where ddbj.id_name = %id_name"),
    ("select ddbj.last_id"
    +" from %AUTH_ID_META.ddbj_id as ddbj"
    +" where ddbj.id_name = %id_name"),
  };

// ---- methods
  /**
   * Constructor.
   *
   * @param conn a real connector
   */
  public DdbjIdRec(IConnector conn) {
    super(conn);
  }

  /**
   * Get the number of field.
   *
   * @return the number of field.
   */
  public final int numberOfField(){
    return 5;
  }

  /**
   * Interface for getting fields from the database.
   * If you want to get the document from the database, please call this method.
   *
   * @return a result of this operation
   */
  public boolean invokeFromDB(){
    try{
      ISQLMaker pen = SybDBRMIManager.getController( connector.getName() ).getSQLMaker();
      // id_name is read before the search so it can be put back afterwards.
      String id_name = (String)getValue(KEY_ID_NAME);

      // for searching by id_name
      if(setSQLTemplate(qry, QRY_TEMPLATE, pen)){
        if( id_name!=null && id_name.length()!=0 ){
          pen.qualify(KEY_ID_NAME, id_name);
        }else{
          status = false;
        }
      }

      String sql = pen.getSQL();
      status     = status && pen.getStatus();
      searchBySQL(sql);     // get searched result
      // id_name is stored again after the search, which passes through processResultSet and its
      // reset().
      setValue(KEY_ID_NAME, id_name);
    }catch(Exception exc){
      catchException(exc);
    }
    return status;
  }

  /**
   * If you want to get the document from the file strage, please call this method.
   *
   * @return a result of this operation
   */
  public boolean invokeFromFile(){
    return status;
  }

  /**
   * Interface for enrolling documents to the database, please call this method.
   *
   * @return a result of this operation
   */
  public boolean enrollToDB(){
    return false;
  }

  /**
   * If you want to enroll the document to the file strage, please call this method.
   *
   * @return a result of this operation
   */
  public boolean enrollToFile(){
    return status;
  }

  /**
   * Update the document instance in the database.
   * You must call this method when you want to update the document.
   *
   * @return a result of this operation
   */
  public boolean updateDB(){
    try{
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      int       update    = 0;
      String[]    sqls    = new String[UPD_TEMPLATE.length];
      String idName = (String)getValue(KEY_ID_NAME);

      // A null or empty id_name fails before any SQL is built or executed.
      if(idName!=null && idName.length()!=0 ){
        for(int count=0; status && count<sqls.length; count++){
          ISQLMaker pen = jdbc.getSQLMaker();
          pen.setTemplateSQL( UPD_TEMPLATE[count] );
          pen.equip(KEY_ID_NAME, idName);
          sqls[count] = pen.getSQL();
          status = pen.getStatus();
        }
      }else{
        status = false;
      }
      if(status){
        if(jdbc.beginTransaction()){
          BasicSQLIterater iter = new BasicSQLIterater( sqls );
          jdbc.execSQL(iter, this);
          setValue(KEY_ID_NAME, idName);
          // The work is committed only when execution and the connector both succeed; otherwise it
          // is rolled back.
          if( status && connector.getStatus() ){
            status= jdbc.commitTransaction();
          }else{
            status= false;
            jdbc.rollbackTransaction();
          }
        }else{
          status = false;
        }
      }
    }catch(Exception exc){
      catchException(exc);
    }
    return status;
  }

  /**
   * Interface for deleting the document from the database, please call this method.
   *
   * @return a result of this operation
   */
  public boolean deleteFromDB(){
    return false;
  }

  /**
   * If you want to delete the document from the file strage, please call this method.
   *
   * @return a result of this operation
   */
  public boolean deleteFromFile(){
    return status;
  }

  /**
   * Process an acquired result set.
   * Set last_id from the first row.
   *
   * @param rs a acquired result set in the finder method
   * @param purpose which purpose
   */
  public void processResultSet(ResultSet rs, int purpose) throws SQLException{
    reset();
    ResultSetUtility dr = new ResultSetUtility(rs);
    if( dr.next() ){
      // Only the first row's last_id is kept; no row at all sets status to false.
      setValue(KEY_LASTID, dr.getIDField( KEY_LASTID ) );
    }else{
      status = false;
    }
  }
}
