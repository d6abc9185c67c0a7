package jp.co.torratia.hskbio.rmi.service2;

import java.rmi.RemoteException;

/**
 * サービスの提供者のインターフェースです。
 */
public interface ServiceProvider extends java.rmi.Remote {
  /**
   * サービスの実装が実行されるホスト名を返します。
   * @return ホスト名
   */
  public String getHostName() throws RemoteException;

  /**
   * サービスの名前を返します。
   * @return サービス名 サービスの名前
   */
  public String getServiceName() throws RemoteException;

  /**
   * サービスの条件を示すインターフェースを返します。
   * @return サービスの条件
   */
  public ServiceDescription getServiceDescription() throws RemoteException;

  /**
   * サービスのインターフェースを返します。
   * @return サービスのインターフェース
   */
  public Service getService() throws RemoteException;

  /**
   * サービスの最大負荷を返します。
   * @return サービスの最大負荷
   */
  public int getMaxLoad() throws RemoteException;

  /**
   * サービスの現在の負荷を返します。
   * @return サービスの負荷
   */
  public int getLoad() throws RemoteException;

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
