/*
 * Remote factory through which a client obtains its own IRemoteExecuter.
 */
package tsunami.util.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteExecuteManager extends Remote
{
	public IRemoteExecuter createExecuter() throws RemoteException;
}
