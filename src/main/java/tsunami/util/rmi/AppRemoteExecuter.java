/*
 * Server-side holder for one AppContainer per client: sendObj stores it, execute runs it here, and
 * getObj hands it back after deleting its temporary files, emptying the slot. All instance methods
 * are synchronized, so one executer handles these calls one at a time.
 */
package tsunami.util.rmi;

import ddbj.util.executer.IRemoteExecutable;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public final class AppRemoteExecuter extends UnicastRemoteObject implements IRemoteExecuter
{
	private static final long serialVersionUID = 7528513658266197434L;

	private static long serialNumber = 1;

	private String instanceName;
	private AppContainer execObj;

	protected AppRemoteExecuter(String instanceName) throws RemoteException
	{
		super();
		execObj = null;

		// The name is the client host plus a counter, so hostA with 3 gives hostA3. A null or
		// empty host gives a null name.
		if((instanceName != null) && (instanceName.length() > 0))
		{
			this.instanceName = instanceName + Long.toString(AppRemoteExecuter.getSerialNumber());
		}
		else
		{
			this.instanceName = null;
		}
	}

	public final synchronized boolean sendObj(IRemoteExecutable obj) throws RemoteException
	{
		boolean returnVal = false;

		// Null or any non-AppContainer returns false and keeps the object already held.
		if((obj != null) && (obj instanceof AppContainer))
		{
			execObj = (AppContainer) obj;
			returnVal = true;
		}
		return returnVal;
	}

	public final synchronized IRemoteExecutable getObj() throws RemoteException, IllegalStateException
	{
		IRemoteExecutable retObj = null;

		if(execObj != null)
		{
			retObj = execObj;
			execObj = null;
			AppContainer cont = (AppContainer) retObj;
			// The deletion result is not returned here, but it lands in the container's status,
			// which is sent back with the object.
			cont.removeAllTmpFiles();
		}
		else
		{
			throw new IllegalStateException("AppContainer object not exist. ");
		}
		return retObj;
	}

	public final synchronized boolean execute() throws RemoteException, IllegalStateException
	{
		boolean returnVal = false;

		if(execObj != null)
		{
			returnVal = execObj.execute();
		}
		else
		{
			throw new IllegalStateException("AppContainer object not exist. ");
		}
		return returnVal;
	}

	public final synchronized String getName()
	{
		return instanceName;
	}

	private final static synchronized long getSerialNumber()
	{
		long retVal = serialNumber;
		if((serialNumber + 1) > Long.MAX_VALUE)
		{
			serialNumber = 1;
		}
		else
		{
			++serialNumber;
		}
		return retVal;
	}
}
