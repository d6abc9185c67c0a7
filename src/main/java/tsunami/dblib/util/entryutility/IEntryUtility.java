/*
 * Declares a remote entry list that builds a new instance from a connector and properties, and
 * hands out check-in and entry-group utilities through paired get and create methods.
 */
package tsunami.dblib.util.entryutility;

import java.rmi.RemoteException;
import java.util.Properties;

import tsunami.dblib.IConnector;
import tsunami.dblib.exception.IllegalConnectorTypeException;

/**
 * IEntryUtility
 */
public interface IEntryUtility extends IEntryList{

	public static final String OBJ_NAME = "EntryUtility";

	public IEntryUtility createEntryUtility(IConnector conn,Properties property)
					throws RemoteException, IllegalConnectorTypeException;

	public ICheckInUtility getCheckInUtility() throws RemoteException;
	public ICheckInUtility createCheckInUtility() throws RemoteException;

	public IEntryGroupUtility getEntryGroupUtility() throws RemoteException;
	public IEntryGroupUtility createEntryGroupUtility() throws RemoteException;


}
