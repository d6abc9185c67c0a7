/*
 * Builds a set of newdata_flow rows, one NewDataFlowElm per nf_id. The connector constructor names
 * the table and calls connector.makeSet(this), keeping its result as rowCount. makeTemporaryTable
 * runs one query that lists every nf_id whose group has a first entry (t_order = 1), ordered by
 * that entry's accept_date and then by nf_id. processResultSet turns those rows into elements
 * keyed by nf_id at positions 0, 1, 2 and so on. rowCount is -1 while loading and after a failed
 * construction.
 */
package tsunami.dblib.new_dataflow;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * newdata_flowの検索に対応する集合のクラスを定義する。
 */
public class NewDataFlowSet
        extends AnonymSet
        implements Externalizable {
    private static final long serialVersionUID = 3702217051531533993L;

    /**
     * newdata_flowの全nf_idを、先頭エントリのaccept_date、nf_idの順に取得するSQL。<br>
     */
    private static final String QRY_TEMPLATE_SQL = "select newd.nf_id from %AUTH_ID_META.newdata_flow as newd "
     + "inner JOIN %AUTH_ID_META.link_ac_gp as linkg "
     + " ON newd.gp_id = linkg.gp_id"
     + " LEFT OUTER JOIN  %AUTH_ID_META.manager as mana"
     + " ON linkg.ac_id = mana.ac_id "
     + " where linkg.t_order = 1 order by mana.accept_date, newd.nf_id";

    /**
     * Internalizationに利用される引数なしコンストラクタ。
     */
    public NewDataFlowSet(){
        super();
    }

    /**
     * 
     * IConnectorを引数にして集合表を作成し、当該集合表の識別子を取得する。<br>
     * 集合表の作成が失敗した時、当該初期化処理失敗とみなし処理を打ち切る。
     * @param connector Connector。
     */
    public NewDataFlowSet(IConnector connector){
        super(connector);

        // keys is set to null here, after the superclass constructor has run.
        this.keys = null;

        // status here comes from the superclass constructor; on failure no table name is built and
        // makeSet is not called.
        if(this.status){
            this.tableName = makeTableName("newdata_flow");
            this.rowCount = connector.makeSet(this);
            makeElementContainer();
        }
        else{
            this.status = false;
            // -1 marks a set that was never built.
            this.rowCount = -1;
        }
    }

     /**
     * databaseから集合を構成して、その識別子をセットする。
     */
    public boolean makeTemporaryTable(){
        IJdbcController controller = null;
        ISQLMaker mkr = null;
        try{
            controller = SybDBRMIManager.getController(this.connector.getName());
            mkr = controller.getSQLMaker();

            if(this.status){
                mkr.setTemplateSQL(QRY_TEMPLATE_SQL);
            }

            if(this.status){
                // The SQL is taken from the maker before its status is checked; it runs only if
                // the maker reports success.
                BasicSQLIterater ite = new BasicSQLIterater(new String[]{mkr.getSQL()});
                if(mkr.getStatus()){
                    // execSQL calls back processResultSet with this set's single result.
                    controller.execSQL(ite, this);
                }
                else{
                    this.status = false;
                }
            }
        }catch(Exception ex){
            catchException(ex);
        }

        return this.status;
    }

    /**
     * データベース上にある当該集合の指定された行から、nf_idを主キーとする{@link PrimaryKey}を構成して返す。
     */
    public PrimaryKey getPrimaryKeyFromDB(int index){
        PrimaryKey pkey = new PrimaryKey();
        ResultSet rset = null;

        // getPrimaryFields reads the nf_id column of the given row of this set.
        rset = getPrimaryFields("nf_id", index);
        if(this.status){
            try{
                if(rset.next()){
                    // The id is read as long here, matching the Long keys that processResultSet
                    // stores, so a PrimaryKey from this method holds a Long for the same nf_id.
                    long nf_id = rset.getLong("nf_id");
                    pkey.put("nf_id", new Long(nf_id));
                }
                else{
                    // When the row does not exist, status turns false and an empty key is
                    // returned.
                    this.status = false;
                }
            }catch(SQLException sqex){
                this.status = false;
                StringBuffer sb = new StringBuffer("SQL exception occuarred.\n(");
                sb.append(sqex.getMessage());
                sb.append(")\nSQL: Executed by getPrimaryFields method.");
                err.throwError(sb.toString());
            }
        }

        return pkey;
    }

    /**
     * 当該集合内の集合要素の実体である、{@link AnonymElm}が自クラスのものであるのか否かをチェックする。<br>
     * @return true 引数が{@link NewDataFlowElm}のとき；<br>
     *         false それ以外のとき；<br>
     */
    public final boolean isMyElement(AnonymElm elm){
        // null and elements of any other class both give false.
        return (elm != null  && elm instanceof NewDataFlowElm);
    }

    /**
     * {@link AnonymSet#getElement(int)}メソッドから呼び出されるMethod。<br>
     * <li>当該集合を構成する要素と成りうる{@link AnonymElm}の実現形を構成して返す。</li>
     * @return {@link AnonymElm}を返す。
     */
    protected final AnonymElm makeElement(IConnector connector, PrimaryKey pkey){
        // Each element is created from the connector and a key holding only nf_id.
        return new NewDataFlowElm(connector, pkey);
    }

    /**
     * 指定されたインデックスの要素を返す。<br>
     * @return {@link NewDataFlowElm}インスタンス。
     */
    public final synchronized AnonymElm getElement(int index){
        return super.getElement(index);
    }

    /**
     * 
     * 検索結果のnf_idから集合の要素を構成する。
     */
    public void processResultSet(ResultSet rset, int index) throws SQLException{

        this.catchSQLWarning(rset.getWarnings());

        // Existing elements are cleared and rowCount is -1 while the new rows are read.
        reset();
        this.rowCount = -1;
        ResultSetUtility util = new ResultSetUtility(rset);
        // i follows the query order, so element positions match accept_date, then nf_id; the left
        // join keeps groups whose first entry has no manager row.
        for(int i = 0; util.next() ; i++){
            Long l = util.getIDField("nf_id");
            PrimaryKey pkey = new PrimaryKey();
            pkey.put("nf_id", l);
            this.elms.add(new AnonymElmContainer(new NewDataFlowElm(connector, pkey), new Integer(i)));
        }
        // rowCount becomes the number of elements read, which is 0 for an empty result.
        this.rowCount = this.elms.size();
        // The result set is closed through the utility once every row is read.
        util.close();
    }
}
