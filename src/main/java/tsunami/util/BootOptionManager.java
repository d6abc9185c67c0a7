/*
 * Splits a command-line argument array into options and file names. An argument starting with the
 * prefix character is an option whose id is its first two characters. The candidate table says
 * whether that id takes a value glued onto it or must stand alone. Recognised options go into a
 * Properties keyed by id, malformed or unknown ones into errOptions, and everything else into
 * files. analyze must run before the getters, because it creates the three collections they read.
 */
package tsunami.util;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <b>MT-IMPORTANT:</b> not MT-Safe
 */

public final class BootOptionManager
{
  /**
   * The table values are compared by identity in analyze, so candidates must use these exact
   * objects.
   */
  public static final Byte    WITH_VALUE    = new Byte( (byte) 0 );
  public static final Byte    WITHOUT_VALUE = new Byte( (byte) 1 );
  /**
   * Stored for flags and for value options given without a value, so getOptionValue returns ""
   * rather than null for them.
   */
  public static final String  EMPTY_VALUE   = new String( "" );

  private char        idChar;
  private Hashtable   idNames;
  private Vector      errOptions;
  private Vector      files;
  private Properties  options;

  /**
   * Runs analyze at once; its success result is discarded, so check getErrOptions.
   */
  public BootOptionManager ( char prefix, Hashtable candidate, String[] raw )
  {
    this( prefix, candidate );
    analyze( raw );
  }

  /**
   * Leaves errOptions, files and options null until analyze is called.
   */
  public BootOptionManager ( char prefix, Hashtable candidate )
  {
    idChar = prefix;
    idNames = candidate;
  }

  public final boolean analyze ( String[] raw )
  {
    boolean succeeded;
    int i;
    String raw_elem, id;

    // Each call starts from empty collections, dropping results of an earlier analyze.
    errOptions = new Vector();
    files = new Vector();
    options = new Properties();

    // A null array reports failure with nothing recorded.
    if( raw == null ) {
      succeeded = false;
    } else {
      for( i = 0; i < raw.length; i++ ) {
        raw_elem = raw[ i ];
        if( raw_elem.length() > 0 && raw_elem.charAt(0) == idChar ) {
          // if the prefix character is first letter, do special processing
          id = raw_elem.substring( 0, Math.min( 2, raw_elem.length() ) );
          if( idNames.containsKey( id ) ) {
            if( idNames.get( id ) == WITH_VALUE ) {
              // but there exists right operant
              try {
                String value = raw_elem.substring( 2 );
                if( value.length() > 0 ) {
                  options.setProperty( id, value );
                } else {
                  options.setProperty( id, EMPTY_VALUE );
                }
              } catch( IndexOutOfBoundsException iobe ) {
                options.setProperty( raw[i], EMPTY_VALUE );
              }
            } else {
              // id without right operant
              if( raw_elem.length() == 2 ) {  // Ok, id and normally number of characters
                options.setProperty( raw[i], EMPTY_VALUE );
              } else {                // not ok, some unremoved characters followed to id...
                errOptions.addElement( raw[i] );
              }
            }
          } else {
            // if not registered as candidate, record to unknown list
            errOptions.addElement( raw[i] );
          }
        } else {
          // if not starts with known letter, then it must be a file...
          files.addElement( raw[i] );
        }
      }
      // means good if no erorr options
      succeeded = (errOptions.size() == 0);
    }
    return succeeded;
  }

  /**
   * Returns null for an option not given.
   */
  public final String getOptionValue ( String id )
  {
    return options.getProperty( id, null );
  }

  public final boolean setOption ( String id, String value )
  {
    boolean succeeded = false;

    if( id != null ) {
      // An id missing from the candidate table gives a null type, whose NullPointerException is
      // caught and reported as false.
      Byte type = (Byte)idNames.get( id );
      String newValue = (value==null)? EMPTY_VALUE: value;
      try {
        if( type.equals( WITH_VALUE ) ) {
          options.setProperty( id, newValue );
          succeeded = true;
        } else {
          // A no-value option only accepts a null or empty value.
          if( newValue.equals( EMPTY_VALUE ) ) {
            options.setProperty( id, newValue );
            succeeded = true;
          }
        }
      } catch( NullPointerException npe ) {
        succeeded = false;
      }
    }
    return succeeded;
  }

  public final String[] getFiles ()
  {
    // Throws NullPointerException if analyze has not run.
    String strings[] = new String[ files.size() ];
    files.copyInto( strings );
    return strings;
  }

  public final boolean addFile ( String file )
  {
    boolean succeeded = false;

    // Null or empty names are refused and return false.
    if( file != null && file.length() > 0 ) {
      files.addElement( file );
      succeeded = true;
    }
    return succeeded;
  }

  public final String[] getErrOptions ()
  {
    String strings[] = new String[ errOptions.size() ];
    errOptions.copyInto( strings );
    return strings;
  }

  public String toString ()
  {
    return new StringBuffer( 80 ).
      append( "BootOptionManager@" ).append( hashCode() ).
      append( " ;prefix=" ).append( idChar ).
      append( " ;candidate=" ).append( idNames ).
      append( " ;errOptions=" ).append( errOptions ).
      append( " ;files=" ).append( files ).
      append( " ;specified=" ).append( options ).
      toString();
  }
}
