/*
 * Holds one link_rf_ac entry, identified by ac_id and rf_id, whose record is an EntReferRec
 * created on demand. It also keeps a lazily built ReferenceElm, a lazily built RefSpanSet, and a
 * separate RefSpanSet of spans queued for deletion. Changing rf_id drops both cached objects, and
 * changing ac_id pushes the new value into any spans already loaded. exuviate writes everything in
 * a fixed order: the reference, whose possibly new rf_id is copied into the keys and spans, then
 * this link record, then the queued span deletions, then t_order renumbering, and finally each
 * span. All steps share the inherited status flag and stop once it turns false.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * リファレンス連結クラスです。<br>
 * <P>
 * このクラスでは、リファレンスおよび詳細が必要時にフェッチされます。
 */
public final class EntReferElm
   extends AnonymElm
{
   static final long serialVersionUID = -802536998550202819L;

   // Variable definition.
   /** ac_id(認証番号) */
   public static final String KEY_AC_ID = "ac_id";
   /** rf_id(リファレンス識別番号) */
   public static final String KEY_RF_ID = "rf_id";

   /** Tランザクションのリファレンス管理情報(ReferenceElm)へのインスタンス生存参照 */
   private ReferenceElm referenceElm;

   /** Tランザクションのリファレンス詳細集合(RefSpanSet)へのインスタンス生存参照 */
   private RefSpanSet refSpanSet;

   /** 削除対象のリファレンス詳細集合(RefSpanSet) */
   private RefSpanSet refSpanDelSet;

   /*** メソド ***/

   /**
    * コンストラクタです。
    */
   public EntReferElm() {
      // This gives the element a null connector, so it can do no database work until one is
      // supplied elsewhere.
      this(null);
   }

   /**
    * コンストラクタです。
    * @param connector コネクタ
    */
   public EntReferElm(final IConnector connector) {
      super(connector);
      referenceElm = null;
      refSpanSet = null;
      // Each constructor starts with an empty deletion list, so getRefSpanDel never returns null.
      refSpanDelSet = new RefSpanSet();
   }

   /**
    * コンストラクタです。
    * 指定された主キー集合を条件として仮想構成要素を構成します。
    * @param connector コネクタ
    * @param keys 指定する主キー集合
    */
   public EntReferElm(final IConnector connector,
                      final PrimaryKey keys) {
      super(connector, keys);
      referenceElm = null;
      refSpanSet = null;
      refSpanDelSet = new RefSpanSet();
   }

   /**
    * コンストラクタです。
    * 指定されたac_idとrf_idを条件として仮想構成要素を構成します。
    * インナ・レコードの確保を含みません。
    * @param connector コネクタ
    * @param acId 指定するac_id
    * @param rfId 指定するrf_id
    */
   public EntReferElm(final IConnector connector,
                      final Long acId,
                      final Long rfId) {
      super(connector);

      // Keys are built and tied() is called only when both ids are present and positive. Otherwise
      // this constructor sets no keys.
      if (acId != null && acId > 0L &&
          rfId != null && rfId > 0L) {
         keys = new PrimaryKey();
         keys.put(KEY_AC_ID, acId);
         keys.put(KEY_RF_ID, rfId);
         tied();
      }

      referenceElm = null;
      refSpanSet = null;
      refSpanDelSet = new RefSpanSet();
   }

   /**
    * レコード・コンテナが未生成であれば生成します。
    */
   protected final void makeRecordContainer() {
      // The record is created on the first request and reused afterwards.
      if (rec == null) {
         rec = new EntReferRec(connector);
      }
   }

   /**
    * リファレンス連結情報を登録します。
    * ここで構成されたレコードの内容は、構成したクラスのフィールド・ハッシュに格納されます。
    * <P><B>Note:</B><br>
    * この要素メソッドは登録動作です。削除確定操作ではありません。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public boolean enroll () {
      int unused = 0;
      boolean result;

      // Exceptional. pattern
      if (!isDetached() || keys == null || rec == null || !status) {
         // Enrolling requires a detached element with keys, a record and a true status. Otherwise
         // nothing is written.
         result = false;
         return(result);
      }

      // レコードに登録します
      rec.setValue(KEY_AC_ID,
                   keys.get(KEY_AC_ID));
      // Both ids are copied from the keys into the record, so the record inserts exactly the ids
      // the element holds.
      rec.setValue(KEY_RF_ID,
                   keys.get(KEY_RF_ID));
      // The connector returns the record to keep from now on, and its status is combined with the
      // connector's own status.
      rec = (EntReferRec )connector.enroll(rec);
      status = connector.getStatus() &&
               rec.getStatus();
      if (!(result = status)) {
         return(result);
      }

      // 登録操作にエラーがなければ同期を取ります。
      syncUp();

      return(result);
   }

   /** Transaction ids */
   /**
    * getAcId メソッドです
    *<BR><BR>
    * @return Tランザクション認証番号
    */
   public final long getAcId() {
      long acId = 0L;
      if (keys != null) {
         Object ac_id = keys.get(KEY_AC_ID);
         // A missing ac_id is reported as 0 rather than null.
         acId = (ac_id != null) ? ((Number )ac_id).longValue() : 0L;
      }
      return acId;
   }

   /**
    * setAcId メソッドです
    *<BR><BR>
    * @param acId Tランザクション認証番号
    * @return 成功の場合true、失敗の場合はfalse
    */
   public final boolean setAcId(final long acId) {
      // Nothing changes unless invoke() succeeds, and status is returned in either case.
      if (invoke()) {
         if (keys == null) {
            keys = new PrimaryKey();
         }
         keys.put(KEY_AC_ID, new Long(acId));
         // control dirty.
         touch();
         /*** 付随するRefSpanElmのac_idを改変します。 ***/
         if (refSpanSet != null) {
            // Only spans that are already loaded are updated. A set built later reads the new
            // ac_id from the keys.
            for (int ii = 0 ; ii < refSpanSet.noe() ; ii++) {
               RefSpanElm eRfSpan = 
                    (RefSpanElm )refSpanSet.getElement(ii);
               eRfSpan.setAcId(acId);
            }
         }
      }
      return status;
   }

   /**
    * getRfId メソッドです
    *<BR><BR>
    * @return リファレンス識別番号
    */
   public final long getRfId() {
      long acId = 0L;
      if (keys != null) {
         Object ac_id = keys.get(KEY_RF_ID);
         acId = (ac_id != null) ? ((Number )ac_id).longValue() : 0L;
      }
      return acId;
   }

   /**
    * setRfId メソッドです
    *<BR><BR>
    * @param rfId 設定するリファレンス識別番号
    * @return 成功の場合true、失敗の場合はfalse
    */
   public final boolean setRfId(final long rfId) {
      if (invoke()) {
         if (keys == null) {
            keys = new PrimaryKey();
         }
         keys.put(KEY_RF_ID, new Long(rfId));
         // fresh.
         referenceElm = null;
         refSpanSet = null;
         // control dirty.
         touch();
      }
      return status;
   }

   /**
    * getTOrder メソッドです
    *<BR><BR>
    * @return Tランザクションの連結の順序(t_order)
    */
   public final short getTOrder() {
      short tOrder = 0;
      if (invoke()) {
         Object tord = rec.getValue("t_order");
         // The stored value is cast to Short, matching what setTOrder stores. A missing value
         // reads as 0.
         tOrder = (tord != null) ? ((Short )tord).shortValue() : 0;
      }
      return tOrder;
   }

   /**
    * setTOrder メソッドです
    *<BR><BR>
    * @param tOrder 設定するTランザクションの連結の順序(t_order)
    * @return 成功の場合true、失敗の場合はfalse
    */
   public final boolean setTOrder(final short tOrder) {
      if (invoke()) {
         // status follows the record's status after the write, and the element is marked dirty
         // even if that status is false.
         rec.setValue("t_order", new Short(tOrder));
         status = rec.getStatus();
         // control dirty.
         touch();
      }
      return status;
   }

   /**
    * そのインスタンスが管理するReferenceElmの参照を確保します。
    * その時ReferenceElmが未構成であるならばReferenceElmの構成を試みます。
    * 構成されたReferenceElmは、このクラスの内部でフィールドとして保持されます。
    *<BR><BR>
    * このgetterは内部インスタンスの参照をそのまま返し、
    * 内部のフィールドを直接改変することを許容します。
    *<BR><BR>
    * @return Tランザクションのリファレンス管理情報(ReferenceElm)
    */
   public final ReferenceElm getReference() {
      // The reference is built once, on the first successful call. Later calls return the same
      // instance until setRfId clears it.
      if (referenceElm == null && invoke()) {
         Long rfId = new Long(getRfId());

         /*** 非詳細確定ReferenceElmを構成します ***/
         referenceElm = new ReferenceElm(connector, rfId);
      }
      return referenceElm;
   }

   /**
    * そのインスタンスが管理するRefSpanSetの参照を確保します。
    * その時RefSpanSetが未構成であるならばRefSpanSetの構成を試みます。
    * 構成されたRefSpanSetは、このクラスの内部でフィールドとして保持されます。
    *<BR><BR>
    * このgetterは内部インスタンスの参照をそのまま返し、
    * 内部のフィールドを直接改変することを許容します。
    *<BR><BR>
    * @return リファレンスの詳細集合(RefSpanSet)
    */
   public final RefSpanSet getRefSpans() {
      if (refSpanSet == null && invoke()) {
         // The ids are taken from the keys at call time, and a missing id becomes 0.
         Long acId = new Long(getAcId());
         Long rfId = new Long(getRfId());

         if (acId != null && rfId != null) {
            /*** 詳細確定RefSpanSetを構成します ***/
            refSpanSet = new RefSpanSet(connector, acId, rfId);
         } else {
            // Exceptional. pattern
            refSpanSet = new RefSpanSet();
         }
      }
      return refSpanSet;
   }

   /**
    * 削除対象のRefSpanSetの参照を確保します。
    *<BR><BR>
    * @return 登録と独立してユーザが設定可能な削除リストオブジェクト
    */
   public final RefSpanSet getRefSpanDel() {
      // This list is never rebuilt. Spans added to it are deleted by the next exuviate call.
      return refSpanDelSet;
   }

   /**
    * そのリファレンス連結Elementのレコードを削除します。
    * @return 成功の場合true、失敗の場合はfalse
    */
   public final boolean delete () {
      boolean c_result = false;

      // Exceptional. pattern.
      if (status && !isDetached() && invoke() && rec != null) {
         // The connector returns the record to keep, and the outcome requires both the record and
         // the connector to report success.
         rec = connector.delete(rec);
         status = rec.getStatus() && connector.getStatus();
         if (!(c_result = status)) {
            return(c_result);
         }

         // keysを退避し、レコードの削除が最終的に正しかったならば、
         // detachedにします。
         PrimaryKey tmp = keys;
         // keys is saved and put back around detached(), so the same ids remain after the element
         // is detached.
         detached();
         keys = tmp;
      }

      return(c_result);
   }

   /**
    * 関連するReferenceElmとRefSpanSetを含めて、このオブジェクトの内容を
    * データ・ベースに反映します。
    * いわゆるexuvia()処理です。
    * @return 登録が成功した場合true、失敗の場合はfalse
    */
   public final boolean exuviate () {
      int unused = 0;
      boolean erc, c_result;

      // The reference is written first, because writing it can give it a new rf_id that this link
      // and its spans must carry.
      if (status && keys != null && referenceElm != null) {
         referenceElm.exuviate ();
         status = referenceElm.getStatus ();
         long newRfId = referenceElm.getRfId ();
         // Example: if the reference's rf_id changes from 10 to 12, the keys and every loaded span
         // switch to 12 before this link is enrolled.
         if (status && getRfId() != newRfId) {
            // ここでは RfId の変更を認めます。
            keys.put(KEY_RF_ID, new Long(newRfId));

            // それにともない付随するRefSpanSetのRefSpanElmのrf_idも改変します。
            final RefSpanSet refSpansSet = refSpanSet;
            if (refSpansSet != null && refSpansSet.getStatus()) {
               for (int ii = 0 ; ii < refSpansSet.noe() ; ii++) {
                  RefSpanElm eRfSpan = 
                        (RefSpanElm )refSpansSet.getElement(ii);
                  eRfSpan.setRfId(newRfId);
               }
            }
         }
      }

      // 1. detached でレコードがある場合は、それを登録します。
      //    登録が成功すれば同期を取ります。
      erc = isDetached () && rec != null ? enroll() : true;
      // A link that is not detached, or has no record, skips enrolling but still calls syncUp.
      if (erc) {
         syncUp();
      }
      // 付属リファレンスの削除操作を実行します。
      if (status && refSpanDelSet.getStatus()) {
         // Queued deletions run only while status is still true.
         deleteRelationalRecords(refSpanDelSet);
      }
      // 2. 構成要素に同期して、連結の順番をsortします。
      // ここで、t_orderを更新対象とします。
      if (status && refSpanSet != null 
                 && refSpanSet.getStatus()) {
         // Span positions are renumbered from 1 in set order. Example: spans with t_order 1, 3 and
         // 4 become 1, 2 and 3, and only the second and third are touched.
         for (short ii = 0 ; status && ii < (short )refSpanSet.noe() ;
                                                                  ii++) {
            RefSpanElm erfs = (RefSpanElm )refSpanSet.getElement (ii);
            if (erfs.getTOrder() != ii + 1) {
               // A span whose order changes is deleted first and then given its new t_order, so
               // its final exuviate call below writes the new position.
               erfs.delete();
               erfs.setTOrder ((short )(ii + 1));
               status = erfs.getStatus();
            }
         }
      }
      // 3. 登録された非詳細化Elmに詳細化の要求を与えます。
      if (status && refSpanSet != null 
                 && refSpanSet.getStatus()) {
         // Each span writes itself, and the loop stops at the first span whose status is false.
         for (int ii = 0 ; status && ii < refSpanSet.noe() ; ii++) {
            RefSpanElm erfs = (RefSpanElm )refSpanSet.getElement (ii);
            erfs.exuviate ();
            status = erfs.getStatus();
         }
      }
      // The return value is the result of the enroll step, not the final status of the later span
      // steps.
      c_result = erc;
      return c_result;
   }
}
