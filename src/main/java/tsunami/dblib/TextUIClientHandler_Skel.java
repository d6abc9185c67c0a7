/*
 * Server-side dispatcher for remote calls to a TextUIClientHandler. It maps each incoming call to
 * one of eight operations, reads the arguments from the call's input stream, invokes the handler
 * and writes any return value to the result stream. An operation is chosen by method hash when
 * opnum is negative, or by opnum itself once the interface hash matches. Every case releases the
 * input stream before invoking the handler and then opens the result stream; failures while
 * reading arguments become UnmarshalException, and failures while writing results become
 * MarshalException.
 */
package tsunami.dblib;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class TextUIClientHandler_Skel implements Skeleton {
    /**
     * Operation signatures indexed by operation number; the switch cases and the hash mapping
     * follow the same order.
     */
    private static final Operation[] operations = new Operation[] {
	new Operation("void addMessageHandler(tsunami.dblib.message.IMessageHandler)"),
	new Operation("tsunami.util.ErrorBuffer createErrorBuffer()"),
	new Operation("java.util.Properties getProperties()"),
	new Operation("tsunami.dblib.message.IMessageHandler removeMessageHandler(tsunami.dblib.message.IMessageHandler)"),
	new Operation("void saveMessage(java.lang.String, byte)"),
	new Operation("void saveMessageBuffer(tsunami.util.ErrorBuffer)"),
	new Operation("void sendMessage(tsunami.dblib.message.DBErrorMessage)"),
	new Operation("void showMessage(java.lang.Object[], byte)")
    };
    
    /**
     * Compared with the caller's hash when an operation number is given, so a caller built against
     * another interface is rejected with SkeletonMismatchException.
     */
    private static final long interfaceHash = 5898226146017025959L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the method was named by its own hash; a known hash is turned into its
	// index, and any other hash throws UnmarshalException.
	if (opnum < 0) {
	    if (hash == -1601681621179920088L) {
		opnum = 0;
	    } else if (hash == -2657801824028102995L) {
		opnum = 1;
	    } else if (hash == 6672352354970976945L) {
		opnum = 2;
	    } else if (hash == -8359005692945923463L) {
		opnum = 3;
	    } else if (hash == 7141680922071718650L) {
		opnum = 4;
	    } else if (hash == -3459808599822806852L) {
		opnum = 5;
	    } else if (hash == -4465910867896816733L) {
		opnum = 6;
	    } else if (hash == 3925227322647732192L) {
		opnum = 7;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	// The cast fails with ClassCastException for any other remote object; the methods are then
	// called through the AnonymClientHandler type.
	tsunami.dblib.anonym.AnonymClientHandler server = (tsunami.dblib.TextUIClientHandler) obj;
	switch (opnum) {
	case 0: // addMessageHandler(IMessageHandler)
	{
	    tsunami.dblib.message.IMessageHandler $param_IMessageHandler_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_IMessageHandler_1 = (tsunami.dblib.message.IMessageHandler)
		    in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Releasing in finally frees the input stream even when reading an argument fails, and
		// always before the handler runs.
		call.releaseInputStream();
	    }
	    // Exceptions thrown by the handler are not caught here and pass to the caller of dispatch.
	    server.addMessageHandler($param_IMessageHandler_1);
	    try {
		// For a void method the result stream is opened with success true and nothing is written,
		// which marks a normal return.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 1: // createErrorBuffer()
	{
	    // There are no arguments, so the input stream is released at once.
	    call.releaseInputStream();
	    tsunami.util.ErrorBuffer $result = server.createErrorBuffer();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 2: // getProperties()
	{
	    call.releaseInputStream();
	    java.util.Properties $result = server.getProperties();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 3: // removeMessageHandler(IMessageHandler)
	{
	    tsunami.dblib.message.IMessageHandler $param_IMessageHandler_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_IMessageHandler_1 = (tsunami.dblib.message.IMessageHandler)
		    in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    tsunami.dblib.message.IMessageHandler $result = server.removeMessageHandler($param_IMessageHandler_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 4: // saveMessage(String,byte)
	{
	    java.lang.String $param_String_1;
	    byte $param_byte_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String)
		    in.readObject();
		// The byte follows the String and is read as a primitive, so the order must match how the
		// caller wrote the arguments.
		$param_byte_2 = in.readByte();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.saveMessage($param_String_1, $param_byte_2);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 5: // saveMessageBuffer(ErrorBuffer)
	{
	    tsunami.util.ErrorBuffer $param_ErrorBuffer_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_ErrorBuffer_1 = (tsunami.util.ErrorBuffer)
		    in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.saveMessageBuffer($param_ErrorBuffer_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 6: // sendMessage(DBErrorMessage)
	{
	    tsunami.dblib.message.DBErrorMessage $param_DBErrorMessage_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_DBErrorMessage_1 = (tsunami.dblib.message.DBErrorMessage)
		    in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.sendMessage($param_DBErrorMessage_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 7: // showMessage(Object[],byte)
	{
	    java.lang.Object[] $param_arrayOf_Object_1;
	    byte $param_byte_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_arrayOf_Object_1 = (java.lang.Object[])
		    in.readObject();
		$param_byte_2 = in.readByte();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.showMessage($param_arrayOf_Object_1, $param_byte_2);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	default:
	    // Reached for a non-negative opnum outside 0 to 7 whose interface hash matched.
	    throw new UnmarshalException("invalid method number");
	}
    }

    public Operation[] getOperations() {
	// Returns a copy so callers cannot change the shared static array; any Throwable is rethrown
	// unchecked through sneakyThrow.
	try { return operations.clone(); }
	catch (Throwable e) { throw sneakyThrow(e); }
    }

    /**
     * Throws ex unchanged: the cast to the type parameter is erased, so a checked exception
     * escapes without a throws clause. The RuntimeException return type only lets callers write
     * throw sneakyThrow(e); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T)ex;
    }
}
