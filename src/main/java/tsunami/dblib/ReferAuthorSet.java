/*
 * Builds the set of author links for one reference (rf_id) from link_da_rf, ordered by t_order. As
 * in the other set classes, the constructors fill the key and call execSearch, which only goes on
 * when rf_id is present. It names the table, asks the connector to build the set, and calls
 * makeElementContainer. makeTemporaryTable passes to the controller a select of t_order and rf_id
 * filtered by rf_id, together with this set. processResultSet wraps each row as a ReferAuthorElm
 * keyed by rf_id and t_order, so the da_id of each element is read later through its own record.
 * Externalization is handed entirely to the parent class.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * This class manage several pairs of rf_id and da_id.
 * You can make the temporary table during using this class.
 * This class make the element set by using the
 * several primary keys of ReferAuthorElm class.
 * <pre><b>使い方の手順<b>
 * <b>テーブルの作成 -&gt; getContainers(int) or iterator()メソッドを
 * 使ってレコードを取得 -&gt; 不要になったらdestroyTableメソッドで
 * テーブルを破棄</b></pre>
 */
public class ReferAuthorSet extends AnonymSet implements Externalizable {
  
  static final long    serialVersionUID = -5833632284112462922L;
  
  public static final String KEY_RF_ID   = "rf_id";
  
  public static final String REC_DA_ID   = "da_id";
  
  public ReferAuthorSet() {
    super();
  }
  
  /**
   * rf_id を含む主キーで検索します。
   * 
   * @param connector
   *            接続のためのコネクタ
   * @param keys
   *            rf_id を含む主キー
   */
  public ReferAuthorSet(IConnector connector, PrimaryKey keys) {
    super(connector);
    this.keys = keys;
    execSearch();
  }

  public void processResultSet( ResultSet rs, int invoker )
    throws SQLException {
    catchSQLWarning( rs.getWarnings() );
    reset();
    // rowCount stays -1 until every row has been read, so an exception while reading leaves -1.
    rowCount = -1;
    ResultSetUtility r = new ResultSetUtility( rs );
    // Position numbers start at 0 and follow t_order, because the query orders by it.
    int index = 0;
    while(r.next() ) {
      Long rf_id = r.getIDField( KEY_RF_ID );
      Short t_order = r.getShortField( ReferAuthorElm.KEY_T_ORDER );
      // The element key holds rf_id and t_order but no da_id. getDaId loads the da_id through the
      // element's record.
      PrimaryKey key = new PrimaryKey();
      key.put( KEY_RF_ID, rf_id );
      key.put( ReferAuthorElm.KEY_T_ORDER, t_order );
      elms.add( new AnonymElmContainer( new ReferAuthorElm( connector, key ),
          (new Integer( index++ )) ) );
    }
    rowCount = elms.size();
    r.close();
  }
  
  /**
   * rf_id で検索します。null の場合は検索しません。
   * 
   * @param connector
   * @param rf_id
   */
  public ReferAuthorSet(IConnector connector, Long rf_id) {
    super(connector);
    keys = new PrimaryKey();
    // A null rf_id leaves the key empty, so execSearch sets status to false and rowCount to -1
    // without running any query.
    if( rf_id != null )
      keys.put(KEY_RF_ID, rf_id);
    execSearch();
  }
  
  private void execSearch() {
    if( keys.containsKey(KEY_RF_ID) ){
      tableName = makeTableName("refer_author");
      rowCount = connector.makeSet(this);
      makeElementContainer();
    } else {
      status = false;
      rowCount = -1;
    }
  }
  
  /**
   * DB上に一時テーブルを作成する
   * 
   * @return true=作成成功
   */
  public boolean makeTemporaryTable() {
    try{
      IJdbcController ctrl = SybDBRMIManager.getController( connector
          .getName() );
      ISQLMaker sqm = ctrl.getSQLMaker();
      // With a false status, no SQL is built and false is returned.
      if( status ){
        sqm.setTemplateSQL("select linkd." + ReferAuthorElm.KEY_T_ORDER
            + ", linkd." + ReferAuthorElm.KEY_RF_ID
            + " from %AUTH_ID_META.link_da_rf as linkd");
        // Only rf_id narrows the query, so every author row of that reference is returned, sorted
        // by t_order.
        sqm.qualify(ReferAuthorElm.KEY_RF_ID, keys.get(KEY_RF_ID));
        sqm.order("linkd." + ReferAuthorElm.KEY_T_ORDER);
      }
      if( status ){
        BasicSQLIterater iter = new BasicSQLIterater( new String[] {sqm
            .getSQL() } );
        // A failure in the SQL maker stops execution and sets status to false.
        if( sqm.getStatus() )
          ctrl.execSQL(iter, this);
        else
          status = false;
      }
    }catch(Exception e){
      // Exceptions go to catchException, and the returned status reflects what that leaves behind.
      catchException(e);
    }
    return status;
  }
  
  public PrimaryKey getPrimaryKeyFromDB(int invoker) {
    PrimaryKey key = new PrimaryKey();
    // Reads da_id and rf_id from the first row of the primary fields and puts both into the
    // returned key.
    ResultSet rs = getPrimaryFields(REC_DA_ID + ", " + KEY_RF_ID, invoker);
    if( status ){
      try{
        if( rs.next() ){
          int daId = rs.getInt(REC_DA_ID);
          int rfid = rs.getInt(KEY_RF_ID);
          key.put(REC_DA_ID, new Integer(daId));
          key.put(KEY_RF_ID, new Integer(rfid));
        }
        else{
          // With no row, status becomes false and the key stays empty.
          status = false;
        }
      }catch(SQLException e){
        // An SQL error sets status to false and reports the message through err.throwError.
        status = false;
        StringBuffer str = new StringBuffer("SQL exception occuarred.\n");
        str.append("(").append( e.getMessage() ).append(")\n");
        str.append("SQL: Executed by getPrimaryFields method.");
        err.throwError(str.toString());
      }
    }
    return key;
  }
  
  public final boolean isMyElement(AnonymElm elm) {
    // Accepts only non-null ReferAuthorElm instances.
    return (elm != null && (elm instanceof ReferAuthorElm));
  }
  
  protected final AnonymElm makeElement(IConnector connector, PrimaryKey keys) {
    return (AnonymElm) new ReferAuthorElm(connector, keys);
  }
  
  /**
   * Implements method writeExternal of interface Externalizable.
   * 
   * @throws IOException
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(ObjectOutput out) throws IOException{
    // This class adds no fields of its own to the stream.
    super.writeExternal(out);
  }
  
  /**
   * Implements method readExternal of interface Externalizable.
   * 
   * @throws IOException, ClassNotFoundException
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException{
    // Reads exactly what the parent's writeExternal wrote.
    super.readExternal(in);
  }
  
}
