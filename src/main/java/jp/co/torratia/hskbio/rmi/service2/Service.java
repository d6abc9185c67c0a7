package jp.co.torratia.hskbio.rmi.service2;

import java.rmi.RemoteException;

/**
 * サービスのクライアント側操作を提供するインターフェースです。
 */
public interface Service extends java.rmi.Remote {
  /**
   * サービスが実行されるホスト名を返します。
   * @return ホスト名
   */
  public String getHostName() throws RemoteException;

  /**
   * サービスの名前を返します。
   * @return サービス名 サービスの名前
   */
  public String getName() throws RemoteException;

  /**
   * サービスの生存を確認します。
   */
  public void ping() throws RemoteException;

  /**
   * サービスのリスナを定義します。
   */
  public void setListener(ServiceListener listener)
      throws RemoteException;
}
