/*
 * Reads and writes one working-flag row keyed by ac_id. Each database method gets an ISQLMaker
 * from the controller registered under the connector's name and loads a template from the shared
 * readers through setSQLTemplate. It then supplies ac_id and field values and runs the resulting
 * SQL. The method folds its results into the inherited status flag and returns it, and any
 * exception goes to catchException. Query rows come back through processResultSet, which copies
 * the worker column and the two date columns into the record as text.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class WorkingFlagRec extends AnonymRec implements Serializable {

    public static final String KEY_WORKER = "worker";
    public static final String KEY_DATE = "m_date";
    public static final String KEY_LIMIT_DATE = "limit_date";
    private static final long serialVersionUID = 5868758542955487887L;
    private static final String DEL_TEMPLATE = "working_flag.del";
    private static final String INS_TEMPLATE = "working_flag.ins";
    private static final String QRY_TEMPLATE = "working_flag.qry";
    private static final String UPD_TEMPLATE = "working_flag.upd";
    /**
     * Holds the ac_id of the last operation. deleteFromDB reads only this cached value and not the
     * fields, so a delete needs an earlier load, insert or update with a positive ac_id.
     */
    private Number acId = null;

    public WorkingFlagRec(IConnector connector) {
        super(connector);
    }

    @Override
    public int numberOfField() {
        // Matches the four keys this class writes through setValue: ac_id, worker, m_date and
        // limit_date.
        return 4;
    }

    @Override
    public boolean invokeFromDB() {
        try {
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.
                    getName()).getSQLMaker();

            // スクリプトのセット
            if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
                // Unlike enrollToDB and updateDB, this method does not clear acId first, so a
                // failed template load leaves the previous value in place.
                acId = (Number) fields.get("ac_id");
                if (acId != null && acId.longValue() > 0) {
                    sqlMaker.qualify("ac_id", acId);
                } else {
                    // A missing ac_id, or one of zero or below, marks the lookup as failed; the
                    // return value is false whatever the later steps report.
                    status = false;
                }
            }

            // SQL文を得る
            String sql = sqlMaker.getSQL();
            // The maker's own status is ANDed in, so a failure recorded while building the SQL
            // also makes this method return false.
            status = status && sqlMaker.getStatus();

            // スクリプトの実行
            searchBySQL(sql);
            // ac_id is written back after the search because processResultSet resets the record
            // and copies only worker and the two dates.
            setValue("ac_id", acId);
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public boolean invokeFromFile() {
        return status;
    }

    @Override
    public boolean enrollToDB() {
        try {
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.
                    getName()).getSQLMaker();
            // Clearing first means a template that fails to load leaves no stale key for a later
            // delete.
            acId = null;

            // スクリプトのセット
            if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {

                acId = (Number) fields.get("ac_id");
                if (acId != null && acId.longValue() > 0) {
                    sqlMaker.equip("ac_id", acId);
                    // ac_id is checked before the other columns are added; with ac_id 0 the worker
                    // and limit date are never added.
                    status = sqlMaker.getStatus();
                } else {
                    status = false;
                }

                if (status) {
                    // m_date is not supplied on insert; only worker and limit_date come from the
                    // fields.
                    sqlMaker.equip(KEY_WORKER, fields.get(KEY_WORKER));
                    sqlMaker.equip(KEY_LIMIT_DATE, fields.get(KEY_LIMIT_DATE));
                    status = sqlMaker.getStatus();
                }
            }

            // スクリプトの実行
            updateBySQL(sqlMaker.getSQL());
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public boolean enrollToFile() {
        return status;
    }

    @Override
    public boolean updateDB() {
        try {
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.
                    getName()).getSQLMaker();
            acId = null;

            if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
                acId = (Number) fields.get("ac_id");
                if (acId != null && acId.longValue() > 0) {
                    // For update, ac_id selects the row through qualify, while worker and
                    // limit_date are supplied as the new values through equip.
                    sqlMaker.qualify("ac_id", acId);
                    status = sqlMaker.getStatus();
                } else {
                    status = false;
                }

                if (status) {
                    sqlMaker.equip(KEY_WORKER, fields.get(KEY_WORKER));
                    sqlMaker.equip(KEY_LIMIT_DATE, fields.get(KEY_LIMIT_DATE));
                    status = sqlMaker.getStatus();
                }
            }

            updateBySQL(sqlMaker.getSQL());
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    final public boolean deleteFromDB() {
        try {
            ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.
                    getName()).getSQLMaker();

            if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
                // Uses the cached acId, not fields.get("ac_id"), so values set with setValue since
                // the last operation have no effect on which row is deleted.
                if (acId != null && acId.longValue() > 0) {
                    sqlMaker.qualify("ac_id", acId);
                    status = sqlMaker.getStatus();
                } else {
                    status = false;
                }
            }

            updateBySQL(sqlMaker.getSQL());

            // The cache is cleared only on success, so a failed delete can be retried with the
            // same key.
            if (status) {
                acId = null;
            }
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    final public boolean deleteFromFile() {
        // Always false; a record of this type is never removed from a file.
        return false;
    }

    @Override
    public void processResultSet(ResultSet resultset, int count) throws
            SQLException {
        reset();

        ResultSetUtility util = new ResultSetUtility(resultset);
        // Only the first row is read. An empty result sets status to false after reset() has
        // already cleared the record.
        if (util.next()) {
            setValue(KEY_WORKER, util.getStringField(KEY_WORKER));
            Object date = util.getDateFieldToDate(KEY_DATE);
            // Dates are stored as the text from toString, and a null column stays null.
            setValue(KEY_DATE, date != null ? date.toString() : null);
            Object limitDate = util.getDateFieldToDate(KEY_LIMIT_DATE);
            setValue(KEY_LIMIT_DATE, limitDate != null ? limitDate.toString() : null);
        } else {
            status = false;
        }
    }
}
