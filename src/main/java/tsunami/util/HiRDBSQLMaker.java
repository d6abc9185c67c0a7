/*
 * Specializes the base SQL maker for one dialect. The authorization id comes from the AUTH_ID
 * system property and defaults to "PUBLIC", and the current timestamp expression carries four
 * fractional digits. getSQL post-processes the base statement, appending " WITHOUT LOCK" to
 * selects and rewriting joins.
 */
package tsunami.util;

public class HiRDBSQLMaker extends BasicSQLMaker {
  public static final String KEY_AUTHORIZATION_ID = "AUTH_ID";
  public static final String HiRDB_CURRENT_TIMESTAMP = "current_timestamp(4)";

  public HiRDBSQLMaker() {
    this.setAuthorizationID( System.getProperty( KEY_AUTHORIZATION_ID, "PUBLIC" ) );
  }

  public String getCurrentTimeStamp() {
    return(HiRDB_CURRENT_TIMESTAMP);
  }


  public String getSQL() {
    String sql = super.getSQL();
    if (sql != null){
      // Only the exact prefixes "SELECT " and "select " match; mixed case or leading spaces get no
      // suffix.
      if (sql.startsWith("SELECT ") || sql.startsWith("select ")){
        sql = sql + " WITHOUT LOCK";
      }
      if ((sql.indexOf("join ") != -1) || (sql.indexOf("JOIN ") != -1)) {
        // The replacement runs on every whole-word "join" occurrence, including in literals, and
        // lower case becomes upper case.
        sql = sql.replaceAll("\\bJOIN\\b", "JOIN BY NEST").replaceAll("\\bjoin\\b", "JOIN BY NEST");
      }
    }
    return(sql);
  }
}
