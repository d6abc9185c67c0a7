/*
 * Receives remote calls for AnonymClientHandler under the skeleton-based RMI protocol. dispatch
 * first settles which method is wanted. A negative opnum means the method is named by a per-method
 * hash; otherwise the opnum is an index, and the interface hash must match. For the chosen method
 * it reads the arguments from the call's input stream and releases that stream. It then calls the
 * server object and opens the result stream, writing the return value only for methods that return
 * one. The order of the operations table, the hash mapping and the switch cases must agree.
 */
package tsunami.dblib.anonym;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IMessageHandler;
import tsunami.util.ErrorBuffer;

public final class AnonymClientHandler_Skel implements Skeleton {

    /**
     * The position in this array is the operation number: 0 addMessageHandler, 1
     * createErrorBuffer, 2 getProperties, 3 removeMessageHandler, 4 saveMessage, 5
     * saveMessageBuffer, 6 sendMessage, 7 showMessage. The numbers must stay aligned with the
     * switch in dispatch.
     */
    private static final Operation[] operations = {new Operation(
                "void addMessageHandler(tsunami.dblib.message.IMessageHandler)"),
        new Operation("tsunami.util.ErrorBuffer createErrorBuffer()"), new Operation("java.util.Properties getProperties()"),
        new Operation(
                "tsunami.dblib.message.IMessageHandler removeMessageHandler(tsunami.dblib.message.IMessageHandler)"),
        new Operation("void saveMessage(java.lang.String, byte)"), new Operation(
                "void saveMessageBuffer(tsunami.util.ErrorBuffer)"),
        new Operation(
                "void sendMessage(tsunami.dblib.message.DBErrorMessage)"),
        new Operation(
                "void showMessage(java.lang.Object[], byte)")
    };
    /**
     * The same value dispatch checks when a caller passes a non-negative operation number.
     */
    private static final long interfaceHash = 5898226146017025959L;

    @Override
    public void dispatch(Remote remote, RemoteCall remoteCall, int opnum,
            long hash) throws Exception {
        // Each known method hash is turned into the matching table index so the switch below can
        // handle both calling styles alike.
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
                // An unknown hash fails before any argument is read.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // A positional call is accepted only when the caller's interface hash matches;
            // otherwise the method indices could refer to a different method list.
            if (hash != 5898226146017025959L) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }

        }

        // Throws ClassCastException if the object is not an AnonymClientHandler.
        AnonymClientHandler server = (AnonymClientHandler) remote;
        switch (opnum) {
            case 0:
                Object $param_IMessageHandler_1;
                try {
                    // Arguments must be read in the order the caller wrote them.
                    ObjectInput inputStream = remoteCall.getInputStream();
                    $param_IMessageHandler_1 = (IMessageHandler) inputStream.
                            readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Releasing in finally frees the input stream even when unmarshalling fails,
                    // and does so before the server method runs.
                    remoteCall.releaseInputStream();
                }
                server.addMessageHandler((IMessageHandler) $param_IMessageHandler_1);
                try {
                    // getResultStream(true) marks a normal return. For a void method, opening the
                    // stream without writing anything still sends the success reply.
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                } catch (IOException e) {
                    // A failure to open the reply stream is reported as MarshalException, after
                    // the server method has already run.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 1:
                // createErrorBuffer takes no arguments, so the input stream is released at once.
                remoteCall.releaseInputStream();
                Object $result_ErrorBuffer_1 = server.createErrorBuffer();
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                    // The buffer from AppBase.makeNewErrBuf is serialized to the caller.
                    objOutputStream.writeObject((ErrorBuffer) $result_ErrorBuffer_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 2:
                remoteCall.releaseInputStream();
                Object $result_Properties_2 = server.getProperties();
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                    objOutputStream.writeObject((Properties) $result_Properties_2);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 3:
                Object $param_IMessageHandler_2;
                try {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    $param_IMessageHandler_2 = (IMessageHandler) inputStream.
                            readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    remoteCall.releaseInputStream();
                }
                IMessageHandler $result_IMessageHandler_1 = server.
                        removeMessageHandler(
                                (IMessageHandler) $param_IMessageHandler_2);
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                    // Because removeMessageHandler returns its argument, the caller gets back a
                    // serialized copy of the handler it sent.
                    objOutputStream.writeObject($result_IMessageHandler_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 4:
                String $param_String_1;
                byte $param_byte_1;
                try {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    $param_String_1 = (String) inputStream.readObject();
                    // The byte is read as a primitive right after the string; swapping the two
                    // reads would misread the call.
                    $param_byte_1 = inputStream.readByte();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Released before saveMessage runs, so the handlers' work does not hold the
                    // call's input stream.
                    remoteCall.releaseInputStream();
                }
                server.saveMessage($param_String_1, $param_byte_1);
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 5:
                Object $param_ErrorBuffer_1;
                try {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    $param_ErrorBuffer_1 = (ErrorBuffer) inputStream.
                            readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    remoteCall.releaseInputStream();
                }
                server.saveMessageBuffer((ErrorBuffer) $param_ErrorBuffer_1);
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 6:
                Object $param_DBErrorMessage_1;
                try {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    $param_DBErrorMessage_1 = (DBErrorMessage) inputStream.
                            readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    remoteCall.releaseInputStream();
                }
                server.sendMessage((DBErrorMessage) $param_DBErrorMessage_1);
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 7:
                Object[] $param_arrayOf_Object_1;
                byte $param_byte_2;
                try {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    // The whole sentence array arrives as one serialized object, followed by the
                    // priority byte.
                    $param_arrayOf_Object_1 = (Object[]) inputStream.readObject();
                    $param_byte_2 = inputStream.readByte();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    remoteCall.releaseInputStream();
                }
                server.showMessage($param_arrayOf_Object_1, $param_byte_2);
                try {
                    ObjectOutput objOutputStream =
                            remoteCall.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            default:
                // Reached for an operation number above 7 from a positional call.
                throw new UnmarshalException("invalid method number");
        }

    }

    @Override
    public Operation[] getOperations() {
        // Returns a copy so callers cannot reorder or replace entries in the shared table; the
        // Operation objects themselves are shared.
        return operations.clone();
    }
}
