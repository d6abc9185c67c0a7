/*
 * Validates that a string is a date in a given format, parsing strictly and over its whole length.
 */
package ddbj.wgs.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateTypeValueChecker {
    private DateFormat format = null;


    public DateTypeValueChecker(String pattern)
    {
        this(new SimpleDateFormat(pattern));
    }

    
    public DateTypeValueChecker(DateFormat format)
    {
    	this.format = format;
        // Strict by default, so out-of-range field values are rejected unless setLenient(true) is
        // called.
        this.format.setLenient(false);
    }


    public void setLenient(boolean lenient){
        this.format.setLenient(lenient);
    }


    public void check(String fmt)
        throws ParseException
    {
    	ParsePosition pos = new ParsePosition(0);
    	// A parse that stops before the end counts as a failure, so trailing text is rejected. The
    	// reported offset is the error index when one is set, else the position where parsing
    	// stopped.
    	if (this.format.parse(fmt, pos) == null || pos.getIndex() != fmt.length()) {
    	    throw new ParseException("Unparseable date: \"" + fmt + "\"",
    	        pos.getErrorIndex() >= 0 ? pos.getErrorIndex() : pos.getIndex());
    	}
    }
}
