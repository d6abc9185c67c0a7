/*
 * Searches contact persons by any mix of name, email and note and holds the matching rows as
 * SubContactPersonElm elements. A constructor fills the search keys and, only if at least one of
 * the three is present, runs execSearch, which hands the set to the connector's makeSet.
 * makeTemporaryTable builds a select of sp_id values ordered by name. processResultSet wraps each
 * returned id in an element and records its row position.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class SubContactPersonSet extends AnonymSet implements Externalizable {
  
  private static final long serialVersionUID = 8010131008921338329L;
  
  public static final String KEY_NAME = "name";
  public static final String KEY_EMAIL = "email";
  public static final String KEY_NOTE = "note";
  
  public SubContactPersonSet() {
    super();
  }
  
  /**
   * keys must not be null. Only name, email and note take part in the search; a key set holding
   * none of them marks the set failed with rowCount -1.
   */
  public SubContactPersonSet(IConnector connector, PrimaryKey keys) {
    super(connector);
    this.keys = keys;
    if (this.keys.containsKey(KEY_NAME) ||
        this.keys.containsKey(KEY_EMAIL) ||
        this.keys.containsKey(KEY_NOTE)) {
      execSearch();
    } else {
      status = false;
      rowCount = -1;
    }
  }
  
  public SubContactPersonSet(IConnector connector,
                             String name,
                             String email,
                             String note) {
    super(connector);
    keys = new PrimaryKey();
    // Null arguments are left out, so passing all three as null runs no search.
    if (name != null) {keys.put(KEY_NAME, name);}
    if (email != null) {keys.put(KEY_EMAIL, email);}
    if (note != null) {keys.put(KEY_NOTE, note);}
    if (keys.size() > 0) {
      execSearch();
    } else {
      status = false;
      rowCount = -1;
    }
  }
  
  /*------ Search method for DB ------*/
  private void execSearch() {
    tableName = makeTableName("sub_contact");
    // A row count of -1 or a bad connector status marks the set failed; otherwise the element
    // container is built.
    rowCount = connector.makeSet(this);
    if (rowCount != -1 && connector.getStatus()) {
      makeElementContainer();
    } else {
      status = false;
      rowCount = -1;
    }
  }
  
  /*------ Make Set ------*/
  public boolean makeTemporaryTable() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      if (status) { /*-- Set SQL-template with parameters --*/
        String sqlTemplate = "select sub_c.sp_id from %AUTH_ID_META.sub_contact_person as sub_c";
        maker.setTemplateSQL(sqlTemplate);
        // Each search key becomes a condition on the select, and a key that is absent is passed as
        // null.
        maker.qualify(KEY_NAME, keys.get(KEY_NAME));
        maker.qualify(KEY_EMAIL, keys.get(KEY_EMAIL));
        maker.qualify(KEY_NOTE, keys.get(KEY_NOTE));
        maker.order("sub_c.name");
      }
      if (status) { /*-- Execute Select --*/
        BasicSQLIterater bi = new BasicSQLIterater(new String[]{maker.getSQL()});
        // The statement is executed only if building the SQL succeeded.
        if (maker.getStatus()) {
          controller.execSQL(bi, this);
        } else {
          status = false;
        }
      }
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  /*------ Primary key getter ------*/
  public PrimaryKey getPrimaryKeyFromDB(int codeOfSqlType) {
    PrimaryKey keys = new PrimaryKey();
    String targetKey = SubContactPersonElm.KEY_SP_ID;
    ResultSet resultSet = null;
    resultSet = getPrimaryFields(targetKey, codeOfSqlType);
    if (status) {
      try {
        if (resultSet.next()) {
          // Reads sp_id from the first row only, as an int.
          int tmp = resultSet.getInt(targetKey);
          keys.put(targetKey, new Integer(tmp));
        } else {
          status = false;
        }
      } catch (SQLException e) {
        status = false;
        StringBuffer buffer = new StringBuffer("SQL exception occuarred.\n");
        buffer.append("(").append(e.getMessage()).append(")\n");
        buffer.append("SQL: Executed by getPrimaryFields method.");
        err.throwError(buffer.toString());
      }
    }
    return keys;
  }
  
  /*------ AnonymElm checker ------*/
  public final boolean isMyElement(AnonymElm elm) {
    // Accepts only SubContactPersonElm instances, and rejects null.
    return (elm != null && elm instanceof SubContactPersonElm) ? true : false;
  }
  
  /*------ AnonymElm factory ------*/
  protected final AnonymElm makeElement(IConnector connector, PrimaryKey keys) {
    return new SubContactPersonElm(connector, keys);
  }
  
  /*------ ResultSet processor ------*/
  public void processResultSet(ResultSet result, int codeOfSqlType) throws SQLException {
    SQLWarning warning = result.getWarnings();
    catchSQLWarning(warning);
    reset();
    rowCount = -1;
    int index = 0;
    ResultSetUtility resultSet = new ResultSetUtility(result);
    // Each row becomes an element keyed by its sp_id. The index counts from 0, so the first row
    // gets 0 and the second gets 1, and rowCount ends as the number of rows read.
    while (resultSet.next()) {
      Long tmp = resultSet.getIDField(SubContactPersonElm.KEY_SP_ID);
      PrimaryKey key = new PrimaryKey();
      key.put(SubContactPersonElm.KEY_SP_ID, tmp);
      AnonymElm elm = new SubContactPersonElm(connector, key);
      elms.add(new AnonymElmContainer(elm, new Integer(index)));
      index++;
    }
    rowCount = elms.size();
    resultSet.close();
  }
  
}
