/*
 * Declares a fluent SQL builder: the template and condition methods return the maker so calls can
 * be chained before getSQL produces the statement. Meta field names are formed by prefixing
 * FIELD_HEADER, giving "%CURRENT_TIMESTAMP_META" and "%AUTH_ID_META".
 */
package tsunami.util;

public interface ISQLMaker {
  public ISQLMaker setTemplateSQL( String sql );

  public ISQLMaker qualify(String field, Object what);

  public ISQLMaker qualify(String field, String[] asList);
  public ISQLMaker qualify(String field, String start, String end);

  public ISQLMaker equip(String field, Object what);
  public ISQLMaker equipName(String name, String quarifier);
	
  public String getSQL();

  public void order(String columnname);

  public String getCurrentTimeStamp();

  public String equipAuthorizationID(String col);

  public boolean getStatus();
  
  public void setAuthorizationID( String authorizationID );


  /**
   * Distinct byte codes 1 to 4, one per named kind of condition.
   */
  public static final byte IS_SIMPLE = 1;
  public static final byte IS_RANGE = 2;
  public static final byte IS_LIKE = 3;
  public static final byte IS_NULL = 4;

  public static final String FIELD_HEADER = "%";
  public static final String CURRENT_TIMESTAMP_FIELD = "CURRENT_TIMESTAMP_META";
	public static final String CURRENT_TIMESTAMP_META = FIELD_HEADER + CURRENT_TIMESTAMP_FIELD;

	public static final String AUTHORIZATION_ID_FIELD = "AUTH_ID_META";
	public static final String AUTHORIZATION_ID_META = FIELD_HEADER + AUTHORIZATION_ID_FIELD;

	public static final char[] FIELD_FOOTERS = new char[]{ ' ', ',', '.', ')' };

}
