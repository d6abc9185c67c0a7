/*
 * Builds MySQL URLs with a localhost fallback, leaving the port out when it is 3306.
 */
package jp.co.torratia.hskbio.sql.handler;

/**
 * MySQL のハンドラです。
 */
public class MySQLHandler extends AbstractDriverHandler {
  public static final String DRIVER = "com.mysql.jdbc.Driver";
  public static final int DEFAULT_PORT = 3306;

  public MySQLHandler() {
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
    buff.append("jdbc:mysql://");
    if(host == null || host.length() == 0)
      buff.append("localhost");
    else
      buff.append(host);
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
    return -1;
  }
}
