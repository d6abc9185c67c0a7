/*
 * Validates year-month-day dates and compares them with the current time or with each other.
 * Strings are split on space, dot, slash, hyphen, tab or newline, parsed to ints and passed to the
 * int overloads. Those overloads build a non-lenient GregorianCalendar with the month shifted to
 * 0-based. Every check turns any exception into false.
 */
package tsunami.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class DateChecker {
  public DateChecker() {
  }

  /**
   * Only the first three tokens are read and extra ones are ignored. Fewer tokens or a null date
   * throw and yield false; "2024/02/29" passes, "2024-2-30" does not.
   */
  public static boolean isProper(String date){
    try {
      StringTokenizer stk = new StringTokenizer(date," ./-\t\n");
      return isProper(stk.nextToken(), stk.nextToken(), stk.nextToken());
    } catch (Exception ex) {
      return false;
    }
  }

  public static boolean isProper(String year, String month, String day){
    try {
      return isProper(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
    }catch(Exception ex){
      return false;
    }
  }

  /**
   * With leniency off, getTime throws on an out-of-range field instead of rolling over, so the
   * null test just turns a successful build into true; (2023, 2, 29) fails, (2024, 2, 29) passes.
   */
  public static boolean isProper(int year, int month, int day){
    Calendar c = new GregorianCalendar();
    c.clear();
    c.setLenient(false);
    c.set(year, month - 1, day);
    try {
      return (c.getTime() != null);
    } catch (Exception ex) {
      return false;
    }
  }

  public static boolean isProperAfter(String date){
    try {
      StringTokenizer stk = new StringTokenizer(date," ./-\t\n");
      String year = stk.nextToken();
      String month = stk.nextToken();
      String day = stk.nextToken();
      if(!isProper(year,month,day))return false;

      return isProperAfter(year, month, day);
    } catch (Exception ex) {
      return false;
    }
  }

  public static boolean isProperAfter(String year, String month, String day){
    try {
      return isProperAfter(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
    }catch(Exception ex){
      return false;
    }
  }

  /**
   * The calendar stands at midnight starting the given day, so today's date is never after now and
   * returns false; tomorrow is the first date that passes.
   */
  public static boolean isProperAfter(int year, int month, int day){
    Calendar c = new GregorianCalendar();
    c.clear();
    c.setLenient(false);
    c.set(year, month - 1, day);
    try {
      return (c.getTime().after(new Date()));
    } catch (Exception ex) {
      return false;
    }
  }

  public static boolean isProperAfterDay(String year, String month, String day, String day_lim){
    try {
      return isProperAfterDay(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), Integer.parseInt(day_lim));
    }catch(Exception ex){
      return false;
    }
  }

  /**
   * The cutoff is the current moment moved forward day_lim - 1 days, with its hour, minute, second
   * and millisecond fields set to zero. The date's midnight must lie strictly after it: with
   * day_lim 1 tomorrow qualifies, and with 2 the day after tomorrow does.
   */
  public static boolean isProperAfterDay(int year, int month, int day, int day_lim){
    Calendar c = new GregorianCalendar();
    c.clear();
    c.setLenient(false);
    c.set(year, month - 1, day);
    try {
    	Date date = c.getTime();
    	Calendar sysDate = new GregorianCalendar();
    	sysDate.setLenient(false);
    	sysDate.add(GregorianCalendar.DATE, day_lim-1);
    	sysDate.set(GregorianCalendar.HOUR, 0);
    	sysDate.set(GregorianCalendar.MINUTE, 0);
    	sysDate.set(GregorianCalendar.SECOND, 0);
    	sysDate.set(GregorianCalendar.MILLISECOND, 0);

    	return (date.after(sysDate.getTime()));
    } catch (Exception ex) {
      return false;
    }
  }


  /**
   * Gives the unpadded day, the three-letter month code and the year, separated by single spaces.
   */
  public static String getDateNow(){
    Calendar cl = new GregorianCalendar();
    String day = String.valueOf(cl.get(Calendar.DAY_OF_MONTH));
    String month = getMonthCode(cl.get(Calendar.MONTH)+1);
    String year = String.valueOf(cl.get(Calendar.YEAR));
    return day + " " + month + " " + year;
  }

  /**
   * Packs each date as year*10000 + zero-based month*100 + day, so "2020/03/05" becomes 20200205;
   * plain integer order then matches date order.
   */
  public static int compareDate(String a, String b){
    int r = 0;
    Calendar ca = toCalendar( a );
    Calendar cb = toCalendar( b );
    if(ca != null) r = 1;
    if(cb != null) r = -1;
    // Only year, month and day are compared; the clock fields of both calendars are ignored.
    if (ca != null && cb != null){
      int da = ca.get(Calendar.YEAR) * 10000 + ca.get(Calendar.MONTH) * 100 + ca.get(Calendar.DAY_OF_MONTH);
      int db = cb.get(Calendar.YEAR) * 10000 + cb.get(Calendar.MONTH) * 100 + cb.get(Calendar.DAY_OF_MONTH);
      if(da > db){
        r = 1;
      }else if(da == db){
        r = 0;
      }else{
        r = -1;
      }
    }
    return r;
  }

  /**
   * Returns null when isProper rejects the text. The calendar is not cleared, so its time-of-day
   * fields keep the moment of creation.
   */
  public static Calendar toCalendar(String date){
    if(!isProper(date))return null;
    Calendar cl = new GregorianCalendar();
    cl.setLenient(false);
    StringTokenizer stk = new StringTokenizer(date," ./-\t\n");
    cl.set(
      Integer.parseInt(stk.nextToken()),
      Integer.parseInt(stk.nextToken()) - 1,
      Integer.parseInt(stk.nextToken())
    );
    return cl;
  }


  // month is 1-based (1 = January)
  public static String getMonthCode(int em){
    // Values outside 1 to 12 fall through to an empty string.
    switch (em) {
     case 1: return "JAN";
    case 2: return "FEB";
      case 3: return "MAR";
      case 4: return "APR";
        case 5: return "MAY";
       case 6: return "JUN";
       case 7: return "JUL";
     case 8: return "AUG";
  case 9: return "SEP";
    case 10: return "OCT";
   case 11: return "NOV";
   case 12: return "DEC";
    }
    return "";
  }

}
