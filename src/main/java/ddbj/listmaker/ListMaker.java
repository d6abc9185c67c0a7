/*
 * Connects to a PostgreSQL database and writes one line per accession to a list file, as
 * "accession.version|date|crc|project ids". run has processArgSet fill the connection and
 * list-type fields, opens the output file and connects. makeList(con, printer) then picks the
 * query and status codes for the list type. The four-argument makeList walks the ordered result
 * rows, groups consecutive rows by accession and calls printRecord once per group. Before
 * preparing, each query's %AUTH_ID_META placeholders are replaced with the schema or removed.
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
 * ListMaker
 *
 */
public class ListMaker {
	// for private parameter
	protected String APP_NAME = "ListMaker";
	/**
	 * RC_OK and RC_NG are the values run returns and main passes to System.exit.
	 */
	protected String APP_VERSION = "1.04";
	protected final int RC_OK = 0;
	protected final int RC_NG = 8;
	// for database
	protected String username;
	protected String password;
	/**
	 * Holds one of the TYPE_ constants, set by processArgSet from the -T value.
	 */
	protected int listtype;
	protected String dbname;
	protected String hostname;
	protected int port;
	protected String listfile;
	/**
	 * null by default, so replaceAuthIdMeta strips the placeholder and the queries use unqualified
	 * table names.
	 */
	protected String schema = null;
	// for modules
	protected final SimpleDateFormat sdf1 = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	// for listmaker
	protected final String AUTH_ID_META = "%AUTH_ID_META";
	protected final String FIELD_DELIMITER = "|";
	/**
	 * These values match the order printed by run: 0 suppressed, 1 killed, 2 live.
	 */
	private final int TYPE_SUPPRESSED = 0;
	private final int TYPE_KILLED = 1;
	private final int TYPE_LIVE = 2;
	/**
	 * Ordered by accession and then m_date descending, so all rows for one accession are adjacent
	 * and its newest dist_nuc row comes first; the left join yields a null project_id when no
	 * project of type 1001 is linked.
	 */
	protected final String SQL_GET_LIVE = 
			"select rtrim(d.accession) as accession, "
          +        "cast(m.dist_date as date) as date, "
          +        "d.crc, d.seq_version, lp.project_id,lp.t_order "
          + "from %AUTH_ID_META.manager m join " 
          +        "%AUTH_ID_META.dist_nuc d on m.ac_id = d.ac_id left join "
          +      "(select l.ac_id, l.t_order, p.project_id from "
          +         "%AUTH_ID_META.link_pr_ac l, "
          +         "%AUTH_ID_META.project p "
          +        "where l.pr_id = p.pr_id "
          +          "and p.project_type = 1001) as lp "
          +    "on m.ac_id = lp.ac_id "
          + "where m.status = (select st_id "
          +                   "from %AUTH_ID_META.status "
          +                   "where ddbj_table = 'manager' "
          +                    "and ddbj_field = 'status' "
          +                    "and st_name = 'public') "
          + "order by d.accession, d.m_date desc, lp.t_order";

	/**
	 * %SEARCH_STATUS_META is replaced by one '?' per status code before preparing; rows come
	 * sorted by status, then accession, then t_order.
	 */
	protected final String SQL_GET_SUPKILL = 
			"select rtrim(s.accession) as accession, "
          +         "s.m_date as date, e.seq_version, "
          +         "d.crc, t.project_id "
          + "from %AUTH_ID_META.suppresskill_list s, "
          +          "%AUTH_ID_META.entry e left outer join " 
          +           "%AUTH_ID_META.dist_nuc d "
          +        "on e.accession = d.accession "
          +       "and e.seq_version = d.seq_version "
          +       "left outer join "
          +       "(select lpa.ac_id, lpa.t_order, p.project_id from "
          +            "%AUTH_ID_META.link_pr_ac lpa, %AUTH_ID_META.project p "
          +        "where lpa.pr_id = p.pr_id "
          +          "and p.project_type = 1001) t on e.ac_id = t.ac_id "
          + "where s.accession = e.accession "
          +   "and s.status in (%SEARCH_STATUS_META) "
          + "order by s.status, s.accession, t.t_order";

	/**
	 * Used only when a row has no positive seq_version, to fetch the crc of version 1.
	 */
	protected final String SQL_DIST_NUC = "select accession, seq_version, crc from %AUTH_ID_META.dist_nuc where accession = ? and seq_version = ?";

	/**
	 * replaceAll takes a regex, so the '.' matches the one character after the placeholder, which
	 * in these queries is always the dot: "%AUTH_ID_META.manager m" becomes "manager m", or
	 * "s1.manager m" with schema s1.
	 */
	protected String replaceAuthIdMeta(String sql) {
		if (schema == null || schema.length() == 0) {
			return sql.replaceAll(AUTH_ID_META + ".", "");
		} else {
			return sql.replaceAll(AUTH_ID_META, schema);
		}
	}

	/***
	 * @param args command line arguments
	 * @return return code
	 */
	protected int run(String[] args) {
		int rc = RC_OK; // Return Code
		Connection con = null;
		PrintWriter printer = null;
		try {
			OptionSet optSet = this.createOptionSet();
			Parser parser = new Parser();
			ArgumentSet argSet = parser.parse(optSet, args);
			// process option
			processArgSet(argSet);
			printMessage("Message", "ListMaker start." + dbname + "@" + hostname + ", list type:" + listtype);
			printMessage("Message", "listtype 0:suppressed, 1:killed, 2:live");
			// Creates or truncates the list file before connecting, so a failed login still leaves
			// it empty.
			printer = new PrintWriter(new File(listfile));
			// get connection
			con = getConnection();
			printMessage("Message", "Login to database successfully.");
			if (con != null) {
				makeList(con, printer);
			}
		} catch (ArgumentException ae) {
			System.err.println(ae.getMessage());
			printHelp();
			rc = RC_NG;
		} catch (java.lang.IllegalArgumentException ive) {
			System.err.println(ive.getMessage());
			printHelp();
			rc = RC_NG;
		} catch (java.io.FileNotFoundException ioe) {
			System.err.println(ioe.getMessage());
			rc = RC_NG;
		} catch (java.sql.SQLException sqle) {
			// SQL errors print a full stack trace; the other failures print only their message.
			sqle.printStackTrace();
			rc = RC_NG;
		} catch (ClassNotFoundException cnfe) {
			System.err.println(cnfe.getMessage());
			rc = RC_NG;
		} finally {// disconnect
			if (con != null) {
				try {
					con.close();
					printMessage("Message", "disconnect succeeded.");
				} catch (java.sql.SQLException sqle) {
					;
				}
			}
			if (printer != null) {
				printer.close();
				// PrintWriter does not throw on write errors; checkError after close reports
				// whether any write or the close failed, and turns that into RC_NG.
				if (printer.checkError()) {
					System.err.println("Failed to write list file: " + listfile);
					rc = RC_NG;
				}
			}
		}
		printMessage("Message", "ListMaker end.");
		return rc;
	}

	private void printMessage(String level, String message) {
		System.out.println("[" + level + "][" + sdf1.format(new Date()) + "]:" + message);
	}

	/**
	 * Also called by printHelp, so help text and parsing share one definition: -U, -P, -p, -T, -D,
	 * -S and -O take values, while -v and -h are flags.
	 */
	private OptionSet createOptionSet() {
		// create options
		Option opt_U = new Option("U");
		opt_U.setValueName("user name");
		opt_U.setDescription("specify user name");
		opt_U.setValued(2);
		Option opt_P = new Option("P");
		opt_P.setValueName("password");
		opt_P.setDescription("specify password");
		opt_P.setValued(2);
		Option opt_p = new Option("p");
		opt_p.setValueName("port number");
		opt_p.setDescription("specify port number");
		opt_p.setValued(2);
		Option opt_T = new Option("T");
		opt_T.setValueName("list type");
		opt_T.setDescription("specify list type 'suppressed', 'killed' or 'live'");
		opt_T.setValued(2);
		Option opt_D = new Option("D");
		opt_D.setValueName("database");
		opt_D.setDescription("specify database");
		opt_D.setValued(2);
		Option opt_S = new Option("S");
		opt_S.setValueName("server name");
		opt_S.setDescription("specify server name");
		opt_S.setValued(2);
		Option opt_O = new Option("O");
		opt_O.setValueName("listfile name");
		opt_O.setDescription("specify listfile name");
		opt_O.setValued(2);
		Option opt_v = new Option("v");
		opt_v.setDescription("print version number");
		opt_v.setValued(0);
		Option opt_h = new Option("h");
		opt_h.setDescription("print help message");
		opt_h.setValued(0);
		// create option set
		OptionSet optSet = new OptionSet();
		NoArgumentRule2 noArgRule = new NoArgumentRule2();
		optSet.addRule(noArgRule);
		optSet.addOption(opt_U);
		optSet.addOption(opt_P);
		optSet.addOption(opt_p);
		optSet.addOption(opt_S);
		optSet.addOption(opt_D);
		optSet.addOption(opt_T);
		optSet.addOption(opt_O);
		optSet.addOption(opt_v);
		optSet.addOption(opt_h);

		return optSet;
	}

	/***
	 * @return database connection
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	protected Connection getConnection() 
			throws java.sql.SQLException, ClassNotFoundException {
		// PostgreSQLHandler builds the JDBC URL from host, database and port; the credentials go
		// to DriverManager separately.
		Connection conn = null;
		// make url
		PostgreSQLHandler conHandler = new PostgreSQLHandler();
		conHandler.setHost(this.hostname);
		conHandler.setDatabase(this.dbname);
		conHandler.setPort(this.port);
		// get connection
		conn = DriverManager.getConnection(conHandler.getURL(),
				this.username, this.password);
		return conn;
	}

	/**
	 * Writes the list selected by the list type.
	 * 
	 * @param con
	 * @param printer
	 * @throws SQLException
	 */
	public void makeList(Connection con, PrintWriter printer) 
			throws SQLException {
		// The number of '?' marks inserted must equal the length of statVal, because the
		// four-argument makeList binds each code in order: two for suppressed (1004, 1005), one
		// for killed (1006), none for live.
		if (listtype == TYPE_SUPPRESSED) {
			String strGETSupKill = SQL_GET_SUPKILL.replace("%SEARCH_STATUS_META", "?,?");
			strGETSupKill = replaceAuthIdMeta(strGETSupKill);
			int[] statVal = { 1004, 1005 };
			makeList(con, printer, strGETSupKill, statVal);
		} else if (listtype == TYPE_KILLED) {
			String strGETSupKill = SQL_GET_SUPKILL.replace("%SEARCH_STATUS_META", "?");
			strGETSupKill = replaceAuthIdMeta(strGETSupKill);
			int[] statVal = { 1006 };
			makeList(con, printer, strGETSupKill, statVal);
		} else if (listtype == TYPE_LIVE) {
			String strGETLive = replaceAuthIdMeta(SQL_GET_LIVE);
			int[] statVal = {};
			makeList(con, printer, strGETLive, statVal);
		}
	}

	/**
	 * Runs the query and writes one record per accession.
	 * 
	 * @param con
	 * @param printer
	 * @param strGET
	 * @param statVal
	 * @throws SQLException
	 */
	public void makeList(Connection con, PrintWriter printer, String strGET,
			int[] statVal) throws SQLException {
		printMessage("Message", "makeList start.");
		PreparedStatement stmt = null;
		PreparedStatement crcstmt = null;
		ResultSet rs = null;
		ResultSet rscrc = null;
		try {
			// distnuc
			String strDISTNUC = replaceAuthIdMeta(SQL_DIST_NUC);
			crcstmt = con.prepareStatement(strDISTNUC);
			stmt = con.prepareStatement(strGET);
			// JDBC parameter indexes start at 1, hence i + 1.
			for (int i = 0; i < statVal.length; i++) {
				stmt.setInt(i + 1, statVal[i]);
			}
			rs = stmt.executeQuery();
			String accession = null;
			java.sql.Date projectDate = null;
			int seqver = 0;
			long crc32 = 0;
			// currentAc is the previous row's accession and currentVer the highest version seen in
			// the current group (-1 before any), while seqver, crc32 and projectDate carry that
			// group's values to printRecord.
			String currentAc = null;
			String linkkey = null;
			int currentVer = -1;
			List projectlist = new ArrayList();
			while (rs.next()) {
				accession = rs.getString("accession");
				// A change of accession ends the previous group: it is printed and the version and
				// project list are reset. Because currentVer becomes -1, the next row always takes
				// the else branch below and sets crc32 afresh.
				if (currentAc != null && !currentAc.equals(accession)) {
					printRecord(printer, currentAc, projectDate, seqver,
							crc32, projectlist);
					currentVer = -1;
					projectlist.clear();
				}
				// Overwritten on every row, so the printed date comes from the group's last row.
				projectDate = rs.getDate("date");
				seqver = rs.getInt("seq_version");
				// Keeps the highest version and its crc; for rows with versions 3 then 2, the
				// group stays at 3 with the crc from the first row.
				if (seqver <= currentVer) {
					seqver = currentVer;
				} else {
					// getInt returns 0 for SQL NULL, so a missing version is treated as 1 and its
					// crc is looked up in dist_nuc; with no match it is 0, which printRecord
					// leaves blank.
					if (seqver <= 0) {
						// no version: look up the crc of version 1
						seqver = 1;
						crcstmt.setString(1, accession);
						crcstmt.setInt(2, seqver);

						rscrc = crcstmt.executeQuery();
						if (rscrc.next()) {
							crc32 = ((Long) rscrc.getLong("crc")).longValue();
						} else {
							crc32 = 0;
						}
						rscrc.close();
					} else {
						crc32 = ((Long) rs.getLong("crc")).longValue();
					}
					// stored as signed; convert to unsigned 32 bit value
					if (crc32 < 0) {
						crc32 = crc32 + 0x100000000L;
					}
					currentVer = seqver;
				}
				linkkey = rs.getString("project_id");
				// Project ids keep their query order without duplicates, and the null from the
				// left join, meaning no linked project, is skipped.
				if (linkkey != null && !projectlist.contains(linkkey)) {
					projectlist.add(linkkey);
				}
				currentAc = accession;
			}
			// accession is null only when the query returned no rows; otherwise the last group
			// still has to be printed here.
			if (accession != null) {
				printRecord(printer, accession, projectDate, seqver, crc32,
						projectlist);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (rscrc != null) {
				rscrc.close();
			}
			if (crcstmt != null) {
				crcstmt.close();
			}
		}
		printMessage("Message", "makeList end.");
	}

	private void printRecord(PrintWriter printer, String accession,
			java.sql.Date projectDate, int seqver, long crc32,
			List<String> projectlist) {
		// For accession AB000001, version 2, crc 123 and projects P1 and P2, the line is
		// "AB000001.2|<date>|123|P1,P2", with the date in upper-case English dd-MMM-yyyy form.
		String key = accession + "." + seqver;
		String adate = "";
		if (projectDate != null) {
			adate = (new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)).format(projectDate).toUpperCase();
		}
		String acrc = "";
		// A crc of 0 means none was found, so the field is left empty.
		if (crc32 != 0)
			acrc = new Long(crc32).toString();
		StringBuilder linkedProject = new StringBuilder();
		for (String plinked : projectlist) {
			linkedProject.append(plinked).append(",");
		}
		String projectIds = linkedProject.toString();
		// Removes the trailing comma added after the last id; with no projects the field stays
		// empty.
		if (projectIds.length() > 0) {
			projectIds = projectIds.substring(0, projectIds.length() - 1);
		}
		printer.println(key + FIELD_DELIMITER + adate + FIELD_DELIMITER + acrc
				+ FIELD_DELIMITER + projectIds);
	}

	protected void printVersion() {
		System.out.println(this.APP_NAME + " version " + this.APP_VERSION);
	}

	protected void printHelp() {
		Help help = new Help();
		OptionSet optSet = this.createOptionSet();
		System.out.println("Usage : APP_NAME " + help.getOptionUsage(optSet));
		System.out.println("Options : ");
		System.out.print(help.getOptionHelp(optSet));
	}

	/***
	 * @param argSet
	 * @throws IllegalArgumentException
	 */
	protected void processArgSet(ArgumentSet argSet)
			throws java.lang.IllegalArgumentException {
		// -h and -v are checked first and exit with RC_OK, so they work without the required
		// options.
		if (argSet.getFirstOption("h") != null) {
			printHelp();
			System.exit(RC_OK);
		}
		if (argSet.getFirstOption("v") != null) {
			printVersion();
			System.exit(RC_OK);
		}
		OptionArgument opt_U = argSet.getFirstOption("U");
		// Each missing required option throws IllegalArgumentException, which run catches to print
		// the message and help and return RC_NG.
		if (opt_U == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -U usename is required.");
		}
		this.username = opt_U.getValue();
		OptionArgument opt_P = argSet.getFirstOption("P");
		if (opt_P == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -P password is required.");
		}
		this.password = opt_P.getValue();
		OptionArgument opt_p = argSet.getFirstOption("p");
		if (opt_p == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -p port number is required.");
		}
		// A non-numeric port throws NumberFormatException, a subclass of IllegalArgumentException,
		// so it takes the same help path in run.
		this.port = Integer.valueOf(opt_p.getValue()).intValue();
		OptionArgument opt_T = argSet.getFirstOption("T");
		if (opt_T == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -T type is required.");
		}
		String argType = opt_T.getValue();
		if ("suppressed".equals(argType)) {
			this.listtype = TYPE_SUPPRESSED;
		} else if ("killed".equals(argType)) {
			this.listtype = TYPE_KILLED;
		} else if ("live".equals(argType)) {
			this.listtype = TYPE_LIVE;
		} else {
			throw new java.lang.IllegalArgumentException(
					"Option -T type need to be 'suppressed', 'killed' or 'live'");
		}
		OptionArgument opt_D = argSet.getFirstOption("D");
		if (opt_D == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -D dbname is required.");
		}
		this.dbname = opt_D.getValue();
		OptionArgument opt_S = argSet.getFirstOption("S");
		if (opt_S == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -S hostname is required.");
		}
		this.hostname = opt_S.getValue();
		OptionArgument opt_O = argSet.getFirstOption("O");
		if (opt_O == null) {
			throw new java.lang.IllegalArgumentException(
					"Option -O listfile is required.");
		}
		this.listfile = opt_O.getValue();

	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// The process exit status is run's return code, 0 or 8.
		System.exit(new ListMaker().run(args));
	}

}
