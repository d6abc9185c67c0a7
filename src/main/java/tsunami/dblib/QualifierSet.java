/*
 * Builds a set of qualifier elements for one or more feature IDs, optionally narrowed to one
 * qualifier keyword name. Each search constructor packs its arguments into a PrimaryKey and calls
 * execSearch, which cleans the keys, rejects unusable combinations and then takes one of two
 * paths. The bulk path calls connector.loadSetAll(this) and turns the returned records into full
 * elements, grouped by ft_id in classifiedMap. The other path calls connector.makeSet(this).
 * makeTemporaryTable and processResultSet support that path: they load the IDs into an allocated
 * ID table, run one query per qualifier value table and turn each returned qf_id into a key-only
 * QualifierElm. keys, status, rowCount, tableName, elms and classifiedMap are inherited state
 * shared by all of these steps.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.qualifier.QualLoaderBase;
import tsunami.dblib.qualifier.QualLoader_FtId;
import tsunami.dblib.qualifier.QualLoader_FtId_KqName;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;
import tsunami.util.SQLMaker;

/**
 * 
 * 修飾子集合クラス.
 * 
 */
public class QualifierSet extends AnonymSet implements Externalizable
{
    static final long serialVersionUID = -7305950186749891589L;

    /**
     * フィーチャIDを検索キーに持つ属性キー
     **/
    public static final String KEY_FT_IDs = "ft_ids";

    /**
     * キーワードを検索キーに持つ属性キー.
     */
    public static final String KEY_KQ_NAME = "kq_name";

    /**
     * 修飾子情報検索時のSQLテンプレート(フィーチャIDのみによる検索).
     */
    private static final String QRY_TEMPLTE_FtIds = 
            "select QUAL.qf_id "
            + "FROM %ftIdTableName AS FT_IDS "
            + "inner join %AUTH_ID_META.%qualtable AS QUAL "
            + "on QUAL.ft_id = FT_IDS.anyid "
            + "inner join %AUTH_ID_META.attr_kf_kq AS attr "
            + "on attr.kq_id = QUAL.kq_id "
            + "inner join %AUTH_ID_META.feature AS feat "
            + "on feat.ft_id = QUAL.ft_id  AND feat.kf_id = attr.kf_id";

    /**
     * 修飾子情報検索時のSQLテンプレート(キーワード+フィーチャID
     * による検索).
     */
    private static final String QRY_TEMPLATE_FtId_KqName = 
            "select QUAL.qf_id "
            + "FROM %ftIdTableName AS FT_IDS  "
            + "inner join %AUTH_ID_META.%qualtable AS QUAL "
            + "  on QUAL.ft_id = FT_IDS.anyid  "
            + "inner join %AUTH_ID_META.attr_kf_kq AS attr "
            + "  on attr.kq_id = QUAL.kq_id  "
            + "inner join %AUTH_ID_META.feature AS feat "
            + "  on feat.ft_id = QUAL.ft_id  AND feat.kf_id = attr.kf_id  "
            + "inner join %AUTH_ID_META.key_qualifier AS keyq "
            + "  on keyq.kq_id = QUAL.kq_id";

    /**
     * 各テーブルの名称.
     */
    private static final String[] QRY_TABLES = { "qual_phi", "qual_int",
            "qual_str", "qual_txt" };

    /**
     * 選択テーブル毎の整列順序.
     */
    private static final String[] TABLE_SORT = { "attr.t_order",
            "attr.t_order, QUAL.intvalue", "attr.t_order, QUAL.strvalue",
            "attr.t_order" };

    /**
     * デフォルトコンストラクタ. 外部化とRMIにより、
     * オブジェクトを生成する際に必要となる.
     */
    public QualifierSet()
    {
        // Leaves keys and rowCount unset; readExternal fills the state by delegating to the
        // parent.
        super();
    }

    /**
     * 検索キーを与えて、修飾子集合を生成する. 同期実行.
     * 
     * @see #QualifierSet(IConnector,PrimaryKey,boolean)
     * @param connector
     *            外部コネクタ
     * @param keyCollection
     *            検索キー集合
     */
    public QualifierSet(IConnector connector, PrimaryKey keyCollection)
    {
        // Passes bulk as false, so the set is built through connector.makeSet rather than loaded
        // in one pass.
        this(connector, keyCollection, false);
    }

    /**
     * 検索キーを与えて、修飾子集合を生成する. リクエストの種類の指定が可能である.
     * 
     * @param connector
     *            外部コネクタ
     * @param keys
     *            プライマリキー集合
     * @param bulk
     *            真の場合、一括ロードモードで実行する.
     *            偽の場合、同期的にレコードを取得する.
     */
    public QualifierSet(IConnector connector, PrimaryKey keys, boolean bulk)
    {
        super(connector);
        // The search runs inside the constructor, so a new instance already carries its status and
        // rowCount; rowCount is -1 when the keys were rejected.
        execSearch(bulk, keys);
    }

    /**
     * フィーチャIDを指定して修飾子集合生成する. 同期的に実行される.
     * 
     * @param connector
     *            外部コネクタ
     * @param ftId
     *            フィーチャID
     */
    public QualifierSet(IConnector connector, Long ftId)
    {
        super(connector); // 親クラス設定
        PrimaryKey keys = new PrimaryKey();
        // A null ID leaves the key set empty, which execSearch turns into status false and
        // rowCount -1 rather than an exception.
        if (ftId != null) // 条件値が無指定の場合、無視される.
        {
            keys.put(KEY_FT_IDs, new Long[] { ftId });
        }
        execSearch(false, keys);
    }

    /**
     * フィーチャIDと属性キーワードを指定して修飾子集合生成する 同期的に実行される.
     * 
     * @param connector
     *            ベースコネクタ
     * @param ftId
     *            フィーチャID
     * @param kqName
     *            属性キーワード
     */
    public QualifierSet(IConnector connector, Long ftId, String kqName)
    {
        super(connector); // 親クラス設定
        PrimaryKey keys = new PrimaryKey();
        if (ftId != null) // 条件値が無指定の場合、無視される
        {
            keys.put(KEY_FT_IDs, new Long[] { ftId });
        }
        // A non-null kqName with a null ftId makes execSearch throw IllegalArgumentException,
        // because a keyword alone is not accepted as a search condition.
        if (kqName != null) // 条件値が無指定の場合、無視される
        {
            keys.put(KEY_KQ_NAME, kqName);
        }
        execSearch(false, keys);
    }

    /**
     * フィーチャID集合と属性キーワードを指定して修飾子集合生成する 同期的に実行される.
     * 
     * @param connector
     *            ベースコネクタ
     * @param ftIds
     *            フィーチャID集合
     * @param kqName
     *            属性キーワード
     */
    public QualifierSet(IConnector connector, Long[] ftIds, String kqName)
    {
        super(connector); // 親クラス設定
        PrimaryKey keys = new PrimaryKey();
        // An empty array makes the search fail quietly. An array holding only null or non-positive
        // IDs has its condition dropped; the search then either fails quietly or throws, depending
        // on whether a keyword remains.
        if (ftIds != null) // 条件値が無指定の場合、無視される
        {
            keys.put(KEY_FT_IDs, ftIds);
        }
        if (kqName != null) // 条件値が無指定の場合、無視される
        {
            keys.put(KEY_KQ_NAME, kqName);
        }
        execSearch(false, keys);
    }

    /**
     * 初期化処理実行. 親インスタンス生成後コンストラクタ内部から呼出される.
     * 
     * @param bulk
     *            同期フラグ
     * @param keys
     *            プライマリキー集合
     */
    private void execSearch(boolean bulk, PrimaryKey keys)
    {
        // キー集合設定(属性キーの判定用)
        this.keys = keys;
        // The casts assume ft_ids holds a Number[] and kq_name a String. A value of another type
        // is caught below and only marks the search as failed.
        try
        {
            // "ft_ids"の値(PrimaryKeyのプロパティに検索条件がある場合)
            Number[] ftIds = (Number[])this.keys.get(KEY_FT_IDs);
            // "kq_name"の値(KeyQualifierのプロパティに検索条件がある場合)
            String kqName = (String)this.keys.get(KEY_KQ_NAME);

            // 検索のキーが空の場合は、呼び出し元で判定が行われる
            if (ftIds != null && ftIds.length == 0)
            {
                // The empty array stays in keys, but status false stops any query from running.
                status = false;
            }
            else if (ftIds != null)
            {
                // 無効なIDの数を数える
                int nullId = 0;
                // Counts IDs that are null or not positive. For example, {0, -3, null} gives 3, so
                // the whole ft_ids condition is removed. {0, 5} keeps both entries, and
                // makeTemporaryTable skips the 0 when it inserts.
                for (int i = 0; i < ftIds.length; i++)
                {
                    if (ftIds[i] == null || ftIds[i].longValue() <= 0)
                    {
                        nullId++;
                    }
                }
                // 全部無効の場合、フィーチャID条件を除去する
                if (nullId == ftIds.length)
                {
                    // The local copy is cleared as well, so the checks below see the condition as
                    // absent.
                    ftIds = null;
                    this.keys.remove(KEY_FT_IDs);
                }
            }

            // 同様に、キー名称が空または不正の場合も条件から除去する
            if (kqName == null || kqName.length() == 0
                    || SQLMaker.checkQueryType(kqName) == 3) {
                // An empty name is handled the same way as one for which SQLMaker.checkQueryType
                // returns 3: the name is dropped from the search.
                kqName = null;
                this.keys.remove(KEY_KQ_NAME);
            }

            // After cleanup there are three cases. With no condition left, the search fails
            // quietly. A keyword without IDs throws. Any case that still has IDs goes ahead.
            if (ftIds == null && kqName == null)
            {
                status = false; // 検索条件値が空の場合にはとりあえず例外とせず。呼び出し元に任せる
            }
            else if (ftIds == null && kqName != null)
            {
                // このメソッドは一次キーで行われているので属性名だけの場合エラーとする
                String message = "Bad search condition; kq_name only.";
                // IllegalArgumentException is not one of the caught types, so it propagates out of
                // the constructor.
                throw new IllegalArgumentException(message);
            }
        }
        catch (ClassCastException cce)
        {
            // Wrong value types in keys end up here.
            status = false;
        }
        catch (NullPointerException npe)
        {
            status = false;
        }

        // This method only ever sets status to false, so a search runs only if status was true on
        // entry.
        if (status)
        {
            if (bulk) // 一括モード
            {
                // In the bulk path tableName is set only for the duration of the connector call
                // and cleared afterwards.
                tableName = makeTableName("bulkqualifier");
                // ロードモードで集合ロードを行う
                AnonymRec[] recs = connector.loadSetAll(this);
                // Success needs both a non-null array and a good connector status. An empty array
                // still counts as success and yields an empty set.
                if (recs != null && connector.getStatus())
                {
                    // makeElementContainer reads exactly rowCount records, so rowCount must be set
                    // from the array before that call.
                    rowCount = recs.length; // 一括でロードするのでレコード数は読み込んだ数と一致する
                    makeElementContainer(recs);
                }
                else
                {
                    status = false;
                }
                // Only the bulk path clears the name; the synchronous path keeps its table name
                // set.
                tableName = null;
            }
            else
            {
                tableName = makeTableName("qualifier");
                // ベースコネクタの集合生成機能を呼び出す
                rowCount = connector.makeSet(this);
                makeElementContainer();
            }
        }
        else
        {
            // -1 marks a rejected search, which keeps it distinct from a search that ran and found
            // zero rows.
            rowCount = -1;
        }
    }

    /**
     * 一時テーブルを生成して集合を生成する.
     * 
     * @return 処理結果
     */
    public boolean makeTemporaryTable()
    {
        // 処理に必要なオブジェクト宣言
        IJdbcController controller;
        Number[] ftIds;
        String kqName;
        List idTable = null;

        try
        {
            // 変数の初期化
            controller = SybDBRMIManager.getController(connector.getName());
            ftIds = (Number[])keys.get(KEY_FT_IDs);
            kqName = (String)keys.get(KEY_KQ_NAME);

            // ID一時テーブル生成
            idTable = controller.allocTable(1100, 1);

            // IDテーブルへのIDの一括インサート
            // インサートSQLの組み立ては自前で行う
            if (idTable != null && idTable.size() == 1)
            {
                String ftIdTable = (String)idTable.get(0);
                // 一度に投入するIDの上限
                final int insertLimit = 1000;
                // IDs are inserted in batches of at most 1000, and each batch is sent as its own
                // statement list. The loop stops once status turns false. For example, 2500 IDs
                // give batches starting at 0, 1000 and 2000, and the last batch holds 500.
                for (int i = 0; status && i < ftIds.length; i += insertLimit)
                {
                    int nextLoop = 0;
                    List insertSQL = new ArrayList(ftIds.length + 1);

                    // テーブルロック宣言
                    insertSQL.add("lock table " + ftIdTable + " in exclusive mode");

                    // SQL生成と処理
                    for (; nextLoop < insertLimit && i + nextLoop < ftIds.length; 
                            nextLoop++)
                    {
                        // Null and non-positive IDs are skipped, which matches the validity rule
                        // in execSearch. Valid values are written into the SQL text as numbers.
                        if (ftIds[i + nextLoop] != null && ftIds[i + nextLoop].longValue() > 0)
                        { /* 有効な時のみSQL発行 */
                            insertSQL.add("INSERT INTO " + ftIdTable + " VALUES ( "
                                    + ftIds[i + nextLoop] + " )");
                        }
                    }
                    
                    // インサート実処理
                    if (insertSQL.size() > 0) {
                        String[] constSQL = new String[insertSQL.size()];
                        insertSQL.toArray(constSQL);
                        // The statements go out as one iterator, and update counts are handled by
                        // a BasicUpdateCountHandler.
                        controller.execSQL(new BasicSQLIterater(constSQL),
                                new BasicUpdateCountHandler());
                    }

                    // 処理状態判定
                    status = controller.getStatus();
                }
            }
            else
            {
                // With status false, the query-building loop below does not run and no queries are
                // sent.
                status = false;
            }

            // テーブル毎の検索SQL
            String[] queries = new String[QRY_TABLES.length];

            // 処理に利用するSQLMakerの取得
            ISQLMaker sqlMaker = controller.getSQLMaker();
            String qryTemplate = null;
            // With a keyword, the template adds the join to key_qualifier so that rows can be
            // filtered on keyq.kq_name.
            if (kqName != null)
            {
                qryTemplate = QRY_TEMPLATE_FtId_KqName;
            }
            else
            {
                qryTemplate = QRY_TEMPLTE_FtIds;
            }

            // 一時テーブル名の取得
            String ftIdTable = (String)idTable.get(0);

            // SQL文の組み立てループ
            for (int i = 0; status && i < queries.length; ++i)
            {
                // The template is reset for each table so every query starts from the same text.
                // The result is four queries in QRY_TABLES order, each sorted by the TABLE_SORT
                // entry at the same index. For example, qual_int rows are sorted by attr.t_order
                // and then QUAL.intvalue.
                sqlMaker.setTemplateSQL(qryTemplate); // テンプレートの再設定
                // テーブル名の設定
                sqlMaker.equipName("qualtable", QRY_TABLES[i]); // 選択テーブル
                // Fills the %ftIdTableName placeholder so each query joins against the IDs
                // inserted above.
                sqlMaker.equipName("ftIdTableName", ftIdTable); // 一時テーブル
                // 整列順序の設定
                sqlMaker.order(TABLE_SORT[i]); // 取得順序
                // キーワードの設定
                if (kqName != null)
                {
                    // The keyword is added as a condition on every one of the four queries.
                    sqlMaker.qualify("keyq.kq_name", kqName);
                }
                queries[i] = sqlMaker.getSQL();
                // A failure while building any query stops the loop and skips execution.
                status = sqlMaker.getStatus();
            }
            // SQL発行処理呼び出し
            if (status)
            {
                // All queries run in one call, with this set passed as the result handler. Success
                // is then read from the connector's status.
                controller.execSQL(new BasicSQLIterater(queries), this);
                status = connector.getStatus();
            }
            // ID一時テーブルオブジェクトのクローズ
            if (keys.containsKey(KEY_FT_IDs)) // IDテーブルを利用している場合
            {
                // The ID table is freed only when ft_ids is in keys. A failure reported after
                // freeing can turn an earlier success into false, but it never turns a failure
                // into success.
                controller.freeTable(idTable);
                if (status)
                {
                    status = connector.getStatus();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in the steps above is handled by catchException, and the current
            // status is returned.
            catchException(e);
        }
        return status;
    }

    // 指定行の修飾子IDからプライマリキーを生成する
    public PrimaryKey getPrimaryKeyFromDB(int row)
    {
        // When the row cannot be read, an empty key is returned and status is false, which is how
        // a caller tells it apart from a real key.
        PrimaryKey pk = new PrimaryKey();
        ResultSet rs = null;
        int qfId = 0;

        // Reads the qf_id column for the given row through the inherited getPrimaryFields; status
        // tells whether that lookup worked.
        rs = getPrimaryFields("qf_id", row);
        if (status)
        {
            try
            {
                // 遷移が可能な場合のみ実行する
                if (rs.next())
                {
                    // qf_id is read as an int and stored in the key as an Integer.
                    qfId = rs.getInt("qf_id");
                    // キーの設定
                    pk.put("qf_id", new Integer(qfId));
                }
                else
                {
                    // No row at that position leaves the returned key empty.
                    status = false;
                }
            }
            catch (SQLException e)
            {
                status = false;
                StringBuffer buf = new StringBuffer("SQL exception occuarred.\n");
                buf.append("(").append(e.getMessage()).append(")\n");
                buf.append("SQL: Executed by getPrimaryFields method.");
                // The message includes the driver's text and names getPrimaryFields as the source.
                err.throwError(buf.toString());
            }
        }
        return pk;
    }

    // ////////////////////////////////////////////////
    // 継承記述
    // ////////////////////////////////////////////////

    /**
     * 渡されたエレメントが自身のエレメントかどうか判定する.
     * 
     * @param elm
     *            判定対象のエレメント
     * @return 真の場合自集合のエレメント、偽の場合例示のエレメント
     */
    public final boolean isMyElement(AnonymElm elm)
    {
        // Subclasses of QualifierElm also count as members of this set.
        return elm != null && elm instanceof QualifierElm;
    }

    /**
     * 自集合のエレメントを生成する.
     * 
     * @param connector
     *            ベースコネクタ
     * @param keys
     *            プライマリキー集合
     * @return QualifierElmインスタンス
     */
    protected final AnonymElm makeElement(IConnector connector, PrimaryKey keys)
    {
        // The element gets only its primary key here; no record is passed in.
        return new QualifierElm(connector, keys);
    }

    // 外部化
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // 親クラスに委譲する
        super.writeExternal(out);
    }

    // 非外部化
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // 親クラスに委譲する
        super.readExternal(in);
    }
    
    /**
     * 集合フィーチャ属性勘理オブジェクト配列から、
     * フィーチャコンテナ集合を生成する.
     * 集合分類マップも生成する.
     * 
     * @param records レコードオブジェクト配列
     */
    protected void makeElementContainer(AnonymRec[] records)
    {
        // rowCount must not exceed records.length, because exactly rowCount entries are read.
        // execSearch sets rowCount to the array length before calling this.
        if (rowCount > 0)
        {
            elms = new Vector(rowCount);
            
            // 出現順のエレメント集合
            List ftIds = new ArrayList(rowCount);

            // 集合分類マップを生成
            Map map = new HashMap();
            // One shared Integer -1 tags every container built here, whereas processResultSet tags
            // each container with a running index.
            final Integer locked = new Integer(-1);
            for (int i = 0; i < rowCount; ++i)
            {
                AnonymRec record = records[i];
                // Each element is built from its loaded record rather than from a key.
                QualifierElm elm = new QualifierElm(record);
                elms.addElement(new AnonymElmContainer(elm, locked));

                // 集合分類マップの作成(フィーチャIDごと)
                PrimaryKey primaryKey = getKeyForClassify(elm);
                // フィーチャIDごとの集合を取得
                List qualifierList = (List)map.get(primaryKey);
                // Groups elements by their ft_id key, so the grouping depends on equal PrimaryKey
                // values matching as map keys. For example, qualifiers a, b and c with ft_id 7, 7
                // and 9 give {ft_id 7: [a, b], ft_id 9: [c], null: [a, b, c]}.
                if (qualifierList == null)
                {
                    // フィーチャIDごとの集合を新規生成
                    qualifierList = new ArrayList();
                    // マップに新規生成集合を登録
                    map.put(primaryKey, qualifierList);
                }
                qualifierList.add(elm);

                // 出現順のエレメントも保持
                ftIds.add(elm);
            }
            
            // 出現順のエレメント集合をnullキーでputする
            map.put(null, ftIds);
            // The previous map is replaced as a whole, not merged.
            classifiedMap = map;
        }
        else
        {
            // 空のベクタ、空のマップを生成
            elms = new Vector(0);
            // Zero or negative rowCount leaves an empty map, so no null-key list exists in that
            // case.
            classifiedMap = new HashMap();
        }
    }

    /**
     * DBから集合を検索するメソッド. 実行はLoaderクラスが行う.
     * 
     * @return DB検索結果
     */
    public AnonymRec[] loadSetAll()
    {
        // Stays null if the loader fails or an exception occurs; status then tells the caller why.
        AnonymRec[] records = null;
        try
        {
            String kqName = (String)keys.get(KEY_KQ_NAME);
            Number[] ftIds = (Number[])keys.get(KEY_FT_IDs);

            QualLoaderBase qualLoader = null;
            // With a keyword, the loader that filters by both feature IDs and keyword name is
            // used; otherwise the loader filters by feature IDs only.
            if (kqName != null)
            {
                qualLoader = new QualLoader_FtId_KqName(connector, ftIds,
                        kqName);
            }
            else
            {
                qualLoader = new QualLoader_FtId(connector, ftIds);
            }

            // A failed load sets status false and returns null rather than an empty array.
            if (qualLoader.execute())
            {
                Object[][] result = qualLoader.getResult();

                // The array's element type is QualifierRec, so only QualifierRec instances can be
                // stored in it.
                records = new QualifierRec[result.length];
                for (int i = 0; i < records.length; ++i)
                {
                    QualifierRec rec = new QualifierRec(connector);
                    records[i] = rec;
                    // Columns are read by position: 0 is qf_id, 1 is ft_id, 2 is ac_id, 3 is
                    // kq_id, 4 is type and 5 is the value.
                    rec.qfId = (Number)result[i][0];
                    rec.acId = (Number)result[i][2];
                    rec.ftId = (Number)result[i][1];
                    rec.kqId = (Number)result[i][3];
                    rec.type = (Integer)result[i][4];
                    // The type decides how column 5 is read. QF_INT gives an Integer, QF_PHI gives
                    // no value, and any other type is read as a String.
                    if (QualifierElm.QF_INT.equals(rec.type)) // 整数値の場合
                    {
                        rec.intValue = (Integer)result[i][5];
                        rec.strValue = null;
                    }
                    else if (!QualifierElm.QF_PHI.equals(rec.type)) // 文字列の場合
                    {
                        rec.strValue = (String)result[i][5];
                        rec.intValue = null;
                    }
                    else
                    // それ以外の場合(値なし)
                    {
                        rec.strValue = null;
                        rec.intValue = null;
                    }
                }
            }
            else
            {
                status = false;
            }

        }
        catch (Exception e)
        {
            catchException(e);
        }
        return records;
    }

    // ------------------------------------------------------------------
    // 集合分類機能実装
    // ------------------------------------------------------------------
    /**
     * 引数で与えられたフィーチャコンテナの分類キーを生成する.
     * 修飾子集合はフィーチャIDごとに分類.
     * 
     * @param featureElm
     *                分類キーを切り出すフィーチャエレメント
     * @return 分類キー
     */
    protected PrimaryKey getKeyForClassify(AnonymElm featureElm)
    {
        // Returns null for a null element. Any other element must be a QualifierElm, or the cast
        // fails.
        PrimaryKey key = null;
        if (featureElm != null)
        {
            key = new PrimaryKey();
            key.put("ft_id", new Long(((QualifierElm)featureElm)
                    .getFtId()));
        }
        return key;
    }

    /**
     * Each call starts its index at 0, so containers built from different result sets can carry
     * the same index number.
     */
    public void processResultSet(ResultSet rs, int row) throws SQLException
    {
        // Warnings on the result set are reported before any rows are read.
        catchSQLWarning(rs.getWarnings());

        ResultSetUtility rsUtil = new ResultSetUtility(rs);
        int index = 0;

        while (rsUtil.next())
        {

            // qf_id comes back as a Long. The element holds only that key, not the row's values.
            Long qfId = rsUtil.getIDField("qf_id");
            PrimaryKey keys = new PrimaryKey();
            keys.put("qf_id", qfId);
            AnonymElm elm = new QualifierElm(connector, keys);
            // elms must already exist before the first call, because rows are only appended to it
            // here.
            elms.add(new AnonymElmContainer(elm, new Integer(index++)));
        }
        // rowCount counts all elements gathered so far across calls, not only this result set.
        rowCount = elms.size();
        rsUtil.close();
    }
}
