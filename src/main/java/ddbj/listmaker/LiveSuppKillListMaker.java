/*
 * Builds text lists of live, suppressed and killed sequence accessions from a PostgreSQL database
 * and writes them to up to nine files. run parses the command-line options into fields, opens a
 * writer for each list file that was named, connects, and calls makeList. makeList first runs a
 * grouping query that sorts each set of accessions, keyed by a 6- or 8-character prefix, into
 * either whole-set lists or a record of mixed sets, kept in two instance HashSets. It then runs
 * three per-accession queries through makeIndividualList, which uses those HashSets to drop
 * members of whole sets and to send mixed-set members to the individual files. printRecord formats
 * every output line as four fields separated by "|".
 */
package ddbj.listmaker;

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
import java.util.HashSet;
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

/**
 * 公開・サプレス・キル状態のアクセッション一覧を作成する。
 * 14桁以下のアクセッションは、先頭6桁をセットとして扱う。
 * 14桁を超えるアクセッションは、先頭8桁をセットとして扱う。
 * セット内で状態が混在しているアクセッションは個別アクセッションとして一覧を作成する。
 */
public class LiveSuppKillListMaker {
	/** アプリ名 */
	protected String APP_NAME = "LiveSuppKillListMaker";

	/** バージョン */
	protected String APP_VERSION = "1.03";

	/** リターンコード正常 */
	protected final int RC_OK = 0;

	/** リターンコード異常 */
	protected final int RC_NG = 8;

	/** ユーザ名 */
	protected String username;

	/** パスワード */
	protected String password;

	/** データベース名 */
	protected String dbname;

	/** 接続サーバ */
	protected String hostname;

	/** ポート */
	protected int port;


	/** ライブリスト ファイル名 */
	protected String livelist;

	/** ライブセットリスト ファイル名 */
	protected String livelist_set;

	/** ライブ個別リスト ファイル名 */
	protected String livelist_ind;

	/** サプレスリスト ファイル名 */
	protected String supplist;

	/** サプレ セットリスト ファイル名 */
	protected String supplist_set;

	/** サプレ 個別リスト ファイル名 */
	protected String supplist_ind;

	/** キルリスト ファイル名 */
	protected String killlist;

	/** キルセットリスト ファイル名 */
	protected String killlist_set;

	/** キル個別リスト ファイル名 */
	protected String killlist_ind;

	/** SQLのテーブル名に付けるスキーマ名 */
	protected String schema = null;


	/** 実行時メッセージに使用する書式 */
	protected final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/** スキーマ名の置換文字列 */
	protected final String AUTH_ID_META = "%AUTH_ID_META";

	/**
	 * Status codes are both spliced into the SQL as literals and compared in makeList. Live has
	 * the smallest value, so min(status) for a set equals TYPE_LIVE whenever at least one member
	 * of the set is live.
	 */
	private final int TYPE_LIVE       = 1002;
	private final int TYPE_SUPPRESSED = 1004;
	private final int TYPE_KILLED     = 1006;

	/** 実行処理 */
	protected int run(String[] argv) {

		/**************************************************
		 * DBログイン、リスト作成、切断 変数
		 **************************************************/
		Connection dbcon = null;
		// Each writer stays null unless its file option was given. printRecord returns early on a
		// null writer, so a list with no file option is simply not written.
		PrintWriter w_livelist = null;
		PrintWriter w_livelist_set = null;
		PrintWriter w_livelist_ind = null;
		PrintWriter w_supplist = null;
		PrintWriter w_supplist_set = null;
		PrintWriter w_supplist_ind = null;
		PrintWriter w_killlist = null;
		PrintWriter w_killlist_set = null;
		PrintWriter w_killlist_ind = null;

		/**************************************************
		 * 共通 変数
		 **************************************************/
		int return_val = RC_OK;


		// 処理実行
		try {
			/**************************************************
			 * 引数のチェック
			 **************************************************/
			OptionSet optionSet = createOptionSet();
			Parser    parser    = new Parser();
			ArgumentSet argSet  = parser.parse(optionSet, argv);
			// Fills the connection and file-name fields that everything below reads, so it must
			// run first. A -h or -v option ends the process inside this call.
			processArgSet(argSet);

			// dbname and hostname are only non-null here because processArgSet has already checked
			// that -D and -S are present.
			printMessage("Message", APP_NAME + " start. " + dbname + "@" + hostname);

			// リストファイルのオープン
			if (livelist != null) {
				printMessage("Message", "livelist:" + livelist);
				// PrintWriter(File) creates or truncates the file. A path that cannot be opened
				// throws FileNotFoundException, which is reported without the help text; writers
				// opened earlier are still closed in finally.
				w_livelist = new PrintWriter(new File(livelist));
			}
			if (livelist_set != null) {
				printMessage("Message", "livelist_set:" + livelist_set);
				w_livelist_set = new PrintWriter(new File(livelist_set));
			}
			if (livelist_ind != null) {
				printMessage("Message", "livelist_ind:" + livelist_ind);
				w_livelist_ind = new PrintWriter(new File(livelist_ind));
			}
			if (supplist != null) {
				printMessage("Message", "supplist:" + supplist);
				w_supplist = new PrintWriter(new File(supplist));
			}
			if (supplist_set != null) {
				printMessage("Message", "supplist_set:" + supplist_set);
				w_supplist_set = new PrintWriter(new File(supplist_set));
			}
			if (supplist_ind != null) {
				printMessage("Message", "supplist_ind:" + supplist_ind);
				w_supplist_ind = new PrintWriter(new File(supplist_ind));
			}
			if (killlist != null) {
				printMessage("Message", "killlist:" + killlist);
				w_killlist = new PrintWriter(new File(killlist));
			}
			if (killlist_set != null) {
				printMessage("Message", "killlist_set:" + killlist_set);
				w_killlist_set = new PrintWriter(new File(killlist_set));
			}
			if (killlist_ind != null) {
				printMessage("Message", "killlist_ind:" + killlist_ind);
				w_killlist_ind = new PrintWriter(new File(killlist_ind));
			}

			// ログイン
			dbcon = getConnection();
			// Auto-commit is turned off, and the finally block commits before closing the
			// connection.
			dbcon.setAutoCommit(false);
			printMessage("Message", "Login to database successfully.");

			// 一覧作成
			if (dbcon != null) {
				// All list writing happens inside this one call; the writers are flushed and
				// checked only when finally closes them.
				makeList(dbcon, w_livelist, w_livelist_set, w_livelist_ind, w_supplist, w_supplist_set, w_supplist_ind, w_killlist, w_killlist_set, w_killlist_ind);
			}

		} catch (ArgumentException e) {
			System.err.println(e.getMessage());
			printHelp();
			return_val = RC_NG;
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			printHelp();
			return_val = RC_NG;
		} catch (FileNotFoundException e) {
			System.err.println(e.getMessage());
			return_val = RC_NG;
		} catch (SQLException e) {
			e.printStackTrace();
			return_val = RC_NG;
		} catch (ClassNotFoundException e) {
			System.err.println(e.getMessage());
			return_val = RC_NG;
		} finally{
			// 切断
			if (dbcon != null) {
				try {
					dbcon.commit();
					dbcon.close();
					printMessage("Message", "disconnect succeeded.");
				} catch (SQLException e) {
					System.err.println(e.getMessage());
				}
			}
			// PrintWriter does not throw on I/O errors. checkError after close reports any failure
			// during writing or the final flush, and sets RC_NG even when every query succeeded.
			for (PrintWriter w : new PrintWriter[] {w_livelist, w_livelist_set, w_livelist_ind, w_supplist, w_supplist_set, w_supplist_ind, w_killlist, w_killlist_set, w_killlist_ind}) {
				if (w == null) continue;
				w.close();
				if (w.checkError()) {
					System.err.println("Failed to write list file.");
					return_val = RC_NG;
				}
			}
		}

		printMessage("Message", APP_NAME + " end.");
		return return_val;
	}

	/**
	 * 標準出力にログに残すメッセージを出力する<p>
	 * メッセージのタイプを第一引数に、メッセージ本体を第二引数に取る<br>
	 * @param kind メッセージのタイプ ex)Message,Error
	 * @param text メッセージ本体
	 */
	private void printMessage(String kind, String text) {
		// Writes a line of the form "[Message][yyyy/MM/dd HH:mm:ss]:text" to standard output,
		// using the shared sdf1 formatter.
		System.out.println("[" + kind + "][" + sdf1.format(new Date()) + "]:" + text);
	}

	/**
	 * プログラム引数定義オブジェクトを作成する<p>
	 *
	 * @return 引数定義オブジェクト
	 */
	private OptionSet createOptionSet()
	{
		// 各種オプションを作成する
		// オプション「-U」
		Option Uoption = new Option("U");
		Uoption.setValueName("user name");
		Uoption.setDescription("specify user name");
		Uoption.setValued(2);

		// オプション「-P」
		Option Poption = new Option("P");
		Poption.setValueName("password");
		Poption.setDescription("specify password");
		Poption.setValued(2);

		// オプション「-p」
		Option poption = new Option("p");
		poption.setValueName("port number");
		poption.setDescription("specify port number");
		poption.setValued(2);

		// オプション「-D」
		Option Doption = new Option("D");
		Doption.setValueName("database");
		Doption.setDescription("specify database");
		Doption.setValued(2);

		// オプション「-S」
		Option Soption = new Option("S");
		Soption.setValueName("server name");
		Soption.setDescription("specify server name");
		Soption.setValued(2);

		// オプション「-l」
		Option loption = new Option("l");
		loption.setValueName("listfile name");
		loption.setDescription("specify listfile name");
		loption.setValued(2);
		// オプション「-ls」
		Option lsoption = new Option("ls");
		lsoption.setValueName("listfile name");
		lsoption.setDescription("specify listfile name");
		lsoption.setValued(2);
		// オプション「-li」
		Option lioption = new Option("li");
		lioption.setValueName("listfile name");
		lioption.setDescription("specify listfile name");
		lioption.setValued(2);

		// オプション「-s」
		Option soption = new Option("s");
		soption.setValueName("listfile name");
		soption.setDescription("specify listfile name");
		soption.setValued(2);
		// オプション「-ss」
		Option ssoption = new Option("ss");
		ssoption.setValueName("listfile name");
		ssoption.setDescription("specify listfile name");
		ssoption.setValued(2);
		// オプション「-si」
		Option sioption = new Option("si");
		sioption.setValueName("listfile name");
		sioption.setDescription("specify listfile name");
		sioption.setValued(2);

		// オプション「-k」
		Option koption = new Option("k");
		koption.setValueName("listfile name");
		koption.setDescription("specify listfile name");
		koption.setValued(2);
		// オプション「-ks」
		Option ksoption = new Option("ks");
		ksoption.setValueName("listfile name");
		ksoption.setDescription("specify listfile name");
		ksoption.setValued(2);
		// オプション「-ki」
		Option kioption = new Option("ki");
		kioption.setValueName("listfile name");
		kioption.setDescription("specify listfile name");
		kioption.setValued(2);

		// オプション「-v」
		Option voption = new Option("v");
		voption.setDescription("print version number");
		voption.setValued(0);

		// オプション「-h」
		Option hoption = new Option("h");
		hoption.setDescription("print help message");
		hoption.setValued(0);

		// 以上のオプションからオプションセットを作成し、引数定義に追加する
		OptionSet optionSet = new OptionSet();
		// Option names registered here must match the names processArgSet looks up: -l/-ls/-li for
		// the live files, -s/-ss/-si for suppressed and -k/-ks/-ki for killed.
		optionSet.addRule(new NoArgumentRule2());
		optionSet.addOption(Uoption);
		optionSet.addOption(Poption);
		optionSet.addOption(poption);
		optionSet.addOption(Soption);
		optionSet.addOption(Doption);
		optionSet.addOption(loption);
		optionSet.addOption(lsoption);
		optionSet.addOption(lioption);
		optionSet.addOption(soption);
		optionSet.addOption(ssoption);
		optionSet.addOption(sioption);
		optionSet.addOption(koption);
		optionSet.addOption(ksoption);
		optionSet.addOption(kioption);
		optionSet.addOption(voption);
		optionSet.addOption(hoption);

		return optionSet;
	}

	/**
	 * データベースへ接続する。<p>
	 *
	 * @return 接続オブジェクト
	 * @exception SQLException:
	 *                 接続時の例外
	 * @exception ClassNotFoundException:
	 *                 接続時の例外
	 */
	protected Connection getConnection()
			throws SQLException, ClassNotFoundException {
		Connection con = null;

		// The JDBC URL comes from the handler, built from host, database and port; the user name
		// and password go to DriverManager separately.
		PostgreSQLHandler sh = new PostgreSQLHandler();
		sh.setHost(hostname);
		sh.setDatabase(dbname);
		sh.setPort(port);
		con = DriverManager.getConnection(sh.getURL(), username, password);

		return con;
	}

	/** セットリストに出力済みのセット */
	protected HashSet<String> set_for_setlist = new HashSet<String> ();
	/** 個別リストに出力するセット */
	protected HashSet<String> set_for_indlist = new HashSet<String> ();

	/**
	 * スキーマ名の置換文字列を置き換えた、実行するSQLを取得する。<p>
	 * スキーマ名が未指定の場合は置換文字列とその後ろの1文字を削除する。
	 * @return 置換が終わった実行するSQL
	 */
	protected String replaceAuthIdMeta(String sql) {
		String ret = null;
		if(schema == null || schema.length() == 0) {
			// replaceAll takes a regex, so the "." after the placeholder matches the single
			// character that follows it. For example, "%AUTH_ID_META.entry" becomes "entry" when
			// no schema is set.
			ret = sql.replaceAll(AUTH_ID_META + ".", "");
		} else {
			// With a schema such as "s1", "%AUTH_ID_META.entry" becomes "s1.entry", keeping the
			// original dot.
			ret = sql.replaceAll(AUTH_ID_META, schema);
		}
		return ret;
	}

	/**
	 *
	 * suppress/killのset,liveのsetを取得する。
	 *
	 * @return 実行するSQL
	 */
	protected String getSqlGetSets() {
		StringBuilder sql = new StringBuilder();
		// The outer level groups by set. cnt counts the distinct (status, seq_version) pairs found
		// in that set, and min(status) picks the live code whenever any member is live.
		sql.append("select B.set, min(B.status) as status, max(B.seq_version) as seq_version, count(B.set) as cnt from (");
		sql.append("select A.set, A.status, A.seq_version from (");

		// suppressのセット
		sql.append("select s.accession,").append(TYPE_SUPPRESSED)
			.append(" as status,e.seq_version, ");
		// Set key: an accession longer than 14 characters gives its first 8 characters, otherwise
		// its first 6. isContainsSetList and isContainsIndividualList derive the same key in Java,
		// and the two must stay identical or lookups will miss.
		sql.append("case when 14 < length(s.accession) then substr(s.accession,1,8) ");
		sql.append("else substr(s.accession,1,6) ");
		sql.append("end as set ");
		sql.append("from %AUTH_ID_META.suppresskill_list s, %AUTH_ID_META.entry e, %AUTH_ID_META.division d ");
		sql.append("where s.accession=e.accession ");
		sql.append("and e.ac_id=d.ac_id ");
		sql.append("and s.status in (1004,1005) ");
		// Only accessions starting with 4 to 6 capital letters and then two digits take part in
		// set grouping. Other accessions never enter either HashSet, so they always go to the
		// plain list file.
		sql.append("and e.accession similar to '[A-Z]{4,6}[0-9]{2}%' ");
		// UNION removes duplicate rows, so an accession matching the same branch several times is
		// counted once.
		sql.append("UNION ");		// kill間の重複は許さない
		// killのセット
		sql.append("select s.accession,").append(TYPE_KILLED)
			.append(" as status,e.seq_version, ");
		sql.append("case when 14 < length(s.accession) then substr(s.accession,1,8) ");
		sql.append("else substr(s.accession,1,6) ");
		sql.append("end as set ");
		sql.append("from %AUTH_ID_META.suppresskill_list s, %AUTH_ID_META.entry e, %AUTH_ID_META.division d ");
		sql.append("where s.accession=e.accession ");
		sql.append("and e.ac_id=d.ac_id ");
		sql.append("and s.status=1006 ");
		sql.append("and e.accession similar to '[A-Z]{4,6}[0-9]{2}%' ");
		sql.append("UNION ");

		// publicのセット
		sql.append("select e.accession,").append(TYPE_LIVE)
			.append(" as status,e.seq_version, ");
		sql.append("case when 14 < length(e.accession) then substr(e.accession,1,8) ");
		sql.append("else substr(e.accession,1,6) ");
		sql.append("end as set ");
		sql.append("from %AUTH_ID_META.manager m, %AUTH_ID_META.entry e, %AUTH_ID_META.division d ");
		sql.append("where m.ac_id=e.ac_id ");
		sql.append("and e.ac_id=d.ac_id ");
		// The public status id is looked up by name in the status table rather than written as a
		// literal.
		sql.append("and m.status=(select st_id  from status where ddbj_table = 'manager' and ddbj_field = 'status'  and st_name = 'public') ");
		sql.append("and e.accession similar to '[A-Z]{4,6}[0-9]{2}%' ");

		sql.append(") A ");
		// The inner level collapses the rows to one per (set, status, seq_version) combination, so
		// the outer count measures variety within a set, not the number of accessions.
		sql.append("group by A.set, A.status, A.seq_version");
		sql.append(") B ");
		// Example: if every member of set "ABCD01" is live with version 1, the inner level yields
		// one row, so cnt=1 and the set is whole-set live. If one member is suppressed, there are
		// two rows, so cnt=2 and the set becomes mixed.
		sql.append("group by B.set order by B.set;");

		return sql.toString();
	}

	/**
	 *
	 * Live状態のCRCの一覧を取得する。
	 *
	 * @return 実行するSQL
	 */
	protected String getSqlGetLive() {
		StringBuilder sql = new StringBuilder();
		// rtrim drops trailing blanks so the accession strings compare equal across rows. The left
		// join keeps accessions that have no linked project; project_id is then NULL and is
		// ignored.
		sql.append("select rtrim(d.accession) as accession, m.dist_date as m_date, d.seq_version, d.crc, lp.project_id ");
		sql.append("from %AUTH_ID_META.manager m ");
		sql.append("join %AUTH_ID_META.dist_nuc d on m.ac_id = d.ac_id ");
		sql.append("left join (select l.ac_id, l.t_order, p.project_id from %AUTH_ID_META.link_pr_ac l, %AUTH_ID_META.project p where l.pr_id = p.pr_id and p.project_type = 1001) as lp on m.ac_id = lp.ac_id ");
		sql.append("where m.status = (select st_id from %AUTH_ID_META.status where ddbj_table = 'manager' and ddbj_field = 'status' and st_name = 'public') ");
		// Ordering by accession puts all rows of one accession next to each other.
		// makeIndividualList depends on this, because it emits a record each time the accession
		// changes. lp.t_order fixes the order of the project ids.
		sql.append("order by d.accession, d.m_date desc, lp.t_order;");
		return sql.toString();
	}

	/**
	 *
	 * Suppress状態(1004,1005)のCRCの一覧を取得する。
	 *
	 * @return 実行するSQL
	 */
	protected String getSqlGetSupp() {
		StringBuilder sql = new StringBuilder();
		sql.append("select rtrim(s.accession) as accession, s.m_date, e.seq_version, d.crc, lp.project_id ");
		sql.append("from %AUTH_ID_META.suppresskill_list s,%AUTH_ID_META.entry e ");
		// The outer join to dist_nuc on both accession and version leaves crc NULL when no
		// matching row exists. getLong reads that as 0, which printRecord writes as an empty
		// field.
		sql.append("left outer join %AUTH_ID_META.dist_nuc d on e.accession = d.accession and e.seq_version = d.seq_version ");
		sql.append("left outer join (select l.ac_id, l.t_order, p.project_id from %AUTH_ID_META.link_pr_ac l, %AUTH_ID_META.project p where l.pr_id = p.pr_id and p.project_type = 1001) lp on e.ac_id = lp.ac_id ");
		sql.append("where s.accession = e.accession and s.status in (1004,1005) ");
		// Rows are sorted by status before accession, so rows of one accession stay adjacent only
		// while that accession has a single status among 1004 and 1005.
		sql.append("order by s.status, s.accession, lp.t_order;");
		return sql.toString();
	}

	/**
	 *
	 * Kill状態のCRCの一覧を取得する。
	 *
	 * @return 実行するSQL
	 */
	protected String getSqlGetKill() {
		StringBuilder sql = new StringBuilder();
		sql.append("select rtrim(s.accession) as accession, s.m_date, e.seq_version, d.crc, lp.project_id ");
		sql.append("from %AUTH_ID_META.suppresskill_list s,%AUTH_ID_META.entry e ");
		sql.append("left outer join %AUTH_ID_META.dist_nuc d on e.accession = d.accession and e.seq_version = d.seq_version ");
		sql.append("left outer join (select l.ac_id, l.t_order, p.project_id from %AUTH_ID_META.link_pr_ac l, %AUTH_ID_META.project p where l.pr_id = p.pr_id and p.project_type = 1001) lp on e.ac_id = lp.ac_id ");
		sql.append("where s.accession = e.accession and s.status in (1006) ");
		sql.append("order by s.status, s.accession, lp.t_order;");
		return sql.toString();
	}

	/**
	 * dist_nucのCRCを取得<br>
	 *   パラメータは以下の順番<br>
	 *   1、accession<br>
	 *   2、seq_version<br>
	 *
	 * @return 実行するSQL
	 *
	 */
	protected String getSqlDistNuc() {
		StringBuilder sql = new StringBuilder();
		sql.append("select accession, seq_version, crc ");
		sql.append("from %AUTH_ID_META.dist_nuc ");
		// The parameters are bound as accession (1) and seq_version (2) in makeIndividualList.
		sql.append("where accession = ? and seq_version = ? ");
		return sql.toString();
	}

	/**
	 * ライブ・サプレス・キルのリストを作成する<p>
	 *
	 * @param con
	 *            ログイン済みデータベースオブジェクト
	 * @param w_livelist
	 *            Live状態のリストライタ。個別のエントリ番号のみを書き込む。1ファイル
	 * @param w_livelist_set
	 *            Live状態のリストライタ。セットのみを書き込む。1ファイル
	 * @param w_livelist_ind
	 *            Live状態のリストライタ。個別のエントリ番号のみを書き込む。個別リストファイル
	 * @param w_supplist
	 *            サプレス状態のリストライタ。個別のエントリ番号のみを書き込む。1ファイル
	 * @param w_supplist_set
	 *            サプレス状態のリストライタ。セットのみを書き込む。
	 * @param w_supplist_ind
	 *            サプレス状態のリストライタ。個別のエントリ番号のみを書き込む。個別リストファイル
	 * @param w_killlist
	 *            キル状態のリストライタ。個別のエントリ番号のみを書き込む。1ファイル
	 * @param w_killlist_set
	 *            キル状態のリストライタ。セットのみを書き込む。
	 * @param w_killlist_ind
	 *            キル状態のリストライタ。個別のエントリ番号のみを書き込む。個別リストファイル
	 * @throws SQLException
	 *             SQL例外
	 */
	public void makeList(Connection con, PrintWriter w_livelist, PrintWriter w_livelist_set, PrintWriter w_livelist_ind,
			PrintWriter w_supplist, PrintWriter w_supplist_set, PrintWriter w_supplist_ind,
			PrintWriter w_killlist, PrintWriter w_killlist_set, PrintWriter w_killlist_ind) throws SQLException {
		printMessage("Message", "makeList start.");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			/**  ライブ、suppress、kill のセットをそれぞれリストから抽出する  **/
			printMessage("Message", "Make set live/suppressed/killed list.");

			// First pass: both HashSets must be filled before the three individual passes below,
			// because makeIndividualList consults them. The HashSets are instance fields that are
			// never cleared, so a second makeList call on the same object keeps the earlier
			// entries.
			pst = con.prepareStatement(replaceAuthIdMeta(getSqlGetSets()));
			rs = pst.executeQuery();

			String sdr        = null;
			int status        = 0;
			int cnt           = 0;

			// Each row is one set. cnt==1 means every member shares one status and version, so the
			// whole set is written as one line. Any larger cnt marks the set as mixed, to be
			// listed accession by accession.
			while (rs.next()) {
				sdr = rs.getString("set");
				status = rs.getInt("status");
				cnt = rs.getInt("cnt");

				// setリストの出力　及び、個別リストが作れないアクセッションをsetlistに登録する
				if(cnt == 1) {
					// ---- オールライブ・サプレス・キル ----
					if(status == TYPE_LIVE) {					// setがライブ状態のリスト

						// This goes to the five-argument overload, with 0 widened to long. The
						// line comes out as the set key followed by three empty fields, such as
						// "ABCD01|||".
						printRecord(w_livelist_set, sdr, null, 0, null);

					} else if(status == TYPE_SUPPRESSED) {		// setがサプレス状態のリスト

						printRecord(w_supplist_set, sdr, null, 0, null);

					} else if(status == TYPE_KILLED) {			// setがキル状態のリスト

						printRecord(w_killlist_set, sdr, null, 0, null);

					} else {
						// A status not handled above is only logged. The set is still added to
						// set_for_setlist below, so its members are also left out of every
						// individual list.
						printMessage("Error", "unknown status. set=" + sdr + ", status=" + status + ", cnt=" + cnt);
					}

					// 系統はaccessionだが必要なのはsetだけ
					set_for_setlist.add(sdr);

				} else {
					// ---- 混在 ----
					// 一部でもライブの場合はセットをライブセットリストに出力する
					if(status == TYPE_LIVE) {					// status 1002
						// A mixed set with at least one live member is written to the live set
						// file as well as being expanded individually.
						printRecord(w_livelist_set, sdr, null, 0, null);
					}

					// 状態が混在しているセットは
					// 個別リストをつくる必要があるので一旦登録する
					// 系統はaccessionだが必要なのはsetだけ
					set_for_indlist.add(sdr);

				}

			}
			// The result set and statement are closed and nulled before the variables are reused,
			// so the finally block only ever closes the ones currently open.
			rs.close();
			rs = null;
			pst.close();
			pst = null;

			printMessage("Message", "Make individual live list.");

			// 個別のライブリストを作成する
			pst = con.prepareStatement(replaceAuthIdMeta(getSqlGetLive()));
			rs = pst.executeQuery();
			makeIndividualList(con, w_livelist, w_livelist_ind, rs);
			rs.close();
			rs = null;
			pst.close();
			pst = null;

			printMessage("Message", "Make individual suppressed list.");

			// 個別のサプレスリストを作成する
			pst = con.prepareStatement(replaceAuthIdMeta(getSqlGetSupp()));
			rs = pst.executeQuery();
			makeIndividualList(con, w_supplist, w_supplist_ind, rs);
			rs.close();
			rs = null;
			pst.close();
			pst = null;

			printMessage("Message", "Make individual killed list.");

			// 個別のキルリストを作成する
			pst = con.prepareStatement(replaceAuthIdMeta(getSqlGetKill()));
			rs = pst.executeQuery();
			makeIndividualList(con, w_killlist, w_killlist_ind, rs);
			rs.close();
			rs = null;
			pst.close();
			pst = null;

		} finally {
			if (rs != null)
				rs.close();
			if (pst != null)
				pst.close();
		}

		printMessage("Message", "makeList end.");

		return;
	}

	/**
	 * リストを作成する<p>
	 *
	 * @param con
	 *            ログイン済みデータベースオブジェクト
	 * @param w_list
	 *            公開リストライタ
	 * @param w_ind
	 *            リスト作成時の個別リストライタ
	 * @param rs
	 *            リスト作成元の結果セット
	 * @throws SQLException
	 *             SQL例外
	 */
	public void makeIndividualList(Connection con, PrintWriter w_list, PrintWriter w_ind, ResultSet rs) throws SQLException {
		printMessage("Message", "makeIndividualList start.");

		PreparedStatement pst = null;
		ResultSet trs = null;

		// CRCテーブルから値を取得する関連
		try {
			// Prepared once and rebound for every version lookup in the loop; it is closed in
			// finally.
			pst = con.prepareStatement(replaceAuthIdMeta(getSqlDistNuc()));

			/*****  メイン処理関連変数  *****/
			String acc = null;
			java.sql.Date datest = null;
			int num = 0;
			long crc = 0;

			// prev_acc, prev_num and project_id_list hold the accession being gathered. They are
			// flushed as one record when the accession changes, and once more after the loop.
			String prev_acc = null;
			int prev_num = -1;
			List<String> project_id_list = new ArrayList<String>();
			while (rs.next()) {
				acc = rs.getString("accession");

				// Rows whose set was written whole are skipped before any state changes, so they
				// never become prev_acc.
				if(isContainsSetList(acc)) {
					continue;
				}

				// accessionがこれまでの値と異なる場合は
				if (prev_acc != null && !prev_acc.equals(acc)) { // accessionの切れ目で
					// 個別リストに登録の可否を確認
					if(isContainsIndividualList(prev_acc)) {
						// 個別リストに登録　(例　AA1234.1)
						printRecord(w_ind, prev_acc, datest, num, crc, project_id_list);
					} else {
						// 一括リストに登録　(例　AA1234.1)
						printRecord(w_list, prev_acc, datest, num, crc, project_id_list);
					}
					// Setting prev_num to -1 makes the first row of the next accession always take
					// the version branch, so crc is refreshed.
					prev_num = -1;
					project_id_list.clear();
				}
				// 最終行は比較対象が無くなるので、ループ後に別に出力する

				// 日付更新
				datest = rs.getDate("m_date");

				// getInt returns 0 for SQL NULL, which leads to the version-1 lookup below.
				num = rs.getInt("seq_version");
				// バージョンが変更された
				if (num > prev_num) {

					// crcを取得
					if (num <= 0) {
						// バージョン1としてdist_nucからcrcを取得
						num = 1;
						pst.setString(1, acc);
						pst.setInt(2, num);

						trs = pst.executeQuery();
						if (trs.next()) {
							crc = trs.getLong("crc");
						} else {
							// With no dist_nuc row, crc becomes 0, and the crc field of the record
							// is left empty.
							crc = 0L;
						}
						trs.close();
					} else {
						crc = rs.getLong("crc");
					}

					// 符号なし32bitの値に補正
					if (crc < 0) {
						// A crc stored as a negative signed value is moved into the unsigned
						// 32-bit range. For example, -1 + 4294967296 = 4294967295.
						crc = crc + 4294967296L;
					}
					prev_num = num;
				} else {
					// Restores the version already recorded so the printed version does not drop
					// to this row's lower value.
					num = prev_num;
				}

				// Project ids are gathered across every row of the accession with duplicates
				// removed, keeping the order in which they first appear.
				String project_id = rs.getString("project_id");
				if(project_id != null && !project_id_list.contains(project_id))
					project_id_list.add(project_id);

				prev_acc = acc;
			}

			// 最終アクセッションを出力する
			if(acc != null && prev_acc != null && !isContainsSetList(prev_acc)) {
				// 個別リストに登録の可否を確認
				if(isContainsIndividualList(prev_acc)) {
					// 個別リストに登録　(例　AA1234.1)
					printRecord(w_ind, prev_acc, datest, num, crc, project_id_list);
				} else {
					// 一括リストに登録　(例　AA1234.1)
					printRecord(w_list, prev_acc, datest, num, crc, project_id_list);
				}
			}

		} finally {
			if (trs != null)
				trs.close();
			if (pst != null)
				pst.close();
		}
		printMessage("Message", "makeIndividualList end.");

		return;
	}

	private void printRecord(PrintWriter w, String acv, java.sql.Date date, int num, long crc, List<String> project_id_list) {
		 // Appends the version to the accession; for example, "AB123456" with num 2 gives
		 // "AB123456.2".
		 printRecord(w, acv + "." + num, date, crc, project_id_list);
	}

	private void printRecord(PrintWriter w, String accver, java.sql.Date date, long crc, List<String> project_id_list) {
		// A null writer means no file was requested for this list, and the record is dropped.
		if (w == null)
			return;

		StringBuilder stbdr = new StringBuilder();

		String date_str = "";
		if(date != null) {
			// Formats the date as day, English month abbreviation and four-digit year, then
			// upper-cases the whole string. A null date leaves the field empty.
			date_str = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date).toUpperCase();
		}

		String crc_str = "";
		// A crc of 0 is written as an empty field rather than "0".
		if(crc != 0) {
			Long crc_obj = new Long(crc);
			crc_str = crc_obj.toString();
		}

		String project_ids = "";
		if(project_id_list != null) {
			StringBuilder stb = new StringBuilder();

			for (String project_id: project_id_list) {
				stb.append(project_id).append(",");
			}
			
			project_ids = stb.toString();
			if(project_ids.length() > 0) {
				// Removes the trailing comma, so ids "P1" and "P2" become "P1,P2". An empty list
				// stays "".
				project_ids = project_ids.substring(0, project_ids.length() - 1);
			}
		}

		stbdr.append(accver)
			.append(FIELD_DELIMITER)
			.append(date_str)
			.append(FIELD_DELIMITER)
			.append(crc_str)
			.append(FIELD_DELIMITER)
			.append(project_ids);

		// The line is accession (or set key), date, crc and project ids, joined by
		// FIELD_DELIMITER.
		w.println(stbdr.toString());
	}

	/** フィールドを区切る文字 */
	protected final String FIELD_DELIMITER = "|";

	/**
	 * set用の配列にあるか調べる
	 * @param str
	 * @return true or false
	 */
	public boolean isContainsSetList(String str) {

		// set_for_setlist is filled by the first pass of makeList, so a call made before that pass
		// finds nothing.
		if(set_for_setlist == null) {
			return false;
		}
		// 14桁までの識別とそれ以上の対応
		String ret = null;
		// str must be non-null and at least 6 characters long, or substring throws. A length over
		// 14 takes 8 characters, matching the SQL set key.
		if(str.length() > 14) {
			ret = str.substring(0,8);
		} else {
			ret = str.substring(0,6);
		}

		return set_for_setlist.contains(ret);
	}

	/**
	 * 個別リスト用の配列にあるか調べる
	 * @param str
	 * @return true or false
	 */
	public boolean isContainsIndividualList(String str) {

		// set_for_indlist is filled only by the mixed-set branch of makeList's first pass.
		if(set_for_indlist == null) {
			return false;
		}
		// 14桁までの識別とそれ以上の対応
		String ret = null;
		// Uses the same set-key rule as isContainsSetList and the SQL, so a mixed set found there
		// maps back to its members here.
		if(str.length() > 14) {
			ret = str.substring(0,8);
		} else {
			ret = str.substring(0,6);
		}

		return set_for_indlist.contains(ret);
	}

	/**
	 * プログラムのバージョンを出力する<p>
	 *
	 */
	protected void printVersion() {
		// Called only for -v, just before the process exits with status 0.
		System.out.println(APP_NAME + " version " + APP_VERSION);
	}

	/**
	 * プログラムの使用方法を出力する<p>
	 *
	 */
	protected void printHelp() {
		Help help = new Help();
		OptionSet optionSet = createOptionSet();
		// Builds a fresh OptionSet so the usage text lists the same options the parser accepts.
		System.out.println("Usage : APP_NAME " + help.getOptionUsage(optionSet));
		System.out.println("Options : ");
		System.out.print(help.getOptionHelp(optionSet));
	}

	/**
	 * プログラム引数を解析し、オブジェクトメンバに格納する<p>
	 *
	 * @param argSet
	 *            プログラム引数解析済みオブジェクト
	 * @throws IllegalArgumentException
	 *             引数不正に関する例外
	 */
	protected void processArgSet(ArgumentSet argSet) throws IllegalArgumentException {
		// 引数オブジェクトからオプション引数を取得する
		OptionArgument o = argSet.getFirstOption("h");
		if (o != null)
		{
			// オプションが指定された場合の処理
			printHelp();
			// Exits with status 0 at once, before the required options are checked. Because -h is
			// tested before -v, giving both prints only the help.
			System.exit(0);
		}

		o = argSet.getFirstOption("v");
		if (o != null)
		{
			// オプションが指定された場合の処理
			printVersion();
			System.exit(0);
		}

		o = argSet.getFirstOption("U");
		// Required options are checked in this order, and the first missing one raises the error
		// that run reports.
		if (o == null) {
			throw new IllegalArgumentException("Option -U usename is required.");
		}
		this.username = o.getValue();

		o = argSet.getFirstOption("P");
		if (o == null) {
			throw new IllegalArgumentException("Option -P password is required.");
		}
		this.password = o.getValue();

		o = argSet.getFirstOption("p");
		if (o == null) {
			throw new IllegalArgumentException("Option -p port number is required.");
		}
		// A non-numeric port throws NumberFormatException, which run handles as an argument error.
		this.port = Integer.valueOf(o.getValue());

		o = argSet.getFirstOption("D");
		if (o == null) {
			throw new IllegalArgumentException("Option -D dbname is required.");
		}
		this.dbname = o.getValue();

		o = argSet.getFirstOption("S");
		if (o == null) {
			throw new IllegalArgumentException("Option -S hostname is required.");
		}
		this.hostname = o.getValue();

		o = argSet.getFirstOption("l");
		if (o == null) {
			// File options are optional; a null name means run opens no writer for that list.
			this.livelist = null;
		} else {
			this.livelist = o.getValue();
		}

		o = argSet.getFirstOption("ls");
		if (o == null) {
			this.livelist_set = null;
		} else {
			this.livelist_set = o.getValue();
		}

		o = argSet.getFirstOption("li");
		if (o == null) {
			this.livelist_ind = null;
		} else {
			this.livelist_ind = o.getValue();
		}

		o = argSet.getFirstOption("s");
		if (o == null) {
			this.supplist = null;
		} else {
			this.supplist = o.getValue();
		}

		o = argSet.getFirstOption("ss");
		if (o == null) {
			this.supplist_set = null;
		} else {
			this.supplist_set = o.getValue();
		}

		o = argSet.getFirstOption("si");
		if (o == null) {
			this.supplist_ind = null;
		} else {
			this.supplist_ind = o.getValue();
		}

		o = argSet.getFirstOption("k");
		if (o == null) {
			this.killlist = null;
		} else {
			this.killlist = o.getValue();
		}

		o = argSet.getFirstOption("ks");
		if (o == null) {
			this.killlist_set = null;
		} else {
			this.killlist_set = o.getValue();
		}

		o = argSet.getFirstOption("ki");
		if (o == null) {
			this.killlist_ind = null;
		} else {
			this.killlist_ind = o.getValue();
		}
	}

	/**
	 * 実行メソッド<p>
	 *
	 * @param argv
	 *            引数
	 */
	public static void main(String[] argv) {
		LiveSuppKillListMaker app = new LiveSuppKillListMaker();
		// The process exit code is run's result: 0 on success, 8 on any reported failure.
		System.exit(app.run(argv));
	}
}
