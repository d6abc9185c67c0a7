/*
 * Queues each message with its level and ID and writes them out on flush as "level: message", one
 * per line, to the set writer or to standard output. addMessage also records the highest level
 * queued so far. flush empties the queue but leaves that highest level as it is. close flushes
 * before closing the writer.
 */
package ddbj.parser.base;

import ddbj.util.StackTraceBuffer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

public class ConsoleMessageHandler implements IMessageHandler {
	
	/**
	 * Indexed directly by the level byte: LV_MES to LV_FAT (0x11 to 0x15) land on entries 17 to
	 * 21, so LV_ER1 (0x14 = 20) prints "ER1". LV_NULL (0) prints "[Illegal]". Any index outside 0
	 * to 21 falls back to the empty entry 16.
	 */
	protected static final String [] HEADERS = {
		"[Illegal]"
		, "[Message]"
		, "[Warning]"
		, "[Error  ]"
		, "[Fatal  ]"
		, "", "", "", "", "", "", "", ""
		, "", "", "", ""
		, "MES"
		, "WAR"
		, "ER2"
		, "ER1"
		, "FAT"
	};

	protected java.io.BufferedWriter writer = null;
	protected java.util.List messageList = new java.util.ArrayList();
	/**
	 * Numerically highest level ever passed to addMessage. It starts at LV_NULL and is never
	 * lowered.
	 */
	protected byte maxLevel = 0;
	
	public void addMessage(byte messageLevel, String message, String id) {
		messageList.add(new Object [] { new Byte(messageLevel), message, id });
		if (maxLevel < messageLevel) maxLevel = messageLevel;
	}
	
	public void addStackTrace(byte messageLevel, Throwable throwable) {
		addMessage(messageLevel, new StackTraceBuffer().storeStackTrace(throwable), "");
	}
	
	public byte getMaxLevel() {
		return maxLevel;
	}
	
	/**
	 * A null writer sends later flushes to standard output; a writer that is not already a
	 * BufferedWriter is wrapped in one.
	 */
	public void setWriter(Writer writer) throws IOException {
		if (null == writer) {
			this.writer = null;
		} else if (writer instanceof BufferedWriter) {
			this.writer = (BufferedWriter)writer;
		} else {
			this.writer = new BufferedWriter(writer);
		}
	}
	
	public Writer getWriter() {
		return writer;
	}

	public void close() throws IOException {
		flush();
		if (writer != null) { 
			writer.close(); 
		}
		// After close, flush falls back to standard output until setWriter is called again.
		writer = null;
	}

	public void flush() {
		try {
			java.io.BufferedWriter bufWriter =
				(null != writer)? writer 
								: new BufferedWriter(new OutputStreamWriter(System.out));
			Iterator iterator = messageList.iterator();
			while (iterator.hasNext()) {
				Object [] buf = (Object []) iterator.next();
				byte lvValue = ((Byte)buf[0]).byteValue();
				String level = HEADERS[16];
				String message = (String)buf[1];
				String id = HEADERS[16];
				try {
					level = HEADERS[lvValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					level = HEADERS[16];
				}
				bufWriter.write(level);
				bufWriter.write(": ");
				bufWriter.write(message);
				bufWriter.newLine();
			}
			messageList.clear();
			bufWriter.flush();
		} catch (IOException e) {
			e.printStackTrace(); 
		}
	}
	
}
