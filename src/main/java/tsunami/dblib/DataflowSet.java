package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * The class made the set of DataflowElm.
 * <BR>
 * <BR> [KEY declaration]
 * <OL>
 * <LI>KEY_AC_ID ("ac_id")
 * </OL>
 * This class make a record set of dataflow.
 * Before using this class, must set Long type access ID to this object.
 */
public class DataflowSet extends AnonymSet
                         implements Externalizable {

  // Serial Version UID
  static final long serialVersionUID = 3810217884765866689L;

// ---- KEY declaration
  public static final String KEY_AC_ID = "ac_id";

// ---- methods
  /**
   * Default constructor for serialize and extenalize.
   */
  public DataflowSet() {
    super();
  }

  /**
   * Make instance using specified connector and primary keys.
   *
   * @param conn a connector
   * @param keys a primary keys
   */
  public DataflowSet(IConnector conn, PrimaryKey keys) {
    super(conn);
    this.keys = keys;
    execSearch();
  }

  /**
   * Constructor.
   *
   * @param conn a connector
   * @param ac_id a ac_id
   */
  public DataflowSet(IConnector conn, Long ac_id) {
    super(conn);
    keys = new PrimaryKey();
    if(ac_id != null){
      keys.put(KEY_AC_ID, ac_id);
    }
    execSearch();
  }

  /**
   * Search execution.
   */
  private void execSearch(){
    // Without an ac_id key no query is run, and the set is marked failed with rowCount -1 instead
    // of an empty count of 0.
    if( keys.containsKey(KEY_AC_ID) ){
      tableName = makeTableName("dataflow");
      // The connector fills this set through makeSet, and rowCount takes whatever count it
      // returns.
      rowCount  = connector.makeSet(this);
      makeElementContainer();
    }else{
      status   = false;
      rowCount = -1;
    }
  }

  /**
   * Make temporary table.
   * The table name and field name of this temporary table are defined as follows.
   * <DL>
   * <DT>Table name</DT>
   * <DD>%AUTH_ID_META.dataflow</DD>
   * </DL>
   */
  public boolean makeTemporaryTable(){
    try{
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      ISQLMaker pen = jdbc.getSQLMaker();
      if(status){
        pen.setTemplateSQL("select df.df_id from %AUTH_ID_META.dataflow as df");
        // Only dataflow rows of this access ID are selected, ordered by m_date, so each row
        // position maps to a fixed df_id.
        pen.qualify("ac_id", keys.get(KEY_AC_ID));
        pen.order("df.m_date");
      }
      if(status){
        BasicSQLIterater iter = new BasicSQLIterater( new String[]{pen.getSQL()} );
        // The SQL is executed only when the SQL maker reports a valid statement; otherwise the set
        // fails.
        if(pen.getStatus() ){
          jdbc.execSQL(iter, this);
        }else{
          status = false;
        }
      }
    }catch(Exception exc){
      // Exceptions are handed to catchException, and the method then returns whatever status
      // holds.
      catchException(exc);
    }
    return status;
  }

  /**
   * Get a primary key of the specified record in the temprary table.
   *
   * @param row the cursor position in the rowset
   * @return a primary key
   */
  public PrimaryKey getPrimaryKeyFromDB(int row){
    PrimaryKey keys    = new PrimaryKey();
    Object     captain = null;
    // Reads df_id at the given row position; the result set is read only while status is still
    // true.
    ResultSet  rs      = this.getPrimaryFields("df_id", row);
    if(status){
      try{
        // When there is no row at that position, status becomes false and an empty key is
        // returned.
        if( rs.next() ){
          int df_id = rs.getInt("df_id");
          keys.put("df_id", new Long(df_id) );
        }else{
          status = false;
        }
      }catch(SQLException exc){
        status = false;
        StringBuffer err = new StringBuffer("SQL exception occuarred.\n");
        err.append("(").append( exc.getMessage() ).append(")\n");
        err.append("SQL: Executed by getPrimaryFields method.");
        this.err.throwError( err.toString() );
      }
    }
    return keys;
  }

  /**
   * Make element instance.
   *
   * @param conn a connector
   * @param keys a primary keys
   * @return the element instance
   */
  protected final AnonymElm makeElement(IConnector conn, PrimaryKey keys){
    return new DataflowElm(conn, keys);
  }

  /**
   * Return whether the specified element is the kind of DataflowElm.
   *
   * @param elm another element
   * @return whether the specified element is the kind of DataflowElm.
   */
  public final boolean isMyElement(AnonymElm elm){
    return ( elm!=null && elm instanceof DataflowElm );
  }

  /**
   * Process an acquired result set.
   * Add a new DataflowElm to elms(store element array).
   *
   * @param rs a acquired result set in the finder method
   * @param purpose which purpose
   */
  public void processResultSet(ResultSet rs, int purpose) throws SQLException{
    catchSQLWarning( rs.getWarnings() );
    reset();
    // rowCount stays -1 while rows are read, so an exception in the loop leaves the count marked
    // invalid.
    rowCount = -1;
    ResultSetUtility dr = new ResultSetUtility(rs);
    // row_c is the zero-based position of each row and is stored with its element in result order.
    for(int row_c=0; dr.next(); row_c++ ){
      Long df_id = dr.getIDField("df_id");
      PrimaryKey keys = new PrimaryKey();
      keys.put("df_id", df_id);
      elms.add( new AnonymElmContainer( new DataflowElm(connector, keys), new Integer(row_c) ) );
    }
    rowCount = elms.size();
    dr.close();
  }
}
