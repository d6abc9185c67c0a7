package jp.co.torratia.hskbio.sql.handler;

import java.util.Properties;

/**
 * DriverHandler は JDBC の各ドライバが持つ違いを吸収するインタフェースを定めます。
 */
public interface DriverHandler {
  /**
   * ポートの default を表します。
   */
  int DEFAULT_PORT = -1;

  /**
   * この handler が扱うドライバクラスを返します。
   * 
   * @return この handler が扱うドライバクラスのリスト
   */
  String[] getDrivers();
  
  /**
   * この handler が引数で指定されたクラスのドライバを扱う事ができるかどうかを返します。
   * 
   * @param className クラス名
   * @return 指定されたドライバクラスを扱う事ができる場合は true、そうでない場合は false
   */
  boolean canHandle(String className);
  
  /**
   * ホスト名を設定します。
   * 
   * @param host ホスト名
   */
  void setHost(String host);
  
  /**
   * ポート番号を設定します。
   * 
   * @param port ホストのポート番号
   */
  void setPort(int port);
  
  /**
   * データベースの名称を設定します。
   * 
   * @param database データベースの名称
   */
  void setDatabase(String database);
  
  /**
   * ドライバ依存の接続文字列を返します。
   * 
   * @return ドライバの接続文字列
   */
  String getURL();
  
  /**
   * このデータベースのポート番号の default を返します。
   * @see #DEFAULT_PORT
   * 
   * @return デフォルトのポート番号
   */
  int getDefaultPort();
  
  /**
   * デットロックのエラーコードを返します。
   */
  int getDeadLockCode();

  /**
   * ドライバを使ってDBに接続する際の拡張パラメーター（Properties オブジェクト）を設定して返します。
   * 
   * @param props 拡張プロパティ
   * @param user ユーザ名（null があり得ます）
   * @param password パスワード（null があり得ます）
   * @return 設定されたプロパティ
   */
  Properties getProperties(Properties props, String user, String password);
}
