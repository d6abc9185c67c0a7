/*
 * Maps one manager row to a field map and back through the SQL templates manager.qry, manager.ins
 * and manager.upd. Each is filled by an ISQLMaker taken from the controller registered under the
 * connector's name. The query, insert and update each need a positive ac_id in the fields, and
 * without one status turns false. A successful insert or update reloads the row with
 * invokeFromDB(), and processResultSet() copies the first result row into the fields.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class ManagerRec
    extends AnonymRec implements Serializable {
  private static final long   serialVersionUID= 3756599762550539101L;

  public static final String KEY_OW_ID      = "ow_id";
  public static final String KEY_HOLD_DATE  = "hold_date";
  public static final String KEY_ACCEPT_DATE= "accept_date";
  public static final String KEY_OPEN_DATE  = "open_date";

  public static final String KEY_DIST_DATE  = "dist_date";
  public static final String KEY_FF_DATE    = "ff_date";
  public static final String KEY_CHECK_DATE = "check_date";
  public static final String KEY_DATATYPE   = "datatype";
  private static final String DEL_TEMPLATE  = "manager.del";
  private static final String INS_TEMPLATE  = "manager.ins";
  private static final String QRY_TEMPLATE  = "manager.qry";
  private static final String UPD_TEMPLATE  = "manager.upd";
  /**
   * Holds the ac_id used by the latest query, insert or update; invokeFromDB() uses it to put the
   * key back after the search.
   */
  private Number              acId          = null;

  private ManagerRec() {
    this(null);
  }

  /**
   * Seeds datatype with 1000, so an insert made without setDatatype stores that value.
   */
  public ManagerRec(IConnector connector) {
    super(connector);

    // set default value
    this.setValue(KEY_DATATYPE, new Short(ManagerElm.DATATYPE_DEFAULT_VALUE));
  }

  /**
   * Counts the 14 columns copied by processResultSet(): ow_id, six dates, status, sakura_id,
   * hup_request, attachment, div_status, datatype and mass_id. ac_id is not among them.
   */
  public int numberOfField() {
    return 14;
  }

  /**
   * Loads the row for the ac_id in the fields. The saved id is cleared first so a failed lookup
   * leaves no value from an earlier call, then the id is used as the WHERE value.
   */
  public boolean invokeFromDB() {
    try {
      ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).
          getSQLMaker();

      acId = null;

      if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
        acId = (Number) getValue(ManagerElm.KEY_AC_ID);
        if (acId != null && acId.longValue() > 0) {
          sqlMaker.qualify(ManagerElm.KEY_AC_ID, acId);
        }
        else {
          // A missing ac_id, or one that is not positive, fails the query, and the SQL is not run.
          status = false;
          return status;
        }
      }

      String qrySQL = sqlMaker.getSQL();
      status = sqlMaker.getStatus();

      // processResultSet() begins with reset(), so ac_id is put back afterwards to keep later
      // updates keyed to the same row.
      this.searchBySQL(qrySQL);
      setValue(ManagerElm.KEY_AC_ID, acId);

    }
    catch (Exception ex) {
      // Any exception goes to catchException(), and the method returns whatever status that
      // leaves.
      catchException(ex);
    }

    return status;
  }

  /**
   * File storage holds no data here: the file methods just return the current status.
   */
  public boolean invokeFromFile() {
    return status;
  }

  /**
   * Inserts the fields as a new row. ac_id must already be in the fields, where
   * ManagerElm.enroll() copies it, and must be positive; with ac_id 0, status turns false and no
   * columns are equipped.
   */
  public boolean enrollToDB() {
    try {
      ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).
          getSQLMaker();

      if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
        acId = (Number) fields.get(ManagerElm.KEY_AC_ID);
        if (acId != null && acId.longValue() > 0) {
          sqlMaker.equip(ManagerElm.KEY_AC_ID, acId);
          status = sqlMaker.getStatus();
        }
        else {
          status = false;
        }
        if (status) {
          sqlMaker.equip(ManagerRec.KEY_OW_ID, fields.get(KEY_OW_ID));
          sqlMaker.equip(ManagerRec.KEY_HOLD_DATE, fields.get(KEY_HOLD_DATE));
          sqlMaker.equip(ManagerRec.KEY_CHECK_DATE, fields.get(KEY_CHECK_DATE));
          sqlMaker.equip(ManagerRec.KEY_ACCEPT_DATE,
                         fields.get(KEY_ACCEPT_DATE));
          sqlMaker.equip(ManagerRec.KEY_FF_DATE, fields.get(KEY_FF_DATE));
          sqlMaker.equip("status", fields.get("status"));
          sqlMaker.equip("sakura_id", fields.get("sakura_id"));
          sqlMaker.equip("hup_request",
                         fields.get("hup_request"));
          sqlMaker.equip("attachment", fields.get("attachment"));
          sqlMaker.equip("div_status", fields.get("div_status"));

          sqlMaker.equip(ManagerRec.KEY_DATATYPE, fields.get(KEY_DATATYPE));
          sqlMaker.equip("mass_id", fields.get("mass_id"));

          // open_date and dist_date are equipped under names ending in _meta, so the insert
          // template must use those placeholders for them.
          sqlMaker.equip(ManagerRec.KEY_OPEN_DATE + "_meta",
                         fields.get(KEY_OPEN_DATE));
          sqlMaker.equip(ManagerRec.KEY_DIST_DATE + "_meta",
                         fields.get(KEY_DIST_DATE));
          status = sqlMaker.getStatus();

        }
      }

      updateBySQL(sqlMaker.getSQL());
      // A successful insert reloads the row, so afterwards the fields hold what the database
      // stored.
      if (status) {
        invokeFromDB();
      }

    }
    catch (Exception ex) {
      catchException(ex);
    }

    return status;
  }

  public boolean enrollToFile() {
    return status;
  }

  /**
   * Equips the same columns as enrollToDB(), but ac_id goes in as a qualifier, not an inserted
   * value; success again reloads the row.
   */
  public boolean updateDB() {
    try {
      ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).
          getSQLMaker();

      int target = 0;
      Object sqls = null;
      if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
        acId = (Number) fields.get(ManagerElm.KEY_AC_ID);
        if (acId != null && acId.longValue() > 0) {
          sqlMaker.qualify(ManagerElm.KEY_AC_ID, acId);
          status = sqlMaker.getStatus();
        }
        else {
          status = false;
        }
        if (status) {
          sqlMaker.equip(ManagerRec.KEY_OW_ID, fields.get(KEY_OW_ID));
          sqlMaker.equip(ManagerRec.KEY_HOLD_DATE, fields.get(KEY_HOLD_DATE));
          sqlMaker.equip(ManagerRec.KEY_CHECK_DATE, fields.get(KEY_CHECK_DATE));
          sqlMaker.equip(ManagerRec.KEY_ACCEPT_DATE,
                         fields.get(KEY_ACCEPT_DATE));
          sqlMaker.equip(ManagerRec.KEY_FF_DATE, fields.get(KEY_FF_DATE));
          sqlMaker.equip("status", fields.get("status"));
          sqlMaker.equip("sakura_id", fields.get("sakura_id"));
          sqlMaker.equip("hup_request",
                         fields.get("hup_request"));
          sqlMaker.equip("attachment", fields.get("attachment"));
          sqlMaker.equip("div_status", fields.get("div_status"));

          sqlMaker.equip(ManagerRec.KEY_DATATYPE, fields.get(KEY_DATATYPE));
          sqlMaker.equip("mass_id", fields.get("mass_id"));

          sqlMaker.equip(ManagerRec.KEY_OPEN_DATE + "_meta",
                         fields.get(KEY_OPEN_DATE));
          sqlMaker.equip(ManagerRec.KEY_DIST_DATE + "_meta",
                         fields.get(KEY_DIST_DATE));
          status = sqlMaker.getStatus();

        }
      }

      updateBySQL(sqlMaker.getSQL());
      if (status) {
        invokeFromDB();
      }

    }
    catch (Exception ex) {
      catchException(ex);
    }

    return status;
  }

  /**
   * Rows are never deleted through this record.
   */
  public final boolean deleteFromDB() {
    return false;
  }

  public boolean deleteFromFile() {
    return status;
  }

  /**
   * Reads only the first row of the result. When there is none, status turns false and the fields
   * stay as reset() left them.
   */
  public void processResultSet(java.sql.ResultSet set, int rowNo) throws
      SQLException {
    this.reset();

    ResultSetUtility rsutil = new ResultSetUtility(set);

    if (rsutil.next()) {
      setValue(KEY_OW_ID, rsutil.getIDField(KEY_OW_ID));
      setValue(KEY_HOLD_DATE, rsutil.getTimestampField(KEY_HOLD_DATE));
      setValue(KEY_ACCEPT_DATE, rsutil.getTimestampField(KEY_ACCEPT_DATE));
      setValue(KEY_OPEN_DATE, rsutil.getTimestampField(KEY_OPEN_DATE));
      setValue(KEY_DIST_DATE, rsutil.getTimestampField(KEY_DIST_DATE));
      setValue(KEY_FF_DATE, rsutil.getTimestampField(KEY_FF_DATE));
      setValue("status", rsutil.getShortField("status"));
      setValue("sakura_id", rsutil.getStringField("sakura_id"));
      setValue("hup_request", rsutil.getShortField("hup_request"));
      setValue("attachment", rsutil.getShortField("attachment"));
      setValue(KEY_CHECK_DATE, rsutil.getTimestampField(KEY_CHECK_DATE));
      setValue("div_status", rsutil.getShortField("div_status"));

      setValue(KEY_DATATYPE, rsutil.getShortField(KEY_DATATYPE));
      setValue("mass_id", rsutil.getStringField("mass_id"));
    }
    else {
      status = false;
    }
  }

}
