/*
 * Command-line program that reads one mail from standard input and stores its contents through
 * DBAccess. main first takes a lock file so that two runs never overlap, waiting for up to ten
 * minutes. It then logs the arguments with the password masked, parses the options and runs the
 * constructor. The constructor writes the attachments into a work directory, which must be empty,
 * and zips that directory. The zip bytes are loaded into the Mail, the zip is deleted, and the
 * mail is stored. On any failure, leftover work files are moved to an error directory and the run
 * ends through log.write_exit.
 */
package tsunami.updtflow;

import ddbj.util.StackTraceBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

import tsunami.dblib.IConnectionManager;
import tsunami.dblib.IConnector;
import tsunami.util.base.AppBase;

/**
 * mail に記述されている申請事項を DB に保存する。
 */
public class StoreUpdtInfo {

    /**
     * Log and lock files are relative names, so they are resolved against the working directory.
     */
    private static final String logFileName  = "log.StoreUpdtInfo";
    private static final String lockFileName  = "lock.StoreUpdtInfo";

    /**
     * The work directory must already exist and must be empty at the start; the zip file is
     * created outside it, so it is not included in its own archive.
     */
    String workDirName = "work.StoreUpdtInfo";
    String workErrDirName = "work.StoreUpdtInfo.err";
    String workFileName  = "work.StoreUpdtInfo.zip";

    private IConnectionManager manager;
    IConnector[] connectors;

    /**
     * main section
     */
    public static void main (String[] args) {

        // "lock.StoreUpdtInfo" を使って二重起動を抑止する
        long	lock_wait = 0;
        // Ten minutes, in milliseconds.
        long	timeout = 600000;	// 600s.
        File lockFile = null;
        Log log = null;
        try {
            try {
            	lockFile = new File (lockFileName);
            	// createNewFile is atomic, so only one process gets the file. The others poll once
            	// a second until they get it or until the timeout passes, which throws
            	// LockFileTimeoutException.
            	if (! lockFile.createNewFile()) {
            		long	stime = (new java.util.Date()).getTime();
            		for (;;) {
            			if (lockFile.createNewFile())
            				break;
            			if (((new java.util.Date()).getTime() - stime) > timeout)
            				throw new LockFileTimeoutException();
            			Thread.sleep (1000);
            		}

            		lock_wait = (new java.util.Date()).getTime() - stime;
            	}
            	// The lock file is removed when the JVM exits normally, which includes
            	// System.exit.
            	lockFile.deleteOnExit();
            }
            catch (IOException ex) {
            	ex.printStackTrace();
        	}
    		catch (InterruptedException ex) {
    			ex.printStackTrace();
    		}

            // mask the password for the log
            final String pnam = "-P";
            // The value after each "-P" is replaced with asterisks of the same length before
            // logging. Example: "-S h -P abc" is logged as "-S h -P ***"; a trailing "-P" with no
            // value is copied as it is.
            String[] logOption = new String[args.length];
            String secret = "";
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(pnam)) {
                    logOption[i] = args[i];
                    if (++i < args.length) {
                        for (int j = 0; j < args[i].length(); j++)
                            secret += "*";
                        logOption[i] = secret;
                    }
                }
                else
                    logOption[i] = args[i];
            }

            log = new Log(logFileName, "StoreUpdtInfo", logOption);

            if (lock_wait != 0)
            	log.writeln ("waited " + lock_wait + " ms");

            // A null result means option parsing failed, and the run ends with status 1.
            ArgumentSet argSet = getOption(args, log);
            if (null == argSet) {
                System.exit(1);
            }

            final String ocode = "m";
            OptionArgument opm = argSet.getFirstOption(ocode);

            // "simple" is the only value accepted for -m. It turns off logging inside Mail and
            // creates DBAccess without a log.
            String opt = ""; // default is normal mode.
            if (null != opm) {
                String val = opm.getValue();
                if (val.compareTo("simple") == 0)
                	opt = "simple";
                else
                    log.write_exit("bad option argument at command line", 2);
            }

            // -m is read as possibly absent, while S, D, U and P are read without a null check.
            String server =   argSet.getFirstOption("S").getValue();  // server
            String database = argSet.getFirstOption("D").getValue();  // dbms
            String name =     argSet.getFirstOption("U").getValue();  // user name
            String password = argSet.getFirstOption("P").getValue();  // password

            new StoreUpdtInfo(server, database, name, password, log, opt); // main section

        }
        catch (Throwable e) {
            e.printStackTrace();
            System.exit(7);
        }
        finally {
            AppBase.dumpSharedBuf();
            System.exit(0);
        }
        System.exit(8);
    }

    /**
     * main section
     */
    public StoreUpdtInfo(String serverName, String dbmsName, String user,
                        String passwd, Log log, String opt) {
        DBAccess dbaNM = null;
        int i;
        Mail mail = null;

        try {
          	// mail
            if (opt.compareTo("simple") == 0)
            	mail = new Mail(System.in, null);
            else
            	mail = new Mail(System.in, log);

            // check work directory
            if (! new File(workDirName).isDirectory())
                log.write_exit("directory '" + workDirName + "' not found", 3);

            // An empty directory is required because makeZipFile packs every file in it, and
            // leftover files would also rename new attachments to ".samename".
            if (new File(workDirName).list().length > 0)
                log.write_exit("there remains files at '" + workDirName + "'", 4);

            // With no attachments, no zip is made and the mail holds a count of 0 and no bytes.
            int attachFN = mail.saveAttachedFiles(workDirName);
            if (attachFN == 0)
                mail.setAttachmentFileNum(0);
            else {
                // Zipping deletes the saved files, which leaves the work directory empty for the
                // next run.
                makeZipFile(workDirName, workFileName, true);
                // The zip is read into memory before the delete below, so the bytes survive when
                // the file is removed.
                mail.setZippedAttachmentFiles(workFileName);
                mail.setAttachmentFileNum(attachFN);
                if (! new File(workFileName).delete())
                    log.write_exit("delete '" + workFileName + "' failed", 5);
            }

            // store to db
            if (opt.compareTo("simple") == 0)
            	dbaNM = new DBAccess();
            else
            	dbaNM = new DBAccess(log);
            dbaNM.connect(serverName, dbmsName, user, passwd);
            log.writeln("connect() succeeded");
            dbaNM.store(mail);
            log.writeln("store() succeeded");

            dbaNM.disconnect();
            log.close();
        }
        catch (Throwable e) {
            // Failure path: whatever is left in the work directory is moved to the error
            // directory, so the next run's empty-directory check passes.
            e.printStackTrace();
            // move work files to work.StoreUpdtInfo.err
            try {
                File[] files = new File(workDirName).listFiles();
                File tmpDir = new File(workErrDirName);
                if (! tmpDir.isDirectory())
                    tmpDir.mkdir();
                for (i = 0; i < files.length; i++) {
                    String baseName = workErrDirName + File.separator
                                   + files[i].getName();
                    String tmpName = baseName;
                    int j = 0;
                    // On a name clash a counter is appended. Example: if a.txt exists, the next
                    // ones become a.txt.0 and then a.txt.1.
                    while (new File(tmpName).exists())
                        tmpName = baseName + "." + (j++);
                    files[i].renameTo(new File(tmpName));
                }
                AppBase.dumpMessage();
            }
            catch (IOException e1) {
                e1.printStackTrace();
                log.write("[error] " + (new StackTraceBuffer()).storeStackTrace(e1));
            }
            finally {
                // Disconnects only when a DBAccess object was created, then logs the original
                // failure and exits with status 6.
                if (null != dbaNM)   dbaNM.disconnect();
                log.write_exit("[error] " + (new StackTraceBuffer()).storeStackTrace(e), 6);
            }
        }
    }

   /**
     * 受け取った添付ファイル群を格納されたディレクトリから zip ファイルを作る
     */
    private void makeZipFile(String srcDirName, String destFileName,
                             boolean deleteFiles)
    	throws NullPointerException, IOException {
        // Each file in srcDirName becomes one entry named by its bare file name, with no path.
        ZipOutputStream zos =
            new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destFileName)));
        BufferedInputStream bis;
        // The directory is listed once, and the same list drives both zipping and deletion, so
        // files added later are neither packed nor deleted.
        String[] srcFileName = new File(srcDirName).list();

        for (int i = 0; i < srcFileName.length; i++) {
            bis = new BufferedInputStream
                (new FileInputStream(srcDirName + File.separator + srcFileName[i]));
            zos.putNextEntry(new ZipEntry(srcFileName[i]));
            int b;
            // Copies one byte at a time; both streams are buffered.
            while ((b = bis.read()) != -1) {
                zos.write(b);
            }
            bis.close();
        }
        // Closing writes the zip's central directory, so deleting the source files only after this
        // point keeps the archive complete.
        zos.close();

        if (deleteFiles) {
            for (int i = 0; i < srcFileName.length; i++)
                (new File(srcDirName + File.separator + srcFileName[i])).delete();
        }
    }

    /**
     * Option の設定と取得
     */
    private static ArgumentSet getOption(String[] args, Log log) {
 
        // Defines six single-letter options. S, D, U, P and t share one set of settings, while m
        // is built with setRequired(1) and its value is checked by main.
        ArgumentSet    retArgSet = null;
        Option         opt1 = new Option();

        opt1.setName("S");			// server
        opt1.setRequired(2);
        opt1.setValued(2);
        opt1.setValueName("server");
        opt1.setDescription("Server");

        Option         opt2 = new Option();
        opt2.setName("D");			// database
        opt2.setRequired(2);
        opt2.setValued(2);
        opt2.setValueName("database");
        opt2.setDescription("Database");

        Option         opt3 = new Option();
        opt3.setName("U");			// user name at database
        opt3.setRequired(2);
        opt3.setValued(2);
        opt3.setValueName("user_name");
        opt3.setDescription("Login user name of database");

        Option         opt4 = new Option();
        opt4.setName("P");			// password
        opt4.setRequired(2);
        opt4.setValued(2);
        opt4.setValueName("password");
        opt4.setDescription("Login user password of database");

        Option         opt5 = new Option();
        opt5.setName("t");			// mail tag
        opt5.setRequired(2);
        opt5.setValued(2);
        opt5.setValueName("mail_tag");
        opt5.setDescription("Mail tag");

        Option         opt6 = new Option();
        opt6.setName("m");
        opt6.setRequired(1);
        opt6.setValued(2);
        opt6.setValueName("option_mode");
        opt6.setDescription("\"simple\"");

        KnownOptionRule ruleSet = new KnownOptionRule();
        
        OptionSet      options = new OptionSet();
        options.addOption(opt1);
        options.addOption(opt2);
        options.addOption(opt3);
        options.addOption(opt4);
        options.addOption(opt5);
        options.addOption(opt6);

		options.addRule(ruleSet);

        Parser    parser = new Parser();

        try {
            // On a parse error, the usage text and the option help are written to the log, and
            // write_exit is called with status 1.
            retArgSet = parser.parse(options, args);
        }
        catch (ArgumentException e) {
            Help help = new Help();
            String usage = help.getUsage("StoreUpdtInfo", options);
            String error_message = help.getOptionHelp(options);
            log.write(usage + error_message);
            log.write_exit("Error: " + e.getMessage(), 1);
        }

        return retArgSet;
    }

	/**
	 * Raised when the lock file cannot be created within the timeout; main reports it through its
	 * outer catch with status 7.
	 */
	public static class LockFileTimeoutException extends Exception {
	}
}
