/*
 * Holds a static saveFileOnMacOS hook whose body takes no action on the given file.
 */
package jp.ac.selvevia.ddbj.mst;

import java.io.File;
import java.io.IOException;

public class MRJFileDealer {

  public static void saveFileOnMacOS(File f) throws IOException {}

}
