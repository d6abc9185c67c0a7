package tsunami.dblib.message;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RemoteData is a data container provided by remote server.
 * In case SOURCE/CHANGED data is occured, it is a problem that it should be provided.
 * Generally large data, got from database, cannot be provide what/whoever where large ones came from. 
 */
public interface IRemoteData extends Remote{

	/**
	 * Get stored data from remote server.
	 */
	public Object getData() throws RemoteException;

	/** 
	  * Get data byte size from remote server.
	  */
	public Number getDataSize() throws RemoteException; 
	
	/**
	 * Get class type of inner data object.
	 */
	public Class getDataType() throws RemoteException;
	
	/**
	 * Set data to container.
	 */
	public void setData(Object data, Number size, Class type) throws RemoteException;
}
