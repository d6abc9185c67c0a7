/*
 * Builds Sybase Tds URLs for the jConnect driver, starting from port 2638.
 */
package jp.co.torratia.hskbio.sql.handler;

/**
 * Sybase jConnect のハンドラです。
 */
public class JConnectHandler extends AbstractDriverHandler {
  public static final String DRIVER = "com.sybase.jdbc2.jdbc.SybDriver";
  public static final int DEFAULT_PORT = 2638;
  public static final int DEAD_LOCK_ERROR = 1205;

  public JConnectHandler() {
    setPort(DEFAULT_PORT);
  }

  public String[] getDrivers() {
    return new String[] { DRIVER };
  }

  public boolean canHandle(String driver) {
    return DRIVER.equals(driver);
  }

  public String getURL() {
    StringBuffer buff = new StringBuffer();
    buff.append("jdbc:sybase:Tds:");
    // A null or empty host becomes localhost.
    if(host == null || host.length() == 0)
      buff.append("localhost");
    else
      buff.append(host);
    // The port is written only when it differs from 2638. Example: host db, port 5000, database
    // sales gives jdbc:sybase:Tds:db:5000/sales; with port 2638 it is jdbc:sybase:Tds:db/sales.
    if(port != DEFAULT_PORT) {
      buff.append(':');
      buff.append(port);
    }
    if(database != null && database.length() != 0) {
      buff.append("/");
      buff.append(database);
    }
    return buff.toString();
  }
  
  public int getDefaultPort() {
    return DEFAULT_PORT;
  }

  public int getDeadLockCode() {
    return DEAD_LOCK_ERROR;
  }
}
