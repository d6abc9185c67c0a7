/*
 * Wraps a single SqlMachineEx connection and records the connection details after connecting. It
 * rewrites SQL text by substituting registered meta strings and then the schema, and dispatches
 * SqlTask requests to the engine by task type. A failed task rolls back the engine before the
 * SQLException is passed on. Temporary table allocation and release go straight through to the
 * engine.
 */
package dalbelio.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

/**
 * 接続は一つのみ扱う，
 * 接続を表すオブジェクトを保持し，SQLを実行する．
*/

public class SqlProcessor
{
	public static final String PROP_HOST = "host";
	public static final String PROP_PORT = "port";
	public static final String PROP_USER = "user";
	public static final String PROP_SCHEMA = "schema";
	public static final String PROP_UAP = "uapname";
	public static final String META_SCHEMA = "%SCHEMA";

	private SqlMachineEx engine = new SqlMachineEx();
	private HashMap metas = new HashMap();

	private String host = null;
	private String port = null;
	private String schema = null;
	private String user = null;

	/**
	 * コンストラクタ
	 */
	public SqlProcessor()
	{
	}

	//#################################################################
	//ユーザーアクション
	//#################################################################

	/*
	 * 接続する．
	 */
	public void connect(String host, Properties prop)
		throws SQLException
	{
		// The engine gets the host argument, but the recorded host comes from the properties, so
		// getConnectedHost can differ from it.
		engine.connect(host, prop);
		//接続先情報を記録
		this.host = prop.getProperty(PROP_HOST);
		this.port = prop.getProperty(PROP_PORT);
		this.schema = prop.getProperty(PROP_SCHEMA);
		this.user = prop.getProperty(PROP_USER);
	}

	/*
	 * 切断する．
	 */
	public void disconnect() throws SQLException
	{
		// Recorded details are cleared before the engine disconnects, so they are null even if
		// engine.disconnect throws.
		host = null;
		port = null;
		schema = null;
		user = null;
		engine.disconnect();
	}

	/**
	 * 接続済み
	 * @return 接続しているか
	 */
	public boolean isConnected() throws SQLException
	{
		return engine.isConnected();
	}

	/**
	 * Connectionの取得
	 * @return 接続
	 */
	public Connection getConnection()
	{
		return engine.getConnection();
	}

	/**
	 * 接続ホストの取得
	 * @return ホスト
	 */
	public String getConnectedHost()
	{
		return host;
	}

	/**
	 * ポートの取得
	 * @return ポート
	 */
	public String getConnectedPort()
	{
		return port;
	}

	/**
	 * スキーマの取得
	 * @return スキーマ
	 */
	public String getConnectedSchema()
	{
		return schema;
	}

	/**
	 * ユーザーの取得
	 * @return ユーザーログイン名
	 */
	public String getConnectedUser()
	{
		return user;
	}

	/**
	 * SQLのメタ文字を加える．
	 * @param meta メタ文字
	 * @param value 値
	 */
	public void addSqlMeta(String meta, String value)
	{
		// matureSql later uses keys as regular expressions and values as replacement strings,
		// where '$' and '\' have special meaning.
		metas.put(meta, value);
	}

	/**
	 * SQLのメタ文字を削除する．
	 * @param meta メタ文字
	 */
	public void removeSqlMeta(String meta)
	{
		metas.remove(meta);
	}

	/**
	 * SQLのメタ文字をクリアする．
	 */
	public void clearSqlMeta()
	{
		metas.clear();
	}

	/**
	 * 文字列中に含まれるメタ文字の組みを置換する．
	 * @param sql メタ文字を含むSQL文字列
	 * @return メタ文字置換後のSQL文字列
	 */
	protected String matureSql(String sql)
	{
		//キー配列を取得
		Set ks = metas.entrySet();
		//キーに沿って，キーを値に置換する．
		Iterator itr = ks.iterator();
		while (itr.hasNext())
		{
			Map.Entry en = (Map.Entry)itr.next();
			// Order follows HashMap iteration, which is unspecified, so overlapping keys can give
			// differing results. Metas run before the schema step, so a value may contain %SCHEMA:
			// with %TBL mapped to %SCHEMA.T1 and schema S, "from %TBL" becomes "from %SCHEMA.T1"
			// and then "from S.T1".
			sql = sql.replaceAll((String)en.getKey(), (String)en.getValue());
		}
		//スキーマに置換
		return sql.replaceAll(META_SCHEMA, schema);
	}

	/**
	 * 文字列中に含まれるメタ文字の組みを置換する．
	 * @param temp メタ文字を含むSQL文字列
	 * @return メタ文字置換後のSQL文字列
	 */
	protected String[] matureSql(String[] temp)
	{
		// Rewrites each statement separately, keeping the array's order and length.
		String[] ret = new String[temp.length];
		for (int i = 0; i < temp.length; ++i)
		{
			ret[i] = matureSql(temp[i]);
		}
		return ret;
	}

	/**
	 * クエリを実行する．
	 * @param task タスク指定
	 */
	public void execute(SqlTask task)
		throws SQLException
	{
		// Any SQLException from the engine triggers a rollback and is rethrown; if the rollback
		// itself throws, that exception propagates instead of the original.
		try
		{
			// Each branch reads only the task fields its type needs: NORMAL uses the transaction
			// array, and the two prepared types use the template and parameter rows.
			int type = task.getType();
			//タスクの種別に応じて処理を分ける
			switch(type)
			{
			case SqlTask.NORMAL:
				String[] sql = matureSql(task.getTransaction());
				SQLResultHandler h1 = task.getHandler();
				engine.execute(sql, h1);
				break;
			case SqlTask.PREPARED_UPDATE:
				String temp = matureSql(task.getPreparedTemplate());
				Object[][] params = task.getPreparedParams();
				SQLResultHandler h2 = task.getHandler();
				engine.executePreparedBatch(temp, params, h2);
				break;
			case SqlTask.PREPARED_QUERY:
				String temp3 = matureSql(task.getPreparedTemplate());
				Object[][] par3 = task.getPreparedParams();
				SQLResultHandler h3 = task.getHandler();
				engine.executePreparedQuery(temp3, par3, h3);
				break;
			default:
				// A RuntimeException is not caught by the SQLException handler, so an unknown type
				// causes no rollback.
				throw new RuntimeException("Unknown SqlTask type: " + type);
			}
		}
		catch(SQLException e)
		{
			//例外時のロールバック
			engine.rollback();
			//報告義務を上流へ譲渡
			throw e;
		}
	}

	/**
	 * 自動コミットを設定する．
	 * @param autocom 自動コミットの有無
	 */
	public void setAutoCommit(boolean autocom)
		throws SQLException
	{
		engine.setAutoCommit(autocom);
	}

	/**
	 * 自動コミットの有無を確認する．
	 * @return 自動コミットの有無
	 */
	public boolean isAutoCommit() throws SQLException
	{
		return engine.isAutoCommit();
	}

	/**
	 * コミットを宣言する．
	 */
	public void commit()
		throws SQLException
	{
		engine.commit();
	}

	/**
	 * ロールバックを宣言する．
	 */
	public void rollback()
		throws SQLException
	{
		engine.rollback();
	}

	/**
	 * 実行中のタスクを中断する．
	 */
	public void cancel()
		throws SQLException
	{
		//実行中の場合のみ
		if (engine.isRunning())
		{
			engine.cancel();
		}
	}

	/**
	 * 一時表の確保
	 */
	public String allocTable(int con)
		throws SQLException
	{
		return engine.allocTable(con);
	}

	/**
	 * 一時表の開放
	 */
	public void freeTable(String tabnid)
		throws SQLException
	{
		engine.freeTable(tabnid);
	}
}
