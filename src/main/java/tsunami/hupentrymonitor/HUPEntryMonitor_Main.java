/*
 * Command-line entry point that builds the configuration, runs one search-and-report pass and
 * exits with a status code. Options are registered, parsed and merged into a ConfigManager loaded
 * from the -c file, with defaults filled in; then a HUPEntryMonitor is built, connected, asked to
 * search within the HOLD_DATE_LIMIT window and to mail its report, and disconnected. The memory
 * line, the shared buffer dump and closing of the error file run on every path.
 */
package tsunami.hupentrymonitor;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import tsunami.dblib.TextUIClientHandler;
import tsunami.dblib.server.util.base.IJdbcAppBaseInfo;
import tsunami.util.BootOptionManager;
import tsunami.util.ConfigManager;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.simplemailer.SimpleMailer;

public class HUPEntryMonitor_Main extends AppBase implements IJdbcAppBaseInfo, IHUPEntryMonitorInfo {
	/**
	 * Filled by initializeClass before BootOptionManager parses the arguments against it.
	 */
	private static final Hashtable BOOT_OPTIONS = new Hashtable();
	private static HUPEntryMonitor system;
	private static OutputStream errOut;
	private static ConfigManager config;

	public static void main(String[] args){
		int status = mainImpl(args);
		System.exit( status);
	}

	private static int mainImpl(String[] args) {
		// Stays 99 when an exception skips the assignments below.
		int status = 99;
		Properties mailProps;

		initializeClass();

		try {
			BootOptionManager bootOptions = new BootOptionManager('-', BOOT_OPTIONS, args);

			config = new ConfigManager(bootOptions.getOptionValue("-c"), true, true);
			// A false result means at least one of ServerName, DBName, USER or PASSWORD is
			// missing, giving exit status 3.
			if( copyToConfig(bootOptions, config) == true) {
				TextUIClientHandler handler = new TextUIClientHandler();
				system = new HUPEntryMonitor(config, handler);
				// Verbose output depends only on the VERBOSE key being present, not on its value.
				system.setVerbose(config.containsKey("VERBOSE"));

				// Only keys starting with mail or MAIL are passed on, so database settings such as
				// PASSWORD do not reach the mailer.
				mailProps = makeMailConfig(config);
				new SimpleMailer(mailProps);

				// An IOException opening the file is caught below and gives status 99.
				setErrorFile(config.getProperty("ERR_OUTPUT"));
	
				system.VERBOSE("Start "+HUPEntryMonitor.getAppName()+".");
				if(system.connect()) {
					HUPEntryMonitor_ReportMaker reporter = 
						new HUPEntryMonitor_ReportMaker(system.lineSeparator());
					// HOLD_DATE_LIMIT always exists after copyToConfig; a non-numeric value throws
					// NumberFormatException and ends with status 99.
					system.searchEntry(new Integer(config.getProperty("HOLD_DATE_LIMIT")), reporter);
					String mailImage = system.sendReport(reporter);

					// sendReport returns null when the monitor's status is bad, which is why the
					// empty case is reported separately.
					if( config.containsKey("MAIL.nosend") ) {
						if(mailImage != null) {
							StringBuffer confirmBuff = new StringBuffer(mailImage.length());
							confirmBuff.append("Report mail image is below;");
							confirmBuff.append(lineSeparator());
							confirmBuff.append(mailImage);
							throwMessage(confirmBuff.toString());
						} else {
							throwMessage("Report mail image is empty.");
						}
					}

					// 0 when disconnect succeeds, 2 when it fails after a completed search.
					status = system.disconnect() ? 0 : 2;
				} else {
					throwError("I cannot connect to Database.");
					status = 1;
				}
				system.VERBOSE("End "+HUPEntryMonitor.getAppName()+".");
			} else {
				status = 3;
			}

		} catch (Exception e) {
			// Any exception, runtime ones included, is logged as fatal.
			addStackTrace(e, ILevelInfo.LV_FATAL,
				"[HUPEntryMonitor_Main#main]"+lineSeparator());
			status = 99;
		}

		StringBuffer buff = new StringBuffer(80);
		buff.append("Free/Total memory: ").append(Runtime.getRuntime().freeMemory());
		buff.append("/").append(Runtime.getRuntime().totalMemory());
		throwMessage(buff.toString());

		dumpSharedBuf();

		try {
			closeErrorStream();
		} catch(IOException e) {
			e.printStackTrace(System.err);
		}

		return	status;
	}


	/**
	 * Command-line values override the configuration file. Each missing mandatory key reports an
	 * error and clears success, but checking goes on, so every missing key is reported in one run.
	 */
	private static boolean copyToConfig(BootOptionManager bootOptions, ConfigManager config){
		boolean success = true;
		String it = null;
		if((it = bootOptions.getOptionValue("-S")) != null) {
			config.setProperty("ServerName", it);
		} else if(config.containsKey("ServerName") == false) {
			notSpecifiedError("ServerName");
			success = false;
		}
		if((it = bootOptions.getOptionValue("-D")) != null) {
			config.setProperty("DBName", it);
		} else if(config.containsKey("DBName") == false) {
			notSpecifiedError("DBName");
			success = false;
		}
		if((it = bootOptions.getOptionValue("-U")) != null) {
			config.setProperty("USER", it);
		} else if(config.containsKey("USER") == false) {
			notSpecifiedError("USER");
			success = false;
		}
		if((it = bootOptions.getOptionValue("-P")) != null) {
			config.setProperty("PASSWORD", it);
		} else if(config.containsKey("PASSWORD") == false) {
			notSpecifiedError("PASSWORD");
			success = false;
		}
		if((it = bootOptions.getOptionValue("-e")) != null) {
			config.setProperty("ERR_OUTPUT", it);
		}
		if((it = bootOptions.getOptionValue("-v")) != null) {
			config.setProperty("VERBOSE", it);
		}

		if( config.containsKey("WAITING_FOR_RELEASE_CODE") == false ) {
			config.setProperty("WAITING_FOR_RELEASE_CODE", "1042");
		}
		if( config.containsKey("WARNING_OF_DIST_LIMIT") == false ) {
			config.setProperty("WARNING_OF_DIST_LIMIT", "10000");
		}
		// searchEntry puts HOLD_DATE_LIMIT + 1 into the query, so the default 10 selects hold
		// dates before the current date plus 11 days.
		if( config.containsKey("HOLD_DATE_LIMIT") == false ) {
			config.setProperty("HOLD_DATE_LIMIT", "10");	// 公開日10日前のエントリから検索する
		}

		if( config.containsKey("mail.smtp.host") == false ) {
			config.setProperty("mail.smtp.host", getHostName());		// メールサーバが同じマシン上、の前提
		}
		// mail.from needs mail.smtp.host to be settled first; USER u and host h give u@h, and
		// MAIL.to then falls back to that address.
		if( config.containsKey("mail.from") == false ) {
			StringBuffer buff = new StringBuffer(80);
			buff.append(config.getProperty("USER"));
			buff.append("@").append(config.getProperty("mail.smtp.host"));
			config.setProperty("mail.from", buff.toString());
		}
		if( config.containsKey("MAIL.to") == false ) {
			config.setProperty("MAIL.to", config.getProperty("mail.from"));
		}


		if(success == false) {
			// The clone is masked so the logged listing hides the password while the live
			// configuration keeps it.
			ConfigManager newConf = (ConfigManager) config.clone();
			if(newConf.containsKey("PASSWORD")) newConf.setProperty("PASSWORD", "*****");
			addPropertyList(newConf, ILevelInfo.LV_ERROR,
				new StringBuffer(80).append("Mandatory item does not specified. Configuration;")
									.append(lineSeparator()).toString());
		} else if(config.containsKey("VERBOSE")) {
			ConfigManager newConf = (ConfigManager) config.clone();
			if(newConf.containsKey("PASSWORD")) newConf.setProperty("PASSWORD", "*****");
			addPropertyList(newConf, ILevelInfo.LV_MESSAGE,
				new StringBuffer("Application setting;").append(lineSeparator()).toString());
		}

		return success;
	}

	private static void initializeClass(){
		BOOT_OPTIONS.put("-S", BootOptionManager.WITH_VALUE);
		BOOT_OPTIONS.put("-D", BootOptionManager.WITH_VALUE);
		BOOT_OPTIONS.put("-U", BootOptionManager.WITH_VALUE);
		BOOT_OPTIONS.put("-P", BootOptionManager.WITH_VALUE);

		BOOT_OPTIONS.put("-e", BootOptionManager.WITH_VALUE);
		BOOT_OPTIONS.put("-c", BootOptionManager.WITH_VALUE);
		// -v is the only option registered without a value.
		BOOT_OPTIONS.put("-v", BootOptionManager.WITHOUT_VALUE);
	}
	private static void notSpecifiedError(String option) {
		throwError(option+" is not specified.");
	}
	/**
	 * The file is opened in append mode; with no ERR_OUTPUT nothing changes.
	 */
	private static void setErrorFile(String errOutFile) throws IOException{
		if(errOutFile != null) {
			errOut = new BufferedOutputStream(new FileOutputStream(errOutFile, true));
			setErrorStream(errOut);
		}
	}
	/**
	 * The stream is detached from the base class before being closed; null means no error file was
	 * opened.
	 */
	private static void closeErrorStream() throws IOException {
		if(errOut != null) {
			setErrorStream(null);
			errOut.close();
		}
	}
	private static Properties makeMailConfig(ConfigManager config) {
		Properties mailProps = new Properties();
		Iterator keyIter = config.keySet().iterator();
		while(keyIter.hasNext()) {
			String key = (String) keyIter.next();
			// The prefix test is case-sensitive, so mail.smtp.host, MAIL.to and MAIL.nosend pass
			// but Mail.to does not.
			if( key.startsWith("mail") || key.startsWith("MAIL") ) {
				mailProps.setProperty(key, config.getProperty(key));
			}
		}

		return mailProps;
	}
	/**
	 * Falls back to localhost with a warning when the local host name cannot be resolved.
	 */
	private static String getHostName() {
		String hostName = "localhost";
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch(UnknownHostException e) {
			hostName = "localhost";
			addStackTrace(e, ILevelInfo.LV_WARNING, 
				"I cannot get hostname. use \"localhost\"."+lineSeparator());
		}
		return hostName;
	}
}
