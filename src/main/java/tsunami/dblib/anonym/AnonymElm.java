package tsunami.dblib.anonym;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.util.base.AppBase;

//-----------------------------------------------------------------------------------------------
// AnonymElm
//-----------------------------------------------------------------------------------------------
/**
 * AnonymElm is a base class of a relational element
 *
 */
public abstract class AnonymElm extends AppBase implements Externalizable {
  /**
   * @serial
   */
  static final long              serialVersionUID = -3895650956259531095L;

  /**
   * Record container
   * @see tsunami.dblib.anonym.AnonymRec
   * @serial
   */
  protected AnonymRec            rec              = null; // Record container

  // internal variable
  private boolean                isdetached;

  // inner information
  /**
   * Connector connects between AP-Clients & AP-Servers<BR>
   * In case the method doesn't need to connect AP-Server, connector of the particular element shouldbe <code>null</code>
   *
   * @see tsunami.dblib.IConnector
   * @serial
   */
  protected IConnector           connector;
  /**
   * Primary key
   * When new record is made by the element, the particular value is assigned by AP-Server<BR>
   * <B>Note: </B> if the value of keys equals to <code>null</code>, the record of the member method is processed only in the application
   * @serial
   */
  protected PrimaryKey           keys;
  /**
   * To show whetehr one element is changtion
   * @serial
   * @see #isDirty
   */
  private boolean                isdirty;

  /**
   * AnonymElm should be inherit from AppBase and implements Externalizable<BR>
   * The default connector shuold be null<BR>
   * <B>status</B> is <code>false</code> at default<BR>
   * The internal status is <code>detached</code> at default
   *
   * @see #status
   */
  public AnonymElm() {
    // Delegates to the connector constructor, so with no connector the element starts detached and
    // status is false.
    this(null);
  }

  /**
   * The element starts <code>detached</code>; <b>status</b> is taken from the connector, or is <code>false</code> without one
   * @param connector  connector The RDB recognizes and the data of an element tie
   */
  public AnonymElm(IConnector connector) {
    // detached() clears keys and dirty, so a new element never starts with a key before the
    // three-argument constructor sets one.
    this.detached();
    if (connector != null) {
      this.connector = connector;
      // status comes from the connector, so a connector that is already failing makes the element
      // unusable from the start.
      status = connector.getStatus();
    } else {
      status = false;
    }
  }

  /**
   * When <b>connector</b>'s status is true & <b>keys</b> is valid , <b>keys</b> is assigned and <b>tied</b>
   * Otherwise the element stays <b>detached</b>
   *
   * @param connector
   * @param keys
   */
  public AnonymElm(IConnector connector, PrimaryKey keys) {
    this(connector);
    // A key is only accepted when the connector status is true and the key is non-null and
    // non-empty; otherwise the key passed in is dropped.
    if (status && isValidPrimaryKey(keys)) {
      this.keys = keys;
      this.tied();
    } else {
      this.detached();
    }
  }

  /**
   * Make it dirty
   */
  protected final void touch() {
    // Changes made while detached are never marked dirty; a detached element is written with
    // enroll, not update.
    if (!isdetached)
      isdirty = true;
  }

  /**
   * Clear dirty and detached flags
   */
  protected final void syncUp() {
    isdetached = false;
    isdirty = false;
  }

  /**
   * Set <b>detached status</b> and clear <b>dirty</b> at the same time
   */
  //-----------------------------------------------------------------------------------------------
  // detached
  //-----------------------------------------------------------------------------------------------
  protected final void detached() {
    isdetached = true;
    isdirty = false;
    keys = null;

    // Keeps the record container in line with the cleared keys.
    if (rec != null)
      rec.setValue("PrimaryKey", null);
  }

  /**
   * Set <b>tied status</b>
   */
  protected final void tied() {
    isdetached = false;
  }

  /**
   * Get <b>dirty status</b>
   * @return dirty status
   */
  //-----------------------------------------------------------------------------------------------
  // isDirty
  //-----------------------------------------------------------------------------------------------
  public final boolean isDirty() {
    return isdirty;
  }

  /**
   * Get <b>detached status</b>
   * @return detached status
   */
  //-----------------------------------------------------------------------------------------------
  // isDetached
  //-----------------------------------------------------------------------------------------------
  public final boolean isDetached() {
    return isdetached;
  }

  /**
   * Perform the favor process based on the element's state<BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;isDetached is <code>true</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;execute <code>enroll</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;isDetached is <code>false</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;dirty, <code>PrimaryKey</code> and <code>rec</code> are not <code>null</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;execute <code>update</code><BR>
   * If process successfully executed, <code>syncUp</code><BR>
   * @return result
   * @see #connector
   * @see #enroll
   * @see #update
   * @see #syncUp
   */
  //-----------------------------------------------------------------------------------------------
  // exuviate
  //-----------------------------------------------------------------------------------------------
  public boolean exuviate() {
    boolean result;

    // Detached elements are enrolled whatever their dirty flag; a tied element is only updated
    // when it is dirty and has both keys and a record.
    if (isdetached)
      result = this.enroll();
    else if (isdirty == true && keys != null && rec != null)
      result = this.update();
    else
      result = true;
    // A tied element that is clean, or lacks keys or rec, counts as success and is still synced.
    if (result == true)
      syncUp();
    return result;
  }

  /**
   * Loads the record of this element from the RDB through <code>connector</code><BR>
   * When no record container exists yet, one is made by <code>makeRecordContainer</code>;
   * if the element is tied and has <code>keys</code>, the keys are copied into <code>rec</code> and the record is fetched.
   * @return result
   * @see #connector
   * @see #detached
   */
  //-----------------------------------------------------------------------------------------------
  // invoke
  //-----------------------------------------------------------------------------------------------
  public boolean invoke() {

    // The record is loaded only once; while rec is non-null the call does nothing and only returns
    // the current status.
    if (rec == null && (status == true)) {
      this.makeRecordContainer();
      // assert status
      status = rec.getStatus();

      // Invoke is invalid at detached status
      if (isDetached() == false && keys != null && status == true) {
        // set a key(s) to a Record container
        Enumeration enumeration = keys.keys();
        // The loop stops early once status turns false.
        for (; enumeration.hasMoreElements() == true && status == true; ) {
          String key = (String)enumeration.nextElement();
          rec.setValue(key, keys.get(key));
        }

        // store the primary key in the Record container
        rec.setValue("PrimaryKey", keys);

        // This is an assignment, not a comparison: status is always set to true here, so the
        // connector is always called.
        if ( (status = true) != false) {
          // The connector returns the record it filled in, and rec is replaced by it.
          rec = connector.invoke(rec);
          // Both the record and the connector have to report success.
          status = rec.getStatus() && connector.getStatus();
        }
      }
    }
    return status;
  }

  /**
   * This method makes a record container for <code>AnonymElm</code><BR>
   * Override this method & include system key & columns
   *
   * @see AnonymRec#setValue(String, Object)
   */
  protected abstract void makeRecordContainer();

  /**
   * Checks <BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;if <code>status</code> is not <code>false</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if it is <code>detached</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>rec</code> is not <code>null</code><BR>
   * Then it sends <code>AnonymRec</code> to AP-Server through <code>connector</code> & executes <code>enroll</code> of element of RDB<BR>
   * <code>AnonymRec</code> stores results of the favor process<BR>
   * If process <b>successfully</b> executed, <b>status</b> is <code>true</code> & <b>keys</b> is set<BR>
   * If not process is not executed, <b>status</b> is <code>false</code><BR>
   * @return result of process
   * @see #invoke
   */
  //-----------------------------------------------------------------------------------------------
  // enroll
  //-----------------------------------------------------------------------------------------------
  public boolean enroll() {

    // Only a detached element that already has a record container can be enrolled.
    if (status == true && isDetached() == true && rec != null) {
      // store the primary key in the Record container
      rec.setValue("PrimaryKey", keys);
      rec = connector.enroll(rec);
      status = rec.getStatus() && connector.getStatus();
      if (status == true) {
        // Retrieve PrimaryKey from the record container
        // Then we can attach itself to target record in the RDB
        keys = (PrimaryKey)rec.getValue("PrimaryKey");
        this.syncUp();
        return status;
      }
    }
    // false is also returned on failure even though status has already been changed to false.
    return false;
  }

  /**
   * Whenever <code>update</code> method is called,<BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>status</code> is not <code>false</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>isDetached</code> is not <code>true</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>rec</code> is not <code>null</code><BR>
   * Then copies <b>key</b> into <b>rec</b> & executes <code>update</code><BR>
   * <B>Note: </B>update can't be executed while the connection between RDB-Client & AP-Server is cut .<BR>
   * @return result of process
   * @see #connector
   * @see #keys
   * @see #rec
   */
  public boolean update() {
    if (status == true) {
      if (isdetached == false && rec != null) {
        // store the primary key in the Record container
        rec.setValue("PrimaryKey", keys);
        rec = connector.update(rec);
        // Unlike enroll, status takes only the connector state here; a record-level failure
        // affects only the returned result.
        status = connector.getStatus();
        boolean result = rec.getStatus() && status;
        if (result == true)
          this.syncUp();
        return result;
      }
      // A detached element, or a tied element with no record, is treated as a successful update.
      return true;
    }
    return false;
  }

  /**
   * Whenever <code>delete</code> method is called,<BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>status</code> is not <code>false</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>isDetached</code> is not <code>true</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>invoke</code> is <code>true</code><BR>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if <code>rec</code> is not <code>null</code><BR>
   * Then delete elements from <b>RDB</b>,
   * ,<code>detached</code><br>
   * @return result of process
   * @see #connector
   * @see #keys
   * @see #rec
   */
  //-----------------------------------------------------------------------------------------------
  // delete
  //-----------------------------------------------------------------------------------------------
  public boolean delete() {
    boolean result;

    // invoke loads the record first if needed, so the delete always works on a fetched record.
    if (status && isDetached() == false && this.invoke() && rec != null) {
      rec = connector.delete(rec);

      // assert status
      status = rec.getStatus() && connector.getStatus();

      if (status) {
        result = true;

        // put null at all key columns
        Enumeration enumeration = keys.keys();
        for (; enumeration.hasMoreElements() == true; ) {
          String key = (String)enumeration.nextElement();
          // Clears the key columns in the record so the stale record no longer points at the
          // deleted row.
          rec.setValue(key, null);
        }

        // detached an element from RDB
        PrimaryKey detachedKeys = keys;
        this.detached();

        // set detached key memory into PrimaryKey of the container
        rec.setValue("PrimaryKey", detachedKeys);
      } else
        result = false;
    } else
      result = false;

    return result;
  }

  /**
   * In case an Element has Set relationship, the Element can have an AnonymSet<BR>
   * Use the Method to delete element records having the Set relationship<BR>
   * <B>Note:</B> If records subordinate to the element aren't deleted, iftegrity fault will occur if one transaction does delete .<BR>
   * <B><FONT color=red>WARNING:</FONT></B> If <b>status</b> is <code>true</code>,all elements of <B>AnonymSet</B> are deleted .
   * @param set AnonymSet which has Set relationship
   */
  //-----------------------------------------------------------------------------------------------
  // deleteRelationalRecords
  //-----------------------------------------------------------------------------------------------
  protected final void deleteRelationalRecords(AnonymSet set) {
    if (status == true && set != null) {
      // Always removes and deletes element 0; the loop stops on the first failed delete and leaves
      // the remaining elements in the set.
      for ( ; status == true &&
           set != null
           && set.noe() > 0; ) {
        if (set.getElement(0).delete() == true)
          set.removeElementAt(0);
        else
          status = false;
      }
    }
  }

  /**
   * Help method to enable component developpers refer to connector
   *
   */
  //-----------------------------------------------------------------------------------------------
  // getConnector
  //-----------------------------------------------------------------------------------------------
  public final IConnector getConnector() {
    return connector;
  }

  /**
   * Discard the record container
   *
   */
  //-----------------------------------------------------------------------------------------------
  // flushRecord
  //-----------------------------------------------------------------------------------------------
  public final void flushRecord() {
    // After this, isInvoked is false and the next invoke fetches the record again.
    rec = null;
  }

  /**
   * Means rec is not null<br>
   * Results of invoke or enroll are stored in rec
   *
   * @see #invoke
   * @see #enroll
   * @see #rec
   */
  //-----------------------------------------------------------------------------------------------
  // isInvoked
  //-----------------------------------------------------------------------------------------------
  public final boolean isInvoked() {
    return (rec != null) ? true : false;
  }

  /**
   * Clone <code>key</code>; an empty key is returned when detached<br>
   * <B>Note:</B> original memory information is stored in rec<br>
   */
  //-----------------------------------------------------------------------------------------------
  // getPrimaryKey
  //-----------------------------------------------------------------------------------------------
  public final PrimaryKey getPrimaryKey() {
    // A copy is returned so callers cannot change the key held by the element; if the element is
    // tied with a null key, this throws.
    return (this.isDetached() == true) ? new PrimaryKey() : (PrimaryKey)keys.clone();
  }

  /**
   * Write an <B>AnonymElm</B> object specific to <code>Externalizable</code> (fundamental user-defined class)
   *
   */
  //-----------------------------------------------------------------------------------------------
  // writeExternal
  //-----------------------------------------------------------------------------------------------
  @Override
  public void writeExternal(ObjectOutput objectoutput) throws IOException {
    // The field order here must match readExternal exactly.
    super.writeExternal(objectoutput);

    objectoutput.writeObject(connector);
    objectoutput.writeObject(keys);
    objectoutput.writeObject(rec);
    objectoutput.writeBoolean(isdetached);
    objectoutput.writeBoolean(isdirty);
  }

  /**
   * Read an <B>AnonymElm</B> object specific to <code>Externalizable</code> (fundamental user-defined class)
   *
   */
  //-----------------------------------------------------------------------------------------------
  // readExternal
  //-----------------------------------------------------------------------------------------------
  @Override
  public void readExternal(ObjectInput objectinput) throws IOException, ClassNotFoundException {
    // The read order must stay the same as the write order in writeExternal.
    super.readExternal(objectinput);

    connector = (IConnector)objectinput.readObject();
    keys = (PrimaryKey)objectinput.readObject();
    rec = (AnonymRec)objectinput.readObject();
    isdetached = objectinput.readBoolean();
    isdirty = objectinput.readBoolean();
  }

  /**
   * Checks that the primary key is not <code>null</code> and not empty
   *
   * @param primaryKey index key
   * @return whether the key is valid
   */
  public boolean isValidPrimaryKey(PrimaryKey primaryKey) {
    // An empty key counts as invalid, the same as null.
    if (primaryKey != null && primaryKey.size() > 0)
      return true;
    else
      return false;
  }

}
