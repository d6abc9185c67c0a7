/*
 * Gives the applications one process-wide message buffer through static calls, plus a per-instance
 * status flag. Every throw call, at any level, goes into the same ErrorBuffer. That buffer writes
 * to standard error until setErrorStream gives it another stream. dumpSharedBuf writes out what
 * has collected and empties the buffer. The debug switch is read from its system property once,
 * when the class loads.
 */
package tsunami.util.base;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;

/**
 * Base of the applications: one process-wide ErrorBuffer (on standard error until
 * setErrorStream) collects the messages of every instance, and status tells whether the
 * instance is still sound.
 */
public class AppBase implements ILevelInfo, Serializable {
  private static final long serialVersionUID = 1L;

  /** -Dtsunami.util.base.debug=true turns the DEBUG messages on. */
  public static final String DEBUG_TAG = "tsunami.util.base.debug";

  private static final ErrorBuffer sharedErrBuf =
    new ErrorBuffer(System.err, System.getProperty("line.separator"));
  /**
   * Boolean.getBoolean is true only when the property is "true", ignoring case; setting the
   * property after the class has loaded has no effect.
   */
  private static final boolean debug = Boolean.getBoolean(DEBUG_TAG);

  protected boolean status = true;

  public AppBase(){
  }

  public boolean getStatus(){
    return status;
  }

  public static void throwMessage(String message){
    sharedErrBuf.throwMessage(message);
  }

  public static void throwWarning(String message){
    sharedErrBuf.throwWarning(message);
  }

  public static void throwError(String message){
    sharedErrBuf.throwError(message);
  }

  public static void throwFatal(String message){
    sharedErrBuf.throwFatal(message);
  }

  public static String addStackTrace(Throwable target, byte level, String header){
    return sharedErrBuf.addStackTrace(target, level, header);
  }

  public static String addPropertyList(Properties target, byte level, String header){
    return sharedErrBuf.addPropertyList(target, level, header);
  }

  public static String lineSeparator(){
    return sharedErrBuf.lineSeparator();
  }

  public static void dumpMessage() throws IOException{
    sharedErrBuf.dumpMessage();
  }

  public static void clear(){
    sharedErrBuf.clear();
  }

  /**
   * Dumps and clears the shared buffer; a failing stream is reported on standard error.
   */
  public static void dumpSharedBuf(){
    try{
      sharedErrBuf.dumpMessage();
    }catch(IOException e){
      e.printStackTrace();
    }
    sharedErrBuf.clear();
  }

  public static void copyToSharedErrBuf(ErrorBuffer buf){
    sharedErrBuf.add(buf);
  }

  public static ErrorBuffer makeNewErrBuf(){
    // Returns a clone of the shared buffer; copyToSharedErrBuf adds a buffer into the shared one.
    return (ErrorBuffer)sharedErrBuf.clone();
  }

  public static void setErrorStream(OutputStream out) throws IOException{
    sharedErrBuf.setStream(out);
  }

  public static byte getMaxLevel(){
    return sharedErrBuf.getMaxLevel();
  }

  public static boolean isDebug(){
    return debug;
  }

  public static void DEBUG_message(String message){
    // Messages get a [DEBUG] prefix and go in at the plain message level; with the switch off they
    // are dropped without touching the buffer.
    if(debug) sharedErrBuf.throwMessage("[DEBUG]" + message);
  }

  public static void DebugMessage(String message){
    // Same as DEBUG_message, under a second name.
    DEBUG_message(message);
  }

  public static String makeObjMessage(Object obj, String message){
    // For a String instance and "x" this gives "[java.lang.String]x"; a null object gives
    // "[null]x".
    return "[" + (obj != null ? obj.getClass().getName() : "null") + "]" + message;
  }

  public String[] readTextFile(String fileName) throws IOException{
    Vector lines = new Vector();
    // FileReader reads in the platform's default character set, and the reader is closed in
    // finally even when a read fails.
    BufferedReader reader = new BufferedReader(new FileReader(fileName));
    try{
      String line;
      while((line = reader.readLine()) != null){
        lines.addElement(line);
      }
    }finally{
      reader.close();
    }
    // Lines come without their terminators, and an empty file gives an empty array.
    String[] ret = new String[lines.size()];
    lines.copyInto(ret);
    return ret;
  }

  public void writeExternal(ObjectOutput out) throws IOException{
    // Only status is written, as one boolean; readExternal reads it back in the same order.
    out.writeBoolean(status);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
    status = in.readBoolean();
  }
}
