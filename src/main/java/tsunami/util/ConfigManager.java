/*
 * Holds key/value settings read once from a text file in which each line is key=value.
 * Construction opens the file, trims each line, skips blank lines and optionally lines starting
 * with #, and splits at the first '=' so values may themselves contain '='. A line without '=' is
 * ignored in tolerant mode and raises InvalidConfigException in intolerant mode. load and store
 * are disabled, and setProperty removes a key when given null.
 */
package tsunami.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <b>MT-IMPORTANT:</b> not MT-Safe
 */

public final class ConfigManager extends Properties
{
  /**
   * Only the first occurrence on a line separates key from value.
   */
  public static final char ITEM_SEPARATER = '=';

  public static final String  EMPTY_VALUE   = new String( "" );

  public ConfigManager ()
  {
    super();
  }

  public ConfigManager ( String specified )
  {
    this( specified, false );
  }

  /**
   * Tolerant mode never throws InvalidConfigException, so the catch is not expected to run.
   */
  public ConfigManager ( String specified, boolean skipComment )
  {
    super();
    try {
      init( specified, skipComment, false );
    } catch( InvalidConfigException ice ) {
      /* Exceptions are never throwed under "tolerant" mode */
      throw new RuntimeException( "Unbelievable: "+ice.toString() );
    }
  }

  public ConfigManager ( String specified, boolean skipComment, boolean intolerant )
    throws InvalidConfigException
  {
    super();
    init( specified, skipComment, intolerant );
  }

  //--------------------------------------------------------------------------
  // private members
  //--------------------------------------------------------------------------

  private void init( String specified,
      boolean skipComment, boolean intolerant )
    throws InvalidConfigException
  {
    // A missing, unreadable or null path yields a null reader; its NullPointerException on ready()
    // is caught below, leaving the configuration empty.
    BufferedReader reader = openReader( specified );

    try {
      // Either ready() returning false or readLine returning null ends the loop; keys read before
      // an IOException are kept.
      while( reader.ready() ) {
        String line = reader.readLine();
        if( line == null ) break;
        line = line.trim();
        if( skipComment && line.startsWith( "#" ) ) continue;
        if( line.length() <= 0 ) continue;

        int pos = line.indexOf( ITEM_SEPARATER );
        if( pos != -1 ) {
          // Example: "a = b=c" yields key "a" and value "b=c"; "a=" yields key "a" and "".
          String key = line.substring( 0, pos ).trim();
          String value = EMPTY_VALUE;
          try {
            value = line.substring( pos+1 ).trim();
            if( value.length() == 0 ) value = EMPTY_VALUE;
          } catch( IndexOutOfBoundsException iobe ) {
            value = EMPTY_VALUE;
          }
          setProperty( key, value );
        } else if( intolerant ) {
          throw new InvalidConfigException( "Invalid configuration: "+line );
        }
      }
      reader.close();
    } catch( IOException ioe ) {
      // stop reading...
    } catch( NullPointerException npe ) {
      // stop reading...
    }
  }

  private final BufferedReader openReader ( String specified )
  {
    BufferedReader br = null;
    try {
      File f = new File( specified );
      // Returns null instead of throwing so the caller can treat a missing file as empty.
      if( f.exists() && f.canRead() ) {
        br = new BufferedReader( new FileReader( f ) );
      }
    } catch( NullPointerException npe ) {
      // return null
    } catch( SecurityException npe ) {
      // return null
    } catch( FileNotFoundException fnfe ) {
      // return null
    }
    return br;
  }

  //--------------------------------------------------------------------------
  // overriden methods
  //--------------------------------------------------------------------------

  public final Object setProperty( String key, String value )
  {
    Object oldEntry;
    // A null value removes the key instead of reaching the NullPointerException Properties would
    // throw.
    if( value != null ) {
      oldEntry = super.setProperty( key, value );
    } else {
      oldEntry = super.remove( key );
    }
    return oldEntry;
  }

  /**
   * Overridden to nothing so contents come only from the constructor's file and setProperty.
   */
  public final void load( InputStream in ) { } // does nothing

  public final void store( OutputStream out, String header ) { } // does nothing

  /**
   * Returns entries whose keys are not in knowns, e.g. knowns ["a"] on {a, b} gives {b}; a null
   * knowns returns an empty result.
   */
  public Properties checkUnknown( Vector knowns ) {
    Properties unknowns = new Properties();
    if( knowns == null ) return unknowns;

    for( Enumeration i = keys(); i.hasMoreElements(); ) {
      String key = (String)i.nextElement();
      if( !knowns.contains( key ) ) {
        unknowns.setProperty( key, getProperty(key) );
      }
    }
    return unknowns;
  }

  //--------------------------------------------------------------------------
  // local definitions
  //--------------------------------------------------------------------------

  public static class InvalidConfigException extends Exception
  {
    public InvalidConfigException ( String message )
    {
      super( message );
    }
  }
}
