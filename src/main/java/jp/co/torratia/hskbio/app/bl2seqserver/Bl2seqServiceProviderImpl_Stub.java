/*
 * Client-side RMI proxy for Bl2seqServiceProvider, whose interface adds nothing to
 * ServiceProvider, so every forwarded operation is a ServiceProvider one. The static initializer
 * resolves each operation as a Method on ServiceProvider when the class loads, and class
 * initialization fails if any is missing. Each proxy method passes its Method, arguments and fixed
 * hash to the inherited RemoteRef, then casts the reply to the declared return type. Runtime
 * exceptions and RemoteException are rethrown unchanged, and other checked exceptions are wrapped
 * in UnexpectedException.
 */
package jp.co.torratia.hskbio.app.bl2seqserver;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jp.co.torratia.hskbio.rmi.service2.Service;
import jp.co.torratia.hskbio.rmi.service2.ServiceDescription;
import jp.co.torratia.hskbio.rmi.service2.ServiceListener;

public final class Bl2seqServiceProviderImpl_Stub extends RemoteStub implements Bl2seqServiceProvider, Remote {
    private static final long serialVersionUID = 2L;
    
    /**
     * One cached Method per remote operation, set once by the static initializer and read by every
     * call.
     */
    private static Method methodGetHostName;
    private static Method methodGetLoad;
    private static Method methodGetMaxLoad;
    private static Method methodGetService;
    private static Method methodGetServiceDescription;
    private static Method methodGetServiceName;
    private static Method methodPing;
    private static Method methodSetListener;
    
    /**
     * ServiceProvider declares every operation here, so it is the only interface class needed;
     * ServiceListener is the one parameter type.
     */
    static Class classServiceProvider;
    static Class classServiceListener;
    
    static {
        try {
            methodGetHostName = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("getHostName");
            methodGetLoad = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("getLoad");
            methodGetMaxLoad = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("getMaxLoad");
            methodGetService = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("getService");
            methodGetServiceDescription = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("getServiceDescription");
            methodGetServiceName = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("getServiceName");
            methodPing = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("ping");
            // setListener is the only operation with a parameter, so it alone passes a type list
            // to getMethod.
            methodSetListener = ((classServiceProvider != null) ? classServiceProvider : (classServiceProvider = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceProvider"))).getMethod("setListener", (classServiceListener != null) ? classServiceListener : (classServiceListener = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceListener")));
        }
        catch (NoSuchMethodException e) {
            // An Error here makes the class unusable rather than leaving a Method field null.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * The RemoteRef ends up in the inherited ref field that each call goes through.
     */
    public Bl2seqServiceProviderImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Same conversion as the Bl2seqService stub: a missing class becomes NoClassDefFoundError
     * during initialization.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public String getHostName() throws RemoteException {
        try {
            // Shares its hash with the Bl2seqService stub's getHostName, matching name and
            // signature.
            return (String) ref.invoke(this, methodGetHostName, null, -8858142821358724604L);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            // Checked exceptions other than RemoteException, such as a plain IOException, arrive
            // wrapped.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public int getLoad() throws RemoteException {
        try {
            // invoke returns the primitive int boxed as an Integer, which is unboxed on return.
            return (Integer) ref.invoke(this, methodGetLoad, null, 4446125153429446127L);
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
    
    public int getMaxLoad() throws RemoteException {
        try {
            // Same boxing as getLoad; the value is whatever the remote getMaxLoad returns.
            return (Integer) ref.invoke(this, methodGetMaxLoad, null, 5856310074652780190L);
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
    
    public Service getService() throws RemoteException {
        try {
            // If the remote Service is an exported remote object, RMI returns its stub, so calls
            // on the result go back to the server.
            return (Service) ref.invoke(this, methodGetService, null, 3322896811178262173L);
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
    
    public ServiceDescription getServiceDescription() throws RemoteException {
        try {
            // A serializable description arrives as a local copy; later server-side changes are
            // not reflected in it.
            return (ServiceDescription) ref.invoke(this, methodGetServiceDescription, null, 1188505226712125719L);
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
    
    public String getServiceName() throws RemoteException {
        try {
            // A reply of another type would make the cast throw ClassCastException, which the next
            // clause rethrows unwrapped.
            return (String) ref.invoke(this, methodGetServiceName, null, -8216242703053710144L);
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
    
    public void ping() throws RemoteException {
        try {
            // Returns nothing; any transport failure surfaces as a RemoteException.
            ref.invoke(this, methodPing, null, 5866401369815527589L);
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
    
    public void setListener(ServiceListener listener) throws RemoteException {
        try {
            // The listener is passed as the single argument; an exported listener travels as its
            // stub, so the server can call back through it.
            ref.invoke(this, methodSetListener, new Object[]{listener}, 9048366310835624493L);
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
    
}
