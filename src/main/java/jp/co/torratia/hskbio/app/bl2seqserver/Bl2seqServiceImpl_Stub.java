/*
 * Client-side RMI proxy for Bl2seqService: each method forwards to the remote object through the
 * RemoteRef given at construction. A static initializer resolves one reflective Method per
 * operation when the class loads. Each proxy method hands that Method, its arguments and a fixed
 * long hash to RemoteRef.invoke. Runtime and declared exceptions are rethrown unchanged, and any
 * other checked exception is wrapped in UnexpectedException.
 */
package jp.co.torratia.hskbio.app.bl2seqserver;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jp.co.torratia.hskbio.rmi.service2.Service;
import jp.co.torratia.hskbio.rmi.service2.ServiceListener;

public final class Bl2seqServiceImpl_Stub extends RemoteStub implements Bl2seqService, Service, Remote {
    private static final long serialVersionUID = 2L;
    
    /**
     * Resolved once in the static initializer and shared by all instances; invoke uses each one to
     * name the remote operation.
     */
    private static Method methodExec;
    private static Method methodGetHostName;
    private static Method methodGetName;
    private static Method methodPing;
    private static Method methodQuit;
    private static Method methodSetListener;
    
    /**
     * Filled lazily by the initializer's ternaries, so each class name is looked up at most once.
     */
    static Class classBl2seqService;
    static Class classString;
    static Class classBl2seqOptions;
    static Class classService;
    static Class classServiceListener;
    
    static {
        try {
            // The parameter types must match exec's declaration exactly, four Strings then
            // Bl2seqOptions, or getMethod throws NoSuchMethodException.
            methodExec = ((classBl2seqService != null) ? classBl2seqService : (classBl2seqService = classForName("jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqService"))).getMethod("exec", (classString != null) ? classString : (classString = classForName("java.lang.String")), (classString != null) ? classString : (classString = classForName("java.lang.String")), (classString != null) ? classString : (classString = classForName("java.lang.String")), (classString != null) ? classString : (classString = classForName("java.lang.String")), (classBl2seqOptions != null) ? classBl2seqOptions : (classBl2seqOptions = classForName("jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqOptions")));
            methodGetHostName = ((classService != null) ? classService : (classService = classForName("jp.co.torratia.hskbio.rmi.service2.Service"))).getMethod("getHostName");
            methodGetName = ((classService != null) ? classService : (classService = classForName("jp.co.torratia.hskbio.rmi.service2.Service"))).getMethod("getName");
            methodPing = ((classService != null) ? classService : (classService = classForName("jp.co.torratia.hskbio.rmi.service2.Service"))).getMethod("ping");
            // quit is declared on Bl2seqService itself, so it is resolved from that interface
            // rather than from Service.
            methodQuit = ((classBl2seqService != null) ? classBl2seqService : (classBl2seqService = classForName("jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqService"))).getMethod("quit");
            methodSetListener = ((classService != null) ? classService : (classService = classForName("jp.co.torratia.hskbio.rmi.service2.Service"))).getMethod("setListener", (classServiceListener != null) ? classServiceListener : (classServiceListener = classForName("jp.co.torratia.hskbio.rmi.service2.ServiceListener")));
        }
        catch (NoSuchMethodException e) {
            // Turning the lookup failure into an Error stops the class from initializing when the
            // interface no longer has these signatures.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * RemoteStub keeps this reference in the inherited ref field used by every call.
     */
    public Bl2seqServiceImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Rethrows ClassNotFoundException as an Error so the static initializer needs no handler for
     * it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public Bl2seqResult exec(String query1Hex, String query2Hex, String resultAttr, String filterAttr, Bl2seqOptions options) throws IOException, RemoteException {
        try {
            // Arguments are listed in exec's parameter order; the long value identifies the method
            // to the server side and must match what it computes for this signature.
            return (Bl2seqResult) ref.invoke(this, methodExec, new Object[]{query1Hex, query2Hex, resultAttr, filterAttr, options}, -8474106051139514723L);
        }
        catch (RuntimeException e) {
            // Runtime exceptions, from the transport or the remote implementation, pass through
            // unwrapped.
            throw e;
        }
        catch (IOException e) {
            // exec declares IOException, so it and its subclass RemoteException are rethrown as
            // they are.
            throw e;
        }
        catch (Exception e) {
            // Any remaining checked exception is undeclared here and is wrapped in
            // UnexpectedException, itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String getHostName() throws RemoteException {
        try {
            return (String) ref.invoke(this, methodGetHostName, null, -8858142821358724604L);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            // Only RemoteException is declared here, so a plain IOException falls through to the
            // wrapping branch below.
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String getName() throws RemoteException {
        try {
            return (String) ref.invoke(this, methodGetName, null, 6317137956467216454L);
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
            // The provider stub passes the same hash for its ping, which has the same name and
            // signature.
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
    
    public void quit() throws RemoteException {
        try {
            ref.invoke(this, methodQuit, null, 8110005966592060057L);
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
            // If the listener is an exported remote object RMI sends its stub, otherwise a
            // serialized copy.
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
