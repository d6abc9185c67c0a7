/*
 * Allocates temporary tables from the command line: it parses connection and request options,
 * connects, asks Temporarytablemanager.allocTable for the requested number of tables of one kind
 * for a user and application, and prints each returned name on standard output. Messages the
 * manager collected go to standard error. The exit code is the shared status, which stays ERROR
 * unless every step through printing completes.
 */
package ddbj.temptable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.IntegerFacet;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

public class Tablealloc extends AbstractTableAppBase{

	private static final String APP_NAME = "Tablealloc";

	public static void main(String[] args){
		
		//初期化
		status = ERROR;

		try {
			//オプションの指定
			ArgumentSet argSet = Tablealloc.getOption(args);
			// Null means parsing failed and usage was already printed to standard error, so the
			// initial ERROR status is used; a set holding -h means only help was shown, so the
			// tool exits with SUCCESS.
			if(null == argSet){
				System.exit(status);
			}
			else if(null != argSet.getFirstOption("h")){
				status = SUCCESS;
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

			//テーブルの種類
			int tableKind = Integer.parseInt(argSet.getFirstOption("t").getValue());

			//要求テーブル数
			int requestTableNum = Integer.parseInt(argSet.getFirstOption("n").getValue());

			//スキーマ名
			OptionArgument optSchema = argSet.getFirstOption("S");
			// Without -S the schema defaults to the login user name, so "-U dbuser" alone uses
			// schema dbuser.
			String schemaName = null;
			if(null != optSchema){
				schemaName = optSchema.getValue();
			}
			else {
				schemaName = user;
			}

			//テーブル割り当て
			Temporarytablemanager temporaryTableManager = new Temporarytablemanager(conn, schemaName);
			List tableNameList = temporaryTableManager.allocTable(user, appName, tableKind, requestTableNum);

			//切断
			try {
				// The connection is closed before any output, so a disconnect error ends the run
				// before allocated names are printed.
				dbConnect.disconnect();
			} catch (SQLException e) {
				exceptionError("Disconnect error", e);
				System.exit(status);
			}

			//割り当てられたテーブル名を出力
			if(null != tableNameList && 0 < tableNameList.size()){
				// Names are printed one per line in the order allocTable returned them; a null or
				// empty list is treated as allocation failure instead.
				for(int i=0; i<tableNameList.size(); i++){
					System.out.println((String)tableNameList.get(i));
				}
			}
			else {
				//エラーメッセージ
				System.err.println("Error: Table alloc error");
				// The loop condition also tolerates a null message list.
				List errorMessageList = temporaryTableManager.getErrorMsgList();
				for(int i=0; null != errorMessageList && i<errorMessageList.size(); i++){
					System.err.println((String)errorMessageList.get(i));
				}
				System.exit(status);
			}

			//エラーメッセージの出力
			List errorMessageList = temporaryTableManager.getErrorMsgList();
			// On success, messages the manager still collected are written to standard error
			// without changing the outcome.
			if(null != errorMessageList){
				for(int i=0; i<errorMessageList.size(); i++){
					System.err.println((String)errorMessageList.get(i));
				}
			}

			// Set only after all output is written, so the exit below reports 0 only for a
			// complete run.
			status = SUCCESS;
		} catch (RuntimeException e) {
			exceptionError("RuntimeException", e);
		} catch (Error e) {
			exceptionError("Error", e);
		} finally {
			// A caught RuntimeException or Error has already reset status to ERROR through
			// exceptionError.
			System.exit(status);
		}
		System.exit(ERROR);
	}

	/**
	 * Parses twice: first against a set holding only -h, so help is answered before the full set
	 * and its KnownOptionRule apply, then against every option. Returns the help-only set when -h
	 * is given, the full parse on success, or null after printing the error and usage.
	 */
	private static ArgumentSet getOption(String[] args) {

		ArgumentSet argSet = null;

		//共通オプションの呼び出し
		List lopt = AbstractTableAppBase.getConnectOption();

		// Indexes follow the fixed order built by getConnectOption.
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

		//t -> 必要テーブル
		Option tableType = new Option();
		tableType.setName("t");
		tableType.setRequired(2);
		tableType.setValued(2);
		tableType.setValueName("table_type");
		tableType.setDescription("TemporaryTable Name");
		tableType.setFacet(new IntegerFacet(0L));

		//n -> 要求テーブル数
		Option tableNum = new Option();
		tableNum.setName("n");
		tableNum.setRequired(2);
		tableNum.setValued(2);
		tableNum.setValueName("request_table_num");
		tableNum.setDescription("Number of Tables");
		tableNum.setFacet(new IntegerFacet(1L));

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
		argvalidator.addOption(tableType);
		argvalidator.addOption(tableNum);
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
				String usage = hp.getUsage("java -jar Tablealloc.jar", argvalidator);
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
			String usage = hp.getUsage("java -jar Tablealloc.jar", argvalidator);
			String optionHelp = hp.getOptionHelp(argvalidator);
			System.err.print(usage);
			System.err.print(optionHelp);
		}

		return argSet;
	}
}
