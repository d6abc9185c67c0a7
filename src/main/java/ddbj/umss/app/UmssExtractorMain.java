/*
 * Command-line entry that reads database settings plus either an accession prefix or an
 * accession-list file, and an output directory, then validates them and hands them to a
 * DbExtractor before exiting with a status code. start builds the options and calls parseOptions,
 * which fills this object's fields and the inherited database fields. Only after that succeeds are
 * the values copied into the extractor and exec run. Each kind of failure maps to its own exit
 * code.
 */
package ddbj.umss.app;

import ddbj.umss.exception.UMSSException;
import ddbj.umss.util.AccPrefixUtil;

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

public class UmssExtractorMain extends MainBase {

	// default user/password
	private static final String DEFAULT_DB_USER = "guest";
	/**
	 * Used only when no database user was given; then user and password are both replaced, so a
	 * password passed without a user is dropped.
	 */
	private static final String DEFAULT_DB_PASSWD = "guest";

	/** If this is true, outputs flat file. */
	private boolean isMakeFF = false;
	/** Accession prefix */
	private String prefix;
	/** target file path of accession list */
	private String targetPath;
	/** Output directory */
	private String outputDir;

	public static void main(String[] args) {
		new UmssExtractorMain().start(args);
	}

	/**
	 * Exit codes are 1 for bad arguments (after help is printed), 10 for I/O errors such as an
	 * unreadable list file, 5 for UMSSException, and -1 with a stack trace for anything else;
	 * System.exit ends the JVM on success too, with 0.
	 */
	private void start(String[] args) {
		int eCode = 0;
		try {
			Options options = createOptions();
			parseOptions(options, args);

			DbExtractor ext = new DbExtractor();
			ext.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			ext.setTargetPrefix(prefix);
			ext.setTargetPath(targetPath);
			ext.setIsMakeFF(isMakeFF);
			ext.setOutputDir(outputDir);
			ext.exec();

		} catch (ParseException e) {
			eCode = 1;
			System.err.println(e.getMessage());
		} catch (IOException e) {
			eCode = 10;
			System.err.println(e.getMessage());
		} catch (UMSSException e) {
			eCode = 5;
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
		Option oPrefix = new Option("A", "accprefix", true, "accession prefix");
		options.addOption(oPrefix);
		Option oAccessionlist = new Option("e",
				"accession filelist", true, "target filelist path");
		options.addOption(oAccessionlist);
		Option oFF = new Option("I", "internalmode", false, "make ff mode");
		options.addOption(oFF);
		Option oOutputdir = new Option("o", "outputdir", true, "output dir");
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

			// Checked right after parsing and before any validation, so a version request succeeds
			// even when required options are missing.
			if (cl.hasOption("v")) {
				System.out.println(getVersion());
				System.exit(0);
			}

			super.parseOptions(cl);

			if (cl.hasOption("A")) {
				prefix = cl.getOptionValue("A");
			}

			if (cl.hasOption("e")) {
				targetPath = cl.getOptionValue("e");
			}

			if (cl.hasOption("I")) {
				isMakeFF = true;
			}

			// Runs before checkOptions, so that call already sees the filled-in credentials.
			if (StringUtils.isEmpty(dbUser)) {
				dbUser = DEFAULT_DB_USER;
				dbPasswd = DEFAULT_DB_PASSWD;
			}

			if (cl.hasOption("o")) {
				outputDir = cl.getOptionValue("o");
			}

			super.checkOptions();

			// prefix or filelist needs to be inputted.
			if ((StringUtils.isNotEmpty(prefix) && StringUtils
					.isNotEmpty(targetPath))
					|| (StringUtils.isEmpty(prefix) && StringUtils
							.isEmpty(targetPath))) {
				throw new ParseException(
						"[FATAL] Required parameters not specified. (accession prefix or accessionlist path)");
			}

			// The prefix format is checked only when a prefix was given; list-file mode skips it.
			if (!StringUtils.isEmpty(prefix) && !AccPrefixUtil.checkPrefix(prefix))
				throw new ParseException("[FATAL] Invalid accession prefix. "
						+ prefix);

			// A list file that exists but has zero bytes gets the same message as a missing one;
			// short-circuiting means Files.size runs only for existing paths, but it can still
			// throw IOException, which skips the help text and leads to exit 10.
			if (!StringUtils.isEmpty(targetPath)) {
				if (!Files.exists(Paths.get(targetPath))
						|| Files.size(Paths.get(targetPath)) == 0) {
					throw new ParseException("[FATAL] File does not exist. "
							+ targetPath);
				}
			}

			if (StringUtils.isEmpty(outputDir))
				throw new ParseException(
						"[FATAL] Required parameters not specified. (output dir)");

			if (!Files.exists(Paths.get(outputDir)))
				throw new ParseException("[FATAL] directory does not exist. "
						+ outputDir);
		} catch (ParseException e) {
			// Every argument error prints usage before rethrowing, so start only has to print the
			// message and pick exit code 1.
			HelpFormatter fm = new HelpFormatter();
			fm.printHelp(getClass().getSimpleName(), options, false);
			throw e;
		}
	}

	protected String getVersion() {
		return new StringBuilder().append(this.getClass().getSimpleName())
				.append(" Version: ").append("1.01").toString();
	}
}
