/*
 * Client handler that shows its messages through Swing: on construction it registers a
 * SwingUIMessageHandler bound to the given parent component.
 */
package tsunami.dblib;

import java.awt.Component;
import java.rmi.RemoteException;

import tsunami.dblib.anonym.AnonymClientHandler;
import tsunami.dblib.message.SwingUIMessageHandler;

/**
 * デフォルトコンポーネントを使用するクライアントハンドラです。
 */
public final class SwingUIClientHandler extends AnonymClientHandler implements IClientHandler {

  /**
   * コンストラクタです。
   *
   * @param parent		親コンポーネント
   */
  public SwingUIClientHandler(Component parent) throws RemoteException {
    super();
    this.addMessageHandler(new SwingUIMessageHandler(parent));
  }


}
