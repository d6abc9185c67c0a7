/*
 * Maps the JDBC-ODBC bridge driver to a jdbc:odbc: URL carrying only the database name.
 */
package jp.co.torratia.hskbio.sql.handler;

/**
 * Sun Microsystems の ODBC Bridge ドライバのハンドラです。
 */
public class SunOdbcBridgeHandler extends AbstractDriverHandler {
  public static final String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";

  public SunOdbcBridgeHandler() {
  }

  public String[] getDrivers() {
    return new String[] { DRIVER };
  }

  public boolean canHandle(String driver) {
    return DRIVER.equals(driver);
  }

  public String getURL() {
    StringBuffer buff = new StringBuffer();
    buff.append("jdbc:odbc:");
    // Host and port are ignored; a null or empty database leaves just jdbc:odbc:.
    if(database != null && database.length() != 0)
      buff.append(database);
    return buff.toString();
  }
  
  public int getDefaultPort() {
    // No DEFAULT_PORT of its own is declared, so this is the interface value -1.
    return DEFAULT_PORT;
  }

  public int getDeadLockCode() {
    return -1;
  }
}
