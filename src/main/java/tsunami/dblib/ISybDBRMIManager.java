package tsunami.dblib;

import java.rmi.RemoteException;

/**
 * AnonymRec/AnonymSetをRMI経由で受け渡すためのサーバー。 ISybDBRMIConnectorを提供する。
 *
 */
public interface ISybDBRMIManager extends IRMIManager {

    /**
     * makeConnectorのIRMIManagerのバイパスキー
     */
    public static final int CONNECTION_NAME = 0;

    /**
     * makeConnectorのIRMIManagerのバイパスキー
     */
    public static final int CONNECTION_DATE = 1;

    /** RMI登録用名称 */
    public static final String OBJ_NAME = "SybDBRMIManager";

    /**
     * The connection is identified by the properties it was made with.
     */
    public boolean isConnected(ConnectionProperties property) throws RemoteException;

    /**
     * Array positions are given by CONNECTION_NAME (0) and CONNECTION_DATE (1).
     */
    public String[] getConnectionInfo(ConnectionProperties info) throws RemoteException;

    /**
     * Closes the given connection even while it is in use, when connDate is the date that
     * getConnectionInfo gave for it.
     */
    public boolean disconnectForcibly(String connName, String connDate) throws RemoteException;
}
