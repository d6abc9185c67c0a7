/*
 * Releases temporary tables from the command line: it reads table names from standard input, one
 * per line, then connects and passes them to Temporarytablemanager.freeTable for the given user
 * and application. Standard input is read completely before any connection is opened, and a run
 * with no names ends in error without connecting. A positive freeTable result is reported as
 * failure; the exit code is the shared status.
 */
package ddbj.temptable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

public class Tablefree extends AbstractTableAppBase {

	private static final String APP_NAME = "Tablefree";

	public static void main(String[] args) {

		//初期化
		status = ERROR;

		try {
			ArgumentSet argSet = Tablefree.getOption(args);
			// Null means argument parsing failed and usage was printed, so the initial ERROR
			// status is used; a set holding -h means only help was wanted and the tool exits with
			// SUCCESS.
			if(null == argSet){
				System.exit(status);
			}
			else if(null != argSet.getFirstOption("h")){
				status = SUCCESS;
				System.exit(status);
			}

			//解放するテーブル名
			List tableNames = new ArrayList();
			BufferedReader in = null;
			InputStreamReader inReader = null;
			try {
				inReader = new InputStreamReader(System.in);
				in = new BufferedReader(inReader);
				//標準入力を受け取る
				boolean flag = true;
				// Reads until end of input; each line is trimmed, blank lines are skipped and
				// repeats dropped, keeping first-seen order. Lines " t1", "t1", "", "t2" give [t1,
				// t2].
				while(flag){
					String line = in.readLine();
					if(null != line){
						String word = line.trim();
						if(0 < word.length() && !tableNames.contains(word)){
							tableNames.add(word);
						}
					}
					else {
						flag = false;
					}
				}
			} catch (IOException e) {
				exceptionError("Table Name read error", e);
				System.exit(status);
			}
			//close
			try {
				if(null != inReader){
					inReader.close();
				}
				if(null != in){
					in.close();
				}
			} catch (IOException e) {
				exceptionError("Table Name read error", e);
				System.exit(status);
			}

			//入力数のチェック
			if(1 > tableNames.size()){
				// Input made only of blank lines also ends here, since empty words were never
				// added.
				System.err.println("Error: Table Name must be specified.");
				System.exit(status);
			}

			//コネクション生成
			DBConnect dbConnect = null;
			try {
				dbConnect = getDBConnect(APP_NAME, argSet);
			} catch (ClassNotFoundException e) {
				exceptionError("ClassNotFoundException", e);
				System.exit(status);
			} catch (SQLException e) {
				exceptionError("Connection error", e);
				System.exit(status);
			}

			// Reached only when getDBConnect returned, since both failure branches exit the
			// process.
			Connection conn = dbConnect.getConnection();

			//ログインユーザ名
			String user = argSet.getFirstOption("U").getValue ();

			//アプリケーション名
			String appName = argSet.getFirstOption("a").getValue ();

			//スキーマ名
			OptionArgument optSchema = argSet.getFirstOption("S");
			// Without -S the schema defaults to the login user name given by -U.
			String schemaName = null;
			if(null != optSchema){
				schemaName = optSchema.getValue();
			}
			else {
				schemaName = user;
			}

			//テーブル解放
			Temporarytablemanager temporaryTableManager = new Temporarytablemanager(conn, schemaName);
			int ret = temporaryTableManager.freeTable(user, appName, tableNames);

			//切断
			try {
				// Disconnecting before the result check means a disconnect error ends the run even
				// when freeTable succeeded.
				dbConnect.disconnect();
			} catch (SQLException e) {
				exceptionError("Disconnect error", e);
				System.exit(status);
			}

			//テーブル解放の結果
			if(0 < ret){
				//エラー
				System.err.println("Error: Table free error");
				// Any positive freeTable return counts as failure; zero or negative goes on to
				// success, and manager messages are printed on both paths.
				List errorMessageList = temporaryTableManager.getErrorMsgList();
				for(int i=0; null != errorMessageList && i<errorMessageList.size(); i++){
					System.err.println((String)errorMessageList.get(i));
				}
				System.exit(status);
			}

			//エラーメッセージの出力
			List errorMessageList = temporaryTableManager.getErrorMsgList();
			if(null != errorMessageList){
				for(int i=0; i<errorMessageList.size(); i++){
					System.err.println((String)errorMessageList.get(i));
				}
			}

			// Set only after every step passes, so the exit below reports 0 only for a complete
			// run; a caught RuntimeException or Error resets it to ERROR first.
			status = SUCCESS;
		} catch (RuntimeException e) {
			exceptionError("RuntimeException", e);
		} catch (Error e) {
			exceptionError("Error", e);
		} finally {
			System.exit(status);
		}
		System.exit(ERROR);
	}

	/**
	 * Same two-pass parse as the allocation tool but without -t and -n: a help-only set is checked
	 * first, then the full set with its KnownOptionRule. Returns the help set, the full parse, or
	 * null after printing the error and usage to standard error.
	 */
	private static ArgumentSet getOption(String[] args) {

		ArgumentSet argSet = null;

		//共通オプションの呼び出し
		List lopt = AbstractTableAppBase.getConnectOption();

		// Indexes rely on the fixed order of the list from getConnectOption.
		Option user = (Option)lopt.get(0);
		Option password = (Option)lopt.get(1);
		Option hostname = (Option)lopt.get(2);
		Option port = (Option)lopt.get(3);
		Option schema = (Option)lopt.get(4);
		Option database = (Option)lopt.get(5);

		//a -> アプリケーション名
		Option application = new Option();
		application.setName("a");
		application.setRequired(2);
		application.setValued(2);
		application.setValueName("application_name");
		application.setDescription("Application Name");

		//h -> ヘルプ
		Option help = new Option();
		help.setName("h");
		help.setRequired(1);
		help.setValued(0);
		help.setDescription("help");

		//オプションのチェック
		KnownOptionRule optionRule = new KnownOptionRule();
		OptionSet argvalidator = new OptionSet();
		argvalidator.addOption(user);
		argvalidator.addOption(password);
		argvalidator.addOption(application);
		argvalidator.addOption(hostname);
		argvalidator.addOption(port);
		argvalidator.addOption(schema);
		argvalidator.addOption(database);
		argvalidator.addOption(help);
		argvalidator.addRule(optionRule);

		//ヘルプ用のオプションホルダ
		OptionSet argvalidator_help = new OptionSet();
		argvalidator_help.addOption(help);

		try {
			Parser parser = new Parser();

			//オプションのチェック ヘルプの呼び出し
			ArgumentSet helpArgSet = parser.parse(argvalidator_help, args);
			//ヘルプ-hが指定された場合
			if(null != helpArgSet.getFirstOption("h")){
				Help hp = new Help();
				//表示
				String usage = hp.getUsage("java -jar Tablefree.jar", argvalidator);
				String optionHelp = hp.getOptionHelp(argvalidator);
				System.out.print(usage);
				System.out.print(optionHelp);
				//終了
				return helpArgSet;
			}

			//オプションのチェック アプリケーション起動
			argSet = parser.parse(argvalidator, args);
		} catch (ArgumentException e) {
			//オプションのエラー
			System.err.println("Error: " + e.getMessage ());
			Help hp = new Help();
			//表示
			String usage = hp.getUsage("java -jar Tablefree.jar", argvalidator);
			String optionHelp = hp.getOptionHelp(argvalidator);
			System.err.print(usage);
			System.err.print(optionHelp);
		}

		return argSet;
	}
}
