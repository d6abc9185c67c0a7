/*
 * Holds one link between an entry (ac_id) and a group (gp_id), together with the entry's order in
 * that group (t_order). The two ids live in the inherited key map, and t_order lives in a
 * GroupEntRec record container. A detached element is keyed through setAcId/setGpId, and enroll
 * then copies both ids into the record and hands it to the connector. delete removes a stored link
 * but keeps its keys, so the same link can be enrolled again. Stored links are never updated,
 * because update always returns false, so GroupsElm changes an order by deleting the link and
 * enrolling it again.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class GroupEntElm extends AnonymElm
{
  static final long serialVersionUID = -8598754477785503274L;

  /** AC_IDの固有名をあらわす文字列の定数値。*/
  public static final String KEY_AC_ID = "ac_id";
  /** GP_IDの固有名をあらわす文字列の定数値。*/
  public static final String KEY_GP_ID = "gp_id";

  /**
   * Built lazily by getEntry. setAcId clears it so that the next getEntry loads the entry for the
   * new ac_id.
   */
  private EntryElm entryElm = null;

  /** 内部処理用.  */
  public GroupEntElm()
  {
    super();
  }

  public GroupEntElm(IConnector con)
  {
    super(con);
  }

  public GroupEntElm(IConnector con, PrimaryKey pkey)
  {
    super(con, pkey);
    // A key map without both ac_id and gp_id cannot name a single link row, so the element becomes
    // detached, to be enrolled rather than read.
    if (this.status && pkey != null) {
      if (!pkey.containsKey(KEY_AC_ID) || !pkey.containsKey(KEY_GP_ID)) {
        this.detached();
      }
    }
  }

  /**
   * The record is created only when none exists, so a record that already holds loaded or set
   * values is kept.
   */
  protected final void makeRecordContainer()
  {
    if (this.rec == null) {
      this.rec = new GroupEntRec(this.connector);
    }
  }

  /**
   * レコードコンテナの内容をデータベースに登録する。
   * 従属表のグループエントリーが受け付けられるかどうかは、
   * この要素クラスの状態を調べることによって分かる。
   *
   * @return エントリーが受け付けられたかどうか
   */
  public boolean enroll()
  {
    boolean result = false;

    // Only a detached element that has keys, a record and a good status is written. A link read
    // from the database (not detached) gets false here.
    if (this.isDetached() && this.keys != null && this.rec != null && this.status) {
      if (this.status) {
        // GroupEntRec.enrollToDB builds its insert from the record's ac_id and gp_id fields, so
        // the keys must be copied into the record before the connector call.
        this.rec.setValue("ac_id", this.keys.get("ac_id"));
        this.rec.setValue("gp_id", this.keys.get("gp_id"));
        this.rec = (GroupEntRec)this.connector.enroll(this.rec);
        // Success needs both the connector and the returned record to report a good status.
        this.status = this.connector.getStatus() && this.rec.getStatus();
        result = this.status;
      }

      if (result) {
        this.syncUp();
      }

    } else {
      result = false;
    }

    return result;
  }

  /**
   * この要素クラスがデータベースから参照してきたエントリーを、
   * データベースから削除する。削除が正常に受け付けられれば、
   * この要素クラスの状態は、&quot;detached&quot;に遷移する。
   *
   * @return エントリーの削除が受け付けられたかどうか
   */
  public final boolean delete()
  {
    boolean result = false;

    // Only a non-detached element refers to a stored row. invoke() must succeed and a record must
    // exist before the delete is sent.
    if (this.status && !this.isDetached()) {
      if (this.invoke() && this.rec != null) {
        this.rec = this.connector.delete(this.rec);
        this.status = this.rec.getStatus() && this.connector.getStatus();
        if (this.status) {
          // The keys are saved around detached() and put back afterwards, so GroupsElm.exuviate
          // can set a new t_order on the same link and enroll it again.
          PrimaryKey keys = this.keys;
          this.detached();
          this.keys = keys;
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * ACIDの取得。
   *
   * @return ACID
   */
  public final long getAcId()
  {
    Object object;
    long num = 0;

    // Returns 0 when there are no keys or no ac_id. Any Number is accepted, so the Integer keys
    // made by GroupEntSet.getPrimaryKeyFromDB also work.
    if (this.keys != null) {
      object = this.keys.get("ac_id");
      num = object != null ? ((Number)object).longValue() : 0L;
    }

    return num;
  }

  /**
   * ACIDの登録。
   *
   * @return 登録の成否(状態)
   */
  public final boolean setAcId(long num)
  {
    // The key changes only when invoke() succeeds. In every case the return value is the element's
    // current status.
    if (this.invoke()) {
      if (this.keys == null) {
        this.keys = new PrimaryKey();
      }
      this.keys.put("ac_id", new Long(num));
      this.touch(); // この要素クラスの状態は本メソッドの実行によって,dirtyであるというフラグが立てられる。
      // The cached entry belongs to the old ac_id, so it is dropped.
      this.entryElm = null;
    }

    return this.status;
  }

  /**
   * GPIDの取得。
   *
   * @return GPID
   */
  public final long getGpId()
  {
    Object object;
    long num = 0;

    if (this.keys != null) {
      object = this.keys.get("gp_id");
      num = object != null ? ((Number)object).longValue() : 0L;
    }

    return num;
  }

  /**
   * GPIDの登録。
   *
   * @return 登録の成否(状態)
   */
  public final boolean setGpId(long num)
  {
    // Unlike setAcId, the cached entry is kept, because getEntry looks it up by ac_id only.
    if (this.invoke()) {
      if (this.keys == null) {
        this.keys = new PrimaryKey();
      }
      this.keys.put("gp_id", new Long(num));
      this.touch(); // この要素クラスの状態は本メソッドの実行によって,dirtyであるというフラグが立てられる。
    }

    return this.status;
  }

  /**
   *グループ中のエントリーの順序の取得。
   *
   * @return グループ中のエントリーの順序
   */
  public final int getTOrder()
  {
    Object object;
    int num = 0; // num : number

    // Gives 0 when invoke fails or t_order is unset, and a stored value must be an Integer. A 0
    // never matches a position number (count + 1) in GroupsElm.exuviate, so such a link is always
    // renumbered.
    if (this.invoke()) {
      object = this.rec.getValue("t_order");
      num = object != null ? ((Integer)object).intValue(): 0;
    }

    return num;
  }

  /**
   *グループ中のエントリーの順序の登録。
   *
   * @return 登録の成否(状態)
   */
  public final boolean setTOrder(int num)
  {
    if (this.invoke()) {
      this.rec.setValue("t_order", new Integer(num));
      this.touch();
    }

    return this.status;
  }


  /**
   * 状態にかかわらず、自らが保持するエントリーエレメントを返す。
   */
  public final EntryElm getEntry()
  {
    // The entry is made once. With keys it is looked up by the ac_id key cast to Long; without
    // keys an empty entry element is made.
    if (this.entryElm == null) {
      if (this.keys != null) {
        this.entryElm = new EntryElm(this.connector, (Long)this.keys.get("ac_id"));
      } else {
        this.entryElm = new EntryElm(this.connector);
      }
    }

    return this.entryElm;
  }

  /**
   * 保持するエントリーを先に登録し、そのACIDを用いてこの要素を登録する。
   * 最後に保持するエントリーの登録結果を返す。
   */
  public final boolean exuviate()
  {
    boolean result;

    if (this.status && this.isDetached() && this.keys != null && this.rec != null) {

      // The entry is written first so that its ac_id is known. If that ac_id differs from this
      // link's ac_id and the link is still detached, the link is re-keyed before it is enrolled.
      if (this.entryElm != null) {
        this.status = this.entryElm.exuviate();
        if (this.status && this.getAcId() != this.entryElm.getAcId()) {
          if (this.isDetached()) {
            this.setAcId(this.entryElm.getAcId());
          }
        }
      }
      result = this.enroll();

    } else {
      // A stored or failed link writes nothing, and its status becomes the interim result.
      result = this.status;
    }

    // The held entry's exuviate is called once more, and that result replaces the one from the
    // link's own enroll.
    if (this.entryElm != null) {
      result = this.entryElm.exuviate();
    }

    return result;
  }

  /** 必ずfalseが返る。*/
  public final boolean update()
  {
    boolean result = false;

    return result;
  }
}
