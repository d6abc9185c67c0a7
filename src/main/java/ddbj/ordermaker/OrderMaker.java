/*
 * Reads the command line for the ordering tool, checks it, runs a FeatureOrder with the chosen
 * files and mode, and turns the outcome into a process exit code. start calls init and then run.
 * init stores the option values in fields, builds the FeatureOrder, and records each problem as an
 * error in a MessagePool shared with that FeatureOrder. Any recorded error makes init throw
 * IllegalArgumentException, which start answers by printing the messages and help and exiting with
 * ERR_ARGUMENT.
 */
package ddbj.ordermaker;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.err.MessagePool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.UnrecognizedOptionException;

import tsunami.util.SystemX;

public class OrderMaker {
	private static final String TITLE = "OrderMaker";
	private static final String VERSION = "2.05";
	private String transMode = null;
	private String inFileName = null;
	private String outFileName = null;
	private String errFileName = null;
	private FeatureOrder featureorder = null;
	private MessagePool messager = null;

	/**
	 * Exit codes that start passes to SystemX.exit; ERR_MAX equals the highest of them.
	 */
	public static final int ERR_NOTHING     = 0;
	public static final int ERR_ARGUMENT    = 1;
	public static final int ERR_FILENOTFOUND= 2;
	public static final int ERR_IO          = 3;
	public static final int ERR_GENERAL     = 4;
	public static final int ERR_MAX = 4;
	protected int errCode = ERR_NOTHING;

	public OrderMaker() {
		messager = new MessagePool();
	}

	protected void help() {
		final String FOOTNOTE =
			"\n" +
			"1) OrderMaker -x annotation-file -m mode [-o file] [-e file]\n" +
			"2) OrderMaker -v\n" +
			"3) OrderMaker -h";
		HelpFormatter formatter = new HelpFormatter();
		// The usage lines are passed as the command-line syntax argument, so they print before the
		// header and the option list.
		formatter.printHelp(FOOTNOTE, getHelpHeader(), createOptions(), getHelpFooter());
	}

	protected String getHelpHeader() {
		return "OrderMaker Version: " + getVersion();
	}

	protected String getVersion() {
		return VERSION;
	}

	protected String getHelpFooter() {
		return "";
	}

	protected Options createOptions() {
		Options options = new Options();
		options.addOption("x", true, "annotation file name");
		options.addOption("m", true, "order mode('location' or 'feature')");
		options.addOption("o", true, "output file name (default: stdout)");
		options.addOption("e", true, "error-output file name (default: stderr)");
		options.addOption("v", false, "print version number");
		options.addOption("h", false, "print help message");
		return options;
	}

	protected void processOptions(CommandLine commands) {
		// -h and -v exit with status 0 before any other option is read.
		if (commands.hasOption('h')) {
			help();
			System.exit(0);
		}
		if (commands.hasOption('v')) {
			System.out.println(getVersion());
			System.exit(0);
		}

		if (commands.hasOption('x')) {
			inFileName = commands.getOptionValue('x');
		}
		if (commands.hasOption('m')) {
			transMode = commands.getOptionValue('m');
		}
		if (commands.hasOption('o')) {
			outFileName = commands.getOptionValue('o');
		}
		if (commands.hasOption('e')) {
			errFileName = commands.getOptionValue('e');
		}
	}

	private void checkUnrecognizedOption(Options allOptions, String[] args) throws UnrecognizedOptionException {
		for (int i = 0 ; i < args.length; i++) {
			// Only tokens of exactly two characters that start with '-' are checked here: "-q" is
			// rejected, while "-qfile" is left to the parser.
			if (args[i].startsWith("-") && args[i].length() == 2) {
				if (!allOptions.hasOption(args[i])) {
					throw new UnrecognizedOptionException("Unknown option: " + args[i]);
				}
			}
		}
	}

	public void init(String[] args) throws IllegalArgumentException, IOException {
		try {
			Options allOptions = createOptions();
			this.checkUnrecognizedOption(allOptions, args);
			processOptions(new PosixParser().parse(allOptions, args));
			// The FeatureOrder, and with it the error file, is created before the required options
			// are checked.
			featureorder = new FeatureOrder(inFileName, outFileName, errFileName, transMode, messager);

			if (inFileName == null) {
				messager.throwMessage(MessageHandler.ERROR_STATUS, "Option \"-x\" is required.");
			}
			if (transMode == null) {
				messager.throwMessage(MessageHandler.ERROR_STATUS, "Option "+ "\"-m\"" + " is required.");
			} else if (featureorder.checkMode(transMode) == false) {
				messager.throwMessage(MessageHandler.ERROR_STATUS, "\"" + transMode + "\"" + " is invalid mode.");
			}
		} catch (UnrecognizedOptionException uoe) {
			messager.throwMessage(MessageHandler.ERROR_STATUS, uoe.getMessage());
			return;
		} catch (ParseException pe) {
			messager.throwMessage(MessageHandler.ERROR_STATUS, pe.getMessage());
			return;
		} finally {
			// Runs even after a catch block returns, so any recorded error, including a parse
			// error, comes out as IllegalArgumentException.
			if (0 < messager.count(MessageHandler.ERROR_STATUS)) {
				throw  new IllegalArgumentException();
			}
		}
	}

	public void start(String[] args) {
		try {
			init(args);
			run();
		} catch (IllegalArgumentException ile) {
			errCode = ERR_ARGUMENT;
			try{
				// Argument errors go to standard output, followed by the help text.
				messager.dumpMessage(new PrintWriter(System.out));
				messager.clear();
			} catch (IOException ioe) {
				errCode = ERR_GENERAL;
			}
			help();
		} catch (FileNotFoundException fne) {
			// Caught before IOException, its superclass, so a missing input file gets
			// ERR_FILENOTFOUND rather than ERR_IO.
			errCode = ERR_FILENOTFOUND;
		} catch (IOException ie) {
			errCode = ERR_IO;
		} catch (Exception e) {
			errCode = ERR_GENERAL;
		}
		SystemX.exit(errCode);
	}

	public void run() throws FileNotFoundException, IOException, Exception {
		featureorder.doRun();
	}
}
