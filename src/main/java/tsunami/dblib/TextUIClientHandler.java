/*
 * Remote client handler that adds only a constructor, which may throw RemoteException, to
 * AnonymClientHandler.
 */
package tsunami.dblib;

import java.rmi.RemoteException;

import tsunami.dblib.anonym.AnonymClientHandler;

public final class TextUIClientHandler
  extends AnonymClientHandler implements IClientHandler {

  public TextUIClientHandler() throws RemoteException { super(); }

}
