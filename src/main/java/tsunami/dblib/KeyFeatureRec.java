/*
 * Loads one key-feature row. invokeFromDB fills the keyfeat.qry template through the ISQLMaker of
 * the controller registered under the connector's name, qualifies it by kf_id and runs it.
 * processResultSet then copies kf_name and t_order from the first row. Every write, file and
 * delete method returns false, so this record only reads.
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

/**
 * キーフィーチャテーブルのレコード獲得クラス。
 *
 */
public class KeyFeatureRec extends AnonymRec implements Serializable {

    final static long serialVersionUID = 4760595259017426936L;

    private final static String QRY_TEMPLATE = "keyfeat.qry";

    /**
     * Holds the key between reading it from the record and writing it back after the search.
     */
    private Object kfId = null; // プライマリキー

    public KeyFeatureRec(IConnector connector) {
        super(connector);
    }

    /**
     * Three values: kf_id plus the kf_name and t_order that processResultSet sets.
     */
    public int numberOfField() {
        return (3);
    }

    /**
     * Needs status already true and a kf_id accepted by DBUtilities.isValidKfId; otherwise status
     * becomes false with no query. If setSQLTemplate fails, status keeps its earlier value.
     */
    public synchronized boolean invokeFromDB() {
        try {
            ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            kfId = getValue(KeyFeatureElm.KEY_KF_ID);
            if (status && DBUtilities.isValidKfId(kfId)) {
                if (setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
                    maker.qualify(KeyFeatureElm.KEY_KF_ID, kfId);
                    String query = maker.getSQL();
                    // status takes the maker's result before the search runs.
                    status = maker.getStatus();
                    searchBySQL(query);
                    // Writes kf_id back after the search, since processResultSet begins with
                    // reset() and the key must stay in the record.
                    setValue(KeyFeatureElm.KEY_KF_ID, kfId);
                }
            } else {
                status = false;
            }
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    public boolean invokeFromFile() {
        return false;
    }

    public boolean enrollToDB() {
        return false;
    }

    public boolean enrollToFile() {
        return false;
    }

    public boolean updateDB() {
        return false;
    }

    public boolean deleteFromDB() {
        return false;
    }

    public boolean deleteFromFile() {
        return false;
    }

    public void processResultSet(ResultSet res, int count) throws SQLException {
        // Only the first row is read; with no row, status becomes false after reset().
        reset();
        ResultSetUtility rsu = new ResultSetUtility(res);
        if (rsu.next()) {
            setValue("kf_name", rsu.getStringField("kf_name"));
            setValue("t_order", rsu.getIntegerField("t_order"));
        } else {
            status = false;
        }
    }
}
