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
 * The class made the set of DdbjAccElm.
 * <BR>
 * <BR> [KEY declaration]
 * <OL>
 * <LI>(none)
 * </OL>
 * This class make a record set of ddbj_acc.
 */
public class DdbjAccSet extends AnonymSet
                         implements Externalizable {

  // Serial Version UID
  static final long serialVersionUID = 2475919133281601584L;

// ---- private values
  private String family = null;

// ---- methods
  /**
   * Default constructor for serialize and extenalize.
   */
  public DdbjAccSet() {
    super();
  }

  /**
   * Make instance using specified connector and family.
   *
   * @param conn a connector
   * @param family a family
   */
  public DdbjAccSet(IConnector conn, String family) {
    super(conn);
    // A null family fails the set, while an empty string is still queried.
    if(family!=null){
      this.family = family;
      tableName = makeTableName("ddbj_acc");
      rowCount  = connector.makeSet(this);
      makeElementContainer();
      // The final status is the connector's status after the set is built.
      status = connector.getStatus();
    }else{
      status = false;
    }
  }

  /**
   * Make temporary table.
   * The table name and field name of this temporary table are defined as follows.
   * <DL>
   * <DT>Table name</DT>
   * <DD>%AUTH_ID_META.ddbj_acc</DD>
   * </DL>
   */
  public boolean makeTemporaryTable(){
    try{
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      ISQLMaker pen = jdbc.getSQLMaker();
      if(status){
        pen.setTemplateSQL("select ddbj.initial from %AUTH_ID_META.ddbj_acc as ddbj");
        // The family filter is required; makeTemporaryTable fails without it.
        if(family!=null)
          pen.qualify(DdbjAccRec.KEY_FAMILY, family);
        else
          status = false;
      }
      if(status){
        BasicSQLIterater iter = new BasicSQLIterater( new String[]{pen.getSQL()} );
        if(pen.getStatus() ){
          jdbc.execSQL(iter, this);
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
   * Get a primary key of the specified record in the temprary table.
   *
   * @param row the cursor position in the rowset
   * @return a primary key
   */
  public PrimaryKey getPrimaryKeyFromDB(int row){
    PrimaryKey keys    = new PrimaryKey();
    String     initial = null;
    ResultSet  rs      = this.getPrimaryFields(DdbjAccRec.KEY_INITIAL, row);
    if(status){
      try{
        if( rs.next() ){
          initial = (String)rs.getObject( DdbjAccRec.KEY_INITIAL );
          // The initial is trimmed of surrounding spaces before it becomes the key.
          initial = initial!=null ? initial.trim() : null;
          keys.put(DdbjAccRec.KEY_INITIAL, initial );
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
    return new DdbjAccElm(conn, keys);
  }


  /**
   * Return whether the specified element is the kind of DdbjAccElm.
   *
   * @param elm another element
   * @return whether the specified element is the kind of DdbjAccElm.
   */
  public final boolean isMyElement(AnonymElm elm){
    return ( elm!=null && elm instanceof DdbjAccElm );
  }

  /**
   * Do action of ObjectOutput.writeExternal.
   * This function write private field values.
   *
   * @param out ObjectOutput
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // The superclass data is written first and family last; readExternal must use the same order.
    super.writeExternal(out);
    out.writeObject(family);
  }

  /**
   * Do action of ObjectInput.readExternal.
   * This function read private field values.
   *
   * @param in ObjectInput
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    this.family = (String)in.readObject();
  }

  /**
   * Process an acquired result set.
   * Add a new DdbjAccElm to elms(store element array).
   *
   * @param rs a acquired result set in the finder method
   * @param purpose which purpose
   */
  public void processResultSet(ResultSet rs, int purpose) throws SQLException{
    catchSQLWarning( rs.getWarnings() );
    reset();
    rowCount = -1;
    ResultSetUtility dr = new ResultSetUtility(rs);
    for(int row_c=0; dr.next(); row_c++ ){
      String    initial = dr.getStringField(DdbjAccRec.KEY_INITIAL);
      PrimaryKey  keys  = new PrimaryKey();
      keys.put(DdbjAccRec.KEY_INITIAL, initial);
      elms.add( new AnonymElmContainer( new DdbjAccElm(connector, keys), new Integer(row_c) ) );
    }
    rowCount = elms.size();
    dr.close();
  }

}
