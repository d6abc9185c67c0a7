/*
 * Entry point of the accession-registration tool: main builds the configuration from the arguments
 * and starts the shared logger. exec then initializes resources, parses the transaction data,
 * registers it in the database while collecting accessions, and writes the accession list when an
 * output file was given. Failures are mapped to exit codes in main.
 */
package ddbj.jcrtnw;

import ddbj.jcrtnw.data.CrtnwConfig;
import ddbj.jcrtnw.data.CrtnwData;
import ddbj.jcrtnw.dbaccess.CrtnwDBRegister;
import ddbj.jcrtnw.parse.CrtnwParser;
import ddbj.jcrtnw.util.AccessionList;
import ddbj.jfexcel.dbaccess.ExecuteException;
import ddbj.jfexcel.parse.ParseDataException;
import ddbj.jfexcel.util.FxLog;
import ddbj.jfexcel.util.InitializeException;
import ddbj.jfexcel.util.ResourceManager;

import java.io.IOException;

import jp.co.torratia.hskbio.commandline.ArgumentException;

public class jCrtnw2 {
	/**
	 * Assigned in main after FxLog is initialized; exec uses it, so it must not run before that.
	 */
	private static FxLog logger = null;
	
	public void exec(CrtnwConfig myConf) throws ParseDataException, IOException, ExecuteException{
		logger.writeMessage((short) 0, this, "initializing resources...");
		ResourceManager.initialize(myConf);
		logger.writeMessage((short) 0, this, "...initialized.");
		logger.writeMessage((short) 0, this, "parsing transaction file...");
		CrtnwData crtnwdata = new CrtnwParser(myConf).parse();
		logger.writeMessage((short) 0, this, "...parsed.");
		logger.writeMessage((short) 0, this, "Entries: " + crtnwdata.getEntryCount());
		logger.writeMessage((short) 0, this, "writing data into database...");
		CrtnwDBRegister register = new CrtnwDBRegister(myConf);
		// The list is built and filled during registration even without an accession file; only
		// the write below is skipped.
		AccessionList accList = new AccessionList(myConf.getAccfile());
		register.execute(crtnwdata, accList);
		logger.writeMessage((short) 0, this, "...wrote.");
		if (myConf.getAccfile() != null){
			logger.writeMessage((short) 0, this, "writing accession list...");
			accList.write();
			logger.writeMessage((short) 0, this, "...wrote.");
		}
	}
	
	public static void main(String[] argv){
		int rc = 0;
		jCrtnw2 jCrtnw = new jCrtnw2();
		try{
			CrtnwConfig myConf = new CrtnwConfig();
			myConf.init(argv);
			FxLog.initialize(myConf);
			logger = FxLog.getInstance();
			logger.writeMessage((short) 0, jCrtnw, myConf.getUapName() + "(Ver. " + myConf.getVersion() + ") process start.");
			jCrtnw.exec(myConf);
			logger.writeMessage((short) 0, jCrtnw, myConf.getUapName() + "(Ver. " + myConf.getVersion() + ") process end.");
		} catch (ArgumentException e){
			// Exit code 1 means an argument error. Code 2 covers I/O, parse, execution and
			// initialization errors, and code 3 covers anything else, with a stack trace. Only
			// codes above 1 print "command failed.".
			rc = 1;
		} catch (IOException e){
			rc = 2;
		} catch (ParseDataException e) {
			rc = 2;
		} catch (ExecuteException e) {
			rc = 2;
		} catch (InitializeException e){
			rc = 2;
		} catch (Throwable e){
			rc = 3;
			e.printStackTrace();
		} finally {
			// The logger is still null when the failure came before FxLog was initialized, such as
			// a bad argument.
			if (null != logger){
				logger.close();
			}
		}
		if (rc > 1){
			System.err.println("command failed.");
		}
		System.exit(rc);
	}

}
