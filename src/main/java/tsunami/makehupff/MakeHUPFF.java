/*
 * Runs one batch pass while holding a lock file. It queries the database for entries whose newest
 * dataflow row has a fixed status, keeps each accession's hold date in a table, and has
 * ExecFFMaker build ff files for them. For the accessions in ExecFFMaker's success list, it
 * appends a hold date line to each copied ff file, removes the textwriter ff directory, writes an
 * accession list and runs pelvafen in a child JVM. It then reconnects to delete those accessions'
 * working flags and writes a report file. The database connection is closed before the external
 * steps and reopened only for the flag deletion.
 */
package tsunami.makehupff;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;
import jp.co.torratia.hskbio.util.StringReplacer;

import dalbelio.util.workingflag.DeleteWorkingFlag;

/**
 * Command-line batch step: finds entries whose latest dataflow row has the status in templateSQL,
 * builds their ff files with ExecFFMaker, appends each entry's hold date, runs pelvafen on the
 * successful accessions, deletes their working flags and writes a success/error/total/warning
 * report.
 */
public class MakeHUPFF {

	// log
	private static final String logFileName = "log." + MakeHUPFF.class.getSimpleName();

	/**
	 * Resolved against the working directory; while this file exists, a second run stops at
	 * startup with code 100.
	 */
	private static final String lockFileName = "lock." + MakeHUPFF.class.getSimpleName();

	/**
	 * Report file written by outputReportInfo, holding success, error, total and warning counts.
	 */
	private static final String successnumFileName = MakeHUPFF.class.getSimpleName() + ".success_num";

	/**
	 * Before use, %AUTH_ID_META is replaced with the schema given by -D. The subquery takes the
	 * largest df_id per ac_id, so an entry is picked only when its newest dataflow row has this
	 * status. The join with manager leaves out entries that have no manager row.
	 */
	private static final String templateSQL = "select" + " accession, hold_date" + " from" + " %AUTH_ID_META.entry as e,"
			+ " %AUTH_ID_META.dataflow as d," + " %AUTH_ID_META.manager m" + " where" + " e.ac_id = d.ac_id"
			+ " and e.ac_id = m.ac_id" + " and " + "d.status = " + 1043
			+ " and d.df_id in (" + " select max(df.df_id)" + " from %AUTH_ID_META.dataflow as df group by df.ac_id )"
			+ " order by accession";

	/**
	 * Filled in by the constructor and read by getTargetAccList, so the substitution must happen
	 * before that query runs.
	 */
	private static String SQL = "";

	/**
	 * Set at the start of main; every static helper and the constructor write through it, so it
	 * must exist before any of them runs.
	 */
	private static Log log;

	private static final String javaCmd = new String("java");
	private static final String shellExecutable = "/bin/sh";

	private static final String textWriterDir = "textwriter";
	private static final String pelvafenCfgFileName = "pelvafen_config.txt";
	private static final String pelvafenAccFileName = "accession.list";
	private static final String pelvafenMainClassName = "pelvafen.Pelvafen";

	/**
	 * Together with textWriterDir this gives textwriter/ff, relative to the working directory,
	 * where ff files are copied and appended to.
	 */
	private static final String textWriterFFDir = new String("ff");

	/**
	 * Each ff file is named as its accession followed by this suffix.
	 */
	private static final String ffFileTail = ".ff";

	public static void main(String... args) {
		// mask the password in the arguments written to the log
		String[] arrUnmaskedArg = new String[args.length];
		String strPass = "";
		// Builds a copy of args for the log in which the value after -P becomes asterisks of the
		// same length, so -P abc is logged as -P ***. The parser still receives the real args.
		for(int i = 0; i < args.length; i++) {
			if(args[i].equals("-P")) {
				arrUnmaskedArg[i] = args[i];
				// Moves past the value so the else branch cannot copy it in clear; if -P is the
				// last argument there is no value and nothing is masked.
				++i;
				if(i < args.length) {
					for(int j = 0; j < args[i].length(); j++) {
						strPass += "*";
					}
					arrUnmaskedArg[i] = strPass;
				}
			} else {
				arrUnmaskedArg[i] = args[i];
			}
		}
		log = new Log(logFileName, MakeHUPFF.class.getSimpleName(), arrUnmaskedArg);
		
		try {
			File lockFile = new File(lockFileName);
			// createNewFile returns false when the file already exists, and that ends the run with
			// code 100.
			if(!lockFile.createNewFile()){
				log.write_exit("Lock File of "
						+ MakeHUPFF.class.getSimpleName()
						+ " exists. Please check the status!", 100);
			}
			// The lock is removed when the JVM ends normally, which includes the System.exit calls
			// in main.
			lockFile.deleteOnExit();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Parse errors are handled inside getOption through write_exit; the null check is a
		// further guard that exits with 1.
		ArgumentSet option = getOption(args, log);
		// Exit if command line arguments parsing is failed.
		if (null == option) {
			System.exit(1);
		}

		String server = option.getFirstOption("S").getValue();
		String port = option.getFirstOption("p").getValue();
		String authid_meta = option.getFirstOption("D").getValue();
		String database = option.getFirstOption("n").getValue();
		String user = option.getFirstOption("U").getValue();
		String password = option.getFirstOption("P").getValue();
		String ldLIBRARY_PATH = option.getFirstOption("L").getValue();
		String pelvafen_PATH = option.getFirstOption("F").getValue();

		new MakeHUPFF(server, authid_meta, database, port, user, password, ldLIBRARY_PATH,
				pelvafen_PATH);
		System.exit(0);
	}

	public MakeHUPFF(String server, String authid_meta, String database, String port, String user, String password,
			String ldLIBRARY_PATH, String pelvafen_PATH) {

		Connection con = null;
		Statement stmt = null;
		Hashtable<String, String> hashAccHoldDate = new Hashtable<>();
		// The pelvafen jar is expected directly under the directory given by -F.
		String pelvafenFullJarname = pelvafen_PATH + File.separator + "tsunami.jar";

		try {
			// connect turns autocommit off.
			con = connect(server, Integer.parseInt(port), database, user, password);
			stmt = con.createStatement();

			StringReplacer sr = new StringReplacer(templateSQL);
			sr.gsub("%AUTH_ID_META", authid_meta);
			SQL = sr.toString();

			// target acc
			log.writeln("Searching target entries!");
			log.writeln("SQL = " + SQL);
			// Besides returning the accessions, this fills hashAccHoldDate, keyed by trimmed
			// accession, for the hold date step below.
			ArrayList<String> targetAccList = getTargetAccList(stmt, hashAccHoldDate);

			String[] accessionList = targetAccList.toArray(new String[0]);
			log.writeln("accessionList.length = " + accessionList.length);

			// The connection is closed here and not reused; the working flag step opens a new one.
			stmt.close();
			con.close();

			// With no target entries the run writes no report file.
			if (0 == accessionList.length) {
				log.writeln("skip");
			} else {

				// FF maker
				ExecFFMaker ffmaker = new ExecFFMaker(log);
				// ExecFFMaker receives the full target list, and only the accessions it returns in
				// its success list go on to the later steps.
				int ffmakerReturnCode = ffmaker.exec(targetAccList, server, database, port, user, password,
						ldLIBRARY_PATH);
				log.writeln("FFmaker return code = " + ffmakerReturnCode);
				// FFMaker statistic information
				String[] successList = ffmaker.getSuccessList();
				log.writeln("FFmaker : successList.length = " + successList.length);

				// With no successes all file and pelvafen steps are skipped, but the report is
				// still written with Error equal to Total.
				if (0 == successList.length) {
					// do nothing
				} else {

					// Copy ff files into the textwriter ff dir
					int copyReturnCode = ffmaker.copyFFfileToWriterDir(textWriterDir + File.separator
							+ textWriterFFDir);
					if (0 != copyReturnCode) {
						log.write_exit("error occured in copying ff file", copyReturnCode);
					}
					
					//Add hold date to ff
					log.writeln("Add hold date to ff file.");
					// The index is advanced inside the body when the accession is read.
					for (int i = 0; i < successList.length; ) {
						String strAcc = successList[i++];
						
						String strHoldDate = hashAccHoldDate.get(strAcc);
						if(strHoldDate == null) {
							strHoldDate = "";
						}
						if(strHoldDate.length() > 0) {
							// Only the text before the first space is kept: a trimmed value "a b"
							// becomes "Hold Date: a". An empty hold date leaves the line as a bare
							// newline.
							strHoldDate = "Hold Date: " + strHoldDate.trim().split(" ", 2)[0];
						}
						// The second argument opens the file in append mode, so the line goes
						// after the content copied in above.
						FileWriter fw = new FileWriter(textWriterDir + File.separator + textWriterFFDir + File.separator
								+ strAcc + ffFileTail, true);
						fw.write(strHoldDate + "\n");
						fw.close();
					}
					hashAccHoldDate.clear();
					log.writeln("End adding hold date to ff file.");
					
					log.writeln("remove unnecessary files of textwriter.");
					// Runs through /bin/sh -c and deletes the textwriter ff directory with
					// everything in it; a non-zero status ends the run with that status.
					String rmCmd = new String("rm -rf " + textWriterDir + File.separator + textWriterFFDir);
					int rmReturnCode = Runtime.getRuntime().exec(
							new String[] { shellExecutable, "-c", rmCmd }).waitFor();
					if(0 != rmReturnCode) {
						log.write_exit("Cannot remove " + textWriterDir + " ff dir.", rmReturnCode);
					}
					
					// add dataflow
					log.writeln("start adding dataflow[Waiting for release]");

					log.writeln("make accession list file for pelvafen");
					// Written to the working directory with one accession per line; pelvafen reads
					// it through the -f argument below.
					File accFile = new File(pelvafenAccFileName);
					BufferedWriter bw = new BufferedWriter(new FileWriter(accFile));
					for (int listIdx1 = 0; listIdx1 < successList.length; listIdx1++) {
						bw.write(successList[listIdx1] + "\n");
					}
					bw.close();

					// The password is passed on pelvafen's command line. Only the logged copy of
					// the command is masked, by replacing " -p <password> ".
					String strCmd = MakeHUPFF.javaCmd + " -mx64000M -cp " + pelvafenFullJarname + " "
							+ MakeHUPFF.pelvafenMainClassName + " -H " + server + " -P " + port + " -u " + user
							+ " -p " + password + " -n " + authid_meta + " -d " + database + " -C "
							+ MakeHUPFF.pelvafenCfgFileName + " -f " + MakeHUPFF.pelvafenAccFileName;
					log.writeln("exec pelvafen to add dataflow. command = "
							+ strCmd.replace(" -p " + password + " ", " -p ******** "));
					// Runtime.exec(String) splits the command on whitespace without a shell, and
					// waitFor blocks until pelvafen exits.
					int returnCode = Runtime.getRuntime().exec(strCmd).waitFor();
					if (0 != returnCode) {
						log.write_exit("error occured while executing pelvafen", returnCode);
					}

					// When it succeeded remove accession list file of pelvafen
					log.writeln("remove accession list file of pelvafen.");
					// Reached only after pelvafen returned 0. A failed run exits before this
					// point and leaves the accession list file in place.
					if (!accFile.delete()) {
						log.write_exit("error occured in removing acclist of pelvafen", 1);
					}

					log.writeln("end adding dataflow[Waiting for release]");

					// Delete working flag
					log.writeln("start delete WorkingFlag.");
					// the connection was closed above, so reconnect.
					if (con.isClosed()) {
						// Same connection settings as the first connection, including autocommit
						// off.
						con = connect(server, Integer.parseInt(port), database, user, password);

						int result = deleteWorkingflag(con, authid_meta, successList);

						// The count comes from DeleteWorkingFlag.doProcess through
						// deleteWorkingflag.
						if (0 < result) {
							log.writeln(result + " working_flag records were deleted.");
						} else {
							log.writeln("WorkingFlag nothing.");
						}
						con.close();
					}
					log.writeln("end delete WorkingFlag.");

				}

				// Total counts every target entry, Success counts ExecFFMaker's successes, and
				// Error is their difference.
				outputReportInfo(accessionList.length, successList.length, ffmaker.getWarningEntryNum(),
						successnumFileName);
			}

			log.close();
		} catch (Exception ex) {
			// Errors from these closes, including a NullPointerException when stmt was never
			// created, are logged and swallowed so the original exception is still reported with
			// code 6.
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				log.writeln(e.getMessage());
				e.printStackTrace();
			}
			ex.printStackTrace();
			log.write_exit("[exception] " + ex, 6);
		}
	}

	/**
	 * With 5 targets, 3 successes and 0 warnings, the file reads "Success:     3", "Error:
	 * 2", "Total:       5", "Warning:     0". Each label is eight characters wide, so the numbers
	 * line up.
	 */
	private static void outputReportInfo(int totalNumber, int successNumber, int nWarning, String successnumfilename)
			throws IOException {
		log.writeln("outputReportInfo()");

		FileWriter fw = new FileWriter(successnumfilename);

		fw.write("Success:" + formatDecimal(successNumber, 6) + "\n");
		fw.write("Error:  " + formatDecimal(totalNumber - successNumber, 6) + "\n");
		fw.write("Total:  " + formatDecimal(totalNumber, 6) + "\n");
		fw.write("Warning:" + formatDecimal(nWarning, 6) + "\n");

		fw.close();
	}

	/**
	 * Left-pads the decimal string with spaces to size characters: (42, 6) gives "    42". A
	 * string already size characters long or longer is returned unchanged, so (1234567, 6) gives
	 * "1234567".
	 */
	private static String formatDecimal(int number, int size) {
		String result = String.valueOf(number);
		if (size <= result.length()) {
			return result;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size - result.length(); i++) {
			sb.append(" ");
		}
		sb.append(result);
		return sb.toString();
	}

	private static String[] readAccessionList(String accLstFileName) throws FileNotFoundException, IOException {
		log.writeln("readAccessionList()");

		String line = new String();
		BufferedReader br = new BufferedReader(new FileReader(accLstFileName));
		Vector<String> accList = new Vector<String>();

		while ((line = br.readLine()) != null) {
			accList.add(line);
		}

		String[] acc = new String[accList.size()];
		accList.copyInto(acc);

		return acc;
	}

	private static String[] excludeAccession(String[] all, String[] exclude) {
		log.writeln("excludeAccession()");

		Vector<String> accList = new Vector<String>();
		for (int i = 0; i < all.length; i++) {
			accList.add(all[i]);
		}
		for (int inVV = accList.size() - 1; inVV >= 0; inVV--) {
			for (int inEx = 0; inEx < exclude.length; inEx++) {
				if (0 == accList.elementAt(inVV).compareTo(exclude[inEx])) {
					accList.remove(inVV);
				}
			}
		}

		String[] accNew = new String[accList.size()];
		accList.copyInto(accNew);

		return accNew;
	}

	/**
	 * Host, port and database go into PostgreSQLHandler, which supplies the JDBC URL and the login
	 * properties. With autocommit off, changes made on the returned connection stay uncommitted
	 * until commit is called.
	 */
	protected static Connection connect(String server, int port, String database, String user, String password)
			throws SQLException {

		PostgreSQLHandler dbClass = new PostgreSQLHandler();
		dbClass.setHost(server);
		dbClass.setPort(port);
		dbClass.setDatabase(database);

		Connection con = DriverManager.getConnection(dbClass.getURL(),
				dbClass.getProperties(new Properties(), user, password));
		con.setAutoCommit(false);
		return con;
	}

	/**
	 * Column 1 is the accession and column 2 the hold date; both are read by position. A null hold
	 * date is stored as an empty string because Hashtable rejects null values. A repeated
	 * accession appears twice in the list, but the table keeps only its last hold date.
	 */
	private static ArrayList getTargetAccList(Statement stmt, Hashtable hashAccHoldDate)
			throws SQLException {

		ResultSet rs = stmt.executeQuery(SQL);

		ArrayList<String> list = new ArrayList<>();

		String strHoldDate = "";
		while (rs.next()) {
			strHoldDate = rs.getString(2);
			if(null == strHoldDate) {
				strHoldDate = "";
			}
			list.add(rs.getString(1).trim());
			hashAccHoldDate.put(rs.getString(1).trim(), strHoldDate);
		}

		rs.close();

		return list;
	}

	/**
	 * Declares the eight options S, p, D, U, P, L, F and n, and attaches a KnownOptionRule to the
	 * set. On an ArgumentException, it writes the usage text and the option help to the log, then
	 * calls write_exit with code 1.
	 */
	private static ArgumentSet getOption(String[] args, Log l) {

		Option option_S = new Option();
		option_S.setName("S");
		option_S.setRequired(2);
		option_S.setValued(2);
		option_S.setValueName("server");
		option_S.setDescription("Server");

		Option option_D = new Option();
		option_D.setName("D");
		option_D.setRequired(2);
		option_D.setValued(2);
		option_D.setValueName("schema");
		option_D.setDescription("schema");
		
		Option option_n = new Option();
		option_n.setName("n");
		option_n.setRequired(2);
		option_n.setValued(2);
		option_n.setValueName("database");
		option_n.setDescription("Database");

		Option option_p = new Option();
		option_p.setName("p");
		option_p.setRequired(2);
		option_p.setValued(2);
		option_p.setValueName("port no");
		option_p.setDescription("Port no.");

		Option option_U = new Option();
		option_U.setName("U");
		option_U.setRequired(2);
		option_U.setValued(2);
		option_U.setValueName("user_name");
		option_U.setDescription("Login user name of database");

		Option option_P = new Option();
		option_P.setName("P");
		option_P.setRequired(2);
		option_P.setValued(2);
		option_P.setValueName("password");
		option_P.setDescription("Login user password of database");

		Option option_L = new Option();
		option_L.setName("L");
		option_L.setRequired(2);
		option_L.setValued(2);
		option_L.setValueName("ldLibraryPath");
		option_L.setDescription("Value of 'LD_LIBRARY_PATH'");

		Option option_F = new Option();
		option_F.setName("F");
		option_F.setRequired(2);
		option_F.setValued(2);
		option_F.setValueName("pelvafenPath");
		option_F.setDescription("Value of 'pelvafen_PATH'");

		KnownOptionRule rule = new KnownOptionRule();

		OptionSet optsSet = new OptionSet();
		optsSet.addOption(option_S);
		optsSet.addOption(option_p);
		optsSet.addOption(option_D);
		optsSet.addOption(option_U);
		optsSet.addOption(option_P);
		optsSet.addOption(option_L);
		optsSet.addOption(option_F);
		optsSet.addOption(option_n);
		optsSet.addRule(rule);

		Parser parser = new Parser();
		ArgumentSet argsSet = null;

		try {
			argsSet = parser.parse(optsSet, args);

		} catch (ArgumentException e) {
			Help help = new Help();
			String usage = help.getUsage("StoreUpdtInfo", optsSet);
			String des = help.getOptionHelp(optsSet);
			String errMsg = "";

			l.write(usage + des);
			errMsg = "Error: " + e.getMessage();

			l.write_exit(errMsg, 1);
		}

		return argsSet;
	}

	/**
	 * Sets the schema on a DeleteWorkingFlag and runs it on the given connection over a fixed-size
	 * list view of successList. It returns the count from doProcess, which the caller logs.
	 */
	private int deleteWorkingflag(Connection con, String authid_meta, String[] successList)
			throws Exception {
		int rtn = 0;
		DeleteWorkingFlag delete_working_flag = new DeleteWorkingFlag();
		List<String> entries = Arrays.asList(successList);
		delete_working_flag.setSchema(authid_meta);
		rtn = delete_working_flag.doProcess(con, entries);
		return rtn;
	}

}
