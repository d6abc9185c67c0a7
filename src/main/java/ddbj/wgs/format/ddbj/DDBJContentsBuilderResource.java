/*
 * Opens named resource files under a directory prefix that defaults to "resource/FQ_data/". It
 * looks on the classpath first and falls back to the file system.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.util.ResourceFileReadable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class DDBJContentsBuilderResource implements ResourceFileReadable {

  private String dirPath = null;

  private static final String DEFAULT_DIR_PATH = "resource/FQ_data/";

  public DDBJContentsBuilderResource(){

     dirPath = DEFAULT_DIR_PATH;
  }

  public DDBJContentsBuilderResource( String path ){

     dirPath = path;

  }
  /**
   * The path is joined directly to the file name, so it needs a trailing separator.
   */
  public void setDirPath( String path ){

    this.dirPath = path;

  }
  public final String getDirPath() {
      return dirPath;
  }

  /**
   * Tries the runtime subclass's class loader first, then this class's loader, and last a file
   * path relative to the working directory. If none of them finds the file, FileInputStream throws
   * FileNotFoundException.
   */
  public InputStream getInputStream(String fileName) throws FileNotFoundException, SecurityException {
    InputStream  is = null;
    is = this.getClass().getClassLoader().getResourceAsStream(dirPath + fileName) ;
    if (is == null) {
      is = DDBJContentsBuilderResource.class.getClassLoader().getResourceAsStream(dirPath + fileName);
      if (is == null) {
        is = new FileInputStream(dirPath + fileName);
      }
    }
    return is;
  }
}
