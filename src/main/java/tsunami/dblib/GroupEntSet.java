/*
 * Loads the links of one group, chosen by gp_id or by group name, as GroupEntElm elements ordered
 * by t_order. Each search constructor fills the keys and calls execSearch. execSearch refuses to
 * search without either key; otherwise it names the table and passes the set to connector.makeSet.
 * makeTemporaryTable builds the select and gives it, with this set, to the controller's execSQL.
 * processResultSet turns each result row's ac_id and gp_id into a new element numbered by its
 * position. Serialization is left to AnonymSet.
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
 * エントリーとグループの関係(link_ac_gp)を内容とするセットクラス。
 */
public class GroupEntSet extends AnonymSet implements Externalizable
{
  static final long serialVersionUID = 794526411889473870L;

  /** GP_IDの固有名をあらわす文字列の定数値。*/
  public static final String KEY_GP_ID = "gp_id";
  /** GP_NAMEの固有名をあらわす文字列の定数値。*/
  public static final String KEY_GP_NAME = "gp_name";

  /** 内部処理用.  */
  public GroupEntSet()
  {
    // Makes an empty set with no search. GroupsElm uses it for a group that is not stored yet.
    super();
  }

  /** GroupEntRecに含まれる情報をキーを頼りに検索する。*/
  public GroupEntSet(IConnector con, PrimaryKey pkey)
  {
    super(con);
    // pkey must not be null, because execSearch calls containsKey on it.
    this.keys = pkey;
    this.execSearch();
  }

  /** グループIDをキーとして、検索を行う。 */
  public GroupEntSet(IConnector con, Long gpId)
  {
    super(con);
    this.keys = new PrimaryKey();
    // A null id leaves the keys empty, so execSearch marks the set as failed.
    if (gpId != null) {
      this.keys.put("gp_id", gpId);
    }
    this.execSearch();
  }

  /** グループ名をキーとして、検索を行う。*/
  public GroupEntSet(IConnector con, String gpName)
  {
    super(con);
    this.keys = new PrimaryKey();
    if (gpName != null) {
      this.keys.put("gp_name", gpName);
    }
    this.execSearch();
  }

  /**
   * グループIDかグループ名がキーにあれば検索を実行し、なければ状態を異常にする。
   */
  private void execSearch()
  {
    // rowCount -1 marks a search that was not run, as distinct from a search that found 0 rows.
    if (!this.keys.containsKey("gp_id") && !this.keys.containsKey("gp_name")) {
      this.status   = false;
      this.rowCount = -1;

    } else {
      // The table name must be set before makeSet, which works on this set.
      this.tableName  = makeTableName("group_ent");
      this.rowCount   = this.connector.makeSet(this);
      this.makeElementContainer();
    }
  }

  /**
   * このセットクラスの実体生成では、必要なテンポラリーテーブルを作成する。
   * 本セットクラスは実体生成時に#tableNameをセットする。
   *
   * @return テンポラリーテーブルの作成が成功したかどうか
   */
  public boolean makeTemporaryTable()
  {
    try {
      IJdbcController ctrl = SybDBRMIManager.getController(this.connector.getName());
      ISQLMaker maker = ctrl.getSQLMaker();

      if (this.status) {
        StringBuffer tSQL = new StringBuffer("select linkg.ac_id, linkg.gp_id").append('\n');
        tSQL.append(" from %AUTH_ID_META.link_ac_gp as linkg, ");
        tSQL.append(" %AUTH_ID_META.groups as grou").append('\n');
        // Joins link_ac_gp to groups so that a group name can be matched against the groups table.
        tSQL.append(" where grou.gp_id = linkg.gp_id");
        maker.setTemplateSQL(tSQL.toString());
        // When both keys are present, gp_id is used and gp_name is ignored.
        if (this.keys.containsKey("gp_id")) {
          maker.qualify("linkg.gp_id", this.keys.get("gp_id"));
        } else if (this.keys.containsKey("gp_name")) {
          maker.qualify("gp_name", this.keys.get("gp_name"));
        } else {
          this.status = false;
        }
        // Ordering by t_order makes element positions follow the stored order, which
        // GroupsElm.exuviate compares with count + 1.
        maker.order("linkg.t_order");
      }

      if (this.status) {
        String[] subject = {maker.getSQL()};
        BasicSQLIterater iterater = new BasicSQLIterater(subject);

        // The maker's status is checked after getSQL, so an error from qualify or order stops
        // execution here.
        if (maker.getStatus()) {
          ctrl.execSQL(iterater, this);
        } else {
          this.status = false;
        }

      }

    } catch (Exception exp) {
      this.catchException(exp);
    }

    return this.status;
  }

  /**
   * テンポラリー表に対するセレクトの結果、実行の結果形成された表を読み込み、
   * そのアイテムをPrimaryKeyオブジェクトへと含める。
   *
   * @return 作成されたキーフィールドレコード
   */
  public PrimaryKey getPrimaryKeyFromDB(int nou)
  {
    PrimaryKey pkey = new PrimaryKey();
    Object object = null;

    // Reads ac_id and gp_id as int and stores them as Integer keys. GroupEntElm reads these keys
    // through Number.
    ResultSet rset = this.getPrimaryFields("ac_id, gp_id", nou);

    if (this.status) {
      try {
        if (rset.next()) {
          int acId = rset.getInt("ac_id");
          int gpId = rset.getInt("gp_id");
          pkey.put("ac_id", new Integer(acId));
          pkey.put("gp_id", new Integer(gpId));
        } else {
          this.status = false;
        }

      } catch (SQLException exp) {
        // A failed read sets status to false and reports the SQL message through err.
        this.status = false;
        StringBuffer errmsg = new StringBuffer("SQL exception occuarred.\n");
        errmsg.append("(").append(exp.getMessage()).append(")\n");
        errmsg.append("SQL: Executed by getPrimaryFields method.");
        this.err.throwError(errmsg.toString());
      }
    }

    return pkey;
  }

  /**
   * エレメントが同一セットクラスに属するものかを判定する。
   *
   * @param elm 所属を確認するエレメント
   * @return 同一セットクラスに属するかを判定する。
   */
  public boolean isMyElement(AnonymElm elm)
  {
    // Only GroupEntElm instances count as members.
    return elm != null && elm instanceof GroupEntElm;
  }

  /**
   * エレメント実体を生成し、その参照を返す。
   *
   * @param connector コネクター
   * @param pkey キーレコード
   * @return 生成されたエレメント
   */
  protected AnonymElm makeElement(IConnector connector, PrimaryKey pkey)
  {
    return new GroupEntElm(connector, pkey);
  }

  //========================================================================
  //  implementation of Externalizable interface
  //========================================================================
  /**
   * 本セットオブジェクトの内容について、メンバとなるすべてのテーブルをダンプする。
   */
  public void writeExternal(ObjectOutput outObject)
  throws IOException
  {
    super.writeExternal(outObject);
  }

  /**
   * 本セットオブジェクトの内容について、メンバとなるすべてのテーブルを復旧させる。
   */
  public void readExternal(ObjectInput inObject)
  throws IOException, ClassNotFoundException
  {
    super.readExternal(inObject);
  }

  /**
   * 抽出結果の各行からエレメントを作成し、このセットに加える。
   */
  public void processResultSet(ResultSet rset, int row)
  throws SQLException
  {
    // Warnings attached to the result are reported before any row is read.
    this.catchSQLWarning(rset.getWarnings());
    this.reset();
    // rowCount stays -1 while loading and is then set to the element count. For example, three
    // rows give 3.
    this.rowCount = -1;

    final ResultSetUtility rs = new ResultSetUtility(rset);
    int noe = 0; //numberOfElement
    while (rs.next()) {
      Long acId = rs.getIDField("ac_id");
      Long gpId = rs.getIDField("gp_id");

      PrimaryKey pkey = new PrimaryKey();
      pkey.put("ac_id", acId);
      pkey.put("gp_id", gpId);
      // Each element carries its zero-based position in the result, which follows t_order.
      this.elms.add(new AnonymElmContainer(new GroupEntElm(this.connector, pkey), new Integer(noe)));

      ++noe;
    }

    this.rowCount = this.elms.size();

    rs.close();
  }
}
