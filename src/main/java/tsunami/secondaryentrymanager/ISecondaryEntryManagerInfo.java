package tsunami.secondaryentrymanager;

/**
 * SecondaryEntryManager に関し共通になる値を定義します。
 */

public interface ISecondaryEntryManagerInfo {
	/**
	 * アプリケーション名
	 */
	public final static String APP_NAME = "SecondaryEntryManager";

	/**
	 * プロパティファイルのオプション: Sybase に接続する際のユーザ名
	 */
	public final static String OPT_USER_NAME = "USER";

	/**
	 * プロパティファイルのオプション: Sybase に接続する際のパスワード
	 */
	public final static String OPT_PASSWORD = "PASSWORD";

	/**
	 * プロパティファイルのオプション: Sybase に接続する際のデータベース名
	 */
	public final static String OPT_DBNAME = "DBNAME";

	/**
	 * プロパティファイルのオプション: Sybase に接続する際のサーバ名
	 */
	public final static String OPT_SERVER = "SERVER";

	/**
	 * プロパティファイルのオプション: Sybase に接続する際のポート番号
	 */
	public final static String OPT_PORT = "PORT";

	/**
	 * プロパティファイルのオプション: メッセージを送るファイルの名前
	 */
	public final static String OPT_ERR_OUTPUT_NAME = "ERR_OUTPUT";

	/**
	 * プロパティファイルのオプション: Sybase に接続するか否か
	 */
	public final static String OPT_DISCONNECT = "DISCONNECT";

	/**
	 * プロパティファイルのオプション: debug印を出すか
	 */
	public final static String OPT_DEBUG = "DEBUG";

	/**
	 * プロパティファイルのオプション: 管理者のメールアドレス
	 */
	public final static String OPT_ADMIN_MAIL = "ADMIN";

	/**
	 * プロパティファイルのオプション: トランザクション報告を送るメールアドレス
	 */
	public final static String OPT_REPORT_MAIL = "REPORT";

	/**
	 * プロパティファイルのオプション: 削除リストを送るメールアドレス
	 */
	public final static String OPT_DEL_LIST_MAIL = "DEL_LIST";
	
	/**
	 * プロパティファイルのオプション: 共同体に送るメールアドレス
	 */
	public final static String OPT_COLLAB_MAIL = "COLLAB";

	/**
	 * プロパティファイルのオプション: 処理対象リスト
	 */
	public final static String OPT_TARGET = "TARGET";

	/**
	 * プロパティファイルのオプション: メール送信を行なう
	 * SMTPサーバのホスト名を記したプロパティキー名
	 */
	public final static String OPT_MAIL_SMTP = "MAIL_SMTP";

	/**
	 * 正常終了した場合のエラーコードです。
	 */
	public final static int ERR_NORMAL_END = 0;
	/**
	 * 不正なオプションが指定された場合に用いられるエラーコードです。
	 */
	public final static int ERR_ILLEGAL_OPTION_SPECIFIED = 1;
	/**
	 * DBアクセスの途中で致命的エラーが発生した場合に用いられるエラーコードです。
	 */
	public final static int ERR_DB_ACCESS_ERROR = 2;
	/**
	 * DBへの接続が失敗した場合に用いられるエラーコードです。
	 */
	public final static int ERR_CANNOT_CONNECT = 3;
	/**
	 * 予期しない例外が発生した場合に用いられるエラーコードです。
	 */
	public final static int ERR_FATAL_ERROR = 99;
}
