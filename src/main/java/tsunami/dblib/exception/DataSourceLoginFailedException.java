/*
 * Checked remote exception raised when a data source cannot log in to a database. Besides the
 * reason and optional cause, it keeps the server name and user of the failed attempt. Both are
 * null when it is built with no arguments.
 */
package tsunami.dblib.exception;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * This exception was generated in case DataSource could not connect to database.
 */
public final class DataSourceLoginFailedException
		extends RemoteException implements Serializable{

	private String serverName;
	private String user;
	
	public DataSourceLoginFailedException(){
		super();
		serverName = null;
		user = null;		
	}
	public DataSourceLoginFailedException(String reason, String serverName, String user){
		super(reason);
		this.serverName = serverName;
		this.user = user;
	}

	public DataSourceLoginFailedException(String reason, String serverName, String user, Throwable cause){
		super(reason, cause);
		this.serverName = serverName;
		this.user = user;		
	}

	public final String getServerName(){
		return serverName;
	}

	public final String getUser(){
		return user;
	}

}
