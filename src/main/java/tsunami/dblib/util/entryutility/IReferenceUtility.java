package tsunami.dblib.util.entryutility;

import java.util.Vector;

import tsunami.dblib.ReferenceContainer;

/**
 * IReferenceUtility
 *
 */
public interface IReferenceUtility extends IEntryListOperator {

  /**
   * Name under which this utility is looked up or bound remotely.
   */
  public static final String OBJ_NAME = "ReferenceUtility";

  /** enters a reference to the corresponding entry */
  public boolean insReference(int index,short ac_id) throws java.rmi.RemoteException;
  /** removes reference of the corresponding entry */
  public boolean delReference(int index,short ac_id) throws java.rmi.RemoteException;
  /** removes all referece related to the corresponding entry  */
  public boolean delReference(short ref_id) throws java.rmi.RemoteException;
  /** exchange the ref_pos value of same reference */
  public boolean exchangeReference(int ref_id,int oldRefPos,int newRefPos) throws java.rmi.RemoteException;
  /**
   * Swaps the positions of two references, where the other overload swaps positions within one
   * reference.
   */
  public boolean exchangeReference(int firstRefID,int secondRefID) throws java.rmi.RemoteException;
  /** returns a list of entries which have the specified reference */
  public Vector getEntriesHave(int otherthan,boolean isRemove) throws java.rmi.RemoteException;

  /** make a new reference for the corresponding entry */
  public int makeReference(ReferenceContainer ref) throws java.rmi.RemoteException;
}
