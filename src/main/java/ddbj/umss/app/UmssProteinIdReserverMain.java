/*
 * Command-line entry that takes database settings and one accession-list file, checks that the
 * file exists and is not empty, and runs a ProteinIdReserver built on that path. start parses
 * first, then creates the reserver with the path and passes the database settings before calling
 * exec. Argument errors and UMSSException both exit with 1, I/O errors with 10 and other
 * exceptions with -1.
 */
package ddbj.umss.app;

import ddbj.umss.exception.UMSSException;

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

/**
 * This class process start point of proteinIdReserver.
 */
public class UmssProteinIdReserverMain extends MainBase {
	/**
	 * Set from -l; it is required and must name an existing file of at least one byte.
	 */
	private String targetPath;

	public static void main(String[] args) {
		new UmssProteinIdReserverMain().start(args);
	}

	/**
	 * Starts this class.
	 * 
	 * @param args command line arguments
	 */
	private void start(String[] args) {
		int eCode = 0;

		try {
			Options options = createOptions();
			parseOptions(options, args);

			ProteinIdReserver rsv = new ProteinIdReserver(targetPath);
			// DB
			rsv.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);

			rsv.exec();

		} catch (ParseException e) {
			eCode = 1;
			System.err.println(e.getMessage());

		} catch (IOException e) {
			eCode = 10;
			System.err.println(e.getMessage());

		} catch (UMSSException e) {
			// Shares code 1 with argument errors, so the exit code alone does not tell them apart.
			eCode = 1;
			System.err.println(e.getMessage());
		} catch (Exception e) {
			eCode = -1;
			e.printStackTrace(System.err);
		}

		System.exit(eCode);
	}

	/**
	 * Set the parameter to option.
	 */
	@SuppressWarnings("static-access")
	protected Options createOptions() {
		Options options = super.createOptions();

		Option oTargetList = new Option("l", "accession list", true,
				"accession list");
		options.addOption(oTargetList);

		return options;
	}

	/**
	 * Parses a option.
	 * 
	 * @param options parses target options
	 * @param args command line arguments
	 * @throws IOException,
	 *             ParseException
	 */
	protected void parseOptions(Options options, String[] args)
			throws ParseException, IOException {

		CommandLineParser parser = new BasicParser();
		CommandLine cl = null;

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
				targetPath = cl.getOptionValue("l");
			}

			super.checkOptions();

			if (StringUtils.isEmpty(targetPath))
				throw new ParseException(
						"[FATAL] Required parameters not specified. (accession_list)");

			// Files.size runs only when the file exists, yet it can still throw IOException, which
			// escapes without help text and gives exit code 10.
			if (!Files.exists(Paths.get(targetPath))
					|| Files.size(Paths.get(targetPath)) == 0) {
				throw new ParseException("[FATAL] File does not exist. "
						+ targetPath);
			}
		} catch (ParseException e) {
			HelpFormatter fm = new HelpFormatter();
			fm.printHelp(this.getClass().getSimpleName(), options, true);

			throw e;
		}
	}

	private String getVersion() {
		return new StringBuilder().append(this.getClass().getSimpleName())
				.append(" Version: ").append("1.02").toString();
	}
}
