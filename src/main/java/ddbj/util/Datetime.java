package ddbj.util;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 
 *  This is Wrapper Class for java.sql.Timestamp.
 */

public final class Datetime
  implements Serializable
{
  private static final long serialVersionUID = -7127011154452313022L;

  private String strValue;


  private Timestamp timeValue;


  /**
   * Constructor
   */
  public Datetime()
  {
    strValue = null;
    timeValue = null;
  }


  /**
   * Constructor
   * (Caution; A format is limited. Please see below
   *  "yyyy-mm-dd hh:mm:ss.fffffffff", "yyyy-mm-dd" and "hh:mm:ss")
   */
  public Datetime(String timeText)
  {
    this.strValue  = timeText;
    this.timeValue = null;

    if (this.strValue != null && !"".equals(this.strValue)) {

      // check for "yyyy-mm-dd hh:mm:ss.fffffffff" format.
      try {
        timeValue = Timestamp.valueOf(this.strValue);
        // The stored string is rewritten in Timestamp's canonical form, so any accepted input
        // prints as "yyyy-mm-dd hh:mm:ss.f...".
        this.strValue = timeValue.toString();
      }
      catch (IllegalArgumentException e) {
        timeValue = null;
      }


      // check for "yyyy-mm-dd" format.
      if (timeValue == null) {
        try {
          Date.valueOf(this.strValue);
          timeValue = Timestamp.valueOf(this.strValue + " 00:00:00.0");
          this.strValue = timeValue.toString();
        }
        catch (IllegalArgumentException e) {
          timeValue = null;
        }
      }


      // check for "hh:mm:ss" format.
      if (timeValue == null) {
        try {
          Time.valueOf(this.strValue);
	  // A time-only value is anchored to 1900-01-01. If none of the three formats parse, the
	  // constructor throws; null or empty text leaves both fields null.
	  timeValue = Timestamp.valueOf("1900-01-01 " + this.strValue);
          this.strValue = timeValue.toString();
        }
        catch (IllegalArgumentException e) {
          throw new IllegalArgumentException("Illegal format: \"" +
            this.strValue + "\", I need a format from the following;" +
            " \"yyyy-mm-dd hh:mm:ss.fffffffff\", \"yyyy-mm-dd\"," +
            " or \"hh:mm:ss\"");
        }
      }
    }
  }


  /**
   * Constructor
   */
  public Datetime(Timestamp timeValue)
  {
    this.timeValue = timeValue;
    this.strValue  = null;
  }


  /**
   * Constructor
   */
  public Datetime(java.sql.Date timeValue)
  {
    this.timeValue = new Timestamp(timeValue.getTime());
    this.strValue = null;
  }


  /**
   * String representation, derived from the timestamp if not yet set.
   */
  public final String toString()
  {
    if (strValue == null && timeValue != null)
      strValue = timeValue.toString();

    return strValue;
  }


  /**
   * Timestamp representation, parsed from the string if not yet set.
   *
   * @throws IllegalArgumentException
   */
  public final Timestamp toTimestamp()
  {
    // Datetime objects built from a string parse lazily here, and Timestamp.valueOf may throw
    // IllegalArgumentException.
    if (timeValue == null && strValue != null && strValue.length() > 0)
      timeValue  = Timestamp.valueOf(strValue);

    return timeValue;
  }
}
