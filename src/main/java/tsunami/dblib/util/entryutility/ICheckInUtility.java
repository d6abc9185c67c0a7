/*
 * Declares a remote entry-list operator that checks entries in and out and returns owner
 * information as tables, with constants for marking an entry's owner.
 */
package tsunami.dblib.util.entryutility;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * ICheckInUtility
 *
 */
public interface ICheckInUtility extends IEntryListOperator{
	public static final String OBJ_NAME = "CheckInUtility";

	public static final int MY_ENTRY = 0;
	public static final int OTHERS_ENTRY = 1;
	public static final String EMPTY_OWNER = "-----";

	public boolean checkIn() throws RemoteException;
	public boolean checkOut() throws RemoteException;
	public Hashtable[] getOwnerInformation() throws RemoteException;

}
