/*
 * Collects taxonomy name rows from a SQL result set into the inherited maps, keyed by the pair of
 * taxonomy id and order, with a reverse index from name to that key. handleResultSet reads each
 * row; the first row seen for a name becomes a UtaxNames entry through putData, and any later row
 * with the same name only flags that stored entry as multi-node and logs a warning. The result set
 * is closed when reading ends, even if a column read fails.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.UtaxNames;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

public class UtaxNamesResultHandler extends SelectResultHandlerBase {

    public void handleResultSet(String resultName, ResultSet result) throws SQLException {
        try {
            while (result.next()) {
                String ut_name = result.getString("ut_name");
                // getKey finds the key through the name index that putData fills, so a non-null
                // key means this name was already stored from an earlier row.
                Object key = getKey(ut_name);
                if (null == key) {
                    UtaxNames name = new UtaxNames();
                    name.setUtId(new Long(result.getLong("ut_id")));
                    name.setUtName(ut_name);
                    name.setUtType(result.getString("ut_type").trim());
                    name.setUtRank(result.getString("ut_rank").trim());
                    name.setDivisionCde(result.getString("division_cde").trim());
                    name.setPUtId(new Long(result.getLong("p_ut_id")));
                    name.setUtOrder(new Short(result.getShort("ut_order")));
                    name.setUtaxUndefStatus(UtaxNames.STATUS_NOCHOICE);
                    // The key is a List, so later lookups match on equal id and order values
                    // rather than on the same object.
                    this.putData(Arrays.asList(new Object[]{name.getUtId(), name.getUtOrder()}), name);
                } else {
                    // same organism name already seen: mark it as ambiguous
                    UtaxNames name = (UtaxNames)this.getValue(key);
                    // The repeated row's own values are dropped; only the first stored entry
                    // remains and carries the multi-node mark.
                    name.setUtaxUndefStatus(UtaxNames.STATUS_MULTI_NODE);
                    name.setValidUtIdLink(false);
                    logger.writeMessage((short) 1, this, "organism: '" + ut_name + "' exists multiple in taxonomy database.");
                }
            }
            logger.writeDebug(this, "result number=" + this.getResultNumber());
                     
        } finally {
            if (null != result) {
                result.close();
            }
        }
    }

    public void putData(Object key, Object val) {
        this.keyValMap.put(key, val);
        UtaxNames name = (UtaxNames)val;
        // Reverse index from name to key; a later entry with the same name would replace the key
        // recorded here.
        this.valKeyMap.put(name.getUtName(), key);
    }

    public Object getKey(Object val) {
        return this.valKeyMap.get(val);
    }
}
