/*
 * Holds only String constants, so implementing classes share these names and gain no behaviour.
 * The constants cover the key names for a connection list file and its location, the system
 * property names for the resource path and log encoding, default values for those settings, and a
 * few application name values. No method is declared.
 */
package tsunami.dblib;

/**
 * SybaseデータベースにJDBCで接続するのに必要な情報を保持する。
 * リソース(sybdbserver.lst)や、その他アプリケーション固有の情報のタグ名を定義する。
 *
 */
public interface ISybDBConnectionInfo {

  /**
   * Dotted key in the same style as SYBDB_RSRC_PATH_TAG; DEFAULT_LOG_ENCODE_TYPE is the value
   * declared alongside it.
   */
  public static final String LOG_ENCODE_TYPE_TAG = "tsunami.dblib.SybDBRMIManager.log_encode_type";

  public static final String DEFAULT_LOG_ENCODE_TYPE = "EUCJIS";

  /**
   * DBコネクションリストファイルへのパスを表すシステム変数名
   */
  public static final String SYBDB_RSRC_PATH_TAG = "tsunami.dblib.rsrc_path";

  /**
   * SYBDB_RSRC_PATHが設定されていない場合のデフォルトリソースパス
   */
  public static final String DEFAULT_RESOURCE_PATH = "./resource/dblib";

  /* SybaseのJDBC接続リストファイル名 */
  public static final String DBCONNECT_FILE_NAME = "sybdbserver.lst";

  /* SybaseのJDBC接続に用いるユーザーアカウント */
  public static final String USER_NAME_TAG = "USER";

  /* SybaseのJDBC接続に用いるユーザーパスワード */
  public static final String PASSWORD_TAG = "PASSWORD";

  /* JDBC接続元ホストを表すシステム変数名 */
  public static final String HOSTNAME_TAG = "HOSTNAME";

  /* SybaseのJDBC接続に用いる言語指定 */
  public static final String LANG_TAG = "LANGUAGE";

  /* SybaseのJDBC接続に用いる文字セット指定 */
  public static final String CHARSET_TAG = "CHARSET";

  /* SybaseのJDBC接続に用いるデータベース名指定 */
  public static final String DB_NAME_TAG = "DBName";

  /* Sybaseのサーバ */
  public static final String SERVER_NAME_TAG = "ServerName";

  /**
   * Key for a URL entry, declared among the server and database name keys of the connection
   * information.
   */
  public static final String HAPROXY_URL_TAG = "HAPROXY_URL";

  /* Sybaseターゲットのアプリケーション名 */
  public static final String APPLICATION_NAME_TAG = "APPLICATION";

  /* Sybaseのターゲットサーバ選択用タグ */
  public static final String AP_SERVER_TAG = "AP_SERVER";

  /* DBコネクション情報のResultSetTypeを表すタグ名 */
  public static final String RESULTSET_TYPE_TAG = "ResultSetType";

  /* DBコネクション情報のResultSetConcurrencyを表すタグ名 */
  public static final String RESULTSET_CONCURRENCY_TAG = "ResultSetConcurrency";

  /* DBコネクション情報のFetchSizeを表すタグ名 */
  public static final String FETCH_SIZE_TAG = "FetchSize";

  /* DBコネクション情報のEscapeProcessingを表すタグ名 */
  public static final String ESCAPE_PROCESSING_TAG = "EscapeProcessing";

  /* アプリケーション名指定用定数 */
  public static final String GENEROUS_SERVER = "generous";
  public static final String ENHANCER_SERVER = "enhancer";
  public static final String PROMOTER_SERVER = "promoter";
  public static final String NADESICO_SERVER = "nadesico";
}
