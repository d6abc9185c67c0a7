/*
 * Client-side proxy for ServiceAssigner: each of the four interface methods forwards its arguments
 * through the inherited RemoteRef to the remote object and casts the returned value to the
 * declared type. The static initializer looks up the reflective Method objects once, when the
 * class loads. It resolves the interface classes through static$Class and caches them in the Class
 * fields. Each call passes its Method with a fixed long that identifies the operation. Exceptions
 * the interface declares and unchecked ones pass through unchanged, while any other checked
 * exception is wrapped in UnexpectedException.
 */
package jp.co.torratia.hskbio.rmi.service2;

public final class ServiceAssignerImpl_Stub
    extends java.rmi.server.RemoteStub
    implements ServiceAssigner, java.rmi.Remote
{
    /**
     * Stubs are serialized when they travel between VMs, and both sides must agree on this value
     * for a stub to deserialize.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * These reflective handles are filled once by the static initializer, and each is then handed
     * to ref.invoke by its matching method below.
     */
    private static java.lang.reflect.Method $method_listup_0;
    private static java.lang.reflect.Method $method_lookup_1;
    private static java.lang.reflect.Method $method_register_2;
    private static java.lang.reflect.Method $method_unregister_3;
    
    // class/member variables
    static java.lang.Class serviceAssignerClass;
    /**
     * These Class objects are cached lazily: each is set the first time the initializer needs it,
     * so later getMethod lookups reuse it instead of calling Class.forName again.
     */
    static java.lang.Class serviceDescriptionClass;
    static java.lang.Class serviceProviderClass;
    
    static {
	try {
	    // listup takes no parameters, so getMethod gets an empty type array.
	    $method_listup_0 = (serviceAssignerClass != null ? serviceAssignerClass : (serviceAssignerClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceAssigner"))).getMethod("listup", new java.lang.Class[] {});
	    $method_lookup_1 = (serviceAssignerClass != null ? serviceAssignerClass : (serviceAssignerClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceAssigner"))).getMethod("lookup", new java.lang.Class[] {serviceDescriptionClass != null ? serviceDescriptionClass : (serviceDescriptionClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceDescription"))});
	    $method_register_2 = (serviceAssignerClass != null ? serviceAssignerClass : (serviceAssignerClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceAssigner"))).getMethod("register", new java.lang.Class[] {serviceProviderClass != null ? serviceProviderClass : (serviceProviderClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))});
	    $method_unregister_3 = (serviceAssignerClass != null ? serviceAssignerClass : (serviceAssignerClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceAssigner"))).getMethod("unregister", new java.lang.Class[] {serviceProviderClass != null ? serviceProviderClass : (serviceProviderClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))});
	} catch (java.lang.NoSuchMethodException e) {
	    // A missing method means the stub and the ServiceAssigner interface disagree; throwing an
	    // Error makes class initialization fail instead of leaving a null Method to fail later.
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    // constructors
    public ServiceAssignerImpl_Stub(java.rmi.server.RemoteRef ref) {
	// The RemoteRef given here is the ref that every method below calls invoke on.
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of listup()
    public jp.co.torratia.hskbio.rmi.service2.ServiceProvider[] listup()
	throws java.lang.InterruptedException, java.rmi.RemoteException
    {
	try {
	    // listup has no arguments, so null is passed as the argument array.
	    Object $result = ref.invoke(this, $method_listup_0, null, -8786641649247392501L);
	    // The cast relies on the remote side returning a ServiceProvider array; any other type
	    // throws ClassCastException here.
	    return ((jp.co.torratia.hskbio.rmi.service2.ServiceProvider[]) $result);
	} catch (java.lang.RuntimeException e) {
	    // Unchecked exceptions, including those RMI rethrows from the remote method, pass through
	    // as they are.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.InterruptedException e) {
	    // listup declares InterruptedException, so it is rethrown. It must be caught before the
	    // generic Exception clause below.
	    throw e;
	} catch (java.lang.Exception e) {
	    // A checked exception that listup does not declare cannot be rethrown directly, so it is
	    // wrapped with the original as its cause.
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    // implementation of lookup(ServiceDescription)
    public jp.co.torratia.hskbio.rmi.service2.Service lookup(jp.co.torratia.hskbio.rmi.service2.ServiceDescription description)
	throws java.lang.InterruptedException, java.rmi.RemoteException
    {
	try {
	    // ServiceDescription is Serializable and not Remote, so the description is sent to the
	    // server as a serialized copy.
	    Object $result = ref.invoke(this, $method_lookup_1, new java.lang.Object[] {description}, -3978612274084757850L);
	    return ((jp.co.torratia.hskbio.rmi.service2.Service) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    // implementation of register(ServiceProvider)
    public void register(jp.co.torratia.hskbio.rmi.service2.ServiceProvider provider)
	throws java.rmi.RemoteException
    {
	try {
	    // register returns void, so the value from invoke is ignored.
	    ref.invoke(this, $method_register_2, new java.lang.Object[] {provider}, 5313575726867985016L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // register declares only RemoteException, so an InterruptedException from invoke lands
	    // here and is wrapped, unlike in listup and lookup.
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    // implementation of unregister(ServiceProvider)
    public void unregister(jp.co.torratia.hskbio.rmi.service2.ServiceProvider provider)
	throws java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_unregister_3, new java.lang.Object[] {provider}, 8246724545981118634L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    /**
     * Resolves an interface by name for the static initializer. ClassNotFoundException becomes
     * NoClassDefFoundError because a static block may throw only unchecked exceptions.
     */
    static java.lang.Class static$Class(java.lang.String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
