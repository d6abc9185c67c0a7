/*
 * Builds and holds an ordered set of publication elements from the DDBJ dictionary publication
 * table, matched by abbreviation, name, ISSN, type, ESSN or journal id. Each constructor puts the
 * given non-null criteria and a search mode into the key map, then calls execSearch. When no
 * criterion is present, execSearch stops with status false and rowCount -1; otherwise it names a
 * table and hands the set to the connector. makeTemporaryTable turns the criteria into one select,
 * either ANDed or a union for OR, ordered by lower-cased name. processResultSet then wraps each
 * returned pb_id in a DictPublicationElm with its row index.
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
  DDBJ 辞書 publication table にアクセスする Set のクラス.
*/
public class DictPublicationSet
  extends AnonymSet
  implements Externalizable
{
  static final long serialVersionUID = 1353053349883891724L;

  /**
   * Keys under which the search criteria are stored in the key map; the same strings are given to
   * qualify as the names to filter on when the SQL is built.
   */
  public static final String KEY_PB_ABBREV = "pb_abbrev";
  public static final String KEY_PB_NAME = "pb_name";
  public static final String KEY_PB_ISSN = "pb_issn";
  public static final String KEY_PB_TYPE = "pb_type";
  public static final String KEY_PB_ESSN = "pb_essn";
  public static final String KEY_PB_JRID = "pb_jrid";
  /**
   * The entry under KEY_SEARCH_CONDITION holds the mode. makeTemporaryTable compares its text with
   * KEY_SEARCH_OR and treats any other value as AND.
   */
  public static final String KEY_SEARCH_CONDITION = "search_condition";
  public static final String KEY_SEARCH_OR = "or";
  public static final String KEY_SEARCH_AND = "and";

  /**
   *  for Externalizable
   */
  public DictPublicationSet() {
  }

  /**
   *  PrimaryKey をそのまま条件とするセットをつくる
   */
  public DictPublicationSet(IConnector connector, PrimaryKey keys) {
    // The given key map is used as is, so it should hold at least one criterion and a
    // search_condition entry for makeTemporaryTable's mode check to read.
    super(connector);
    this.keys = keys;

    execSearch();
  }

  /**
   *  引数をANDで結んだ条件に一致する publication の PrimaryKey セットを作成する
   */
  public DictPublicationSet(IConnector connector,
                            String pb_abbrev, String pb_name, String pb_issn,
                            Short pb_type, String pb_essn, Long pb_jrid)
  {
    super(connector);
    // Only non-null arguments become criteria; for example pb_name "nature" and pb_type 1 with the
    // rest null give a map of pb_name, pb_type and search_condition "and".
    keys = new PrimaryKey();

    if (pb_abbrev != null) {
      keys.put(KEY_PB_ABBREV, pb_abbrev);
    }

    if (pb_name != null) {
      keys.put(KEY_PB_NAME, pb_name);
    }

    if (pb_issn != null) {
      keys.put(KEY_PB_ISSN, pb_issn);
    }

    if (pb_type != null) {
      keys.put(KEY_PB_TYPE, pb_type);
    }

    if (pb_essn != null) {
      keys.put(KEY_PB_ESSN, pb_essn);
    }

    if (pb_jrid != null) {
      keys.put(KEY_PB_JRID, pb_jrid);
    }

    // This constructor always searches in AND mode.
    keys.put(KEY_SEARCH_CONDITION, KEY_SEARCH_AND);

    execSearch();
  }

  /**
   *  条件を指定する PublicationSet を生成する．
   *  search_condition は KEY_SEARCH_OR か KEY_SEARCH_AND
   */
  public DictPublicationSet(IConnector connector,
    String pb_abbrev, String pb_name, String pb_issn, Short pb_type,
    String pb_essn, Long pb_jrid, String search_condition)
  {
    super(connector);
    keys = new PrimaryKey();

    if (pb_abbrev != null) {
      keys.put(KEY_PB_ABBREV, pb_abbrev);
    }

    if (pb_name != null) {
      keys.put(KEY_PB_NAME, pb_name);
    }

    if (pb_issn != null) {
      keys.put(KEY_PB_ISSN, pb_issn);
    }

    if (pb_type != null) {
      keys.put(KEY_PB_TYPE, pb_type);
    }

    if (pb_essn != null) {
      keys.put(KEY_PB_ESSN, pb_essn);
    }

    if (pb_jrid != null) {
      keys.put(KEY_PB_JRID, pb_jrid);
    }

    // A null mode is not stored, so the key map then has no search_condition entry.
    if (search_condition != null) {
      keys.put(KEY_SEARCH_CONDITION, search_condition);
    }

    execSearch();
  }

  /**
   * 条件に一致する publication の PrimaryKey セットを作成する
   */
  private void execSearch() {
    // 検索条件が指定されていなければ，status を false にする
    if ((!keys.containsKey(KEY_PB_ABBREV)) &&
        (!keys.containsKey(KEY_PB_NAME)) &&
        (!keys.containsKey(KEY_PB_ISSN)) &&
        (!keys.containsKey(KEY_PB_TYPE)) &&
        (!keys.containsKey(KEY_PB_ESSN)) &&
        (!keys.containsKey(KEY_PB_JRID)))
      {
        // rowCount -1 marks the set as never searched, alongside the false status.
        status = false;
        rowCount = -1;

      } else {
        // A table name is made from the prefix dictPub, the row count comes from the connector's
        // makeSet, and only after that is the element container built.
        tableName = this.makeTableName("dictPub");
        rowCount = connector.makeSet(this);
        makeElementContainer();
      }
  }

  /**
   * 一時テーブルを作成します。
   * 親クラスのメソッドをオーバーライドしていますが親クラスのメソッドを使用する形にはなっていません。
   * @return boolean status
   */
  public boolean makeTemporaryTable() {
    try {
      // The controller is looked up by the connector's name and supplies the SQLMaker that builds
      // the final statement.
      IJdbcController controller =
        SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();

      // OR 検索では条件ごとの select を union で結ぶ
      if (keys.get(KEY_SEARCH_CONDITION).toString().equals(KEY_SEARCH_OR)) {
        // sql starts empty, so the first present criterion is added bare and every later one is
        // prefixed with union. For example, pb_name and pb_issn present give a pb_name select,
        // then union, then a pb_issn select.
        String sql = "";
        if (keys.get(KEY_PB_ABBREV) != null) {
          // Each criterion gets its own SQLMaker, so each select carries only its own filter.
          SQLMaker dictPubSQL = new SQLMaker();
          dictPubSQL.setTemplateSQL(
            "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          dictPubSQL.qualify(KEY_PB_ABBREV, keys.get(KEY_PB_ABBREV));
          sql = sql + dictPubSQL.getSQL() ;

        }

        if (keys.get(KEY_PB_NAME) != null) {
          SQLMaker dictPubSQL = new SQLMaker();
          dictPubSQL.setTemplateSQL(
          "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          dictPubSQL.qualify(KEY_PB_NAME, keys.get(KEY_PB_NAME));
          if (sql.length() != 0) {
            sql = sql + " union " + dictPubSQL.getSQL();
          } else {
            sql = sql + dictPubSQL.getSQL();
          }
        }

        if (keys.get(KEY_PB_ISSN) != null) {
          SQLMaker dictPubSQL = new SQLMaker();
          dictPubSQL.setTemplateSQL(
            "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          dictPubSQL.qualify(KEY_PB_ISSN, keys.get(KEY_PB_ISSN));
          if (sql.length() != 0) {
            sql = sql + " union " + dictPubSQL.getSQL();
          } else {
            sql = sql + dictPubSQL.getSQL();
          }
        }

        if (keys.get(KEY_PB_TYPE) != null) {
          SQLMaker dictPubSQL = new SQLMaker();
          dictPubSQL.setTemplateSQL(
            "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          dictPubSQL.qualify(KEY_PB_TYPE, keys.get(KEY_PB_TYPE));
          if (sql.length() != 0) {
            sql = sql + " union " + dictPubSQL.getSQL();
          } else {
            sql = sql + dictPubSQL.getSQL();
          }
        }

        if (keys.get(KEY_PB_ESSN) != null) {
          SQLMaker dictPubSQL = new SQLMaker();
          dictPubSQL.setTemplateSQL(
            "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          dictPubSQL.qualify(KEY_PB_ESSN, keys.get(KEY_PB_ESSN));
          if (sql.length() != 0) {
            sql = sql + " union " + dictPubSQL.getSQL();
          } else {
            sql = sql + dictPubSQL.getSQL();
          }
        }

        if (keys.get(KEY_PB_JRID) != null) {
          SQLMaker dictPubSQL = new SQLMaker();
          dictPubSQL.setTemplateSQL(
            "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          dictPubSQL.qualify(KEY_PB_JRID, keys.get(KEY_PB_JRID));
          if (sql.length() != 0) {
            sql = sql + " union " + dictPubSQL.getSQL();
          } else {
            sql = sql + dictPubSQL.getSQL();
          }
        }

        // The combined union text becomes the template, so the order by lowerpb_name, the
        // lower-cased name every select returns, applies to the whole result.
        if (status) {
          sqlMaker.setTemplateSQL(sql);
          sqlMaker.order("lowerpb_name");

        }
      } else {
        // In AND mode one select is qualified by all six keys, with null passed for those not set.
        if (status) {
          sqlMaker.setTemplateSQL(
            "select dict_p.pb_id, lower(pb_name) as lowerpb_name from %AUTH_ID_META.dict_publication as dict_p");
          sqlMaker.qualify(KEY_PB_ABBREV, keys.get(KEY_PB_ABBREV));
          sqlMaker.qualify(KEY_PB_NAME, keys.get(KEY_PB_NAME));
          sqlMaker.qualify(KEY_PB_ISSN, keys.get(KEY_PB_ISSN));
          sqlMaker.qualify(KEY_PB_TYPE, keys.get(KEY_PB_TYPE));
          sqlMaker.qualify(KEY_PB_ESSN, keys.get(KEY_PB_ESSN));
          sqlMaker.qualify(KEY_PB_JRID, keys.get(KEY_PB_JRID));
          sqlMaker.order("lowerpb_name");
        }
      }

      // The statement runs only when the SQLMaker reports success; otherwise status turns false
      // and nothing is executed. This set is passed to execSQL as the receiver of the results.
      if (status) {
        BasicSQLIterater iterater =
          new BasicSQLIterater(new String[] {sqlMaker.getSQL()});
        if (sqlMaker.getStatus()) {
          controller.execSQL(iterater, this);
        } else {
          status = false;
        }
      }
    } catch (Exception e) {
      // Any exception is handed to catchException, and the current status is returned.
      catchException(e);
    }

    return status;
  }

  /**
   *  結果セットから PrimaryKey に必要な値を取り出し, PrimaryKey を作成して返す
   */
  public PrimaryKey getPrimaryKeyFromDB(int row) {
    // The local keys hides the field; the returned key holds only pb_id.
    final String key = "pb_id";
    PrimaryKey keys = new PrimaryKey();
    ResultSet rs = null;
    Object obj = null;

    rs = this.getPrimaryFields(key, row);

    // Only the first row of the result for the given row is read. With no row, status becomes
    // false and an empty key is returned.
    if (status) {
      try {
        if (rs.next()) {
          keys.put(key, (Integer) rs.getObject(key));
        } else {
          status = false;
        }
      } catch (SQLException e) {
        // An SQL failure sets status false and reports the message through err.throwError; the
        // possibly empty key is still returned.
        status = false;
        StringBuffer buf = new StringBuffer();
        buf.append("SQL exception occuarred.\n");
        buf.append("(").append(e.getMessage()).append(")\n");
        buf.append("SQL: Executed by getPrimaryFields method.");
        err.throwError(buf.toString());
      }
    }

    return keys;
  }

  /**
   *  このライブラリが作成するエレメントかどうか判定する
   */
  public final boolean isMyElement(final AnonymElm elm) {
    // True only for non-null DictPublicationElm instances, subclasses included.
    return ((elm != null) && (elm instanceof DictPublicationElm)) ? true
                                                                  : false;
  }

  /**
   *  このライブラリ専用のエレメントを作る
   *  サブクラスと一緒に改変・使用すること
   *
   * @param con このセットが所有するコネクタ
   * @param keys 検索の基準となる PrimaryKey
   */
  protected final AnonymElm makeElement(IConnector con, PrimaryKey keys) {
    // Elements built here use the given connector and are keyed by the given PrimaryKey.
    return (AnonymElm) new DictPublicationElm(con, keys);
  }

  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // No state beyond the parent's is written or read, so both methods just delegate.
    super.writeExternal(out);
  }

  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
  }

  /**
   *  result set を処理するメソッド
   */
  public void processResultSet(ResultSet data, int fetchsize)
    throws SQLException
  {
    // Warnings are passed on first, then reset clears the previous contents before new elements
    // are added.
    this.catchSQLWarning(data.getWarnings());
    this.reset();

    // rowCount is -1 while the set is being filled and becomes elms.size() at the end; three rows
    // give indices 0, 1, 2 and rowCount 3.
    this.rowCount = -1;
    ResultSetUtility rsu = new ResultSetUtility(data);
    String key = "pb_id";
    Long pb_id;
    PrimaryKey pk;
    int index = 0;

    while (rsu.next()) {
      // Each pb_id becomes a one-entry PrimaryKey, wrapped in a DictPublicationElm and stored with
      // its zero-based position in result order.
      pb_id = rsu.getIDField(key);
      pk = new PrimaryKey();
      pk.put(key, pb_id);
      super.elms.add(new AnonymElmContainer(new DictPublicationElm(connector,
                                                                   pk),
                                            new Integer(index++)));
    }

    this.rowCount = elms.size();
    // 生成完了
    rsu.close();
  }

}
