package jp.co.torratia.hskbio.rmi.service2;

import java.rmi.RemoteException;

/**
 * サービスを提供するインターフェースです。
 */
public interface ServiceAssigner extends java.rmi.Remote {
  /** アサイナの登録名 */
  String SERVICE_NAME = "ServiceAssigner";

  /**
   * サービスのプロバイダを登録します。
   * @param provider サービスのプロバイダ
   */
  public void register(ServiceProvider provider) throws RemoteException;

  /**
   * 登録されたサービスのプロバイダを取得します。
   * @return サービスのプロバイダ
   */
  public ServiceProvider[] listup() throws RemoteException, InterruptedException;

  /**
   * サービスのプロバイダの登録を解除します。
   * @param provider サービスのプロバイダ
   */
  public void unregister(ServiceProvider provider) throws RemoteException;

  /**
   * 指定した条件に適合するサービスを取得します。
   * @param desc サービスの条件
   * @return サービス
   */
  public Service lookup(ServiceDescription desc)
      throws RemoteException, InterruptedException;
}
