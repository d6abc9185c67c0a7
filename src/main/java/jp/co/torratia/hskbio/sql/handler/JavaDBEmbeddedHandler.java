/*
 * Maps the Derby embedded driver to a URL made of the database name only.
 */
package jp.co.torratia.hskbio.sql.handler;

/**
 * Apache Derby （以前は Cloudscape）で使う EmbeddedDriver のためのハンドラです。
 */
public class JavaDBEmbeddedHandler extends AbstractDriverHandler {
  public static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
  public static final int DEFAULT_PORT = 0;
  public static final int DEAD_LOCK_ERROR = 0;

  public JavaDBEmbeddedHandler() {
  }
  
  public int getDefaultPort() {
    return DEFAULT_PORT;
  }

  public int getDeadLockCode() {
    return DEAD_LOCK_ERROR;
  }
  
  public String[] getDrivers() {
    return new String[] { DRIVER };
  }

  /**
   * Host and port are not read; the port field keeps -1 from the base constructor rather than
   * DEFAULT_PORT, because this constructor never sets it.
   */
  public String getURL() {
    return "jdbc:derby:" + database;
  }
  
  public boolean canHandle(String driver) {
    return DRIVER.equals(driver);
  }
}
