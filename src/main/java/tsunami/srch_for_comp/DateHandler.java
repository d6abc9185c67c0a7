/*
 * Parses a typed date of three tokens separated by space, dot, slash, hyphen, tab or newline into
 * yyyy-MM-dd and checks it against the Gregorian calendar; any failure comes out as one Exception
 * naming the input.
 */
package tsunami.srch_for_comp;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * 日付の解析整形ユーティリティ・クラス
 */
public class DateHandler {
  /**
   * Accepts year month day with a numeric month, or day Mon year with an English month
   * abbreviation; "2023/4/7" gives "2023-04-07", and "5 Jan 03" gives month 1, swapped tokens,
   * year 3 as 2003, so "2003-01-05". Tokens after the third are ignored.
   */
  public static String parseformat(String date_str)
    throws Exception{
    StringBuffer rtn = new StringBuffer();
    DecimalFormat dfY = new DecimalFormat("0000");
    DecimalFormat dfM = new DecimalFormat("00");
    StringTokenizer stz = new StringTokenizer(date_str," ./-\t\n");
    int m = -1; int y = 0; String y_str = "";
    try{
      y_str = stz.nextToken();
      String m_str = stz.nextToken();
      String d_str = stz.nextToken();
      boolean isJanSun = false;
       try
       {
    	   m = Integer.parseInt(m_str);
       }
       catch(NumberFormatException numErr)
       {
    	   // A non-numeric month is looked up by name; an unknown name yields -1, leaving m_str as
    	   // typed so _isAcceptable rejects it.
    	   m = strToIntAtMonth(m_str);
           if (m>0){
        	   m_str = dfM.format(m);
        	   isJanSun = true;
           }
       }
       
      if (m>0){
        m_str = dfM.format(m);
      }
      if(!_isAcceptable(m_str)){ throw new Exception(); }
      // 月が英字略称の場合は日・月・年の順とみなし、年と日を入れ替える
      if (isJanSun){
            String tmp = y_str;
            y_str = d_str;
            d_str = tmp;
          }
      y = Integer.parseInt(y_str);
      // 2桁の年は 0-50 を 2000年代、51-99 を 1900年代とする
      if(y>=0)
      {
        if (y<=50)       y = y+2000;
        else if (y<100)  y = y+1900;
        y_str = dfY.format(y);
      }
      d_str = dfM.format( Integer.parseInt(d_str) );
      if(!isProper(y_str,m_str,d_str)){ throw new Exception(); }
      rtn.append(
        y_str + "-" + m_str + "-" + d_str
      );
    }
    catch(Exception exp){
      throw new Exception("Illegal Value(Date) Error !! " + date_str);
    }
    return rtn.toString();
  }



  /**
   * True only when the string holds nothing but digits and '*', because with those as delimiters
   * any other character forms a token.
   */
  private static boolean _isAcceptable(String target){
    StringTokenizer stz = new StringTokenizer(target,"0123456789*");
    return !stz.hasMoreTokens();
  }

  public static boolean isProper(String year, String month, String day)
  {
    Calendar cal = new GregorianCalendar();
    // Non-lenient mode makes getTime throw for out-of-range fields such as day 30 of February,
    // which the catch turns into false.
    cal.setLenient(false); // 厳密化
    cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day));
    try{
       return cal.getTime() != null;
    }
    catch(Exception exp){
       return false;
    }
  }

  /**
   * Maps three-letter English month names, ignoring case, to 1 to 12; anything else returns -1.
   */
  private static int strToIntAtMonth(String target) {
    int rtn_int = -1;

    if      ( target.equalsIgnoreCase("JAN") ) { rtn_int = 1; }
    else if ( target.equalsIgnoreCase("FEB") ) { rtn_int = 2; }
    else if ( target.equalsIgnoreCase("MAR") ) { rtn_int = 3; }
    else if ( target.equalsIgnoreCase("APR") ) { rtn_int = 4; }
    else if ( target.equalsIgnoreCase("MAY") ) { rtn_int = 5; }
    else if ( target.equalsIgnoreCase("JUN") ) { rtn_int = 6; }
    else if ( target.equalsIgnoreCase("JUL") ) { rtn_int = 7; }
    else if ( target.equalsIgnoreCase("AUG") ) { rtn_int = 8; }
    else if ( target.equalsIgnoreCase("SEP") ) { rtn_int = 9; }
    else if ( target.equalsIgnoreCase("SEP") ) { rtn_int = 9; }
    else if ( target.equalsIgnoreCase("OCT") ) { rtn_int = 10; }
    else if ( target.equalsIgnoreCase("NOV") ) { rtn_int = 11; }
    else if ( target.equalsIgnoreCase("DEC") ) { rtn_int = 12; }

    return rtn_int;
  }
}
