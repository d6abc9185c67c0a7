/*
 * Records the outcome of loading runs in a PostgreSQL database over one JDBC connection with
 * auto-commit off. store sends a SUCCESS LoadingData to a new newdata_flow row plus a submission
 * comment update, and an ERROR one to a new load_log row. deleteLoadLogRecord removes the single
 * load_log row that matches a SUCCESS record's first entry ID and entry count. connect must run
 * before any database call, and disconnect commits or rolls back open work according to the status
 * flag that failing steps clear. Error messages from the server arrive through sendMessage and are
 * formatted into an ErrorBuffer.
 */
package tsunami.loadinfo;

import ddbj.util.AccessionRange;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.message.TextUIMessageHandler;
import tsunami.util.DBStatusResource;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;

/**
 *   An interface to the accephase database of postgresSQL.
 */
public class DBAccess extends TextUIMessageHandler {

    /**
     * Table and column names handed to DBStatusResource in resolveErrNumber to find the mapping
     * between error message texts and err_code values.
     */
    private static final String dbStatusName1 = "load_log";
    private static final String dbStatusName2 = "err_code";

    /**
     * Stays null until connect runs, and connect turns auto-commit off, so the explicit commit and
     * rollback calls in each helper mark where transactions end.
     */
    private java.sql.Connection connection = null;

    private static final String APP_NAME = "DBAccess";
    public static String getAppName(){return APP_NAME;}
    private Log log;

    /**
     * Returns the load_log id only when exactly one row matches. Zero rows or several rows give
     * null, so the caller skips the delete instead of picking one of several rows.
     */
    private final Long selectLoadLog(String entryId, int entryCount) throws java.sql.SQLException {
	
        Long llId = null;
	
        java.sql.PreparedStatement pstmt = connection.prepareStatement("select load_l.ll_id from load_log as load_l WHERE entry_id = ? AND entry_count = ? order by load_l.ll_id");
	try {
	    pstmt.setString(1,entryId);
	    pstmt.setInt(2,entryCount);
	
	    int count = 0;
	    try ( java.sql.ResultSet resultSet = pstmt.executeQuery();) {
		while(resultSet.next()){
		    llId = Long.valueOf(resultSet.getLong(1));
		    count ++;
		}
	    }
	    if(count != 1) {
		return null;
	    }
	} finally {
	    if ( pstmt != null ) pstmt.close();
	}
	return llId;
    }

    /**
     * Commits only when exactly one row was removed; any other count rolls back and returns false.
     */
    private final boolean deleteLoadLog(long llId) throws java.sql.SQLException {
	int updateCount = 0;
	java.sql.PreparedStatement pstmt = connection.prepareStatement("delete from load_log WHERE ll_id = ?");
	try {
	    pstmt.setLong(1,llId);
	    updateCount = pstmt.executeUpdate();
	} finally {
	    if ( pstmt != null ) pstmt.close();
	}
	if(updateCount != 1) {
            connection.rollback();
            return false;
	}
        connection.commit();
        return true;
    }

    // increments the counter named idName in ddbj_id and returns its new value
    public final Long getLastId(String idName) throws java.sql.SQLException {
        int updateCount = 0;
		int count = 0;
		Long last_id = null;

		// The increment runs before the read in the same transaction, so the select sees the new
		// value: a stored last_id of 41 becomes 42, and 42 is returned. An unknown id_name updates
		// and finds nothing, so the method rolls back and returns null.
		java.sql.PreparedStatement pstmt = connection.prepareStatement("update ddbj_id as ddbj set last_id = ddbj.last_id + 1 where ddbj.id_name = ?");
		try {
	    	pstmt.setString(1, idName);
	    	updateCount = pstmt.executeUpdate();
		} finally {
	    	if (pstmt != null) pstmt.close();
		}
		
		pstmt = connection.prepareStatement("select ddbj.last_id from ddbj_id as ddbj where ddbj.id_name = ?");
		try {
	    	pstmt.setString(1,idName);

	    	try (java.sql.ResultSet resultSet = pstmt.executeQuery();) {
			while(resultSet.next()) {
		   	 	last_id = Long.valueOf(resultSet.getLong(1));
		    		count ++;
			}
	    	}
		} finally {
	    	if (pstmt != null) pstmt.close();
		}

		if(updateCount != 1 || count != 1) {
			connection.rollback();
			return null ;
		} else {
			// This commit ends the connection's whole transaction, so any uncommitted work a
			// caller did before calling getLastId is committed together with the counter.
			connection.commit();
			return last_id;
		}
    }

    private final boolean insertLoadLog(LoadingData data) throws java.sql.SQLException,
								 LoadingData.NonRegisteredIdException,
								 NumberFormatException,
								 NonregisteredErrorMessageException,
								 ExuviateFailedException {
		int updateCount = 0;

		// getLastId has already committed the counter increment when it returns, so an insert that
		// fails afterwards does not give the number back.
		Long ll_id = getLastId("ll_id");
		if(ll_id == null) {
			status = false;
			throw new ExuviateFailedException();
		}

		java.sql.PreparedStatement pstmt = connection.prepareStatement("insert into load_log ( ll_id, data_file, entry_count, entry_id, cp_email, cp_name, err_code, report_file ) values ( ?,?,?,?,?,?,?,? )");
		try {
	    	pstmt.setLong(1, ll_id);
	    	pstmt.setString(2, data.getValue("Data File name"));
	    	// Entry Count must be decimal text; anything else throws NumberFormatException before
	    	// the insert runs.
	    	pstmt.setInt(3, Integer.parseInt(data.getValue("Entry Count")));
	    	// Only the first element of a comma-separated EntryID list is stored, e.g. "X1,X2"
	    	// stores "X1".
	    	pstmt.setString(4, getFirstEntryId(data.getValue("EntryID")));
	    	pstmt.setString(5, data.getValue("Contact Person E-mail"));
	    	pstmt.setString(6, data.getValue("ContactPerson"));
			// The message text is first turned into its registered code string, which must parse
			// as a short; an unknown message throws NonregisteredErrorMessageException.
			pstmt.setShort(7,Short.parseShort(resolveErrNumber(data.getValue("Error Code"))));
	    	pstmt.setString(8, data.getValue("Report File"));
			updateCount = pstmt.executeUpdate();
		} finally {
	    	if (pstmt != null) pstmt.close();
		}

		if(updateCount != 1) {
			connection.rollback();
			return false;
		} else {
			connection.commit();
			return true;
		}
    }

	
	// create Hashtable information to set newdata_flow table from select the row from groups table, link_ac_gp table, link_ac_sb table and entry table
	// request to groups table = by Sub_ID ( = gp_name in groups table )
	private final Hashtable getNewdataFlowData(LoadingData data) throws java.sql.SQLException,
									    LoadingData.NonRegisteredIdException,
									    ExuviateFailedException {

		int rowCount = 0;
		
		Long gp_id = null;
		Long sb_id = null;
		Vector accessionV = new Vector();
		String accessions = null;

		// Yields one row per accession linked to the group whose gp_name equals Sub_ID, joined to
		// its entry through the two link tables.
		java.sql.PreparedStatement pstmt = connection.prepareStatement("select grou.gp_id, linkg.ac_id, links.sb_id, links.t_order, entr.accession FROM groups as grou, link_ac_gp as linkg, link_ac_sb as links, entry as entr WHERE entr.ac_id=linkg.ac_id AND entr.ac_id=links.ac_id AND grou.gp_id = linkg.gp_id AND grou.gp_name = ? ORDER BY grou.gp_name");
	
		try {
	    	pstmt.setString(1, data.getValue("Sub_ID"));
    
	    	try (java.sql.ResultSet resultSet = pstmt.executeQuery();) {
				String token;
				while(resultSet.next()) {
		    		// Only the first row's gp_id and sb_id are kept; later rows contribute only
		    		// their accession.
		    		if(gp_id == null) gp_id = Long.valueOf(resultSet.getLong(1));
		    		if(sb_id == null) sb_id = Long.valueOf(resultSet.getLong(3));
		   		token = resultSet.getString(5).trim();
		    		accessionV.addElement(token);
		    		rowCount ++;
				}
			}
		} finally {
			if (pstmt != null) pstmt.close();
		}

		// transform vector to string
		StringBuffer sb = new StringBuffer();

		// consolidate the accessions into ranges
		accessionV = AccessionRange.consolidate(accessionV);
		// Elements are joined with ", ", e.g. the elements A and B-C become "A, B-C", with no
		// trailing separator.
		for (int i = 0; i < accessionV.size(); i++) {
			sb.append((String)(accessionV.elementAt(i)));
			if((i + 1) < accessionV.size()) sb.append(", ");
		}

		accessions = sb.toString();
		// Longer lists are cut to their first 255 characters, e.g. a 300-character string loses
		// its last 45.
		if (accessions.length() > 255)
			accessions = accessions.substring(0,255);
		
		// if get no value from select statement
		if (rowCount < 1) {
			// An unknown Sub_ID returns null, which store turns into ExuviateFailedException. The
			// check runs before getLastId, so no nf_id is drawn for a group that has no rows.
			connection.rollback();
	    	return null;
		}

		Long nf_id = getLastId("nf_id");
		if(nf_id == null) {
			status = false;
			throw new ExuviateFailedException();
		}

		// insert data to Hashtable where has nf_id and rest data
		Hashtable newFlowIns = new Hashtable(5);
		// These five keys are read back by insertNewdataFlow and updateSubmission, which cast and
		// unbox them, so both id values must be non-null Longs.
		newFlowIns.put("nf_id" , nf_id);
		newFlowIns.put("gp_id" , gp_id);
		newFlowIns.put("sb_id" , sb_id);
		newFlowIns.put("sub_name" , data.getValue("Sub_ID"));
		newFlowIns.put("accessions" , accessions);

		// return newdata_flow information
		return newFlowIns;

    }

	// insert data to newdata_flow table which was created by getNewdataFlowData
    private final boolean insertNewdataFlow(Hashtable newFlowIns) throws java.sql.SQLException,
									   LoadingData.NonRegisteredIdException,
									   NumberFormatException,
									   NonregisteredErrorMessageException,
									   ExuviateFailedException {

		int updateCount = 0;
		
		String insStr = "insert into newdata_flow (nf_id, sb_id, gp_id, sub_name, accessions) values( ?, ?, ?, ?, ? )";
		java.sql.PreparedStatement pstmt = connection.prepareStatement(insStr);
	
		try {
			// Each cast unboxes a Long placed in the map by getNewdataFlowData.
			pstmt.setLong(1, (Long)newFlowIns.get("nf_id"));
			pstmt.setLong(2, (Long)newFlowIns.get("sb_id"));
			pstmt.setLong(3, (Long)newFlowIns.get("gp_id"));
	    	pstmt.setString(4, (String)newFlowIns.get("sub_name"));
	    	pstmt.setString(5, (String)newFlowIns.get("accessions"));		 
			updateCount = pstmt.executeUpdate();
		} finally {
	    	if (pstmt != null) pstmt.close();
		}

		if(updateCount != 1) {
			connection.rollback();
			return false;
		} else {
			connection.commit();
			return true;
		}
	}

	// store the note from loadingdata as the comment of the submission row (sb_id from newFlowIns)
    private final boolean updateSubmission(LoadingData data, Hashtable newFlowIns) throws java.sql.SQLException,
											   java.io.UnsupportedEncodingException,
											   LoadingData.NonRegisteredIdException												    {		
		int updateCount =0;
			
		java.sql.PreparedStatement pstmt = connection.prepareStatement("update submission set sb_comment = ? WHERE sb_id = ?");
	
		try {
			// sb_comment is a text column (the other writers store it as a string)
			pstmt.setString(1,data.getValue("note"));
			// The sb_id comes from the first joined row, so the note is written to that one
			// submission only.
			pstmt.setLong(2, (Long)newFlowIns.get("sb_id"));

			updateCount = pstmt.executeUpdate();
		} finally {
			if ( pstmt != null ) pstmt.close();
		}
			
		if(updateCount != 1) {
			connection.rollback();
			return false;
		} else {
			connection.commit();
			return true;
		}
			
	}


    // public interfaces

    // store   :: newdata_flow and submission tables (SUCCESS) or load_log table (ERROR) are updated
    // deleteLoadLogRecord :: delete only the load_log table

    public void store(LoadingData data)
	throws LoadingData.DataShortageException,
	LoadingData.NonRegisteredIdException,
	NonregisteredErrorMessageException,
	UnexpectedTypeException,
	ExuviateFailedException,
	java.sql.SQLException,
	java.io.UnsupportedEncodingException {

	log("store()");

	// Throws DataShortageException if any key of the record's type has no value, before any
	// database work starts.
	data.allIdExists ();
		
	LoadingData.Type type = data.getType();
	// Types are told apart by identity with the two LoadingData constants; any other Type object
	// ends in UnexpectedTypeException.
	if(type == LoadingData.SUCCESS) {
			
	    // Each of the three steps commits on its own before the next one runs. Clearing status
	    // affects only work that is still open when disconnect runs.
	    Hashtable newFlowIns = getNewdataFlowData(data);
	    if(newFlowIns == null) {
			status = false;
			throw new ExuviateFailedException();
		}
	    
	    // set new info data to newdata_flow
	    	if(!insertNewdataFlow(newFlowIns)) {
			status = false;
			throw new ExuviateFailedException();
		}
 
		// set submission data 
			if(!updateSubmission(data,newFlowIns)) {
			status = false;
			throw new ExuviateFailedException();
		}
    }
    else if(type == LoadingData.ERROR) {

	    if(!insertLoadLog(data)) {
			status = false;
			throw new ExuviateFailedException();
	    }
    }
	else {
			status = false;
 			throw new UnexpectedTypeException();
 	}
    
    log("exuviate succeeded");
	}

    public void deleteLoadLogRecord(LoadingData data)
	throws UnexpectedTypeException,
	DeleteFailedException,
	LoadingData.NonRegisteredIdException,
	ExuviateFailedException,
	java.sql.SQLException {
	
	log("deleteLoadLogRecord()");
	LoadingData.Type type = data.getType();
	// Only SUCCESS records select a row to delete; an ERROR record throws UnexpectedTypeException
	// without touching status.
	if(type == LoadingData.SUCCESS) {
	    String entryId = getFirstEntryId(data.getValue("EntryID"));
	    // Uses the same first-entry-ID rule as insertLoadLog, and Entry Count must be numeric or
	    // NumberFormatException escapes.
	    int entryCount = Integer.parseInt(data.getValue("Entry Count"));
	    Long ll_id = selectLoadLog(entryId, entryCount);
	    log("EntryID=" + entryId + " Entry Count=" + entryCount + " ll_id=" + ll_id);
 	    // No single match counts as nothing to delete, and the method returns without any error.
 	    if(ll_id == null) {
		return ;
	    }
	    else {
			if(!deleteLoadLog(ll_id)){
				status = false;
				throw new DeleteFailedException();
			}
	    	log("delete succeeded");
	    }
	}
	else {
	    throw new UnexpectedTypeException();
	}
    }

    /**
     * Without a Log every log call is silently dropped.
     */
    public DBAccess(){ this(null); }
    public DBAccess(Log l){
	super(System.getProperty("line.separator","\n"));
	log = l;
    }

    public void connect(String server, 
			int port,
			String database,
			String user,
			String pass) throws java.sql.SQLException
    {
    	log("connect()");
    	// PostgreSQLHandler builds the JDBC URL from host, port and database, and adds the user
    	// and password to the connection properties.
    	PostgreSQLHandler ph = new PostgreSQLHandler();
    	ph.setHost(server);
    	ph.setPort(port);
    	ph.setDatabase(database);  
    	connection = java.sql.DriverManager.getConnection(ph.getURL(), 
				      ph.getProperties(new java.util.Properties(), 
						       user, pass));
    	connection.setAutoCommit(false);
    }

    public void disconnect(){
	try{
	    if(connection!=null){
		// status picks commit or rollback for work still open. An SQLException here is only
		// printed, never thrown, and close is skipped when commit or rollback fails.
		if(status)
		    connection.commit();
		else
			connection.rollback();
		connection.close();
	    }
	}catch(java.sql.SQLException e){
	    	e.printStackTrace();
	}
    }
    // utility device for converting an error message into
    // the corresponding numerical code stored inside the DB.

    private String resolveErrNumber (String errCode)
	throws NonregisteredErrorMessageException {

	// initialize resource accessor for errCode <-> ErrorCode
	log("resolveErrNumber()");
	String errCodeStr = "";
	DBStatusResource dbResource = new DBStatusResource();
	
	// resolve name/value pairs
	errCodeStr = (String)(dbResource.get(dbStatusName1, dbStatusName2).getKey(errCode));
	if (errCodeStr == null){
	    throw new NonregisteredErrorMessageException();
	}
	return errCodeStr;
    }
    // utility returning only the first ID of a comma-separated list
    //
    
    private String getFirstEntryId (String text) {
	log("getFirstEntryId()");
	// A null list passes through as null. An empty or comma-only string makes nextToken throw
	// NoSuchElementException, and the first token is not trimmed, e.g. "A, B" gives "A".
	if(text == null) return null;

	StringTokenizer list = new StringTokenizer(text,",");
	return list.nextToken();
    }

    private void log(String msg){
	// Messages are dropped when no Log was given and otherwise get the "DBAccess: " prefix.
	if(log != null)
	    log.writeln("DBAccess: " + msg);
    }

    public class SybDBConnectionManagerFailedException extends Exception {}
    public class LoadLogSetFailedException extends Exception {}
    public class DeleteFailedException extends Exception {}
    public class UnexpectedTypeException extends Exception {}
    public class DuplicatedRecordException extends Exception {}
    public class NonregisteredErrorMessageException extends Exception {}
    public class ExuviateFailedException extends Exception {}
    public class GetConnectorReturnsNothingException extends Exception {}
    public class ConnectReturnsFalseException extends Exception {}
    public class UnsupportedServerNameException extends Exception {}

    // handle communication from server
    // and store to ErrorBuffer
		@Override
		public boolean sendMessage(DBErrorMessage msg) {
        ErrorBuffer eb = makeNewErrBuf();
		String tableName = msg.getTableName();
		String columnName = msg.getColumnName();

			// Only these table and column pairs get the short resize notice; any other column gets
			// the full plain report.
			if( 
			( "newdata_flow".equals(tableName) 
			&& "accessions".equals(columnName) ) 
			  
		 || ( "load_log".equals(tableName)
		 	  && "data_file".equals(columnName) )

		 || ( "load_log".equals(tableName)
		 	  && "cp_email".equals(columnName) )

		 || ( "load_log".equals(tableName)
		 	  && "cp_name".equals(columnName) )

		 || ( "load_log".equals(tableName)
		 	  && "report_file".equals(columnName) )
		 	  
         || ( "load_log".equals(tableName)
		  	  && "entry_id".equals(columnName) )
		 	  ) {
		// Action 2 is the server's resize code, as the labels in writePlainMessage show. It yields
		// a notice plus the original value and the server messages, and any other action on these
		// columns falls back to the plain report.
		switch(msg.getAction()) {
    	case 2 :
			eb.add(msg.getErrorLevel() , columnName + " is too long, I resized it.");
			writeOriginalData(msg, eb);
			writeServerMessage(msg, eb);
		break;
		default :
		    	writePlainMessage(msg, eb);
		break;
		}}
		else {
			writePlainMessage(msg, eb);
		}
		// The local buffer is copied into the shared one, and true is returned in every case.
		copyToSharedErrBuf(eb);
		return true;
		}

    private void writeOriginalData(DBErrorMessage msg, ErrorBuffer eb) {
		try {
        eb.add(msg.getErrorLevel() ,
		"    original data: " +
		msg.getSourceData().getData() );
			}
		catch (RemoteException e) {
			// If the source data cannot be fetched remotely, the exception is recorded as fatal
			// instead of the original-data line.
			addStackTrace(e, ILevelInfo.LV_FATAL, null);
		}
		}

    private void writePlainMessage(DBErrorMessage dbem, ErrorBuffer eb) {
		String serverAction = "";
		String sourceDataStr = "";
		String changedDataStr = "";
		// Action codes: 0 means no action, 1 rollback, 2 resize, and any other value is labelled
		// unknown.
		switch (dbem.getAction()) {
			case 0 :
		    		serverAction = "no action.";
			break;

			case 2 :
		    		serverAction = "data was resized.";
			break;

			case 1 :
		    		serverAction = "transaction was rollbacked.";
			break;

			default :
		    		serverAction = "Unknown action.";
			break;
		}

		try {
		    IRemoteData tmpData = dbem.getSourceData();
		    Class typeClass = tmpData.getDataType();
		    // Byte-typed data is reported by its size, e.g. "byte[] data, size = 1024", instead of
		    // its content.
		    if (Byte.class.equals(typeClass))
			sourceDataStr = "byte[] data, size = " + tmpData.getDataSize().longValue();
		    else              
			sourceDataStr = tmpData.getData().toString();
		}
		catch (NullPointerException e) {
		    sourceDataStr = "none";
		}
		catch (RemoteException e) {
		    addStackTrace(e, ILevelInfo.LV_FATAL, null);
		    sourceDataStr = "I cannot get the source data from AP Server.";
		}

		try {
		    IRemoteData tmpData = dbem.getChangedData();
		    Class typeClass = tmpData.getDataType();
		    if (Byte.class.equals(typeClass))
			changedDataStr = "byte[] data, size = " + tmpData.getDataSize().longValue();
		    else              
			changedDataStr = tmpData.getData().toString();
		}
		catch (NullPointerException e) {
		    changedDataStr = "none";
		}
		catch (RemoteException e) {
		    addStackTrace(e, ILevelInfo.LV_FATAL, null);
		    changedDataStr = "I cannot get the changed data from AP Server.";
		}

		// Seven lines, each written at the message's error level, followed by any server messages.
		String[] body = {
		    "An error occurred.",
		    "Target        :: table      = " + dbem.getTableName(),
		    "                 columnName = " + dbem.getColumnName(),
		    "                 primaryKey = " + dbem.getPrimaryKey(),
		    "Server action :: " + serverAction,
		    "Source data   :: " + sourceDataStr,
		    "Changed data  :: " + changedDataStr
		};

		for (int j=0; j < body.length; j++) {
		    eb.add(dbem.getErrorLevel(), body[j]);
		}
		writeServerMessage(dbem,eb);
		}

    private void writeServerMessage(DBErrorMessage dbem, ErrorBuffer eb) {
		String[] msgs = dbem.getMessages();
		// A null messages array adds no lines.
		if (msgs != null) {
		    for (int i = 0; i < msgs.length; i++) {
			eb.add(dbem.getErrorLevel(), "Server message:: " + msgs[i]);
		    }
		}
    	}

}
