/*
 * Adds three optional connection properties to the HiRDB base, each written only when set, on top
 * of the user, locator and block-update keys the base fills.
 */
package jp.co.torratia.hskbio.sql.handler;

import java.util.Properties;

public class HiRDB8Handler extends AbstractHiRDBHandler {
  public static final String DRIVER = "JP.co.Hitachi.soft.HiRDB.JDBC.HiRDBDriver";

  private String uapName;
  private String envVars;
  private int locatorSize;

  /**
   * handler インスタンスを初期化します。
   */
  public HiRDB8Handler() {
    uapName = null;
    envVars = null;
    // -1 means no size; getProperties writes the size only when it is 0 or more.
    locatorSize = -1;
  }
  

  protected String getURLBody() {
    return "jdbc:hitachi:hirdb";
  }
  
  protected String getDriver() {
    return DRIVER;
  }
  
  public void setUapName(String uapName) {
    this.uapName = uapName;
  }
  
  public String getUapName() {
    return uapName;
  }

  public void setEnvVars(String envVars) {
    this.envVars = envVars;
  }
  
  public String getEnvVars() {
    return envVars;
  }

  public void setLocatorSize(int locatorSize) {
    this.locatorSize = locatorSize;
  }
  
  public int getLocatorSize() {
    return locatorSize;
  }

  public Properties getProperties(Properties props, String user, String password) {
    // The base runs first, so these keys are added to the already filled Properties; unset values
    // leave any existing key untouched.
    props = super.getProperties(props, user, password);
    
    if(uapName != null)
      props.setProperty("UAPNAME", uapName);
    if(envVars != null)
      props.setProperty("HiRDB_for_Java_ENV_VARIABLES", envVars);
    // Example: setLocatorSize(4096) adds HiRDB_for_Java_LONGVARBINARY_ACCESS_SIZE=4096.
    if(locatorSize >= 0)
      props.setProperty("HiRDB_for_Java_LONGVARBINARY_ACCESS_SIZE", Integer.toString(locatorSize));
    
    return props;
  }
}
