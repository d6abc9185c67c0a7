package jp.co.torratia.hskbio.sql.handler;

/**
 * Java DB に接続する ClientDriver のためのハンドラです。
 */
public class JavaDBHandler extends AbstractDriverHandler {
  public static final String DRIVER = "org.apache.derby.jdbc.ClientDriver";
  public static final int DEFAULT_PORT = 1527;
  /**
   * Zero serves as the dead-lock code for this handler.
   */
  public static final int DEAD_LOCK_ERROR = 0;

  public JavaDBHandler() {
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

  public String getURL() {
    // No null checks, so an unset host or database is written as "null". The port is never
    // included in the URL.
    return "jdbc:derby://" + host + '/' + database;
  }
  
  public boolean canHandle(String driver) {
    return DRIVER.equals(driver);
  }
}
