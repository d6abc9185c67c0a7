/*
 * Loads the groups linked to one registration ID (ac_id) and holds each group as an EntGroupElm
 * keyed by gp_id and gp_name. A constructor stores the key and calls execSearch, which names the
 * table and calls connector.makeSet(this). makeTemporaryTable builds and runs the join query, and
 * processResultSet turns the rows it returns into element containers. getPrimaryKeyFromDB reads
 * the same two columns for a single row through getPrimaryFields. The inherited status and
 * rowCount fields carry success and size from one step to the next.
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

public class EntGroupSet extends AnonymSet implements Externalizable {
    static final long serialVersionUID = 561990627900192518L;
    
    /*
     * 定数定義
     */
    public static final String KEY_AC_ID
        = "ac_id"; // 登録ID
    
    /*
     * コンストラクタ
     */ 
    public EntGroupSet(){
        super();
    }
    
    /**
     * コンストラクタ。
     */
    public EntGroupSet(IConnector con, PrimaryKey keys) {
        super(con);

        // The caller's key map is kept by reference, not copied. execSearch needs it to hold
        // ac_id, or the set is marked failed.
        this.keys = keys;

        execSearch();
    }

    /**
     * コンストラクタ。
     */
    public EntGroupSet(IConnector con, Long id) {
        super(con);

        // A null id leaves this map empty, so execSearch marks the set failed instead of querying.
        keys = new PrimaryKey();
        if (id != null){
            keys.put(KEY_AC_ID, id);
        }

        execSearch();
    }

    private void execSearch() {
        // 指定データの有無や整合性をチェック
        if (keys.containsKey(KEY_AC_ID)) {
            tableName = makeTableName("ent_group");

            rowCount = connector.makeSet(this);

            makeElementContainer();
        } else {
            // rowCount -1 marks a set that never searched because its key was missing.
            status = false;
            rowCount = -1;
        }
    }

    // 一時テーブル作成操作
    public boolean makeTemporaryTable() {
        try {
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = controller.getSQLMaker();
            // When an earlier step left status false, both blocks are skipped and the method just
            // returns false.
            if (status) {
                sqlMaker.setTemplateSQL("select grou.gp_id, grou.gp_name\n from %AUTH_ID_META.link_ac_gp as linkg, %AUTH_ID_META.groups as grou\n where grou.gp_id = linkg.gp_id");                
                // The template joins link_ac_gp to groups on gp_id. The maker adds the ac_id
                // condition, and rows come back sorted by gp_id.
                sqlMaker.qualify(KEY_AC_ID,  keys.get(KEY_AC_ID));
                sqlMaker.order("grou.gp_id");    
            }   
            if (status) {
                String strQry[] = new String[] {sqlMaker.getSQL()};
                BasicSQLIterater it = new BasicSQLIterater(strQry);
                // The SQL runs only if the maker reports that it was built correctly. Otherwise
                // status turns false and nothing is sent to the controller.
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
        
        // This local map shadows the field, so the set's own ac_id key is left alone.
        PrimaryKey keys = new PrimaryKey();
        Object value = null;

        // The ResultSet for row i is used only if status is still true after this call.
        ResultSet set = getPrimaryFields("gp_id, gp_name", i);

        if (status) {
            try{
                if(set.next()){
                    int gp_id = set.getInt("gp_id");
                    // gp_id is stored as a Long here, as processResultSet stores it.
                    String gp_name = (String)set.getObject("gp_name");
                    keys.put("gp_id",   new Long(gp_id));
                    keys.put("gp_name", gp_name);
                }
                else{
                    // If row i has no data, status becomes false and the method returns an empty
                    // key map.
                    status = false;
                }
            }
            catch (SQLException e) {
                // An SQL failure sets status false and passes the message to err, marked as coming
                // from getPrimaryFields.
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
        // This check accepts no element as a member, whatever its class.
        return false;
    }

    protected final AnonymElm makeElement(IConnector con, PrimaryKey keys) {
        // Each element built from a key map is an EntGroupElm holding gp_id and gp_name.
        return new EntGroupElm(con, keys);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
    }

    public void processResultSet(ResultSet rs, int conId)
        throws SQLException
    {
        // Warnings on the result set are recorded before reset runs and before any row is read.
        catchSQLWarning(rs.getWarnings());

        reset();

        // rowCount stays -1 while rows are read. If an SQLException escapes the loop, it is left
        // at -1 rather than set to a partial count.
        rowCount = -1;

        ResultSetUtility rs_utility = new ResultSetUtility(rs);

        // リザルトセットからデータを読み出す
        int i = 0;
        // Each row becomes an EntGroupElm wrapped with its zero-based row index. For three rows
        // the indices are 0, 1 and 2.
        while (rs_utility.next()) {
            Long l_gpId
                = rs_utility.getIDField("gp_id");
            String s_gpName
                = rs_utility.getStringField("gp_name");

            PrimaryKey keys = new PrimaryKey();
            keys.put("gp_id",   l_gpId);
            keys.put("gp_name", s_gpName);

            elms.add(new AnonymElmContainer(
                new EntGroupElm(connector, keys), new Integer(i)));

            i++;
        }

        rowCount = elms.size();

        // リザルトセットのクローズ
        rs_utility.close();
    }
}
