/*
 * Holds the per-client state of one database connection and the services around it. These cover a
 * nesting counter for transactions, listeners told when a commit ends one, a per-user SQL log file
 * with a lazily created current record, temporary-table allocation and statement settings.
 * Connecting, executing SQL and supplying the SQL maker throw UnsupportedOperationException here,
 * and this class never gives connection, connectionProperty or tmpTableManager a non-null value
 * itself. Errors flow through catchSQLException and catchSQLWarning into both the log record and
 * an ErrorBuffer saved on the client; both need openSQLLog first, since getSQLLogRecord throws
 * without a writer. The inherited status flag is cleared by most failures and gates
 * beginTransaction, commitTransaction and openSQLLog.
 */
package tsunami.dblib.server;

import ddbj.temptable.Temporarytablemanager;
import ddbj.util.Counter;
import ddbj.util.SerialNumberMaker;
import ddbj.util.database.ColumnDefManager;
import ddbj.util.database.ISQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.ITransactionListener;
import tsunami.dblib.util.SQLLog.ISQLLogRecord;
import tsunami.dblib.util.SQLLog.SQLLogWriter;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;
import tsunami.util.base.AppBase;

/** 
 * Base class of the JDBC controllers: connection state, transactions,
 * SQL log files and temporary tables.<BR>
 */

public class BasicJdbcController extends AppBase implements IJdbcController
{
	public static final String DEFAULT_SQL_LOG_DIR = "./log/";
	public static final int LOG_GENERATION_MAX = 10;
	/**
	 * Arguments are the directory, the user and the generation padded to three digits; "./log/",
	 * "usr" and 7 give "./log/usr007.jDBlib_log".
	 */
	public static final String LOG_FILE_FORMAT = "{0}{1}{2,number,000}.jDBlib_log";
	/**
	 * SQL state, vendor code and message joined by colons, e.g. "42000:904:bad column"; the
	 * integer style may add locale grouping to large codes.
	 */
	private static final String SQL_EXCEPTION_LOG_FORMAT = "{0}:{1,number,integer}:{2}";
	/**
	 * Held by authorizationID until setAuthorizationID replaces it.
	 */
	private final String DEFAULT_AUTH_ID = "%ERROR";

	protected IClientHandler client;
	
	protected Connection connection; 
	protected Statement currentStatement;
	protected Properties connectionProperty;
	protected Date connectionDate;
	protected SQLLogWriter logWriter;
	private File logFile;
	private ISQLLogRecord logRecord;
	
	
	/**
	 * Nesting depth: beginTransaction adds one, commit and rollback subtract one, and
	 * isDuringTransaction treats any nonzero value as an open transaction.
	 */
	protected Counter tranCount; 
	protected Temporarytablemanager tmpTableManager;
	protected ColumnDefManager columnDefManager;
	/**
	 * Set by cancel and cleared when the last status becomes 3; read through cancelRequest and
	 * isCanceled.
	 */
	protected boolean canceled;
	/**
	 * Starts at 0; 3 is the value the code ties to a cancellation in setLastSQLStatus.
	 */
	protected byte lastSQLStatus;
	
	/**
	 * Touched only by the add and remove methods and by fireTransactionEnd.
	 */
	private List transactionListeners;
	
	private String logDir;
	private int resultSetType;
	private int resultSetConcurrency;
	private int fetchSize;
	private boolean escapeProcessing;
	private String authorizationID;
	/**
	 * @param		IClientHandler client	
	 * 				handler that receives the messages for the client<BR>
	 */
	public BasicJdbcController(IClientHandler client){
		this.client = client;

 		connection = null;
 		connectionProperty = null;
 		connectionDate = null;
 		logWriter = null;

 		tranCount = new Counter();
 		transactionListeners = new ArrayList(5);
 		
 		logFile = null;
 		logDir = DEFAULT_SQL_LOG_DIR;
 		
 		tmpTableManager = null;
		columnDefManager = null;
 		
		// Defaults are scroll-insensitive, read-only result sets, fetch size 0 and escape
		// processing on; setAllFrom can override each of them.
		resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
		resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
		fetchSize = 0;
		escapeProcessing = true;
		authorizationID = DEFAULT_AUTH_ID;
		lastSQLStatus= (byte) 0;
	}

	public boolean connect(Properties connectionProperty){
		throw new UnsupportedOperationException("BasicJdbcController#connect(Properties)");
	}
	
	/**
	 * Closes the connection, rolling back an open transaction first.<BR>
	 */
	public boolean disconnect(){
		int numberOfWarnings = 0;
		boolean stat;
		// Runs first, so the current record is closed even when there is no connection.
		closeSQLLogRecord();
		try{
			if (connection != null){
				// The rollback runs before the connection lock is taken and lowers the counter by
				// one; setValue(0) below clears any deeper nesting.
				if (isDuringTransaction()){
					rollbackTransaction();
				}
				synchronized(connection){
					tmpTableManager = null;
					columnDefManager = null;
					connection.close();
					connection=null;
					connectionDate = null;
					// Forced to zero so isDuringTransaction reports false after the connection is
					// gone.
					tranCount.setValue(0);
					connectionProperty = null;
					stat = true;
				}
			}else{
				// The client gets only a warning, the method returns false, and the log is still
				// closed below.
				writeClientErrorBuffer("[BasicJdbcController#disconnect()]"+
				                                  "I am not connected to Database.",
				                                  ILevelInfo.LV_WARNING);
				stat = false;
			}

			// Skipped when an SQLException is thrown above, so in that case the log writer stays
			// open after catchSQLException has written to it.
			closeSQLLog();
					
		}catch(SQLException t){
			catchSQLException(t);
			// Both the return value and the shared status flag report the failure.
			stat = status = false;
		}

		return stat;
	}
	
	public byte execSQL(ISQLIterater sql,ISQLResultHandler rsh){
		throw new UnsupportedOperationException("BasicJdbcController#execSQL(ISQLIterater,IResultSetHandler)");
	}
	
	public byte execPreparedSQL(String sql,List bind,ISQLResultHandler rsh){
		throw new UnsupportedOperationException("BasicJdbcController#execPreparedSQL(String,List,IResultSetHandler)");
	}
	
	/**
	 * Writes the whole exception chain to the SQL log and to the client.<BR>
	 * @param	SQLException e	
	 * 				the caught SQL exception<BR>
	 */
	public void catchSQLException(SQLException e){
		try{
			ErrorBuffer sharedBuf = client.createErrorBuffer();
			// Throws IllegalStateException, which is not caught here, when no SQL log is open.
			ISQLLogRecord record = getSQLLogRecord();
			MessageFormat mf = new MessageFormat(SQL_EXCEPTION_LOG_FORMAT);
			// Walks the getNextException chain, adding one log line and one stack trace per link;
			// a chain of two exceptions gives two lines. status is cleared only when e was
			// non-null.
			while(e != null) {
				record.writeMessage(mf.format(new Object[]{e.getSQLState(),new Integer(e.getErrorCode()),e.getMessage()}));
				sharedBuf.addStackTrace(e,ILevelInfo.LV_ERROR,null);
				e = e.getNextException();
				status = false;
			}
			client.saveMessageBuffer(sharedBuf);					
		}catch(RemoteException rep){
			// If the client cannot be reached, it never gets the buffer; the failure is kept
			// locally and the shared buffer is dumped.
			addStackTrace(rep,ILevelInfo.LV_FATAL,"[BasicJdbcController#catchSQLException]");
			dumpSharedBuf();
		}
	}
	
	public Date getConnectionDate(){
		return connectionDate;
	}
	
	
	public boolean beginTransaction(){
		// Only counts nesting; this method makes no JDBC call.
		if (status){
			synchronized(tranCount){
				tranCount.increment();
			}
		}
		return status;
	}
	
	public boolean commitTransaction(){
		if (status){
			try{
				// Each commit covers all work on the connection; the counter drops, and listeners
				// hear of it, only after commit succeeds.
				connection.commit();
				tranCount.decrement();
				fireTransactionEnd();
			}catch(SQLException ex){
				catchSQLException(ex);
			}
		}
		return status;
	}
	
	public boolean rollbackTransaction(){
		// Runs whatever status is; on failure the counter is not lowered, and no listener is
		// notified on either path.
		boolean result = true;
		try{
			connection.rollback();
			tranCount.decrement();
		}catch(SQLException ex){
			catchSQLException(ex);
			result = false;
		}
		return result;
	}
	
	
	public boolean isDuringTransaction(){
		// a missing counter counts as an open transaction
		return (tranCount == null || tranCount.intValue() != 0);
	}
	
	
	/**
	 * @param ITransctionListener listener to add<BR>
	 */
	public void addTransctionListener(ITransactionListener l){
		if (l != null){
			// indexOf uses equals, so a listener equal to one already held is not added twice.
			if(transactionListeners.indexOf(l)<0){
				transactionListeners.add(l);
			}
		}else{
			throw new NullPointerException("[BasicJdbcController#addTransactionListener]l is null.");
		}
	}
	

	/**
	 * @param ITransctionListener listener to remove<BR>
	 */
	public void removeTransctionListener(ITransactionListener l){
		if (l != null){
			// Removes the first equal entry; a listener that is not held is ignored.
			transactionListeners.remove(l);
		}else{
			throw new NullPointerException("[BasicJdbcController#removeTransactionListener]l is null.");
		}
	}
	
	
	/**
	 * Returns the current log record, creating one if needed.
	 */
	public ISQLLogRecord getSQLLogRecord(){
		// The same record is returned until closeSQLLogRecord or closeSQLLog clears it.
		if (logRecord == null){
			if (logWriter != null){
				logRecord = logWriter.createLogRecord();
			}else{
				throw new IllegalStateException("[BasicJdbcController#getSQLLogRecord()]" +
				                                          "SQL log file does not oepn.");
			}
		}
		return logRecord;
	}
	
	public void closeSQLLogRecord(){
		if (logRecord != null){
			// Handing the record back to the writer lets the next getSQLLogRecord start a fresh
			// one.
			logWriter.closeLogRecord(logRecord);
			logRecord = null;
		}
	}
	
	
	/**
	 * Subclasses supply their own ISQLMaker; the base class throws.
	 */
	public ISQLMaker getSQLMaker(){
		throw new UnsupportedOperationException("BasicJdbcController#getSQLMaker()");
	}
	
	protected void fireTransactionEnd(){
		// The list is locked while iterating; listeners run in the order added, on the committing
		// thread.
		synchronized(transactionListeners){										
			for(int i = 0;i<transactionListeners.size();i++){
				((ITransactionListener)transactionListeners.get(i)).transactionEnd();
			}
		}
	}
	/**
	 * Opens a new SQL log file for the user and returns its generation number.<BR>
	 */
	protected int openSQLLog(String user,String app,String purpose) throws IOException{
		int generation;
		// Only one log file may be open per controller, so closeSQLLog must run before the next
		// open.
		if (logWriter != null){
			status = false;
			throw new IllegalStateException("Current log file is opened.");	
		}
		if (user != null && user.length() > 0 & app != null && app.length() > 0){
			// When status is already false, nothing is opened and -1 is returned.
			if (status){
				// The generation is drawn before the directory checks, so a failed open still uses
				// up a number.
				generation = nextGeneration(user);
				File logDirectory = new File(logDir);
				if (!logDirectory.exists()){
					// mkdir creates only the last directory level, and its result is not checked.
					logDirectory.mkdir();
				}else{
					if (!logDirectory.canWrite()){
						status = false;
						throw new IOException("Cannot open SQL-log.");
					}
				}
				logFile = new File(new MessageFormat(LOG_FILE_FORMAT).
				                                                  format(new Object[]{logDir,user,new Integer(generation)}));
				// An older file with the same generation name is replaced.
				if (logFile.exists()){
					logFile.delete();
				}
				BufferedOutputStream ost = new BufferedOutputStream(new FileOutputStream(logFile));
				logWriter = new SQLLogWriter(ost,user,app,purpose);
				// The writer stays assigned when its status is bad, so later openSQLLog calls
				// throw IllegalStateException until closeSQLLog runs.
				if (!logWriter.getStatus()){
					status = false;
					throw new IOException("Cannot open SQL-log.");				
				}
			}else{
				generation = -1;
			}
		}else{
			status = false;
			throw new IllegalStateException("User information doesn't exist.");
		}
		
		return generation;
	}
	
	protected void closeSQLLog(){
		if (logWriter != null){
			// The record is dropped without closeLogRecord before the writer itself is closed.
			logRecord = null;
			logWriter.close();
			logWriter = null;
			logFile = null;
		}
	}
	
	/**
	 * Hands out rotating log generation numbers per log name.<BR>
	 */
	protected int nextGeneration(String logName){
		int generation;
		// GenerationTable is static, so numbers for one name continue across all controllers in
		// the JVM and across reconnects.
		synchronized(GenerationTable){
			if (!GenerationTable.containsKey(logName)){
				// Created once per name, on the first request for it.
				SerialNumberMaker sn = new SerialNumberMaker(1,LOG_GENERATION_MAX,1,true);
				GenerationTable.put(logName,sn);
			}
			generation = ((SerialNumberMaker)GenerationTable.get(logName)).getNumber();
		}
		return generation;
	}
	
	protected void finalize() throws Throwable{
		// disconnect normally closes the log already, making the next call a no-op; that call
		// still closes it when disconnect's SQLException path skipped closeSQLLog.
		disconnect();
		closeSQLLog();
		super.finalize();
	}
	private static final Hashtable GenerationTable = new Hashtable();
	
	protected void writeClientErrorBuffer(String msg,byte expression){
		try{
			// A failed remote call is kept in the local stack-trace buffer instead.
			client.saveMessage(msg,expression);
		}catch(RemoteException rmi){
			addStackTrace(rmi,ILevelInfo.LV_ERROR,null);
		}
	}
	
	/**
	 * Writes the whole warning chain to the SQL log and to the client.<BR>
	 */
	public final void catchSQLWarning(SQLWarning w){
		try{
			ErrorBuffer sharedBuf = client.createErrorBuffer();
			ISQLLogRecord record = getSQLLogRecord();
			MessageFormat mf = new MessageFormat(SQL_EXCEPTION_LOG_FORMAT);
			// Unlike catchSQLException, warnings leave status unchanged.
			for (SQLWarning tw = w; tw != null;tw = tw.getNextWarning()){
				record.writeMessage(mf.format(new Object[]{tw.getSQLState(),new Integer(tw.getErrorCode()),tw.getMessage()}));
				sharedBuf.addStackTrace(tw,ILevelInfo.LV_WARNING,null);
			}
			client.saveMessageBuffer(sharedBuf);
		}catch(RemoteException rep){
			addStackTrace(rep,ILevelInfo.LV_FATAL,"[BasicJdbcController#catchSQLWarning]");
			dumpSharedBuf();
		}
	}
	
	public final String getCurrentLogFile(){
		
		// Null while no log file is open.
		return logFile!=null? logFile.getAbsolutePath() : null;
	}
	
	public final void setLogDir(String dir){
		// The separator lets LOG_FILE_FORMAT append the user name directly; "/tmp/sql" becomes
		// "/tmp/sql/" where the separator is "/". Only later openSQLLog calls see the change, and
		// a null dir throws NullPointerException.
		logDir = dir.endsWith(File.separator)? dir : dir + File.separator;
	}

   
	/**
	 * @see	IJdbcController#allocTable(int,int)<BR>
	 */
	public List allocTable(int itemNumberPerTable,int numberOfTable){
		List temporaryTable = null;
		Object dbOptionProperty = null;
		
		// Needs connectionProperty set by a connect, or this throws NullPointerException; a
		// missing USER or APPLICATION value fails at the length check.
		String user = connectionProperty.getProperty("USER");
		String application = connectionProperty.getProperty("APPLICATION");
		if (user.length() > 0 && application.length() > 0){
			// Allocation and reading the manager's error list happen under the connection lock, as
			// in freeTable, so a concurrent free cannot interleave.
			synchronized(connection){
	        	temporaryTable = tmpTableManager.allocTable(user,application,itemNumberPerTable,numberOfTable);
	         	List errorMessages = tmpTableManager.getErrorMsgList();
				if (errorMessages != null && errorMessages.size() > 0){
					try{
						ErrorBuffer sharedBuf = client.createErrorBuffer();
						Iterator messageIterater = errorMessages.iterator();
						while(messageIterater.hasNext()){
							// All manager messages go into one buffer, which is sent to the client
							// in a single call.
							sharedBuf.throwError((String)messageIterater.next());
						}
						client.saveMessageBuffer(sharedBuf);
					}catch(RemoteException rep){
						addStackTrace(rep,ILevelInfo.LV_FATAL,"[BasicJdbcController#allocTable]");
						dumpSharedBuf();
					}					
				}
			}
		}else{
			throw new IllegalArgumentException("user="+user+", application="+application);
		}
		// A partial result is discarded: asking for 3 tables and getting 2 returns null.
		return temporaryTable != null && numberOfTable == temporaryTable.size()? temporaryTable : null;
	}	

	/**
	 * Returns 0 on success, 1 on failure.<BR>
	 */
	public int freeTable(List usedTable){
		int result = 1;
		String user = (String)connectionProperty.get("USER");
		String application = (String)connectionProperty.get("APPLICATION");
		if (user.length() > 0 && application.length() > 0){
			int freeStatus;
			synchronized(connection){							
				freeStatus = tmpTableManager.freeTable(user,application,usedTable);
		  		List errorMessages = tmpTableManager.getErrorMsgList();
		  		try{
				  		// Manager messages take precedence; the generic "Unknown error." is sent
				  		// only when there are none and freeStatus is nonzero.
				  		if (errorMessages != null && errorMessages.size() > 0){
		 	    			ErrorBuffer sharedBuf = client.createErrorBuffer();
		  					Iterator messageIterater = errorMessages.iterator();
		 					while(messageIterater.hasNext()){
		 						sharedBuf.throwError((String)messageIterater.next());
		 					}
		 					client.saveMessageBuffer(sharedBuf);
				  		}else if (freeStatus!=0){
				  			status = false;
				  			client.saveMessage("Unknown error.",
				  			                           ILevelInfo.LV_FATAL);
		  				}
		  		}catch(RemoteException rep){
	  	  			status = false;
	  	  			addStackTrace(rep,ILevelInfo.LV_FATAL,"[BasicJdbcController#freeTable]");  			
	  				// Without the client, each manager message is recorded locally as a fatal
	  				// entry.
	  				if (errorMessages!=null){
		  				Iterator messageIterater = errorMessages.iterator();
		  				while(messageIterater.hasNext()){
		  					throwFatal("[From TempTableManager]"+messageIterater.next());
		  				}
	  				}
					dumpSharedBuf();
  				}
			}
			// Returning 0 needs both a zero freeStatus and status still true, so an earlier
			// failure elsewhere also yields 1.
			return status && freeStatus == 0 ? 0 : 1;
		}else{
			throw new IllegalArgumentException("user="+user+", application="+application);
		}
	}
	
 	public Temporarytablemanager getTemporarytablemanager(){
		return tmpTableManager;
	}
	
	public ColumnDefManager getColumnDefManager(){
		return columnDefManager;
	}
	
	
	/**
	 * 
	 * @see	IJdbcController#setResultSetType(int)
	 */
	public void setResultSetType(int resultSetType){
		this.resultSetType = resultSetType;
	}

	/**
	 * 
	 * @see	IJdbcController#getResultSetType()
	 */
	public int getResultSetType(){
		return resultSetType;
	}

	/**
	 * 
	 * @see	IJdbcController#setResultSetConcurrency(int)
	 */
	public void setResultSetConcurrency(int resultSetConcurrency){
		this.resultSetConcurrency = resultSetConcurrency;
	}

	/**
	 * 
	 * @see	IJdbcController#getResultSetConcurrency()
	 */
	public int getResultSetConcurrency(){
		return resultSetConcurrency;
	}

	/**
	 * 
	 * @see	IJdbcController#setFetchSize(int)
	 */
	public void setFetchSize(int fetchSize){
		this.fetchSize = fetchSize;
	}

	/**
	 * 
	 * @see	IJdbcController#getFetchSize()
	 */
	public int getFetchSize(){
		return fetchSize;
	}

	/**
	 * 
	 * @see	IJdbcController#setEscapeProcessing(boolean)
	 */
	public void setEscapeProcessing(boolean escapeProcessing){
		this.escapeProcessing = escapeProcessing;
	}

	/**
	 * 
	 * @see	IJdbcController#getEscapeProcessing()
	 */
	public boolean getEscapeProcessing(){
		return escapeProcessing;
	}

	/**
	 * 
	 * @see	IJdbcController#getConnectionProperty()
	 */
	public Properties getConnectionProperty(){
		return connectionProperty;
	}
	
	/**
	 * 
	 * @see	IJdbcController#setAuthorizationID(String)
	 */
	public void setAuthorizationID(String authorizationID){
		this.authorizationID = authorizationID;
	}
	
	/**
	 * 
	 * @see	IJdbcController#getAuthorizationID()
	 */	
	public String getAuthorizationID(){
		return authorizationID;
	}
	
	/**
	 * Applies the statement settings found in the given properties.<BR>
	 */
	protected void setAllFrom(Properties prop){
		String tmp;
		// Each key is optional; Integer.parseInt throws NumberFormatException on a non-numeric
		// value.
		if ((tmp = prop.getProperty("ResultSetType")) != null){
			setResultSetType(Integer.parseInt(tmp));
		}
		if ((tmp = prop.getProperty("ResultSetConcurrency")) != null){
			setResultSetConcurrency(Integer.parseInt(tmp));
		}
		if ((tmp = prop.getProperty("FetchSize")) != null){
			setFetchSize(Integer.parseInt(tmp));
		}
		if ((tmp = prop.getProperty("EscapeProcessing")) != null){
			// Boolean.valueOf yields true only for "true" in any letter case; any other value
			// turns escape processing off.
			setEscapeProcessing(Boolean.valueOf(tmp).booleanValue());
		}
	}
	
	/**
	 * Cancels the running statement; without one, the request is only logged.<BR>
	 */	
	public void cancel(){
		try{
			// The flag is set first, so the request is remembered even when no statement is
			// running.
			canceled = true;
			currentStatement.cancel();
		}catch(NullPointerException npe){
			synchronized(connection){
				if (cancelRequest()){
					// Recording status 3 clears canceled again, so the pending request is used up
					// here.
					setLastSQLStatus((byte) 3);
					getSQLLogRecord().writeMessage("I got the canellation request." +
					                                         "But I don't have any SQL execution.");
					closeSQLLogRecord();
				}
			}
		}catch(SQLException e){
			catchSQLException(e);
		}
	}
	protected boolean cancelRequest(){
		return canceled;
	}
	
	public boolean isCanceled(){
		// True while a request is pending or after the last SQL ended with status 3.
		return canceled || 3 == lastSQLStatus;
	}
	
	protected void setLastSQLStatus(byte lastSQLStatus){
		// A recorded cancellation replaces the pending flag; any other value leaves canceled as it
		// is.
		if(3 == lastSQLStatus) canceled = false;
		this.lastSQLStatus = lastSQLStatus;
		switch(this.lastSQLStatus){
		  case 3:{
		  		// Needs an open SQL log, like every other log write in this class.
		  		getSQLLogRecord().writeMessage("The last SQL is canceled.");
		  	break;
		  }
		}
	}
	
	public byte getLastSQLStatus(){
		return lastSQLStatus;
	}
}
