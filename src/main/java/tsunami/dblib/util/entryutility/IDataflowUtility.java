package tsunami.dblib.util.entryutility;

import java.rmi.RemoteException;

/**
 * IDataflowUtility
 */
public interface IDataflowUtility extends IEntryListOperator{

	  /**
	   * Name under which this utility is looked up or bound remotely.
	   */
	  public static final String OBJ_NAME = "DataflowUtility";


	  /** adds run on dataflow to list of entries. */
	  public boolean addDataflow(int dataflowNum,String taxType) throws RemoteException;

}
