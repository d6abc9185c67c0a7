/*
 * Command-line entry point that runs one SendMailUnit, fed from a file or standard input, and
 * exits with its process status code. It registers the accepted options, parses argv, loads the
 * configuration named by -c and copies option values over it, rejecting unexpected -n or -r
 * values. Error messages then go to a daily log file and the unit is connected. It executes only
 * when it reports itself Runnable with a Normal status. The finally block logs memory use, resets
 * the error stream to System.err and closes the log and input streams before the exit call.
 */
package tsunami.distributionnotifier;

import ddbj.util.executer.RunStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class SendMailUnit_Main extends AppBase implements IDistributionNotifier_Info, ILevelInfo {

	private static final Hashtable BootIDMap = new Hashtable();

	private static final char ID_HEADER = '-';

	public static void main(String[] argv) {
		OutputStream err_os = null;
		InputStream is = null;

		// Stays UnknownError unless a later step assigns a status; the one exit call after the
		// finally block reports it.
		ProcessStatus return_status = ProcessStatus.UnknownError;

		try {
			initializeClass();

			// command line analyzing
			BootOptionManager bootOptions = new BootOptionManager(ID_HEADER, BootIDMap, argv);
			ConfigManager config = new ConfigManager(bootOptions.getOptionValue("-c"), true, true);

			// Must run before the streams are opened, because ERR_OUTPUT and INPUT_FILE are read
			// back from config.
			copyToConfig(bootOptions, config);

			err_os = openLogStream(config.getProperty("ERR_OUTPUT"));
			setErrorStream(err_os);
			throwMessage("[Initialize]Start.");

			TextUIClientHandler handler = new TextUIClientHandler();
			SendMailUnit unit = new SendMailUnit(config, handler);
			is = openInputStream(config.getProperty("INPUT_FILE"));
			unit.setInputStream(is);

			if(unit.connect()) {
				// Both checks must pass. When either fails, connect and disconnect still run, and
				// whatever process status the unit holds is reported.
				if(unit.getRunStatus() == RunStatus.Runnable && unit.getProcessStatus() == ProcessStatus.Normal) {
					unit.execute();
				}
				return_status = unit.getProcessStatus();
				unit.disconnect();
			} else {
				throwError("Connection to Database failed.");
				return_status = ProcessStatus.DBAccessError;
			}
		} catch(IllegalArgumentException ex) {
			throwError("[Initialize]" + ex.getMessage());
			// Reached when copyToConfig rejects a -n or -r value, among other cases, and reported
			// as BootOptionError.
			return_status = ProcessStatus.BootOptionError;
		} catch(Exception ex) {
			addStackTrace(ex, ILevelInfo.LV_ERROR, "[Initialize]" + lineSeparator());
			return_status = ProcessStatus.UnknownError;
		} finally {
			System.gc();
			long total = Runtime.getRuntime().totalMemory();
			long used = total - Runtime.getRuntime().freeMemory();
			throwMessage("Use/Total memory: " + used + "/" + total);
			throwMessage("[SendMailUnit_Main]Finished.");

			dumpSharedBuf();
		
			try {
				// Switched back to System.err before the log stream is closed, so later messages
				// are not written to a closed stream.
				setErrorStream(System.err);
				closeLogStream(err_os);
				closeInputStream(is);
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

		key = "-r";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-n";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);

		key = "-f";
		value = BootOptionManager.WITH_VALUE;
		BootIDMap.put(key, value);
	}

	/**
	 * Pairs SOURCE and DEST by index, e.g. a non-empty -f value becomes INPUT_FILE; a null or
	 * empty value keeps the configuration file's setting. After that, -v, -n and -r only set
	 * flag-style properties.
	 */
	private static void copyToConfig(BootOptionManager bootOptions, ConfigManager config) {
		String[] DEST = new String[]{"USER", "PASSWORD", "ServerName", "DBName", "ERR_OUTPUT", "INPUT_FILE"};
		String[] SOURCE = new String[]{"-U", "-P", "-S", "-D", "-e", "-f"};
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

		value = bootOptions.getOptionValue("-n");
		if(value != null) {
			// The only accepted value is the literal odetail, so the flag and value together spell
			// -nodetail. Any other value aborts start-up, and the message rebuilds the token as
			// given.
			if(value.equals("odetail")) {
				config.setProperty("NODETAIL", "NODETAIL");
			} else {
				throw new IllegalArgumentException("Illegal boot parameter; -n" + value);
			}
		}

		value = bootOptions.getOptionValue("-r");
		if(value != null) {
			// Same scheme as -n: only eadonly is accepted, so the two together spell -readonly.
			if(value.equals("eadonly")) {
				config.setProperty("READONLY", "READONLY");
			} else {
				throw new IllegalArgumentException("Illegal boot parameter; -r" + value);
			}
		}
	}

	/**
	 * Without ERR_OUTPUT the log goes to System.err. Otherwise mkdir creates only the last missing
	 * directory level, and the file name is the current date as yyyyMMdd plus _SendMailUnit.log,
	 * opened for appending.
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

			File logFileName = new File(dir, new SimpleDateFormat("yyyyMMdd'_SendMailUnit.log'").format(new Date()));
			os = new BufferedOutputStream(new FileOutputStream(logFileName, true));
		}
		return os;
	}

	private static void closeLogStream(OutputStream err_os) throws IOException {
		if(err_os != null && err_os != System.err) {
			err_os.close();
		}
	}

	/**
	 * Without INPUT_FILE the unit reads System.in, which closeInputStream leaves open.
	 */
	private static InputStream openInputStream(String fileName) throws IOException {
		InputStream is = System.in;	// default
		if(fileName != null) {
			File file = new File(fileName);
			is = new BufferedInputStream(new FileInputStream(fileName));
		}
		return is;
	}

	private static void closeInputStream(InputStream is) throws IOException {
		if(is != null && is != System.in) {
			is.close();
		}
	}
}
