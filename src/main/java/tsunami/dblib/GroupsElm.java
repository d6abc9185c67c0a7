/*
 * Represents one row of groups keyed by gp_id. Its name, owner (the worker column), status, date
 * and note are held in a GroupsRec, and its links are held in a GroupEntSet loaded on first use. A
 * new group stays detached with no keys, and enroll writes it and then takes gp_id from the
 * returned record. exuviate writes or updates the group, passes a new gp_id on to its links, and
 * renumbers them 1..n. It then exuviates every link. exuviate(String) first gives each linked
 * entry a new accession number from a reserved range, and then calls exuviate.
 */
package tsunami.dblib;

import ddbj.util.ArraysTool;
import ddbj.util.Datetime;

import java.text.DecimalFormat;

import tsunami.dblib.anonym.AnonymElm;

/**
 * グループエレメントは、ひとつのグループの情報を保持する。
 * ひとつのグループの登録、ひとつのグループの抽出、ひとつのグループの削除などの
 * 処理は、このエレメントを使う。
 *
 */
public final class GroupsElm extends AnonymElm
{
  static final long serialVersionUID = -3519987757531731822L;

  /** GP_IDの固有名をあらわす文字列の定数値。*/
  public static final String KEY_GP_ID = "gp_id";

  /** このエレメントで含むエントリーリンクセット。*/
  private GroupEntSet groupEntSet;

  /** 内部処理用.  */
  public GroupsElm()
  {
    this(null);
  }

  public GroupsElm(IConnector con)
  {
    super(con);
    this.groupEntSet = null;
  }

  /**
   * データベース内に記録された情報を参照するエントリーを引数に加える。
   * 引数のキーが明らかな記録を参照しているのではないときには、即座に
   * detachedに陥るはずである。またグループ中のlink_ac_gpセットに関しては、
   * まだ準備しない。準備は参照命令が呼ばれた時にはじめて行う。
   *
   * @param pkey グループ情報主キーエントリー
   */
  public GroupsElm(IConnector con, PrimaryKey pkey)
  {
    super(con, pkey);
    // A key map without gp_id, or with a gp_id of 0 or below, cannot name a stored group, so the
    // element becomes detached. A present gp_id must be a Long.
    if (this.status && pkey != null && !pkey.containsKey("gp_id")) {
      this.detached(); // detachedにセットされる。
    } else if (this.status && pkey != null && (Long)pkey.get("gp_id") <= 0L) {
      this.detached();
    }
    this.groupEntSet = null;
  }

  public GroupsElm(IConnector con, Long gpId)
  {
    super(con);
    // A null or non-positive id leaves the element without keys. Otherwise tied() marks it as
    // referring to a stored row.
    if (gpId != null && gpId > 0L) {
      this.keys = new PrimaryKey();
      this.keys.put("gp_id", gpId);
      this.tied();
    }
    this.groupEntSet = null;
  }

  protected final void makeRecordContainer()
  {
    if (this.rec == null) {
      this.rec = new GroupsRec(this.connector);
    }
  }

  /**
   * レコードコンテナの内容をデータベースに登録する。
   * 登録が受け付けられたかどうか、この要素クラスの状態を調べて、
   * 同時に記録された主キーで以って確認する。
   *
   * @return エントリーが受け付けられたかどうか
   */
  public boolean enroll()
  {
    boolean result = false;

    // keys must still be null, so a group that already has a gp_id is never enrolled a second
    // time.
    if (this.isDetached() && this.keys == null && this.rec != null && this.status) {
      if (this.status) {
        this.rec = (GroupsRec)this.connector.enroll(this.rec);
        this.status = this.rec.getStatus() && this.connector.getStatus();
        result = this.status;
      }
      if (result) {
        this.keys = new PrimaryKey();
        // The new gp_id is taken from the record the connector returned.
        this.keys.put("gp_id", rec.getValue("gp_id"));
      }
    } else {
      result = false;
    }

    return result;
  }

  /**
   *GPIDの取得。
   *
   * @return グループID。
   */
  public final long getGpId()
  {
    Object object;
    long number = 0L;

    if (this.keys != null) {
      object = this.keys.get("gp_id");
      number = object != null ? ((Number)object).longValue() : 0L;
    }

    return number;
  }

  /**
   * グループ名を取得。
   * @return グループ名。
   */
  public final String getGpName()
  {
    String gpName = null;

    if (this.invoke()) {
      gpName = (String)this.rec.getValue("gp_name");
    }

    return gpName;
  }

  /**
   * グループ名の登録。
   *
   * @return 登録の成否(状態)
   */
  public final boolean setGpName(String gpName)
  {
    if (this.invoke()) {
      this.rec.setValue("gp_name", gpName);
      this.touch();
    }

    return this.status;
  }

  /**
   * グループ所有者の取得。
   *
   * @return グループ所有者
   */
  public final String getOwner()
  {
    String owner = null;

    if (this.invoke()) {
      owner = (String)this.rec.getValue("worker");
    }

    return owner;
  }

  /**
   * グループ所有者の登録
   *
   * @return 登録の成否(状態)
   */
  public final boolean setOwner(String owner)
  {
    if (this.invoke()) {
      this.rec.setValue("worker", owner);
      this.touch();
    }

    return this.status;
  }

  /**
   * グループ状態の取得
   *
   * @return グループ状態
   */
  public final short getGpStatus()
  {
    Object object;
    short number = 0;

    if (this.invoke()) {
      object = this.rec.getValue("status");
      // A stored status must be a Short. It gives 0 when unset or when invoke fails.
      number = object != null ? ((Short)object).shortValue() : 0;
    }

    return number;
  }

  /**
   * グループ状態の登録
   *
   * @return 登録の成否(状態)
   */
  public final boolean setGpStatus(short status)
  {
    if (this.invoke()) {
      this.rec.setValue("status", new Short(status));
      this.touch();
    }

    return this.status;
  }

  /**
   * グループ登録日の取得
   *
   * @return グループ登録日
   */
  public final String getGpDate()
  {
    Object object;
    String date = null;

    if (this.invoke()) {
      object = this.rec.getValue("gp_date");
      // The stored value must be a Datetime. It gives null when unset or when invoke fails.
      date = object != null ? ((Datetime)object).toString() : null;
    }

    return date;
  }

  /**
   * グループ注記の取得
   *
   * @return グループ注記
   */
  public final String getGpNote()
  {
    String gpnote = null;

    if (this.invoke()) {
      gpnote = (String)this.rec.getValue("gp_note");
    }

    return gpnote;
  }

  /**
   * グループ注記の登録
   *
   * @return 登録の成否(状態)
   */
  public final boolean setGpNote(String gpnote)
  {
    if (this.invoke()) {
      this.rec.setValue("gp_note", gpnote);
      this.touch();
    }

    return this.status;
  }

  /**
   * このグループに属するエントリーリンクのセットを返す。
   * detachedのときには空のセットを返す。
   *
   * @return エントリーリンクのセット
   */
  public final GroupEntSet getGroupEntSet()
  {
    if (this.groupEntSet == null) {
      // A detached group gets an empty set without searching, since it has no gp_id yet.
      if (this.isDetached()) {
        this.groupEntSet = new GroupEntSet();
      } else {
        this.groupEntSet = new GroupEntSet(this.connector, this.keys);
      }
    }

    return this.groupEntSet;
  }

  /**
   * レコードを登録し、また必要に応じてリンクレコードの登録も行う。
   * 順序が変わったリンクレコードは一旦削除してから登録し直す。
   *
   * @return 正常終了したか否かを表す
   */
  public final boolean exuviate()
  {
    boolean result;

    if (this.isDetached()) {
      result = this.enroll();
      // After a new group is enrolled, each link receives its gp_id. setGpId changes a link only
      // when that link's invoke succeeds.
      if (result && this.groupEntSet != null) {
        long gpId = this.getGpId();
        for (int count = 0; count < this.groupEntSet.noe(); ++count) {
          GroupEntElm gEntElm = (GroupEntElm)this.groupEntSet.getElement(count);
          gEntElm.setGpId(gpId);
        }
      }
    } else if (this.isDirty() && this.keys != null && this.rec != null) {
      result = this.update();
    } else {
      result = true;
    }

    if (result) {
      this.syncUp();
    }

    if (result && this.groupEntSet != null) {
      for (int count = 0; count < this.groupEntSet.noe(); ++count) {
        GroupEntElm gEntElm = (GroupEntElm)this.groupEntSet.getElement(count);
        // A stored link cannot be updated, so a wrong order is fixed by deleting the link and
        // setting the new value. For example, links with t_order 1 and 3 at positions 0 and 1: the
        // second expects 2, so its row is deleted, its t_order is set to 2, and exuviate enrolls
        // it again.
        if (gEntElm.getTOrder() != count + 1) {
          if (!gEntElm.isDetached()) {
            gEntElm.delete();
          }
          gEntElm.setTOrder(count + 1);
        }
      }
      // All renumbering finishes before any link is written. gEntElm.exuviate() is evaluated
      // before result, so every link is tried even after one fails, yet the result stays false.
      for (int count = 0; count < this.groupEntSet.noe(); ++count) {
        GroupEntElm gEntElm = (GroupEntElm)this.groupEntSet.getElement(count);
        result = gEntElm.exuviate() && result;
      }
    }

    return result;
  }

  /**
   * 指定のアクセッション接頭辞から連番のアクセッション番号を各エントリーに割り当て、
   * その後レコードを登録する。
   *
   * @return 正常終了したか否かを表す
   */
  public final boolean exuviate(String accession)
  {
    boolean result = false;

    if (this.status && accession != null && accession.length() > 0) {
      GroupEntSet groupEntSet = this.getGroupEntSet();
      DdbjAccElm acc = new DdbjAccElm(this.connector, accession);
      int ticks = 0;
      boolean reserved = false;
      // Numbers are reserved only if the accession's range has room for one per link; otherwise
      // nothing is assigned and the status is not changed by this step.
      if (acc.getFamily() != null && acc.remainId() >= groupEntSet.noe()) {
        // Reserves one number per link; ticks is the first number in the range.
        ticks = acc.nextId(groupEntSet.noe());
        this.status = acc.getStatus();
        reserved = true;
      }

      if (this.status && reserved) {
        // The pattern is the prefix followed by getDigits zeros. For example, prefix AB with 6
        // digits and ticks 120 gives AB000120 for the first link and AB000121 for the second.
        char[] zero = new char[acc.getDigits()];
        ArraysTool.fill(zero, '0');
        DecimalFormat df = new DecimalFormat(accession + new String(zero));
        result = true;
        // The loop stops at the first entry whose locus or accession cannot be set.
        for (int count = 0; result && count < groupEntSet.noe(); ++count) {
          GroupEntElm gEntElm = (GroupEntElm)groupEntSet.getElement(count);
          EntryElm eEntElm = gEntElm.getEntry();
          String locus = df.format(ticks + count);
          eEntElm.setAccession(locus);
          result = eEntElm.setLocus(locus);
          if (result) {
            AccessionElm aEntElm = new AccessionElm(this.connector);
            aEntElm.setAccession(locus);
            // The new accession is inserted at position 0 of the entry's accession list.
            eEntElm.getAccessions().insertElement(aEntElm, 0);
            result = eEntElm.getStatus() && aEntElm.getStatus();
          }
        }
      }
    }

    // The group and its links are written only after every entry has its number. If no range was
    // reserved, result stays false and nothing is written.
    if (result) {
      result = this.exuviate();
    }

    return result;
  }
}
