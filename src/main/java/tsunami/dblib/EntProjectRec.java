/*
 * Reads, inserts and deletes one row of link_pr_ac, identified by ac_id and pr_id, and builds each
 * statement from a template file through the SQL maker of the controller registered under the
 * connector's name. Each database method reads both keys from the field hash, qualifies or equips
 * them into the template and runs the SQL. The outcome is kept in the inherited status flag, which
 * each method also returns. A lookup fills only t_order, through processResultSet. Enrolling runs
 * a lookup afterwards, so t_order is read back from the stored row.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * プロジェクト連結レコード・クラスです。<br>
 * このクラスは、テーブルlink_pr_acのレコード・クラスです。
 */
public class EntProjectRec
   extends AnonymRec
   implements Serializable {
   // custom serialVersionUID
   private static final long serialVersionUID = -6154472153631577762L;

   /** Tランザクション連結順序。 */
   public static final String KEY_TORDER = "t_order";

   /** ac_id(認証番号) */
   private Number acId = null;
   /** pr_id(プロジェクト識別番号) */
   private Number prId = null;

   // Template file name and format specifier
   private static final String DEL_TEMPLATE = "link_pr_ac.del";
   private static final String INS_TEMPLATE = "link_pr_ac.ins";
   private static final String QRY_TEMPLATE = "link_pr_ac.qry";

   /**
    * コンストラクタです。
    * @param connector コネクタ
    */
   public EntProjectRec(IConnector connector) {
      super(connector);
   }

   /**
    * このレコードのフィールド数を返します。
    * @return フィールド数
    */
   public int numberOfField() {
      // Three fields: the two keys written back by invokeFromDB and the t_order value that
      // processResultSet fills.
      return 3;
   }

   /*** サブ・レコードのハンドリング ***/

   /**
    * databaseから、このレコードを検索します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean invokeFromDB() {
      try {
         // The SQL maker comes from the controller looked up by this connector's name.
         ISQLMaker sm =
            SybDBRMIManager.getController(connector.getName()).getSQLMaker();

         // データ・ベースから検索します。
         {
            // These are cleared so that, if the template cannot be loaded, null is written back to
            // the fields at the end instead of keys left from an earlier call.
            acId = null;
            prId = null;
            boolean keysOk = true;

            // This loop runs once. Each break skips the remaining steps and leads straight to SQL
            // generation.
            while (true) {
               if (!setSQLTemplate(qry, QRY_TEMPLATE, sm)) {
                  break;
               }

               // 条件パラメータを詰めます。
               acId = (Number )fields.get("ac_id");
               if (acId != null && acId.longValue() > 0L) {
                  sm.qualify("ac_id", acId);
               } else {
                  // A missing or non-positive ac_id does not stop the pr_id check, but keysOk
                  // stays false, so the final status is false whatever the SQL maker reports.
                  status = false;
                  keysOk = false;
               }
               prId = (Number )fields.get("pr_id");
               if (prId != null && prId.longValue() > 0L) {
                  sm.qualify("pr_id", prId);
               } else {
                  status = false;
                  keysOk = false;
                  // Example: ac_id 5 with pr_id 0 qualifies ac_id, then fails here, and status
                  // ends false.
                  break;
               }

               break;
            }

            String sqlQry = sm.getSQL();
            // A failed key check stays false; otherwise the SQL maker's own status decides.
            status = keysOk && sm.getStatus();
            // Runs only when both keys qualified; processResultSet then fills t_order from the
            // first row or sets status false.
            searchBySQL(sqlQry);

            // 確保した主キーをフィールドに移送します。
            setValue("ac_id", acId);
            // processResultSet starts with reset(), so both keys are put back into the fields
            // after the search.
            setValue("pr_id", prId);
         }
      } catch (Exception ex) {
         // Any exception goes to catchException, and the method returns status in whatever state
         // that leaves it.
         catchException(ex);
      }

      return status;
   }

   /**
    * ファイルから、このレコードを検索します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean invokeFromFile() {
      // not supported

      return status;
   }

   /**
    * DataBaseにこのレコードを登録します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean enrollToDB() {
      try {
         ISQLMaker sm =
            SybDBRMIManager.getController(connector.getName()).getSQLMaker();

         // データ・ベースに登録します。
         {
            int sno = 0;
            Object dummy = null;
            // These are cleared for the same reason as in invokeFromDB: a template failure must
            // not leave stale keys behind.
            acId = null;
            prId = null;
            dummy = null;

            while (true) {
               if (!setSQLTemplate(ins, INS_TEMPLATE, sm)) {
                  break;
               }

               // 設定項目を登録します。
               acId = (Number )fields.get("ac_id");
               if (acId != null && acId.longValue() > 0L) {
                  sm.equip("ac_id", acId);
                  status = sm.getStatus();
               } else {
                  status = false;
                  // Without a positive ac_id nothing is equipped and the insert fails.
                  break;
               }
               prId = (Number )fields.get("pr_id");
               // pr_id is accepted when it is non-zero, but only if equipping ac_id left status
               // true.
               if (status && prId != null && prId.longValue() != 0L) {
                  sm.equip("pr_id", prId);
                  status = sm.getStatus();
               } else {
                  status = false;
                  break;
               }

               // Tランザクションの連結の順序(t_order)を登録します。
               if (status) {
                  // t_order is passed exactly as it is stored in the fields, and the maker's
                  // status then decides whether it was accepted.
                  sm.equip(KEY_TORDER, fields.get(KEY_TORDER));
                  status = sm.getStatus();
               }

               break;
            }

            String sqlIns = sm.getSQL();
            // Executed only when every key check and equip succeeded.
            updateBySQL(sqlIns);

            // データベースから再検索を実行します。
            if (status) {
               // The lookup reloads t_order from the inserted row and overwrites status with its
               // own result. An insert can therefore return false if the row is not found again.
               invokeFromDB();
            }
         }
      } catch (Exception ex) {
         catchException(ex);
      }

      return status;
   }

   /**
    * ファイルにこのレコードを登録します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean enrollToFile() {
      // not supported

      return status;
   }

   /**
    * データ・ベースにこのレコードを更新します。
    * 更新は未サポートのため、常に失敗します。
    * @return 常にfalse
    */
   public boolean updateDB() {
      // not supported

      status = false;
      return status;
   }

   /**
    * DataBaseからこのレコードを削除します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean deleteFromDB() {
      try {
         ISQLMaker sm =
            SybDBRMIManager.getController(connector.getName()).getSQLMaker();

         // データ・ベースから削除します。
         {
            acId = null;
            prId = null;

            while (true) {
               if (!setSQLTemplate(del, DEL_TEMPLATE, sm)) {
                  break;
               }

               // 条件パラメータを詰めます。
               acId = (Number )fields.get("ac_id");
               if (acId != null && acId.longValue() > 0L) {
                  sm.qualify("ac_id", acId);
                  status = sm.getStatus();
               } else {
                  status = false;
                  break;
               }
               prId = (Number )fields.get("pr_id");
               // pr_id is checked only after qualifying ac_id succeeded, so a failure on either
               // key leaves status false.
               if (status && prId != null && prId.longValue() > 0L) {
                  sm.qualify("pr_id", prId);
                  status = sm.getStatus();
               } else {
                  status = false;
                  break;
               }

               break;
            }

            String sqlDel = sm.getSQL();
            // Executed only when both keys qualified the delete.
            updateBySQL(sqlDel);
         }
      } catch (Exception ex) {
         catchException(ex);
      }

      return status;
   }

   /**
    * ファイルから、このレコードを削除します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean deleteFromFile() {
      // not supported

      return status;
   }

   /*** AnonymRecの補助メソッド ***/

   /**
    * ResultSetオブジェクトのカレント・レコードをパースして、
    * this内部のフィールド・ハッシュに詰め込みます。
    * @param rslt 対象となるResultSetオブジェクト
    * @param rsc リザルトセットのカウント
    * @exception SQLException リレーショナルデータベースに対するエラー
    */
   public void processResultSet(ResultSet rslt, int rsc)
      throws SQLException {
      // The fields are cleared before reading. Only the first row is used.
      reset();
      ResultSetUtility rsu = new ResultSetUtility(rslt);

      // データを読み込んで、フィールド・ハッシュに詰めてゆきます。
      if (rsu.next()) {
         // Tランザクションの連結の順序(t_order)を取得します。
         setValue(KEY_TORDER, rsu.getShortField(KEY_TORDER));

      } else {
         // An empty result marks the lookup as failed, so invokeFromDB returns false.
         status = false;
      }
   }

}
