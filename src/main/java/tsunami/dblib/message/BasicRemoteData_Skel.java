/*
 * Server-side RMI skeleton for BasicRemoteData: dispatch maps an incoming call to one of four
 * operations, runs it on the target object and marshals the result back to the caller. A call
 * names its method either by a negative operation number plus a per-method hash, or by a
 * non-negative number checked against the interface hash.
 */
package tsunami.dblib.message;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

public final class BasicRemoteData_Skel 
	implements java.rmi.server.Skeleton {

	private static final long interfaceHash	= 
				-5586992110194882849L;
			
    private static final java.rmi.server.Operation[] operations = 
	{
		new java.rmi.server.Operation("java.lang.Object getData()"),
		new java.rmi.server.Operation("java.lang.Number getDataSize()"),
		new java.rmi.server.Operation("java.lang.Class getDataType()"),
		new java.rmi.server.Operation("void setData(java.lang.Object, java.lang.Number, java.lang.Class)")
	};
	
	public java.rmi.server.Operation[] getOperations() {
		// Returns a copy so callers cannot change the shared operations table.
		return operations.clone();
	}
	
	public void dispatch(java.rmi.Remote obj, 
						 java.rmi.server.RemoteCall call, 
						 int opnum,
						 long hash)
		throws java.lang.Exception
	{
		// A negative opnum means the caller named the method by hash; each known hash is turned
		// into its index in operations, and any other hash is rejected as an UnmarshalException.
		if (opnum < 0){
			if (hash == 3144555403377279303L) opnum = 0;
			else 
			if (hash == -1582230716759948502L) opnum = 1;
			else 
			if (hash == 594928715245755083L) opnum = 2;
			else 
			if (hash == -4751320192621297723L) opnum = 3;
			else throw
				new java.rmi.UnmarshalException("invalid method hash");
		}
		else {
			// With an explicit opnum the interface hash must equal this skeleton's, otherwise
			// client and server disagree on the interface and a SkeletonMismatchException is
			// thrown.
			if (hash != interfaceHash) 
				throw
					new java.rmi.server.SkeletonMismatchException(
				    	"interface hash mismatch");	
		}

		BasicRemoteData server = (BasicRemoteData) obj;
		
		switch(opnum) {
			case 0:
			{
				// The getters take no arguments, so the input stream is released before the server
				// method runs.
				call.releaseInputStream();
				java.lang.Object result = server.getData();
				try {
					ObjectOutput output = call.getResultStream(true);
					output.writeObject(result);
				}
				catch(IOException e){
					throw 
						new MarshalException("error marshalling return", e);
				}
				break;
			}
			
			case 1:
			{
				call.releaseInputStream();
				Number result = server.getDataSize();
				try {
					ObjectOutput output = call.getResultStream(true);
					output.writeObject(result);
				}
				catch(IOException e){
					throw 
						new MarshalException("error marshalling return", e);
				}
				break;
			}
			
			case 2:
			{
				call.releaseInputStream();
				Class result = server.getDataType();
				try {
					ObjectOutput output = call.getResultStream(true);
					output.writeObject(result);
				}
				catch(IOException e){
					throw 
						new MarshalException("error marshalling return", e);
				}
				break;
			}
			
			case 3:
			{
				Object data;
				Number size;
				Class type;
				
				// Arguments are read in the order of setData's parameters; the finally block
				// releases the input stream whether or not reading succeeds.
				try {
					ObjectInput input = call.getInputStream();
					data = input.readObject();
					size = (Number) input.readObject();
					type = (Class) input.readObject();
				}
				catch(IOException e){
					throw 
						new UnmarshalException("error unmarshalling arguments", e);
				}
				catch(ClassNotFoundException e){
					throw 
						new UnmarshalException("error unmarshalling arguments", e);
				}
				finally{
					call.releaseInputStream();
				}
				
				server.setData(data, size, type);
				try{
					// The void operation still opens the result stream so the caller receives a
					// normal return.
					call.getResultStream(true);
				}
				catch(IOException e){
					throw 
						new MarshalException("error marshalling return", e);
				}								
				break;
			}
			
			default:
				throw
					new UnmarshalException("invalid method number");
		}
	}
}
