/*
 * Loads one key-qualifier row. invokeFromDB fills the keyqual.qry template through the ISQLMaker
 * of the controller registered under the connector's name, qualifies it by kq_id and runs it.
 * processResultSet then copies kq_name, status and kq_note from the first row. Every write, file
 * and delete method returns false, so this record only reads.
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
 * キークオリファイアテーブルのレコード獲得クラス。
 *
 */
public class KeyQualifierRec extends AnonymRec implements Serializable {

    final static long serialVersionUID = -3834947975175748223L;

    /**
     * KeyQualifierRecオブジェクトで使われるクエリーテンプレート
     */
    private final static String QRY_TEMPLATE = "keyqual.qry";

    /**
     * Holds the key between reading it from the record and writing it back after the search.
     */
    private Object kqId = null; // プライマリキー

    public KeyQualifierRec(IConnector connector) {
        super(connector);
    }

    public int numberOfField() {
        // Four values: kq_id plus the kq_name, status and kq_note that processResultSet sets.
        return (4);
    }

    public synchronized boolean invokeFromDB() {
        try {
            ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            kqId = getValue(KeyQualifierElm.KEY_KQ_ID);
            // Needs status already true and a kq_id accepted by DBUtilities.isValidKqId; otherwise
            // status becomes false with no query. If setSQLTemplate fails, status keeps its
            // earlier value.
            if (status && DBUtilities.isValidKqId(kqId)) {
                if (setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
                    maker.qualify(KeyQualifierElm.KEY_KQ_ID, kqId);
                    String query = maker.getSQL();
                    // status takes the maker's result before the search runs.
                    status = maker.getStatus();
                    searchBySQL(query);
                    // Restores kq_id after the search, because processResultSet begins with
                    // reset() and the key must stay in the record.
                    setValue(KeyQualifierElm.KEY_KQ_ID, kqId);
                }
            } else {
                status = false;
            }
        } catch (Exception e) {
            // Any exception, including one from getController, goes to catchException, and the
            // current status is returned.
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
            setValue("kq_name", rsu.getStringField("kq_name"));
            // The record value named status is a column, separate from this object's status field.
            setValue("status", rsu.getShortField("status"));
            setValue("kq_note", rsu.getStringField("kq_note"));
        } else {
            status = false;
        }
    }
}
