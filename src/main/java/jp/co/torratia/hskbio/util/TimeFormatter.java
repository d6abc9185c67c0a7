/*
 * Turns a duration in milliseconds into text, using one of six layouts selected by the code passed
 * to the constructor. format dispatches on that code to a helper, which splits the value by
 * repeated division and remainder. The helper pads the lower units with digit2 and digit3 and
 * writes the leading unit unpadded and unbounded.
 */
package jp.co.torratia.hskbio.util;

public class TimeFormatter{
  public static final int HOUR_MIN_SEC = 6;
  public static final int HOUR_MIN_SEC_MILI = 5;
  public static final int MIN_SEC_MILI = 4;
  public static final int SEC_MILI = 3;
  public static final int SEC = 2;
  public static final int MILI = 1;

  /**
   * Holds one of the constants above; it is checked only when format is called, not in the
   * constructor.
   */
  private final int format;

  public TimeFormatter( int format ){
    this.format = format;
  }

  public String format( long ms ){
    switch( format ){
    case MILI:
      return formatMili( ms );
    case SEC:
      return formatSec( ms );
    case SEC_MILI:
      return formatSecMili( ms );
    case MIN_SEC_MILI:
      return formatMinSecMili( ms );
    case HOUR_MIN_SEC_MILI:
      return formatHourMinSecMili( ms );
    case HOUR_MIN_SEC:
      return formatHourMinSec( ms );
    }
    // Reached for any code other than the six constants.
    throw new IllegalArgumentException( "Invalid format: " + format );
  }

  /**
   * Pads to two digits, e.g. 7 becomes 07; digit3 pads to three digits, e.g. 5 becomes 005.
   */
  protected void digit2( StringBuffer sb, int no ){
    if( no >= 10 ) sb.append( no );
    else{
      sb.append( "0" );
      sb.append( no );
    }
  }

  protected void digit3( StringBuffer sb, int no ){
    if( no >= 100 ) sb.append( no );
    else if( no >= 10 ){
      sb.append( "0" );
      sb.append( no );
    }
    else{
      sb.append( "00" );
      sb.append( no );
    }
  }

  protected String formatHourMinSec( long ms ){
    long sec = ms/1000;
    int s = (int)( sec%60 );
    sec = sec/60;
    int m = (int)( sec%60 );
    sec = sec/60;
    long h = sec;
    StringBuffer sb = new StringBuffer( 16 );
    sb.append( h );
    sb.append( ":" );
    digit2( sb, m );
    sb.append( ":" );
    digit2( sb, s );
    return sb.toString();
  }

  /**
   * Example: 3723456 ms gives mi 456 and 3723 seconds, so s is 3; that leaves 62 minutes, so m is
   * 2 and h is 1, giving 1:02:03.456. formatHourMinSec gives 1:02:03 for the same input.
   */
  protected String formatHourMinSecMili( long ms ){
    int mi = (int)( ms%1000 );
    long sec = ms/1000;
    int s = (int)( sec%60 );
    sec = sec/60;
    int m = (int)( sec%60 );
    sec = sec/60;
    long h = sec;
    StringBuffer sb = new StringBuffer( 16 );
    sb.append( h );
    sb.append( ":" );
    digit2( sb, m );
    sb.append( ":" );
    digit2( sb, s );
    sb.append( "." );
    digit3( sb, mi );
    return sb.toString();
  }

  /**
   * Minutes are not folded into hours, so 3723456 ms gives 62:03.456.
   */
  protected String formatMinSecMili( long ms ){
    int mi = (int)( ms%1000 );
    long sec = ms/1000;
    int s = (int)( sec%60 );
    sec = sec/60;
    long m = sec;
    StringBuffer sb = new StringBuffer( 16 );
    sb.append( m );
    sb.append( ":" );
    digit2( sb, s );
    sb.append( "." );
    digit3( sb, mi );
    return sb.toString();
  }

  /**
   * Example: 3723456 ms gives 3723.456 here, while formatSec truncates the same input to 3723.
   */
  protected String formatSecMili( long ms ){
    int mi = (int)( ms%1000 );
    long sec = ms/1000;
    StringBuffer sb = new StringBuffer( 16 );
    sb.append( sec );
    sb.append( "." );
    digit3( sb, mi );
    return sb.toString();
  }

  protected String formatSec( long ms ){
    return String.valueOf( ms/1000 );
  }

  protected String formatMili( long ms ){
    return String.valueOf( ms );
  }
}
