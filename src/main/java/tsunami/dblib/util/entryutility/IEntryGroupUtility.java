package tsunami.dblib.util.entryutility;

import java.rmi.RemoteException;

/**
 * IEntryGroupUtility
 */
public interface IEntryGroupUtility extends IEntryListOperator {

  /**
   * Name under which this utility is looked up or bound remotely.
   */
  public static final String OBJ_NAME = "EntryGroupUtility";

   /** returns group names list that holds the entry corresponding to the ac_id. */
  public String[] getGroupNamesRelatedTo(long ac_id) throws RemoteException;
}
