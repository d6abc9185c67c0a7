/*
 * Client-side proxy for the ISybDBRMIManager remote interface: each interface method forwards its
 * arguments over Java RMI to a server object and returns the reply. A static initializer picks one
 * of two call protocols when the class loads, and caches the reflective Method objects that the
 * newer protocol needs. Every method then branches on that shared flag. In the older protocol, a
 * method selects its entry in the operations table by index, marshals its arguments in order,
 * invokes, unmarshals the result and releases the call. Checked failures reach callers as
 * RemoteException subtypes.
 */
package tsunami.dblib.server;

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

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.IClientHandler;
import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBRMIManager;

public final class SybDBRMIManager_Stub extends RemoteStub implements ISybDBRMIManager, Remote {
    /**
     * Order is part of the old wire protocol: the index passed to newCall (0 for disconnect
     * through 4 for makeConnector) selects the entry here. Inserting or reordering entries would
     * send calls to the wrong server method.
     */
    private static final Operation[] operations = {
        new Operation("boolean disconnect(java.lang.String)"),
        new Operation("boolean disconnectForcibly(java.lang.String, java.lang.String)"),
        new Operation("java.lang.String getConnectionInfo(tsunami.dblib.ConnectionProperties)[]"),
        new Operation("boolean isConnected(tsunami.dblib.ConnectionProperties)"),
        new Operation("tsunami.dblib.IConnector makeConnector(tsunami.dblib.ConnectionProperties, tsunami.dblib.IClientHandler)")
    };
    
    /**
     * The same value is passed as a literal to every newCall, where the server checks it against
     * its own interface.
     */
    private static final long interfaceHash = 9061857556472085616L;
    /**
     * Fixed serialization version for the stub, which is serialized whenever it is passed or
     * returned over RMI.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Set by the static initializer. It is true only if RemoteRef offers the Method-based invoke
     * and all five interface methods were found.
     */
    private static boolean useNewInvoke;
    private static Method disconnectMethod;
    private static Method disconnectForciblyMethod;
    private static Method getConnectionInfoMethod;
    private static Method isConnectedMethod;
    private static Method makeConnectorMethod;
    
    /**
     * Class objects cached lazily by the static initializer; each is resolved on first use through
     * classForName and reused by the later ternaries.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class iRMIManagerClass;
    static Class stringClass;
    static Class sybDBRMIManagerClass;
    static Class connectionPropertiesClass;
    static Class clientHandlerClass;
    
    //- Bloc d'initialisation statique -----------------------------------------
    // Uses RemoteRef.invoke(Remote, Method, Object[], long) when available, otherwise the older call protocol.
    static {
        try {
            // Looking up this invoke signature is the probe. If getMethod throws
            // NoSuchMethodException, the catch clears the flag and none of the Method fields are
            // set.
            Class refType = remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
            refType.getMethod("invoke", remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE);
            // Set before the interface lookups, so a NoSuchMethodException from any lookup below
            // also lands in the catch and turns the flag back to false.
            useNewInvoke = true;
            // disconnect and makeConnector are looked up through IRMIManager, the other three
            // through ISybDBRMIManager. getMethod also finds public methods inherited from
            // superinterfaces.
            Class disconnectOwner = iRMIManagerClass != null ? iRMIManagerClass : (iRMIManagerClass = classForName("tsunami.dblib.IRMIManager"));
            disconnectMethod = disconnectOwner.getMethod("disconnect", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
            Class disconnectForciblyOwner = sybDBRMIManagerClass != null ? sybDBRMIManagerClass : (sybDBRMIManagerClass = classForName("tsunami.dblib.ISybDBRMIManager"));
            disconnectForciblyMethod = disconnectForciblyOwner.getMethod("disconnectForcibly", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
            Class getConnectionInfoOwner = sybDBRMIManagerClass != null ? sybDBRMIManagerClass : (sybDBRMIManagerClass = classForName("tsunami.dblib.ISybDBRMIManager"));
            getConnectionInfoMethod = getConnectionInfoOwner.getMethod("getConnectionInfo", connectionPropertiesClass != null ? connectionPropertiesClass : (connectionPropertiesClass = classForName("tsunami.dblib.ConnectionProperties")));
            Class isConnectedOwner = sybDBRMIManagerClass != null ? sybDBRMIManagerClass : (sybDBRMIManagerClass = classForName("tsunami.dblib.ISybDBRMIManager"));
            isConnectedMethod = isConnectedOwner.getMethod("isConnected", connectionPropertiesClass != null ? connectionPropertiesClass : (connectionPropertiesClass = classForName("tsunami.dblib.ConnectionProperties")));
            Class makeConnectorOwner = iRMIManagerClass != null ? iRMIManagerClass : (iRMIManagerClass = classForName("tsunami.dblib.IRMIManager"));
            makeConnectorMethod = makeConnectorOwner.getMethod("makeConnector", connectionPropertiesClass != null ? connectionPropertiesClass : (connectionPropertiesClass = classForName("tsunami.dblib.ConnectionProperties")), clientHandlerClass != null ? clientHandlerClass : (clientHandlerClass = classForName("tsunami.dblib.IClientHandler")));
        } catch (NoSuchMethodException e) {
            // The old protocol is then used for every call. The Method fields may be partly
            // filled, but they are read only when the flag is true.
            useNewInvoke = false;
        }
        
    }
    
    
    /**
     * Leaves the remote reference unset; a stub made this way can make calls only once ref is
     * assigned, as happens when a RemoteStub is deserialized.
     */
    public SybDBRMIManager_Stub() {}
    
    /**
     * Wraps the reference that carries every call to the server object.
     */
    public SybDBRMIManager_Stub(RemoteRef ref) {
        super(ref);
    }
    
   
    /**
     * Turns a missing class into NoClassDefFoundError. Thrown from the static initializer, that
     * error makes loading this stub fail instead of falling back to the old protocol, since the
     * initializer catches only NoSuchMethodException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    public boolean disconnect(String name) 
         throws RemoteException {
        try {
            if (useNewInvoke) {
                // The long is the method hash the server uses to find the target method. The
                // boolean reply comes back boxed and is unboxed here.
                return ((Boolean)this.ref.invoke(this, disconnectMethod, new Object[] {name},
                                                 -4856665701008358707L)).booleanValue();
            } else {
                // Operation index 0 is disconnect in the operations table.
                RemoteCall call = this.ref.newCall(this, operations, 0, 9061857556472085616L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                
                // Sends the marshalled call and waits for the reply; an exception thrown on the
                // server is rethrown from here.
                this.ref.invoke(call);
                
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // Releases the call whether or not reading the result succeeds.
                    this.ref.done(call);
                }
                
                return result;
            }
        } catch (RuntimeException e) {
            // MarshalException and UnmarshalException are RemoteException subclasses, so they pass
            // through unchanged along with runtime exceptions.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Placed after the RemoteException clause, this one sees only checked exceptions
            // outside the declared throws clause, such as those ref.invoke may declare.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public boolean disconnectForcibly(String name, String connDate) 
         throws RemoteException {
        try {
            if (useNewInvoke) {
                // Arguments go into the array in parameter order, matching the parameter list of
                // disconnectForciblyMethod.
                return ((Boolean)this.ref.invoke(this, disconnectForciblyMethod, new Object[] {name, connDate},
                                                 -6151085733096143721L)).booleanValue();
            } else {
                // Index 1 selects disconnectForcibly; name is written before connDate, the order the
                // server reads them in.
                RemoteCall call = this.ref.newCall(this, operations, 1, 9061857556472085616L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                    out.writeObject(connDate);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                
                this.ref.invoke(call);
                
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    // The reply is a primitive boolean, read directly rather than as an object.
                    result = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }
                
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String[] getConnectionInfo(ConnectionProperties properties) 
         throws RemoteException {
        try {
            if (useNewInvoke) {
                // The result is cast directly. A reply that is not a String[] surfaces as
                // ClassCastException, which the RuntimeException clause rethrows unwrapped.
                return (String[])this.ref.invoke(this, getConnectionInfoMethod,
                                                 new Object[] {properties}, -2253160300470266393L);
            } else {
                // Index 2 selects getConnectionInfo in the operations table.
                RemoteCall call = this.ref.newCall(this, operations, 2, 9061857556472085616L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // properties is sent with writeObject, so the ConnectionProperties instance
                    // must be serializable on this path.
                    out.writeObject(properties);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                
                this.ref.invoke(call);
                
                String[] result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = (String[])in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }
                
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public boolean isConnected(ConnectionProperties properties) 
         throws RemoteException {
        try {
            if (useNewInvoke) {
                // Same shape as disconnect, but the single argument is a ConnectionProperties
                // rather than a String.
                return ((Boolean)this.ref.invoke(this, isConnectedMethod, new Object[] {properties},
                                                 -6437907295757942995L)).booleanValue();
            } else {
                // Index 3 selects isConnected in the operations table.
                RemoteCall call = this.ref.newCall(this, operations, 3, 9061857556472085616L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(properties);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                
                this.ref.invoke(call);
                
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    // A read failure here becomes UnmarshalException, and the finally block still
                    // releases the call.
                    result = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }
                
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public IConnector makeConnector(ConnectionProperties properties, IClientHandler handler) 
         throws RemoteException {
        try {
            if (useNewInvoke) {
                // If the server returns an exported remote object, RMI hands back its stub, so the
                // IConnector obtained is itself a proxy.
                return (IConnector)this.ref.invoke(this, makeConnectorMethod,
                                                   new Object[] {properties, handler}, 6132191897789010854L);
            } else {
                // Index 4 selects makeConnector in the operations table.
                RemoteCall call = this.ref.newCall(this, operations, 4, 9061857556472085616L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(properties);
                    // Written after properties, matching the order in which the server reads them.
                    // If handler is an exported remote object, RMI marshals its stub instead of a
                    // copy, so the server can call back into the client.
                    out.writeObject(handler);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                
                this.ref.invoke(call);
                
                IConnector result;
                try {
                    ObjectInput in = call.getInputStream();
                    // As with getConnectionInfo, a reply of another type fails the cast with
                    // ClassCastException, and an unloadable class becomes UnmarshalException.
                    result = (IConnector)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }
                
                return result;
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
