/*
 * Serves a driver that has no dedicated handler: the caller sets the driver class, a URL template
 * and placeholder texts, and getURL substitutes host, port and database into the template. It
 * answers true to every canHandle call and adds nothing to the connection Properties.
 */
package jp.co.torratia.hskbio.sql.handler;

import java.util.Properties;

/**
 * UnknownDriverHandler は未知のドライバのためハンドラです。
 * まだ特別なドライバの対応が出来ていない JDBC ドライバを使う時、このハンドラを登録してください。
 * 
 * <pre>
 *   UnknownDriverHandler udh = new UnknownDriverHandler();
 *   udh.setDriver("com.foo.bar.FooDriver");
 *   udh.setUrlTemplate("jdbc:foo:@HOST:PORT/DB");
 *   udh.setHostStub("HOST");
 *   udh.setPortStub("PORT");
 *   udh.setDatabaseStub("DB");
 *   DriverHandlerFactory.register(udh);
 * </pre>
 */
public class UnknownDriverHandler implements DriverHandler {
  private String driver;
  private String urlTemplate;
  private String hostStub;
  private String portStub;
  private String databaseStub;
  
  private String host;
  private int port;
  private String database;

  public UnknownDriverHandler() {
    // Until set, getDrivers returns one empty name and getURL returns an empty string; a null stub
    // skips its substitution.
    driver = "";
    urlTemplate = "";
    hostStub = null;
    portStub = null;
    databaseStub = null;
    
    host = null;
    // Port starts at 0, unlike the -1 of AbstractDriverHandler, and 0 is what a port stub receives
    // if setPort is never called.
    port = 0;
    database = null;
  }
  
  public void setDriver(String driver) {
    this.driver = driver;
  }
  
  public void setUrlTemplate(String urlTemplate) {
    this.urlTemplate = urlTemplate;
  }
  
  public void setHostStub(String hostStub) {
    this.hostStub = hostStub;
  }

  public void setPortStub(String portStub) {
    this.portStub = portStub;
  }

  public void setDatabaseStub(String databaseStub) {
    this.databaseStub = databaseStub;
  }
  
  public boolean canHandle(String name) {
    // Matches any name, so in the factory it takes every driver that handlers registered before it
    // do not claim.
    return true;
  }

  public int getDeadLockCode() {
    return 0;
  }

  public int getDefaultPort() {
    return 0;
  }

  public String[] getDrivers() {
    return new String[] { driver };
  }

  public Properties getProperties(Properties props, String user, String password) {
    // Returns props unchanged, so user and password are not added here.
    return props;
  }

  public String getURL() {
    String url = urlTemplate;
    // Stubs are regular expressions and the values are replacement strings in which $ and
    // backslash are special. Host, port and database are replaced in that order, so text inserted
    // earlier can be matched by a later stub. Example with the class example: host db1, port 5000,
    // database main gives jdbc:foo:@db1:5000/main.
    if(hostStub != null) url = url.replaceAll(hostStub, host);
    if(portStub != null) url = url.replaceAll(portStub, Integer.toString(port));
    if(databaseStub != null) url = url.replaceAll(databaseStub, database);
    return url;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }
}
