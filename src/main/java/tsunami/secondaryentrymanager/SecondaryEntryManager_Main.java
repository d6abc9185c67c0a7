/*
 * Runs the secondary-entry batch from the command line. main parses the -U, -P, -f, -c, -e and -d
 * options, loads the configuration file named by -c, overlays the option values through
 * copyToConfig, and validates and completes the result with checkConfig before opening the
 * optional error file. It then connects through SecondaryEntryManager, builds the list of
 * SecEntryManager entries, hands each one to toSecondary, sends the report and disconnects.
 * Messages go through the shared AppBase log, whose highest level both aborts the run after
 * validation and decides the exit code.
 */
package tsunami.secondaryentrymanager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.secondaryentrymanager.dao.SecEntryManager;
import tsunami.util.BootOptionManager;
import tsunami.util.ConfigManager;
import tsunami.util.ILevelInfo;

/**
 * SecondaryEntryManager application.
 */
public final class SecondaryEntryManager_Main extends tsunami.util.base.AppBase implements ISybDBConnectionInfo, ISecondaryEntryManagerInfo {
    
	/*
	 * IDcharactor
	 */
	private final static char idCharactor = '-';
	
	/*
	 * Program Option
	 */
	private final static Hashtable idNames = new Hashtable();
	static{
		// User name
		idNames.put("-U", BootOptionManager.WITH_VALUE);
		// User Password
		idNames.put("-P", BootOptionManager.WITH_VALUE);
		// 処理対象リスト名
		idNames.put("-f", BootOptionManager.WITH_VALUE);
		// property file name
		idNames.put("-c", BootOptionManager.WITH_VALUE);
		// error output file name
		idNames.put("-e", BootOptionManager.WITH_VALUE);
		// programming use
		idNames.put("-d", BootOptionManager.WITH_VALUE);
	}
	
	/**
	 * -pなどのオプションから取得したパラメータを ConfigManager にセットします。
	 *
	 * @param op オプション定義一覧
	 * @param config 設定定義一覧
	 */
	private final static void copyToConfig(BootOptionManager op,
						ConfigManager config
					) {
		
		// user name
		config.setProperty(OPT_USER_NAME,
												op.getOptionValue("-U")
												);
		// password
		config.setProperty(OPT_PASSWORD,
												op.getOptionValue("-P")
												);
		// error output
		config.setProperty(OPT_ERR_OUTPUT_NAME,
												op.getOptionValue("-e")
												);
		//target list
		config.setProperty(OPT_TARGET,
												op.getOptionValue("-f")
											);
		
		// A -d value of "isconnect" sets OPT_DISCONNECT and "ebug" sets OPT_DEBUG, while any other
		// value logs an error. If the value is null, equals throws NullPointerException, which the
		// empty catch ignores, so neither flag is set.
		try{
		String debugValue = op.getOptionValue("-d");
			if (debugValue.equals("isconnect")) {
				config.setProperty(OPT_DISCONNECT,"DISCONNECT");
			} else if(debugValue.equals("ebug")) {
				config.setProperty(OPT_DEBUG, "DEBUG");
			} else {
				throwError("Illegal option : -d" + debugValue);
			}
		} catch (NullPointerException ne){ }
	}

	/**
	 * ConfigManager に必要な設定がされているかのチェックを行ないます。
	 * このメソッドでは以下のチェックを行ないます。
	 * <ul>
	 * 	<li>
	 * 	Sybaseに接続する際のパラメータが指定されていなければ false を返します。
	 * 	</li>
	 * 	<li>
	 * 	処理対象リスト名が指定されていなければ警告メッセージを出します。
	 * 	</li>
	 * 	<li>
	 * 	メールアドレスが指定されていなければ警告メッセージと共に、値を補完します。
	 * 	</li>
	 * </ul>
	 * <br>
	 * 各プロパティの詳細についてはクラス ISybDBConnectionInfo を参照のこと。
	 *
	 * @param config ConfigManager
	 * @return 接続に必要な設定が揃っていれば true
	 */
	private final static boolean checkConfig(
													ConfigManager config
												) {
		// All five connection properties are checked even after one fails, so a single call
		// returns false for any missing or EMPTY_VALUE entry and still fills in the mail defaults
		// below.
		boolean ret = true;
		
		String database = config.getProperty(OPT_DBNAME); 
		if(database == null || database.equals(ConfigManager.EMPTY_VALUE)) {
			ret = false;
		}
		
		String server = config.getProperty(OPT_SERVER); 
		if(server == null || server.equals(ConfigManager.EMPTY_VALUE)) {
			ret = false;
		}
		
		String port = config.getProperty(OPT_PORT);
		if(port == null || port.equals(ConfigManager.EMPTY_VALUE)) {
			ret = false;
		}
		
		String userName = config.getProperty(OPT_USER_NAME);
		if(userName == null || userName.equals(ConfigManager.EMPTY_VALUE)) {
			ret = false;
		}
		
		String pass = config.getProperty(OPT_PASSWORD);
		if(pass == null || pass.equals(ConfigManager.EMPTY_VALUE)) {
			ret = false;
		}

		// 処理対象リストが無くても警告だけ出して処理を続ける
		String fileName = config.getProperty(OPT_TARGET);
		if (fileName == null || fileName.equals(ConfigManager.EMPTY_VALUE)){
			throwWarning(new StringBuffer(80)
											.append("OPT_TARGET is not defined. ")
											.append("I process only a")
											.append(" reservation of a \"COMPEL\" mode.")
											.toString()
									);
		}

		// A missing admin address is built from the configured user name plus a fixed domain
		// suffix and stored back into the config.
		String mail = config.getProperty(OPT_ADMIN_MAIL);
		if(mail == null || mail.equals(ConfigManager.EMPTY_VALUE)) {
			mail = config.getProperty(OPT_USER_NAME) + "@mail.example";
			throwWarning("OPT_ADMIN_MAIL isn't defined. I use "
										+ mail + "."
									);
			config.setProperty(OPT_ADMIN_MAIL, mail);
		}
		
		// The report, delete-list and collaboration addresses fall back to OPT_ADMIN_MAIL, which
		// is why the admin default must be filled in first.
		mail = config.getProperty(OPT_REPORT_MAIL);
		if(mail == null || mail.equals(ConfigManager.EMPTY_VALUE)) {
			throwWarning("OPT_REPORT_MAIL isn't defined. I use OPT_ADMIN_MAIL.");
			config.setProperty(OPT_REPORT_MAIL,
													config.getProperty(OPT_ADMIN_MAIL));
		}
		
		mail = config.getProperty(OPT_DEL_LIST_MAIL);
		if(mail == null || mail.equals(ConfigManager.EMPTY_VALUE)) {
			throwWarning("OPT_DEL_LIST_MAIL isn't defined. I use OPT_ADMIN_MAIL.");
			config.setProperty(OPT_DEL_LIST_MAIL,
									config.getProperty(OPT_ADMIN_MAIL));
		}
		
		mail = config.getProperty(OPT_COLLAB_MAIL);
		if(mail == null || mail.equals(ConfigManager.EMPTY_VALUE)) {
			throwWarning("OPT_COLLAB_MAIL isn't defined. I use OPT_ADMIN_MAIL.");
			config.setProperty(OPT_COLLAB_MAIL,
									config.getProperty(OPT_ADMIN_MAIL));
		}
		
		return ret;
	}
	
	/*
	 * Usageを表示します。
	 */
	private final static void usage() {
		System.err.println("Usage: "+ APP_NAME +" -f<accession-list> -c<configuration file>\n");
	}
	

	/*
	 * Secondary Entry Manager のエラー出力ストリームを作成します。
	 * 指定のファイルが取得できなかった場合は、デフォルトの出力ストリームを使用します。
	 */
	private final static OutputStream setErrorOutputStream(String fileName) {
		// Returns null when no file name is given or the file cannot be opened, leaving the
		// default error stream in place. On success the file is opened for appending, wrapped in a
		// buffer, registered with setErrorStream and returned so that main can close it.
		OutputStream output = null;
		if (fileName != null) {
			try {
				FileOutputStream fileStream = new FileOutputStream(fileName, true);
				BufferedOutputStream cacheStream = new BufferedOutputStream(fileStream);
				setErrorStream(cacheStream);
				output = cacheStream;
			} catch (IOException ie) {
				addStackTrace(ie, ILevelInfo.LV_ERROR, 
									new StringBuffer()
									.append("[SecondaryEntryManager_Main#setErrorOutputStream]")
									.append(lineSeparator())
									.toString()
								);
				throwError(
						new StringBuffer()
							.append("Error output file named \"").append(fileName)
							.append("\" cannot open.")
							.append("Use default stream.")
							.toString()
					);
			} catch (SecurityException se) {
				addStackTrace(se, ILevelInfo.LV_FATAL, 
									new StringBuffer()
									.append("[SecondaryEntryManager_Main#setErrorOutputStream]")
									.append(lineSeparator())
									.toString()
								);
				throwFatal(
							new StringBuffer()
								.append("I am denied that \"").append(fileName)
								.append("\" writing. Use default stream.")
								.toString()
						);
			}
		}
		
		return output;
	}	
	
	private final static void closeErrorOutputStream(OutputStream output) {
		// A null stream means no file was opened, so there is nothing to close, and a close
		// failure is only printed to standard error.
		if (output != null) {
			try {
				output.close();
			} catch (IOException ie) {
				ie.printStackTrace(System.err);
			}
		}
	}
	
	public final static void main(String[] args) {
		int errCode = ERR_NORMAL_END;
		OutputStream errOs = null;
	
		try {
			BootOptionManager op = new BootOptionManager(idCharactor,
																									idNames,
																									args
																								);
			// Unknown options are gathered into one error message rather than stopping here, and
			// the run goes on to load the configuration. Whether it then stops depends on the
			// level check below.
			if (op.getErrOptions().length > 0) {
				StringBuffer err = new StringBuffer();
				String[] errorOpts = op.getErrOptions();
				err.append("Illegal option :");
				for (int i=0; i<errorOpts.length; i++) {
					err.append(" ").append(errorOpts[i]);
				}
				err.append(lineSeparator());
				throwError(err.toString());
				
			}
			
			ConfigManager config = new ConfigManager(op.getOptionValue("-c"));
			
			copyToConfig(op, config);
			
			
			// With debug on, the merged properties are logged before validation.
			if (config.containsKey(OPT_DEBUG)) {
				addPropertyList(config, ILevelInfo.LV_MESSAGE,
						"application property" + lineSeparator()
				);
			}
			
			// Invalid configuration, or any logged level of 3 or more, dumps the shared buffer,
			// prints usage and exits with ERR_ILLEGAL_OPTION_SPECIFIED before any connection is
			// made.
			if (!checkConfig(config) || getMaxLevel() >= 3) {
				errCode = ERR_ILLEGAL_OPTION_SPECIFIED;
				throwMessage("Secondary Entry Manager process end.");
				dumpSharedBuf();
				usage();
				System.exit(errCode);
			}
			
			// エラーメッセージの出力先を設定します
			errOs = setErrorOutputStream(config.getProperty(OPT_ERR_OUTPUT_NAME));
			
			throwMessage("Secondary Entry Manager process start.");
			
			SecondaryEntryManager manager = new SecondaryEntryManager(config);
			
			if (manager.connect()) {
				List secEntryManagerList = null;

			List seInfoList = manager.getSecEntryInformations();
			
			// With a target list, the entries for the listed accessions are merged with those from
			// the plain query and sorted by creation date, then by primary accession.
			if (config.containsKey(OPT_TARGET)) {
				String[] targetAccessions = manager.readTargetAccessions();
				List targetList = manager.getSecEntryInformations(targetAccessions);
				
				ArrayList tmpList = new ArrayList();
				tmpList.addAll(seInfoList);
				tmpList.addAll(targetList);
				Collections.sort(tmpList, new SecondaryEntryManagerComparator());
				
				// 並べ替えた一覧から、直前と同じ SeId のものを除きます
				secEntryManagerList = new ArrayList();
				SecEntryManager seTmp = null;
				long seId = 0;

				// Only an entry whose SeId equals the one just before it in sorted order is
				// dropped. The first pass adds index 0 and also checks index 1, so for SeIds 5, 5,
				// 7 it keeps 5, skips the second 5, and then keeps 7. An empty merged list leaves
				// the result empty.
				for(int i=0; i<tmpList.size(); i++) {
					if(0 == i){
						seTmp = (SecEntryManager)tmpList.get(i);
						seId = seTmp.getSeId();
						secEntryManagerList.add(seTmp);
						
						i++;
					}
					
					if(i < tmpList.size()) {
						SecEntryManager tmp = (SecEntryManager)tmpList.get(i);
						
						if(seId != tmp.getSeId()){
							secEntryManagerList.add(tmp);
						}
						
						seTmp = tmp;
						seId = tmp.getSeId();
					}
				}
			} else {
				// Without a target list, the query result is used as it is, unsorted and with no
				// SeId check.
				secEntryManagerList = seInfoList;
			}
			
			throwMessage("Number of target is " + secEntryManagerList.size());
			if (config.containsKey(OPT_DEBUG)) {
				throwMessage(
								new StringBuffer()
								.append("The following is target.")
								.append(lineSeparator())
								.append(secEntryManagerList.toString())
								.toString()
						);
			}

			// Entries are processed only when getStatus is true, while the report and disconnect
			// below run either way.
			if (manager.getStatus()) {
				for (Iterator i = secEntryManagerList.iterator(); i.hasNext(); ) {
					try{
						// The label built here serves both the start and end messages, and the end
						// message is skipped when the processing step throws.
						SecEntryManager se = (SecEntryManager)i.next();
						
						StringBuffer b = new StringBuffer();
						b.append("The process for ");
						b.append(se.getpAccession());
						b.append("(primary) and ");
						b.append(se.getsAccession());
						b.append("(secondary)");

						throwMessage(b.toString() + " start.");
						
						// NullPointerException は吸収して次の対象の処理に進む
						manager.toSecondary(se, manager.getSecondaryTargets(se));
						throwMessage(b.toString() + " end.");
					} catch (NullPointerException ne) {
						// 処理を続ける
					}
				}
			}
				
				manager.sendExpatiationReport();

				// A failed disconnect is logged as an error but does not set errCode here.
				if (!manager.disconnect()) {
					throwError("I tried disconnection, but failed.");
				}	
			} else {
				throwFatal("I cannot connect to datasource.");
				
				// ERR_CANNOT_CONNECT can still be replaced by the maximum-level check at the end
				// of main.
				errCode = ERR_CANNOT_CONNECT;
			}
			
			throwMessage("Secondary Entry Manager process end.");
			
			try {
				// dumpMessage runs before the error stream is closed, and an IOException from it
				// is only printed.
				dumpMessage();
			} catch (IOException ie) {
				ie.printStackTrace(System.err);
			}
			
			if (errOs != null) {
				closeErrorOutputStream(errOs);
			}
			
		} catch (Exception e) {
			// Any other exception is printed and sets ERR_FATAL_ERROR, which the level check below
			// may still replace.
			e.printStackTrace(System.err);
			errCode = ERR_FATAL_ERROR;
		}
		
		// 致命的エラーが発生した場合は 2 で返します。
		if (getMaxLevel() == 4) { // fatal
			errCode = ERR_DB_ACCESS_ERROR;
		}
		
		System.exit(errCode);
	}
}
