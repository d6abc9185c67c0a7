package tsunami.dblib;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IMessageHandler;
import tsunami.util.ErrorBuffer;

/**
 * tsunamiクライアント、クライアントコネクタ、及びAPサーバの各層で共通的に利用できるメッセージハンドラ。<br>
 * 各メソッドは、クライアントやクライアントコネクタから渡される情報を、適切なフレームで表示し、記録する。
 */
public interface IClientHandler extends Remote{

    /**
     * フレームインフラなどを通してtsunamiクライアントにメッセージを表示する
     * @throws RemoteException 
     */

    public void showMessage(final Object[] msg, final byte msgType) throws RemoteException;

    /**
     * tsunamiクライアントのエラーログを記録する。
     * @throws RemoteException 
     */

    public void saveMessage(String msg, byte msgType) throws RemoteException;

    /**
     * Value Objectとして保持するエラーメッセージを、tsunamiクライアントに送信する。
     * @throws RemoteException 
     */
    public void sendMessage(final DBErrorMessage msg) throws RemoteException;

    /**
     * tsunamiクライアントのエラーバッファをリプレースする。
     * @throws RemoteException 
     */
    public void saveMessageBuffer(ErrorBuffer msgBuf) throws RemoteException;

    /**
     * 新しいエラーバッファをクライアントに作成させる。主にクライアントコネクタで使用する。
     * @throws RemoteException 
     */
    public ErrorBuffer createErrorBuffer() throws RemoteException;

    /**
     * クライアント用のプロパティをクライアントコネクタに渡す。
     * 
     * @throws RemoteException
     * @throws SecurityException 
     */
    public Properties getProperties() throws RemoteException, SecurityException;

    /**
     * メッセージハンドラをハンドラスタックに追加する。
     * @param msgHandle the message handler
     * @throws RemoteException
     */
    void addMessageHandler(final IMessageHandler msgHandle) throws RemoteException;

    /**
     * メッセージハンドラをハンドラスタックから取り除く。
     * @param msgHandle the message handler
     * @throws RemoteException
     */
    IMessageHandler removeMessageHandler(final IMessageHandler msgHandle) throws RemoteException;

}
