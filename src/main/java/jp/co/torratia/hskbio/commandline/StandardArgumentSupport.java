/*
 * Offers static helpers for building and using common option sets. The setup methods add
 * ready-made definitions for help, version, database connection and config file options, and each
 * returns the same OptionSet so calls can be chained. parse runs a Parser and then the argument
 * set's own assertSelf, turning an AssertException into an ArgumentException. flattenCl replaces
 * each occurrence of a chosen option and its following file name with that file's lines, one token
 * per line, and recurses into files named inside them.
 */
package jp.co.torratia.hskbio.commandline;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * コマンドライン処理を支援します。
 */
public class StandardArgumentSupport {

	/** 
	 * バージョン情報を出力して終了させるオプションを表します。
	 */
	public static final String VERSION = "v";

	/** 
	 * Usage 情報を出力して終了させるオプションを表します。
	 */
	public static final String HELP = "h";

	/** 
	 * コンフィグ ファイルを指定するオプションを表します。
	 */
	public static final String CONF_FILE = "C";

	/** 
	 * JDBC ドライバ クラスを指定するオプションを表します。
	 */
	public static final String DB_DRIVER = "D";

	/** 
	 * 接続する DBMS システムのホストを指定するオプションを表します。
	 */
	public static final String DB_HOST = "H";

	/** 
	 * 接続する DBMS システムのポートを指定するオプションを表します。
	 */
	public static final String DB_PORT = "P";

	/** 
	 * 接続する DBMS システムのデータベースを指定するオプションを表します。
	 */
	public static final String DB_DATABASE = "d";

	/** 
	 * 接続する DBMS システムのユーザを指定するオプションを表します。
	 */
	public static final String DB_USER = "u";

	/** 
	 * 接続する DBMS システムのパスワードを指定するオプションを表します。
	 */
	public static final String DB_PASSWORD = "p";

	/** 基底クラスの唯一のコンストラクタです。 */
	protected StandardArgumentSupport() {
	}

	/** OptionSet オブジェクトに Help オプションを設定します。 */
	public static OptionSet setupHelp(OptionSet optionSet) {
		Option option;
		// Help takes no value, so it needs no value name to pass Option.assertSelf.
		option = new Option(HELP);
		option.setDescription("print help message and exit");
		option.setValued(Option.VALUE_NONE);
		optionSet.addOption(option);
		return optionSet;
	}

	/** OptionSet オブジェクトに Version オプションを設定します。 */
	public static OptionSet setupVersion(OptionSet optionSet) {
		Option option;
		option = new Option(VERSION);
		option.setDescription("print version information and exit");
		option.setValued(Option.VALUE_NONE);
		optionSet.addOption(option);
		return optionSet;
	}

	/** OptionSet オブジェクトに JDBC 関連のオプションを設定します。 */
	public static OptionSet setupJDBC(OptionSet optionSet) {
		Option option;

		// All six database options take a mandatory value, so each one gets a value name, as
		// Option.assertSelf requires.
		option = new Option(DB_DRIVER);
		option.setDescription("JDBC driver (FQCN)");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("driver");
		optionSet.addOption(option);

		option = new Option(DB_HOST);
		option.setDescription("Database host name");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("host");
		optionSet.addOption(option);

		option = new Option(DB_PORT);
		option.setDescription("Database port number");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("port");
		// The port is the only database option given a facet; the other values carry none.
		option.setFacet(new IntegerFacet());
		optionSet.addOption(option);

		option = new Option(DB_DATABASE);
		option.setDescription("Database name");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("database");
		optionSet.addOption(option);

		option = new Option(DB_USER);
		option.setDescription("Database user name");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("user");
		optionSet.addOption(option);

		option = new Option(DB_PASSWORD);
		option.setDescription("Database password");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("password");
		optionSet.addOption(option);

		return optionSet;
	}

	/** OptionSet オブジェクトにコンフィグ関連のオプションを設定します。 */
	public static OptionSet setupConfig(OptionSet optionSet) {
		Option option;
		option = new Option(CONF_FILE);
		option.setDescription("Config file");
		option.setValued(Option.VALUE_MANDATORY);
		option.setValueName("filename");
		// Unlike the database values, the config file name carries a ReadableFileFacet that tests
		// the path on disk.
		option.setFacet(new ReadableFileFacet());
		optionSet.addOption(option);
		return optionSet;
	}

	/** Parser オブジェクトとコマンドライン引数からArgument オブジェクトを解析します。 */
	protected static ArgumentSet parse(Parser parser, OptionSet optionSet, String[] cl)
	throws ArgumentException {
		try {
			ArgumentSet argumentSet = parser.parse(optionSet, cl);
			// Parser.parse has already run the validator; this call adds the argument set's own
			// consistency check.
			argumentSet.assertSelf();
			return argumentSet;
		} catch (AssertException ex) {
			// Only the message is carried over; the AssertException is not attached as a cause.
			throw new ArgumentException(ex.getMessage());
		}
	}

	/** 指定されたファイルからコマンドライン文字列を１行ずつ読み込みます。 */
	protected static String[] readCl(String cFile)
	throws FileNotFoundException, IOException {
		// Each whole line becomes one token, so "-d" and its value must be on separate lines to be
		// read as two tokens.
		BufferedReader reader = new BufferedReader(new FileReader(cFile));
		String line;
		Vector lines = new Vector();
		while ((line = reader.readLine()) != null) lines.addElement(line);
		reader.close();
		String[] arrayOfStrings = new String[lines.size()];
		lines.copyInto(arrayOfStrings);
		return arrayOfStrings;
	}

	/** String 配列を解析し、Argument オブジェクトを生成します。 */
	public static ArgumentSet parse(OptionSet optionSet, String[] cl)
	throws ArgumentException {
		// Uses a fresh default Parser; the protected overload lets a caller supply a different
		// Parser.
		return parse(new Parser(), optionSet, cl);
	}

	/**
	 * String 配列を平坦化します。引数のオプション名でコンフィグ ファイルが
	 * 指定されていた場合は、そのファイルの内容で展開します。
	 */
	public static String[] flattenCl(String optionName, String[] cl)
	throws FileNotFoundException, IOException, ArgumentException {
		Vector argList = new Vector();
		// cFiles collects every config file name already expanded so that loops can be detected.
		Vector cFiles = new Vector();
		flattenCl(optionName, cl, argList, cFiles);
		String[] arrayOfStrings = new String[argList.size()];
		argList.copyInto(arrayOfStrings);
		return arrayOfStrings;
	}

	/**
	 * String 配列を再帰的に平坦化します。引数のオプション名でコンフィグ ファイルが
	 * 指定されていた場合は、そのファイルの内容で展開します。
	 */
	protected static void flattenCl(String optionName, String[] cl, Vector argList, Vector cFiles)
	throws FileNotFoundException, IOException, ArgumentException {
		for (int i = 0; i < cl.length; i++) {
			String opt = cl[i];
			// The option counts only when a file name follows it; a trailing option with nothing
			// after it is kept as a plain token.
			if (optionName.equals(opt) && (i + 1) < cl.length) {
				String nextCFile = cl[++i];
				// Names are compared as strings; for example, if a.conf contains the option
				// followed by a.conf, the second visit throws here.
				if (cFiles.contains(nextCFile))
					throw new ArgumentException("Circular referenced config file: " + nextCFile);
				String[] nextCl = readCl(nextCFile);
				// A name is recorded only after its file was read, and names are never removed, so
				// including one file twice, even from separate places, also throws.
				cFiles.addElement(nextCFile);
				// The file's lines are expanded in place, so their tokens enter argList exactly
				// where the option stood.
				flattenCl(optionName, nextCl, argList, cFiles);
			} else
				argList.addElement(opt);
		}
	}
}
