/*
 * Loads each text file named in RESOURCE_KEYS into a map, looking first in a directory under the
 * resource path and then on the class path. The map is serialized through writeExternal and
 * readExternal. The constructor loads at once, so a missing file makes it throw
 * FileNotFoundException.
 */
package tsunami.resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class TextResourceObject extends ResourceObject
implements ITextResourceKeyInfo {
  private static final String DIR = "text";

  public TextResourceObject () throws IOException {
    this.type       = IResourceTypeInfo.TEXT;
    this.valueTable = null;
    load();
  }

  public void load () throws IOException {
    String     resPath = null;
    String     separator;
    try {
      resPath   = System.getProperty(RESOURCE_PATH_TAG);
      separator = System.getProperty("line.separator");
    } catch (SecurityException se) {
      separator = "\n";
    }
    if ( resPath == null ) resPath = DEFAULT_RESOURCE_PATH;
    // E.g. with the default path on a system using '/', a key is read from ./resource/text/ plus
    // the key name.
    String dirPath = resPath + File.separator + DIR + File.separator;
    HashMap valueTable = new HashMap();

    String tmpStr = null;
    InputStream is = null;
    BufferedReader br;
    File   file;
    for ( int i = 0; i < RESOURCE_KEYS.length; i++ ) {
      br      = null;
      file    = new File(dirPath, RESOURCE_KEYS[i].toString());
      if ( file.exists() && file.isFile() )
        br = new BufferedReader(new FileReader(file));
      if ( br == null ) {
        // fall back to the class path
        String resName = resPath + "/" + DIR + "/" + RESOURCE_KEYS[i].toString();
        is      = this.getClass().getResourceAsStream(resName);
        if ( is != null ) br = new BufferedReader(new InputStreamReader(is));
      }
      if ( br == null )
        throw new FileNotFoundException(file + " doesn't exist.");
      StringBuffer buf = new StringBuffer();
      // Lines are joined with the separator only between them, so the stored text has no trailing
      // line break; e.g. lines "a" and "b" give "a", separator, "b".
      tmpStr  = br.readLine();
      while ( tmpStr != null ) {
        buf.append(tmpStr);
        tmpStr  = br.readLine();
        if ( tmpStr != null ) buf.append(separator);
      }
      br.close();
      valueTable.put(RESOURCE_KEYS[i], buf.toString());
    }

    // The map is built locally and assigned only after every key loads, so a failure leaves the
    // previous table in place.
    this.valueTable = valueTable;
  }

  /**
   * Restores the type, which is not written, and the map saved by writeExternal; no file is read.
   */
  public void readExternal ( ObjectInput input )
  throws IOException, ClassNotFoundException
  {
    this.type       = IResourceTypeInfo.TEXT;
    this.valueTable = (HashMap)input.readObject();
  }

  public void writeExternal ( ObjectOutput output ) throws IOException {
    output.writeObject(valueTable);
  }

}
