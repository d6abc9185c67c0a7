/*
 * Database record for one accession row. It drives SQL through the accession.qry, .ins, .upd and
 * .del templates and an SQL maker from the controller registered under the connector's name. Query
 * and delete qualify the statement by ac_id and accession taken from the field map. Insert and
 * update bind both from the stored PrimaryKey value, plus t_order. processResultSet stores the
 * single t_order column the query returns, and the file operations only report the current status.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;
import tsunami.util.ResourceFileReader;

public final class AccessionRec extends AnonymRec implements Serializable {
    public static final String KEY_TORDER = "t_order";

    private static final long serialVersionUID = -2602018492028717578L;
    private static final String DEL_TEMPLATE = "accession.del";
    private static final String INS_TEMPLATE = "accession.ins";
    private static final String QRY_TEMPLATE = "accession.qry";
    private static final String UPD_TEMPLATE = "accession.upd";

    private Number acId;
    private String accession;
    private Short tOrder;
    
    public AccessionRec(IConnector c) {
        super(c);
    }

    @Override
    public final int numberOfField() {
        return 3;
    }

    @Override
    public final boolean invokeFromDB() {
        try {
            ISQLMaker qry =
                SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            if (setSQLTemplate(this.qry, QRY_TEMPLATE, qry)) {
                acId = (Number) fields.get(AccessionElm.KEY_AC_ID);
                // ac_id must be positive. A zero, negative or missing one marks the record failed,
                // and accession is then not qualified either, because its check also requires
                // status.
                if (acId != null && acId.longValue() > 0) {
                    qry.qualify(AccessionElm.KEY_AC_ID, acId);
                } else {
                    status = false;
                }
                accession = (String) fields.get(AccessionElm.KEY_ACCESSION);
                if (status && accession != null && accession.length() > 0) {
                    qry.qualify(AccessionElm.KEY_ACCESSION, accession);
                } else {
                    status = false;
                }
            }
            String preparedStatement = qry.getSQL();
            // Status is combined with the SQL maker's status, so a false set by the key checks
            // above is kept.
            status = status && qry.getStatus();
            searchBySQL(preparedStatement);
            // Both key values are set again after the search, so the record holds them next to the
            // t_order that processResultSet stored after its reset().
            setValue(AccessionElm.KEY_AC_ID, acId);
            setValue(AccessionElm.KEY_ACCESSION, accession);
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public final boolean invokeFromFile() {
        return status;
    }

    @Override
    public final boolean enrollToDB() {
        try {
            return updateBySQL(ins, INS_TEMPLATE);
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public final boolean enrollToFile() {
        return status;
    }

    @Override
    public final boolean updateDB() {
        try {
            return updateBySQL(upd, UPD_TEMPLATE);
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    /**
     * Shared by insert and update, which differ only in the template reader and key passed in.
     * Both key parts come from the PrimaryKey stored under the value name PrimaryKey and are
     * checked by DBUtilities before being bound together with t_order. A missing or invalid key,
     * or an SQL maker error, sets status false without running SQL. If setSQLTemplate returns
     * false, nothing else is done and the current status is returned.
     */
    private boolean updateBySQL(ResourceFileReader sqlTemplate, String templateKey)
        throws Exception {
        ISQLMaker upd =
            SybDBRMIManager.getController(connector.getName()).getSQLMaker();

        if (setSQLTemplate(sqlTemplate, templateKey, upd)) {
            PrimaryKey tmpKey =
                (PrimaryKey) getValue("PrimaryKey");
            if (tmpKey != null
                && DBUtilities.isValidAcId(tmpKey.get(AccessionElm.KEY_AC_ID))
                && DBUtilities.isValidAccession(tmpKey.get(AccessionElm.KEY_ACCESSION)))
            {
                upd.equip(AccessionElm.KEY_AC_ID, tmpKey.get(AccessionElm.KEY_AC_ID));
                upd.equip(AccessionElm.KEY_ACCESSION, tmpKey.get(AccessionElm.KEY_ACCESSION));
                upd.equip(KEY_TORDER, getValue(KEY_TORDER));
                String preparedStatement = upd.getSQL();
                if (upd.getStatus()) {
                    // Calls the inherited one-argument updateBySQL, which runs the prepared
                    // statement, not this method again.
                    updateBySQL(preparedStatement);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        }
        return status;
    }

    @Override
    public final boolean deleteFromDB() {
        try {
            ISQLMaker del =
                SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            if (setSQLTemplate(this.del, DEL_TEMPLATE, del)) {
                acId = (Number) fields.get(AccessionElm.KEY_AC_ID);
                // Same key rules as the query: first a positive ac_id, then a non-empty accession.
                // Each qualify step takes its result from the SQL maker's status.
                if (acId != null && acId.longValue() > 0) {
                    del.qualify(AccessionElm.KEY_AC_ID, acId);
                    status = del.getStatus();
                } else {
                    status = false;
                }
                accession = (String) fields.get(AccessionElm.KEY_ACCESSION);
                if (status && accession != null && accession.length() > 0) {
                    del.qualify(AccessionElm.KEY_ACCESSION, accession);
                    status = del.getStatus();
                } else {
                    status = false;
                }

            }
            // The delete statement runs only when the key checks passed; otherwise the returned
            // status shows the failure.
            updateBySQL(del.getSQL());
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public final boolean deleteFromFile() {
        return status;
    }

    @Override
    public void processResultSet(ResultSet rs, int rsNumber)
        throws SQLException {
        reset();
        ResultSetUtility rsu = new ResultSetUtility(rs);
        // An empty result marks the record failed, for example when no row matches the ac_id and
        // accession; only the first row's t_order is read.
        if (rsu.next()) {
            setValue(KEY_TORDER, rsu.getShortField(KEY_TORDER));
        } else {
            status = false;
        }
    }

}
