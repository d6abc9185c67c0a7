/*
 * Renders dates as uppercase text with a two-digit day, English month abbreviation and four-digit
 * year, from either a Date or an eight-digit yyyyMMdd string.
 */
package ddbj.wgs.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class INSDDateFormat {
	

	private DateFormat formatter = null;
	
	public INSDDateFormat(){
		// A fixed US English locale keeps month abbreviations English whatever the default locale
		// is.
		formatter = new SimpleDateFormat("dd-MMM-yyyy",new Locale("en", "US"));
	}
	
	public String format(String aNCBIDate) throws ParseException{
		if(aNCBIDate!=null && aNCBIDate.length()==8){
			GregorianCalendar calendar;
			try{
				// Month is reduced by one because GregorianCalendar months count from 0.
				calendar = new GregorianCalendar(
					Integer.parseInt(aNCBIDate.substring(0, 4)),
					Integer.parseInt(aNCBIDate.substring(4,6))-1,
					Integer.parseInt(aNCBIDate.substring(6,8)));
			}catch(NumberFormatException e){
				throw new ParseException(aNCBIDate,0);
			}

			return this.format(calendar.getTime());
		}else{
			// Null or any length other than 8 fails with offset 0.
			throw new ParseException(aNCBIDate,0);
		}

	}

	
	public String format(Date aDate){
		return formatter.format(aDate).toUpperCase();
	}
	
	

}
