/*
 * Finds the entrez_journal rows that match the given column values and holds one EntrezJournalElm
 * per matching jr_id. Each constructor fills the inherited keys map and then calls execSearch,
 * which runs no query unless at least one column key is present. makeTemporaryTable builds the
 * select from keys. With the "or" condition it joins one select per key by union; otherwise it
 * uses one select that qualifies every column. It orders by lowercased title and hands the SQL to
 * the controller with this set as the target. processResultSet and getPrimaryKeyFromDB then read
 * jr_id values, and all methods report failure through the shared status field.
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
import tsunami.util.SQLMaker;

/**
 * EntrezJournalSet is to access a record set of entrez_journal table.<br>
 *
 */
public class EntrezJournalSet extends AnonymSet implements Externalizable {
  /**
   * version
   */
  static final long serialVersionUID = 1353053349883891724L;

  /**
   * Search Keys
   */
  public static final String KEY_JR_TITLE = "jr_title";
  /**
   * Each key string equals its entrez_journal column name, and makeTemporaryTable passes these
   * same strings to qualify.
   */
  public static final String KEY_JR_MEDABBREV = "jr_medabbrev";
  public static final String KEY_JR_ISSN = "jr_issn";
  public static final String KEY_JR_ESSN = "jr_essn";
  public static final String KEY_JR_ISOABBREV = "jr_isoabbrev";
  public static final String KEY_JR_NLMID = "jr_nlmid";

  /**
   * 各キーワードの検索条件
   * [and]/[or]
   */
  public static final String KEY_SEARCH_CONDITION = "search_condition";

  /**
   * Search Conditional
   */
  public static final String KEY_SEARCH_OR = "or";
  /**
   * makeTemporaryTable compares the condition with equals against "or", so only that exact
   * lowercase value selects the union query. Any other value, "and" or "OR" included, takes the
   * query that qualifies every column.
   */
  public static final String KEY_SEARCH_AND = "and";


  /**
   * Constructor.<br>
   * Creates Empty Constructor.
   *
   */
  public EntrezJournalSet() {
  }

  /**
   * Constructor.<br>
   * get HashSet.<br>
   *
   * @param connector RMIConnector
   * @param key search keys
   */
  public EntrezJournalSet(IConnector connector, PrimaryKey key) {
    super(connector);

    // The caller's map is used as given. makeTemporaryTable calls toString on its
    // KEY_SEARCH_CONDITION value, so the map is expected to hold that entry.
    this.keys = key;
    execSearch();
  }

  /**
   * Constructor.<br>
   * get HashSet.<br>
   * Search Conditional is [AND].
   *
   * @param connector RMIConnector
   * @param jr_title jr_title
   * @param jr_medabbrev jr_medabbrev
   * @param jr_issn jr_issn
   * @param jr_essn jr_essn
   * @param jr_isoabbrev jr_isoabbrev
   * @param jr_nlmid jr_nlmid
   */
  public EntrezJournalSet(IConnector connector, String jr_title, String jr_medabbrev, String jr_issn,
                          String jr_essn, String jr_isoabbrev, String jr_nlmid
  ) {
    super(connector);
    this.keys = new PrimaryKey();

    // Null arguments are left out of the map and so add no condition. For example, passing only
    // jr_issn gives a search on ISSN alone.
    if (jr_title != null) keys.put(KEY_JR_TITLE, jr_title);
    if (jr_medabbrev != null) keys.put(KEY_JR_MEDABBREV, jr_medabbrev);
    if (jr_issn != null) keys.put(KEY_JR_ISSN, jr_issn);
    if (jr_essn != null) keys.put(KEY_JR_ESSN, jr_essn);
    if (jr_isoabbrev != null) keys.put(KEY_JR_ISOABBREV, jr_isoabbrev);
    if (jr_nlmid != null) keys.put(KEY_JR_NLMID, jr_nlmid);

    // This constructor always fixes the condition to "and", so every given value must match
    // together.
    keys.put(KEY_SEARCH_CONDITION, KEY_SEARCH_AND);
    execSearch();
  }

  /**
   * Constructor.<br>
   * get HashSet.<br>
   *
   * @param connector RMIConnector
   * @param jr_title jr_title
   * @param jr_medabbrev jr_medabbrev
   * @param jr_issn jr_issn
   * @param jr_essn jr_essn
   * @param jr_isoabbrev jr_isoabbrev
   * @param jr_nlmid jr_nlmid
   * @param search_condition Search Conditional [AND]/[OR]
   */
  public EntrezJournalSet(IConnector connector, String jr_title, String jr_medabbrev, String jr_issn,
                          String jr_essn, String jr_isoabbrev, String jr_nlmid,
                          String search_condition
  ) {
    super(connector);
    this.keys = new PrimaryKey();

    if (jr_title != null) keys.put(KEY_JR_TITLE, jr_title);
    if (jr_medabbrev != null) keys.put(KEY_JR_MEDABBREV, jr_medabbrev);
    if (jr_issn != null) keys.put(KEY_JR_ISSN, jr_issn);
    if (jr_essn != null) keys.put(KEY_JR_ESSN, jr_essn);
    if (jr_isoabbrev != null) keys.put(KEY_JR_ISOABBREV, jr_isoabbrev);
    if (jr_nlmid != null) keys.put(KEY_JR_NLMID, jr_nlmid);

    // With a null condition no KEY_SEARCH_CONDITION entry is stored.
    if (search_condition != null) {
      keys.put(KEY_SEARCH_CONDITION, search_condition);
    }

    execSearch();

  }

  /**
   * The condition key alone does not count as a search key. If none of the six column keys is
   * present, status becomes false and rowCount becomes -1, and no table name, makeSet call or
   * element container is made. Otherwise rowCount takes whatever connector.makeSet returns for
   * this set.
   */
  private void execSearch() {
    // case no keys
    if (!keys.containsKey(KEY_JR_TITLE) &&
      !keys.containsKey(KEY_JR_MEDABBREV) &&
      !keys.containsKey(KEY_JR_ISSN) &&
      !keys.containsKey(KEY_JR_ESSN) &&
      !keys.containsKey(KEY_JR_ISOABBREV) &&
      !keys.containsKey(KEY_JR_NLMID)
      ) {
      this.status = false;
      this.rowCount = -1;
    } else {
      this.tableName = makeTableName("entrezjr");
      rowCount = connector.makeSet(this);
      makeElementContainer();
    }
  }

  /**
   * make temporary table.<br>
   *
   * @return the status.<br>
   */
  public boolean makeTemporaryTable() {
    try {
      // This sqlMaker, taken from the controller, carries the final statement in both branches;
      // the per-key SQLMaker objects below only build text pieces.
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();

      // or: union of a query per given key
      if (keys.get(KEY_SEARCH_CONDITION).toString().equals(KEY_SEARCH_OR)) {
        // Each present key adds a select of jr_id and lower(jr_title) qualified by that one
        // column, and every select after the first is prefixed with " union ". For example, title
        // plus ISSN gives "select…(title) union select…(issn)". Standard SQL union drops duplicate
        // rows, so a journal that matches both keys is listed once.
        String query_string = "";

        if (keys.get(EntrezJournalSet.KEY_JR_TITLE) != null) {
          SQLMaker sqlMaker_1 = new SQLMaker();
          sqlMaker_1.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker_1.qualify("jr_title", keys.get(EntrezJournalSet.KEY_JR_TITLE));
          query_string += sqlMaker_1.getSQL();
        }
        if (keys.get(EntrezJournalSet.KEY_JR_MEDABBREV) != null) {
          SQLMaker sqlMaker_1 = new SQLMaker();
          sqlMaker_1.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker_1.qualify("jr_medabbrev", keys.get(EntrezJournalSet.KEY_JR_MEDABBREV));
          if (query_string.length() != 0) {
            query_string += " union " + sqlMaker_1.getSQL();
          } else {
            query_string += sqlMaker_1.getSQL();
          }
        }
        if (keys.get(EntrezJournalSet.KEY_JR_ISSN) != null) {
          SQLMaker sqlMaker_1 = new SQLMaker();
          sqlMaker_1.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker_1.qualify("jr_issn", keys.get(EntrezJournalSet.KEY_JR_ISSN));
          if (query_string.length() != 0) {
            query_string += " union " + sqlMaker_1.getSQL();
          } else {
            query_string += sqlMaker_1.getSQL();
          }
        }
        if (keys.get(EntrezJournalSet.KEY_JR_ESSN) != null) {
          SQLMaker sqlMaker_1 = new SQLMaker();
          sqlMaker_1.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker_1.qualify("jr_essn", keys.get(EntrezJournalSet.KEY_JR_ESSN));
          if (query_string.length() != 0) {
            query_string += " union " + sqlMaker_1.getSQL();
          } else {
            query_string += sqlMaker_1.getSQL();
          }
        }
        if (keys.get(EntrezJournalSet.KEY_JR_ISOABBREV) != null) {
          SQLMaker sqlMaker_1 = new SQLMaker();
          sqlMaker_1.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker_1.qualify("jr_isoabbrev", keys.get(EntrezJournalSet.KEY_JR_ISOABBREV));
          if (query_string.length() != 0) {
            query_string += " union " + sqlMaker_1.getSQL();
          } else {
            query_string += sqlMaker_1.getSQL();
          }
        }
        if (keys.get(EntrezJournalSet.KEY_JR_NLMID) != null) {
          SQLMaker sqlMaker_1 = new SQLMaker();
          sqlMaker_1.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker_1.qualify("jr_nlmid", keys.get(EntrezJournalSet.KEY_JR_NLMID));
          if (query_string.length() != 0) {
            query_string += " union " + sqlMaker_1.getSQL();
          } else {
            query_string += sqlMaker_1.getSQL();
          }
        }
        // The joined text becomes the template of the controller's sqlMaker, and ordering by the
        // alias lowerjr_title sorts the union by lowercased title.
        if (status) {
          sqlMaker.setTemplateSQL(query_string);
          sqlMaker.order("lowerjr_title");
        }
      } else {
        // and make Set
        if (status) {
          // qualify is called for all six columns, and the ones missing from keys are passed as
          // null values.
          sqlMaker.setTemplateSQL("select ent_jr.jr_id, lower(jr_title) as lowerjr_title from %AUTH_ID_META.entrez_journal as ent_jr");
          sqlMaker.qualify("jr_title", keys.get(EntrezJournalSet.KEY_JR_TITLE));
          sqlMaker.qualify("jr_medabbrev", keys.get(EntrezJournalSet.KEY_JR_MEDABBREV));
          sqlMaker.qualify("jr_issn", keys.get(EntrezJournalSet.KEY_JR_ISSN));
          sqlMaker.qualify("jr_essn", keys.get(EntrezJournalSet.KEY_JR_ESSN));
          sqlMaker.qualify("jr_isoabbrev", keys.get(EntrezJournalSet.KEY_JR_ISOABBREV));
          sqlMaker.qualify("jr_nlmid", keys.get(EntrezJournalSet.KEY_JR_NLMID));
          sqlMaker.order("lowerjr_title");
        }
      }
      if (status) {
        // The statement is wrapped as a single-entry iterator. It runs only while sqlMaker reports
        // success, and execSQL receives this set as its target; a maker error sets status false
        // instead.
        BasicSQLIterater sqlIter =
          new BasicSQLIterater(new String[]{sqlMaker.getSQL()});

        if (sqlMaker.getStatus()) {
          controller.execSQL(sqlIter, this);
        } else {
          status = false;
        }
      }

    } catch (Exception e) {
      // Any exception from the controller or the makers goes to catchException, and the method
      // then returns the current status.
      catchException(e);
    }
    return status;
  }

  /**
   * Gets Primary Key.<br>
   *
   * @param rowPtr the point of the row on the temperary table.
   * @return the data object of the primary key.
   */
  public PrimaryKey getPrimaryKeyFromDB(int rowPtr) {
    // getPrimaryFields reads the jr_id column at rowPtr, and the first row's value is stored under
    // "jr_id". If no row comes back, status becomes false and the returned key stays empty.
    PrimaryKey primaryKey = new PrimaryKey();
    Integer keyField = null;

    ResultSet rs = getPrimaryFields("jr_id", rowPtr);

    if (status) {
      try {
        if (rs.next()) {
          // The column object is cast to Integer, whereas processResultSet stores jr_id as a Long
          // from getIDField.
          keyField = (Integer) rs.getObject("jr_id");
          primaryKey.put("jr_id", keyField);
        } else {
          status = false;
        }
      } catch (SQLException e) {
        // On an SQL error status becomes false, and the message goes to err.throwError together
        // with the driver text and the name of the method that ran the query.
        status = false;
        StringBuffer sb = new StringBuffer("SQL exception occuarred.\n");
        sb.append("(").append(e.getMessage()).append(")").append("\n");
        sb.append("SQL: Executed by getPrimaryFields method.");
        err.throwError(sb.toString());
      }
    }
    return primaryKey;

  }

  /**
   * In the case of the table,<br>
   * check if a specified element belongs to this data set.<br>
   *
   * @param el an element which may be included in HashSet .
   * @return the status (true = belongs)
   */
  public final boolean isMyElement(AnonymElm el) {
    // instanceof alone already yields false for null, so only non-null EntrezJournalElm objects
    // count as members.
    return (el != null && el instanceof EntrezJournalElm);
  }

  /**
   * creates an instance of this set's element.<br>
   *
   * @param connector RMIConnector
   * @param key       primary key for this element
   * @return instance of this object
   */
  protected final AnonymElm makeElement(IConnector connector, PrimaryKey key) {
    // Each element is built from the set's own connector and a key holding only jr_id.
    return new EntrezJournalElm(connector, key);
  }

  /**
   * The set adds no fields of its own, so external serialization is left entirely to AnonymSet in
   * both directions.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);   
  }

  /**
   * collects the primary keys into temperary table.<br>
   * do not invoke().
   *
   * @param rs the object of result set
   */
  public void processResultSet(ResultSet rs, int rowPtr) throws SQLException {
    // Warnings are handled before reset clears the set's state. rowCount is held at -1 while rows
    // are being read, so a failure partway leaves it marked as not counted.
    catchSQLWarning(rs.getWarnings());
    this.reset();
    rowCount = -1;

    // Getting primary key information into AnonymElmContainer.
    ResultSetUtility rsu = new ResultSetUtility(rs);
    // Each element is stored with its zero-based position in the result set. For example, three
    // rows get positions 0, 1 and 2.
    int counter = 0;

    while (rsu.next()) {
      Long jr_id = rsu.getIDField("jr_id");
      PrimaryKey keys = new PrimaryKey();
      keys.put("jr_id", jr_id);

      elms.add(new AnonymElmContainer(new EntrezJournalElm(connector, keys), new Integer
              (counter)));
      counter++;
    }
    // rowCount becomes elms.size() once all rows are read, and the ResultSetUtility is closed only
    // after reading ends.
    rowCount = elms.size();
    rsu.close();
  }

}
