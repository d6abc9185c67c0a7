package jp.co.torratia.hskbio.rmi.service2;

import java.rmi.RemoteException;

/**
 * サービスの開始/終了時に発行されるイベントを受け取るリスナのインターフェースです。
 */
public interface ServiceListener extends java.rmi.Remote {
  /**
   * サービスの開始時に呼び出されるメソッドです。
   */
  public void started(Service service) throws RemoteException;

  /**
   * サービスの終了時に呼び出されるメソッドです。
   */
  public void finished(Service service) throws RemoteException;
}
