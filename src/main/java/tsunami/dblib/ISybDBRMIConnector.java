/*
 * Same contract as IRMIConnector plus two tag constants, ROW and ERR; getStatus is declared again
 * with its RemoteException.
 */
package tsunami.dblib;

import java.rmi.RemoteException;

/**
 * RMIによりSybDBのSQLの処理結果を受け渡すAnonymRecやAnonymSetを操作するインターフェース。
 *
 */
public interface ISybDBRMIConnector extends IRMIConnector {

    public static final String ROW_TAG = "ROW";

    public static final String ERR_TAG = "ERR";

    public boolean getStatus() throws RemoteException;

}
