/*
 * Command-line entry point for CdsRegister: it parses the database options and an annotation file
 * path, checks that the file exists and is not empty, and then runs the registration.
 * UMSSException and option errors both exit with 1, I/O errors with 10, and other exceptions with
 * -1 and a stack trace.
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

/**
 * UmssCdsRegisterMain.
 * CDS Register.
 */
public class UmssCdsRegisterMain extends MainBase {

	/**
	 * Set from -x; it must name an existing, non-empty file before CdsRegister is created with it.
	 */
	private String   annFilePath;

	public static void main(String[] args) {
		new UmssCdsRegisterMain().start(args);
	}

	/**
	 * The exit code from the catch blocks is passed to System.exit; a normal run exits with 0.
	 */
	private void start(String[] args) {

		int exitCode = 0;
		try{
			Options options = createOptions();
			parseOptions(options, args);

			CdsRegister app = new CdsRegister(annFilePath);
			app.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			app.exec();

		} catch (ParseException e) {
			exitCode = 1;
			System.err.println(e.getMessage());

		} catch (IOException e){
			exitCode = 10;
			System.err.println(e.getMessage());

		} catch (UMSSException e){
			exitCode = 1;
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

	    options.addOption("x", "annFile", true , "annotation file");

		return options;

	}

	/**
	 * An IOException from Files.size escapes the ParseException handler, so no usage text is
	 * printed and start exits with 10.
	 */
	protected void parseOptions(Options options, String[] args) throws ParseException, IOException {

		CommandLineParser parser = new BasicParser();
		CommandLine cl = null;
		try {

			cl = parser.parse(options, args);
		    // -v prints the version and exits immediately, skipping every other check.
		    if (cl.hasOption("v")) {
				System.out.println(getVersion());
				System.exit(0);
		    }
			super.parseOptions(cl);

	        if (cl.hasOption("x")) {
	        	annFilePath  = cl.getOptionValue("x");
	        }

			super.checkOptions();

			if(StringUtils.isEmpty(annFilePath)) {
				throw new ParseException("[FATAL] Required parameters not specified. (annotation_file)");
			} else if(! Files.exists(Paths.get(annFilePath)) ||
					   Files.size(Paths.get(annFilePath)) == 0) {
				throw new ParseException("[FATAL] File does not exist. " + annFilePath);
			}

		} catch (ParseException e) {
			new HelpFormatter().printHelp(getClass().getSimpleName(), options, true);
			throw e;
		}
	}

	private String getVersion() {
		return new StringBuilder().append(getClass().getSimpleName())
				                  .append(" Version: ")
				                  .append("1.01").toString();
	}

}
