/*
 * Writes a pipe-delimited list of suppressed or killed entries read from a PostgreSQL database.
 * run parses the command line into fields, opens the list file, connects, and passes the
 * connection and writer to makeList. makeList chooses the status codes by list type, runs one
 * joined query and groups its rows by accession, and printRecord writes one line per group.
 * processArgSet must fill the option fields before getConnection or makeList reads them, and run
 * returns 0 on success or 8 on any handled error, which main uses as the exit status.
 */
package ddbj.listmaker.supkill;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public class SupKillListMaker {
	protected final String APP_NAME = "SuppressKillListMaker";
	protected final String APP_VERSION = "2.04";
	protected final int RC_OK = 0;
	protected final int RC_NG = 8;
	
	protected String username;
	protected String password;
	/**
	 * 0 selects the suppressed list and 1 the killed list; processArgSet sets no other value.
	 */
	protected int listtype;
	protected String dbname;
	protected String hostname;
	protected int port;
	protected String listfile;
	/**
	 * Schema that takes the place of AUTH_ID_META in the SQL; when null or empty, the table names
	 * are left unqualified.
	 */
	protected String schema = null;

	protected final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/*  ハードコーディングした SQL とそれに関わる定義値 */ 
	protected final String AUTH_ID_META = "%AUTH_ID_META";
	protected final String FIELD_DELIMITER = "|";
	/**
	 * Left joins keep an entry that has no matching dist_nuc row or type-1001 project, with nulls
	 * in those columns. %SEARCH_STATUS_META becomes one ? per status code in makeList. Ordering by
	 * status and then accession keeps each accession's rows next to each other, which the grouping
	 * in makeList relies on, and t_order sets the order of the project ids.
	 */
	protected final String SQL_GET = 
		"select rtrim(s.accession) as accession, "+
        " s.m_date, "+
        " e.seq_version, d.crc, t.project_id from "+AUTH_ID_META+".suppresskill_list s,"+AUTH_ID_META+".entry e "+
        "     left outer join "+AUTH_ID_META+".dist_nuc d on e.accession = d.accession and e.seq_version = d.seq_version "+
        "     left outer join (select lpa.ac_id, lpa.t_order, p.project_id from "+AUTH_ID_META+".link_pr_ac lpa, "+AUTH_ID_META+".project p where lpa.pr_id = p.pr_id and p.project_type = 1001) t on e.ac_id = t.ac_id "+
        "where s.accession = e.accession and s.status in (%SEARCH_STATUS_META) order by s.status, s.accession, t.t_order"  ;
	/**
	 * Fallback CRC lookup that makeList uses when a row has no sequence version; its parameters
	 * are the accession and the version.
	 */
	protected final String SQL_DIST_NUC =
		"select accession, seq_version, crc from "+AUTH_ID_META+".dist_nuc where accession = ? and seq_version = ?";

	/*
	 * SQL スキーマ名の置換をする
	*/
	protected String replaceAuthIdMeta(String original){
		// With no schema, the regex removes the placeholder and the one character after it, so
		// "%AUTH_ID_META.entry" becomes "entry"; with schema "pub" the same text becomes
		// "pub.entry".
		if (schema == null || schema.length() == 0){
			return original.replaceAll(AUTH_ID_META+".", "");
		} else {
			return original.replaceAll(AUTH_ID_META, schema);
		}
	}

	/*
	 * @param args  アプリの引数
	 * @return      アプリの終了コード
	 */
	protected int run(String[] args) {
		// Options are parsed first, so a bad command line stops the run before the list file is
		// created or truncated; the file is opened before connecting, so an unwritable path fails
		// without touching the database.
		int rc = RC_OK;
		Connection conn = null;
		PrintWriter writer = null;
		try {
			OptionSet optionSet = this.createOptionSet();
			Parser parser = new Parser();
			ArgumentSet argumentSet = parser.parse(optionSet, args);
			this.processArgSet(argumentSet);

			// SupKillListMaker start.
			printMessage("Message","SupKillListMaker start.");

			// create writer
			writer = new PrintWriter(new File(listfile));

			// fetch connection
			conn = this.getConnection();
			// Login to database successfully.
			printMessage("Message","Login to database successfully.");

			// 対象データ取得し、リスト出力
			if (conn != null){
				// If makeList throws an SQLException, the lines already printed stay in the file
				// and the run returns RC_NG.
				this.makeList(conn, writer);
			}

		} catch (ArgumentException aex) {
			/* 起動時設定値エラーが起きていないか確認 */
			System.err.println(aex.getMessage());
			printHelp();
			rc = RC_NG;
		} catch (IllegalArgumentException iex) {
			// A non-numeric -p value raises NumberFormatException, a subclass of
			// IllegalArgumentException, so it also prints the help text.
			System.err.println(iex.getMessage());
			printHelp();
			rc = RC_NG;
		} catch (FileNotFoundException ex){
			System.err.println(ex.getMessage());
			rc = RC_NG;
		} catch (SQLException sqlex) {
			/* SQLエラーはどれもエラー */
			sqlex.printStackTrace();
			rc = RC_NG;
		} catch (ClassNotFoundException cnfe) {
			System.err.println(cnfe.getMessage());
			rc = RC_NG;
		} finally{
			/* DB 切断 */
			if (conn != null){
				try {
					conn.close();
					printMessage("Message","disconnect succeeded.");
				} catch (SQLException sqlex){}
			}
			if (writer != null){
				writer.close();
				// PrintWriter reports write failures only through checkError, so this is how a
				// failed write reaches the exit code; the rc set here counts because the return
				// comes after the finally block.
				if (writer.checkError()) {
					System.err.println("Failed to write list file: " + listfile);
					rc = RC_NG;
				}
			}
		}
		// SupKillListMaker end.
		printMessage("Message","SupKillListMaker end.");
		return rc;
	}

	/**
	 * ログメッセージ
	 * @param kind 種別
	 * @param mes メッセージ
	 */
	private void printMessage(String kind, String mes){
		System.out.println("[" + kind +"][" + sdf1.format(new Date()) + "]:" + mes);
	}

	/**
	 * コマンドオプション作成
	 */
	private OptionSet createOptionSet(){
		// printHelp calls this again, so the help text lists exactly the options the parser
		// accepts.
		Option userName = new Option("U");
		userName.setValueName("user name");
		userName.setDescription("specify user name");
		userName.setValued(2);
		
		Option password = new Option("P");
		password.setValueName("password");
		password.setDescription("specify password");
		password.setValued(2);
		
		Option port = new Option("p");
		port.setValueName("port number");
		port.setDescription("specify port number");
		port.setValued(2);
		
		Option listType = new Option("T");
		listType.setValueName("list type");
		listType.setDescription("specify list type suppressed or killed");
		listType.setValued(2);
		
		Option dbName = new Option("D");
		dbName.setValueName("database");
		dbName.setDescription("specify database");
		dbName.setValued(2);
		
		Option hostName = new Option("S");
		hostName.setValueName("server name");
		hostName.setDescription("specify server name");
		hostName.setValued(2);
		
		Option listfileName = new Option("O");
		listfileName.setValueName("listfile name");
		listfileName.setDescription("specify listfile name");
		listfileName.setValued(2);
		
		Option appVersion = new Option("v");
		appVersion.setDescription("print version number");
		appVersion.setValued(0);
		
		Option appHelp = new Option("h");
		appHelp.setDescription("print help message");
		appHelp.setValued(0);
		
		OptionSet optionSet = new OptionSet();
		optionSet.addRule(new NoArgumentRule2());  // 引数なしルール
		optionSet.addOption(userName);
		optionSet.addOption(password);
		optionSet.addOption(port);
		optionSet.addOption(hostName);
		optionSet.addOption(dbName);
		optionSet.addOption(listType);
		optionSet.addOption(listfileName);
		optionSet.addOption(appVersion);
		optionSet.addOption(appHelp);

		return optionSet;  // optionSetを返す
	}

	/*
	 * 接続先
	 * @return     接続
	 * @exception  SQLException          SQL エラー
	 * @exception  ClassNotFoundException  ドライバが見つからなかった
	 */
	protected Connection getConnection() 
		throws SQLException, ClassNotFoundException {
		Connection con = null;
		// PostgreSQLHandler builds the JDBC URL from host, database and port; the user and
		// password go to DriverManager separately.
		PostgreSQLHandler handler = new PostgreSQLHandler();
		handler.setHost(hostname);
		handler.setDatabase(dbname);
		handler.setPort(port);
		con = DriverManager.getConnection( handler.getURL(), username, password);
		return con;
	}

	/**
	 * リスト出力
	 * @param conn DB Connection
	 * @param writer 出力先
	 */
	public void makeList(Connection conn, PrintWriter writer) throws SQLException{
		// Status codes per list type: 1004 and 1005 for suppressed, 1006 for killed. One ? is
		// written per code so the placeholder count matches the array, and any other listtype
		// writes nothing.
		String sql =  replaceAuthIdMeta(SQL_GET);
		if (listtype == 0){
			// get Suppressed List
			makeList(conn, writer, sql.replace("%SEARCH_STATUS_META", "?,?"),
					new int[] {1004, 1005} );
		} else if (listtype == 1) {
			// get Killed List
			makeList(conn, writer, sql.replace("%SEARCH_STATUS_META", "?"),
					new int[] {1006} );
		}
	}
	
	/**
	 * リスト出力
	 * @param conn DB Connection
	 * @param writer 出力先
	 * @param sql 実行SQL
	 * @param stids stuatus id
	 */
	public void makeList(Connection conn, PrintWriter writer , String sql, int[] stids) throws SQLException{
		printMessage("Message","makeList start.");
		String accession = null;
		java.sql.Date mdate = null;
		// mdate, seq_version and crc hold the most recent row's values and are printed for the
		// group when the accession changes; prids collects the group's project ids.
		int seq_version = 0;
		long crc = 0;
		ArrayList<String> prids = null;
		String oldac = null;
		
		PreparedStatement ps = null;
		PreparedStatement plps  = null;
		ResultSet rs = null;
		ResultSet plrs = null;
		
		try {
			// CRC 取得
			plps = conn.prepareStatement(replaceAuthIdMeta(SQL_DIST_NUC));
		
			// Step 1. SQL を実行する。 
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < stids.length; i++){
				ps.setInt(i+1, stids[i]);
			}
			rs = ps.executeQuery();
			prids = new ArrayList<String>();
			while (rs.next()){
				accession = rs.getString("accession");
				// A new accession closes the previous group, whose line is printed before this row
				// overwrites the held values; the id list is then cleared for the new accession.
				if (oldac != null && !oldac.equals(accession)){
					printRecord(writer, oldac, mdate, seq_version, crc, prids);
					prids.clear();
				}
				mdate = rs.getDate("m_date");
				seq_version = rs.getInt("seq_version");
				// getInt returns 0 for a SQL NULL, which the left join gives when no version was
				// found. The version is then set to 1 and the CRC is looked up in dist_nuc for
				// that accession and version, or set to 0 (an empty field) when no row matches.
				if (seq_version <= 0){
					// 引けなかったらとりあえず 1
					seq_version = 1;  // dummy
					plps.setString(1, accession);
					plps.setInt(2, seq_version);
					plrs = plps.executeQuery();
					if (plrs.next()){
						crc = plrs.getLong("crc");
					} else {
						crc = 0;
					}
					plrs.close();
				} else {
					crc = rs.getLong("crc");
				}
				// 符号ビットが立つ。
				if (crc < 0){
					crc = crc + 0x100000000L;
				}
				// project_id is null when the left join found no project, and such a row adds no
				// id.
				String prid = rs.getString("project_id");
				if (prid != null){
					prids.add(prid);
				}
				oldac = accession;
			}
			// accession is non-null only if at least one row was read, so an empty result leaves
			// the file empty; the last group has no following accession change and is printed
			// here.
			if (accession != null){
				printRecord(writer, accession, mdate, seq_version, crc, prids);
			}
		} finally {
			if (rs != null){rs.close();}
			if (ps != null){ps.close();}
			if (plrs != null){plrs.close();}
			if (plps != null){plps.close();}
		}
		printMessage("Message","makeList end.");
	}
	
	/**
	 * 出力
	 * @param writer 出力先
	 * @param accession accession
	 * @param mdate 日付
	 * @param seq_version バージョン
	 * @param crc crc
	 * @param prids プロジェクトリスト
	 */
	private void printRecord(PrintWriter writer, String accession, java.sql.Date mdate, int seq_version, long crc, List<String> prids){
		// Accession AC1, version 2, CRC 123 and projects P1 and P2 give "AC1.2|<date>|123|P1P2";
		// the project ids are joined with no separator.
		String acc = accession + "." + seq_version;
		
		String mds = "";
		if (mdate != null){
			// The day, the English month abbreviation in capitals and the year, joined by dashes;
			// a null date leaves the field empty.
			mds = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(mdate).toUpperCase();
		}
		String crcs = "";
		// A CRC of 0, set when no CRC was found, prints as an empty field.
		if (crc != 0){
			crcs = new Long(crc).toString();
		} 
		StringBuilder sb = new StringBuilder();
		for(String prid:prids){
			sb.append(prid);
		}
		writer.println(
				acc + FIELD_DELIMITER +
				mds + FIELD_DELIMITER +
				crcs + FIELD_DELIMITER +
				sb.toString());
	}

	/**
	 * バージョンの表示
	 */
	protected void printVersion() {
		System.out.println(APP_NAME + " version " + APP_VERSION);
	}
	
	/**
	 * helpの表示
	 */
	protected void printHelp(){
		Help help = new Help();
		OptionSet optionSet = this.createOptionSet();
		System.out.println("Usage : " + APP_NAME + " " + help.getOptionUsage(optionSet));
		System.out.println("Options : ");
		System.out.print(help.getOptionHelp(optionSet));
	}
	
	/**
	 * オプションを処理する
	 * @param argumentSet 現在の設定
	 */
	protected void processArgSet(ArgumentSet argumentSet) throws IllegalArgumentException{
		OptionArgument value = null;
		
		// handle help option
		if (argumentSet.getFirstOption("h") != null) {
			// -h and -v end the process with status 0 at once, before any required option is
			// checked.
			printHelp();
			System.exit(0);
		}
		
		// handle version option
		if (argumentSet.getFirstOption("v") != null) {
			printVersion();
			System.exit(0);
		}
		
		// Every remaining option is required; the first missing one throws, and run then prints
		// the message and help and returns 8, so later options are not checked.
		value = argumentSet.getFirstOption("U");
		if (value != null){
			this.username = value.getValue();
		} else {
			throw new IllegalArgumentException("Option -U usename is required.");
		}
		
		value = argumentSet.getFirstOption("P");
		if (value != null){
			this.password = value.getValue();
		} else {
			throw new IllegalArgumentException("Option -P password is required.");
		}
		
		value = argumentSet.getFirstOption("p");
		if (value != null){
			this.port = Integer.valueOf(value.getValue());
		} else {
			throw new IllegalArgumentException("Option -p port number is required.");
		}

		value = argumentSet.getFirstOption("T");
		if (value != null){
			String vstr = value.getValue();
			// Only these exact lowercase words are accepted.
			if ("suppressed".equals(vstr)){
				this.listtype = 0;
			} else if ("killed".equals(vstr)){
				this.listtype = 1;
			} else {
				throw new IllegalArgumentException("Option -T type need to be suppressed or killed");
			}
		} else {
			throw new IllegalArgumentException("Option -T type is required.");
		}
		
		value = argumentSet.getFirstOption("D");
		if (value != null){
			this.dbname = value.getValue();
		} else {
			throw new IllegalArgumentException("Option -D dbname is required.");
		}
		
		value = argumentSet.getFirstOption("S");
		if (value != null){
			this.hostname = value.getValue();
		} else {
			throw new IllegalArgumentException("Option -S hostname is required.");
		}
		
		value = argumentSet.getFirstOption("O");
		if (value != null){
			this.listfile = value.getValue();
		} else {
			throw new IllegalArgumentException("Option -O listfile is required.");
		}
	}

	/**
	 * @param args コマンドライン
	 */
	public static void main(String[] args) {
		int rc;
		SupKillListMaker listMaker = new SupKillListMaker( );
		rc = listMaker.run(args);
		System.exit(rc);
	}

}
