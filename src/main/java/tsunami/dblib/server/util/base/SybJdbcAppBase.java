/*
 * Prepares the JDBC application configuration for a Sybase server and builds its controller. The
 * constructor lets the superclass clone the configuration and fill in the host name. It then
 * replaces the configured server name with a URL read from a server-list resource file, keeping
 * the original name under AP_SERVER. createJdbcController passes the database name, host name and
 * handler to a new SybJdbcController.
 */
package tsunami.dblib.server.util.base;

import java.io.File;
import java.util.Dictionary;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.server.SybJdbcController;
import tsunami.dblib.util.SybDBInformationContainer;
import tsunami.util.ConfigManager;

///////////////////////////////////////////////////////////////////////////////
/**
   generating Sybase application base.
*/
public class SybJdbcAppBase
  extends JdbcAppBase
{
  ///////////////////////////////////////////////////////////////////////////////
  //  constructor
  ///////////////////////////////////////////////////////////////////////////////
  public SybJdbcAppBase(ConfigManager config, IClientHandler handler)
  {
    super(config, handler);
    // Order matters here: the plain server name is saved under AP_SERVER before SERVER_NAME_TAG is
    // overwritten, because afterward that tag holds the URL that connect passes to the controller.
    String serverName, _serverName = null;               
    serverName = this.config.getProperty(SERVER_NAME_TAG);
    this.config.setProperty(AP_SERVER_TAG, serverName);
    _serverName = getSybaseURL(serverName);
    this.config.setProperty(SERVER_NAME_TAG, _serverName);
  } 

  ///////////////////////////////////////////////////////////////////////////////
  //  protected method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     Returns an old style Sybase controller.
     @return a Sybase controller
   */
  protected IJdbcController createJdbcController()
    throws NullPointerException
    {
      String dbName = null;
      String hostName = null;
      try {
	dbName = config.getProperty(DB_NAME_TAG);
	hostName = config.getProperty(HOST_NAME_TAG);    
      }
      catch(NullPointerException npe)
	{
	  // A NullPointerException from the lookups is rethrown with the configuration text appended,
	  // so the message shows which settings were in effect.
	  throw new NullPointerException(npe.getMessage() + " config; " +
					 lineSeparator() + config);
	}
      // The database name, host name and handler all go into SybJdbcController, so each must be
      // non-null; otherwise the NullPointerException below reports the configuration.
      if(handler != null && dbName != null && hostName != null)
	return new SybJdbcController(dbName, hostName, handler);
      throw new NullPointerException("config; " + lineSeparator() + config);
    }

  ///////////////////////////////////////////////////////////////////////////////
  public static void setResourcePath(String resourcePath)
  {
    // The path is static, so a new value affects every instance constructed afterward but not
    // instances already built.
    RESOURCE_PATH = resourcePath;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  private method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     AP_SERVER_LIST中から，AP_SERVERのSybaseのURLを取得する．
     @param AP_SERVER AP_SERVER名
     @return SybaseのURL
   */
  private String getSybaseURL(String AP_SERVER)
  {
    Dictionary map;
    SybDBInformationContainer sybDBic;
    // The list file is reread on every construction. RESOURCE_PATH is joined without adding a
    // separator, so the default reads ./resource/dblib/sybdbserver.lst, and a path given to
    // setResourcePath needs its own trailing separator.
    map = SybDBInformationContainer.readResource(RESOURCE_PATH + AP_SERVER_LIST);
    // If the list has no entry for this name, sybDBic is null and the next call throws a
    // NullPointerException out of the constructor.
    sybDBic = (SybDBInformationContainer)map.get(AP_SERVER);
    return sybDBic.getSybDB_url();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  public static final
  ///////////////////////////////////////////////////////////////////////////////
  /**
     tag for the AP_SERVER name.
  */
  public static final String AP_SERVER_TAG = "AP_SERVER";
  

  ///////////////////////////////////////////////////////////////////////////////
  //  private static final
  ///////////////////////////////////////////////////////////////////////////////
  /**
     AP_SERVER_LIST
   */
  private static final String AP_SERVER_LIST = "sybdbserver.lst";
  /**
     Set: sybdbserver.lst Path
   */
  private static String RESOURCE_PATH = "." + File.separator
    + "resource" + File.separator
    + "dblib" + File.separator;

}
