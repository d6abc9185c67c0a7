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
 * UTAX_UNDEF テーブルの UTAXUNDEF 集合オブジェクト
 */
public
class UtaxUndefSet extends AnonymSet implements Externalizable {

    static final long serialVersionUID = -2143597841085888018L;

    public static final String KEY_UO_NAME       = "uo_name"; 
    public static final String KEY_UO_STATUS = "status"; 
	public static final String KEY_SUBMIT_DATE = "submit_date";
	public static final String KEY_PROCESSED_DATE = "processed_date";


    /**
	 * Constructeur
     */
    public UtaxUndefSet() {
        super();
    }

    /**
     * Constructeur
	 * @param cn コネクタオブジェクト
	 * @param k 検索に用いる PrimaryKey
     */
    public UtaxUndefSet(IConnector cn, PrimaryKey k) {
        super(cn);

        // Keys are stored as given; execSearch below requires at least one of the four filter
        // keys.
        keys = k;
		execSearch();
    }

    /**
     * Constructeur
	 * @param cn コネクタオブジェクト
	 * @param n UO_NAME
	 * @param s UO_STATUS
	 * @param sd SUBMIT_DATE
	 * @param pd PROCESSED_DATE
     */
    public UtaxUndefSet(IConnector cn, String n, Short s, String sd, String pd) {
        super(cn);

        keys = new PrimaryKey();

		if (n != null)
			keys.put(KEY_UO_NAME, n);

		if (s != null) 
			keys.put(KEY_UO_STATUS, s);
			
		if (sd != null)
			keys.put(KEY_SUBMIT_DATE, sd);

		if (pd != null)
			keys.put(KEY_PROCESSED_DATE, pd);

		execSearch();
    }

	/**
	 * execSearch
	 */
	private void execSearch() {
		// check fixed keys
		if (!keys.containsKey(KEY_UO_NAME) && !keys.containsKey(KEY_UO_STATUS) && !keys.containsKey(KEY_SUBMIT_DATE) && !keys.containsKey(KEY_PROCESSED_DATE)) {
			// With no filter at all the whole table is never fetched: status false and rowCount -1
			// mark "not searched".
			status = false;
			rowCount = -1;
			return;
		}

		tableName = makeTableName("utax_undef");
		rowCount = connector.makeSet(this);
		makeElementContainer();
	}

	
	
	/**
	 * SybDBRMIManager に登録されているコントローラより適切な SQLMaker を取得して、適切な検索SQL文を生成し、コントローラにより実行する
	 * 条件に合致する結果レコードのプライマリキーを要素として UTAXUNDEFSet 内の Vector 化された UTAXUNDEFContainer に格納する
	 * @return boolean 真偽値
	 */	
	public boolean makeTemporaryTable() {

		try {
			IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sql = ctrl.getSQLMaker();

			if (status) {
				sql.setTemplateSQL("select utax.uo_id from %AUTH_ID_META.utax_undef as utax");

				// qualify is called for every key, including absent ones, so the maker must skip
				// null values for the query to match only the given filters.
				sql.qualify(KEY_UO_NAME, keys.get(KEY_UO_NAME));
				sql.qualify(KEY_UO_STATUS, keys.get(KEY_UO_STATUS));
				sql.qualify(KEY_SUBMIT_DATE, keys.get(KEY_SUBMIT_DATE));
				sql.qualify(KEY_PROCESSED_DATE, keys.get(KEY_PROCESSED_DATE));

				// Results are ordered by status, then name, which fixes the index given to each
				// element.
				sql.order("utax.status");
				sql.order("utax.uo_name");
			}
			
			if (status) {
				BasicSQLIterater sqlIte = new BasicSQLIterater(new String[] {sql.getSQL()});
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

        ResultSet rs = getPrimaryFields("uo_id", currIndex);
        try {
            if (status) {
                if (rs.next()) {
					// uo_id is read as int here but as Long in processResultSet, so keys differ in
					// type between the two paths.
					id = rs.getInt("uo_id");
					p.put("uo_id", new Integer(id));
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
		if (cont != null && cont instanceof UtaxUndefElm)
			return true;
		else
			return false;
	}

	/**
	 * makeElement
	 * @param cn コネクタオブジェクト
	 * @param k1 検索に用いる PrimaryKey
	 * @return UtaxUndefElm
	 */
    protected final AnonymElm makeElement(IConnector cn, PrimaryKey k1) {
		return new UtaxUndefElm(cn, k1);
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
 	 * utax_undef テーブルにアクセスし, Vector へ Persistent オブジェクトのコンテナオブジェクトを格納する.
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
			Long tmp = result.getIDField("uo_id");
			k.put("uo_id", tmp);
			// Each element carries its 0-based position in the ordered result.
			elms.add(new AnonymElmContainer(new UtaxUndefElm(connector, k), new Integer(i)));
			i++;
		}

        this.rowCount = elms.size();

        /** リソースの解放 */
        result.close();
    }



}
