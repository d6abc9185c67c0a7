package jp.co.torratia.hskbio.sql.handler;

public class HiRDB7Handler extends AbstractHiRDBHandler {
  /**
   * HiRDBHandler inherits this driver class, so both handlers claim it.
   */
  public static final String DRIVER = "JP.co.Hitachi.soft.HiRDB.JDBC.PrdbDriver";

  protected String getURLBody() {
    return "jdbc:hitachi:PrdbDrive";
  }
  
  protected String getDriver() {
    return DRIVER;
  }
}
