/*
 * Gives a client a local object that forwards every IEntryList and IEntryListOperator call to a
 * remote entry list through the RemoteRef held by RemoteStub. A static initializer decides once,
 * for the whole class, which of two calling styles every method uses. One style is reflective
 * invoke with cached Method objects. The other is the stream-based newCall, invoke and done
 * sequence, keyed by an index into the operations table. In the stream-based style a method writes
 * its arguments to the call's output stream, runs the call, reads any result from the input stream
 * and then releases the call with done. Every method rethrows runtime and remote failures
 * unchanged, passes its declared checked exceptions through, and wraps any other checked exception
 * in UnexpectedException.
 */
package tsunami.dblib.server.util.entryutility;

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
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.util.entryutility.IEntryList;
import tsunami.dblib.util.entryutility.IEntryListOperator;
import tsunami.util.ErrorBuffer;

/**
 * Implements both interfaces and Remote, so one stub instance can be used wherever either
 * interface type is expected. The only per-instance state it relies on is the inherited ref;
 * everything else is static.
 */
public final class RemoteEntryListOperator_Stub
    extends RemoteStub
    implements IEntryListOperator, IEntryList, Remote
{
    /**
     * Each entry's position is the operation number that the stream-based path passes to newCall,
     * so add(int, String) is 0 and toVector() is 17. Reordering or inserting entries would make
     * every later method name a different operation.
     */
    private static final Operation[] operations = {
	new Operation("void add(int, java.lang.String)"),
	new Operation("void add(int, tsunami.dblib.EntryElm)"),
	new Operation("void add(java.lang.String)"),
	new Operation("void add(java.util.Vector)"),
	new Operation("void add(tsunami.dblib.EntryElm)"),
	new Operation("void add(java.lang.String[])"),
	new Operation("void clear()"),
	new Operation("java.lang.String getAccessionAt(int)"),
	new Operation("tsunami.dblib.EntryElm getEntryAt(int)"),
	new Operation("tsunami.util.ErrorBuffer getErrorBuffer()"),
	new Operation("java.util.Vector getErrorList()"),
	new Operation("java.util.Properties property()"),
	new Operation(
		"void putSystemProperty(java.util.Properties)"),
	new Operation("java.lang.Object remove(int)"),
	new Operation("int size()"),
	new Operation("java.lang.String toArray()[]"),
	new Operation("tsunami.dblib.EntrySet toEntrySet()"),
	new Operation("java.util.Vector toVector()")
    };

    /**
     * Passed unchanged with every newCall on the stream-based path; the reflective path does not
     * use it.
     */
    private static final long interfaceHash = 8987109726228040712L;

    /**
     * Fixes the stream identity of this class when a stub instance is itself serialized, for
     * example when it is passed as an argument or returned from a call.
     */
    private static final long serialVersionUID = 2;

    /**
     * Set once in the static initializer. It is true only when RemoteRef offers invoke(Remote,
     * Method, Object[], long) and every Method lookup below succeeded; otherwise each method takes
     * the newCall branch.
     */
    private static boolean useNewInvoke;
    /**
     * Method objects handed to ref.invoke on the reflective path. The numeric suffix matches the
     * operation's index in operations, so $method_size_14 and operations[14] both name size().
     */
    private static Method $method_add_0;
    private static Method $method_add_1;
    private static Method $method_add_2;
    private static Method $method_add_3;
    private static Method $method_add_4;
    private static Method $method_add_5;
    private static Method $method_clear_6;
    private static Method $method_getAccessionAt_7;
    private static Method $method_getEntryAt_8;
    private static Method $method_getErrorBuffer_9;
    private static Method $method_getErrorList_10;
    private static Method $method_property_11;
    private static Method $method_putSystemProperty_12;
    private static Method $method_remove_13;
    private static Method $method_size_14;
    private static Method $method_toArray_15;
    private static Method $method_toEntrySet_16;
    private static Method $method_toVector_17;
    /**
     * Caches of Class objects, each filled at most once through class$ by the null-check ternaries
     * in the static initializer.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class array$Ljava$lang$Object;
    static Class class$tsunami$dblib$util$entryutility$IEntryList;
    static Class class$java$lang$String;
    static Class class$tsunami$dblib$EntryElm;
    static Class class$java$util$Vector;
    static Class array$Ljava$lang$String;
    static Class class$tsunami$dblib$util$entryutility$IEntryListOperator;
    static Class class$java$util$Properties;

    static {
	// If any getMethod call in this block throws NoSuchMethodException, the catch below turns the
	// reflective path off for the whole class.
	try {
	    Class remoteRefClass = (class$java$rmi$server$RemoteRef != null) ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"));
	    // Probes for the four-argument invoke. The returned Method is discarded, because only
	    // whether the lookup throws matters.
	    remoteRefClass.getMethod("invoke", 
				     new Class[] {
					 (class$java$rmi$Remote != null) ? class$java$rmi$Remote : (class$java$rmi$Remote = class$("java.rmi.Remote")), 
					 (class$java$lang$reflect$Method != null) ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = class$("java.lang.reflect.Method")), 
					 (array$Ljava$lang$Object != null) ? array$Ljava$lang$Object : (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")), 
					 Long.TYPE
				     });
	    // Set before the interface lookups, so a lookup that fails after this point still ends
	    // with the flag false through the catch. The flag is therefore true only when all eighteen
	    // Method fields were assigned.
	    useNewInvoke = true;
	    // The add overloads, clear, getAccessionAt and getEntryAt are resolved on IEntryList.
	    // Overloads are told apart by their exact parameter classes, with Integer.TYPE standing
	    // for a primitive int parameter.
	    Class remoteClass = (class$tsunami$dblib$util$entryutility$IEntryList != null) ? class$tsunami$dblib$util$entryutility$IEntryList : (class$tsunami$dblib$util$entryutility$IEntryList = class$("tsunami.dblib.util.entryutility.IEntryList"));
	    $method_add_0 = remoteClass.getMethod("add", 
						    new Class[] {
							Integer.TYPE, 
							(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
						    });
	    $method_add_1 = remoteClass.getMethod("add", 
						    new Class[] {
							Integer.TYPE, 
							(class$tsunami$dblib$EntryElm != null) ? class$tsunami$dblib$EntryElm : (class$tsunami$dblib$EntryElm = class$("tsunami.dblib.EntryElm"))
						    });
	    $method_add_2 = remoteClass.getMethod("add", 
						    new Class[] {
							(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
						    });
	    $method_add_3 = remoteClass.getMethod("add", 
						    new Class[] {
							(class$java$util$Vector != null) ? class$java$util$Vector : (class$java$util$Vector = class$("java.util.Vector"))
						    });
	    $method_add_4 = remoteClass.getMethod("add", 
						    new Class[] {
							(class$tsunami$dblib$EntryElm != null) ? class$tsunami$dblib$EntryElm : (class$tsunami$dblib$EntryElm = class$("tsunami.dblib.EntryElm"))
						    });
	    $method_add_5 = remoteClass.getMethod("add", 
						    new Class[] {
							(array$Ljava$lang$String != null) ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;"))
						    });
	    $method_clear_6 = remoteClass.getMethod("clear", new Class[] {});
	    $method_getAccessionAt_7 = 
		remoteClass.getMethod(
				"getAccessionAt", new Class[] { Integer.TYPE });
	    $method_getEntryAt_8 = 
		remoteClass.getMethod("getEntryAt", new Class[] { Integer.TYPE });
	    // getErrorBuffer and getErrorList are resolved on IEntryListOperator. The lookup target
	    // then switches back and forth as each method's declaring interface changes.
	    remoteClass = (class$tsunami$dblib$util$entryutility$IEntryListOperator != null) ? class$tsunami$dblib$util$entryutility$IEntryListOperator : (class$tsunami$dblib$util$entryutility$IEntryListOperator = class$("tsunami.dblib.util.entryutility.IEntryListOperator"));
	    $method_getErrorBuffer_9 = 
		remoteClass.getMethod("getErrorBuffer", new Class[] {});
	    $method_getErrorList_10 = remoteClass.getMethod("getErrorList", new Class[] {});
	    remoteClass = (class$tsunami$dblib$util$entryutility$IEntryList != null) ? class$tsunami$dblib$util$entryutility$IEntryList : (class$tsunami$dblib$util$entryutility$IEntryList = class$("tsunami.dblib.util.entryutility.IEntryList"));
	    $method_property_11 = remoteClass.getMethod("property", new Class[] {});
	    remoteClass = (class$tsunami$dblib$util$entryutility$IEntryListOperator != null) ? class$tsunami$dblib$util$entryutility$IEntryListOperator : (class$tsunami$dblib$util$entryutility$IEntryListOperator = class$("tsunami.dblib.util.entryutility.IEntryListOperator"));
	    $method_putSystemProperty_12 = 
		remoteClass.getMethod(
				"putSystemProperty", 
				new Class[] {
				    (class$java$util$Properties != null) ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties"))
				});
	    remoteClass = (class$tsunami$dblib$util$entryutility$IEntryList != null) ? class$tsunami$dblib$util$entryutility$IEntryList : (class$tsunami$dblib$util$entryutility$IEntryList = class$("tsunami.dblib.util.entryutility.IEntryList"));
	    $method_remove_13 = remoteClass.getMethod("remove", new Class[] { Integer.TYPE });
	    $method_size_14 = remoteClass.getMethod("size", new Class[] {});
	    $method_toArray_15 = remoteClass.getMethod("toArray", new Class[] {});
	    $method_toEntrySet_16 = remoteClass.getMethod("toEntrySet", new Class[] {});
	    $method_toVector_17 = remoteClass.getMethod("toVector", new Class[] {});
	} catch (NoSuchMethodException e) {
	    // Any $method field not yet assigned stays null. The methods never read these fields in
	    // this case, because each one tests useNewInvoke first.
	    useNewInvoke = false;
	}
    }

    /**
     * Leaves ref unset; the one-argument constructor below supplies the reference that every
     * forwarded call goes through.
     */
    public RemoteEntryListOperator_Stub() {
	super();
    }

    /**
     * Stores the remote reference used by all forwarded calls.
     */
    public RemoteEntryListOperator_Stub(RemoteRef ref) {
	super(ref);
    }

    /**
       Adds string into <i>index</i> position
       @param  index
       @param  value
    */
    public void add(int index, String value) throws RemoteException {
	// The reflective path boxes the int into an Integer inside the argument array, because invoke
	// takes Object[]. The fixed long goes alongside the Method as the per-method value that invoke
	// takes.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_add_0, 
			   new Object[] { new Integer(index), value }, -4608895362966523861L);
	    } else {
		// Operation 0 is add(int, String). The arguments are then written in parameter order: the
		// index as a primitive int, then the string as an object. Swapping the writes would shift
		// the arguments on the wire.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    // The output stream belongs to this call and must be fully written before invoke runs
		    // the call.
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(index);
		    out.writeObject(value);
		} catch (IOException e) {
		    // Wrapping the IOException as MarshalException makes an argument-writing failure a
		    // RemoteException subtype, which the outer catch rethrows unchanged.
		    throw new MarshalException("error marshalling arguments", e);
		}
		// invoke runs the call; done then releases it and is reached only when invoke returned
		// normally.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // Runtime exceptions, such as an index error, pass through unchanged and are not wrapped.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // add(int, String) cannot declare any other checked exception, so it is wrapped.
	    // UnexpectedException is itself a RemoteException, which keeps the throws clause
	    // satisfied.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
       Adds Entry into <i>index</i> position
       @param  index
       @param  entry
    */
    public void add(int index, EntryElm entry) throws RemoteException, IllegalConnectorTypeException {
	// Same flow as add(int, String), but with operation 1 and an EntryElm argument. Unlike the
	// string overloads, it also lets IllegalConnectorTypeException through.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_add_1, 
			   new Object[] { new Integer(index), entry }, -3888993674706653383L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(index);
		    out.writeObject(entry);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (IllegalConnectorTypeException e) {
	    // This catch must stay ahead of the generic Exception catch. That way the declared checked
	    // exception reaches the caller as itself rather than wrapped in UnexpectedException.
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
       Adds string to the last.
       @param  value
    */
    public void add(String value) throws RemoteException {
	// Operation 2 takes a single object argument. The stream-based path writes only the string,
	// and the reflective path sends a one-element array.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_add_2, 
			   new Object[] { value }, 4443592259324131270L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(value);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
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
       Adds vector to the last.
       @param  vector
    */
    public void add(Vector vector) throws RemoteException {
	// Operation 3. The whole Vector is serialized as one object, so every element must itself be
	// serializable. Otherwise the IOException from the write below becomes a MarshalException.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_add_3, 
			   new Object[] { vector }, -1586929480126056906L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(vector);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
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
       Adds Entry to the last.
       @param  entry
    */
    public void add(EntryElm entry) throws RemoteException, IllegalConnectorTypeException {
	// Operation 4. Like add(int, EntryElm), it passes IllegalConnectorTypeException through.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_add_4, 
			   new Object[] { entry }, 2458189491147058193L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(entry);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (IllegalConnectorTypeException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
       Adds String array to the last.
       @param  value
    */
    public void add(String[] value) throws RemoteException {
	// Operation 5. The array travels as a single serialized object, not element by element.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_add_5, 
			   new Object[] { value }, 5267316912240707122L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(value);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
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
     * Loads a class by name for the Class caches. A missing class becomes NoClassDefFoundError, an
     * Error that the static initializer's NoSuchMethodException catch does not absorb, so it
     * escapes class initialization.
     */
    static Class class$(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
       Clears entrylist.
    */
    public void clear() throws RemoteException {
	// With no arguments, the reflective path passes null instead of an empty array. The
	// stream-based path opens no output stream before running operation 6.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_clear_6, 
			   null, -7475254351993695499L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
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
       Gets String at specified <i>index</i>
       @param  index
    */
    public String getAccessionAt(int index) throws IndexOutOfBoundsException, RemoteException {
	// The reflective path gets the result from invoke as an Object and casts it. The stream-based
	// path instead reads the result from the call's input stream after invoke.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_getAccessionAt_7, 
					    new Object[] { new Integer(index) }, -8876716406403109053L);
		return (String)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(index);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// done sits in finally, so the call is released whether reading the result succeeds,
		// fails, or the cast throws.
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // A ClassCastException from this cast is a RuntimeException, so it leaves through the
		    // first outer catch unchanged.
		    return (String)$result;
		} catch (IOException e) {
		    // Both read failures become UnmarshalException, a RemoteException, so callers handle
		    // them like any other remote failure.
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Gets Entry at specified <i>index</i>
       @param  index
    */
    public EntryElm getEntryAt(int index) throws IndexOutOfBoundsException, RemoteException {
	// Operation 8. It follows the same write-index, read-and-cast pattern as getAccessionAt, with
	// EntryElm as the result type.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_getEntryAt_8, 
					    new Object[] { new Integer(index) }, -4831042883050921280L);
		return (EntryElm)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(index);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (EntryElm)$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Gets error buffer.
    */
    public ErrorBuffer getErrorBuffer() throws RemoteException {
	// Operation 9 takes no arguments, so the stream-based path goes straight from newCall to
	// invoke and then reads the ErrorBuffer result.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_getErrorBuffer_9, 
					    null, -6147371370267921924L);
		return (ErrorBuffer)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (ErrorBuffer)$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Gets error list.
    */
    public Vector getErrorList() throws RemoteException {
	// Operation 10. The returned Vector is whatever deserialization produced, cast without
	// checking its element types.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_getErrorList_10, 
					    null, -751242292813186501L);
		return (Vector)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (Vector)$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Refers property.
    */
    public Properties property() throws RemoteException {
	// Operation 11. The Properties result is read back as one object and cast.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_property_11, 
					    null, 2167103906922222356L);
		return (Properties)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (Properties)$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Puts system property.
       @param  property
    */
    public void putSystemProperty(Properties property) throws RemoteException {
	// Operation 12. The Properties argument is written as a single object and nothing is read
	// back, so done follows invoke directly.
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_putSystemProperty_12, 
			   new Object[] { property }, 5855783521949199045L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(property);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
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
       Remove position value from <i>entryList</i>.
       @param  index
       @return Removed Object
    */
    public Object remove(int index) throws IndexOutOfBoundsException, RemoteException {
	// Operation 13. Unlike the other getters, the result is returned as Object with no cast, so
	// whatever type the remote list hands back reaches the caller as is.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_remove_13, 
					    new Object[] { new Integer(index) }, 6500009879201568957L);
		return $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(index);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Returns size of <i>entryList</i>.
       @return <i>entryList</i>'s size
    */
    public int size() throws RemoteException {
	// Operation 14. The reflective path unboxes an Integer returned by invoke, while the
	// stream-based path reads a primitive int. For that reason only IOException, not
	// ClassNotFoundException, can occur while reading.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_size_14, 
					    null, 4495240443643581991L);
		return ((Integer)$result).intValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readInt matches the primitive int return, so no cast or unboxing is needed on this
		    // path.
		    int $result = in.readInt();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Gets whole Accession array
       @return Accession array
    */
    public String[] toArray() throws RemoteException {
	// Operation 15. Its entry in operations uses the array-suffix form of the signature, and the
	// result is cast to String[].
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_toArray_15, 
					    null, 8463521115477746750L);
		return (String[])$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (String[])$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Gets whole EntrySet
       @return EntrySet
    */
    public EntrySet toEntrySet() throws RemoteException {
	// Operation 16. The EntrySet result is read and cast like the other object-returning methods.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_toEntrySet_16, 
					    null, 8274534564270714889L);
		return (EntrySet)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (EntrySet)$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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

    /**
       Return to vector.
       @return vector
    */
    public Vector toVector() throws RemoteException {
	// Operation 17 is the last entry of operations. It uses the same read, cast and finally-done
	// sequence as the other getters.
	try {
	    if (useNewInvoke) {
		Object $result =  ref.invoke(this, $method_toVector_17, 
					    null, 5652340274927667902L);
		return (Vector)$result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (Vector)$result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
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
