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
 * A list of GroupsElm.
 * This class has the list of instances of GroupsElm that satisfy the
 * searching key.
 */
public class GroupsSet
  extends AnonymSet
  implements Externalizable {
//-----------------------------------------------------------------------------
  static final long serialVersionUID = -8226091180722676680L;
//-----------------------------------------------------------------------------
  public static final String KEY_GP_NAME = "gp_name";
  public static final String KEY_OWNER = "worker";
  public static final String KEY_STATUS = "status";
  public static final String KEY_GP_NOTE = "gp_note";
//=============================================================================
/**
 * Constructs an instance of this class.
**/
  public GroupsSet() {}
//-----------------------------------------------------------------------------
/**
 * Constructs the instance of this class.
 * @param connector an instance of IConnector.
 * @param pk the primary key.
**/
  public GroupsSet(IConnector connector, PrimaryKey pk) {
    super(connector);
    
    // execSearch still needs at least one of gp_name, worker, status or gp_note. A key holding
    // only gp_id yields status false with no search.
    keys = pk;
    execSearch();
  }
//-----------------------------------------------------------------------------
/**
 * Constructs the instance that has the instances of GroupsElm that satisfy
 * the searching key.
 * If all keys are null, no search is executed and the status becomes false.
 * @param connector the IConnector to manage database.
 * @param gp_name gp_name
 * @param worker worker
 * @param status status
 * @param gp_note gp_note
**/
  public GroupsSet(IConnector connector, String gp_name, String worker, Short status, String gp_note) {
    super(connector);
    
    keys = new PrimaryKey();
    // Only non-null arguments become search keys, so a null argument does not filter on that
    // column.
    if(gp_name != null) keys.put("gp_name", gp_name);
    if(worker != null) keys.put("worker", worker);
    if(status != null) keys.put("status", status);
    if(gp_note != null) keys.put("gp_note", gp_note);
    execSearch();
  }
//-----------------------------------------------------------------------------
/**
 * execute searching.
**/
  private void execSearch() {
    // With no search key at all, nothing is queried. A rowCount of -1 marks that no search ran, as
    // distinct from 0 rows found.
    if(!keys.containsKey("gp_name")
      && !keys.containsKey("worker")
      && !keys.containsKey("status")
      && !keys.containsKey("gp_note")) {
      status = false;
      rowCount = -1;
    }
    else {
      // makeSet is given the table name and the keys. The element container is built from the rows
      // it reports.
      tableName = makeTableName("groups");
      rowCount = connector.makeSet(this);
      makeElementContainer();
    }
  }
//-----------------------------------------------------------------------------
/**
 * Makes a temporary column table.
 * @return true if the status is successful.
**/
  public boolean makeTemporaryTable() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sm = controller.getSQLMaker();
    
      if(status) {
        // Only gp_id is selected. Each element loads its own fields later from that key.
        sm.setTemplateSQL("select grou.gp_id from %AUTH_ID_META.groups as grou");
        // A key that was not given is passed as null here.
        sm.qualify("gp_name", keys.get("gp_name"));
        sm.qualify("worker", keys.get("worker"));
        sm.qualify("status", keys.get("status"));
        sm.qualify("gp_note", keys.get("gp_note"));
        // Sorting by name fixes the order and index of the elements.
        sm.order("grou.gp_name");
      }
      if(status) {
        BasicSQLIterater iter = new BasicSQLIterater(new String[] { sm.getSQL() });
        // The SQL runs only if the maker reported no error while building it.
        if(sm.getStatus()) controller.execSQL(iter, this);
        else status = false;
      }
    }
    catch(Exception ex) { catchException(ex); }
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * get a primary key of this struct from database by the primary key composed
 * to the primary key of the manager table.
 * @param i the index of the list.
 * @return a instance of the primary key.
**/
  public PrimaryKey getPrimaryKeyFromDB(int i) {
    PrimaryKey pk = new PrimaryKey();
    Object o = null;
    // The i-th stored gp_id is looked up. A missing row sets status false and leaves the key
    // empty.
    ResultSet rs = getPrimaryFields("gp_id", i);
    if(status) {
      try {
        if(rs.next()) {
          // gp_id is read as an int and stored as an Integer here, while processResultSet stores a
          // Long. Keys built by the two paths differ in value type.
          int value = rs.getInt("gp_id");
          pk.put("gp_id", new Integer(value));
        }
        else status = false;
      }
      catch(SQLException ex) {
        status = false;
        StringBuffer msg = new StringBuffer("SQL exception occuarred.\n");
        msg.append("(").append(ex.getMessage()).append(")\n");
        msg.append("SQL: Executed by getPrimaryFields method.");
        // status is set false before the error is raised, so the returned key is empty.
        err.throwError(msg.toString());
      }
    }
    return pk;
  }
//-----------------------------------------------------------------------------
/**
 * Verify whether an object is an instance of class GroupsElm or not.
 *
 * @param o the object that will be saved in the list.
 * @return true if the object is an intance of class GroupsElm.
**/
  public final boolean isMyElement(AnonymElm o) {
    // instanceof is already false for null. The explicit check only makes that visible.
    return o != null && o instanceof GroupsElm;
  }
//-----------------------------------------------------------------------------
/**
 * Executed by makeElementContainer method when a new instance of
 * GroupsElm must be added in the list.
 * @param connector the connector.
 * @param key the primary key of the element.
 * @return a new abstract element.
**/
  protected final AnonymElm makeElement(IConnector connector, PrimaryKey key) {
    return new GroupsElm(connector, key);
  }
//-----------------------------------------------------------------------------
/**
 * Writes data to the stream.
**/
  public void writeExternal(ObjectOutput out) throws IOException {
    // This class adds no state of its own, so only the superclass data is written. readExternal
    // mirrors it.
    super.writeExternal(out);
  }
//-----------------------------------------------------------------------------
/**
 * Reads data from the stream.
**/
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException {
    super.readExternal(in);
  }
//-----------------------------------------------------------------------------
/**
 * Adds a GroupsElm for the gp_id of each row of the ResultSet.
**/
  public void processResultSet(ResultSet rs, int nthrow)
    throws SQLException {
    //get warnings
    catchSQLWarning(rs.getWarnings());
    //recreate the element container.
    reset();
    // rowCount stays -1 while the list is rebuilt and becomes the element count only after every
    // row has been read.
    rowCount = -1;
    //roll in each row and add a GroupsElm object
    ResultSetUtility prs = new ResultSetUtility(rs);
    Long id;
    PrimaryKey key;
    int counter = 0;
    while(prs.next()) {
      id = prs.getIDField("gp_id");
      key = new PrimaryKey();
      key.put("gp_id", id);
      // The counter gives each element its position in result order, starting at 0.
      elms.add(new AnonymElmContainer(new GroupsElm(connector, key), new Integer(counter)));
      counter ++;
    }
    rowCount = elms.size();
    // The result set is closed only on normal completion. An SQLException thrown by a row read
    // propagates before this point.
    prs.close();
  }
//=============================================================================
}
