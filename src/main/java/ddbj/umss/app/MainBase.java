/*
 * Defines the exit codes and the database connection options shared by the command-line entry
 * classes. A subclass builds its Options with createOptions, lets commons-cli parse the arguments,
 * and passes the result to parseOptions to fill the connection fields. It then calls checkOptions,
 * which only gives a meaningful answer after parseOptions has run.
 */
package ddbj.umss.app;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

/**
 * UMSSアプリケーション起動クラスの基底クラス
 */
public abstract class MainBase {

	/** 終了コード(正常終了) */
	public static final int ERR_NOTHING = 0;

	/** 終了コード(コマンドラインオプション) */
	public static final int ERR_OPTION = 1;

	/** 終了コード(データがない) */
	public static final int ERR_NOT_DATA = 4;

	/** 終了コード(データはあったがスキップした) */
	public static final int ERR_DATA_SKIP = 5;

	/** 終了コード(IO) */
	public static final int ERR_IO	= 10;

	/** 終了コード(想定外のエラー) */
	public static final int ERR_UNEXPECTED	= -1;


	/** dbホスト */
	protected String dbHost;

	/** dbポート */
	protected int dbPort;

	/** 使用データベース */
	protected String dbName;

	/** データベースユーザ名 */
	protected String dbUser;

	/** データベースユーザ名のパスワード */
	protected String dbPasswd;


	/**
	 * コマンドラインオプション定義
	 * @return Options オプション
	 */
	protected Options createOptions() {

		Options options = new Options();

		// Every option except version takes a value, and version is only a flag.
		options.addOption("v", "version", false, "show version");
		options.addOption("H", "dbhost", true, "host name of database server");
		options.addOption("P", "dbport", true, "port number of database server");
		options.addOption("d", "dbname", true, "database name");
		options.addOption("u", "dbuser", true, "database login user");
		options.addOption("p", "dbpassword", true, "database login password");

		return options;
	}


	/**
	 * コマンドラインオプション解析
	 * @param cmd CommandLine
	 */
	protected void parseOptions(CommandLine cmd) {

		// dbhost
		if (cmd.hasOption("H")) {
			dbHost = cmd.getOptionValue("H");
		}

		// dbport 数字じゃなかったらエラー
		if (cmd.hasOption("P")) {
			try {
				// A non-numeric port is reported as IllegalArgumentException with a fixed message,
				// not as NumberFormatException.
				dbPort = Integer.parseInt(cmd.getOptionValue("P"));
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("[FATAL] Invalid database port.");
			}
		}

		// dbname
		if (cmd.hasOption("d")) {
			dbName = cmd.getOptionValue("d");
		}

		// dbuser
		if (cmd.hasOption("u")) {
			dbUser = cmd.getOptionValue("u");
		}

		// dbpassword
		if (cmd.hasOption("p")) {
			dbPasswd = cmd.getOptionValue("p");
		}

	}


	/**
	 * コマンドラインオプションのチェック
	 * @throws ParseException
	 */
	protected void checkOptions() throws ParseException {
		
		// dbPort is an int, so 0 is its unset value, and a port given as 0 is rejected the same
		// way as a missing one.
		if (StringUtils.isEmpty(dbHost) || dbPort == 0 || StringUtils.isEmpty(dbName) 
				|| StringUtils.isEmpty(dbUser) || StringUtils.isEmpty(dbPasswd)) {
			throw new ParseException("[FATAL] Required parameters not specified. (db param)");
		}
	}

}
