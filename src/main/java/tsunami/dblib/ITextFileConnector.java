/*
 * Connector for text files. The filename and accessmode tags name its settings, MODE_APPEND,
 * MODE_WRITE and MODE_READ are mode values, and the getters hand out plain or buffered readers and
 * writers.
 */
package tsunami.dblib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * ontolotexto内部表現をテキストファイルに転送するためのインターフェース
 *
 */
public interface ITextFileConnector extends IConnector {

  public static final String FILENAME_TAG = "filename";

  public static final String ACCESS_MODE_TAG = "accessmode";

  public static final String MODE_APPEND = "A";

  public static final String MODE_WRITE = "NW";

  public static final String MODE_READ = "R";

  public Writer getWriter();

  public Reader getReader();

  public BufferedWriter getBufferedWriter();

  public BufferedReader getBufferedReader();

  /**
   * Takes no arguments, unlike the Properties form in IJdbcController.
   */
  public boolean connect();
}
