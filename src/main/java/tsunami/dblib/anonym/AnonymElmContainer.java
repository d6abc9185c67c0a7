package tsunami.dblib.anonym;

import java.io.Serializable;

import tsunami.dblib.PrimaryKey;

//*****************************************************************************************************
// Utility class : AnonymElmContainer
//*****************************************************************************************************
/**
 * Container holding a <code>PrimaryKey</code> or an <code>AnonymElm</code><BR>
 * together with an <code>Integer</code> queue index
 */
public class AnonymElmContainer implements Serializable {
  /**
   * Holds either a PrimaryKey or an AnonymElm; nothing in this class checks which one, so the
   * matching getter must be used.
   */
  private Object  obj;
  private Integer queueIndex;

  /**
   * construct an instance of this container
   *
   * @param obj instance of <code>PrimaryKey</code> or <code>AnonymElm</code>
   * @param queueIndex order index that container is added
   */
  //-----------------------------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------------------------
  public AnonymElmContainer(Object obj, Integer queueIndex ) {
    this.obj        = obj;
    this.queueIndex = queueIndex;
  }

  //-----------------------------------------------------------------------------------------------
  // methods
  //-----------------------------------------------------------------------------------------------
  /**
   * get the primary key of <code>AnonymElm</code>
   * need to cast <code>PrimaryKey</code> from <code>Object</code>
   *
   */
  public final PrimaryKey getPrimaryKey() {
    // Throws ClassCastException if the container holds an AnonymElm instead.
    return (PrimaryKey)obj;
  }

  /**
   * get <code>AnonymElm</code>
   * need to cast <code>AnonymElm</code> from <code>Object</code>
   *
   */
  public final AnonymElm getElm() {
    // Throws ClassCastException if the container holds a PrimaryKey instead.
    return (AnonymElm)obj;
  }

//-----------------------------------------------------------------------------------------------
  /**
   * get index number of <code>AnonymElmContainer</code><BR>
   * The index number shows its position in the queue
   *
   */
  //-----------------------------------------------------------------------------------------------
  // getIndex
  //-----------------------------------------------------------------------------------------------
  public final Integer getIndex() {
    return queueIndex;
  }

//-----------------------------------------------------------------------------------------------
  /**
   * set <code>AnonymElm</code>
   *
   */
  //-----------------------------------------------------------------------------------------------
  // setElement
  //-----------------------------------------------------------------------------------------------
  public final void setElement(AnonymElm elm) {
    // Replaces whatever was held before, including a PrimaryKey.
    this.obj = elm;
  }

//-----------------------------------------------------------------------------------------------
  /**
   * set index number
   *
   */
  //-----------------------------------------------------------------------------------------------
  // setIndex
  //-----------------------------------------------------------------------------------------------
  public final void setIndex(Integer index) {
    this.queueIndex = index;
  }

}
