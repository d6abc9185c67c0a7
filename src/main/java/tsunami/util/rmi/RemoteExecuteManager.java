/*
 * Remote factory that gives each calling client a new AppRemoteExecuter named after the client's
 * host. A static helper builds temporary file names from a timestamp and a counter shared by all
 * callers in the process.
 */
package tsunami.util.rmi;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RemoteExecuteManager extends UnicastRemoteObject implements IRemoteExecuteManager
{
	private static final long serialVersionUID = -1253441508398893317L;

	private static long serialNumber = 1;

	private boolean status;

	public RemoteExecuteManager() throws RemoteException
	{
		this(0);
	}

	public RemoteExecuteManager(int portNumber) throws RemoteException
	{
		super();
		this.status = true;
	}

	/**
	 * getClientHost works only during a remote call. Any failure clears status for good, and after
	 * that every call returns null without trying.
	 */
	public final synchronized IRemoteExecuter createExecuter() throws RemoteException
	{
		AppRemoteExecuter retExecuter = null;
		if(status)
		{
			try
			{
				String rhost = InetAddress.getByName(getClientHost()).getHostName();
				retExecuter = new AppRemoteExecuter(rhost);
			}
			catch(RemoteException ex)
			{
				status = false;
				throw ex;
			}
			catch(Exception ex)
			{
				status = false;
				throw new RemoteException("[RemoteExecuteManager:createExecuter]" + ex.getClass().getName() + " occurred in server thread", ex);
			}
		}
		return retExecuter;
	}

	/**
	 * With ext .txt and counter 5, the name is the timestamp followed by -5.txt. A null ext
	 * returns null and leaves the counter unchanged.
	 */
	public final static synchronized String createTmpFileName(String ext)
	{
		StringBuffer tmpFileName = new StringBuffer();
		if(ext != null)
		{
			tmpFileName.append(new SimpleDateFormat("yyyymmddHHMMssSS").format(new Date()));
			tmpFileName.append("-").append(Long.toString(serialNumber));
			tmpFileName.append(ext);

			if((serialNumber + 1) > Long.MAX_VALUE)
			{
				serialNumber = 1;
			}
			else
			{
				++serialNumber;
			}
		}
		return (tmpFileName.length() > 0) ? tmpFileName.toString() : null;
	}
}
