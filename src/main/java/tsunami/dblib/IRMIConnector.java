/*
 * Remote operations on AnonymRec and AnonymSet objects. The single-record calls take a record and
 * hand back a record. The set calls build, load, trim or dispose sets, and unite merges two
 * IUnitableOnDB sets. Every method declares RemoteException, as Remote interfaces require.
 */
package tsunami.dblib;

import java.rmi.Remote;
import java.rmi.RemoteException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;

/**
 * RMIによりSQLの処理結果を受け渡すAnonymRecやAnonymSetを操作するインターフェース。
 * Controllerバイパス機能を持つIConnectorのサーバ側インターフェースも兼任
 *
 */
public interface IRMIConnector extends Remote {

  /**
   * invoke, enroll, update and delete each return an AnonymRec rather than a flag, so callers take
   * results from the returned record.
   */
  public AnonymRec invoke(AnonymRec rec) throws RemoteException;

  public AnonymRec enroll(AnonymRec rec) throws RemoteException;

  public AnonymRec update(AnonymRec rec) throws RemoteException;

  public AnonymRec delete(AnonymRec rec) throws RemoteException;

  /**
   * Looks up the primary key of the element at index within the given set on the server.
   */
  public PrimaryKey getPrimaryKey(AnonymSet set, int index) throws RemoteException;

  public boolean removeElement(AnonymSet set, int id) throws RemoteException;

  public AnonymSet makeSet(AnonymSet set) throws RemoteException;

  public AnonymRec[] loadSetAll(AnonymSet set) throws RemoteException;

  /**
   * unionType is a byte, the same type as IUnitableOnDB.UNION_AND (1) and UNION_OR (2).
   */
  public IUnitableOnDB unite(IUnitableOnDB set1, IUnitableOnDB set2, byte unionType) throws RemoteException;

  public boolean getStatus() throws RemoteException;

  public boolean disposeSet(String setTableName) throws RemoteException;
}
