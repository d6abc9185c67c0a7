/*
 * Command-line tool that looks up the stored accession rows for one family code and prints them as
 * tab-separated lines on standard output. run parses the options into the connection fields and
 * the family code, opens a JDBC connection from those fields, and hands it to getListByFamily.
 * That method fills the schema placeholder in the query, binds the family, and prints each row
 * with the count of numbers still unused. The exit status is 0 on success and 8 on any argument,
 * SQL or driver error. Help and version requests end the process early with status 0.
 */
package ddbj.getddbjacclist;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

///**
// * This class list up accession list by family code.
// */
public class GetDdbjAccList {
	/** Application Name */
	protected final String APP_NAME = "GetDdbjAccList";
	/** Applicatioin Version */
	protected final String APP_VERSION = "2.0";
	/** OK */
	protected final int RC_OK = 0;
	/** NG */
	protected final int RC_NG = 8;
	/** Database User name*/
	protected String username;
	/** Database User name's password */
	protected String password;
	/** Database name */
	protected String dbname;
	/** Database server host name*/
	protected String hostname;
	/** Database server port number*/
	protected int port;
	/** Search family code*/
	protected String family;

	/** Schema name that replaces AUTH_ID_META */
	protected String schema = null;
	/** Placeholder for the schema name in SQL statements */
	protected final String AUTH_ID_META = "%AUTH_ID_META";

	/**
	 * Replacing the AUTH_ID_META to schema parameter
	 * @param sql : SQL statement
	 * @return Replaced SQL statement
	 */
	protected String replaceAuthIdMeta(String sql) {
		String result;
		// A null or empty schema removes the placeholder together with the one character after it,
		// so "%AUTH_ID_META.ddbj_acc" becomes the unqualified "ddbj_acc". With schema "acc", only
		// the placeholder is replaced, giving "acc.ddbj_acc".
		if (schema == null || schema.length() == 0) {
			result = sql.replaceAll(AUTH_ID_META + ".", "");
		} else {
			result = sql.replaceAll(AUTH_ID_META, schema);
		}
		return result;
	}

	/** SQL statement to get records of specified family code */
	//SQL文
	protected final String SQL_GET = "select family, initial, digit, last_id   "
					+ "from " + AUTH_ID_META + ".ddbj_acc  " 
					+ "where family = ?  "
					+ "order by digit desc, initial, last_id";

	/**
	 * Options are parsed and copied into fields before the connection is opened, because
	 * getConnection reads hostname, dbname, port, username and password. A NumberFormatException
	 * from a non-numeric -p value is an IllegalArgumentException, so it is reported with the help
	 * text like a missing option. The connection is closed in finally whatever happened, and a
	 * failure to close is ignored, so it cannot change the return code.
	 */
	protected int run(String[] argv) {
		int retCode = RC_OK;

		//接続確立
		Connection conn = null;
		try {
			//オプション処理
			OptionSet os = createOptionSet();
			ArgumentSet as = new Parser().parse(os, argv);
			processArgSet(as);

			conn = getConnection();
			if (conn != null) {
				getListByFamily(conn, family);
			}
		} catch (ArgumentException ae) {
			System.err.println(ae.getMessage());
			printHelp();
			retCode = RC_NG;
		} catch (IllegalArgumentException ile) {
			System.err.println(ile.getMessage());
			printHelp();
			retCode = RC_NG;
		}catch (SQLException se) {
			// SQL failures print the stack trace and no help text.
			se.printStackTrace();
			retCode = RC_NG;
		} catch (ClassNotFoundException cnfe) {
			System.err.println(cnfe.getMessage());
			retCode = RC_NG;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {}
			}
		}

		return retCode;
	}

	/**
	 * Define the available command line options and possible interdependencies between them.
	 * @return OptionSet : Options.
	 * @see                jp.co.torratia.hskbio.commandline.OptionSet
	 */
	///**
	// * 指定可能なオプションを設定します。
	// * 
	// * @return  オプション情報
	// */
	private OptionSet createOptionSet() {
		//ユーザー名
		//----------------------------------------------------//
		Option opt_user = new Option( "U" );
		// Options are only declared here; processArgSet is what rejects a run lacking any of -U,
		// -P, -F, -n, -p or -s.
		opt_user.setValueName("user name");
		opt_user.setDescription( "specify user name" );
		opt_user.setValued(2);
		//----------------------------------------------------//

		//パスワード
		//----------------------------------------------------//
		Option opt_password = new Option( "P" );
		opt_password.setValueName("password");
		opt_password.setDescription( "specify password" );
		opt_password.setValued(2);
		//----------------------------------------------------//

		//FAMILY
		//----------------------------------------------------//
		Option opt_family = new Option("F");
		opt_family.setValueName("family");
		opt_family.setDescription( "specify family." );
		opt_family.setValued(2);
		//----------------------------------------------------//

		//データベース名
		//----------------------------------------------------//
		Option opt_dbname = new Option( "n" );
		opt_dbname.setValueName("database");
		opt_dbname.setDescription( "specify database" );
		opt_dbname.setValued(2);
		//----------------------------------------------------//

		//ポート
		//----------------------------------------------------//
		Option opt_port = new Option("p");
		opt_port.setValueName("port number");
		opt_port.setDescription("specify port number");
		opt_port.setValued(2);
		//----------------------------------------------------//

		//ホスト名
		//----------------------------------------------------//
		Option opt_server = new Option("s");
		opt_server.setValueName("server name");
		opt_server.setDescription("specify server name");
		opt_server.setValued(2);
		//----------------------------------------------------//

		//バージョン
		//----------------------------------------------------//
		Option opt_version = new Option("v");
		opt_version.setDescription("print version number");
		opt_version.setValued(0);
		//----------------------------------------------------//

		//ヘルプ
		//----------------------------------------------------//
		Option opt_help = new Option("h");
		opt_help.setDescription("print help message");
		opt_help.setValued(0);
		//----------------------------------------------------//

		//オプション定義
		OptionSet os = new OptionSet();
		// A new option set is built on every call, so parsing in run and the listing in printHelp
		// always describe the same options.
		os.addRule(new NoArgumentRule2());
		//----------------------------------------------------//
		//コマンドライン定義(オプション) 
		//----------------------------------------------------//
		os.addOption(opt_user);
		os.addOption(opt_password);
		os.addOption(opt_family);
		os.addOption(opt_port);
		os.addOption(opt_server);
		os.addOption(opt_dbname);
		os.addOption(opt_version);
		os.addOption(opt_help);

		return os;
	}

	/**
	 * This is get connection
	 * @return Connection instance of database
	 */
	///**
	// * DDBJデータベースへのコネクションを取得します。
	// * 
	// * @return DDBJデータベースへのコネクション
	// */
	protected Connection getConnection() throws SQLException, ClassNotFoundException {
		// The handler builds the JDBC URL from host, database and port, and the -U and -P values
		// authenticate. All five fields must already be set by processArgSet. Connection failures
		// reach run as SQLException.
		Connection connection = null;
		PostgreSQLHandler h = new PostgreSQLHandler();
		h.setHost(hostname);
		h.setDatabase(dbname);
		h.setPort(port);
		connection = DriverManager.getConnection(h.getURL(), this.username, this.password);
		return connection;
	}

	/**
	 * Get record from the connection database of specified family code
	 * @param familyStr : Search family code
	 * @param conn : Connect to datebase
	 */
	///**
	// * 対象ファミリーのレコードを読み込みます。
	// * 
	// * @param familyStr 対象のファミリーコード
	// * @param conn 接続先
	// */
	public void getListByFamily(
			final Connection conn,
			final String familyStr
			) throws SQLException {
		// The caller owns conn and must close it; this method closes only the statement and result
		// set it creates. The family code is bound as a parameter, and only the schema placeholder
		// is substituted as text. Rows arrive ordered by digit descending, then initial, then
		// last_id.
		PreparedStatement pstmt = null;//プリペアステートメント
		ResultSet rs = null;//リザルトセット
		try {
			pstmt = conn.prepareStatement(replaceAuthIdMeta(SQL_GET));
			pstmt.setString(1, familyStr);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String family = rs.getString("family");
				String initial = rs.getString("initial");
				int digitInt = rs.getInt("digit");
				int lastid = rs.getInt("last_id");
				// remain is 10^digit − 1 − last_id, the numbers of that width still unused after
				// last_id. For digit 6 and last_id 123456 it is 999999 − 123456 = 876543. Math.pow
				// works in double and the cast to long truncates.
				long remain = (long)(Math.pow(10.0, digitInt) - lastid - 1);
				// Each line holds family and initial with surrounding spaces trimmed, then digit,
				// last_id and remain, separated by tabs.
				System.out.println(
						family.trim() + "\t" +
						initial.trim() + "\t" +
						digitInt + "\t" +
						lastid + "\t" +
						remain
				);
			}
		} finally {
			// The result set is closed before its statement; a close failure here propagates to
			// the caller as SQLException.
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * 本アプリケーションのバージョンを標準出力へ表示します。
	 */
	protected void printVersion() {
		System.out.println(APP_NAME + " version " + APP_VERSION);
	}

	/**
	 * 本アプリケーションのコマンドライン情報をヘルプとして標準出力へ表示します。
	 */
	protected void printHelp() {
		Help h = new Help();
		OptionSet os = createOptionSet();
		// Usage goes to standard output even when it follows an error message written to standard
		// error.
		System.out.println("Usage : " + APP_NAME + " " + h.getOptionUsage(os));
		System.out.println("Options : ");
		System.out.print(h.getOptionHelp(os));
	}

	/**
	 * コマンドラインのヘルプ表示またはコマンドライン情報からの取得情報をデータに格納します。
	 * 
	 * @param as 設定されたコマンドライン引数
	 * @throws IllegalArgumentException
	 */
	protected void processArgSet(ArgumentSet as) throws IllegalArgumentException {
		OptionArgument oarg = null;
		// -h is checked before -v, and both before the required options, so either works alone and
		// exits with status 0 without touching the database. When both are given, only help is
		// shown.
		if ((oarg = as.getFirstOption("h")) != null) {
			printHelp();
			System.exit(0);
		}

		if ((oarg = as.getFirstOption("v")) != null) {
			printVersion();
			System.exit(0);
		}

		//-U ユーザー名
		if ((oarg = as.getFirstOption("U")) != null) {
			// Required options are checked in the order U, P, F, n, p, s. The first missing one
			// ends processing with an IllegalArgumentException and leaves the later fields unset.
			username = oarg.getValue();
		} else {
			throw new IllegalArgumentException("Option -U usename is required.");
		}

		//-P パスワード
		if ((oarg = as.getFirstOption("P")) != null) {
			password = oarg.getValue();
		} else {
			throw new IllegalArgumentException("Option -P password is required.");
		}

		//-F ファミリーコード
		if ((oarg = as.getFirstOption("F")) != null) {
			family = oarg.getValue();
		} else {
			throw new IllegalArgumentException("Option -F family is required.");
		}

		//-n データベース名
		if ((oarg = as.getFirstOption("n")) != null) {
			dbname = oarg.getValue();
		} else {
			throw new IllegalArgumentException("Option -n dbname is required.");
		}

		//-p ポート
		if ((oarg = as.getFirstOption("p")) != null) {
			// A non-numeric port makes Integer.valueOf throw NumberFormatException, which run
			// handles as an argument error.
			port = Integer.valueOf(oarg.getValue());
		} else {
			throw new IllegalArgumentException("Option -p port number is required.");
		}

		//-s ホスト名
		if ((oarg = as.getFirstOption("s")) != null) {
			hostname = oarg.getValue();
		} else {
			throw new IllegalArgumentException("Option -s hostname is required.");
		}
	}

	/** Main method */
	///**
	// * メインメソッドです。
	// * 
	// * @param argv
	// */
	public static void main(String[] argv) {
		// コマンド実行
		GetDdbjAccList gdal = new GetDdbjAccList();
		// run's return code, 0 or 8, becomes the process exit status.
		System.exit(gdal.run(argv));
	}
}
