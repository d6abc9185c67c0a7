package ddbj.umss.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

/**
 * PostgreSQL Server への接続機能。<br>
 * データベース接続を行う。
 */
public class DBaccess {

  /**
   * PostgreSQL Server に接続する connection　を保持。
   */
  private Connection connection = null;

  /**
   * コネクションの取得。<br>
   * 接続中の Connection オブジェクトを返す。<br>
   * まだ接続していなければ接続し、Connection オブジェクトを返す。<br>
   * 
   * @param port
   *          PostgreSQLのポート
   * @param host
   *          ホスト名
   * @param database
   *          DB名
   * @param user
   *          ユーザ名
   * @param password
   *          パスワード
   * @return conn 接続の取得
   * @throws SQLException
   *           SQLエラー
   */
  public Connection getConnection(int port, String host, String database,
      String user, String password) throws SQLException {

    // The first successful call fixes the connection; later calls return it unchanged even when
    // given a different port, host, database or user.
    if (null == this.connection) {
      // connection が無ければ接続。
      connect(port, host, database, user, password);
    }
    return this.connection;
  }

  /**
   * データベースに接続する。
   * 
   * @param port
   *          PostgreSQLのポート
   * @param host
   *          ホスト名
   * @param database
   *          DB名
   * @param user
   *          ユーザ名
   * @param password
   *          パスワード
   * 
   * @throws SQLException
   *           データベース接続に関する異常を検知
   */
  public void connect(int port, String host, String database, String user,
      String password) throws SQLException {
    // Only port, host and database are set on the handler; the user and password travel separately
    // as login properties.
    PostgreSQLHandler dbHandler = new PostgreSQLHandler();
    dbHandler.setPort(port);
    dbHandler.setHost(host);
    dbHandler.setDatabase(database);
    connect(dbHandler, user, password);
  }

  /**
   * データベースに接続する。
   * 
   * @param dbHandler
   *          データベースハンドラ
   * @param user
   *          DBユーザid
   * @param password
   *          DBユーザパスワード
   * @throws SQLException
   *           データベース接続に関する異常を検知
   */
  private void connect(PostgreSQLHandler dbHandler, String user,
      String password) throws SQLException {
    // 切断
    disconnect();
    // 接続
    Properties defaultProperties = new Properties();
    Properties loginProperties = dbHandler.getProperties(defaultProperties,
        user, password);
    try {
      // If this throws, the field stays null because the old connection was already closed by
      // disconnect above.
      this.connection = DriverManager.getConnection(dbHandler.getURL(),
          loginProperties);
    } catch (SQLException e) {
      // The message carries the user and URL but not the password; the driver's exception is kept
      // as the cause.
      throw new SQLException("failed to connect. user=" + user + ",URL="
          + dbHandler.getURL(), e);
    }
  }

  /**
   * データベースとの接続を切断する。
   * 
   * @throws SQLException
   *           データベース接続に関する異常を検知
   */
  public void disconnect() throws SQLException {
    // Calling this with no connection open does nothing, so repeated calls are harmless.
    if (null != connection) { // 切断処理
      try {
        this.connection.close();
        // Cleared only after a successful close; if close throws, the field still holds the closed
        // connection and getConnection will hand it back.
        this.connection = null;
      } catch (SQLException e) {
        throw new SQLException("failed to disconnect.", e);
      }
    }
  }
}
