/*
 * Contract for collecting messages with a level and an ID, tracking the numerically highest level,
 * and writing the messages out on flush or close. The levels run from LV_MES (0x11) to LV_FAT
 * (0x15). LV_NULL (0) means no message.
 */
package ddbj.parser.base;

import java.io.IOException;
import java.io.Writer;

public interface IMessageHandler {
	public static final byte LV_NULL = 0x00;
	public static final byte LV_MES = (byte)0x11;
	public static final byte LV_WAR = (byte)0x12;
	public static final byte LV_ER2 = (byte)0x13;
	public static final byte LV_ER1 = (byte)0x14;
	public static final byte LV_FAT = (byte)0x15;
	
	public void addMessage(byte messageLevel, String message, String id);
	
	public void addStackTrace(byte messageLevel, Throwable throwable);
	
	public byte getMaxLevel();
	
	public void setWriter(Writer writer) throws IOException;
	
	public Writer getWriter();
	
	public void close() throws IOException;
	
	public void flush();
}
