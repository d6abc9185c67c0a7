package ddbj.temptable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public class DBConnect 
{
	//コネクション
	private Connection connection = null;

	//デフォルトのサーバ
	private static final String HOST_NAME = "localhost";

	/**
	 * DB接続
	 */
	public DBConnect(){
	}

	/**
	 * コネクションを取得します。
	 * @return コネクション。
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * DB接続します。
	 * @param user
	 * @param passwd
	 * @param port
	 * @param host
	 * @param appName
	 * @param database
	 * @throws ClassNotFoundException ドライバークラス呼び出しエラー。
	 * @throws SQLException データベース接続エラー。
	 */
	public void connect(String user, String passwd, int port, String host, String appName, String database)throws ClassNotFoundException, SQLException {

		PostgreSQLHandler dbHandler = new PostgreSQLHandler();

		//ポート番号
		if(0 > port){
			// Any negative port, such as the -1 sentinel, selects the driver default; 0 is passed
			// through as given.
			dbHandler.setPort(dbHandler.getDefaultPort());
		}
		else {
			dbHandler.setPort(port);
		}

		//ホスト
		if(null == host){
			// A null host means localhost.
			dbHandler.setHost(HOST_NAME);
		}
		else {
			dbHandler.setHost(host);
		}

		//データベース名
		dbHandler.setDatabase(database);

		//接続
		try {
			Properties prop = dbHandler.getProperties(new Properties(), user, passwd);
			this.connect(dbHandler.getURL(), prop);
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * ドライバークラスを読み込みます。
	 * @param driverName JDBCドライバークラス名。
	 * @throws ClassNotFoundException ドライバークラスが見つからない場合。
	 */
	private void loadDriver(String driverName) throws ClassNotFoundException{

		// Not called within this class; connect relies on DriverManager locating the driver.
		Class.forName(driverName);
	}

	/**
	 * データベースに接続します。
	 * @param url データベース接続URL。
	 * @param prop 接続プロパティ。
	 * @throws SQLException SQLエラー。
	 */
	private void connect(String url, Properties prop)throws SQLException {
		//既存の接続を切断
		this.disconnect();
		//データベースへ接続
		this.connection = DriverManager.getConnection(url, prop);
	}

	/**
	 * データベースとの接続を切断します。
	 * @throws SQLException SQLエラー。
	 */
	public void disconnect()throws SQLException {
		if(null != this.connection){
			this.connection.close();
			// Nulled after close so that a second disconnect does nothing.
			this.connection = null;
		}
	}
}
