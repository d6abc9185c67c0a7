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

/**
 * UTAX_NODES テーブルの UTAXNODES 集合オブジェクト
 */
public
class UtaxNodesSet extends AnonymSet implements Externalizable {

    static final long serialVersionUID = -3612915973530757020L;

    public static final String KEY_PARENT_UT_ID = "p_ut_id";

    /**
	 * Constructeur
     */
    public UtaxNodesSet() {
        super();
    }

    /**
     * Constructeur
	 * @param cn コネクタオブジェクト
	 * @param k 検索に用いる PrimaryKey
     */
    public UtaxNodesSet(IConnector cn, PrimaryKey k) {
        super(cn);
        // The caller's key object is held as given, not copied, so later changes by the caller
        // affect this set's keys.
        keys = k;
		execSearch();
    }

    /**
     * Constructeur
	 * @param cn コネクタオブジェクト
	 * @param pid PARENT_UT_ID
     */
	public UtaxNodesSet(IConnector cn, Integer pid) {			
		super(cn);
		// A null parent id leaves the key absent, so execSearch stops before touching the
		// database.
		keys = new PrimaryKey();
		
		if (pid != null) 
			keys.put(KEY_PARENT_UT_ID, pid);

		execSearch();
	}

	/**
	 * execSearch
	 */
	private void execSearch() {
		// check fixed keys
		if (!keys.containsKey(KEY_PARENT_UT_ID)) {
			// Without a parent id no query is built: status false and rowCount -1 mark "not
			// searched", distinct from an empty result of 0.
			status = false;
			rowCount = -1;
			return;
		}

		tableName = makeTableName("utax_nodes");
		// makeSet is expected to call back into makeTemporaryTable and processResultSet; rowCount
		// comes from that round trip.
		rowCount = connector.makeSet(this);
		makeElementContainer();
	}
			
	/**
	 * SybDBRMIManager に登録されているコントローラより適切な SQLMaker を取得して、適切な検索SQL文を生成し、コントローラにより実行する
	 * 条件に合致する結果レコードのプライマリキーを要素として UTAXNODESSet 内の Vector 化された UTAXNODESContainer に格納する
	 * @return boolean 真偽値
	 */	
	public boolean makeTemporaryTable() {

		try {
			IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sql = ctrl.getSQLMaker();

			if (status) {
				sql.setTemplateSQL("select utax.ut_id from %AUTH_ID_META.utax_nodes as utax");

				// Only the parent id narrows the query; the rows come back ordered by lineage1
				// then lineage2, which fixes element order.
				sql.qualify(KEY_PARENT_UT_ID, keys.get(KEY_PARENT_UT_ID));				

				sql.order("utax.lineage1");
				sql.order("utax.lineage2");
			}
			
			if (status) {
				BasicSQLIterater sqlIte = new BasicSQLIterater(new String[] {sql.getSQL()});
				// If the SQL maker flagged a problem while building, nothing is executed and
				// status becomes false.
				if (sql.getStatus())
					ctrl.execSQL(sqlIte, this);
				else
					status = false;
			}			
		}catch(Exception e) {
			catchException(e);
		}

		return status;
	}

	/**
	 * getPrimaryKeyFromDB
	 * @param currIndex カレントのインデックス
     * @return PrimaryKey
     */
    public PrimaryKey getPrimaryKeyFromDB(int currIndex) {
        PrimaryKey p = new PrimaryKey();

        int id = 0;

        ResultSet rs = getPrimaryFields("ut_id", currIndex);
        try {
            if (status) {
                if (rs.next()) {
					// The id is read as int here, while processResultSet stores ut_id as Long, so
					// keys built by the two paths differ in type.
					id = rs.getInt("ut_id");
					p.put("ut_id", new Integer(id));
				} else 
                	status = false;					
            }
        } catch (SQLException e) {
			status = false;

            StringBuffer sb = new StringBuffer();
            sb.append("SQL exception occuarred.\n");
			sb.append("(").append(e.getMessage()).append(")\n");
            sb.append("SQL: Executed by getPrimaryFields method.");
			err.throwError(sb.toString());
        }

        return p;
    }

	/**
	 * isMyElement
	 * @param cont コンテナ
	 * @return 真偽値
	 */
	public final boolean isMyElement(AnonymElm cont) {
		if (cont != null && cont instanceof UtaxNodesElm)
			return true;
		else
			return false;
	}

	/**
	 * makeElement
	 * @param cn コネクタオブジェクト
	 * @param k1 検索に用いる PrimaryKey
	 * @return UtaxNodesElm
	 */
    protected final AnonymElm makeElement(IConnector cn, PrimaryKey k1) {
		return new UtaxNodesElm(cn, k1);
	}

	/**
	 * Externalize メソッド
	 * @param foos 出力ストリーム
	 * @exception IOException
	 */
	public void writeExternal(ObjectOutput foos) throws IOException {
		super.writeExternal(foos);
	}

	/**
	 * Externalizable メソッド
	 * @param fois 入力ストリーム
	 * @exception IOException, ClassNotFoundException
	 */
	public void readExternal(ObjectInput fois) throws IOException, ClassNotFoundException {
		super.readExternal(fois);
	}

	/**
	 * ResultSet Processor
 	 * utax_nodes テーブルにアクセスし, Vector へ Persistent オブジェクトのコンテナオブジェクトを格納する.
	 * @param rs ResultSet
	 * @param rowCount 集合の要素の数
	 * @exception SQLException
	 */	
    public void processResultSet(ResultSet rs, int rowCount) throws SQLException {
        catchSQLWarning(rs.getWarnings());

        // バッファリングされていた ResultSet を reset する
        reset();

        /**
         * 検索結果をVectorにいれる
         */
        this.rowCount = -1;

        int i = 0;

        ResultSetUtility result = new ResultSetUtility(rs);
        while (result.next()) {
			PrimaryKey k = new PrimaryKey();
			Long tmp = result.getIDField("ut_id");
			k.put("ut_id", tmp);
			// The index i records each element's position in result order, starting at 0.
			elms.add(new AnonymElmContainer(new UtaxNodesElm(connector, k), new Integer(i)));
			i++;
		}

        this.rowCount = elms.size();

        /** リソースの解放 */
        result.close();
    }    

}
