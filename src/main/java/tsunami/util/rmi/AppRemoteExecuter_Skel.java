/*
 * Dispatches incoming RMI calls on an AppRemoteExecuter. It maps each call to one of four
 * operations, reads any argument, invokes the server method and writes its result to the result
 * stream. An operation's index in operations is the opnum that the switch uses.
 */
package tsunami.util.rmi;

import ddbj.util.executer.IRemoteExecutable;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class AppRemoteExecuter_Skel implements Skeleton
{
	private static final Operation[] operations = {new Operation("boolean execute()"), new Operation("java.lang.String getName()"), new Operation("ddbj.util.executer.IRemoteExecutable getObj()"), new Operation("boolean sendObj(ddbj.util.executer.IRemoteExecutable)")};

	private static final long interfaceHash = 2515652156653658301L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception
	{
		// A negative opnum means the caller named the method by hash. Each known hash becomes its
		// index in operations, and any other hash is rejected.
		if(opnum < 0)
		{
			if(hash == 3463223940847454971L)
			{
				opnum = 0;
			}
			else if(hash == 6317137956467216454L)
			{
				opnum = 1;
			}
			else if(hash == -395238439292472061L)
			{
				opnum = 2;
			}
			else if(hash == -8873936869982848537L)
			{
				opnum = 3;
			}
			else
			{
				throw new UnmarshalException("invalid method hash");
			}
		}
		else
		{
			// A non-negative opnum is used directly, but only when the caller's interface hash
			// matches interfaceHash.
			if(hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		AppRemoteExecuter server = (AppRemoteExecuter) obj;
		switch(opnum)
		{
		case 0:
		{
			// Operations without arguments release the input stream before running the method. An
			// exception from the method, such as IllegalStateException when no container is held,
			// leaves dispatch before any result is written.
			call.releaseInputStream();
			boolean $result = server.execute();
			try
			{
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeBoolean($result);
			}
			catch(IOException ex)
			{
				throw new MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 1:
		{
			call.releaseInputStream();
			java.lang.String $result = server.getName();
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

		case 2:
		{
			call.releaseInputStream();
			IRemoteExecutable $result = server.getObj();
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

		case 3:
		{
			IRemoteExecutable $param_IRemoteExecutable_1;
			try
			{
				java.io.ObjectInput in = call.getInputStream();
				$param_IRemoteExecutable_1 = (IRemoteExecutable) in.readObject();
			}
			catch(IOException ex)
			{
				throw new UnmarshalException("error unmarshalling arguments", ex);
			}
			catch(java.lang.ClassNotFoundException ex)
			{
				throw new UnmarshalException("error unmarshalling arguments", ex);
			}
			finally
			{
				// The argument stream is released whether or not the read succeeded, and before
				// sendObj runs.
				call.releaseInputStream();
			}
			boolean $result = server.sendObj($param_IRemoteExecutable_1);
			try
			{
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeBoolean($result);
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
		// A copy is returned so callers cannot change the shared array.
		return operations.clone();
	}
}
