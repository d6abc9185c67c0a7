/*
 * Serializable holder for an id, owner, date and status, plus acId and dtId, which start null and
 * are set later through setters. owner, date and status have no setters, so they keep the values
 * they had at construction.
 */
package ddbj.util;

import java.io.Serializable;

/**
 * 
 *  This is class which has the object data/info of Dataflow-oriented application.
 * Please see sub classes for detail of each application.
 */

public class DataflowInfo
  implements Serializable
{
  private static final long serialVersionUID = 1917795462632563041L;

  private Integer  dfId  = null;
  private String   owner = null;
  private Datetime date  = null;
  private Short    status = null;

  private Integer acId = null;
  private Integer dtId = null;


  /**
   * Constructor
   */
  public DataflowInfo(Integer dfId,
                      String owner,
                      Datetime date,
                      Short status)
  {
    // Status is the only argument checked; dfId, owner and date may be null.
    if (status == null)
      throw new IllegalArgumentException("status=" + status);

    this.dfId   = dfId;
    this.owner  = owner;
    this.date   = date;
    this.status = status;
    // acId and dtId are not constructor arguments and are filled in only through setAcId and
    // setDtId.
    this.acId   = null;
    this.dtId   = null;
  }


  /**
   * Constructor
   */
  public DataflowInfo()
  {
    // Unlike the other constructor, this one leaves status null, so getStatus may return null for
    // such an instance.
    this.dfId   = null;
    this.owner  = null;
    this.date   = null;
    this.status = null;
    this.acId   = null;
    this.dtId   = null;
  }


  /**
   * getter(dfId)
   */
  public Integer getDfId()
  {
    return dfId;
  }


  /**
   * setter(dfId)
   */
  public void setDfId(Integer dfId)
  {
    this.dfId = dfId;
  }


  /**
   * getter(owner)
   */
  public String getOwner()
  {
    return owner;
  }


  /**
   * getter(status)
   */
  public Short getStatus()
  {
    return status;
  }


  /**
   * getter(date)
   */
  public Datetime getDate()
  {
    return date;
  }


  /**
   * getter(dtId)
   */
  public Integer getDtId()
  {
    return dtId;
  }


  /**
   * setter(dtId)
   */
  public void setDtId(Integer dtId)
  {
    this.dtId = dtId;
  }


  /**
   * getter(acId)
   */
  public Integer getAcId()
  {
    return acId;
  }


  /**
   * setter(acId)
   */
  public void setAcId(Integer acId)
  {
    this.acId = acId;
  }

}
