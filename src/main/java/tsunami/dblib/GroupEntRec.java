/*
 * Reads, inserts and deletes one row of link_ac_gp, addressed by ac_id and gp_id. It fills named
 * SQL templates through the ISQLMaker of the controller that the connector names. Each database
 * method first clears acId/gpId and loads its template. It then adds ac_id, and adds gp_id only if
 * ac_id was accepted, rejecting any id that is missing or not above zero. The file variants only
 * return the status, and updateDB is always false. processResultSet takes t_order from the first
 * row of a query result.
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
 * GroupEntの表であるlink_ac_gpに対応するクラス。
 *
 */
public class GroupEntRec extends AnonymRec implements Serializable
{
  public static final String KEY_TORDER = "t_order";

  private static final long serialVersionUID = -1245157468627913536L;

  /**
   * Template names passed to setSQLTemplate together with the inherited del, ins, qry and upd
   * holders.
   */
  private static final String DEL_TEMPLATE = "link_ac_gp.del";
  private static final String INS_TEMPLATE = "link_ac_gp.ins";
  private static final String QRY_TEMPLATE = "link_ac_gp.qry";
  private static final String UPD_TEMPLATE = "link_ac_gp.upd";
  /**
   * Ids taken from the record fields during the current database call. They are cleared at the
   * start of each call, so a value from an earlier call is never reused.
   */
  private Number acId  = null;
  private Number gpId  = null;

  /**
   * 自らのレコードを出力している表に接続する実行主体はどれか、
   * また、この実行主体への接続をどのように扱うかをあらわす
   * コネクターオブジェクトから実体生成する。
   *
   * @param con 自らのレコードを出力している表に接続する実行主体はどれか、
   * また、この実行主体への接続をどのように扱うかをあらわすコネクター
   */
  public GroupEntRec(IConnector con)
  {
    super(con);
  }

  /**
   * レコードのコラム数をあらわす。
   *
   * @return レコードのコラム数
   */
  public int numberOfField()
  {
    // Counts the three values this record carries: ac_id, gp_id and t_order.
    return 3;
  }

  /**
   * データベースからレコードを実際に呼び込む。
   *
   * @return レコードが読み込まれたかどうかの状態
   */
  public boolean invokeFromDB()
  {
    try {
      IJdbcController ctrl = SybDBRMIManager.getController(this.connector.getName());
      ISQLMaker maker = ctrl.getSQLMaker();

      this.acId  = null;
      this.gpId  = null;

      if (this.setSQLTemplate(this.qry, QRY_TEMPLATE, maker)) {
        this.acId = (Number)(this.fields.get("ac_id"));
        // ac_id must be present and above zero. For example, a missing or 0 ac_id sets status to
        // false, and gp_id is then rejected too.
        if (this.acId != null && this.acId.longValue() > 0) {
          maker.qualify("ac_id", this.acId);
          this.status = maker.getStatus();
        } else {
          this.status = false;
        }
        this.gpId = (Number)(this.fields.get("gp_id"));
        // gp_id is checked only when ac_id passed, so a single bad id leaves status false.
        if (this.status && this.gpId != null && this.gpId.longValue() > 0) {
          maker.qualify("gp_id", this.gpId);
          this.status = maker.getStatus();
        } else {
          this.status = false;
        }
      }

      String sql = maker.getSQL();
      // The status set above is kept and combined with the SQL maker's status, so a bad id stops
      // the query even if the maker reports success.
      this.status = this.status && maker.getStatus();
      this.searchBySQL(sql);

      // processResultSet calls reset() before reading, so the ids are written back to keep the
      // record keyed after the search.
      this.setValue("ac_id", this.acId);
      this.setValue("gp_id", this.gpId);

    } catch (Exception exp) {
      this.catchException(exp);
    }

    return this.status;
  }

  /**
   * ファイルからレコードを実際に呼び込む。ここでは何もせず状態を返す。
   *
   * @return レコードが読み込まれたかどうかの状態
   */
  public boolean invokeFromFile()
  {
    return this.status;
  }

  /**
   * レコードの内容をデータベースに書き込む。
   *
   * @return レコードが書き込まれたかどうかの状態
   */
  public boolean enrollToDB()
  {
    try {
      IJdbcController ctrl = SybDBRMIManager.getController(this.connector.getName());
      ISQLMaker maker = ctrl.getSQLMaker();

      this.acId = null;
      this.gpId = null;

      // Same id checks as invokeFromDB, but here the ids fill the insert template through equip
      // instead of becoming query conditions through qualify.
      if (this.setSQLTemplate(this.ins, INS_TEMPLATE, maker)) {
        this.acId = (Number)this.fields.get("ac_id");
        if (this.acId != null && this.acId.longValue() > 0) {
          maker.equip("ac_id", this.acId);
          this.status = maker.getStatus();
        } else {
          this.status = false;
        }
        this.gpId = (Number)this.fields.get("gp_id");
        if (this.status && this.gpId != null && this.gpId.longValue() > 0) {
          maker.equip("gp_id", this.gpId);
          this.status = maker.getStatus();
        } else {
          this.status = false;
        }
        // t_order is added only after both ids are accepted, and it is passed as stored in the
        // fields.
        if (this.status) {
          maker.equip("t_order", this.fields.get("t_order"));
          this.status = maker.getStatus();
        }
      }

      String sql = maker.getSQL();
      this.updateBySQL(sql);

    } catch (Exception exp) {
      this.catchException(exp);
    }

    return this.status;
  }

  /**
   * ファイルに内容を書き込む。ここでは何もせず状態を返す。
   *
   * @return レコードが書き込まれたかどうかの状態
   */
  public boolean enrollToFile()
  {
    return this.status;
  }

  /**
   * 更新は行わず、必ずfalseを返す。
   *
   * @return 常にfalse
   */
  public final boolean updateDB()
  {
    return false;
  }

  /**
   * レコードの内容をデータベースから削除する。
   *
   * @return レコードが削除されたかどうかの状態
   */
  public boolean deleteFromDB()
  {
    try {
      IJdbcController ctrl = SybDBRMIManager.getController(this.connector.getName());
      ISQLMaker maker = ctrl.getSQLMaker();

      this.acId = null;
      this.gpId = null;

      // The delete is addressed by both ids with the same rules as the query: each must be present
      // and above zero.
      if (this.setSQLTemplate(this.del, DEL_TEMPLATE, maker)) {
        this.acId = (Number)this.fields.get("ac_id");
        if (this.acId != null && this.acId.longValue() > 0) {
          maker.qualify("ac_id", this.acId);
          this.status = maker.getStatus();
        } else {
          this.status = false;
        }
        this.gpId = (Number)this.fields.get("gp_id");
        if (this.status && this.gpId != null && this.gpId.longValue() > 0) {
          maker.qualify("gp_id", this.gpId);
          this.status = maker.getStatus();
        } else {
          this.status = false;
        }
      }

      String sql = maker.getSQL();
      this.updateBySQL(sql);

    } catch (Exception exp) {
      this.catchException(exp);
    }

    return this.status;
  }

  /**
   * ファイルの内容を削除する。ここでは何もせず状態を返す。
   *
   * @return レコードが削除されたかどうかの状態
   */
  public boolean deleteFromFile()
  {
    return this.status;
  }

  /**
   * 抽出実行の結果得られる表をプロセスする。
   *
   * @param rset 抽出実行での結果得られる表
   * @param row 表の行一筆分であることを示す数
   * @exception SQLException
   */
  public void processResultSet(ResultSet rset, int row)
  throws SQLException
  {
    // Clears earlier values before the new row is read.
    this.reset();

    ResultSetUtility rs = new ResultSetUtility(rset);
    if (rs.next()) { // rsという名前のresultsetのnext()=第一行の出力。
      this.setValue("t_order", rs.getIntegerField("t_order"));
    } else {
      // No row means no link exists for this ac_id/gp_id pair, so status becomes false.
      this.status = false;
    }
  }
}
