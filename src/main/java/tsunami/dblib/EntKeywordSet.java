/*
 * Loads every keyword link for one registration ID (ac_id) from link_dk_ac, sorted by t_order, and
 * holds each link as an EntKeywordElm keyed by ac_id and dk_id. A constructor stores the key and
 * calls execSearch, which names the table and calls connector.makeSet(this). makeTemporaryTable
 * builds and runs the query, and processResultSet wraps each returned row with its row index.
 * getPrimaryKeyFromDB reads both IDs of a single row through getPrimaryFields. The inherited
 * status and rowCount fields record success and size across these steps.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class EntKeywordSet extends AnonymSet implements Externalizable {
    static final long serialVersionUID = -8852338971527073245L;
    
    /*
     * 定数定義
     */
    public static final String KEY_AC_ID
        = "ac_id"; // 登録ID
    
    /*
     * コンストラクタ
     */ 
    public EntKeywordSet(){
        super();
    }
    
    /**
     * コンストラクタ。
     */
    public EntKeywordSet(IConnector con, PrimaryKey keys) {
        super(con);

        // The caller's key map is kept by reference. It must hold ac_id, or execSearch marks the
        // set failed.
        this.keys = keys;

        execSearch();
    }

    /**
     * コンストラクタ。
     */
    public EntKeywordSet(IConnector con, Long id) {
        super(con);

        // A null id leaves the map without ac_id, so no search runs.
        keys = new PrimaryKey();
        if (id != null){
            keys.put(KEY_AC_ID, id);
        }

        execSearch();
    }

    private void execSearch() {
        // 指定データの有無や整合性をチェック
        if (keys.containsKey(KEY_AC_ID)) {
            tableName = makeTableName("link_cm_ac");

            rowCount = connector.makeSet(this);

            makeElementContainer();
        } else {
            status = false;
            // rowCount -1 marks a set that never searched because its key was missing.
            rowCount = -1;
        }
    }

    // 一時テーブル作成操作
    public boolean makeTemporaryTable() {
        try {
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = controller.getSQLMaker();
            // Both blocks are skipped when status is already false.
            if (status) {
                sqlMaker.setTemplateSQL("select linkd.ac_id, linkd.dk_id from %AUTH_ID_META.link_dk_ac as linkd");                
                // The maker adds the ac_id condition, and the links come back in their stored
                // t_order sequence.
                sqlMaker.qualify(KEY_AC_ID,  keys.get(KEY_AC_ID));
                sqlMaker.order("linkd.t_order");    
            }   
            if (status) {
                String strQry[] = new String[] {sqlMaker.getSQL()};
                BasicSQLIterater it = new BasicSQLIterater(strQry);
                // The SQL runs only if the maker reports it was built correctly. Otherwise status
                // becomes false.
                if (sqlMaker.getStatus()) controller.execSQL(it , this); else status = false;               
            }
        }
        catch (Exception e) {
            catchException(e);
        }
        return status;
    }
    // 主キーを取り出す
    public PrimaryKey getPrimaryKeyFromDB(int i) {

        // This local map shadows the field, so the set's own ac_id key stays unchanged.
        PrimaryKey keys = new PrimaryKey();
        Object value = null;

        ResultSet set = getPrimaryFields("ac_id, dk_id", i);

        if (status) {
            try{
                if(set.next()){
                    // The IDs are stored as Long, as processResultSet stores them and
                    // EntKeywordElm.getKeyword casts to Long.
                    int ac_id = set.getInt("ac_id");
                    int dk_id = set.getInt("dk_id");
                    keys.put("ac_id",   new Long(ac_id));
                    keys.put("dk_id", new Long(dk_id));
                }
                else{
                    // If row i has no data, status becomes false and the method returns an empty
                    // map.
                    status = false;
                }
            }
            catch (SQLException e) {
                // An SQL failure sets status false and passes the message to err.
                status = false;
                StringBuffer buf = new StringBuffer();
                buf.append("SQL exception occuarred.").append("\n");
                buf.append("("+e.getMessage()+")").append("\n");
                buf.append("SQL: " + "Executed by getPrimaryFields method.");
                err.throwError(buf.toString());
            }
        }
        return keys;
    }

    public final boolean isMyElement(AnonymElm elm) {

        // Accepts any EntKeywordElm. instanceof is already false for null.
        return (elm != null && elm instanceof EntKeywordElm);

    }

    protected final AnonymElm makeElement(IConnector con, PrimaryKey keys) {

        // Each element built from a key map is an EntKeywordElm holding ac_id and dk_id.
        return new EntKeywordElm(con, keys);

    }

    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeExternal(out);

    }

    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {

        super.readExternal(in);

    }

    public void processResultSet(ResultSet rs, int conId)
        throws SQLException {

        // Warnings are recorded before reset runs and before any row is read.
        catchSQLWarning(rs.getWarnings());

        reset();

        // rowCount stays -1 while reading, so an SQLException thrown in the loop leaves it at -1.
        rowCount = -1;

        ResultSetUtility rs_utility = new ResultSetUtility(rs);

        // リザルトセットからデータを読み出す
        int i = 0;
        // Each row becomes an EntKeywordElm wrapped with its zero-based index, so for three rows
        // the indices are 0, 1 and 2.
        while (rs_utility.next()) {
            Long l_acId
                = rs_utility.getIDField("ac_id");
            Long l_dkId
                = rs_utility.getIDField("dk_id");

            PrimaryKey keys = new PrimaryKey();
            keys.put("ac_id", l_acId);
            keys.put("dk_id", l_dkId);

            elms.add(new AnonymElmContainer(
                new EntKeywordElm(connector, keys), new Integer(i)));

            i++;
        }

        rowCount = elms.size();

        // リザルトセットのクローズ
        rs_utility.close();
    }
    
}
