/*
 * Builds the set of ref_span rows that share one ac_id and one rf_id. Both constructors fill the
 * search key and call execSearch, which goes on only when both ids are present: it names the
 * table, asks the connector to build the set, then calls makeElementContainer. makeTemporaryTable
 * builds a select from ref_span, qualified by both ids and ordered by t_order, and passes it to
 * the controller together with this set. processResultSet turns the returned rows into RefSpanElm
 * containers keyed by ac_id, rf_id and t_order. The status flag carries failure from step to step,
 * and when it is false no SQL is built or run.
 */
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
 * This class manage several pairs of ac_id and rf_id.
 * You can make the temporary table during using this class.
 * This class make the element set by using the
 * several primary keys of RefSpanElm class.
 * <pre><b>使い方の手順<b>
 * <b>テーブルの作成 -&gt; getContainers(int) or iterator()メソッドを
 * 使ってレコードを取得 -&gt; 不要になったらdestroyTableメソッドで
 * テーブルを破棄</b></pre>
 */
public class RefSpanSet extends AnonymSet implements Externalizable {
  
  static final long serialVersionUID = -4423488702426727171L;
  
  public static final String  KEY_AC_ID  = "ac_id";
  
  public static final String  KEY_RF_ID  = "rf_id";
  
  public RefSpanSet() {
    super();
  }
  
  /**
   * ac_id と rf_id を含む主キーで検索します。
   * 
   * @param connector
   *            接続のためのコネクタ
   * @param keys
   *            ac_id と rf_id を含む主キー
   */
  public RefSpanSet(IConnector connector, PrimaryKey keys) {
    super(connector);
    this.keys = keys;
    execSearch();
  }

  public void processResultSet( ResultSet rs, int invoker )
    throws SQLException {
    catchSQLWarning( rs.getWarnings() );
    reset();
    // rowCount stays -1 while rows are read and gets the element count only after the loop, so -1
    // is left behind when reading a row throws.
    rowCount = -1;
    ResultSetUtility r = new ResultSetUtility( rs );
    // Numbers each container by its place in the result, starting at 0. Because the query is
    // ordered by t_order, three rows give positions 0, 1 and 2 in t_order order.
    int index = 0;
    while(r.next() ) {
      Long ac_id = r.getIDField( KEY_AC_ID );
      Long rf_id = r.getIDField( KEY_RF_ID );
      Short t_order = r.getShortField( "t_order" );
      // The key holds all three columns, so rows that share ac_id and rf_id still differ by their
      // t_order.
      PrimaryKey key = new PrimaryKey();
      key.put( KEY_AC_ID, ac_id );
      key.put( KEY_RF_ID, rf_id );
      key.put( "t_order", t_order );
      elms.add( new AnonymElmContainer( new RefSpanElm( connector, key ),
          (new Integer( index++ )) ) );
    }
    rowCount = elms.size();
    // Only reached when every row was read without an exception.
    r.close();
  }
  
  /**
   * ac_id と rf_id で検索します。どちらかが null の場合は検索しません。
   * 
   * @param connector
   * @param ac_id
   * @param rf_id
   */
  public RefSpanSet(IConnector connector, Long ac_id, Long rf_id) {
    super(connector);
    keys = new PrimaryKey();
    if( ac_id != null ){
      keys.put(KEY_AC_ID, ac_id);
    }
    if( rf_id != null )
      keys.put(KEY_RF_ID, rf_id);
    execSearch();
  }
  
  private void execSearch() {
    // Both ids must be present. For example, the two-id constructor called with rf_id null stores
    // only ac_id, so status becomes false and rowCount -1 without touching the database.
    if( keys.containsKey(KEY_AC_ID) && keys.containsKey(KEY_RF_ID) ){
      tableName = makeTableName("ref_span");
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
      // If the constructor already set status to false, no SQL is built and the method returns
      // false.
      if( status ){
        sqm.setTemplateSQL("select ref_s." + KEY_AC_ID + ", ref_s." + KEY_RF_ID
            + ", ref_s.t_order from %AUTH_ID_META.ref_span as ref_s");
        sqm.qualify(KEY_AC_ID, keys.get(KEY_AC_ID));
        sqm.qualify(KEY_RF_ID, keys.get(KEY_RF_ID));
        sqm.order("ref_s.t_order");
      }
      if( status ){
        BasicSQLIterater iter = new BasicSQLIterater( new String[] {sqm
            .getSQL() } );
        // When the SQL maker reports a failure while assembling the statement, nothing is executed
        // and the set's status turns false.
        if( sqm.getStatus() )
          ctrl.execSQL(iter, this);
        else
          status = false;
      }
    }catch(Exception e){
      // Any exception goes to catchException, and the returned status is whatever that leaves
      // behind.
      catchException(e);
    }
    return status;
  }
  
  public PrimaryKey getPrimaryKeyFromDB(int invoker) {
    PrimaryKey key = new PrimaryKey();
    // Only the first row of the returned fields is used. With no row, status turns false and an
    // empty key is returned.
    ResultSet rs = getPrimaryFields(KEY_AC_ID + ", " + KEY_RF_ID + ", "
        + "t_order", invoker);
    if( status ){
      try{
        if( rs.next() ){
          int acid = rs.getInt(KEY_AC_ID);
          int rfid = rs.getInt(KEY_RF_ID);
          int rec = rs.getShort("t_order");
          key.put(KEY_AC_ID, new Integer(acid));
          key.put(KEY_RF_ID, new Integer(rfid));
          key.put("t_order", new Short((short) rec));
        }
        else{
          status = false;
        }
      }catch(SQLException e){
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
    // Accepts only non-null RefSpanElm instances.
    return (elm != null && (elm instanceof RefSpanElm));
  }
  
  protected final AnonymElm makeElement(IConnector connector, PrimaryKey keys) {
    return (AnonymElm) new RefSpanElm(connector, keys);
  }
  
}
