/*
 * Collects timestamped messages, each tagged with a severity level, in a lazily created Vector and
 * tracks the highest severity seen. The buffer can later be written to a stream, filtered into
 * string arrays or serialized. Text comes either directly from callers or from a message list
 * looked up by numeric id. The date format and message list are static, so every instance shares
 * them.
 */
package tsunami.util;

import ddbj.utilJDK1_1.basic.MessageList;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import tsunami.util.base.AppBase;

public final class ErrorBuffer implements ILevelInfo,
                                          Externalizable,
                                          Cloneable{
  public static final String DEFAULT_DATE_FORMAT = "[yyyy/MM/dd HH:mm:ss]";
  public static final String DATE_FORMAT_TAG     = "tsunami.util.errorbuffer.dateFormat";

  private static final long serialVersionUID = 8338322632815824807L;
  private Vector errBuf = null;
  private OutputStream oStream;
  private byte maxLevel = 0;
  private String lineSeparator;
  /**
   * Indexed directly by the level byte: 1 to 4 give bracketed headers, and 0x11 to 0x15 (17 to 21)
   * give short codes such as "ER2" at 19. Index 0 and index 16 hold the illegal markers.
   */
  private final static String[] HEADERS= {
    "[Illegal]", "[Message]", "[Warning]", "[Error  ]", "[Fatal  ]", "", "", "", "", "", "", "", "", "", "", "",
    "ILG", "MES", "WAR", "ER2", "ER1", "FAT"
  };
  /**
   * Static, so a change through setDateFormat affects the output of every buffer.
   */
  private static String dateFormat;
  private static MessageList msgList;
  static{
  	// Reading a system property may be refused by a security manager, hence the fallback to the
  	// default pattern.
  	try {
  		dateFormat = System.getProperty( DATE_FORMAT_TAG, DEFAULT_DATE_FORMAT );
  	}catch(SecurityException ex){
  		dateFormat = DEFAULT_DATE_FORMAT;
  	}
  	msgList = new MessageList();
  }

  public ErrorBuffer(){
    this(null, "\n");
  }

  public ErrorBuffer(OutputStream target){
    this(target, "\n");
  }

  /**
   * A null target falls back to System.err and a null separator to "\n".
   */
  public ErrorBuffer(OutputStream target, String sep){
    oStream       = (target != null ? target : System.err);
    lineSeparator = (sep != null ? sep : "\n");
  }

  /**
   * No bounds check: a level below 0 or above 21 throws ArrayIndexOutOfBoundsException.
   */
  public static String getHeaderByLevel(byte level){
    return HEADERS[level];
  }

  /**
   * The container replaces unrecognized levels with LV_MES, so maxLevel is taken from the
   * container and not from the argument. Only the low nibble ranks severity, so LV_FAT (0x15 gives
   * 5) outranks LV_FATAL (4), which ties with LV_ER1.
   */
  public final void add(byte level, java.lang.String message){
    ErrorBufferContainer ebc = new ErrorBufferContainer(level, message);
    synchronized(this){
      if(errBuf == null)errBuf = new Vector();
      errBuf.addElement(ebc);
      if(maxLevel < (ebc.getLevel()&0xF)){
        maxLevel = (byte)((ebc.getLevel()&0xF));
      }
    }
  }

  public final void add(byte level, String message, String msgIdStr){
    ErrorBufferContainer ebc = new ErrorBufferContainer(level, message, msgIdStr);
    synchronized(this){
      if(errBuf == null)errBuf = new Vector();
      errBuf.addElement(ebc);
      if(maxLevel < (ebc.getLevel()&0xF)){
        maxLevel = (byte)((ebc.getLevel()&0xF));
      }
    }
  }

  /**
   * Locks only this buffer. When this buffer is empty it takes a shallow clone of the other
   * Vector, so both buffers then hold the same container objects. Otherwise the entries are
   * appended in order, and the higher maxLevel is kept.
   */
  public final void add(ErrorBuffer buf){
    synchronized(this){
      if(errBuf == null){
        if(buf.errBuf != null)errBuf = (Vector)buf.errBuf.clone();
      }else{
        Enumeration e;
        if(buf.errBuf != null){
          e = buf.errBuf.elements();
          while(e.hasMoreElements()){
            ErrorBufferContainer ebc = (ErrorBufferContainer)e.nextElement();
            errBuf.addElement(ebc);
          }
        }
      }
      if(maxLevel < buf.maxLevel)maxLevel = buf.maxLevel;
    }
  }

  public final void throwMES(String message, String msgIdStr){
    add(LV_MES, message, msgIdStr);
  }

  public final void throwWAR(String message, String msgIdStr){
    add(LV_WAR, message, msgIdStr);
  }

  public final void throwER1(String message, String msgIdStr){
    add(LV_ER1, message, msgIdStr);
  }

  public final void throwER2(String message, String msgIdStr){
    add(LV_ER2, message, msgIdStr);
  }

  public final void throwFAT(String message){
    add(LV_FAT, message);
  }

  public final void throwFAT(String message, String msgIdStr){
    add(LV_FAT, message, msgIdStr);
  }

  public final void throwMessage(java.lang.String message){
    add(LV_MESSAGE, message);
  }
  public final void throwWarning(java.lang.String message){
    add(LV_WARNING, message);
  }
  public final void throwError(java.lang.String message){
    add(LV_ERROR, message);
  }
  public final void throwFatal(java.lang.String message){
    add(LV_FATAL, message);
  }


  /**
   * When the id yields no text, a fatal entry is added instead, built from message 9999 with the
   * missing id as argument. Only the five 0x11-0x15 levels are dispatched, and other levels add
   * nothing. Any exception during lookup adds a fatal entry from message 9998 with the id and
   * argument count, without an id string.
   */
  private void throwAnyLevel(byte level, int sjtsMsgID, Object[] arg, String msgIdStr){
  	try {
  	  String msg = msgList.getMessage(sjtsMsgID, arg);
	  if(msg == null || msg.length() == 0){
		throwFAT(msgList.getMessage(9999, new Object[]{new Integer(sjtsMsgID)}), MessageList.paddingJPID(9999));
	  }else{
        switch(level){
          case LV_MES: throwMES(msg, msgIdStr); break;
          case LV_WAR: throwWAR(msg, msgIdStr); break;
          case LV_ER2: throwER2(msg, msgIdStr); break;
          case LV_ER1: throwER1(msg, msgIdStr); break;
          case LV_FAT: throwFAT(msg, msgIdStr); break;
        }
	  }
  	}catch(Exception ex){
  	  throwFAT(msgList.getMessage(9998, new Object[]{new Integer(sjtsMsgID), new Integer(arg.length) } ) );

  	}
  }
  /**
   * Supplies a single empty-string argument for messages that take no parameters.
   */
  private void throwAnyLevel(byte level, int sjtsMsgID, String msgIdStr) {
    throwAnyLevel(level, sjtsMsgID, new Object[] { "" }, msgIdStr);
  }

  public void throwMES(int sjtsMsgID, Object[] arg, String msgIdStr) {
    throwAnyLevel(LV_MES, sjtsMsgID, arg, msgIdStr);
  }
  public void throwMES(int sjtsMsgID, String msgIdStr) {
    throwAnyLevel(LV_MES, sjtsMsgID, msgIdStr);
  }

  public void throwWAR(int sjtsMsgID, Object[] arg, String msgIdStr) {
    throwAnyLevel(LV_WAR, sjtsMsgID, arg, msgIdStr);
  }
  public void throwWAR(int sjtsMsgID, String msgIdStr) {
    throwAnyLevel(LV_WAR, sjtsMsgID, msgIdStr);
  }

  public void throwER1(int sjtsMsgID, Object[] arg, String msgIdStr) {
    throwAnyLevel(LV_ER1, sjtsMsgID, arg, msgIdStr);
  }
  public void throwER1(int sjtsMsgID, String msgIdStr) {
    throwAnyLevel(LV_ER1, sjtsMsgID, msgIdStr);
  }

  public void throwER2(int sjtsMsgID, Object[] arg, String msgIdStr) {
    throwAnyLevel(LV_ER2, sjtsMsgID, arg, msgIdStr);
  }
  public void throwER2(int sjtsMsgID, String msgIdStr) {
    throwAnyLevel(LV_ER2, sjtsMsgID, msgIdStr);
  }

  public void throwFAT(int sjtsMsgID, Object[] arg, String msgIdStr) {
    throwAnyLevel(LV_FAT, sjtsMsgID, arg, msgIdStr);
  }
  public void throwFAT(int sjtsMsgID, String msgIdStr) {
    throwAnyLevel(LV_FAT, sjtsMsgID, msgIdStr);
  }


  /**
   * The old stream is flushed before the swap, so output written so far reaches its original
   * target. A null stream keeps the current one and only logs a debug message.
   */
  public final void setStream(OutputStream out) throws IOException{
    try{
      if(out != null){
        oStream.flush();
        oStream = out;
      }else{
        AppBase.DebugMessage(AppBase.makeObjMessage(this, "I was set a NULL stream."));
      }
    }catch(IOException e){
      throw(e);
    }
  }

  public void setDateFormat(String format){
    dateFormat = format;
  }

  /**
   * Writes every entry with its header followed by the separator, using the platform default
   * charset. The buffer is not emptied afterwards.
   */
  public final void dumpMessage() throws IOException{
    synchronized(this){
      if(errBuf != null){
        ErrorBufferContainer ebc;
        for(int i = 0; i < errBuf.size(); i++){
          ebc = (ErrorBufferContainer) errBuf.elementAt(i);
          oStream.write((ebc.getMessageWithHeader() + lineSeparator).getBytes());
        }
      }
    }
  }

  /**
   * Keeps entries whose raw level byte is at least the given one. For example, LV_ERROR (3) also
   * admits LV_FATAL and every 0x11-0x15 entry. Returns null when nothing was added since
   * construction or clear, and an empty array when nothing matches. The array sized for all
   * entries is trimmed to the match count.
   */
  public String[] messageToArray(byte level){
    if (errBuf == null)
      return null;

    String[] msg = new String[errBuf.size()];
    int msgcnt = 0;

    for (int j = 0; j < errBuf.size(); j++) {
      ErrorBufferContainer ebc = (ErrorBufferContainer) errBuf.elementAt(j);
      if (ebc.getLevel() >= level){
        msg[msgcnt] = ebc.getMessageWithHeader();
        msgcnt++;
      }
    }

    String[] ret = new String[msgcnt];
    System.arraycopy(msg,0,ret,0,msgcnt);

    ErrorBufferContainer ebc = null;

    return ret;
  }

  /**
   * Same as messageToArray, but keeps only entries whose level equals the argument exactly.
   */
  public String[] messageToArrayByLevel(byte level){
    if (errBuf == null)
      return null;

    String[] msg = new String[errBuf.size()];
    int msgcnt = 0;

    for (int j = 0; j < errBuf.size(); j++) {
      ErrorBufferContainer ebc = (ErrorBufferContainer) errBuf.elementAt(j);
      if (ebc.getLevel() == level){
        msg[msgcnt] = ebc.getMessageWithHeader();
        msgcnt++;
      }
    }

    String[] ret = new String[msgcnt];
    System.arraycopy(msg,0,ret,0,msgcnt);

    ErrorBufferContainer ebc = null;

    return ret;
  }
  
  /**
   * Each row is {id string, header, message}; the id is "" for entries added without one.
   */
  public final List<String[]> messageStructuredToList(){
  	if( null == errBuf ) return null;
  	List<String[]> res = new ArrayList<>();
  	for( int i = 0; i < errBuf.size(); i++ ){
  		ErrorBufferContainer ebc = (ErrorBufferContainer) errBuf.elementAt(i);
  		res.add(new String[]{ ebc.getMsgIdStr(), ebc.getHeader(), ebc.getMessage()} );
  	}
  	return res;
  	
  }
  
  /**
   * Dropping the Vector makes the array and list accessors return null again until the next add.
   */
  public final void clear(){
    synchronized(this){
      errBuf = null;
      maxLevel = 0;
    }
  }

  public final byte getMaxLevel(){
    return maxLevel;
  }

  public final MessageList getMsgList(){
    return msgList;
  }

  public final String lineSeparator(){
    return lineSeparator;
  }

  /**
   * The caller's prefix is joined to the trace with no separator. A null target raises
   * NullPointerException, which is caught; a fixed note is added in its place and null is
   * returned.
   */
  public final String addStackTrace(Throwable target, byte level, String mes){
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);

    String stackTrace = null;
    try {
      target.printStackTrace(ps);
      ps.close();
      stackTrace = baos.toString();
      if (mes != null) {
        add(level, mes + stackTrace);
      }else{
        add(level, stackTrace);
      }
    }catch (java.lang.NullPointerException throwable){
      add(level, "[ErrorBuffer#addStackTrace] target is NULL.");
    }
    return stackTrace;
  }

  /**
   * Follows the same pattern as addStackTrace but writes the Properties listing, and reuses the
   * same null-target note.
   */
  public final String addPropertyList(Properties target, byte level, String mes){
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);

    String listing = null;
    try {
      target.list(ps);
      ps.close();
      listing = baos.toString();
      if (mes != null) {
        add(level, mes + listing);
      }else{
        add(level, listing);
      }
    }catch (java.lang.NullPointerException throwable){
      add(level, "[ErrorBuffer#addStackTrace] target is NULL.");
    }
    return listing;
  }


  /**
   * The output stream is not written, and readExternal must read the three values in this same
   * order. An instance rebuilt through the public no-argument constructor writes to System.err.
   */
  public final void writeExternal(ObjectOutput o)throws IOException{
    o.writeObject(errBuf);
    o.writeByte(maxLevel);
    o.writeObject(lineSeparator);
  }

  public final void readExternal(ObjectInput i) throws IOException, ClassNotFoundException{
    errBuf = (Vector)i.readObject();
    maxLevel = i.readByte();
    lineSeparator = (String)i.readObject();
  }

  /**
   * Yields a new empty buffer sharing only the stream and separator; messages and maxLevel are not
   * copied.
   */
  public final Object clone(){
    return (Object)new ErrorBuffer(oStream, lineSeparator);
  }

  public String toString(){
    return new StringBuffer(80).
      append("["+super.toString()+"]").
      append("dateFormat= ").append(dateFormat).
      append(", errBuf= ").append(errBuf).
      append(", lineSeparator= ").append(lineSeparator).
      append(", maxLevel= ").append(maxLevel).
      append(", oStream= ").append(oStream).toString();
  }


  /**
   * The date is captured when the entry is created, a null message is stored as "null", and the id
   * defaults to "".
   */
  private class ErrorBufferContainer implements ILevelInfo,
                                               Serializable{
    private static final long serialVersionUID = -4069120628027714562L;

    private Date date = null;
    private byte level = 0;
    private String message = null;

    private String msgIdStr = "";
    public ErrorBufferContainer() {
    }
    public ErrorBufferContainer(byte level, String msg){
      this();
      date = new Date();
      switch(level){
        case LV_MES:
        case LV_WAR:
        case LV_ER1:
        case LV_ER2:
        case LV_FAT:
        case LV_MESSAGE:
        case LV_WARNING:
        case LV_ERROR:
        case LV_FATAL: this.level = level; break;
        default:       this.level = LV_MES;     break;
      }
      this.message = (msg != null ? msg : "null");
    }
    public ErrorBufferContainer(byte level, String msg, String msgIdStr) {
      this(level, msg);
      this.msgIdStr = msgIdStr;
    }
    
    public final String getMsgIdStr(){
    	return msgIdStr;
    }

    public final Date getDate(){
      return date;
    }
    public final byte getLevel(){
      return level;
    }
    public final String getHeader(){
      return HEADERS[level];
    }
    public final String getMessage(){
      return message;
    }
    /**
     * Concatenates id, header, the date formatted with the current shared pattern, a colon and the
     * text, for example "" + "[Error  ]" + "[yyyy/MM/dd HH:mm:ss]"-style stamp + ":" + message. A
     * new SimpleDateFormat is built on each call.
     */
    public String getMessageWithHeader(){
      return msgIdStr + HEADERS[level] + new SimpleDateFormat(ErrorBuffer.dateFormat).format(date) + ":" + message;
    }
    
    public String toString(){
      return new StringBuffer(80).
        append("["+super.toString()+"]").
        append("date= ").append(date).
        append(", level= ").append(level).
        append(", message= ").append(message).
        toString();
    }
  }
}
