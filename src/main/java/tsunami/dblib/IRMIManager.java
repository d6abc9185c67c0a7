/*
 * Remote entry point: makeConnector turns connection properties and client information into an
 * IConnector, and disconnect takes a string id.
 */
package tsunami.dblib;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMIによる接続を受け付け、RMI経由でのコネクタのサーバを提供するインターフェース。
 * Controllerバイパス機能を持つIConnectorのサーバ側インターフェースを兼任
 *
 */
public interface IRMIManager extends Remote {

  public IConnector makeConnector(ConnectionProperties property,
          IClientHandler clientInfo) throws RemoteException;

  public boolean disconnect(String id) throws RemoteException;
}
