/*
 * Remote-capable view of one resource type that returns stored values by key; every call can throw
 * RemoteException.
 */
package tsunami.resource;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IResource extends Remote {

  public ResourceType getResourceType () throws RemoteException;

  public Object getValue ( ResourceKey resKey ) throws RemoteException;

}
