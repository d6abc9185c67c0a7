package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ErrorBuffer;
import tsunami.util.ISQLMaker;

/**
 * The class made the ddbj_acc table.
 * <BR>
 * <BR>
 * This class make a ddbj_acc table. This class has some fields:
 * <OL>
 * <LI>family
 * <LI>initial
 * <LI>digits
 * <LI>lastId
 * <LI>delta
 * </OL>
 */
public class DdbjAccRec extends AnonymRec implements Serializable {

// ---- statement
  public static final String KEY_FAMILY   = "family";
  public static final String KEY_INITIAL  = "initial";
  public static final String KEY_DIGITS   = "digit";
  public static final String KEY_LASTID   = "last_id";
  public static final String KEY_DELTA    = "delta";

  // Serial Version UID
  static final long serialVersionUID = -4617508370818881734L;

  // template name
  private static final String DEL_TEMPLATE = "ddbj_acc.del";
  private static final String INS_TEMPLATE = "ddbj_acc.ins";
  private static final String QRY_TEMPLATE = "ddbj_acc.qry";
  /**
   * The increment and the read-back run in one transaction, so the select returns the last_id just
   * written. The %delta column is only echoed back as dummy.
   */
  private static final String[] UPD_TEMPLATE = {
    ("update %AUTH_ID_META.ddbj_acc as ddbj set last_id = ddbj.last_id + %delta"
    +" where ddbj.initial = %initial"),
    ("select ddbj.family, ddbj.digit, ddbj.last_id, %delta as dummy"
    +" from %AUTH_ID_META.ddbj_acc as ddbj"
    +" where ddbj.initial = %initial"),
  };

// ---- field declaration
  // remote fields
  protected String  family    = null;
  protected String  initial   = null;
  protected Integer digits    = null;
  protected Integer lastId    = null;
  protected Integer delta     = null;

// ---- methods
  /**
   * Constructor.
   *
   * @param connector a connector
   */
  public DdbjAccRec(IConnector connector) {
    super(connector);
  }

  /**
   * Get the number of field.
   *
   * @return the number of field.
   */
  public int numberOfField(){
    return 1;
  }

  /**
   * Invoke from database and set field.
   *
   * @return a result of this operation
   */
  public boolean invokeFromDB(){
    try{
      ISQLMaker pen = SybDBRMIManager.getController( connector.getName() ).getSQLMaker();

      if(setSQLTemplate(qry, QRY_TEMPLATE, pen)){
        // An empty initial clears status and no query is run.
        if( initial!=null && initial.length()>0 ){
          pen.qualify(KEY_INITIAL, initial);
        }else{
          status = false;
          return status;
        }
      }

      String sql = pen.getSQL();
      status = pen.getStatus();
      searchBySQL(sql);     // get searched result
    }catch(Exception exc){
      catchException(exc);
    }
    return status;
  }

  /**
   * Invoke from file.
   *
   * @return a result of this operation
   */
  public boolean invokeFromFile(){
    return status;
  }

  /**
   * Enroll the record.
   *
   * @return a result of this operation
   */
  public boolean enrollToDB(){
    return false;
  }

  /**
   * Enroll a new document.
   *
   * @return a result of this operation
   */
  public boolean enrollToFile(){
    return status;
  }

  /**
   * Update the document.
   *
   * @return a result of this operation
   */
  public boolean updateDB(){
    try{
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      Object     obj    = null;
      int        update = -1;

      String[] sqls = new String[UPD_TEMPLATE.length];
      for(int count=0; status && count<sqls.length; count++){
        ISQLMaker pen = jdbc.getSQLMaker();
        pen.setTemplateSQL( UPD_TEMPLATE[count] );
        // Both statements need an initial and a positive delta; otherwise nothing is executed.
        if(initial!=null && delta!=null && delta.intValue()>0){
          pen.equip(DdbjAccRec.KEY_INITIAL, initial);
          pen.equip(DdbjAccRec.KEY_DELTA, delta);
          sqls[count] = pen.getSQL();
          status = pen.getStatus();
        }else{
          status = false;
        }
      }
      if(status){
        // The work is committed only when execution and the connector both succeed; otherwise it
        // is rolled back and false is returned.
        if(jdbc.beginTransaction()){
          BasicSQLIterater iter = new BasicSQLIterater( sqls );
          jdbc.execSQL(iter, this);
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
   * Delete a document.
   *
   * @return a result of this operation
   */
  public boolean deleteFromDB(){
    return false;
  }

  /**
   * Delete a document.
   * Delete a document from file container.
   *
   * @return a result of this operation
   */
  public boolean deleteFromFile(){
    return status;
  }

  /**
   * Do action of ObjectOutput.writeExternal.
   * This function write private field values.
   *
   * @param out ObjectOutput
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // The write order must match readExternal exactly.
    out.writeObject(   this.err);
    out.writeObject(   this.connector );
    out.writeBoolean(  this.status   );
    out.writeObject(   this.delta    );
    out.writeObject(   this.digits    );
    out.writeObject(   this.family    );
    out.writeObject(   this.initial    );
    out.writeObject(   this.lastId    );
  }

  /**
   * Do action of ObjectInput.readExternal.
   * This function read private field values.
   *
   * @param in ObjectInput
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    this.err         = (ErrorBuffer)in.readObject();
    this.connector   = (IConnector)in.readObject();
    this.status      = in.readBoolean();
    this.delta       = (Integer)in.readObject();
    this.digits      = (Integer)in.readObject();
    this.family      = (String) in.readObject();
    this.initial     = (String) in.readObject();
    this.lastId      = (Integer)in.readObject();
  }

  /**
   * Process an acquired result set.
   * Set family, digits and lastId from the first row.
   *
   * @param rs a acquired result set in the finder method
   * @param purpose which purpose
   */
  public void processResultSet(ResultSet rs, int purpose) throws SQLException{
    reset();
    ResultSetUtility dr = new ResultSetUtility(rs);

    // Only the first row is used; no row at all sets status to false.
    if( dr.next() ){
      this.family = dr.getStringField( KEY_FAMILY );
      this.digits = dr.getIntegerField( KEY_DIGITS );
      this.lastId = dr.getIntegerField( KEY_LASTID );
    }else{
      status = false;
    }
  }

// ---- instance methods
  /**
   * Reset values.
   */
  public void reset(){
    // initial and delta are kept, so the same record can be queried or updated again.
    family    = null;
    digits    = null;
    lastId    = null;
  }
}
