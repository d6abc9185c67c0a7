/*
 * Adapts BasicSQLMaker for PostgreSQL. It takes the authorization ID from the system property
 * AUTH_ID, defaulting to "PUBLIC", and supplies current_timestamp(4) as the current-time
 * expression.
 */
package tsunami.util;

/**
 * PostgreSQL用のSQLMaker<br>
 * tsunami.util.BasicSQLMaker を流用
 *
 */
public class PostgresSQLMaker extends BasicSQLMaker{

    /// PostgreSQL 用の定数
    public static final String       KEY_AUTHORIZATION_ID = "AUTH_ID" ;
    public static final String       POSTGRES_CURRENT_TIMESTAMP = "current_timestamp(4)";

    public PostgresSQLMaker(){
        super();
        super.setAuthorizationID( System.getProperty(KEY_AUTHORIZATION_ID, "PUBLIC") );

    }

    
    public String getCurrentTimeStamp() {
        return PostgresSQLMaker.POSTGRES_CURRENT_TIMESTAMP ;
    }

}
