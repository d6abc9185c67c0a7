/*
 * Client-side RMI stub for the connector interface: each public method forwards its arguments to
 * the remote object through the inherited RemoteRef and returns the result read back from the
 * call. The static initializer picks one of two call protocols once per class load and records it
 * in useNewInvoke. The newer protocol is a reflective ref.invoke with a Method object and a
 * per-method long. The older one writes arguments to a RemoteCall stream selected by operation
 * index and interfaceHash. Every method has the same shape and the same exception mapping, so a
 * new remote method needs an operations entry, a Method field, a lookup and a body.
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
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import tsunami.dblib.IHiRDBRMIConnector;
import tsunami.dblib.IUnitableOnDB;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;

public final class HiRDBRMIConnector_Stub extends RemoteStub
    implements IHiRDBRMIConnector, Remote
{
    /**
     * Signatures used by the older protocol; each entry's position is the operation index its
     * method passes to newCall (delete is 0, update is 10), so inserting or reordering entries
     * shifts every index after it.
     */
    private static final Operation[] operations = {
		new Operation("tsunami.dblib.anonym.AnonymRec delete(tsunami.dblib.anonym.AnonymRec)"),
		new Operation("boolean disposeSet(java.lang.String)"),
		new Operation("tsunami.dblib.anonym.AnonymRec enroll(tsunami.dblib.anonym.AnonymRec)"),
		new Operation("tsunami.dblib.PrimaryKey getPrimaryKey(tsunami.dblib.anonym.AnonymSet, int)"),
		new Operation("boolean getStatus()"),
		new Operation("tsunami.dblib.anonym.AnonymRec invoke(tsunami.dblib.anonym.AnonymRec)"),
		new Operation("tsunami.dblib.anonym.AnonymRec loadSetAll(tsunami.dblib.anonym.AnonymSet)[]"),
		new Operation("tsunami.dblib.anonym.AnonymSet makeSet(tsunami.dblib.anonym.AnonymSet)"),
		new Operation("boolean removeElement(tsunami.dblib.anonym.AnonymSet, int)"),
		new Operation("tsunami.dblib.IUnitableOnDB unite(tsunami.dblib.IUnitableOnDB, tsunami.dblib.IUnitableOnDB, byte)"),
		new Operation("tsunami.dblib.anonym.AnonymRec update(tsunami.dblib.anonym.AnonymRec)")
	    };
    /**
     * Sent with every newCall on the older path together with the operation index.
     */
    private static final long interfaceHash = -1545102631307325104L;
    private static final long serialVersionUID = 2;

    /**
     * True only when the four-argument RemoteRef invoke overload exists and every Method lookup
     * below succeeded; when false, every call goes through newCall.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles for the newer path, resolved once in the static initializer; they are read
     * only when useNewInvoke is true, and any not reached before a failed lookup stay null.
     */
    private static Method $method_delete_0;
    private static Method $method_disposeSet_1;
    private static Method $method_enroll_2;
    private static Method $method_getPrimaryKey_3;
    private static Method $method_getStatus_4;
    private static Method $method_invoke_5;
    private static Method $method_loadSetAll_6;
    private static Method $method_makeSet_7;
    private static Method $method_removeElement_8;
    private static Method $method_unite_9;
    private static Method $method_update_10;

    /**
     * Class objects cached by the static initializer so each name goes through classForName at
     * most once.
     */
    static Class remoteRefClass;

    static Class remoteClass;

    static Class methodClass;

    static Class objectArrayClass;

    static Class rmiConnectorClass;

    static Class anonymRecClass;

    static Class stringClass;

    static Class anonymSetClass;

    static Class unitableClass;

    static {
	try {
	    if (remoteRefClass == null) {
		remoteRefClass = classForName("java.rmi.server.RemoteRef");
	    }
	    // Parameter types of RemoteRef.invoke(Remote, Method, Object[], long); when that overload
	    // is absent, getMethod throws NoSuchMethodException, control jumps to the catch and
	    // useNewInvoke stays false.
	    Class[] types = new Class[4];
	    if (remoteClass == null) {
		remoteClass = classForName("java.rmi.Remote");
	    }
	    types[0] = remoteClass;
	    if (methodClass == null) {
		methodClass = classForName("java.lang.reflect.Method");
	    }
	    types[1] = methodClass;
	    if (objectArrayClass == null) {
		objectArrayClass = classForName("[Ljava.lang.Object;");
	    }
	    types[2] = objectArrayClass;
	    types[3] = Long.TYPE;
	    remoteRefClass.getMethod("invoke", types);
	    // Set before the method lookups, so a later NoSuchMethodException on the connector
	    // interface resets it to false and every method falls back to the older protocol.
	    useNewInvoke = true;
	    // Lookups are made on tsunami.dblib.IRMIConnector, the interface each method body below is
	    // marked as coming from.
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymRecClass == null) {
		anonymRecClass = classForName("tsunami.dblib.anonym.AnonymRec");
	    }
	    $method_delete_0 = rmiConnectorClass.getMethod("delete", new Class[] {
			anonymRecClass
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (stringClass == null) {
		stringClass = classForName("java.lang.String");
	    }
	    $method_disposeSet_1 = rmiConnectorClass.getMethod("disposeSet", new Class[] {
			stringClass
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymRecClass == null) {
		anonymRecClass = classForName("tsunami.dblib.anonym.AnonymRec");
	    }
	    $method_enroll_2 = rmiConnectorClass.getMethod("enroll", new Class[] {
			anonymRecClass
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymSetClass == null) {
		anonymSetClass = classForName("tsunami.dblib.anonym.AnonymSet");
	    }
	    // The int parameter is matched as Integer.TYPE, the primitive signature; the method body
	    // boxes the value for ref.invoke.
	    $method_getPrimaryKey_3 = rmiConnectorClass.getMethod("getPrimaryKey", new Class[] {
			anonymSetClass, Integer.TYPE});
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    $method_getStatus_4 = rmiConnectorClass.getMethod("getStatus", new Class[] {});
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymRecClass == null) {
		anonymRecClass = classForName("tsunami.dblib.anonym.AnonymRec");
	    }
	    $method_invoke_5 = rmiConnectorClass.getMethod("invoke", new Class[] {
			anonymRecClass
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymSetClass == null) {
		anonymSetClass = classForName("tsunami.dblib.anonym.AnonymSet");
	    }
	    $method_loadSetAll_6 = rmiConnectorClass.getMethod("loadSetAll", new Class[] {
			anonymSetClass
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymSetClass == null) {
		anonymSetClass = classForName("tsunami.dblib.anonym.AnonymSet");
	    }
	    $method_makeSet_7 = rmiConnectorClass.getMethod("makeSet", new Class[] {
			anonymSetClass
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymSetClass == null) {
		anonymSetClass = classForName("tsunami.dblib.anonym.AnonymSet");
	    }
	    $method_removeElement_8 = rmiConnectorClass.getMethod("removeElement", new Class[] {
			anonymSetClass,
			Integer.TYPE
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (unitableClass == null) {
		unitableClass = classForName("tsunami.dblib.IUnitableOnDB");
	    }
	    // unite takes two IUnitableOnDB values and a primitive byte, matched through Byte.TYPE.
	    $method_unite_9 = rmiConnectorClass.getMethod("unite", new Class[] {
			unitableClass,
			unitableClass,
			Byte.TYPE
		    });
	    if (rmiConnectorClass == null) {
		rmiConnectorClass = classForName("tsunami.dblib.IRMIConnector");
	    }
	    if (anonymRecClass == null) {
		anonymRecClass = classForName("tsunami.dblib.anonym.AnonymRec");
	    }
	    $method_update_10 = rmiConnectorClass.getMethod("update", new Class[] {
			anonymRecClass
		    });
	} catch (NoSuchMethodException e) {
	    // Only a missing method lands here; a missing class surfaces as NoClassDefFoundError from
	    // classForName and fails class initialization instead.
	    useNewInvoke = false;
	}
    }

    /**
     * Builds the stub with no RemoteRef; every remote method below reads the inherited ref field.
     */
    public HiRDBRMIConnector_Stub() {
	super();
    }

    /**
     * Binds the stub to the RemoteRef that carries every call below.
     */
    public HiRDBRMIConnector_Stub(RemoteRef ref) {
	super(ref);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the initializer's
     * NoSuchMethodException handler does not catch it.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    // from tsunami.dblib.IRMIConnector
    public AnonymRec delete(AnonymRec rec) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Newer path: the argument array and this method's long identifier go to ref.invoke, which
		// returns the result already read back.
		Object $result = ref.invoke(this, $method_delete_0,
					    new Object[] {rec},
					    -6591571194853593533L);
		return ((AnonymRec) $result);
	    } else {
		// Older path: opens a call for operation index 0, the delete entry in operations.
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Arguments are written in parameter order; that order is the wire layout of the call.
		    out.writeObject(rec);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		// Sends the call and waits for the reply before the return value is read.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((AnonymRec) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    // Releases the call in finally, so it is freed whether reading the result succeeds or
		    // fails.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    // Unchecked exceptions and RemoteException, including the MarshalException and
	    // UnmarshalException wrappers above, are rethrown as they are; only other checked
	    // exceptions reach the UnexpectedException wrap.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public boolean disposeSet(String setName) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_disposeSet_1,
					    new Object[] {setName},
					    6296525023129572667L);
		// On the newer path a boolean result comes back boxed as Boolean and is unboxed here.
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(setName);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // The older path reads the primitive directly with readBoolean, so no
		    // ClassNotFoundException catch is needed.
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public AnonymRec enroll(AnonymRec rec) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_enroll_2,
					    new Object[] {rec},
					    -5864607659859846284L);
		return ((AnonymRec) $result);
	    } else {
		// Operation index 2 selects the enroll entry.
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      2, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(rec);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((AnonymRec) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public PrimaryKey getPrimaryKey(AnonymSet set, int index)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// index is boxed into an Integer for the argument array; the older path below writes it as
		// a raw int after the set.
		Object $result =
		    ref.invoke(this, $method_getPrimaryKey_3,
			       new Object[] {set, new Integer(index)},
			       1713007620338465151L);
		return ((PrimaryKey) $result);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      3, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(set);
		    // The int follows the serialized set, and the two writes keep the parameter order.
		    out.writeInt(index);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((PrimaryKey) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public boolean getStatus() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// getStatus has no parameters, so null is passed as the argument array, and the older path
		// below writes nothing before invoking.
		Object $result = ref.invoke(this, $method_getStatus_4, null,
					    6950375074053937179L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      4, interfaceHash);
		// No output stream is opened because there are no arguments to marshal.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public AnonymRec invoke(AnonymRec rec) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_invoke_5,
					    new Object[] {rec},
					    -3441785146310266643L);
		return ((AnonymRec) $result);
	    } else {
		// Index 5 is the invoke entry in operations; this remote method named invoke is separate
		// from ref.invoke.
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(rec);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((AnonymRec) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public AnonymRec[] loadSetAll(AnonymSet set) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_loadSetAll_6,
					    new Object[] {set},
					    669149543583395979L);
		// The result is cast to an AnonymRec array, and the matching operations entry puts the
		// array brackets after the parameter list.
		return ((AnonymRec[]) $result);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      6, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(set);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((AnonymRec[]) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public AnonymSet makeSet(AnonymSet set) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_makeSet_7,
					    new Object[] {set},
					    6890748063836122397L);
		return ((AnonymSet) $result);
	    } else {
		// Index 7 selects makeSet.
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(set);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((AnonymSet) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public boolean removeElement(AnonymSet set, int id) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// id is boxed the same way as getPrimaryKey's index.
		Object $result = ref.invoke(this, $method_removeElement_8,
					    new Object[] {set, new Integer(id)},
					    5896549056551422890L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      8, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(set);
		    out.writeInt(id);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public IUnitableOnDB unite(IUnitableOnDB source,
			       IUnitableOnDB target, byte option)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// option is boxed as Byte for the argument array, while the older path writes it with
		// writeByte after both objects.
		Object $result = ref.invoke(this, $method_unite_9,
					    new Object[] {source, target,
							  new Byte(option)},
					    -5360466670054813102L);
		return ((IUnitableOnDB) $result);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      9, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(source);
		    out.writeObject(target);
		    out.writeByte(option);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((IUnitableOnDB) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // from tsunami.dblib.IRMIConnector
    public AnonymRec update(AnonymRec rec) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_update_10,
					    new Object[] {rec},
					    -434861023902641972L);
		return ((AnonymRec) $result);
	    } else {
		// Index 10 is the last operations entry, update.
		RemoteCall call = ref.newCall((RemoteObject) this, operations,
					      10, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(rec);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((AnonymRec) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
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
