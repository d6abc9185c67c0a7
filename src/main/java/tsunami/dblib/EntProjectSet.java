/*
 * Builds the ordered list of link_pr_ac entries for one ac_id. Each keyed constructor stores the
 * key set and calls execSearch, which asks the connector to build the set only when ac_id is
 * present. Otherwise it marks the set as failed with a row count of -1. makeTemporaryTable issues
 * a select filtered by ac_id and ordered by t_order, and hands it to the controller with this set
 * as the receiver. processResultSet turns each row into an EntProjectElm keyed by ac_id and pr_id,
 * paired with its zero-based position. Serialization is delegated to AnonymSet.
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
 * プロジェクト連結集合クラスです。<br>
 * このクラスは、テーブルlink_pr_acの集合クラスです。
 */
public class EntProjectSet
   extends AnonymSet
   implements Externalizable {
   // custom serialVersionUID
   private static final long serialVersionUID = -5213006083018747085L;

   /** ac_id(認証番号) */
   public static final String KEY_AC_ID = "ac_id";

   /**
    * コンストラクタです。
    * <P>
    * このコンストラクタは、Externalizableの実装上必要なコンストラクタです。
    */
   public EntProjectSet() {
      // This constructor runs no query. It is meant for rebuilding the set through readExternal.
      super();
   }

   /**
    * コンストラクタです。
    * <P>
    * 指定された主キー集合を条件として仮想集合を構成します。
    * 仮想集合に該当するインナ・レコードを確保しません。
    * @param connector コネクタ
    * @param keys 指定する主キー集合
    */
   public EntProjectSet(final IConnector connector, final PrimaryKey keys) {
      super(connector);
      // The key set is used as given, and execSearch requires it to hold ac_id.
      this.keys = keys;
      execSearch();
   }

   /**
    * コンストラクタです。
    * @param connector コネクタ
    * @param acId 指定するac_id
    */
   public EntProjectSet(final IConnector connector, final Long acId) {
      super(connector);
      keys = new PrimaryKey();
      // A null acId leaves the key set empty, so execSearch marks the set as failed.
      if (acId != null) {
         keys.put(KEY_AC_ID, acId);
      }
      execSearch();
   }

   /**
    * Select文を発行してレコード集合を生成します。
    */
   private void execSearch() {
      if (keys.containsKey(KEY_AC_ID)) {
         tableName = makeTableName("link_pr_ac");
         // rowCount takes the connector's result, and makeElementContainer then builds the element
         // containers.
         rowCount = connector.makeSet(this);
         makeElementContainer();
      } else {
         // 主キーがセットされていないとき
         status = false;
         // A row count of -1 marks a search that never ran. An empty result instead gets
         // elms.size(), which is 0.
         rowCount = -1;
         return;
      }
   }

   /**
    * Databaseを対象に、実質的なSELECTを発行して、テーブルを構成します。
    * 構成されたテーブルの内容は、構成したクラスの主キーリスト・フィールドに格納されます。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean makeTemporaryTable() {
      try {
         IJdbcController jc =
            SybDBRMIManager.getController(connector.getName());
         ISQLMaker sm = jc.getSQLMaker();

         // select文を発行する。
         if (status) {
            // qualify restricts the select to the stored ac_id, and the ordering on linkp.t_order
            // makes element positions follow the link order.
            String temp = 
              "select linkp.ac_id, linkp.pr_id"
              + " from %AUTH_ID_META.link_pr_ac as linkp";
            sm.setTemplateSQL(temp);
            sm.qualify(KEY_AC_ID, keys.get(KEY_AC_ID));
            sm.order("linkp.t_order");
         }

         if (status) {
            BasicSQLIterater sit =
               new BasicSQLIterater(new String[]{ sm.getSQL() });
            // A statement the maker has flagged as invalid is never executed.
            if (sm.getStatus()) {
               jc.execSQL(sit, this);
            } else {
               status = false;
            }
         }

      } catch (Exception ex) {
         catchException(ex);
      }

      return status;
   }

   /**
    * この集合メソッドが返す構成要素となるキーを確定します。
    * @param resultSetCount リザルトセットのカウント
    * @return キー
    */
   public PrimaryKey getPrimaryKeyFromDB(int resultSetCount) {
      PrimaryKey key = new PrimaryKey();
      long ac_id = 0L;
      long pr_id = 0L;
      ResultSet rslt =
         getPrimaryFields(KEY_AC_ID + ", " + "pr_id", resultSetCount);
      if (status) {
         try {
            if (rslt.next()) {
               // Ids are read as int and boxed as Long, as processResultSet stores them;
               // values above Integer.MAX_VALUE would be truncated.
               ac_id = rslt.getInt(KEY_AC_ID);
               pr_id = rslt.getInt("pr_id");
               key.put(KEY_AC_ID, new Long(ac_id));
               key.put("pr_id", new Long(pr_id));
            } else {
               // When there is no row for this result-set count, the set is marked as failed and
               // the returned key is empty.
               status = false;
            }
         } catch (SQLException ex) {
            status = false;
            StringBuffer sb = new StringBuffer();
            sb.append("SQL exception occuarred.\n");
            sb.append("(").append(ex.getMessage()).append(")\n");
            sb.append("SQL: Executed by getPrimaryFields method.");
            // status is already false here. The driver's message is passed on through err.
            err.throwError(sb.toString());
         }
      }
      return key;
   }

   /***** 構成要素ハンドリング *****/

   /**
    * 自身のエレメントを判定します。
    * @param elm 判定するエレメント
    * @return EntProjectElmの場合true、違う場合はfalse
    */
   public final boolean isMyElement(AnonymElm elm) {
      // null never counts as one of this set's elements.
      return elm != null ? (elm instanceof EntProjectElm) : false;
   }

   /**
    * 指定された主キー集合から構成要素を生成します。
    * @param connector データ・ベースに接続されたコネクタ
    * @param keys そのキーを指定する主キー集合
    * @return 構成されたエレメント
    */
   protected final AnonymElm makeElement(IConnector connector,
                                       PrimaryKey keys) {
      EntProjectElm elm =
         new EntProjectElm(connector, keys);
      return elm;
   }

   /***** Externalizableインターフェースの動作 *****/

   public void writeExternal(ObjectOutput output)
      throws IOException {
      super.writeExternal(output);
   }

   public void readExternal(ObjectInput input)
      throws IOException, ClassNotFoundException {
      super.readExternal(input);
   }

   /**
    * ResultSetクラスをパースして結果集合を構成します。
    * @param rslt より詳細な情報を得るために利用されます。
    * @param rsc リザルトセットのカウント
    * @exception SQLException リレーショナルデータベースに対するエラー
    */
   public void processResultSet(ResultSet rslt, int rsc)
      throws SQLException {
      // JDBC warnings.
      catchSQLWarning(rslt.getWarnings());

      // Clear.
      reset();
      // rowCount keeps -1 only if reading stops with an exception before the count below is taken.
      rowCount = -1;

      ResultSetUtility rsu = new ResultSetUtility(rslt);
      Long ac_id;
      Long pr_id;
      PrimaryKey keys;
      AnonymElmContainer container = null;
      int nece = 0;

      // 対応する関連表からプライマリのインデックスを構成します。
      while (rsu.next()) {
         // EntProjectテーブルの主キー
         ac_id = rsu.getIDField(KEY_AC_ID);
         pr_id = rsu.getIDField("pr_id");

         // 構成要素を確保します。
         keys = new PrimaryKey();
         keys.put(KEY_AC_ID, ac_id);
         keys.put("pr_id", pr_id);
         EntProjectElm elm =
            new EntProjectElm(connector, keys);
         // Example: three rows get positions 0, 1 and 2, in the t_order order produced by the
         // select.
         container = new AnonymElmContainer(elm, new Integer(nece));
         elms.add(container);
         nece++;
      }

      // VARIABLE IN THIS ABSTRACTCLASS.
      rowCount = elms.size();
      // The utility is closed only after every row has been turned into an element.
      rsu.close();
   }
}
