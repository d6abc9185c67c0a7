/*
 * Command-line entry that collects nine list-file paths and database settings, checks them, and
 * passes them to a LiveSuppKillListMaker. The paths are a plain, a set and an individual list for
 * each of the live, suppressed and killed groups. parseOptions records each path and its parent
 * directory, then requires every path and checks that each parent directory that was given exists.
 * start copies the values into the maker only after that succeeds. main exits with start's return
 * code: 1 for argument errors, 10 for I/O errors and -1 otherwise.
 */
package ddbj.umss.app;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

public class UmssLiveSuppKillListMakerMain extends MainBase {

	// default user/password
	private static final String DEFAULT_DB_USER = "guest";
	private static final String DEFAULT_DB_PASSWD = "guest";

	/**
	 * Each of the nine paths comes from one option and all are required; the Set and Ind variants
	 * pair with -ls/-li, -ss/-si and -ks/-ki.
	 */
	private String liveList;
	private String liveListSet;
	private String liveListInd;
	private String suppList;
	private String suppListSet;
	private String suppListInd;
	private String killList;
	private String killListSet;
	private String killListInd;

	public static void main(String[] args) {
		UmssLiveSuppKillListMakerMain main = new UmssLiveSuppKillListMakerMain();
		System.exit(main.start(args));
	}

	protected int start(String[] args) {
		int eCode = 0;

		try {
			Options options = createOption();
			parseOptions(options, args);

			LiveSuppKillListMaker lm = new LiveSuppKillListMaker();
			lm.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			// setList takes the nine paths by position, in live, suppressed, killed order and
			// within each group plain, set, individual; since all are strings, swapping two
			// arguments still compiles.
			lm.setList(liveList, liveListSet, liveListInd, suppList,
					suppListSet, suppListInd, killList, killListSet,
					killListInd);
			lm.exec();

		} catch (ParseException e) {
			eCode = 1;
			System.err.println(e.getMessage());
		} catch (IOException e) {
			eCode = 10;
			System.err.println(e.getMessage());
		} catch (Exception e) {
			eCode = -1;
			e.printStackTrace(System.err);
		}
		return eCode;
	}

	@SuppressWarnings("static-access")
	protected Options createOption() {
		Options options = super.createOptions();
		Option oLiveList = new Option("l", "livelist", true, "livelist file");
		options.addOption(oLiveList);
		// Two-letter short names such as ls are options of their own, matched as a whole token,
		// not a bundle of l and s.
		Option oLiveSetList = new Option("ls", "livelist_set", true, "livelist_set file");
		options.addOption(oLiveSetList);
		Option oLiveIndList = new Option("li", "livelist_ind", true, "livelist_ind file");
		options.addOption(oLiveIndList);
		Option oSuppList = new Option("s", "suppresslist", true,
				"suppresslist file");
		options.addOption(oSuppList);
		Option oSuppSetList = new Option("ss", "suppresslist_set", true,
				"suppresslist_set file");
		options.addOption(oSuppSetList);
		Option oSuppIndList = new Option("si", "suppresslist_ind", true,
				"suppresslist_ind file");
		options.addOption(oSuppIndList);
		Option oKillList = new Option("k", "killlist", true, "killlist file");
		options.addOption(oKillList);
		Option oKillSetList = new Option("ks", "killlist_set", true, "killlist_set file");
		options.addOption(oKillSetList);
		Option oKillIndList = new Option("ki", "killlist_ind", true, "killlist_ind file");
		options.addOption(oKillIndList);

		return options;
	}

	@SuppressWarnings("static-access")
	protected void parseOptions(Options options, String[] args)
			throws ParseException, IOException {

		CommandLineParser parser = new BasicParser();
		CommandLine cl = null;

		// parent directories of the list files (null when given without a directory)
		String liveListDir = null;
		String liveListSetDir = null;
		String liveListIndDir = null;
		String suppListDir = null;
		String suppListSetDir = null;
		String suppListIndDir = null;
		String killListDir = null;
		String killListSetDir = null;
		String killListIndDir = null;

		try {
			cl = parser.parse(options, args);

			// Handled before any required option is checked, so -v alone prints the version and
			// exits 0.
			if (cl.hasOption("v")) {
				System.out.println(getVersion());
				System.exit(0);
			}

			super.parseOptions(cl);

			if (cl.hasOption("l")) {
				liveList = cl.getOptionValue("l");
				// File.getParent works on the string alone: out/live.txt gives out, while a bare
				// live.txt gives null, which later skips the directory check for that list.
				liveListDir = (new File(liveList)).getParent();
			}

			if (cl.hasOption("ls")) {
				liveListSet = cl.getOptionValue("ls");
				liveListSetDir = (new File(liveListSet)).getParent();
			}

			if (cl.hasOption("li")) {
				liveListInd = cl.getOptionValue("li");
				liveListIndDir = (new File(liveListInd)).getParent();
			}

			if (cl.hasOption("s")) {
				suppList = cl.getOptionValue("s");
				suppListDir = (new File(suppList)).getParent();
			}

			if (cl.hasOption("ss")) {
				suppListSet = cl.getOptionValue("ss");
				suppListSetDir = (new File(suppListSet)).getParent();
			}

			if (cl.hasOption("si")) {
				suppListInd = cl.getOptionValue("si");
				suppListIndDir = (new File(suppListInd)).getParent();
			}

			if (cl.hasOption("k")) {
				killList = cl.getOptionValue("k");
				killListDir = (new File(killList)).getParent();
			}

			if (cl.hasOption("ks")) {
				killListSet = cl.getOptionValue("ks");
				killListSetDir = (new File(killListSet)).getParent();
			}

			if (cl.hasOption("ki")) {
				killListInd = cl.getOptionValue("ki");
				killListIndDir = (new File(killListInd)).getParent();
			}

			// User and password are defaulted as a pair only when the user is empty, so a password
			// given without a user is replaced; this runs before checkOptions and the db-param
			// check.
			if (StringUtils.isEmpty(dbUser)) {
				dbUser = DEFAULT_DB_USER;
				dbPasswd = DEFAULT_DB_PASSWD;
			}

			super.checkOptions();

			// Host, name, user and password must all be non-empty; the port is not checked here.
			if (StringUtils.isEmpty(dbHost) || StringUtils.isEmpty(dbName)
					|| StringUtils.isEmpty(dbUser)
					|| StringUtils.isEmpty(dbPasswd))
				throw new ParseException(
						"[FATAL] Required parameters not specified. (db param)");

			// The nine blocks below run in a fixed order and the first failure is thrown, so only
			// one problem is reported per run; each path must be given, but only its parent
			// directory has to exist, not the file itself.
			if (StringUtils.isEmpty(liveList)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (live other list path)");
			} else if (liveListDir != null && !Files.exists(Paths.get(liveListDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ liveListDir);
			}

			if (StringUtils.isEmpty(liveListSet)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (live set list path)");
			} else if (liveListSetDir != null && !Files.exists(Paths.get(liveListSetDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ liveListSetDir);
			}

			if (StringUtils.isEmpty(liveListInd)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (live list individual path)");
			} else if (liveListIndDir != null && !Files.exists(Paths.get(liveListIndDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ liveListIndDir);
			}

			if (StringUtils.isEmpty(suppList)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (suppress other list path)");
			} else if (suppListDir != null && !Files.exists(Paths.get(suppListDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ suppListDir);
			}

			if (StringUtils.isEmpty(suppListSet)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (suppress set list path)");
			} else if (suppListSetDir != null && !Files.exists(Paths.get(suppListSetDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ suppListSetDir);
			}

			if (StringUtils.isEmpty(suppListInd)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (supp list individual path)");
			} else if (suppListIndDir != null && !Files.exists(Paths.get(suppListIndDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ suppListIndDir);
			}

			if (StringUtils.isEmpty(killList)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (kill other list path)");
			} else if (killListDir != null && !Files.exists(Paths.get(killListDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ killListDir);
			}

			if (StringUtils.isEmpty(killListSet)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (kill list set path)");
			} else if (killListSetDir != null && !Files.exists(Paths.get(killListSetDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ killListSetDir);
			}

			if (StringUtils.isEmpty(killListInd)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (kill list individual path)");
			} else if (killListIndDir != null && !Files.exists(Paths.get(killListIndDir))) {
				throw new ParseException("[FATAL] Directory does not exist. "
						+ killListIndDir);
			}
		} catch (ParseException e) {
			// Every argument error prints usage before rethrowing, so start only has to print the
			// message and return 1.
			HelpFormatter fm = new HelpFormatter();
			fm.printHelp(getClass().getSimpleName(), options, false);
			throw e;
		}
	}

	private String getVersion() {
		return new StringBuilder(this.getClass().getSimpleName())
				.append(" Version: ").append("1.01").toString();
	}
}
