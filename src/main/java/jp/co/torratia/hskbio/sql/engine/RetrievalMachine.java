package jp.co.torratia.hskbio.sql.engine;

import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>
 * この <code>RetrievalMachine</code> クラスは、
 * {@link #execute(Retrieval)} メソッドが呼び出されたとき、
 * 引数の <code>Retrieval</code> が持つ SQL を実行し、
 * その結果を <code>Retrieval</code> の <code>SQLResultHandler</code> に渡します。
 * </p>
 */
public class RetrievalMachine
{
	protected SqlMachine machine;

	/**
	 * RetrievalMachine を構築します。
	 */
    public RetrievalMachine()
    {
    	machine = new SqlMachine();
    }

	/**
	 * データベース接続を確立します。
	 * @param driver ドライバー
	 * @param host ホスト
	 * @param port ポート番号
	 * @param database データベース名
	 * @param user ユーザ名
	 * @param pass パスワード
	 * @throws ClassNotFoundException Driver を読み込めなかった場合に発生します。
	 * @throws SQLException 接続に失敗した場合に発生します。
	 */
	public void connect
		(String driver, String host, int port, String database, String user, String pass)
			throws ClassNotFoundException, SQLException
	{
		// The driver class is loaded before connecting so that DriverManager can find it; a wrong
		// class name fails here with ClassNotFoundException before any connection attempt.
		SqlMachine.loadDriver(driver);
		machine.connect(driver, host, port, database, user, pass);
	}

	/**
	 * データベース接続を確立します。
	 * @param driver ドライバー
	 * @param url 接続 URL
	 * @param prop コネクションプロパティ
	 * @throws ClassNotFoundException Driver を読み込めなかった場合に発生します。
	 * @throws SQLException 接続に失敗した場合に発生します。
	 */
	public void connect
		(String driver, String url, Properties prop)
			throws ClassNotFoundException, SQLException
	{
		SqlMachine.loadDriver(driver);
		// Any existing connection is closed first by SqlMachine.connect, so a failed reconnect
		// leaves this machine disconnected.
		machine.connect(url, prop);
	}

	/**
	 * 引数のリトリーバルを実行します。
	 * @param retrieval 実行するリトリーバル
	 * @throws SQLException SQL の実行に失敗した場合に発生します。
	 */
	public void execute(Retrieval retrieval) throws SQLException
	{
		// The SQL and the handler are fetched once per execute, so a Retrieval may build them
		// lazily but must return the pair that belongs together.
		String[] sqls = retrieval.getSql();
		SQLResultHandler handler = retrieval.getHandler();
		machine.execute(sqls,handler);
	}

	/**
	 * 現在実行中の処理をキャンセルします。
	 */
	public void cancel() throws SQLException
	{
		// Cancel is meant to be called from another thread while execute blocks; it does nothing
		// when no statement is open.
		machine.cancel();
	}

	/**
	 * 現在処理を実行中の場合 true を返します。
	 * @return 現在実行中の場合 true
	 */
	public boolean isRunning()
	{
		return machine.isRunning();
	}

	/**
	 * データベースとの接続を切る。
	 */
	public void disconnect() throws SQLException
	{
		machine.disconnect();
	}
}
