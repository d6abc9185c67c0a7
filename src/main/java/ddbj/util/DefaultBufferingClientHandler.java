package ddbj.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * This is long output stream management class.
 * Warning is included. Message version.
 */
public class DefaultBufferingClientHandler implements IClientHandler {
	public final String DEFAULT_FORM_PATTERN = "[yyyy/MM/dd HH:mm:ss]";
	private String formPattern = DEFAULT_FORM_PATTERN;

	protected Writer writerLog = null;

	/** Message Buffer. */
	protected List messageList = new ArrayList();

	/** Debug flag */
	private boolean debugOut = false;

	/** Default Constructor */
	public DefaultBufferingClientHandler(OutputStream outputLog) {
		// Every writeLog call flushes, so lines reach the stream one at a time and are not held in
		// the BufferedWriter.
		this.writerLog = new BufferedWriter(new PrintWriter(outputLog));
	}

	/**
	 * Write to log. Writes class name, date and message in one line. If it
	 * exceeds 80 characters, the message starts on a new line.
	 */
	public void writeLog(Object o, String message) {
		try {
			// write date,className
			StringBuffer logLine = new StringBuffer();
			logLine.append("[");
			logLine.append(TextUtility.getClassName(o.getClass().getName()));
			logLine.append("] ");
			logLine.append(new SimpleDateFormat(formPattern).format(new Date()));

			// MESSAGE PART
			if ((logLine.length() + message.length()) > 80) {
				logLine.append("\n");
			} else {
				logLine.append(" ");
			}
			logLine.append(message);
			logLine.append("\n");

			// write to stream
			writerLog.write(logLine.toString());
			flushLog();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wrapper Call of writeMessage(short level, Object o, String message, true);
	 */
	public void writeMessage(short ID, Object o, String message) {
		this.writeMessage(ID, o, message, true);
	}

	/**
	 * Accept writing Message.
	 */
	public void writeMessage(short ID, Object o, String message, boolean flagErrID) {
		StringBuffer messageBuff = new StringBuffer();
		// Any level other than the four LV_ constants throws, but only when a header is requested.
		// Messages are only buffered in memory until dumpMessage() is called.
		if (flagErrID) {
			if (ID == LV_MESSAGE) {
				messageBuff.append("[MESSAGE]");
			} else if (ID == LV_WARNING) {
				messageBuff.append("[WARNING]");
			} else if (ID == LV_ERROR) {
				messageBuff.append("[ERROR  ]");
			} else if (ID == LV_FATAL) {
				messageBuff.append("[FATAL  ]");
			} else {
				throw new IllegalStateException("Illegal Error Header found.");
			}
			messageBuff.append(" ");
		}
		messageBuff.append(message);

		// accept message
		messageList.add(messageBuff.toString());
	}

	/**
	 * Write to log only when debug output is enabled.
	 */
	public void writeDebug(Object o, String message) {
		if (debugOut) {
			this.writeLog(o, message);
		}
	}

	/**
	 * Write the stack trace of the throwable to the log.
	 */
	public void addStackTrace(Object o, Throwable ex) {
		if (ex != null) {
			OutputStream os = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(os);

			// Get Error message.
			ex.printStackTrace(pw);
			// The PrintWriter is closed before os is read, so the whole trace has been written
			// into the byte buffer.
			pw.close();

			// write to Log
			this.writeLog(o, os.toString());
		}
	}

	/**
	 * Flush the log writer.
	 */
	public void flushLog() {
		try {
			this.writerLog.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Messages stay in messageList, so this method does nothing; dumpMessage() is the only way to
	 * drain them.
	 */
	public void flushMessage() {
	}

	/**
	 * returns the contents of messageList and clear the messageList.
	 */
	public String[ ] dumpMessage() {
		// Returns a snapshot and then empties the buffer, so each message is returned only once.
		String[ ] buf = new String[messageList.size( )];

		messageList.toArray(buf);
		messageList.clear();
		return buf;
	}

	/**
	 * Setter about Date Form Pattern.
	 */
	public void setDateFormPattern(String pattern) {
		formPattern = pattern;
	}

	/**
	 * @param debugOut
	 *            The debugOut to set.
	 */
	public void setDebugOut(boolean debugOut) {
		this.debugOut = debugOut;
	}
}
