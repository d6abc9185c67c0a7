/*
 * Command-line entry for registration that reads database settings, a modify flag, a recovery
 * flag, optional accept and hold dates, a file list and an output directory. It then runs either
 * an AccReserver or, in modify mode, a DbRecepter. Both are used through RegisterAppBase and
 * receive the same setters, and the value returned by exec becomes the process exit code. Argument
 * errors exit with 1, I/O errors with 10 and other exceptions with -1.
 */
package ddbj.umss.app;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class UmssRegisterMain extends MainBase {

	private boolean isModify = false;
	/**
	 * Accession reservation is on by default; only -R turns it off.
	 */
	private boolean isAccReserve = true;
	private Date acceptDate;
	private Date holdDate;
	private String targetPath;
	private String outputDir;

	public static void main(String[] args) {
		new UmssRegisterMain().start(args);
	}

	private void start(String[] args) {
		int eCode = 0;
		try {
			Options options = createOptions();
			parseOptions(options, args);

			RegisterAppBase app = null;

			if (!isModify) {
				app = new AccReserver();
			} else {
				// modify mode
				app = new DbRecepter();
			}

			// In modify mode outputDir may still be null here, because it is only required in the
			// other mode.
			app.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			app.setIsModify(isModify);
			app.setIsAccReserve(isAccReserve);
			app.setAcceptDate(acceptDate);
			app.setHoldDate(holdDate);
			app.setTargetPath(targetPath);
			app.setOutputDir(outputDir);

			// Unlike the failure paths, the exit code here comes from the chosen application
			// itself.
			eCode = app.exec();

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

		System.exit(eCode);
	}

	@SuppressWarnings("static-access")
	protected Options createOptions() {
		Options options = super.createOptions();
		Option oModify = new Option("M", "modifymode", false, "exec modify mode");
		options.addOption(oModify);
		Option oNotReserve = new Option("R", "recoverymode", false, "recovery(not accession reserve) mode");
		options.addOption(oNotReserve);
		Option oAcceptdate = new Option("a", "acceptdate", true,
				"accept date(YYYYMMDD)");
		options.addOption(oAcceptdate);
		Option oHolddate = new Option("h", "holddate", true,
				"hold date(YYYYMMDD)");
		options.addOption(oHolddate);
		Option oAccessionlist = new Option("f", "filelist", true,
				"target filelist path");
		options.addOption(oAccessionlist);
		Option oOutputdir = new Option("o", "outputdir", true,
				"output dir");
		options.addOption(oOutputdir);

		return options;
	}

	@SuppressWarnings("static-access")
	protected void parseOptions(Options options, String[] args)
			throws ParseException, IOException {

		CommandLineParser parser = new BasicParser();
		CommandLine cl = null;

		try {
			cl = parser.parse(options, args);

			if (cl.hasOption("v")) {
				System.out.println(getVersion());
				System.exit(0);
			}

			// db params
			super.parseOptions(cl);

			if (cl.hasOption("M")) {
				isModify = true;
			}

			if (cl.hasOption("R")) {
				isAccReserve = false;
			}

			if (cl.hasOption("a")) {
				String cha = cl.getOptionValue("a");
				try {
					// Strict parsing rejects text that does not match yyyyMMdd and, being
					// non-lenient, also rejects days that do not exist in their month.
					acceptDate = DateUtils.parseDateStrictly(cha,
							new String[] { "yyyyMMdd" });
				} catch (java.text.ParseException e) {
					throw new ParseException(
							"[FATAL] Invalid parameters. (accept date)");
				}
			}

			if (cl.hasOption("h")) {
				String cha = cl.getOptionValue("h");
				try {
					holdDate = DateUtils.parseDateStrictly(cha,
							new String[] { "yyyyMMdd" });
					// Check that the date is not in the past.
					if (DateUtils.truncatedCompareTo(holdDate, new Date(),
							Calendar.DATE) < 0) {
						// This is the commons-cli ParseException, not java.text.ParseException, so
						// it passes the inner catch and reaches the outer one that prints help.
						throw new ParseException(
								"[FATAL] Invalid parameters. (hold date)");
					}
				} catch (java.text.ParseException e) {
					throw new ParseException(
							"[FATAL] Invalid parameters. (hold date)");
				}
			}

			if (cl.hasOption("f")) {
				targetPath = cl.getOptionValue("f");
			}

			if (cl.hasOption("o")) {
				outputDir = cl.getOptionValue("o");
			}

			super.checkOptions();

			// Modify mode forbids an explicit accept date and needs no output directory; otherwise
			// the accept date defaults to today truncated to midnight, and the output directory
			// must be given and must exist.
			if (isModify) {
				if (acceptDate != null)
					throw new ParseException(
							"[FATAL] Invalid parameters. (accept date)");
			} else {
				if (acceptDate == null)
					acceptDate = DateUtils.truncate(new Date(), Calendar.DATE);

				if (StringUtils.isEmpty(outputDir))
					throw new ParseException(
							"[FATAL] Required parameters not specified. (output dir)");

				if (!Files.exists(Paths.get(outputDir)))
					throw new ParseException(
							"[FATAL] directory does not exist. " + outputDir);
			}

			// accession list is needed.
			if (StringUtils.isEmpty(targetPath)) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (filelist path)");
			}

			// Needed in both modes; an empty file counts as missing, and an IOException from
			// Files.size skips the help text and leads to exit 10.
			if (!Files.exists(Paths.get(targetPath))
					|| Files.size(Paths.get(targetPath)) == 0) {
				throw new ParseException("[FATAL] File does not exist. "
						+ targetPath);
			}

		} catch (ParseException e) {
			// Every argument error prints usage before rethrowing, so start only has to print the
			// message and exit with 1.
			HelpFormatter fm = new HelpFormatter();
			fm.printHelp(getClass().getSimpleName(), options, false);
			throw e;
		}
	}

	private String getVersion() {
		return new StringBuilder().append(this.getClass().getSimpleName())
				.append(" Version: ").append("1.03").toString();
	}
}
