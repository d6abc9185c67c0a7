package ddbj.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Client Output Log Handler. with Exception Buffered ClientHandler for all of
 * types of Client Output. This Handler only have the callback function for each
 * Handler.
 */
public class ExceptionClientHandler implements IClientHandler {
	/**
	 * The IClientHandler buffered by this Object.
	 */
	protected IClientHandler handler;

	/**
	 * The Throwables call by this Object.
	 */
	protected ArrayList exs;

	/** Default Constructor */
	public ExceptionClientHandler(IClientHandler argHandler) {
		this.handler = argHandler;
		this.exs = new ArrayList();
	}

	/** Log Output */
	public void writeLog(Object o, String message) {
		handler.writeLog(o, message);
	}

	/** Message Output */
	public void writeMessage(short ID, Object o, String message) {
		handler.writeMessage(ID, o, message);
	}

	/** Message Output with the flag. */
	public void writeMessage(short ID, Object o, String message, boolean flag) {
		handler.writeMessage(ID, o, message, flag);
	}

	/** Debug Output. */
	public void writeDebug(Object o, String message) {
		handler.writeDebug(o, message);
	}

	/** Throwable Trace Output */
	public void addStackTrace(Object o, Throwable ex) {
		// The throwable is recorded before delegating, so it is counted even if the wrapped
		// handler throws. Null throwables are also recorded.
		exs.add(ex);
		handler.addStackTrace(o, ex);
	}

	/** flush log buffer */
	public void flushLog() {
		handler.flushLog();
	}

	/** flush message buffer */
	public void flushMessage() {
		handler.flushMessage();
	}

	/**
	 * Return the throwable count.
	 */
	public int getThrowableCount() {
		return exs.size();
	}

	/**
	 * Return the throwable list to the specified input List.
	 */
	public List getThrowables(List list) {
		// Appends to the caller's list instead of replacing it, and returns that same list. The
		// recorded throwables are kept until clearThrowables() is called.
		list.addAll(exs);
		return list;
	}

	/**
	 * Clear the throwable list.
	 */
	public void clearThrowables() {
		exs.clear();
	}

}
