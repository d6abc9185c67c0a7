/*
 * Command-line entry point that parses database options, a distribution flag and a required output
 * directory, then runs AccLister with them and exits with a code based on the outcome. Exit codes
 * are 1 for option errors, 10 for I/O errors, 4 for UMSSException and -1 for anything else, with a
 * stack trace.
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
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

public class UmssAccessionListerMain extends MainBase {

	/**
	 * Set by -D and passed to AccLister through setIsDist.
	 */
	private boolean isDist = false;
	private String       outputDir;

	public static void main(String[] args) {
		new UmssAccessionListerMain().start(args);
	}

	/**
	 * Every path ends in System.exit, so the exit code is the only result a caller sees.
	 */
	private void start(String[] args) {

		int exitCode = 0;
		try{
			Options options = createOptions();
			parseOptions(options, args);

			AccLister app = new AccLister();
			app.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			app.setIsDist(isDist);
			app.setOutputDir(outputDir);

			app.exec();

		} catch (ParseException e) {
			exitCode = 1;
			System.err.println(e.getMessage());

		} catch (IOException e){
			exitCode = 10;
			System.err.println(e.getMessage());

		} catch (UMSSException e){
			exitCode = 4;
			System.err.println(e.getMessage());

		} catch (Exception e){
			exitCode = -1;
			e.printStackTrace(System.err);

		}
		System.exit(exitCode);
	}

	@Override
	protected Options createOptions() {
		Options options = super.createOptions();

        options.addOption("D", "distmode", false, "exec dist mode");
        options.addOption("o", "outputdir", true , "output dir");

		return options;

	}

	/**
	 * On any ParseException the usage text is printed and the exception is rethrown, so start
	 * exits with code 1.
	 */
	protected void parseOptions(Options options, String[] args) throws ParseException {

		CommandLineParser parser = new BasicParser();
		CommandLine cl = null;
		try {
			cl = parser.parse(options, args);
			// -v prints the version and exits with 0 before the database options are read or
			// checked.
			if (cl.hasOption("v")) {
				System.out.println(getVersion());
				System.exit(0);
			}
			super.parseOptions(cl);

	        if (cl.hasOption("D")) {
	            isDist  = true;
	        }
	        if (cl.hasOption("o")) {
	        	outputDir = cl.getOptionValue("o");
	        }

			// The base class checks come after this class's own options are read, and before the
			// output directory check.
			super.checkOptions();

			if(StringUtils.isEmpty(outputDir)) {
				throw new ParseException("[FATAL] Required parameters not specified. (output dir)");
			} else {
				// Only the existence of the path is checked before AccLister runs.
				if(! Files.exists(Paths.get(outputDir))){
					throw new ParseException("[FATAL] directory does not exist. " + outputDir);
				}
			}

		} catch (ParseException e) {
			new HelpFormatter().printHelp(getClass().getSimpleName(), options, true);
			throw e;
		}
	}

	/**
	 * The version string is built from the class name and a fixed number.
	 */
	private String getVersion() {
		return new StringBuilder().append(getClass().getSimpleName())
				                  .append(" Version: ")
				                  .append("1.01").toString();
	}

}
