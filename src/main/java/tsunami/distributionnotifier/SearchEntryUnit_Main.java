/*
 * Command-line entry point that runs one SearchEntryUnit and exits with its process status code.
 * It registers the accepted options, parses argv, loads the configuration named by -c and lets
 * non-empty option values override it. It then sends error messages to a daily log file and runs
 * the unit: connect, execute only when the status is Normal, read the status, disconnect. The
 * finally block logs memory use, resets the error stream and closes both streams before the exit
 * call.
 */
package tsunami.distributionnotifier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import tsunami.dblib.TextUIClientHandler;
import tsunami.util.BootOptionManager;
import tsunami.util.ConfigManager;
import tsunami.util.ILevelInfo;
import tsunami.util.SystemX;
import tsunami.util.base.AppBase;

public class SearchEntryUnit_Main extends AppBase implements IDistributionNotifier_Info, ILevelInfo {

	/**
	 * Filled by initializeClass: each key is a flag, and its value tells BootOptionManager whether
	 * that flag takes an argument.
	 */
	private static final Hashtable BootIDMap = new Hashtable();

	private static final char ID_HEADER = '-';

	public static void main(String[] argv) {
		OutputStream err_os = null;
		OutputStream os = null;

		// Stays UnknownError unless a later step assigns a status; the one exit call after the
		// finally block reports it.
		ProcessStatus return_status = ProcessStatus.UnknownError;

		try {
			initializeClass();

			// command line analyzing
			BootOptionManager bootOptions = new BootOptionManager(ID_HEADER, BootIDMap, argv);
			ConfigManager config = new ConfigManager(bootOptions.getOptionValue("-c"), true, true);

			// Must run before the streams are opened, because ERR_OUTPUT and OUTPUT_FILE are read
			// back from config.
			copyToConfig(bootOptions, config);

			err_os = openLogStream(config.getProperty("ERR_OUTPUT"));
			setErrorStream(err_os);
			throwMessage("[Initialize]Start.");

			TextUIClientHandler handler = new TextUIClientHandler();
			SearchEntryUnit unit = new SearchEntryUnit(config, handler);
			os = openOutputStream(config.getProperty("OUTPUT_FILE"));
			unit.setOutputStream(os);

			if(unit.connect()) {
				if(unit.getProcessStatus() == ProcessStatus.Normal) {
					unit.execute();
				}
				// Read after execute and before disconnect, so it reflects the outcome of
				// execution.
				return_status = unit.getProcessStatus();
				unit.disconnect();
			} else {
				throwError("Connection to Database failed.");
				return_status = ProcessStatus.DBAccessError;
			}
		} catch(IllegalArgumentException ex) {
			throwError("[Initialize]" + ex.getMessage());
			return_status = ProcessStatus.BootOptionError;
		} catch(Exception ex) {
			addStackTrace(ex, ILevelInfo.LV_ERROR, "[Initialize]" + lineSeparator());
			return_status = ProcessStatus.UnknownError;
		} finally {
			System.gc();
			long total = Runtime.getRuntime().totalMemory();
			long used = total - Runtime.getRuntime().freeMemory();
			throwMessage("Use/Total memory: " + used + "/" + total);
			throwMessage("[SearchEntryUnit_Main]Finished.");

			dumpSharedBuf();

			try {
				// Switched back to System.err before the log stream is closed, so messages are not
				// written to a closed stream.
				setErrorStream(System.err);
				closeLogStream(err_os);
				closeOutputStream(os);
			}catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		SystemX.exit(return_status.getStatus());
	}

	private static void initializeClass() {
		String key = "-U";
		Object value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);
		
		key = "-P";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-S";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-D";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-e";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-v";
		value = BootOptionManager.WITHOUT_VALUE;
		BootIDMap.put(key, value);

		key = "-c";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-o";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);
	}

	/**
	 * Pairs SOURCE and DEST by index, e.g. a non-empty -o value becomes OUTPUT_FILE; a null or
	 * empty value leaves the configuration file's setting in place.
	 */
	private static void copyToConfig(BootOptionManager bootOptions, ConfigManager config) {
		String[] DEST = new String[]{"USER", "PASSWORD", "ServerName", "DBName", "ERR_OUTPUT", "OUTPUT_FILE"};
		String[] SOURCE = new String[]{"-U", "-P", "-S", "-D", "-e", "-o"};
		String value = null;
		for(int i = 0; i < DEST.length; ++i) {
			value = bootOptions.getOptionValue(SOURCE[i]);
			if(value != null && value.length() > 0) {
				config.setProperty(DEST[i], value);
			}
		}

		value = bootOptions.getOptionValue("-v");
		// -v takes no argument; its presence is detected by comparing the returned value with
		// EMPTY_VALUE by reference.
		if(value == BootOptionManager.EMPTY_VALUE) {
			config.setProperty("VERBOSE", "VERBOSE");
		}
	}

	/**
	 * Without ERR_OUTPUT the log goes to System.err. Otherwise mkdir creates only the last missing
	 * directory level, and the file name is the current date as yyyyMMdd plus
	 * _SearchEntryUnit.log, opened for appending so runs on the same day share one file.
	 */
	private static OutputStream openLogStream(String dirName) throws IOException {
		OutputStream os = System.err;	// default
		if(dirName != null) {
			File dir = new File(dirName);
			if(!dir.exists()) {
				if(!dir.mkdir()) {
					throw new IOException("I cannot make log directory; " + dir.getAbsolutePath());
				}
			}

			File logFileName = new File(dir, new SimpleDateFormat("yyyyMMdd'_SearchEntryUnit.log'").format(new Date()));
			os = new BufferedOutputStream(new FileOutputStream(logFileName, true));
		}
		return os;
	}

	private static void closeLogStream(OutputStream err_os) throws IOException {
		if(err_os != null && err_os != System.err) {
			err_os.close();
		}
	}

	private static OutputStream openOutputStream(String fileName) throws IOException {
		OutputStream os = System.out;	// default
		if(fileName != null) {
			File file = new File(fileName);
			// Opened without append, so an existing output file is overwritten on each run.
			os = new BufferedOutputStream(new FileOutputStream(fileName));
		}
		return os;
	}

	private static void closeOutputStream(OutputStream os) throws IOException {
		if(os != null && os != System.out) {
			os.close();
		}
	}
}
