/*
 * Command-line entry point for the mail tool. It defines the options, parses the arguments against
 * them, and maps the first of -r, -m or -u to a mode plus file path. processArgSet handles -h and
 * -v by exiting at once, then requires all five database options for the retrieve and update
 * modes. run then builds the matching DjMailApp subclass and returns its exec code, which main
 * passes to System.exit. Argument errors print the message and the help text and give 8.
 */
package ddbj.djmail;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.ExclusiveRule;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

public class DjMailMain {

	// 定数
	protected final String APP_NAME = "dj_mail";
	protected final String APP_VERSION = "2.05";

	/**
	 * These are the exit codes returned by run, and main hands them to System.exit.
	 */
	protected final int RC_OK = 0;
	protected final int RC_NG = 8;
	// djmail_mode
	protected final int MODE_NONE = -1;
	/**
	 * Each mode value equals the index of its option letter in the r, m, u array that
	 * processArgSet scans.
	 */
	protected final int MODE_RETRIEVE = 0;
	protected final int MODE_MAKEMAIL = 1;
	protected final int MODE_UPDATESTATUS = 2;

	// フィールド
	protected String username, password, dbname, hostname;
	protected int port;
	protected String file;
	/**
	 * The mode stays MODE_NONE until processArgSet finds a mode option, and processArgSet throws
	 * if it is still MODE_NONE after the scan.
	 */
	protected int djmail_mode = this.MODE_NONE;

	/**
	 * RUN!
	 * 
	 * @param args コマンド行引数
	 * @return 正常の場合は0　失敗の場合は8.
	 */
	protected int run(String[] args) {
		int retValue = RC_OK;

		try {
			OptionSet optionSet = createOptionSet();
			// A parser failure arrives as ArgumentException, and the handler below treats it like
			// a missing option.
			ArgumentSet argSet = new Parser().parse(optionSet, args);
			processArgSet(argSet);

			/*
			 * 実行部　はじまり
			 */
			DjMailApp app = null;
			// processArgSet has already thrown for MODE_NONE, so one of these cases always runs
			// and app is set before exec is called.
			switch (this.djmail_mode) {
			case MODE_RETRIEVE:
				// Retrieve and update work against the database, while MakeMail reads and writes
				// files only.
				app = new RetrieveCreatedMail(this.file, this.username, this.password, this.port, this.dbname, this.hostname);
				break;
			case MODE_MAKEMAIL:
				app = new MakeMail(this.file);
				break;
			case MODE_UPDATESTATUS:
				app = new UpdateStatusToSent(this.file, this.username, this.password, this.port, this.dbname, this.hostname);
				break;
			}
			retValue = app.exec();

		} catch (ArgumentException e) {
			System.err.println(e.getMessage());
			printHelp();
			retValue = RC_NG;
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			printHelp();
			retValue = RC_NG;
		}

		return retValue;
	}

	/**
	 * オプションの設定値を読み込み、OptionSetで返却する。
	 * 
	 * @return OptionSet インスタンス
	 */
	private OptionSet createOptionSet() {
		Option optionU = new Option("U");
		optionU.setValueName("user name");
		optionU.setDescription("specify user name");
		// Every option that takes a value uses setValued(2), and the two flag options -v and -h
		// use 0.
		optionU.setValued(2);

		Option optionP = new Option("P");
		optionP.setValueName("password");
		optionP.setDescription("specify password");
		optionP.setValued(2);

		Option optionp = new Option("p");
		optionp.setValueName("port number");
		optionp.setDescription("specify port number");
		optionp.setValued(2);

		Option optionr = new Option("r");
		optionr.setValueName("outfile");
		optionr.setDescription("specify outfilename.");
		optionr.setValued(2);

		Option optionm = new Option("m");
		optionm.setValueName("infile");
		optionm.setDescription("specify infilename.");
		optionm.setValued(2);

		Option optionu = new Option("u");
		optionu.setValueName("infile");
		optionu.setDescription("specify infilename.");
		optionu.setValued(2);

		Option optionD = new Option("D");
		optionD.setValueName("database");
		optionD.setDescription("specify database");
		optionD.setValued(2);

		Option optionS = new Option("S");
		optionS.setValueName("server name");
		optionS.setDescription("specify server name");
		optionS.setValued(2);

		Option optionv = new Option("v");
		optionv.setDescription("print version number");
		optionv.setValued(0);

		Option optionh = new Option("h");
		optionh.setDescription("print help message");
		optionh.setValued(0);

		OptionSet options = new OptionSet();
		options.addRule(new NoArgumentRule2());
		// These are the same three mode options that processArgSet checks, in the same order.
		options.addRule(new ExclusiveRule(new String[] { "r", "m", "u" }));
		options.addOption(optionU);
		options.addOption(optionP);
		options.addOption(optionp);
		options.addOption(optionr);
		options.addOption(optionm);
		options.addOption(optionu);
		options.addOption(optionS);
		options.addOption(optionD);
		options.addOption(optionv);
		options.addOption(optionh);
		return options;
	}

	/**
	 * バージョン情報を表示
	 */
	protected void printVersion() {
		System.out.println(APP_NAME + " version " + APP_VERSION);
	}

	/**
	 * Helpを表示
	 */
	protected void printHelp() {
		Help help = new Help();
		// A fresh option set is built here, so the help text describes the same definitions that
		// parsing uses.
		OptionSet options = createOptionSet();

		System.out.println("Usage : " + APP_NAME + " " + help.getOptionUsage(options));
		System.out.println("Options : ");
		System.out.print(help.getOptionHelp(options));
	}

	/**
	 * パラメータ処理
	 * 
	 * @param argSet
	 * @throws IllegalArgumentException
	 */
	protected void processArgSet(ArgumentSet argSet) throws IllegalArgumentException {
		// Help and version are checked before any mode, and System.exit ends the process at once.
		// They therefore work without a mode option, and -h takes precedence over -v.
		if (argSet.getFirstOption("h") != null) {
			printHelp();
			System.exit(RC_OK);
		}

		if (argSet.getFirstOption("v") != null) {
			printVersion();
			System.exit(RC_OK);
		}
		OptionArgument oa;
		String[] str = { "r", "m", "u" };
		// The array order sets precedence: the first of r, m, u that is present sets both the file
		// and the mode, and the break ends the search.
		for (int loop = 0; loop < str.length; loop++) {
			oa = argSet.getFirstOption(str[loop]);
			if (oa != null) {
				this.file = oa.getValue();
				switch (loop) {
				case 0:
					djmail_mode = MODE_RETRIEVE;
					break;
				case 1:
					djmail_mode = MODE_MAKEMAIL;
					break;
				case 2:
					djmail_mode = MODE_UPDATESTATUS;
					break;
				}
				break;
			}
		}

		// The -m mode skips this block, because MakeMail needs no database settings.
		if ((djmail_mode == MODE_RETRIEVE) || (djmail_mode == MODE_UPDATESTATUS)) {
			oa = argSet.getFirstOption("U");
			if (oa == null) {
				throw new IllegalArgumentException("Option -U username is required.");
			}
			this.username = oa.getValue();

			oa = argSet.getFirstOption("P");
			if (oa == null) {
				throw new IllegalArgumentException("Option -P password is required.");
			}
			this.password = oa.getValue();

			oa = argSet.getFirstOption("p");
			if (oa == null) {
				throw new IllegalArgumentException("Option -p port number is required.");
			}
			// For example "-p 5432" sets port 5432, while "-p abc" throws NumberFormatException,
			// which run reports like any other argument error.
			this.port = Integer.valueOf(oa.getValue()).intValue();

			oa = argSet.getFirstOption("D");
			if (oa == null) {
				throw new IllegalArgumentException("Option -D dbname is required.");
			} else {
				this.dbname = oa.getValue();
			}

			oa = argSet.getFirstOption("S");
			if (oa == null) {
				throw new IllegalArgumentException("Option -S hostname is required.");
			} else {
				this.hostname = oa.getValue();
			}
		} else if (djmail_mode == MODE_NONE) {
			throw new IllegalArgumentException("Option -r outfile or -m infile or -u infile is required.");
		}
	}

	/**
	 * CUIとしての機能を提供する。
	 *
	 * @param args
	 *            このアプリに渡されたコマンド行引数。
	 */
	public static void main(String[] args) {
		// The JVM exit status is run's result: 0 on success and 8 on failure.
		DjMailMain application = new DjMailMain();
		System.exit(application.run(args));
	}
}
