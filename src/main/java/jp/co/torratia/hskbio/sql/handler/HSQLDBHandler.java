/*
 * Maps the HSQLDB driver class to a file-based URL built from the database name alone.
 */
package jp.co.torratia.hskbio.sql.handler;

/**
 * HSQLDB に接続する handler です。
 */
public class HSQLDBHandler extends AbstractDriverHandler {
  public static final String DRIVER = "org.hsqldb.jdbcDriver";
  public static final int DEFAULT_PORT = 9001;
  public static final int DEAD_LOCK_ERROR = -1;

  public HSQLDBHandler() {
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
    // Host and port are ignored; with no database set the result is jdbc:hsqldb:file:null.
    return "jdbc:hsqldb:file:" + database;
  }
  
  public boolean canHandle(String driver) {
    return DRIVER.equals(driver);
  }
}
