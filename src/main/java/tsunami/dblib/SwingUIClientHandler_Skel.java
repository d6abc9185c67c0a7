/*
 * Receives remote calls for a SwingUIClientHandler and turns each one into a local method call.
 * dispatch first settles which of the eight operations is meant. It then reads the arguments from
 * the call's input stream, releases that stream, invokes the handler, and writes the result to the
 * result stream. The operations array and the switch cases share one numbering: opnum 0 is
 * addMessageHandler and opnum 7 is showMessage, so reordering one without the other would call the
 * wrong method. Stream failures while reading arguments become UnmarshalException, and failures
 * while writing the result become MarshalException.
 */
package tsunami.dblib;

public final class SwingUIClientHandler_Skel implements java.rmi.server.Skeleton
{
    /**
     * The signatures are listed by index, and each index is the opnum handled by the matching case
     * in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void addMessageHandler(tsunami.dblib.message.IMessageHandler)"),
	new java.rmi.server.Operation("tsunami.util.ErrorBuffer createErrorBuffer()"),
	new java.rmi.server.Operation("java.util.Properties getProperties()"),
	new java.rmi.server.Operation("tsunami.dblib.message.IMessageHandler removeMessageHandler(tsunami.dblib.message.IMessageHandler)"),
	new java.rmi.server.Operation("void saveMessage(java.lang.String, byte)"),
	new java.rmi.server.Operation("void saveMessageBuffer(tsunami.util.ErrorBuffer)"),
	new java.rmi.server.Operation("void sendMessage(tsunami.dblib.message.DBErrorMessage)"),
	new java.rmi.server.Operation("void showMessage(java.lang.Object[], byte)")
    };
    
    private static final long interfaceHash = 5898226146017025959L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy of the array, so callers cannot change the shared static one.
	return operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its hash; each known hash maps to one
	// index, and an unknown hash is rejected. Otherwise the call must carry the interface hash,
	// and opnum is used as given.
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
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != 5898226146017025959L) throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
		
	// If obj is not a SwingUIClientHandler the cast throws ClassCastException, which dispatch lets
	// propagate because it declares Exception.
	tsunami.dblib.SwingUIClientHandler server = (tsunami.dblib.SwingUIClientHandler) obj;
	switch (opnum) {
	case 0:
	{
	    // server.addMessageHandler($param_IMessageHandler_1);
	    tsunami.dblib.message.IMessageHandler $param_IMessageHandler_1;
	    try 
	    {
		// The finally block releases the input stream whether or not reading succeeds, so it is
		// always freed before the handler runs.
		java.io.ObjectInput in = theCall.getInputStream();
		$param_IMessageHandler_1 = (tsunami.dblib.message.IMessageHandler)
		    in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    
	    server.addMessageHandler($param_IMessageHandler_1);
	    try 
	    {
		// For a void method the result stream is still opened with true to signal a normal return,
		// but nothing is written to it.
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 1:
	{
	    // result of server.createErrorBuffer()
	    tsunami.util.ErrorBuffer $result;

	    // no parameters to unmarshal
	    theCall.releaseInputStream();
	    // There are no arguments, so the input stream is released just above without reading; the
	    // returned buffer is then written as a single object.
	    $result = server.createErrorBuffer();
	    try 
	    {
		theCall.getResultStream(true).writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 2:
	{
	    // result of server.getProperties()
	    java.util.Properties $result;
	    // no parameters to unmarshal
	    theCall.releaseInputStream();
	    $result = server.getProperties();
	    try 
	    {
		theCall.getResultStream(true).writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 3:
	{
	    // result of server.removeMessageHandler($param_IMessageHandler_1)
	    tsunami.dblib.message.IMessageHandler $result;
	    // parameter $param_IMessageHandler_1
	    tsunami.dblib.message.IMessageHandler $param_IMessageHandler_1;
	    try 
	    {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_IMessageHandler_1 = (tsunami.dblib.message.IMessageHandler)
		    in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	
	    // Whatever removeMessageHandler returns is written back to the caller as the result.
	    $result = server.removeMessageHandler($param_IMessageHandler_1);
	    try 
	    {
		theCall.getResultStream(true).writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 4:
	{
	    // server.saveMessage($param_String_1, $param_byte_2)
	    java.lang.String $param_String_1;
	    byte $param_byte_2;
	    
	    try 
	    {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String)in.readObject();
		// The byte is read as a primitive after the String object, so the caller must write them
		// in that same order.
		$param_byte_2 = in.readByte();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    
	    server.saveMessage($param_String_1, $param_byte_2);
	    try 
	    {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 5:
	{
	    // server.saveMessageBuffer($param_ErrorBuffer_1)
	    tsunami.util.ErrorBuffer $param_ErrorBuffer_1;
	    try 
	    {
		java.io.ObjectInput in = theCall.getInputStream();
		// The buffer arrives as one serialized object; if its class cannot be loaded, the
		// ClassNotFoundException is rethrown as UnmarshalException.
		$param_ErrorBuffer_1 = (tsunami.util.ErrorBuffer)in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    server.saveMessageBuffer($param_ErrorBuffer_1);
	    try 
	    {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 6:
	{
	    // server.sendMessage($param_DBErrorMessage_1)
	    tsunami.dblib.message.DBErrorMessage $param_DBErrorMessage_1;
	    try 
	    {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_DBErrorMessage_1 = (tsunami.dblib.message.DBErrorMessage)in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The message object is handed to sendMessage only after the input stream has been
	    // released in the finally block.
	    server.sendMessage($param_DBErrorMessage_1);
	    try 
	    {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	case 7:
	{
	    // server.showMessage($param_Object$$$_1, $param_byte_2)
	    java.lang.Object $param_Object$$$_1[];
	    byte $param_byte_2;
	    try 
	    {
		java.io.ObjectInput in = theCall.getInputStream();
		// The Object array is read as one object, so every element's class must be loadable here
		// or the call fails with UnmarshalException; the byte follows it as a primitive.
		$param_Object$$$_1 = (java.lang.Object[])in.readObject();
		$param_byte_2 = in.readByte();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    server.showMessage($param_Object$$$_1, $param_byte_2);
	    try 
	    {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	}
	break;

	default:
	    // Reached by any opnum outside 0 to 7, for example a value sent directly by a caller
	    // together with a matching interface hash.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
	
    }
}
