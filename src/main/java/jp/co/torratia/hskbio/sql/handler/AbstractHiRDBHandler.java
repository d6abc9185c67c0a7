/*
 * Shared base for the HiRDB handlers: subclasses supply only the URL prefix and the driver class,
 * and this class builds a DBID/DBHOST URL and adds HiRDB connection properties. The two flags
 * start enabled and are read by getProperties.
 */
package jp.co.torratia.hskbio.sql.handler;

import java.util.Properties;

public abstract class AbstractHiRDBHandler extends AbstractDriverHandler {
  public static final int DEFAULT_PORT = 22200;
  public static final int DEAD_LOCK_ERROR = -911;
  
  private boolean locatorEnabled;
  private boolean blockUpdateEnabled;
  
  /**
   * handler インスタンスを初期化します。
   */
  public AbstractHiRDBHandler() {
    // getDefaultPort is called on the object still under construction, so an override would run
    // before the subclass's fields are set; here it yields 22200.
    port = getDefaultPort();
    locatorEnabled = true;
    blockUpdateEnabled = true;
  }
  
  protected abstract String getURLBody();
  
  protected abstract String getDriver();
  
  public int getDefaultPort() {
    return DEFAULT_PORT;
  }

  public int getDeadLockCode() {
    return DEAD_LOCK_ERROR;
  }
  
  public String[] getDrivers() {
    return new String[] { getDriver() };
  }

  public String getURL() {
    StringBuffer buff = new StringBuffer();
    String separator = ",";
    
    buff.append(getURLBody());
    buff.append("://");
    
    // DBID にはポート番号、DBHOST にはホスト名を指定します
    buff.append("DBID="); buff.append(port); buff.append(separator);
    buff.append("DBHOST="); 
    if (host == null)
      buff.append("localhost");
    else
      buff.append(host);
    
    return buff.toString();
  }
  
  public boolean canHandle(String driver) {
    return getDriver().equals(driver);
  }
  
  public void setLocatorEnabled(boolean locatorEnabled){
    this.locatorEnabled=locatorEnabled;
  }
  
  public boolean isLocatorEnabled(){
    return locatorEnabled;
  }
  
  public void setBlockUpdateEnabled(boolean blockUpdateEnabled){
    this.blockUpdateEnabled=blockUpdateEnabled;
  }
  
  public boolean isBlockUpdateEnabled(){
    return blockUpdateEnabled;
  }

  /**
   * BLOCK_UPDATE is always written as TRUE or FALSE, while LONGVARBINARY_ACCESS is only added when
   * the locator flag is on and is not removed when it is off.
   */
  public Properties getProperties(Properties props, String user, String password) {
    super.getProperties(props, user, password);
    if(locatorEnabled){
      props.setProperty("LONGVARBINARY_ACCESS", "LOCATOR");
    }
    if(blockUpdateEnabled){
      props.setProperty("BLOCK_UPDATE", "TRUE");
    }else{
      props.setProperty("BLOCK_UPDATE", "FALSE"); 
    }
    return props;
  }
}
