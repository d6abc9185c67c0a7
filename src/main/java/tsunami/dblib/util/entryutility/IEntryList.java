package tsunami.dblib.util.entryutility;

import java.util.Properties;
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.exception.IllegalConnectorTypeException;

/**
 * IEntryList
 */
public interface IEntryList extends java.rmi.Remote{

  /** adds an entry to this accumulator. */
  public void add(String accession) throws java.rmi.RemoteException;
  /**
   * Throws IllegalConnectorTypeException when the entry's connector does not fit this list.
   */
  public void add(EntryElm  entry) throws java.rmi.RemoteException,
                                          IllegalConnectorTypeException;
  /**
   * Bulk adds; elements are expected to be accessions or entries accepted by the single-item adds.
   */
  public void add(Vector   entries) throws java.rmi.RemoteException;
  public void add(String[] entries) throws java.rmi.RemoteException;
  /**
   * Index forms insert at a position rather than appending.
   */
  public void add(int index,String accession) throws java.rmi.RemoteException;
  public void add(int index,EntryElm  entry) throws java.rmi.RemoteException
                                                   ,IllegalConnectorTypeException;

  /** returns accesson of entry at the corresponding postion. */
  public String getAccessionAt(int index) throws java.rmi.RemoteException
                                                ,IndexOutOfBoundsException;

  /** returns entry at the corresponding postion. */
  public EntryElm getEntryAt(int index) throws java.rmi.RemoteException
                                              ,IndexOutOfBoundsException;

  /** removes entry from this accumulator. */
  public Object remove(int index) throws java.rmi.RemoteException
                                        ,IndexOutOfBoundsException;

  /**
   * removes all entries.
   */
  public void clear() throws java.rmi.RemoteException;

  /**
   * size of entries.
   */
  public int size() throws java.rmi.RemoteException;

  /**
   * returns an array of accessions.
   */
  public String[] toArray() throws java.rmi.RemoteException;

  /**
   * returns an EntrySet.
   */
  public EntrySet toEntrySet() throws java.rmi.RemoteException;

  /**
   * returns a vector of entry.
   */
  public Vector toVector() throws java.rmi.RemoteException;

  /**
   * returns a property listing current status.
   */
  public Properties property() throws java.rmi.RemoteException;

}
