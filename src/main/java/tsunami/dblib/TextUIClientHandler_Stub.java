/*
 * Client-side RMI proxy for IClientHandler: each interface method forwards its arguments to the
 * remote object through the RemoteRef inherited from RemoteStub and returns the remote result. The
 * static initializer picks, once per class load, one of two call protocols. If RemoteRef offers
 * the reflective invoke(Remote, Method, Object[], long), the stub passes cached Method objects and
 * per-method hashes. Otherwise it opens a call with newCall, marshals arguments itself, runs
 * invoke, reads any return value and releases the call with done, naming the operation by its
 * index in the operations table. Every method maps exceptions the same way: runtime and remote
 * exceptions pass through, and other checked exceptions are wrapped in UnexpectedException.
 */
package tsunami.dblib;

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

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IMessageHandler;
import tsunami.util.ErrorBuffer;

public final class TextUIClientHandler_Stub extends RemoteStub
    implements IClientHandler, Remote {
    /**
     * Operation descriptors for the newCall protocol. The array index is the operation number each
     * method passes to newCall (0 for addMessageHandler through 7 for showMessage), so reordering
     * entries would make calls reach the wrong remote method.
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
     * Sent with every newCall so the remote side can check that the stub and the skeleton agree on
     * the interface before dispatching by operation index.
     */
    private static final long interfaceHash = 5898226146017025959L;
    private static final long serialVersionUID = 2;
    /**
     * Shared by all instances and set only by the static initializer; true selects the reflective
     * invoke path in every method, false selects the newCall path.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles looked up from IClientHandler; they are read only on the reflective path and
     * stay null or partly filled when the lookup fails.
     */
    private static java.lang.reflect.Method $method_addMessageHandler_0;
    private static java.lang.reflect.Method $method_createErrorBuffer_1;
    private static java.lang.reflect.Method $method_getProperties_2;
    private static java.lang.reflect.Method $method_removeMessageHandler_3;
    private static java.lang.reflect.Method $method_saveMessage_4;
    private static java.lang.reflect.Method $method_saveMessageBuffer_5;
    private static java.lang.reflect.Method $method_sendMessage_6;
    private static java.lang.reflect.Method $method_showMessage_7;

    static {
        // A NoSuchMethodException from any lookup in this block, the RemoteRef probe or one of the
        // IClientHandler methods, lands in the catch and switches the whole stub to the newCall
        // path.
        try {
            // The returned Method is never used; the lookup only tests whether RemoteRef declares
            // the four-argument invoke.
            java.lang.reflect.Method $method = (java.rmi.server.RemoteRef.class).getMethod("invoke",
                    new java.lang.Class[] {
                        java.rmi.Remote.class, java.lang.reflect.Method.class,
                        java.lang.Object[].class, long.class
                    });
            // Set before the interface lookups; if one of them fails afterwards, the catch below
            // resets the flag to false.
            useNewInvoke = true;
            $method_addMessageHandler_0 = (tsunami.dblib.IClientHandler.class).getMethod("addMessageHandler",
                    new java.lang.Class[] { tsunami.dblib.message.IMessageHandler.class });
            $method_createErrorBuffer_1 = (tsunami.dblib.IClientHandler.class).getMethod("createErrorBuffer",
                    new java.lang.Class[] {  });
            $method_getProperties_2 = (tsunami.dblib.IClientHandler.class).getMethod("getProperties",
                    new java.lang.Class[] {  });
            $method_removeMessageHandler_3 = (tsunami.dblib.IClientHandler.class).getMethod("removeMessageHandler",
                    new java.lang.Class[] { tsunami.dblib.message.IMessageHandler.class });
            $method_saveMessage_4 = (tsunami.dblib.IClientHandler.class).getMethod("saveMessage",
                    new java.lang.Class[] { java.lang.String.class, byte.class });
            $method_saveMessageBuffer_5 = (tsunami.dblib.IClientHandler.class).getMethod("saveMessageBuffer",
                    new java.lang.Class[] { tsunami.util.ErrorBuffer.class });
            $method_sendMessage_6 = (tsunami.dblib.IClientHandler.class).getMethod("sendMessage",
                    new java.lang.Class[] { tsunami.dblib.message.DBErrorMessage.class });
            $method_showMessage_7 = (tsunami.dblib.IClientHandler.class).getMethod("showMessage",
                    new java.lang.Class[] { java.lang.Object[].class, byte.class });
        } catch (java.lang.NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    /**
     * Builds a stub with no remote reference; calls dispatch through ref, so one must be present
     * before any method is used.
     */
    public TextUIClientHandler_Stub() {
        super();
    }

    /**
     * Binds the stub to the given remote reference, which every method below uses for its call.
     */
    public TextUIClientHandler_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Forwards the handler to the remote object. Reflective path: the handler is wrapped in a
     * one-element array and the long hash identifies the method. Fallback path: operation 0 is
     * opened, the handler is serialized, the call runs and is released; nothing is read back.
     */
    public void addMessageHandler(IMessageHandler handler)
        throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_addMessageHandler_0,
                    new java.lang.Object[] { handler }, -1601681621179920088L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 0, interfaceHash);

                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(handler);
                } catch (java.io.IOException e) {
                    // Only argument writing is covered here, so a MarshalException means the
                    // request was not fully sent.
                    throw new MarshalException("error marshalling arguments",
                        e);
                }

                // invoke sends the request and waits for the reply; done then releases the call,
                // which here has no return value to read.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * No parameters, so the reflective path passes null for the argument array and the fallback
     * path writes nothing before invoking operation 1.
     */
    public ErrorBuffer createErrorBuffer()
        throws RemoteException {
        try {
            if (useNewInvoke) {
                return (ErrorBuffer) ref.invoke(this, $method_createErrorBuffer_1,
                    null, -2657801824028102995L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 1, interfaceHash);

                // The return value can only be read after invoke has completed the exchange.
                ref.invoke(call);

                ErrorBuffer $result;

                // The finally block releases the call whether or not the return value
                // deserializes; read errors and unknown classes are both reported as
                // UnmarshalException.
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (ErrorBuffer) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                        e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                        e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * SecurityException is a RuntimeException, so a remote one reaches the caller through the
     * first catch clause unchanged.
     */
    public Properties getProperties()
        throws SecurityException, RemoteException {
        try {
            if (useNewInvoke) {
                return (Properties) ref.invoke(this, $method_getProperties_2,
                    null, 6672352354970976945L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 2, interfaceHash);

                ref.invoke(call);

                Properties $result;

                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (Properties) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                        e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                        e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The only operation that both sends an argument and reads a result: operation 3 writes the
     * handler, invokes, then deserializes the returned handler before releasing the call.
     */
    public IMessageHandler removeMessageHandler(IMessageHandler handler)
        throws RemoteException {
        try {
            if (useNewInvoke) {
                return (IMessageHandler) ref.invoke(this,
                    $method_removeMessageHandler_3, new java.lang.Object[] { handler },
                    -8359005692945923463L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 3, interfaceHash);

                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(handler);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                        e);
                }

                ref.invoke(call);

                IMessageHandler $result;

                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (IMessageHandler) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                        e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                        e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The primitive type byte must be boxed as a Byte for the reflective argument array. The
     * fallback path writes it raw with writeByte after the message object, and the remote side
     * must read the two values in that same order.
     */
    public void saveMessage(String message, byte type)
        throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_saveMessage_4,
                    new java.lang.Object[] { message, new java.lang.Byte(type) },
                    7141680922071718650L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 4, interfaceHash);

                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(message);
                    out.writeByte(type);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                        e);
                }

                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The buffer is serialized as the sole argument of operation 5; no result is read back.
     */
    public void saveMessageBuffer(ErrorBuffer buffer)
        throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_saveMessageBuffer_5,
                    new java.lang.Object[] { buffer }, -3459808599822806852L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 5, interfaceHash);

                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(buffer);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                        e);
                }

                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The message object is serialized as the sole argument of operation 6; no result is read
     * back.
     */
    public void sendMessage(DBErrorMessage message)
        throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_sendMessage_6,
                    new java.lang.Object[] { message }, -4465910867896816733L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 6, interfaceHash);

                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(message);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                        e);
                }

                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The array is written as one object followed by the raw byte. As in saveMessage, the byte is
     * boxed only for the reflective path.
     */
    public void showMessage(Object[] messages, byte type)
        throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_showMessage_7,
                    new java.lang.Object[] {
                        messages, new java.lang.Byte(type)
                    }, 3925227322647732192L);
            } else {
                RemoteCall call = ref.newCall(this,
                        operations, 7, interfaceHash);

                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(messages);
                    out.writeByte(type);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                        e);
                }

                // invoke and done run one after the other with no return value to read.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
