/*
 * Builds the ordered list of link_rf_ac entries for one ac_id. Each keyed constructor stores the
 * key set and calls execSearch, which asks the connector to build the set only when ac_id is
 * present. Otherwise it marks the set as failed with a row count of -1. makeTemporaryTable selects
 * links joined to reference, filtered by ac_id and ordered by t_order. processResultSet turns each
 * row into an EntReferElm keyed by ac_id and rf_id, paired with its zero-based position.
 * Serialization is delegated to AnonymSet.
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
 * リファレンス連結集合クラスです。<br>
 * このクラスは、テーブルlink_rf_acの集合クラスです。
 */
public class EntReferSet
   extends AnonymSet
   implements Externalizable {
   /**
    * シリアル・バージョン識別ID
    */
   static final long serialVersionUID = -3199073934514476709L;

   /** ac_id(認証番号) */
   public static final String KEY_AC_ID = "ac_id";

   /**
    * コンストラクタです。
    * <P>
    * このコンストラクタは、Externalizableの実装上必要なコンストラクタです。
    */
   public EntReferSet() {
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
   public EntReferSet(final IConnector connector, final PrimaryKey keys) {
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
   public EntReferSet(final IConnector connector, final Long acId) {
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
         tableName = makeTableName("ent_refer");
         rowCount = connector.makeSet(this);
         // The containers are built after the connector has reported the row count.
         makeElementContainer();
      } else {
         // 主キーがセットされていないとき
         status = false;
         // A row count of -1 marks a search that never ran, which is different from an empty
         // result of 0.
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
            StringBuffer temp = new StringBuffer();
            temp.append("select linkr.ac_id, linkr.rf_id\n");
            temp.append(" from ");
            temp.append("%AUTH_ID_META.link_rf_ac as linkr, ");
            temp.append(" %AUTH_ID_META.reference as refe\n");
            // The join keeps only links whose rf_id also appears in reference.
            temp.append(" where refe.rf_id = linkr.rf_id");

            sm.setTemplateSQL(temp.toString());
            sm.qualify(KEY_AC_ID, keys.get(KEY_AC_ID));
            // Ordering on linkr.t_order makes the element positions follow the link order.
            sm.order("linkr.t_order");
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
   public PrimaryKey getPrimaryKeyFromDB(final int resultSetCount) {
      PrimaryKey key = new PrimaryKey();
      long ac_id = 0L;
      long rf_id = 0L;
      ResultSet rslt =
         getPrimaryFields(KEY_AC_ID + ", " + "rf_id", resultSetCount);
      if (status) {
         try {
            if (rslt.next()) {
               ac_id = rslt.getInt(KEY_AC_ID);
               rf_id = rslt.getInt("rf_id");
               // These keys are boxed as Integer, after the values are read with getInt.
               key.put(KEY_AC_ID, new Integer((int )ac_id));
               key.put("rf_id", new Integer((int )rf_id));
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
    * @return EntReferElmの場合true、違う場合はfalse
    */
   public final boolean isMyElement(final AnonymElm elm) {
      // null never counts as one of this set's elements.
      return elm != null ? (elm instanceof EntReferElm) : false;
   }

   /**
    * 指定された主キー集合から構成要素を生成します。
    * @param connector データ・ベースに接続されたコネクタ
    * @param keys そのキーを指定する主キー集合
    * @return 構成されたエレメント
    */
   protected final AnonymElm makeElement(final IConnector connector,
                                       final PrimaryKey keys) {
      EntReferElm elm =
         new EntReferElm(connector, keys);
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
      // rowCount keeps -1 only if reading stops with an exception before the final count.
      rowCount = -1;

      ResultSetUtility rsu = new ResultSetUtility(rslt);
      Long ac_id;
      Long rf_id;
      PrimaryKey keys;
      AnonymElmContainer container = null;
      int nece = 0;

      // 対応する関連表からプライマリのインデックスを構成します。
      while (rsu.next()) {
         // EntReferテーブルの主キー
         ac_id = rsu.getIDField(KEY_AC_ID);
         rf_id = rsu.getIDField("rf_id");

         // 構成要素を確保します。
         keys = new PrimaryKey();
         keys.put(KEY_AC_ID, ac_id);
         keys.put("rf_id", rf_id);
         EntReferElm elm =
              new EntReferElm(connector, keys);
         // Example: three rows get positions 0, 1 and 2, in the t_order order produced by the
         // select.
         container = new AnonymElmContainer(elm, new Integer(nece));
         elms.add(container);
         nece++;
      }

      // VARIABLE IN THIS ABSTRACTCLASS.
      rowCount = elms.size();
      // The utility is closed only after every row has become an element.
      rsu.close();
   }
}
