/*
 * Dispatches incoming RMI calls on a RemoteExecuteManager. Its only operation, createExecuter,
 * takes no argument and returns the new executer through the result stream.
 */
package tsunami.util.rmi;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteExecuteManager_Skel implements Skeleton
{
	private static final Operation[] operations = {new Operation("tsunami.util.rmi.IRemoteExecuter createExecuter()")};

	private static final long interfaceHash = 2482319757993012435L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception
	{
		// A negative opnum means the method is named by hash, and only one hash is accepted.
		// Otherwise opnum is used as is once the interface hash matches. Exceptions from
		// createExecuter leave dispatch before a result is written.
		if(opnum < 0)
		{
			if(hash == 3953010769844320304L)
			{
				opnum = 0;
			}
			else
			{
				throw new UnmarshalException("invalid method hash");
			}
		}
		else
		{
			if(hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		RemoteExecuteManager server = (RemoteExecuteManager) obj;
		switch(opnum)
		{
		case 0:
		{
			call.releaseInputStream();
			tsunami.util.rmi.IRemoteExecuter $result = server.createExecuter();
			try
			{
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			}
			catch(IOException ex)
			{
				throw new MarshalException("error marshalling return", ex);
			}
			break;
		}

		default:
			throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations()
	{
		// Returns a copy so the shared array cannot be changed.
		return operations.clone();
	}
}
