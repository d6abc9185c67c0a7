/*
 * Builds Oracle thin-driver URLs of the form host:port:database after the @ sign.
 */
package jp.co.torratia.hskbio.sql.handler;

/**
 * Oracle のハンドラです。
 */
public class OracleHandler extends AbstractDriverHandler {
  public static final String DRIVER = "oracle.jdbc.driver.OracleDriver";
  public static final int DEFAULT_PORT = 1521;

  public OracleHandler() {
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
    buff.append("jdbc:oracle:thin:@");
    if(host != null && host.length() != 0)
      buff.append(host);
    // The port is also written when a database is set, because the database follows a second
    // colon. Example: host ora, database ORCL gives jdbc:oracle:thin:@ora:1521:ORCL; with no
    // database and port 1521 it is jdbc:oracle:thin:@ora.
    if(port != DEFAULT_PORT || (database != null && database.length() != 0)) {
      buff.append(':');
      buff.append(port);
    }
    if(database != null && database.length() != 0) {
      buff.append(":");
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
