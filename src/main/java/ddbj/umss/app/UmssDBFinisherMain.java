/*
 * Command-line entry point for DbFinisher: it parses database options, annotation and FASTA file
 * paths, optional success and error list paths, a distribution flag and a date, then passes them
 * to DbFinisher. The exit code is whatever exec returns on a normal run, 1 for option errors, 10
 * for I/O errors and -1 for other exceptions. In distribution mode the date is required.
 */
package ddbj.umss.app;

import ddbj.wgs.err.MessageException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * UmssDBFinisherMain.
 * DB update.
 */
public class UmssDBFinisherMain extends MainBase {

	/**
	 * Set by -D; when true, -T must also be given.
	 */
	private boolean isDist = false;
	private String  annFile;
	private String  fastaFile;
	/**
	 * errorList and succeedList are optional and are passed to DbFinisher as they are, possibly
	 * null.
	 */
	private String  errorList;
	private String  succeedList;
	/**
	 * Parsed from -T; it stays null when -T is absent.
	 */
	private Date    openDistDate;

	public static void main(String[] args) {
		new UmssDBFinisherMain().start(args);
	}

	private void start(String[] args) {

		int exitCode = 0;
		try{
			Options options = createOptions();
			parseOptions(options, args);

			DbFinisher app = new DbFinisher();
			app.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			app.setDist(isDist);
			app.setFilePath(annFile, fastaFile, succeedList, errorList);
			app.setOpenDistDate(openDistDate);

			// Unlike the other entry points here, the exit code comes from the application itself
			// on a normal run.
			exitCode = app.exec();

		} catch (ParseException e) {
			exitCode = 1;
			System.err.println(e.getMessage());

		} catch (IOException e){
			exitCode = 10;
			System.err.println(e.getMessage());

		} catch(MessageException e) {
			exitCode = -1;
			e.printStackTrace(System.err);

		} catch (Exception e){
			exitCode = -1;
			e.printStackTrace(System.err);

		}

		System.exit(exitCode);
	}

	@Override
	protected Options createOptions() {
		Options options = super.createOptions();

	    options.addOption("x", "annFile", true , "annotation FileName");
	    options.addOption("s", "fastaFile", true , "fasta FileName");
	    options.addOption("D", "distmode", false, "exec dist mode");
	    options.addOption("e", "errorList", true, "error entry list");
	    options.addOption("r", "succeedList", true, "succeed entry list");
	    options.addOption("T", "today's date", true, "today's date (YYYYMMDD)");

		return options;
	}

	protected void parseOptions(Options options, String[] args) throws ParseException, IOException {

		CommandLineParser parser = new BasicParser();
		CommandLine cl = null;
		try {

			cl = parser.parse(options, args);
		    if (cl.hasOption("v")) {
				System.out.println(getVersion());
				System.exit(0);
		    }
			super.parseOptions(cl);

	        if (cl.hasOption("x")) {
	            annFile = cl.getOptionValue("x");
	        }
	        if (cl.hasOption("s")) {
	            fastaFile = cl.getOptionValue("s");
	        }
	        if (cl.hasOption("D")) {
	            isDist  = true;
	        }
	        if (cl.hasOption("e")) {
	            errorList = cl.getOptionValue("e");
	        }
	        if (cl.hasOption("r")) {
	            succeedList = cl.getOptionValue("r");
	        }
	        if (cl.hasOption("T")) {
	        	try {
		            // Strict parsing rejects values that are out of range, such as month 13 or day
		            // 32, and any text not in yyyyMMdd form; the error is turned into a
		            // command-line ParseException.
		            openDistDate = DateUtils.parseDateStrictly(cl.getOptionValue("T"), new String[] { "yyyyMMdd" });
	        	} catch(java.text.ParseException e) {
                    throw new ParseException("[FATAL] Invalid parameters. (today date)");
	        	}
	        }

			super.checkOptions();

			// Both files are required, and each must exist and be non-empty; the annotation file
			// is checked first.
			if(StringUtils.isEmpty(annFile) ||
			   StringUtils.isEmpty(fastaFile)) {
				throw new ParseException("[FATAL] Required parameters not specified. (annotation FileName or fasta FileName)");
			} else {
				if(! Files.exists(Paths.get(annFile)) ||
					 Files.size(Paths.get(annFile)) == 0) {
					throw new ParseException("[FATAL] File does not exist. " + annFile);
				} else if(! Files.exists(Paths.get(fastaFile)) ||
				            Files.size(Paths.get(fastaFile)) == 0) {
					throw new ParseException("[FATAL] File does not exist. " + fastaFile);
				}
			}

			// This check runs after the file checks, so a missing date is reported only once both
			// files are valid.
			if(isDist &&
			   openDistDate == null) {
				throw new ParseException("[FATAL] Required parameters not specified. (today date). ");
			}

		} catch (ParseException e) {
			new HelpFormatter().printHelp(getClass().getSimpleName(), options, false);
			throw e;
		}

	}

	/**
	 * The version is a fixed string after the class name.
	 */
	protected String getVersion() {
		return new StringBuilder().append(getClass().getSimpleName())
				                  .append(" Version: ")
				                  .append("1.03").toString();
	}

}
