package tsunami.dblib.util.entryutility;

import java.util.Properties;
import java.util.Vector;

import tsunami.util.ErrorBuffer;

/**
 * IEntryListOperator
 *<p>
 */
public interface IEntryListOperator extends IEntryList {

  /**
   * returns a list of errors happened in previous operation.
   */
  public Vector getErrorList() throws java.rmi.RemoteException;

  /**
   * returns ErrorBuffer occurred in previous operation.
   */
  public ErrorBuffer getErrorBuffer() throws java.rmi.RemoteException;

  /**
   * overrides system property that is working on from this time.<br>
   * should be executed before doing any operations.
   */
  public void putSystemProperty(Properties prop) throws java.rmi.RemoteException;
}
