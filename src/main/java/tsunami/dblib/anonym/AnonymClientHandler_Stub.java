/*
 * Client-side proxy for IClientHandler that forwards each interface call over Java RMI through the
 * RemoteRef held in ref, inherited from RemoteStub. A static block picks the call protocol once
 * for the class. If RemoteRef offers the reflective invoke(Remote, Method, Object[], long), each
 * method passes its cached Method, its arguments as an array and a per-method hash. Otherwise each
 * method opens a RemoteCall by operation index and interface hash, writes its arguments to the
 * call's stream, invokes it, reads any return value and calls done. In both paths, unchecked and
 * remote exceptions propagate as they are, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package tsunami.dblib.anonym;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IMessageHandler;
import tsunami.util.ErrorBuffer;

/**
 * Lets a caller use the remote handler through IClientHandler; every method declares
 * RemoteException, which is thrown when the transport or the far side fails.
 */
public final class AnonymClientHandler_Stub extends RemoteStub implements IClientHandler, Remote {
    /**
     * Signatures for the old protocol; an entry's position is the operation number passed to
     * newCall, from addMessageHandler at 0 to showMessage at 7, so reordering the array would
     * break the indices used below.
     */
    private static final Operation[] operations;
    static {
        operations = (new Operation[]{
            new Operation("void addMessageHandler(tsunami.dblib.message.IMessageHandler)"),
            new Operation("tsunami.util.ErrorBuffer createErrorBuffer()"),
            new Operation("java.util.Properties getProperties()"),
            new Operation("tsunami.dblib.message.IMessageHandler removeMessageHandler(tsunami.dblib.message.IMessageHandler)"),
            new Operation("void saveMessage(java.lang.String, byte)"),
            new Operation("void saveMessageBuffer(tsunami.util.ErrorBuffer)"),
            new Operation("void sendMessage(tsunami.dblib.message.DBErrorMessage)"),
            new Operation("void showMessage(java.lang.Object[], byte)")
        });
    }
    /**
     * Identifies the interface to the far side under the old protocol; the methods below pass the
     * same value as a literal to newCall instead of reading this field.
     */
    private static final long interfaceHash = 5898226146017025959L;
    private static final long serialVersionUID = 2L;
    /**
     * Set only by the static block below and read by every method to choose between the reflective
     * and the stream-based call.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the remote methods; they are read only when useNewInvoke is true.
     */
    private static Method $method_addMessageHandler_0;
    private static Method $method_createErrorBuffer_1;
    private static Method $method_getProperties_2;
    private static Method $method_removeMessageHandler_3;
    private static Method $method_saveMessage_4;
    private static Method $method_saveMessageBuffer_5;
    private static Method $method_sendMessage_6;
    private static Method $method_showMessage_7;

    static {
        // fall back to the old call protocol when RemoteRef lacks the reflective invoke
        try {
            // This lookup throws NoSuchMethodException when the runtime's RemoteRef has no
            // reflective invoke, which sends control to the catch and keeps the old protocol.
            RemoteRef.class.getMethod("invoke", new Class[]{
                Remote.class, Method.class, Object[].class, long.class
            });
            // Set before the method lookups; if any of them throws, the catch resets it to false,
            // so it stays true only when every Method was found.
            useNewInvoke = true;
            $method_addMessageHandler_0 = IClientHandler.class.getMethod("addMessageHandler", new Class[]{
                IMessageHandler.class
            });
            $method_createErrorBuffer_1 = IClientHandler.class.getMethod("createErrorBuffer", new Class[]{});
            $method_getProperties_2 = IClientHandler.class.getMethod("getProperties", new Class[]{});
            $method_removeMessageHandler_3 = IClientHandler.class.getMethod("removeMessageHandler", new Class[]{
                IMessageHandler.class
            });
            $method_saveMessage_4 = IClientHandler.class.getMethod("saveMessage", new Class[]{
                String.class, byte.class
            });
            $method_saveMessageBuffer_5 = IClientHandler.class.getMethod("saveMessageBuffer", new Class[]{
                ErrorBuffer.class
            });
            $method_sendMessage_6 = IClientHandler.class.getMethod("sendMessage", new Class[]{
                DBErrorMessage.class
            });
            $method_showMessage_7 = IClientHandler.class.getMethod("showMessage", new Class[]{
                Object[].class, byte.class
            });
        }
        catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    /**
     * Leaves ref unset; RemoteObject's deserialization restores ref when a stub is rebuilt from a
     * stream.
     */
    public AnonymClientHandler_Stub() {
    }

    /**
     * The reference that every method below sends its calls through.
     */
    public AnonymClientHandler_Stub(RemoteRef remoteref) {
        super(remoteref);
    }

    /**
     * Sends the handler to the server and returns once the call completes; nothing is read back.
     */
    public void addMessageHandler(IMessageHandler imessagehandler) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The long is this method's hash, which the reflective protocol sends in place of
                // an operation number.
                ref.invoke(this, $method_addMessageHandler_0, new Object[]{
                    imessagehandler
                }, -1601681621179920088L);
                return;
            }
            // Operation 0 in operations; the interface hash lets the far side check that the stub
            // matches its interface.
            RemoteCall remotecall = ref.newCall(this, operations, 0, 5898226146017025959L);
            try {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                // Written with Java serialization, so the handler must be serializable or a remote
                // object for marshalling to succeed.
                objectoutput.writeObject(imessagehandler);
            }
            catch (IOException e) {
                // MarshalException is a RemoteException, so the outer catch passes it on
                // unchanged.
                throw new MarshalException("error marshalling arguments", e);
            }
            // Runs the call and waits for the reply; an exception raised on the server is thrown
            // from here.
            ref.invoke(remotecall);
            // Releases the call; on this path it is reached only when invoke returns normally.
            ref.done(remotecall);
        }
        catch (RuntimeException e) {
            // The order of the catch clauses matters: RuntimeException and RemoteException are
            // caught before Exception, so they keep their own type instead of being wrapped.
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Asks the server for an ErrorBuffer and returns the object deserialized from the reply.
     */
    public ErrorBuffer createErrorBuffer() throws RemoteException {
        try {
            // The method takes no arguments, so the argument array is null; a reply of another
            // type fails the cast with ClassCastException, which the RuntimeException clause
            // passes on.
            if (useNewInvoke)
                return (ErrorBuffer)ref.invoke(this, $method_createErrorBuffer_1, null, -2657801824028102995L);
            RemoteCall remotecall = ref.newCall(this, operations, 1, 5898226146017025959L);
            // With no arguments to marshal, the call is invoked straight after newCall.
            ref.invoke(remotecall);
            ErrorBuffer result;
                    try {
                        ObjectInput objectinput = remotecall.getInputStream();
                        result = (ErrorBuffer)objectinput.readObject();
                    }
                    catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling return", e);
                    }
                    catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling return", e);
                    }
                    finally {
                        // done runs in finally, so the call is released whether reading the result
                        // succeeds or fails.
                        ref.done(remotecall);
                    }
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * SecurityException is unchecked, so if it is raised it leaves through the RuntimeException
     * clause without being wrapped.
     */
    public Properties getProperties() throws SecurityException, RemoteException {
        try {
            if (useNewInvoke) {
                return (Properties)ref.invoke(this, $method_getProperties_2, null, 6672352354970976945L);
            }
            RemoteCall remotecall = ref.newCall(this, operations, 2, 5898226146017025959L);
            ref.invoke(remotecall);
            Properties result;
                    try {
                        ObjectInput objectinput = remotecall.getInputStream();
                        result = (Properties)objectinput.readObject();
                    }
                    catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling return", e);
                    }
                    catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling return", e);
                    }
                    finally {
                        ref.done(remotecall);
                    }
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a handler and returns the handler that the server sends back in its reply.
     */
    public IMessageHandler removeMessageHandler(IMessageHandler imessagehandler) throws RemoteException {
        try {
            if (useNewInvoke)
                return (IMessageHandler)ref.invoke(this, $method_removeMessageHandler_3, new Object[]{
                    imessagehandler
                }, -8359005692945923463L);
            // Operation 3 both writes an argument and reads a return value, combining the
            // marshalling of addMessageHandler with the unmarshalling of createErrorBuffer.
            RemoteCall remotecall = ref.newCall(this, operations, 3, 5898226146017025959L);
            try {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(imessagehandler);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            IMessageHandler result;
                    try {
                        ObjectInput objectinput = remotecall.getInputStream();
                        result = (IMessageHandler)objectinput.readObject();
                    }
                    catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling return", e);
                    }
                    catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling return", e);
                    }
                    finally {
                        ref.done(remotecall);
                    }
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a message text with a type byte; a null msg is written as a null object.
     */
    public void saveMessage(String msg, byte msgType) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The primitive byte is boxed into a Byte because the reflective protocol takes
                // its arguments as an Object array.
                ref.invoke(this, $method_saveMessage_4, new Object[]{
                    msg, new Byte(msgType)
                }, 7141680922071718650L);
                return;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 4, 5898226146017025959L);
            try {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(msg);
                // Written as a raw byte after the string, so the far side must read them in the
                // same order: object, then byte.
                objectoutput.writeByte(msgType);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the buffer to the server; nothing is read back.
     */
    public void saveMessageBuffer(ErrorBuffer errorbuffer) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_saveMessageBuffer_5, new Object[]{
                    errorbuffer
                }, -3459808599822806852L);
                return;
            }
            // Operation 5; the buffer is marshalled with Java serialization, as in
            // addMessageHandler.
            RemoteCall remotecall = ref.newCall(this, operations, 5, 5898226146017025959L);
            try {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(errorbuffer);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Passes a DBErrorMessage to the server; nothing is read back.
     */
    public void sendMessage(DBErrorMessage dberrormessage) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_sendMessage_6, new Object[]{
                    dberrormessage
                }, -4465910867896816733L);
                return;
            }
            // Operation 6.
            RemoteCall remotecall = ref.newCall(this, operations, 6, 5898226146017025959L);
            try {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(dberrormessage);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the array as one object, so each element must be serializable for marshalling to
     * succeed; msgType is sent as in saveMessage.
     */
    public void showMessage(Object msg[], byte msgType) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The array becomes a single element of the argument array, and the byte is boxed
                // as in saveMessage.
                ref.invoke(this, $method_showMessage_7, new Object[]{
                    msg, new Byte(msgType)
                }, 3925227322647732192L);
                return;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 7, 5898226146017025959L);
            try {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(msg);
                objectoutput.writeByte(msgType);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            // Wrapping keeps the method's throws list to RemoteException, since the reflective
            // invoke is declared to throw any Exception.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
