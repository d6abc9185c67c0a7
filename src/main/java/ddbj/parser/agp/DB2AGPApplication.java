/*
 * Command-line entry point that turns the parsed options into a configured DB2AGP processor and
 * runs it. main parses the arguments against the option set from checkConfig. setup then gives the
 * processor the shared console message handler, the accession-list reader, the output directories
 * and, when -k is given, a PostgreSQL connection and schema. Setup problems are reported through
 * the processor rather than thrown, and main runs the processor only while its highest reported
 * level stays below 20. Afterwards main closes the connection, reader and report writer held in
 * static fields, and exits with a code derived from that level.
 */
package ddbj.parser.agp;

import ddbj.parser.base.ConsoleMessageHandler;
import ddbj.parser.base.IMessageHandler;
import ddbj.parser.base.ProcesserBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.commandline.Argument;
import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.commandline.Rule;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import tsunami.util.SystemX;

public class DB2AGPApplication implements IAGPParserInformation {
	public static final String APP_NAME = "DB2AGP";
	/**
	 * Shared by setup and main: setup hands it to the processor and may point it at the -e report
	 * file, and main flushes and closes it at the end.
	 */
	private static final IMessageHandler messageHandler = new ConsoleMessageHandler();
	/**
	 * Report file opened for -e, kept here so main can detach it from the handler and close it.
	 */
	private static BufferedWriter reportWriter = null;
	/**
	 * The same reader that setup hands to the processor, held so main can close it after the run.
	 */
	private static BufferedReader accListReader = null;

	/**
	 * Builds the accepted options and parses args against them; a parse failure surfaces as
	 * ArgumentException, which main turns into ERR_ARGUMENT_ERROR. Only -g, -e and -D use
	 * setRequired(1) instead of 2, and setup checks each of those three for null before using it.
	 */
	private static ArgumentSet checkConfig(final String[] args) throws ArgumentException {
		final OptionSet optionSet = new OptionSet();
		Option option = null;

		// Makes any leftover non-option argument that starts with '-' fail validation (see
		// UnknownOptionRule).
		optionSet.addRule(new UnknownOptionRule());

		// input and output files
		{
			option = new Option("a");
			option.setDescription("Accession No. list.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("accession No. file");
			optionSet.addOption(option);
		}
		{
			option = new Option("b");
			option.setDescription("Directory for output AGP file.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("agp file output directry");
			optionSet.addOption(option);
		}
		{
			option = new Option("g");
			option.setDescription("Directory for output CONTIG line image on FlatFlie.");
			option.setRequired(1);
			option.setValued(2);
			option.setValueName("FFimage output directory");
			optionSet.addOption(option);
		}

		// database login
		{
			option = new Option("k");
			option.setDescription("Database name for getting piece entry information.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("Database name (g-actual/e-actual/g-test/e-test/w-actual/w-test)");
			optionSet.addOption(option);
		}
		{
			option = new Option("U");
			option.setDescription("User account for Database login.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("account");
			optionSet.addOption(option);
		}
		{
			option = new Option("P");
			option.setDescription("User password for Database login.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("Password");
			optionSet.addOption(option);
		}
		{
			option = new Option("e");
			option.setDescription("file for output the result.");
			option.setRequired(1);
			option.setValued(2);
			option.setValueName("result file");
			optionSet.addOption(option);
		}

		{
			option = new Option("D");
			option.setDescription("Database schema name.");
			option.setRequired(1);
			option.setValued(2);
			option.setValueName("schema name(Defalut: DDBJ)");
			optionSet.addOption(option);
		}
		
		{
			option = new Option("p");
			option.setDescription("Database port.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("port");
			optionSet.addOption(option);
		}
		{
			option = new Option("h");
			option.setDescription("Database host.");
			option.setRequired(2);
			option.setValued(2);
			option.setValueName("host");
			optionSet.addOption(option);
		}

		final Parser parser = new Parser();
		return parser.parse(optionSet, args);
	}

	public static void main(final String[] args) {
		try {
			final DB2AGP agp = new DB2AGP();

			final ArgumentSet set = checkConfig(args);

			setup(agp, set);

			// run only while no error has been reported during setup
			if (20 > agp.getMaxLevel()) {
				agp.run();
			}

			messageHandler.flush();

			try {
				final Connection connection = agp.getConnection();
				if (null != connection) connection.close();
				if (null != accListReader) {
					accListReader.close();
					accListReader = null;
				}
				if (null != reportWriter) {
					// Detached from the handler before closing, so the handler is not left holding
					// a closed writer.
					messageHandler.setWriter(null);
					reportWriter.close();
					reportWriter = null;
				}
			} catch (Exception e) {
				// Close failures are reported through the processor instead of propagating, so the
				// exit below is still reached.
				agp.throwFAT("SYSTEM_ERROR");
				agp.addStackTrace(e);
			} finally {
				messageHandler.close();
			}

			// Only the low four bits of the level become the exit code; for example, a maximum
			// level of 20 exits with 20 & 0xf = 4.
			SystemX.exit(agp.getMaxLevel() & 0xf);
		} catch (ArgumentException e) {
			System.err.println(e.getMessage());
			SystemX.exit(IAGPParserInformation.ERR_ARGUMENT_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			SystemX.exit(IAGPParserInformation.ERR_UNKNOWN_ERROR);
		} finally {
			SystemX.exit(IAGPParserInformation.ERR_UNKNOWN_ERROR);
		}
	}

	/**
	 * Order matters: the message handler is set up first, so file and directory problems found
	 * afterwards go through it and possibly into the -e report file. A missing accession file or
	 * an unusable directory leaves null in the processor and is reported instead of thrown.
	 */
	private static void setup(final DB2AGP agp, final ArgumentSet set) throws UnknownHostException, ArgumentException, IOException, SQLException {
		OptionArgument arg = null;
		BufferedReader reader = null;

		agp.setMessageHandler(messageHandler);
		setupMessageHandler(set.getLastOption("e"), agp);

		arg = set.getLastOption("a");
		reader = fileReaderInitialize(agp, new File(arg.getValue()));
		accListReader = reader;
		agp.setReader(reader);

		arg = set.getLastOption("b");
		agp.setAGPOutputDirectory(directoryInitialize(arg.getValue(), agp));
		arg = set.getLastOption("g");
		if (null != arg) {
			agp.setFflineOutputDirectory(directoryInitialize(arg.getValue(), agp));
		}
		setupHiRDB(set.getLastOption("k"), set.getLastOption("U"), set.getLastOption("P"), set.getLastOption("D"), set.getLastOption("p"), set.getLastOption("h"), agp);

		messageHandler.flush();
	}

	/**
	 * Without -e nothing changes. If the file cannot be opened, fileWriterInitialize reports it
	 * and returns null, and that null is what gets passed to setWriter.
	 */
	private static void setupMessageHandler(final OptionArgument arg, final ProcesserBase base) {
   if (null != arg) {
			try {
				reportWriter = fileWriterInitialize(base, arg.getValue());
				messageHandler.setWriter(reportWriter);
			} catch (IOException e) {
				base.throwFAT("SYSTEM_ERROR");
				base.addStackTrace(e);
			}
		}
	}

	/**
	 * Does nothing unless -k is given, and with -k both -U and -P are mandatory. -h and -p are
	 * read without a null check. The connection comes from the handler's URL and login properties,
	 * auto-commit is off, and the schema falls back to PUBLIC when -D is absent.
	 */
	private static void setupHiRDB(final OptionArgument k, final OptionArgument U, final OptionArgument P,final OptionArgument D, final OptionArgument p, final OptionArgument h, DB2AGP agp) throws UnknownHostException, ArgumentException, SQLException {
		if (null != k) {
			if (null == U || null == P) {
				throw new ArgumentException("Option '-U' and '-P' must be specified. Because you specified '-k'.");
			}
			final PostgreSQLHandler dbhandler = new PostgreSQLHandler();
			dbhandler.setHost(h.getValue());
			dbhandler.setPort(Integer.parseInt(p.getValue()));
			dbhandler.setDatabase(k.getValue());

			final Connection connection = DriverManager.getConnection(dbhandler.getURL(), dbhandler.getProperties(new Properties(), U.getValue(), P.getValue()));
			connection.setAutoCommit(false);
			agp.setConnection(connection);
			if (null != D) {
				agp.setSchema(D.getValue());
			} else {
				agp.setSchema("PUBLIC");
			}
		}
	}

	/**
	 * Returns an open reader, or null after reporting FILE_NOT_EXIST as ER1 or CANNOT_OPEN_FILE as
	 * fatal. Messages carry the canonical path when it could be resolved, and otherwise the path
	 * as given.
	 */
	private static BufferedReader fileReaderInitialize(final ProcesserBase base, final File file) {
		String filePath = file.getPath();
		BufferedReader reader = null;
		try {
			try {
				filePath = file.getCanonicalPath();
				if (file.exists()) {
					reader = new BufferedReader(new FileReader(file));
				} else {
					base.throwER1("FILE_NOT_EXIST", new Object[]{filePath});
					reader = null;
				}
			} catch (IOException e) {
				base.throwFAT("CANNOT_OPEN_FILE", new Object[]{filePath});
				base.addStackTrace(e);
			}
		} finally {
			return reader;
		}
	}

	/**
	 * Opens in append mode, so a rerun adds to an existing report instead of overwriting it. On
	 * failure it reports CANNOT_OPEN_FILE as fatal and returns null.
	 */
	private static BufferedWriter fileWriterInitialize(final ProcesserBase base, final String fileStr) throws NullPointerException {

		File file = new File(fileStr);
		BufferedWriter writer = null;
		String filePath = file.getPath();
		try {
			filePath = file.getCanonicalPath();
			writer = new BufferedWriter(new FileWriter(file, true));
		} catch (IOException e) {
			base.throwFAT("CANNOT_OPEN_FILE", new Object[]{filePath});
			base.addStackTrace(e);
		}
		return writer;
	}

	/**
	 * Uses mkdir, so only the last path element is created: out/agp fails with
	 * MAKE_DIRECTORY_FAILURE when out does not exist. Returns null after reporting when creation
	 * fails or the path names an existing non-directory.
	 */
	private static File directoryInitialize(String path, final ProcesserBase base) throws IOException {
		File dir = new File(path);
		if (!dir.exists()) {
			if (dir.mkdir()) {
				return dir;
			} else {
				base.throwER1("MAKE_DIRECTORY_FAILURE", new Object[]{dir.getCanonicalPath()});
				return null;
			}
		} else {
			if (!dir.isDirectory()) {
				base.throwER1("DIRECTORY_IS_NOT_DIRECTORY", new Object[]{dir.getCanonicalPath()});
				return null;
			}
		}
		return dir;
	}

	/**
	 * Rejects non-option arguments that look like options.
	 */
	private static class UnknownOptionRule extends Rule {
		/**
		 * Gains one line per offending argument on every validate call and is never cleared, so
		 * getDescription shows everything found so far.
		 */
		private StringBuffer description = new StringBuffer();

		public UnknownOptionRule() {
		}

		public String getName() {
			return "Unknown option checker";
		}

		public String getDescription() {
			return description.toString();
		}

		/**
		 * Fails when any non-option argument starts with '-'. For example, a stray -x appends
		 * "Unknown option: -x" and makes the result false.
		 */
		public boolean validate(final ArgumentSet argumentSet) {
			boolean isValidated = true;

			Argument[] arguments = argumentSet.getNonOptions();
			for (int i = 0; i < arguments.length; i++) {
				String representation = arguments[i].getRepresentation();

				if (representation.startsWith("-")) {
					isValidated = false;
					description.append("Unknown option: ").append(representation).append("\n");
				}
			}

			return isValidated;
		}
	}
}
