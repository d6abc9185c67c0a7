/*
 * Remote view of an executer: a client sends a job with sendObj, runs it with execute, then takes
 * it back with getObj.
 */
package tsunami.util.rmi;

import ddbj.util.executer.IRemoteExecutable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteExecuter extends Remote
{
	public boolean sendObj(IRemoteExecutable obj) throws RemoteException;

	public IRemoteExecutable getObj() throws RemoteException, IllegalStateException;

	public boolean execute() throws RemoteException, IllegalStateException;

	public String getName() throws RemoteException;
}
