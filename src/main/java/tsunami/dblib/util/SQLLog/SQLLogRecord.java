/*
 * Writes one record of the XML SQL log onto an output stream that other records from the same
 * SQLLogWriter share. The constructor emits the opening LOG_RECORD tag. writeSQL, writeSQLResult
 * and writeMessage append child elements through writeElement, and close emits END_RECORD and the
 * closing tag and then drops the stream. Every element carries the record's id attribute and is
 * written while holding the stream's lock, so lines from concurrent records do not mix within an
 * element and can be grouped by id.
 */
package tsunami.dblib.util.SQLLog;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

final class SQLLogRecord implements ISQLLogRecord {

    private OutputStream stream;
    private String id;
    private boolean wroteSQL;
    private boolean wroteSQLResult;

    /**
     * Shared by all records; the pattern can be overridden with the tsunami.SQLLog.dateFormat
     * system property. SimpleDateFormat is not thread-safe, so getDate locks it.
     */
    private static Format DateFormatter = new SimpleDateFormat(System.getProperty("tsunami.SQLLog.dateFormat","yyyy/MM/dd HH:mm:ss:SS"));

    public SQLLogRecord(OutputStream stream) throws IOException {

	this.stream = stream;
	// The id is the hexadecimal form of this object's hashCode, and it is repeated on every
	// element of the record.
	id = Integer.toHexString(hashCode());
	wroteSQL = false;
	wroteSQLResult = false;
	synchronized (stream) {
	    StringBuffer sb = new StringBuffer();
	    char[] indent = new char[((Short)LOG_RECORD_TAG[1]).shortValue()];
	    Arrays.fill(indent, INDENT_CHAR);
	    sb.append(indent).append(START_TAG_HEAD)
		.append(LOG_RECORD_TAG[0])
		.append(" id=\"").append(id).append("\"")
		.append(TAG_TAIL).append(NEWLINE);
	    try {
		stream.write(sb.toString().getBytes());
	    } catch(IOException ie) {
		outErrMessage(ie.getMessage());
	    }
	}

    }

    public final boolean writeSQL(String sql) throws IOException {
	// The flag is set before writing, so a statement is logged at most once per record even if the
	// write fails. Later calls return false.
	if (!wroteSQL && stream != null) {
	    synchronized (stream) {
		wroteSQL = true;
		boolean ret = writeElement(SQL_TAG, sql);
		// The start time is taken after the SQL element is written, and the stream is flushed only
		// when both elements succeeded.
		if (ret) ret = writeElement(SQL_START_DATE_TAG, getDate());
		if (ret) {
		    try {
			stream.flush();
		    } catch(IOException ie) {
			throw ie;
		    }
		}
		return ret;
	    }
	}
	return false;
    }

    public final boolean writeSQLResult(boolean result) {
	if (!wroteSQLResult && stream != null) {
	    wroteSQLResult = true;
	    // The boolean is stored as "T" or "F" and followed by an SQL_END_DATE element; unlike
	    // writeSQL, this does not flush.
	    boolean ret = writeElement(EXECUTE_TAG, result?"T":"F");
	    if (ret) ret = writeElement(SQL_END_DATE_TAG, getDate());
	    return ret;
	}
	return false;
    }

    public final boolean writeMessage(String message) {
	if (stream != null)
	    return writeElement(MESSAGE_TAG, message);
	return false;
    }

    /**
     * After a successful close stream is null, so later write calls return false; a second close
     * returns false.
     */
    protected boolean close() throws IOException {
	if (stream == null) return false;
	synchronized (stream) {
	    StringBuffer sb = new StringBuffer();
	    char[] indent = new char[((Short)END_RECORD_TAG[1]).shortValue()];
	    Arrays.fill(indent, INDENT_CHAR);
	    sb.append(indent).append(START_TAG_HEAD)
		.append(END_RECORD_TAG[0])
		.append(" id=\"").append(id).append("\"")
		.append(NOELM_TAG_TAIL).append(NEWLINE);
	    // LOG_RECORD has depth 0, so the closing tag gets no indent, while END_RECORD above gets
	    // one tab.
	    indent = new char[((Short)LOG_RECORD_TAG[1]).shortValue()];
	    Arrays.fill(indent, INDENT_CHAR);
	    sb.append(indent).append(END_TAG_HEAD)
		.append(LOG_RECORD_TAG[0])
		.append(TAG_TAIL).append(NEWLINE);
	    try {
		stream.write(sb.toString().getBytes());
		stream.flush();
	    } catch(IOException e) {
		outErrMessage(e.getMessage());
		return false;
	    }
	    stream = null;
	}
	return true;
    }

    private final boolean writeElement(Object[] tag, String msg) {
	StringBuffer sb = new StringBuffer();
	char[] indent = new char[((Short)tag[1]).shortValue()];
	Arrays.fill(indent, INDENT_CHAR);
	sb.append(indent).append(START_TAG_HEAD)
	    .append(tag[0]).append(" id=\"").append(id).append("\"")
	    .append(TAG_TAIL);
	// Markup characters in SQL or messages are escaped so the element text stays well-formed XML.
	sb.append(escapeText(msg));
	sb.append(END_TAG_HEAD).append(tag[0])
	    .append(TAG_TAIL).append(NEWLINE);
	synchronized (stream) {
	    try {
		stream.write(sb.toString().getBytes());
	    } catch (IOException e) {
		outErrMessage(e.getMessage());
		return false;
	    }
	}
	return true;
    }

    private static String escapeText(String text)
    {
	// A null text stays null, which StringBuffer.append then writes as the four characters null.
	// For example, "a<b & c" becomes "a&lt;b &amp; c", and quotes are left unchanged.
	if (text == null) return null;
	StringBuffer out = new StringBuffer(text.length());
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    if (c == '&') out.append("&amp;");
	    else if (c == '<') out.append("&lt;");
	    else if (c == '>') out.append("&gt;");
	    else out.append(c);
	}
	return out.toString();
    }

    private final void outErrMessage(String message)
    {
	System.err.println("[ERROR] "+message);
    }

    private final String getDate()
    {
	synchronized (DateFormatter) {
	    return DateFormatter.format(new Date());
	}
    }
}
