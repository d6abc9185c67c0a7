/*
 * Client-side proxy for ServiceListener that forwards started and finished, each carrying a
 * Service, through the inherited RemoteRef to the remote listener. The static initializer resolves
 * both Method objects once, when the class loads, and each call passes its Method with a fixed
 * long that identifies the operation. Unchecked exceptions and RemoteException pass through, and
 * any other checked exception is wrapped in UnexpectedException.
 */
package jp.co.torratia.hskbio.rmi.service2;

public final class ServiceListenerImpl_Stub
    extends java.rmi.server.RemoteStub
    implements ServiceListener, java.rmi.Remote
{
    private static final long serialVersionUID = 2;
    
    /**
     * These handles are set only by the static initializer. If a lookup there fails, class loading
     * fails, so a usable stub always holds both.
     */
    private static java.lang.reflect.Method $method_finished_0;
    private static java.lang.reflect.Method $method_started_1;
    
    // class/member variables
    static java.lang.Class serviceListenerClass;
    static java.lang.Class serviceClass;
    
    static {
	try {
	    // Both methods take a single Service parameter, so serviceClass is resolved on the first
	    // lookup and reused on the second.
	    $method_finished_0 = (serviceListenerClass != null ? serviceListenerClass : (serviceListenerClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceListener"))).getMethod("finished", new java.lang.Class[] {serviceClass != null ? serviceClass : (serviceClass = static$Class("jp.co.torratia.hskbio.rmi.service2.Service"))});
	    $method_started_1 = (serviceListenerClass != null ? serviceListenerClass : (serviceListenerClass = static$Class("jp.co.torratia.hskbio.rmi.service2.ServiceListener"))).getMethod("started", new java.lang.Class[] {serviceClass != null ? serviceClass : (serviceClass = static$Class("jp.co.torratia.hskbio.rmi.service2.Service"))});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    // constructors
    public ServiceListenerImpl_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of finished(Service)
    public void finished(jp.co.torratia.hskbio.rmi.service2.Service service)
	throws java.rmi.RemoteException
    {
	try {
	    // Both callbacks return void, so the invoke result is ignored and only exceptions reach
	    // the caller.
	    ref.invoke(this, $method_finished_0, new java.lang.Object[] {service}, -5240263200579360065L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    // implementation of started(Service)
    public void started(jp.co.torratia.hskbio.rmi.service2.Service service)
	throws java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_started_1, new java.lang.Object[] {service}, 2921468510501646645L);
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
     * This works like the helper in the assigner stub: ClassNotFoundException is turned into an
     * Error so the static block can propagate it.
     */
    static java.lang.Class static$Class(java.lang.String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
