/*
 * Loads the se_id values of sec_entry_manager rows chosen by P number, by S number, or by a list
 * of P numbers, and wraps each one as a SecEntryManagerElm. The public constructors store the
 * criteria in keys, set tableName and call connector.makeSet(this). makeTemporaryTable builds the
 * query ordered by p_accession, then s_accession, and processResultSet turns each result row into
 * an indexed element container. Each element carries only its se_id key. The protected
 * connector-only constructor sets no keys and reads nothing.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * sec_entry_manager_setテーブルのレコード群または
 * その一部を扱うクラスです。<br>
 */
public class SecEntryManagerSet extends AnonymSet {
	/** レコードセットを構成するセット開始時の主番号のキーを表す属性値です。 */
	public static final String KEY_P_ACCESSION = "p_accession";
	/**
	 * レコードセットを構成する主番号の配列を表すキーの属性値です。
	 * このキーで設定した全ての主番号を読み出し対象とします。
	 * */
	public static final String KEY_MULTI_P_ACCESSION = "multi_p_accession";
	/** レコードセットを構成するセット開始時の二次番号のキーを表す属性値です。 */
	public static final String KEY_S_ACCESSION = "s_accession";
	/** ロードするレコードが所有する強制発行フラグを表す属性値です。 */
	public static final String KEY_PROCESS_FORM = "process_form";

	/** ObjectStreamClassクラスのserialVersionUIDです。 */
	private static final long serialVersionUID = 4229026667552648013L;

	/**
	 * レコードの識別値を読み出すSQLのテンプレートです。
	 */
	protected static final String QRY_TEMPLATE = "secEntryManager_set.qry";

	/**
	 * 接続を持たないセットを生成するコンストラクタです。
	 */
	public SecEntryManagerSet() {
		super();
	}

	/**
	 * □コンストラクタです。<br>
	 * PrimaryKey構造体の値を参照して接続すべきレコード群を読み出し、
	 * そのレコード分のElementコンテナを作成します。
	 *
	 * @param connector このオブジェクトを誰が扱うかを表す接続
	 * @param keys PrimaryKeyの汎用型インスタンス
	 */
	public SecEntryManagerSet(IConnector connector, PrimaryKey keys) {
		super(connector);
		// At least one of the P or S keys must be present. A row count of -1 or a connector
		// failure sets status false, but makeElementContainer() still runs.
		if (status && keys != null
				&& (keys.containsKey(KEY_P_ACCESSION) || keys.containsKey(KEY_S_ACCESSION))) {
			// keysメンバの設定
			this.keys = keys;

			// テーブル名の設定
			tableName = makeTableName("SecEntManager");

			// レコードセットの読み出し
			rowCount = (connector).makeSet(this);
			if (rowCount == -1 || !connector.getStatus()) status = false;
			makeElementContainer();

		} else
			status = false;
	}

	/**
	 * □コンストラクタです。<br>
	 * 主番号、二次番号をそれぞれ個別に指定して
	 * 接続すべきレコード群を読み出し、レコード分のElementコンテナを作成します。
	 * p_accession, s_accessionの一方はnullが指定できます。
	 *
	 * @param connector このオブジェクトを誰が扱うかを表す接続
	 * @param p_accession 主番号の文字列
	 * @param s_accession 二次番号の文字列
	 */
	public SecEntryManagerSet(IConnector connector, String p_accession, String s_accession) {
		super(connector);
		// Either argument may be null, but not both; only the non-null ones become query keys.
		if (status && (p_accession != null || s_accession != null)) {
			// keysメンバの設定
			keys = new PrimaryKey();
			if (p_accession != null)
				keys.put(KEY_P_ACCESSION, p_accession);
			if (s_accession != null)
				keys.put(KEY_S_ACCESSION, s_accession);

			// テーブル名の設定
			tableName = makeTableName("SecEntManager");

			// レコードセットの読み出し
			rowCount = (connector).makeSet(this);
			if (rowCount == -1 || !connector.getStatus()) status = false;
			makeElementContainer();

		} else
			status = false;
	}

	/**
	 * □コンストラクタです。<br>
	 * p_accessionの配列で指定して接続すべきレコード群を読み出し、
	 * レコード分のElementコンテナを作成します。
	 *
	 * @param connector このオブジェクトを誰が扱うかを表す接続
	 * @param p_accession 主番号の文字列配列
	 */
	public SecEntryManagerSet(IConnector connector, String[] p_accession) {
		super(connector);
		// A null or empty array sets status false and performs no read.
		if (status && p_accession != null && p_accession.length > 0) {
			// keysメンバの設定
			keys = new PrimaryKey();
			keys.put(KEY_MULTI_P_ACCESSION, p_accession);

			// テーブル名の設定
			tableName = makeTableName("SecEntManager");

			// レコードセットの読み出し
			rowCount = connector.makeSet(this);
			if (rowCount == -1 || !connector.getStatus()) status = false;
			makeElementContainer();
		} else
			status = false;
	}

	/**
	 * No keys are set here, so keys must be supplied before makeTemporaryTable runs.
	 */
	protected SecEntryManagerSet(IConnector connector) {
		super(connector);
	}

	/**
	 * このレコードセットに含まれるsec_entry_managerレコードの
	 * ひとつを示すオブジェクトを生成します。<br>
	 * ここでは、{@code tsunami.dblib.SecEntryManagerElm}の汎用型
	 * インスタンスが返ります。
	 *
	 * @param connector アクセス管理層を構成する接続
	 * @param key 主キーを表す {@code tsunami.dblib.PrimaryKey} の汎用型インスタンス
	 *
	 * @return 二次アクセッション番号要素の汎用型インスタンス
	 */
	protected final AnonymElm makeElement(IConnector connector, PrimaryKey key) {
		// The element constructor detaches elements whose se_id is missing or not positive.
		return new SecEntryManagerElm(connector, key);
	}

	/**
	 * このメソッドは、{@code tsunami.dblib.SecEntryManagerElm}の
	 * インスタンスが既にデータベースで得られたバッファを持っているときに
	 * 使用されます。
	 *
	 * @param connector アクセス層を構成する接続
	 * @param key 主キーを表す {@code tsunami.dblib.PrimaryKey} の汎用型インスタンス
	 * @param rec SecEntryManagerRecの汎用型インスタンス
	 */
	protected final AnonymElm makeElement(IConnector connector, PrimaryKey key, AnonymRec rec) {
		// The record must be a SecEntryManagerRec, or this cast fails.
		return new SecEntryManagerElm(connector, key, (SecEntryManagerRec)rec);
	}

	/**
	 * レコードセットを読み出す問い合わせを実行します。<br>
	 *
	 * 送信SQLテンプレートにはQRY_TEMPLATEを使用し、
	 * keysのKEY_MULTI_P_ACCESSION、もしくはKEY_P_ACCESSIONとKEY_S_ACCESSIONを使用します。
	 * これらが含まれないパラメータが渡された場合はfalseが返ります。
	 * 検索順はp_accession, s_accessionの順です。<br>
	 *
	 * @return 処理の成功可否が返ります。
	 */
	public boolean makeTemporaryTable() {
		try {
			IJdbcController controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();

			// rowCount stays -1 until a query succeeds and its results are processed.
			rowCount = -1;
			if (super.setTemplateSQL(qry, QRY_TEMPLATE, sqlMaker)) {
				String[] multiPAccessions = (String[])keys.get(KEY_MULTI_P_ACCESSION);
				Object p_accession = keys.get(KEY_P_ACCESSION);
				Object s_accession = keys.get(KEY_S_ACCESSION);

				// The P-number list takes precedence; a list with no entries falls through to the
				// single P and S keys.
				if (multiPAccessions != null && multiPAccessions.length > 0){
					sqlMaker.qualify(KEY_P_ACCESSION, multiPAccessions);
				} else if (p_accession == null && s_accession == null) {
					status = false;
				} else {
					sqlMaker.qualify(KEY_P_ACCESSION, p_accession);
					sqlMaker.qualify(KEY_S_ACCESSION, s_accession);
				}
				sqlMaker.order(KEY_P_ACCESSION + ", " + KEY_S_ACCESSION);
			}

			if (status) {
				BasicSQLIterater list =
					new BasicSQLIterater(new String[] {sqlMaker.getSQL()});
				if (sqlMaker.getStatus()) controller.execSQL(list, this);
				else status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}

		return status;
	}

	/**
	 * □データベースから識別値を取り出します。<br>
	 * ここでは、{@code tsunami.dblib.PrimaryKey}オブジェクトがひとつ返されます。
	 *
	 * @param index ResultSetオブジェクトが含む何行目の値を取得するか
	 *
	 * @return 主キーオブジェクト 失敗時は空の主キーを返します。
	 *
	 * @see tsunami.dblib.PrimaryKey
	 */
	public final PrimaryKey getPrimaryKeyFromDB(int index) {
		// A fresh key is returned in every case; it is empty when status is false or no row exists
		// at that index.
		PrimaryKey key = new PrimaryKey();
		ResultSet rs = null;

		rs = super.getPrimaryFields(SecEntryManagerElm.KEY_SE_ID, index);
		if (status)
			try {
				if (rs.next())
					key.put(SecEntryManagerElm.KEY_SE_ID, (Integer)rs.getObject(SecEntryManagerElm.KEY_SE_ID));
				else
					status = false;
			} catch (SQLException e) {
				status = false;
				StringBuffer buffer = new StringBuffer("SQL exception occuarred in server thread.\n");
				buffer.append("(").append(e.getMessage()).append(")\n");
				buffer.append("SQL: Executed by getPrimaryFields method.");
				super.err.throwError(buffer.toString());
			}
		return key;
	}

	/**
	 * □指定されたElementがこのSetに属しているかどうか判断します。<br>
	 *
	 * @param elm このSetに属しているか判断したいElement
	 *
	 * @return このElementがこのSetに属しているならtrue
	 */
	public final boolean isMyElement(AnonymElm elm) {
		return (elm instanceof SecEntryManagerElm);
	}

	/** □このインスタンスの状態を文字列として読み出します。
	 *
	 * 主に開発用です。
	 *
	 * @return このインスタンスの状態を表す文字列を返します。
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[").append(status).append(", ").append(tableName);
		buffer.append(", ").append(rowCount).append(", ");
		buffer.append(keys).append("]");
		// Elements are listed only when status is true, up to rowCount.
		if (status)
			for (int i = 0; i < rowCount; i++)
				buffer.append(", [").append(getElement(i).toString()).append("]");
		else
			buffer.append(", CANNOT READ");
		return buffer.toString();
	}

	/**
	 * 問い合わせの結果からElementを作成します。
	 *
	 * ResultSetの各行のse_idを主キーとしてElementを作成します。<br>
	 *
	 * @param rs 処理の終わったResultSetオブジェクト
	 * @param index レコードセットの何番目であるか
	 */
	public void processResultSet(ResultSet rs, int index) throws SQLException {
		catchSQLWarning(rs.getWarnings());
		reset(); // 変数の初期化

		// Utilityを使ったResultSetの値の取得
		ResultSetUtility rsUtility = new ResultSetUtility(rs);
		// Each row's container gets its position, counted from 0, so three rows give indices 0, 1
		// and 2 and a rowCount of 3.
		int cnt = 0;
		while(rsUtility.next()) {
			Long SeIdField = rsUtility.getIDField(SecEntryManagerElm.KEY_SE_ID);
			PrimaryKey key = new PrimaryKey();
			key.put(SecEntryManagerElm.KEY_SE_ID, SeIdField);
			elms.add(
				new AnonymElmContainer(new SecEntryManagerElm(connector, key), new Integer(cnt)));
			cnt++;
		}
		rowCount = elms.size();
		rsUtility.close();
	}

}
