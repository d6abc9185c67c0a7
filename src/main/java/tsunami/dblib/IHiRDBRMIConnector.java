/*
 * Extends IRMIConnector with the tag names ROW and ERR, and declares getStatus again as a remote
 * call.
 */
package tsunami.dblib;

import java.rmi.RemoteException;

/**
 * HiRDBに対するRMIコネクタ。
 *
 */
public interface IHiRDBRMIConnector extends IRMIConnector {

  public static final String ROW_TAG = "ROW";
  public static final String ERR_TAG = "ERR";

  public boolean getStatus() throws RemoteException;
}
