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
    // No null checks, so an unset host or database is written as "null". An unset port is left
    // out, so the driver's default is used.
    return "jdbc:derby://" + host + (port != DriverHandler.DEFAULT_PORT ? ":" + port : "") + '/' + database;
  }
  
  public boolean canHandle(String driver) {
    return DRIVER.equals(driver);
  }
}
