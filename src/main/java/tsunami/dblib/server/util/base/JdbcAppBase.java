package tsunami.dblib.server.util.base;

import java.net.InetAddress;
import java.sql.SQLWarning;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.util.SQLLog.ISQLLogRecord;
import tsunami.dblib.util.base.HandledAppBase;
import tsunami.util.ConfigManager;
import tsunami.util.ILevelInfo;

///////////////////////////////////////////////////////////////////////////////
/**
   basic class of an application that will use JDBC.
   @see IJdbcAppBaseInfo
*/
public class JdbcAppBase
  extends HandledAppBase
  implements IJdbcAppBaseInfo
{
  ///////////////////////////////////////////////////////////////////////////////
  //  constructor
  ///////////////////////////////////////////////////////////////////////////////
  /**
     Private default constructor; it is not used.
   */
  private JdbcAppBase()
  {
    // This constructor is private and is never reached, since super(handler) would dereference a
    // null config.
    this(null, null);
    status = false;
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Creates a basic application that uses JDBC.<BR>
     @param config the configuration of user information
     and connection operation.
     @param handler hander of connection and disconnection with JDBC.

     @see tsunami.dblib.IJdbcController
  */
  public JdbcAppBase(ConfigManager config, IClientHandler handler)
  {
    super(handler);
    // The config is cloned, so subclasses can rewrite keys without changing the caller's
    // ConfigManager.
    this.config = (ConfigManager)config.clone();
    if(! this.config.containsKey(HOST_NAME_TAG))
      this.config.setProperty(HOST_NAME_TAG, getHostName());
    // Only the presence of the VERBOSE key matters; its value is ignored.
    if(this.config.containsKey(VERBOSE_TAG))
      setVerbose(true);
    VERBOSE("[JdbcAppBase#constructor]called.");
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  protected field
  ///////////////////////////////////////////////////////////////////////////////
  /**
     configuration of application.
  */
  protected ConfigManager config;
  /**
     The JDBC controller(Server).
  */
  protected IJdbcController jdbcController;
  
  ///////////////////////////////////////////////////////////////////////////////
  //  puclic method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     Makes a connection description template and connects to the server from it reads.<BR>
     @return true：success to set up false：failed.
  */
  public boolean connect()
  {
    if(jdbcController == null)
      jdbcController = createJdbcController();
    status = jdbcController.getStatus();
    VERBOSE("[JdbcAppBase#connect]Start.");
    java.util.Properties prop = new java.util.Properties();
    try {
      // Properties.setProperty throws NullPointerException on a null value, so every one of these
      // six keys is required.
      prop.setProperty(USER_NAME_TAG, config.getProperty(USER_NAME_TAG));
      prop.setProperty(PASSWORD_TAG, config.getProperty(PASSWORD_TAG));
      prop.setProperty(DB_NAME_TAG, config.getProperty(DB_NAME_TAG));
      prop.setProperty(HOST_NAME_TAG, config.getProperty(HOST_NAME_TAG));
      prop.setProperty(SERVER_NAME_TAG, config.getProperty(SERVER_NAME_TAG));
      prop.setProperty(APPLICATION_NAME_TAG, config.getProperty(APPLICATION_NAME_TAG));
    } catch (NullPointerException npe)
    {
      ConfigManager cmsg = null;
      if(config != null)
	{
	  // The config is cloned so the password can be masked in the error message without altering
	  // the live config.
	  cmsg = (ConfigManager)config.clone();
	  if(cmsg.containsKey(PASSWORD_TAG))
	    cmsg.setProperty(PASSWORD_TAG, "*****");
	}
      throw new NullPointerException("[JdbcAppBase#connect]" + npe.getMessage() +
				     " config; " +
				     lineSeparator() + cmsg);
    }
    VERBOSE("[JdbcAppBase#connect]End.(The connection to JDBC will be processed after this message.)");
    return jdbcController.connect(prop);
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Disconnects to JDBC.
     @return true：success to disconnect false：failed.
  */
  public boolean disconnect()
  {
    VERBOSE("[JdbcAppBase#disconnect]called.(The disconnection from JDBC will be processed after this message.)");
    // This fails with NullPointerException if connect was never called, because jdbcController is
    // only set there.
    return jdbcController.disconnect();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  for send the remote method.
  ///////////////////////////////////////////////////////////////////////////////
  /**
     it's unsupported method.
     @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
  */
  public final void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException
  {
    // Serialization is disabled by throwing, so subclasses cannot override either method to turn
    // it back on.
    throw new UnsupportedOperationException("IJdbcControllerおよびDB接続の復元に問題があるので使用を停止する。");
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     it's unsupported method.
     @see java.io.Externalizable#readExternal(java.io.ObjectInput)
  */
  public final void readExternal(java.io.ObjectInput in)
    throws java.io.IOException, ClassNotFoundException
  {
    throw new UnsupportedOperationException("IJdbcControllerおよびDB接続の復元に問題があるので使用を停止する。");
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  private method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     Returns the hostname which is running this application.
     @return the running hostname.
  */
  private String getHostName()
  {
    String hostName = "Unknown";
    try {
      hostName = InetAddress.getLocalHost().getHostName();
    } catch(java.net.UnknownHostException uhe)
      {
	addStackTrace(uhe, ILevelInfo.LV_WARNING, "I cannot get hostname." +
		      " use \"Unknown\"." + lineSeparator());
      }
    return hostName;
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Returns JdbcController.<br>
     @return JdbcController
     @throws UnsupportedOperationException
  */
  protected IJdbcController createJdbcController()
  {
    // Subclasses must override this; connect calls it when no controller is set.
    throw new UnsupportedOperationException("Please implement this method.");
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     prints the SQL warnings on the logfile.
     @param warning a SQL warining.
  */
  protected void logSQLWarnings(SQLWarning warning)
  {
    ISQLLogRecord sqlLogRecord = jdbcController.getSQLLogRecord();
    // The loop follows the warning chain to its end and logs each message together with its stack
    // trace.
    for (; warning != null; warning = warning.getNextWarning()) {
      sqlLogRecord.writeMessage(warning.getMessage());
      addStackTrace(warning, ILevelInfo.LV_WARNING, "");
    }
  }

}
