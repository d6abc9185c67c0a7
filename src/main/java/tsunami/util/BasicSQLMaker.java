/*
 * Builds one SQL statement from a template by appending WHERE conditions, filling %-prefixed
 * placeholders and re-attaching any ORDER BY clause at the end. Calls chain through the returned
 * ISQLMaker: setTemplateSQL first, then qualify, equip, equipName and order in any order, then
 * getSQL once. Every step checks the inherited status flag. The first bad input clears it, later
 * steps do nothing, and getSQL returns null. isJoined decides whether the next condition starts
 * with WHERE or AND, and orderList keeps the ORDER BY text apart from sql until getSQL.
 */
package tsunami.util;

import ddbj.util.Datetime;
import ddbj.util.TextUtility;

import tsunami.util.base.AppBase;

public class BasicSQLMaker extends AppBase implements ISQLMaker
{
  /**
   * Substituted for %AUTH_ID_META until setAuthorizationID supplies a real value.
   */
  private final String  DEFAULT_AUTH_ID = "%ERROR"; // 未設定時使用値
  /**
   * Placeholders in the template are written as this character, '%', directly followed by the name
   * given to replace.
   */
  private final char    FIELD_HEADER_CHAR = "%".charAt( 0 );

  /**
   * True once the statement already has a WHERE, so the next condition is joined with AND instead.
   */
  private boolean         isJoined = false;
  /**
   * Statement under construction; null before setTemplateSQL and again after getSQL, and qualify
   * or equip on a null sql clear status.
   */
  private StringBuffer    sql;
  /**
   * ORDER BY text split off the template or built by order, appended only in getSQL so conditions
   * land before it.
   */
  private StringBuffer    orderList = null;
  /** DBMS に応じて変わる SQL 疑似構文を置き換えるため必要 */
  private String          auth_id;

  /**
   * Leaves sql null, so a template must be set before any condition or placeholder value is added.
   */
  public BasicSQLMaker ()
  {
    this.sql = null;
    this.auth_id = DEFAULT_AUTH_ID;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param templateSQL テンプレート SQL 文
   * @see ISQLMaker#setTemplateSQL
   */
  public ISQLMaker setTemplateSQL ( String templateSQL )
  {
    // An empty template clears status; a null template throws NullPointerException at length().
    if( status ) {
      if( templateSQL.length() == 0 ) {
        status = false;
      } else {
        // Any occurrence of WHERE or where, in all upper or all lower case only, marks the
        // template as already filtered.
        if( (templateSQL.indexOf( "WHERE" ) != -1) ||
          (templateSQL.indexOf( "where" ) != -1) ) {
          isJoined = true;
        } else {
          isJoined = false;
        }
        int pos = templateSQL.indexOf( " ORDER BY " );
        if( pos == -1 ) {
          pos = templateSQL.indexOf( " order by " );
        }
        // Example: "SELECT * FROM t ORDER BY id" leaves sql as "SELECT * FROM t" and orderList as
        // " ORDER BY id", so later conditions go before the ordering.
        if( pos != -1 ) {
          orderList = new StringBuffer( templateSQL.substring( pos ) );
          templateSQL = templateSQL.substring( 0, pos );
        } else {
          // Reset so an ordering from an earlier template is not carried over.
          orderList = null;
        }
        sql = new StringBuffer( templateSQL );
      }
    }
    return this;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param field WHERE 句に追加されるフィールド名
   * @param value WHERE 句に追加される値
   * @see ISQLMaker#qualify
   */
  public ISQLMaker qualify ( String field, Object value )
  {
    // A null value adds nothing and keeps status, whereas an empty field name, a missing template
    // or an unsupported value type clears it.
    if( status ) {
      if( sql == null ) {
        status = false;
      } else if( (field==null) || (field.length()==0) ) {
        status = false;
      } else if( value != null ) {
        if( value instanceof Datetime ) {
          String param = ((Datetime)value).toString();
          // A Datetime whose text is null is skipped like a null value.
          if( param != null ) {
            qualify( field, param );
          }
        } else if( value instanceof String ) {
          qualify( field, (String)value );
        } else if( value instanceof Number ) {
          // Numbers are compared as long, so a Double 2.7 becomes "field = 2".
          qualify( field, ((Number)value).longValue() );
        } else if( value instanceof Short ) {
          qualify( field, ((Short)value).intValue() );
        } else if( value instanceof Boolean ) {
          // Booleans are written as 1 or 0.
          if( Boolean.TRUE.equals( value ) ) {
            qualify( field, 1L );
          } else if( Boolean.FALSE.equals( value ) ) {
            qualify( field, 0L );
          } else {
            status = false;
          }
        } else {
          status = false;
        }
      }
    }
    return this;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param field WHERE 句に追加されるフィールド名
   * @param range WHERE 句に追加される値配列
   * @see ISQLMaker#qualify
   */
  public ISQLMaker qualify ( String field, String[] range )
  {
    // A null or empty range adds no condition and leaves status unchanged.
    if( status ) {
      if( sql == null ) {
        status = false;
      } else if( (field==null) || (field.length()==0) ) {
        status = false;
      } else if( (range!=null) && (range.length>0) ) {
        if( isJoined ) {
          sql.append( " AND " );
        } else {
          sql.append( " WHERE " );
          isJoined = true;
        }
        // Example: field "c" with {"a","b"} on a template without WHERE appends " WHERE c IN (
        // 'a', 'b' )", each value single-quote escaped.
        sql.append( field ).append( " IN ( " );
        for( int i = 0; i < (range.length-1); i++ ) {
          // A null element is left out of the list but clears status, so getSQL will return null.
          if( range[i] == null ) {
            status = false;
            continue;
          }
          sql.append( "'" );
          sql.append( TextUtility.escapeSingleQuote( range[i] ) );
          sql.append( "', " );
        }
        // The last element is written separately because it takes no trailing comma and closes the
        // list.
        if( range[ range.length -1 ] != null ) {
          sql.append( "'" );
          sql.append( TextUtility.escapeSingleQuote( range[ range.length -1 ] ) );
          sql.append( "'" ).append( " )" );
        } else {
          status = false;
        }
      }
    }
    return this;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param field WHERE 句に追加されるフィールド名
   * @param fromValue WHERE 句に追加される値範囲の間隔
   * @param toValue   WHERE 句に追加される値範囲の間隔
   * @see ISQLMaker#qualify
   */
  public ISQLMaker qualify ( String field, String fromValue, String toValue )
  {
    // Unlike qualify with an Object, a null bound here clears status rather than being skipped.
    if( (status) && (sql!=null) &&
        (field!=null) && (field.length()!=0) &&
        (fromValue!=null) && (toValue!=null) ) {
      if( isJoined ) {
        sql.append( " AND " );
      } else {
        sql.append( " WHERE " );
        isJoined = true;
      }

      // Example: "d", "1", "9" appends "d BETWEEN '1' AND '9'" after WHERE or AND.
      sql.append( field ).append( " BETWEEN '" );
      sql.append( TextUtility.escapeSingleQuote( fromValue ) );
      sql.append( "' AND '" );
      sql.append( TextUtility.escapeSingleQuote( toValue ) ).append( "'" );
    } else {
      status = false;
    }
    return this;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param name 置換文字列
   * @param param 実際に適用する値
   * @see ISQLMaker#equip
   */
  public ISQLMaker equip ( String name, Object param )
  {
    // Every %name occurrence accepted by replace is changed, not only the first.
    if( (status) && (sql!=null) && (name!=null) && (name.length()!=0) ) {
      if( param == null ) {
        sql = replace( sql, name, "NULL" );
      } else if( param instanceof Datetime ) {
        String item = ((Datetime)param).toString();
        if( item == null ) {
          sql = replace( sql, name, "NULL" );
        } else if( item.equals("") ) {
          sql = replace( sql, name, getCurrentTimeStamp() );
        } else {
          sql = replace( sql, name, "'"+item+"'" );
        }
      } else if( param instanceof String ) {
        // Strings are escaped and quoted; numbers and Image text go in unquoted.
        sql = replace( sql, name, "'"+TextUtility.escapeSingleQuote( (String)param )+"'" );
      } else if( param instanceof Number ) {
        sql = replace( sql, name, param.toString() );
      } else if( param instanceof Image ) {
        String item = ((Image)param).toString();
        if( item == null ) item = "NULL";
        sql = replace( sql, name, item );
      } else if( param instanceof Boolean ) {
        if( ((Boolean)param).booleanValue() ) {
          sql = replace( sql, name, "1" );
        } else {
          sql = replace( sql, name, "0" );
        }
      } else {
        // Any other type clears status and leaves the placeholder as it was.
        status = false;
      }
    } else {
      status = false;
    }
    return this;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param name 置換文字列
   * @param replacement 実際に適用する文字列
   * @see ISQLMaker#equipName
   */
  public ISQLMaker equipName ( String name, String replacement )
  {
    // The replacement is inserted raw with no quoting or escaping, so it suits names such as
    // tables or columns; an empty replacement clears status.
    if( (status) && (sql!=null) && (name!=null) && (name.length()!=0) &&
		(replacement!=null) && (replacement.length() != 0) ) {
      sql = replace( sql, name, replacement );
    } else {
      status = false;
    }
    return this;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @see ISQLMaker#getSQL
   */
  public String getSQL ()
  {
    String generated;

    // Appending orderList before replacing means placeholders inside the ORDER BY text are filled
    // too.
    if( (status) && (sql!=null) ) {
      if( orderList != null ) sql.append( orderList );
      sql = replace( sql, "CURRENT_TIMESTAMP_META", getCurrentTimeStamp() );
      // %AUTH_ID_META is filled last, from the value given to setAuthorizationID.
      generated = equipAuthorizationID( sql.toString() );
      // Dropping sql makes a second getSQL return null until a new template is set.
      sql = null;
    } else {
      generated = null;
    }
    return generated;
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @param column ORDER BY 句に追加される Order 対象列名
   * @see ISQLMaker#order
   */
  public void order ( String column )
  {
    // Returns nothing, so it cannot be chained; call it after setTemplateSQL, which resets
    // orderList. Example: a template ending " ORDER BY a" then order("b") gives " ORDER BY a, b".
    if( (status) && (column!=null) && (column.length()!=0) ) {
      if( orderList != null ) {
        orderList.append( ", " ).append( column );
      } else {
        orderList = new StringBuffer( " ORDER BY " );
        orderList.append( column );
      }
    } else {
      status = false;
    }
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @see ISQLMaker#getCurrentTimeStamp
   */
  public String getCurrentTimeStamp ()
  {
    // Both getSQL and equip insert whatever this returns as the current timestamp.
    return "%ERROR";
  }

  /**
   * ISQLMaker インターフェースの具象メソッド
   * @see ISQLMaker#equipAuthorizationID
   */
  public String equipAuthorizationID ( String exSql )
  {
    StringBuffer genSql = new StringBuffer( exSql );
    // Runs on the finished text, so any %AUTH_ID_META, including one supplied through equipName,
    // is filled.
    genSql = replace( genSql, "AUTH_ID_META", auth_id );
    return genSql.toString();
  }

  /**
   * ISQLMaker インターフェースの具象メソッド、および BasicSQLMaker 固有メソッド
   * @see ISQLMaker.setAuthorizationID
   */
  public void setAuthorizationID ( String id )
  {
    // A null id makes the later replace call throw NullPointerException at replacement.length().
    auth_id = id;
  }

  /**
   * SQL 疑似構文を解析して SQL 文を作成する内部用ユーティリティ
   */
  protected StringBuffer replace ( StringBuffer sql, String name, String replacement )
  {
    // Copies sql into a new buffer, swapping each %name for replacement; the input buffer is left
    // unchanged.
    int len = replacement.length();
    StringBuffer rep_sql = new StringBuffer( sql.length() + len );

    String sqlString = sql.toString();
    for( int i = 0; i < sqlString.length(); i++ ) {
      char chara = sqlString.charAt( i );
      // A match needs '%', the whole name, then a FIELD_FOOTERS character, a line separator or the
      // end of text; e.g. "x = %ID" with name "ID" and "42" gives "x = 42".
      if( FIELD_HEADER_CHAR == chara ) {
        // was remembers the '%' position so a failed match can restart just after it.
        int was = i++;
        boolean equal = true;
        for( int k = 0; (equal)&&(k < name.length()); k++ ) {
          if( i < sql.length() ) {
            if( sqlString.charAt( i ) != name.charAt( k ) ) {
              // open field name but mismatch
              equal = false;
            }
            i++;
          } else {
            // open field name and reach to EOD before name is compretely consumed
            equal = false;
          }
        }
        // Example: name "ID" in "%IDX" matches only if 'X' is one of FIELD_FOOTERS; otherwise the
        // text is copied unchanged.
        if( (equal) && (i < sqlString.length()) ) {
          char sign = sqlString.charAt( i );
          boolean doubled = false;
          for( int k = 0; (!doubled)&&(k < FIELD_FOOTERS.length); k++ ) {
            if( FIELD_FOOTERS[k] == sign ) {
              // valid name terminater: send out in converted format
              doubled = true;
            }
          }
          // The terminator is copied after the replacement and the loop's increment steps past it.
          if( doubled ) {
            rep_sql.append( replacement );
            rep_sql.append( sign );
          } else if( sqlString.startsWith( lineSeparator(), i ) ) {
            rep_sql.append( replacement );
            // Stepping back one lets the next iteration copy the line separator normally.
            i--;
            // don't move to sign
          } else {
            // open field name but not clsoed characherly: send out all
            i = was;
            rep_sql.append( chara );
          }
        } else if( (equal) && (i >= sqlString.length()) ) {
          // open field name and reach to EOD after name is comretely consumed
          rep_sql.append( replacement );
        } else {
          // open field name but not clsoed characherly: send out all
          i = was;
          rep_sql.append( chara );
        }
      } else {
        rep_sql.append( chara );
      }
    }
    return rep_sql;
  }

  // =================================================
  // 以降、Implementation = 内部専用メソッド
  // =================================================

  private final void qualify ( String field, long value )
  {
    // Appends "field = value" with the number unquoted.
    if( isJoined ) {
      sql.append( " AND " );
    } else {
      sql.append( " WHERE " );
      isJoined = true;
    }
    sql.append( field );
    sql.append( " = " );
    sql.append( value );
  }

  private final void qualify ( String field, String value )
  {
    if( isJoined ) {
      sql.append( " AND " );
    } else {
      sql.append( " WHERE " );
      isJoined = true;
    }
    sql.append( field );

    // An asterisk turns the test into LIKE with '%' wildcards, e.g. "ab*" gives " LIKE 'ab%'";
    // without one the value is compared with =.
    if( value.indexOf( '*' ) != -1 ) {
      String param = value.replace( '*', '%' );
      sql.append( " LIKE '" );
      sql.append( TextUtility.escapeSingleQuote( param ) );
      sql.append( "'" );
    } else {
      sql.append( " = '" );
      sql.append( TextUtility.escapeSingleQuote( value ) );
      sql.append( "'" );
    }
  }
}
