package ddbj.util;

/**
 * Client Output Log Hanler. This Handler only have the callback function for
 * each Handler.
 */
public interface IClientHandler {
	/** (Message ID Level) Message */
	public static final short LV_MESSAGE = 0;

	/** (Message ID Level) Warning */
	public static final short LV_WARNING = 1;

	/** (Message ID Level) Error */
	public static final short LV_ERROR = 2;

	/** (Message ID Level) FatalError */
	public static final short LV_FATAL = 3;

	/** Log Output */
	public void writeLog(final Object o, final String message);

	/** Message Output */
	public void writeMessage(final short ID, final Object o, final String message);

	/** Message Output with the flag. */
	public void writeMessage(final short ID, final Object o, final String message, final boolean flagErrID);

	/** Dubug Output with flag condition. */
	public void writeDebug(final Object o, final String message);

	/** Throwable Trace Output */
	public void addStackTrace(final Object o, final Throwable ex);

	/** flush log buffer */
	public void flushLog();

	/** flush message buffer */
	public void flushMessage();

}
