package tsunami.dblib.server.util.base;

///////////////////////////////////////////////////////////////////////////////
/**
   A interface for getting basic information.
   This interface describes basic names used for the connection.
*/
public interface IJdbcAppBaseInfo
{
  /**
     The tag for user's name.
  */
  public static final String USER_NAME_TAG = "USER";
  /**
     A tag for the user's password.
  */
  public static final String PASSWORD_TAG = "PASSWORD";
  /**
     A tag for the name of host having database.
  */
  public static final String HOST_NAME_TAG = "HOSTNAME";
  /**
     A tag for a name of database to be used.
  */
  public static final String DB_NAME_TAG = "DBName";
  /**
     A tag for the database server.
  */
  public static final String SERVER_NAME_TAG = "ServerName";
  /**
     A tag for an application.
  */
  public static final String APPLICATION_NAME_TAG = "APPLICATION";
  /**
     A tag that enables verbose output.
  */
  public static final String VERBOSE_TAG = "VERBOSE";
}
