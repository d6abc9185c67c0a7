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

import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.util.SystemX;

/**
 * AGP file to Database custom application.<BR>
 * <BR>
 * AGPの値をデータベースに取り込むアプリケーションです。<BR>
 * 
 */
public class AGP2DBApplication implements IAGPParserInformation, ISybDBConnectionInfo {

	/** Application name. */
	private static final String APP_NAME = "AGP2DB";

	/**
	 * The report file writer from -e is attached to this handler, so all processor messages go
	 * there when -e is given.
	 */
	private static final IMessageHandler messageHandler = new ConsoleMessageHandler();

	private static BufferedWriter reportWriter = null;

	private static BufferedWriter fflineWriter = null;

	private static BufferedReader agpFileReader = null;

	/**
	 * Arguments checker method.<BR>
	 * <BR>
	 * 引数チェックメソッドです。
	 * 
	 * @param args
	 *            user specified arguments.
	 * @return argument set object.
	 * @throws ArgumentException
	 */
	private static ArgumentSet checkConfig(String[] args) throws ArgumentException {

		OptionSet classifier = new OptionSet();

		// オプションチェック用のルールの生成
		classifier.addRule(new UnknownOptionRule());

		// -b is the AGP file, -k the database name, -U/-P the login, -e the report file, -D the
		// schema, -p the port and -h the host. The code handles -e and -D being absent: with no -e
		// no report file is opened, and with no -D the schema defaults to PUBLIC.
		Option agpOption = new Option("b");
		agpOption.setDescription("AGP file for check target.");
		agpOption.setRequired(2);
		agpOption.setValued(2);
		agpOption.setValueName("agp file");
		classifier.addOption(agpOption);

		Option hiRdbNameOption = new Option("k");
		hiRdbNameOption.setDescription("Database name for getting piece entry information.");
		hiRdbNameOption.setRequired(2);
		hiRdbNameOption.setValued(2);
		hiRdbNameOption.setValueName("Database name (g-actual/e-actual/w-actual/g-test/e-test/w-test)");
		classifier.addOption(hiRdbNameOption);

		Option userOption = new Option("U");
		userOption.setDescription("User account for Database login.");
		userOption.setRequired(2);
		userOption.setValued(2);
		userOption.setValueName("account");
		classifier.addOption(userOption);

		Option passOption = new Option("P");
		passOption.setDescription("User password for Database login.");
		passOption.setRequired(2);
		passOption.setValued(2);
		passOption.setValueName("Password");
		classifier.addOption(passOption);

		Option resOption = new Option("e");
		resOption.setDescription("file for output the result.");
		resOption.setRequired(1);
		resOption.setValued(2);
		resOption.setValueName("result file");
		classifier.addOption(resOption);

		Option schemaOption = new Option("D");
		schemaOption.setDescription("Database schema name.");
		schemaOption.setRequired(1);
		schemaOption.setValued(2);
		schemaOption.setValueName("schema name(Defalut: PUBLIC)");
		classifier.addOption(schemaOption);

		Option portOption = new Option("p");
		portOption.setDescription("Database port.");
		portOption.setRequired(2);
		portOption.setValued(2);
		portOption.setValueName("port");
		classifier.addOption(portOption);

		Option hostOption = new Option("h");
		hostOption.setDescription("Database host.");
		hostOption.setRequired(2);
		hostOption.setValued(2);
		hostOption.setValueName("host");
		classifier.addOption(hostOption);

		// 解析結果を返す。
		Parser p = new Parser();
		return p.parse(classifier, args);
	}

	/**
	 * Main method.<BR>
	 * プログラムの始点メソッド。
	 * 
	 * @param args
	 *            command line arguments.
	 */
	public static void main(String[] args) {

		try {

			// create processer. インスタンスの生成
			AGP2DB processer = new AGP2DB();

			// check arguments. 引数、ファイルの指定の妥当性チェック
			ArgumentSet argSet = checkConfig(args);

			// set reader and writer. リーダとライタのセット
			setup(processer, argSet);

			// do process. バリデーション実施
			if (20 > processer.getMaxLevel()) {
				// Runs only while the highest level recorded during setup is below 20.
				processer.run();
			}
			messageHandler.flush();

			// release resources. リソースの開放
			try {
				Connection connection = processer.getConnection();
				if (null != connection) {
					connection.close();
				}
				if (null != reportWriter) {
					messageHandler.setWriter(null);
				}
			} catch (Exception excep) {
				processer.throwFAT("SYSTEM_ERROR");
				processer.addStackTrace(excep);
			} finally {
				messageHandler.close();
			}

			// The exit code keeps only the low four bits of the highest level.
			SystemX.exit(processer.getMaxLevel() & 0x0f);

		} catch (ArgumentException ae) {
			// when argument errors are occurred.
			System.err.println(ae.getMessage());
			SystemX.exit(-1);
		} catch (Exception e) {
			// when unknown unexpected error occurs......
			e.printStackTrace();
			SystemX.exit(-999);
		} finally {

			// finalize process
			SystemX.exit(-999);
		}
	}

	/**
	 * Setup Method.
	 * 
	 * @param processer
	 *            processer object. プロセッサオブジェクト
	 * @param argSet
	 *            arguments set. 入力引数
	 * @throws UnknownHostException
	 *             ホストが不明な場合に記載。
	 */
	private static void setup(AGP2DB processer, ArgumentSet argSet) throws UnknownHostException,
			ArgumentException, SQLException {

		OptionArgument nfswRdbOption = null;
		OptionArgument schemaOption = null;
		OptionArgument portOption = null;
		OptionArgument hostOption = null;
		OptionArgument userOption = null;
		OptionArgument passOption = null;
		OptionArgument hiRdbNameOption = null;
		File agpFile = null;

		// The report writer is attached first, so messages raised while opening the AGP file and
		// the database land in the report file.
		processer.setMessageHandler(messageHandler);

		// set report writer
		setupMessageHandler(argSet.getLastOption("e"), processer);

		// set agp reader to processer.
		OptionArgument agpOption = argSet.getLastOption("b");
		agpFile = new File(agpOption.getValue());
		agpFileReader = fileReaderInitialize(processer, agpFile);
		// Null when the file is missing or cannot be opened; that failure is recorded as a message
		// and checked before run.
		processer.setReader(agpFileReader);

		hiRdbNameOption = argSet.getLastOption("k");
		userOption = argSet.getLastOption("U");
		passOption = argSet.getLastOption("P");
		schemaOption = argSet.getLastOption("D");
		portOption = argSet.getLastOption("p");
		hostOption = argSet.getLastOption("h");
		setupHiRDB(hiRdbNameOption, userOption, passOption, schemaOption, portOption, hostOption, processer);

		messageHandler.flush();
	}

	/**
	 * Setup reporter.<BR>
	 * <BR>
	 * Create writers for messages.
	 * 
	 * @param oArg
	 *            option argument.
	 * @param processer
	 *            processer object.
	 */
	private static void setupMessageHandler(OptionArgument oArg, ProcesserBase processer) {

		// Without -e, no writer is set and messages stay on the handler's default output.
		if (null != oArg) {
			try {
				reportWriter = fileWriterInitialize(processer, oArg.getValue());
				messageHandler.setWriter(reportWriter);
			} catch (IOException ioE) {
				processer.throwFAT("SYSTEM_ERROR");
				processer.addStackTrace(ioE);
			}
		}
	}

	private static void setupHiRDB(OptionArgument nfswRdbOption, OptionArgument userOption, OptionArgument passOption,
			OptionArgument schemaOption, OptionArgument portOption, OptionArgument hostOption, AGP2DB processer)
			throws UnknownHostException, ArgumentException, SQLException {

		// check arguments
		if (null != nfswRdbOption) {

			// The login options are checked only when -k is given. Without -k no connection is
			// made and the processor's connection stays null.
			if (null == userOption || null == passOption) {
				throw new ArgumentException("Option '-U' and '-P' must be specified. "
						+ "Because you specified '-k'.");
			}

			PostgreSQLHandler jdbcPropertyMaker = new PostgreSQLHandler();
			jdbcPropertyMaker.setHost(hostOption.getValue());
			// A non-numeric -p value throws NumberFormatException, which main catches as an
			// unexpected error.
			jdbcPropertyMaker.setPort(Integer.parseInt(portOption.getValue()));
			jdbcPropertyMaker.setDatabase(nfswRdbOption.getValue());

			Connection con = DriverManager.getConnection(jdbcPropertyMaker.getURL(), jdbcPropertyMaker
					.getProperties(new Properties(), userOption.getValue(), passOption.getValue()));
			// Auto-commit is off so the select, insert and update in AGP2DB.updateContig are
			// committed together per entry.
			con.setAutoCommit(false);
			processer.setConnection(con);

			if (null != schemaOption) {
				processer.setSchema(schemaOption.getValue());
			} else {
				// AGP2DB removes the placeholder only for a null or empty schema, so this default
				// always qualifies table names with PUBLIC.
				processer.setSchema("PUBLIC");
			}
		}
	}

	/**
	 * File reader initializer.<BR>
	 * <BR>
	 * Set initialized reader into the processer.<BR>
	 * 
	 * @param processer
	 *            processer object. Processerオブジェクト
	 * @param inputFile
	 *            input file. 入力ファイル
	 * @return reader object. リーダオブジェクト
	 */
	private static BufferedReader fileReaderInitialize(ProcesserBase processer, File inputFile) {

		BufferedReader file = null;
		String path = inputFile.getPath();

		try {
			try {
				path = inputFile.getCanonicalPath();
				if (inputFile.exists()) {
					// file exists.
					// fileが存在する
					file = new BufferedReader(new FileReader(inputFile));
				} else {
					// file is not exists
					// fileが存在しない
					processer.throwER1("FILE_NOT_EXIST", new Object[] { path });
					file = null;

				}

			} catch (IOException ioE) {
				processer.throwFAT("CANNOT_OPEN_FILE", new Object[] { path });
				processer.addStackTrace(ioE);
				return null;
			}
		} catch (Throwable t) {
			// any other failure returns the reader as far as it was created
			return file;
		}

		return file;

	}

	/**
	 * Create new FileWriter object.<BR>
	 * <BR>
	 * Create new writer object of writing.<BR>
	 * 
	 * @param processer
	 *            Processer object.
	 * @param outputFilePath
	 *            File path name which will be written.
	 * @return FileWriter File writer.
	 * @throws NullPointerException
	 *             when the path name is null.
	 */
	private static BufferedWriter fileWriterInitialize(ProcesserBase processer, String outputFilePath)
			throws NullPointerException {

		File outputFile = new File(outputFilePath);
		FileWriter writer = null;
		String path = outputFile.getPath();

		try {
			path = outputFile.getCanonicalPath();

			// true appends, so the report file accumulates across runs.
			writer = new FileWriter(outputFile, true);

		} catch (IOException ioE) {
			processer.throwFAT("CANNOT_OPEN_FILE", new Object[] { path });
			processer.addStackTrace(ioE);
			return null;
		}

		return new BufferedWriter(writer);
	}

	/**
	 * Unknown option checker class.<BR>
	 * <BR>
	 * This method is inner class of unknown option checker.<BR>
	 * Unknown option means 'Non-title argument starts with "-"'.<BR>
	 * <BR>
	 * 不明なオプションチェッククラス。<BR>
	 * 不明なオプションは"-"はじめる非タイトル引数と定義する。<BR>
	 * 
	 */
	private static class UnknownOptionRule extends Rule {
		private StringBuffer description;

		/**
		 * Constructor method.<BR>
		 */
		public UnknownOptionRule() {
			description = new StringBuffer();
		}

		/**
		 * Get rule name.<BR>
		 * <BR>
		 * ルールの名称を取得する。<BR>
		 * 
		 * @see jp.co.torratia.hskbio.commandline.Rule#getName()
		 */
		@Override
		public String getName() {
			return "Unknown option checker";
		}

		/**
		 * Get the additional description of this rule.<BR>
		 * <BR>
		 * このルールの追加説明を取得する<BR>
		 * 
		 * @see jp.co.torratia.hskbio.commandline.Rule#getDescription()
		 */
		@Override
		public String getDescription() {

			return this.description.toString();
		}

		/**
		 * Validation checker.<BR>
		 * <BR>
		 * 引数のバリデーションチェックを実行する。<BR>
		 * 
		 * @see jp.co.torratia.hskbio.commandline.Rule#validate(jp.co.torratia.hskbio.commandline.ArgumentSet)
		 */
		@Override
		public boolean validate(ArgumentSet set) {

			boolean result = true;

			Argument[] nonOpts = set.getNonOptions();

			for (int index = 0; index < nonOpts.length; index++) {
				String rep = nonOpts[index].getRepresentation();
				// Every non-option argument that starts with "-" is reported, one per line, before
				// false is returned.
				if (rep.startsWith("-")) {
					result = false;
					description.append("Unknown option: ");
					description.append(rep);
					description.append("\n");
				}
			}

			// return value. 判定結果の返却
			return result;
		}

	}
}
