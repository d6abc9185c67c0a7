/*
 * Client-side proxy that forwards entry-list editing, check-in and check-out, and error queries to
 * a remote object over Java RMI, sending each call through the RemoteRef `ref` inherited from
 * RemoteStub. The static initializer chooses one of two wire protocols once per class load and
 * records the choice in the static flag useNewInvoke. With the method-based protocol, each method
 * passes a reflected interface Method and a per-method hash to ref.invoke. Otherwise it opens a
 * RemoteCall by operation index into $_operations, writes the arguments, invokes, reads any result
 * and calls done. In every method, runtime and remote exceptions pass through unchanged and other
 * undeclared checked exceptions are wrapped in UnexpectedException.
 */
package tsunami.dblib.server.util.entryutility;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.util.ErrorBuffer;

/**
 * Instances keep no fields of their own: all per-call state lives in the inherited reference, and
 * everything else is static and shared by every stub of this class.
 */
public final class RemoteCheckInUtility_Stub extends java.rmi.server.RemoteStub implements tsunami.dblib.util.entryutility.ICheckInUtility, tsunami.dblib.util.entryutility.IEntryListOperator, tsunami.dblib.util.entryutility.IEntryList, java.rmi.Remote {
    /**
     * The position of each descriptor is the operation number that the fallback path passes to
     * newCall: 0 for add(int, String) up to 20 for toVector(). The far side resolves the call by
     * that index, so reordering or inserting entries shifts every number after the change and
     * breaks the alignment with the literals in the methods below.
     */
    private static final java.rmi.server.Operation[] $_operations = { 
	new java.rmi.server.Operation("void add(int, java.lang.String)"), 
	new java.rmi.server.Operation("void add(int, tsunami.dblib.EntryElm)"), 
	new java.rmi.server.Operation("void add(java.lang.String)"), 
	new java.rmi.server.Operation("void add(java.util.Vector)"), 
	new java.rmi.server.Operation("void add(tsunami.dblib.EntryElm)"), 
	new java.rmi.server.Operation("void add(java.lang.String[])"), 
	new java.rmi.server.Operation("boolean checkIn()"), 
	new java.rmi.server.Operation("boolean checkOut()"), 
	new java.rmi.server.Operation("void clear()"), 
	new java.rmi.server.Operation("java.lang.String getAccessionAt(int)"), 
	new java.rmi.server.Operation("tsunami.dblib.EntryElm getEntryAt(int)"), 
	new java.rmi.server.Operation("tsunami.util.ErrorBuffer getErrorBuffer()"), 
	new java.rmi.server.Operation("java.util.Vector getErrorList()"), 
	new java.rmi.server.Operation("java.util.Hashtable getOwnerInformation()[]"), 
	new java.rmi.server.Operation("java.util.Properties property()"), 
	new java.rmi.server.Operation("void putSystemProperty(java.util.Properties)"), 
	new java.rmi.server.Operation("java.lang.Object remove(int)"), 
	new java.rmi.server.Operation("int size()"), 
	new java.rmi.server.Operation("java.lang.String toArray()[]"), 
	new java.rmi.server.Operation("tsunami.dblib.EntrySet toEntrySet()"), 
	new java.rmi.server.Operation("java.util.Vector toVector()")
    };
    
    /**
     * Interface hash of the operation-number protocol; each newCall below passes the same value as
     * a literal together with its operation index.
     */
    private static final long interfaceHash = -8965003476289280929L;
    /**
     * Fixes the serialized class version, because stubs travel as serialized objects whenever a
     * remote reference is passed or returned.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * True only when RemoteRef has the four-argument invoke and every one of the 21 interface
     * methods below could be reflected; any NoSuchMethodException leaves it false.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods, one per remote operation and numbered like $_operations but
     * starting at 1. Each is read only on the useNewInvoke branch of its stub method.
     */
    private static java.lang.reflect.Method $_method_add_1;
    private static java.lang.reflect.Method $_method_add_2;
    private static java.lang.reflect.Method $_method_add_3;
    private static java.lang.reflect.Method $_method_add_4;
    private static java.lang.reflect.Method $_method_add_5;
    private static java.lang.reflect.Method $_method_add_6;
    private static java.lang.reflect.Method $_method_checkIn_7;
    private static java.lang.reflect.Method $_method_checkOut_8;
    private static java.lang.reflect.Method $_method_clear_9;
    private static java.lang.reflect.Method $_method_getAccessionAt_10;
    private static java.lang.reflect.Method $_method_getEntryAt_11;
    private static java.lang.reflect.Method $_method_getErrorBuffer_12;
    private static java.lang.reflect.Method $_method_getErrorList_13;
    private static java.lang.reflect.Method $_method_getOwnerInformation_14;
    private static java.lang.reflect.Method $_method_property_15;
    private static java.lang.reflect.Method $_method_putSystemProperty_16;
    private static java.lang.reflect.Method $_method_remove_17;
    private static java.lang.reflect.Method $_method_size_18;
    private static java.lang.reflect.Method $_method_toArray_19;
    private static java.lang.reflect.Method $_method_toEntrySet_20;
    private static java.lang.reflect.Method $_method_toVector_21;
    
    /**
     * Lazily filled Class caches; the static initializer calls class$ for a name only while its
     * field is still null, so repeated lookups of the same class reuse the first result.
     */
    static Class class$rmiRemoteRemote;
    static Class class$javaLangReflectMethod;
    static Class class$javaLangObjectArray;
    static Class class$rmiReferenceRemoteRef;
    static Class class$tsunamidblibutilentryutilityIEntryList;
    static Class class$tsunamidblibEntryElm;
    static Class class$javaLangString;
    static Class class$javaUtilVector;
    static Class class$stringStringArray;
    static Class class$tsunamidblibutilentryutilityICheckInUtility;
    static Class class$tsunamidblibutilentryutilityIEntryListOperator;
    static Class class$javaUtilProperties;
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, which is an Error. It escapes the
     * NoSuchMethodException handler and fails class initialization rather than quietly selecting
     * the fallback protocol.
     */
    static java.lang.Class class$(String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
    }
    
    // Uses the method-based invoke protocol when RemoteRef supports it, otherwise falls back to operation numbers
    static {
	try {
	    // RemoteRef is the class that is probed for the newer invoke signature.
	    java.lang.Class class1 = (class$rmiReferenceRemoteRef 
				      != null) ? class$rmiReferenceRemoteRef 
				      : (class$rmiReferenceRemoteRef
					 = class$("java.rmi.server.RemoteRef"));
	    // Parameter types Remote, Method, Object[] and primitive long; the object array class is
	    // named by its binary descriptor because Class.forName needs that form for arrays.
	    Class[] parameterClasses = new Class []
	    { (class$rmiRemoteRemote 
	       != null) ? class$rmiRemoteRemote 
	       : (class$rmiRemoteRemote = class$("java.rmi.Remote")),
	      (class$javaLangReflectMethod
	       != null) ? class$javaLangReflectMethod 
	       : (class$javaLangReflectMethod
		  = class$("java.lang.reflect.Method")),
	      (class$javaLangObjectArray 
	       != null) ? class$javaLangObjectArray 
	       : (class$javaLangObjectArray
		  = class$("[Ljava.lang.Object;")),
	      Long.TYPE };
	    // The returned Method is discarded; only whether the lookup throws matters, since
	    // NoSuchMethodException jumps straight to the catch and selects the fallback.
	    class1.getMethod("invoke", parameterClasses);
	    // Set before the interface methods are reflected, so a failure in any later getMethod
	    // resets it to false in the catch and the partly filled fields are never used.
	    useNewInvoke = true;
	    // Integer.TYPE is the primitive int class, so this matches add(int, String) and not a
	    // hypothetical add(Integer, String).
	    $_method_add_1
		= (((class$tsunamidblibutilentryutilityIEntryList
		      != null) ? class$tsunamidblibutilentryutilityIEntryList
		 : (class$tsunamidblibutilentryutilityIEntryList
		    = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("add", (new Class [] { Integer.TYPE, 
					   ((class$javaLangString 
					     != null) 
					    ? class$javaLangString
					    : (class$javaLangString
					       = (class$
						  ("java.lang.String"))))
					   })));
	    // Same int index, with an EntryElm instead of a String, for the overload that may throw
	    // IllegalConnectorTypeException.
	    $_method_add_2
		= (((class$tsunamidblibutilentryutilityIEntryList
		     != null) ? class$tsunamidblibutilentryutilityIEntryList
		 : (class$tsunamidblibutilentryutilityIEntryList
		    = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("add", (new Class [] { Integer.TYPE, 
					   ((class$tsunamidblibEntryElm 
					     != null) 
					    ? class$tsunamidblibEntryElm
					    : (class$tsunamidblibEntryElm
					       = (class$
						  ("tsunami.dblib.EntryElm"))))
					   })));
	    $_method_add_3
		= (((class$tsunamidblibutilentryutilityIEntryList
		     != null) ? class$tsunamidblibutilentryutilityIEntryList
		 : (class$tsunamidblibutilentryutilityIEntryList
		    = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("add", new Class[] { ((class$javaLangString != null) 
					  ? class$javaLangString
					  : (class$javaLangString
					     = class$("java.lang.String")))
					 }));
	    $_method_add_4
		= (((class$tsunamidblibutilentryutilityIEntryList
		     != null) ? class$tsunamidblibutilentryutilityIEntryList
		 : (class$tsunamidblibutilentryutilityIEntryList
		    = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("add", new Class[] { ((class$javaUtilVector != null) 
					  ? class$javaUtilVector
					  : (class$javaUtilVector
					     = class$("java.util.Vector")))
					 }));
	    $_method_add_5
		= (((class$tsunamidblibutilentryutilityIEntryList
		     != null) ? class$tsunamidblibutilentryutilityIEntryList
		 : (class$tsunamidblibutilentryutilityIEntryList
		    = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("add", new Class[] { ((class$tsunamidblibEntryElm != null
					   ) 
					  ? class$tsunamidblibEntryElm
					  : (class$tsunamidblibEntryElm
					     = class$("tsunami.dblib.EntryElm"))
					  ) }));
	    // The String[] overload is found through the array descriptor "[Ljava.lang.String;", the
	    // same way as the Object[] type in the probe.
	    $_method_add_6
		= (((class$tsunamidblibutilentryutilityIEntryList
		     != null) ? class$tsunamidblibutilentryutilityIEntryList
		 : (class$tsunamidblibutilentryutilityIEntryList
		    = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("add", new Class[] { ((class$stringStringArray != null) 
					  ? class$stringStringArray
					  : (class$stringStringArray
					     = class$("[Ljava.lang.String;")))
					 }));
	    // Each method is looked up on the interface that declares it: checkIn, checkOut and
	    // getOwnerInformation on ICheckInUtility; the empty Class array selects the no-argument
	    // overload.
	    $_method_checkIn_7
		= (((class$tsunamidblibutilentryutilityICheckInUtility != null
		     ) ? class$tsunamidblibutilentryutilityICheckInUtility
		 : (class$tsunamidblibutilentryutilityICheckInUtility
		    = class$("tsunami.dblib.util.entryutility.ICheckInUtility")))
		   .getMethod
		   ("checkIn", new Class[0]));
	    $_method_checkOut_8
		= (((class$tsunamidblibutilentryutilityICheckInUtility != null
		     ) ? class$tsunamidblibutilentryutilityICheckInUtility
		 : (class$tsunamidblibutilentryutilityICheckInUtility
		    = class$("tsunami.dblib.util.entryutility.ICheckInUtility")))
		   .getMethod
		   ("checkOut", new Class[0]));
	    $_method_clear_9
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("clear", new Class[0]));
	    $_method_getAccessionAt_10
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("getAccessionAt", new Class[] { Integer.TYPE }));
	    $_method_getEntryAt_11
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod("getEntryAt", new Class[] { Integer.TYPE }));
	    // The error accessors and putSystemProperty are looked up on IEntryListOperator; the list
	    // methods are looked up on IEntryList.
	    $_method_getErrorBuffer_12
		= (((class$tsunamidblibutilentryutilityIEntryListOperator
		     != null) ? class$tsunamidblibutilentryutilityIEntryListOperator
		 : (class$tsunamidblibutilentryutilityIEntryListOperator
		    = class$("tsunami.dblib.util.entryutility.IEntryListOperator")))
		   .getMethod
		   ("getErrorBuffer", new Class[0]));
	    $_method_getErrorList_13
		= (((class$tsunamidblibutilentryutilityIEntryListOperator
		     != null) ? class$tsunamidblibutilentryutilityIEntryListOperator
		 : (class$tsunamidblibutilentryutilityIEntryListOperator
		    = class$("tsunami.dblib.util.entryutility.IEntryListOperator")))
		   .getMethod
		   ("getErrorList", new Class[0]));
	    $_method_getOwnerInformation_14
		= (((class$tsunamidblibutilentryutilityICheckInUtility != null
		     ) ? class$tsunamidblibutilentryutilityICheckInUtility
		 : (class$tsunamidblibutilentryutilityICheckInUtility
		    = class$("tsunami.dblib.util.entryutility.ICheckInUtility")))
		   .getMethod
		   ("getOwnerInformation", new Class[0]));
	    $_method_property_15
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod
		   ("property", new Class[0]));
	    $_method_putSystemProperty_16
		= (((class$tsunamidblibutilentryutilityIEntryListOperator
		     != null) ? class$tsunamidblibutilentryutilityIEntryListOperator
		 : (class$tsunamidblibutilentryutilityIEntryListOperator
		    = class$("tsunami.dblib.util.entryutility.IEntryListOperator")))
		   .getMethod
		   ("putSystemProperty", new Class[] { ((class$javaUtilProperties
							 != null) 
							? class$javaUtilProperties
							: (class$javaUtilProperties
							   = class$("java.util.Properties"))) }));
	    $_method_remove_17
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod("remove", new Class[] { Integer.TYPE }));
	    $_method_size_18
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod("size", new Class[0]));
	    $_method_toArray_19
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod("toArray", new Class[0]));
	    $_method_toEntrySet_20
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod("toEntrySet", new Class[0]));
	    $_method_toVector_21
		= (((class$tsunamidblibutilentryutilityIEntryList != null) 
		    ? class$tsunamidblibutilentryutilityIEntryList
		    : (class$tsunamidblibutilentryutilityIEntryList
		       = class$("tsunami.dblib.util.entryutility.IEntryList")))
		   .getMethod("toVector", new Class[0]));
	} catch (NoSuchMethodException nosuchmethodexception) {
	    // Fallback: every stub method takes its newCall branch, and the reflected Method fields
	    // are left unused.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the inherited reference unset; only the RemoteRef constructor below gives the methods
     * a reference to call through.
     */
    public RemoteCheckInUtility_Stub() {
	super();
    }
    
    /**
     * The given reference becomes the inherited ref that every remote method below dispatches
     * through.
     */
    public RemoteCheckInUtility_Stub(RemoteRef remoteRef) {
	super(remoteRef);
    }
    
    /**
     * Remote add(int, String), operation 0. In the fallback branch the index is written as a raw
     * int followed by the string, and the far side must read them in that same order.
     */
    public void add(int index, String string) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The method-based invoke takes an Object array, so the primitive index is boxed; the long
		// passed with it is the hash that identifies this signature.
		Object[] arguments = { new Integer(index), string };
		ref.invoke(this, $_method_add_1, arguments, -4608895362966523861L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 0,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeInt(index);
		    objectoutput.writeObject(string);
		} catch (java.io.IOException ioexception) {
		    // MarshalException is itself a RemoteException, so it leaves through the
		    // RemoteException clause below rather than being wrapped.
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		// invoke sends the marshalled arguments and waits for the reply; done then releases the
		// call's connection resources. No result is read because the method is void.
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    // RuntimeException is caught and rethrown first so that the catch-all Exception clause
	    // never wraps unchecked failures.
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    // Covers checked exceptions from ref.invoke, which is declared to throw Exception, that
	    // this method does not declare, for example anything other than RemoteException.
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Operation 1. Because IllegalConnectorTypeException is declared, it gets its own pass-through
     * clause ahead of catch Exception; without that clause a server-side rejection would reach
     * callers as UnexpectedException.
     */
    public void add(int index, EntryElm entryelm) throws RemoteException,
						     IllegalConnectorTypeException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { new Integer(index), entryelm };
		ref.invoke(this, $_method_add_2, arguments, -3888993674706653383L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 1,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeInt(index);
		    objectoutput.writeObject(entryelm);
		} catch (java.io.IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (IllegalConnectorTypeException illegalconnectortypeexception) {
	    throw illegalconnectortypeexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote add(String), operation 2; the only argument is written with writeObject, so a null
     * string is sent as null.
     */
    public void add(String string) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { string };
		ref.invoke(this, $_method_add_3, arguments, 4443592259324131270L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 2,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeObject(string);
		} catch (java.io.IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote add(Vector), operation 3; the whole vector is serialized, so every element must be
     * serializable or writeObject fails and surfaces as MarshalException.
     */
    public void add(Vector vector) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { vector };
		ref.invoke(this, $_method_add_4, arguments, -1586929480126056906L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 3,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeObject(vector);
		} catch (java.io.IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote add(EntryElm), operation 4, with the same IllegalConnectorTypeException pass-through
     * as the indexed overload.
     */
    public void add(EntryElm entryelm) throws RemoteException,
					      IllegalConnectorTypeException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { entryelm };
		ref.invoke(this, $_method_add_5, arguments, 2458189491147058193L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 4,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeObject(entryelm);
		} catch (java.io.IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (IllegalConnectorTypeException illegalconnectortypeexception) {
	    throw illegalconnectortypeexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote add(String[]), operation 5; the array goes out as one serialized object.
     */
    public void add(String[] strings) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The array is wrapped as the single element of the argument array, so its strings are not
		// mistaken for separate arguments.
		Object[] arguments = { strings };
		ref.invoke(this, $_method_add_6, arguments, 5267316912240707122L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 5,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeObject(strings);
		} catch (java.io.IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote checkIn, operation 6. It has no arguments, so the fallback branch writes nothing
     * before invoking and only reads the boolean result.
     */
    public boolean checkIn() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_checkIn_7, null,
					   9100753432993274917L);
		// The method-based invoke returns the primitive result boxed, so it is cast to Boolean and
		// unboxed.
		return ((Boolean) object).booleanValue();
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 6,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		// The fallback protocol carries the result as a raw boolean, so readBoolean is used
		// instead of readObject.
		return objectinput.readBoolean();
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		// In finally so that the call is released even when reading the result fails.
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote checkOut, operation 7; its marshalling mirrors checkIn.
     */
    public boolean checkOut() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_checkOut_8, null,
					   -489547265084531028L);
		return ((Boolean) object).booleanValue();
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 7,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote clear, operation 8; it passes a null argument array on the method-based path and
     * writes no arguments on the fallback path.
     */
    public void clear() throws RemoteException {
	try {
	    if (useNewInvoke)
		ref.invoke(this, $_method_clear_9, null, -7475254351993695499L);
	    else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 8,
						    -8965003476289280929L);
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote getAccessionAt, operation 9. IndexOutOfBoundsException is unchecked, so if it reaches
     * here it passes through the RuntimeException clause unchanged.
     */
    public String getAccessionAt(int index)
	throws IndexOutOfBoundsException, RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { new Integer(index) };
		Object object = ref.invoke(this, $_method_getAccessionAt_10,
					   arguments, -8876716406403109053L);
		return (String) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 9,
			      -8965003476289280929L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		// The index goes out as a raw int on the fallback path, in contrast to the boxed Integer
		// used by the method-based call.
		objectoutput.writeInt(index);
	    } catch (java.io.IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		// readObject can fail in two ways, an I/O error or an unknown class; each is reported as
		// UnmarshalException with the cause attached.
		Object object = objectinput.readObject();
		return (String) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote getEntryAt, operation 10; like getAccessionAt, but the returned object is cast to
     * EntryElm, so EntryElm must be loadable on this side.
     */
    public EntryElm getEntryAt(int index)
	throws IndexOutOfBoundsException, RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { new Integer(index) };
		Object object = ref.invoke(this, $_method_getEntryAt_11,
					   arguments, -4831042883050921280L);
		return (EntryElm) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 10,
			      -8965003476289280929L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeInt(index);
	    } catch (java.io.IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (EntryElm) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote getErrorBuffer, operation 11; a serialized ErrorBuffer is returned, so changes made
     * to it here are not sent back.
     */
    public ErrorBuffer getErrorBuffer() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_getErrorBuffer_12, null,
					   -6147371370267921924L);
		return (ErrorBuffer) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 11,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (ErrorBuffer) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote getErrorList, operation 12; the reply is a deserialized Vector.
     */
    public Vector getErrorList() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_getErrorList_13, null,
					   -751242292813186501L);
		return (Vector) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 12,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (Vector) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote getOwnerInformation, operation 13; the result is cast as a Hashtable array, matching
     * the array-suffixed descriptor in $_operations.
     */
    public Hashtable[] getOwnerInformation() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_getOwnerInformation_14,
					   null, 6323771998047757715L);
		return (Hashtable[]) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 13,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (Hashtable[]) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote property, operation 14; the reply is a deserialized Properties object.
     */
    public Properties property() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_property_15, null,
					   2167103906922222356L);
		return (Properties) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 14,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (Properties) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote putSystemProperty, operation 15; the Properties argument is serialized and sent, and
     * nothing is returned.
     */
    public void putSystemProperty(Properties properties) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { properties };
		ref.invoke(this, $_method_putSystemProperty_16, arguments,
			   5855783521949199045L);
	    } else {
		RemoteCall remotecall = ref.newCall(this,
						    $_operations, 15,
						    -8965003476289280929L);
		try {
		    java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeObject(properties);
		} catch (java.io.IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote remove, operation 16; the removed element is returned as a plain Object without any
     * cast, so callers decide its type.
     */
    public Object remove(int index)
	throws IndexOutOfBoundsException, RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] arguments = { new Integer(index) };
		Object object = ref.invoke(this, $_method_remove_17, arguments,
					   6500009879201568957L);
		return object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 16,
			      -8965003476289280929L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeInt(index);
	    } catch (java.io.IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote size, operation 17; the count comes back boxed as an Integer on the method-based path
     * and as a raw int on the fallback path.
     */
    public int size() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_size_18, null,
					   4495240443643581991L);
		return ((Integer) object).intValue();
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 17,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readInt();
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote toArray, operation 18; the reply is cast to String[].
     */
    public String[] toArray() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_toArray_19, null,
					   8463521115477746750L);
		return (String[]) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 18,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (String[]) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote toEntrySet, operation 19; the EntrySet is deserialized here, so EntrySet must be on
     * this side's class path or an UnmarshalException results.
     */
    public EntrySet toEntrySet() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_toEntrySet_20, null,
					   8274534564270714889L);
		return (EntrySet) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 19,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (EntrySet) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Remote toVector, operation 20, the last index in $_operations; it returns a deserialized
     * Vector.
     */
    public Vector toVector() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $_method_toVector_21, null,
					   5652340274927667902L);
		return (Vector) object;
	    }
	    RemoteCall remotecall
		= ref.newCall(this, $_operations, 20,
			      -8965003476289280929L);
	    ref.invoke(remotecall);
	    try {
		java.io.ObjectInput objectinput = remotecall.getInputStream();
		Object object = objectinput.readObject();
		return (Vector) object;
	    } catch (java.io.IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
}
