/*
 * Remote interface that hands out a resource for each type and resets all of them; OBJ_NAME is a
 * fixed string constant for the server object.
 */
package tsunami.resource;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IResourceServer extends Remote {
  public static final String OBJ_NAME = "ResourceServer";

  public IResource getResource ( ResourceType resType ) throws RemoteException;

  public void resetAllResource () throws RemoteException;

}
