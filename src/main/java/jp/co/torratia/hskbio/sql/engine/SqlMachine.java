package jp.co.torratia.hskbio.sql.engine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.DriverHandler;
import jp.co.torratia.hskbio.sql.handler.DriverHandlerFactory;

/**
 * <p>
 * この <code>SqlMachine</code> クラスは、データベースへの接続を管理し、
 * SQL の実行を {@link SqlEngine} に委譲します。
 * </p>
 * <p>
 * 接続 URL と接続プロパティは、{@link #getURL()}, {@link #getProperties()} で取得できます。
 * </p>
 */
public class SqlMachine
{
	protected String url = null;
	protected Properties prop = null;
	protected SqlEngine engine = new SqlEngine();

	/**
	 * Driver Class を読み込みます。
	 */
	public static void loadDriver(String driver) throws ClassNotFoundException
	{
		Class.forName(driver);
	}

	/**
	 * 既に存在するコネクションがあれば自動的に切断します。
	 * @param driver ドライバー
	 * @param host ホスト
	 * @param port ポート番号
	 * @param database データベース名
	 * @param user ユーザ名
	 * @param pass パスワード
	 * @throws SQLException 接続に失敗した場合に発生します。
	 */
	public void connect
		(String driver, String host, int port, String database, String user, String pass)
			throws SQLException
	{
		// The handler builds the driver-specific URL from host, port and database.
		DriverHandler handler = DriverHandlerFactory.getHandler(driver);
		handler.setHost(host);
		handler.setPort(port);
		handler.setDatabase(database);
		connect(handler.getURL(),user,pass);

	}

	/**
	 * 既に存在するコネクションがあれば自動的に切断します。
	 * @param url 接続 URL
	 * @param user ユーザ名
	 * @param pass パスワード
	 * @throws SQLException 接続に失敗した場合に発生します。
	 */
	public void connect(String url, String user, String pass)
		throws SQLException
	{
		Properties prop = new Properties();
		// Standard JDBC property names for the credentials passed to DriverManager.
		prop.setProperty("user", user);
		prop.setProperty("password", pass);
		connect(url,prop);
	}

	/**
	 * 既に存在するコネクションがあれば自動的に切断します。
	 * @param url 接続 URL
	 * @param prop コネクションプロパティ
	 * @throws SQLException 接続に失敗した場合に発生します。
	 */
	public void connect(String url, Properties prop) throws SQLException
	{
		// Closing first means a failed getConnection leaves no connection, and url and prop are
		// then null.
		disconnect();
		Connection connection = DriverManager.getConnection(url,prop);
		engine.setConnection(connection);
		// url and prop are recorded only after the connection succeeds, so getURL reflects the
		// live connection.
		this.url = url;
		this.prop = prop;
	}

	/**
	 * データベースとの接続を切る。
	 */
	public void disconnect() throws SQLException
	{
		Connection connection = engine.getConnection();
		if (connection!=null)
		{
			connection.close();
			// Clearing state only when a connection existed makes disconnect harmless to call
			// repeatedly.
			engine.setConnection(null);
			this.url = null;
			this.prop = null;
		}
	}

	public boolean isConnected() throws SQLException
	{
		return engine.isConnected();
	}

	public void cancel() throws SQLException
	{
		engine.cancel();
	}

	public boolean isRunning()
	{
		return engine.isRunning();
	}

	/**
	 * 指定した結果ハンドラーにSQL の実行結果を渡す。
	 * @param sqls SQL の配列
	 * @param handler 結果ハンドラー
	 */
	public void execute(String[] sqls, SQLResultHandler handler)
		throws SQLException
	{
		engine.execute(sqls,handler);
	}

	public void executePreparedBatch(
		String sql, Object[][] bindArray, SQLResultHandler handler )
			throws SQLException
	{
		engine.executePreparedBatch(sql,bindArray,handler);
	}

	public void executePreparedQuery(
		String sql, Object[][] bindArray, SQLResultHandler handler )
			throws SQLException
	{
		engine.executePreparedQuery(sql,bindArray,handler);
	}

	// 以下はユーティリティメソッド
	/**
	 * SQL 実行時に Dead Lock を検知した場合のリトライの最大数を設定します。
	 * @param retry リトライ最大数
	 */
	public void setRetryMax(int retry)
	{
		engine.setRetryMax(retry);
	}

	public void setDeadLockCode(int code)
	{
		engine.setDeadLockCode(code);
	}

	public String getURL()
	{
		return url;
	}

	public Properties getProperties()
	{
		return prop;
	}

	public void setAutoCommit(boolean auto) throws SQLException
	{
		engine.setAutoCommit(auto);
	}

	public boolean isAutoCommit() throws SQLException
	{
		return engine.isAutoCommit();
	}

	public void commit() throws SQLException
	{
		engine.commit();
	}

	public void rollback() throws SQLException
	{
		engine.rollback();
	}
}
