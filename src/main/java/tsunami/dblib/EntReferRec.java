/*
 * Reads, inserts and deletes one row of link_rf_ac, identified by ac_id and rf_id, using template
 * files through the controller's SQL maker. Each database method first requires both keys to be
 * non-null and non-zero and status to be true, and returns false without building SQL when they
 * are not. A lookup fills only t_order, through processResultSet, and then writes both keys back
 * into the fields. Update and the file-based operations do no database work.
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
 * リファレンス連結レコード・クラスです。<br>
 * このクラスは、テーブルlink_rf_acのレコード・クラスです。
 */
public class EntReferRec
   extends AnonymRec
   implements Serializable {
   static final long serialVersionUID = 6682044245876094858L;
 
   /** ac_id(認証番号) */
   private Number acId = null;

   // Template file name and format specifier
   private static final String INS_TEMPLATE =
      "link_rf_ac.ins";
   private static final String QRY_TEMPLATE =
      "link_rf_ac.qry";
   private static final String UPD_TEMPLATE =
      "link_rf_ac.upd";
   private static final String DEL_TEMPLATE =
      "link_rf_ac.del";

   /**
    * コンストラクタです。
    * @param connector コネクタ
    */
   public EntReferRec(IConnector connector) {
      super(connector);
   }

   /**
    * このレコードのフィールド数を返します。
    * @return フィールド数
    */
   public int numberOfField() {
      // Three fields: ac_id, rf_id and t_order.
      return 3;
   }

   /*** サブ・レコードのハンドリング ***/

   /**
    * databaseから、このレコードを検索します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean invokeFromDB() {
      try {
         ISQLMaker sm =
            SybDBRMIManager.getController(connector.getName()).getSQLMaker();

         // データ・ベースから検索します。
         /*** 条件パラメータを詰めます。 ***/
         // ac_idの取り出しと、確認
         acId = (Number )getValue("ac_id");
         // rf_idの取り出しと、確認
         Number rfId = (Number )getValue("rf_id");
         // Negative ids pass this check, because only zero and null are rejected. Example: ac_id 7
         // with rf_id 0 returns false before any SQL is built.
         if (status && acId != null && acId.longValue() != 0L
                    && rfId != null && rfId.longValue() != 0L) {
            // If the template cannot be loaded, neither key is qualified and the outcome is left
            // to the SQL maker's status.
            if (setSQLTemplate(qry, QRY_TEMPLATE, sm)) {
               sm.qualify("ac_id", acId);
               sm.qualify("rf_id", rfId);
            }
         } else {
            // 二つの主キーがそろわなければ、失敗
            status = false;
            // Returns before any SQL is built.
            return status;
         }
         String sqlQry = sm.getSQL();
         // status is taken from the SQL maker, so any problem in building the statement shows up
         // here.
         status = sm.getStatus();

         // processResultSet clears the fields, then fills t_order from the first row or sets
         // status to false.
         searchBySQL(sqlQry);

         // 確保した主キーをフィールドに移送します。
         setValue("ac_id", acId);
         // Both keys are restored after processResultSet has cleared the fields.
         setValue("rf_id", rfId);
      } catch (Exception ex) {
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
         /*** 設定項目をみずから登録します。 ***/
         // ac_idの取り出しと、確認
         acId = (Number )fields.get("ac_id");
         // rf_idの取り出しと、確認
         Number rfId = (Number )fields.get("rf_id");
         if (status && acId != null && acId.longValue() != 0L
                    && rfId != null && rfId.longValue() != 0L) {
            // insert文の条件パラメータを詰めます。
            if (setSQLTemplate(ins, INS_TEMPLATE, sm)) {
               sm.equip("ac_id", acId);
               sm.equip("rf_id", rfId);
               // t_order is passed exactly as it is stored in the fields.
               sm.equip("t_order", fields.get("t_order"));
               // 構成が正しいか判定する。
               status = sm.getStatus();
            }
            // SQLを実行します。
            String sqlIns = sm.getSQL();
            // The insert is run even when the template did not load. In that case status comes
            // only from the maker's check.
            updateBySQL(sqlIns);
         } else {
            // 二つの主キーがそろわなければ、失敗します。
            status = false;
            // This rejection path returns before any SQL is built.
            return status;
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
         /*** 条件パラメータを詰めます。 ***/
         // ac_idの取り出しと、確認
         acId = (Number )fields.get("ac_id");
         // rf_idの取り出しと、確認
         Number rfId = (Number )fields.get("rf_id");
         if (status && acId != null && acId.longValue() != 0L
                    && rfId != null && rfId.longValue() != 0L) {
            // delete文の条件パラメータを詰めます。
            if (setSQLTemplate(del, DEL_TEMPLATE, sm)) {
               sm.qualify("ac_id", acId);
               sm.qualify("rf_id", rfId);
               // 構成が正しいか判定する。
               status = sm.getStatus();
            }
            // SQLを実行します。
            String sqlDel = sm.getSQL();
            // The delete is issued with both keys qualified, and the result is left in status.
            updateBySQL(sqlDel);
         } else {
            // 二つの主キーがそろわなければ失敗です。
            status = false;
            return status;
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
   public void processResultSet(ResultSet rslt, final int rsc)
      throws SQLException {
      // The fields are cleared before reading, and only the first row is used.
      reset();
      ResultSetUtility rsu = new ResultSetUtility(rslt);

      // データを読み込んで、フィールド・ハッシュに詰めてゆきます。
      if (rsu.next()) {
         // Tランザクションの連結の順序(t_order)を取得します。
         setValue("t_order", rsu.getShortField("t_order"));
      } else {
         // No matching row marks the record as failed.
         status = false;
      }
   }
}
