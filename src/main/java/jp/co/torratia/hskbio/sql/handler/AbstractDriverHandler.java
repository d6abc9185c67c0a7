/*
 * Holds the host, port and database that each concrete handler reads when it builds its URL, and
 * fills the user and password keys of a caller's Properties.
 */
package jp.co.torratia.hskbio.sql.handler;

import java.util.Properties;

/**
 * DriverHandler の基礎実装です。
 */
public abstract class AbstractDriverHandler implements DriverHandler {
  /**
   * ホスト名
   */
  protected String host;

  /**
   * ポート番号
   */
  protected int port;

  /**
   * データベース名
   */
  protected String database;

  /**
   * handler インスタンスを初期化します。
   */
  public AbstractDriverHandler() {
    // -1 from the interface marks the port as not chosen; subclasses that do not set it in their
    // own constructor keep -1.
    port = DriverHandler.DEFAULT_PORT;
  }
  
  public void setHost(String host) {
    this.host = host;
  }
  
  public void setPort(int port) {
    this.port = port;
  }
  
  public void setDatabase(String database) {
    this.database = database;
  }

  public abstract int getDefaultPort();
  
  public Properties getProperties(Properties props, String user, String password) {
    // Changes the given Properties in place and returns it; a null user or password removes the
    // key, so a reused Properties keeps no old credential.
    if(user != null)
      props.setProperty("user", user);
    else
      props.remove("user");
    if(password != null)
      props.setProperty("password", password);
    else
      props.remove("password");
    
    return props;
  }
}
