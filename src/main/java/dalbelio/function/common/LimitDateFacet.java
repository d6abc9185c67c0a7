/*
 * Accepts a yyyy-MM-dd value only if it falls between today and the same day one year ahead, both
 * ends included. It returns an error message for a date outside that range or in the wrong shape,
 * and null on success.
 */
package dalbelio.function.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

public class LimitDateFacet implements ParamFacet {
	private static Pattern dateformat = Pattern.compile("^\\d\\d\\d\\d-\\d\\d-\\d\\d$");
	@Override
	public String validate(Param param) {
		String d = param.getValue();
		if(d==null) return "Date field must not be empty.";
		// The pattern checks only the shape of the digits, and SimpleDateFormat parses leniently
		// by default, so a value like 2025-13-01 is read as 2026-01-01.
		if(dateformat.matcher(d).matches()){
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				Date todate  = s.parse(d);
				// Formatting and then parsing the current time drops the time of day, so this
				// holds today at midnight, whatever its name says; the same calendar is then moved
				// one year ahead to give the upper bound.
				Date yesterday = s.parse(s.format(cal.getTime()));
				
				cal.add(Calendar.YEAR,1);
				Date te = s.parse(s.format(cal.getTime()));
				if(yesterday.compareTo(todate)>0){
					return "Limit date was set the day before today. ";//これ以前
					
				}else if(todate.compareTo(te)<=0){
					return null;
				}else{
					return "Limit date was set one year later."; //これ以降
				}
			} catch (ParseException e) {
				return "ParseException Error please call developer";//フォーマットのエラーなので..
			}
		}else{
			//フォーマット不正
			return "Invalid date format : "+d;
		}

	}

}
