/*
 * Counts every note, warning, error and fatal message that a cleaner or the application raises.
 * Each message is forwarded to the message handler when one is set. Counters belong to each
 * instance, which lets CleanerApplication check one cleaner's error, fatal and warning totals
 * after it runs.
 */
package ddbj.cleaner.app;

import ddbj.wgs.err.MessageErrorWriter;
import ddbj.wgs.err.MessageHandler;

public class CleanerBase {
  MessageErrorWriter handler=null;
  int noteStatusCount = 0;
  int warningStatusCount = 0;
  int errorStatusCount = 0;
  int fatalStatusCount = 0;
  
  public CleanerBase(MessageErrorWriter handler) {
    setMessageHandler(handler);
  }
  
  public CleanerBase() {}
  
  public void setMessageHandler(MessageErrorWriter h) {
    handler = h;
  }
  
  public MessageErrorWriter getMessageHandler() {
    return handler;
  }
  
  /**
   * Counts the message even when no handler is set, so the totals stay correct while output is
   * suppressed.
   */
  protected void throwNote(Object message) {
    if (handler != null) {
      handler.throwMessage(MessageHandler.NOTE_STATUS, message);
    }
    noteStatusCount++;
  }
  
  protected void throwWarning(Object message) {
    if (handler != null) {
      handler.throwMessage(MessageHandler.WARNING_STATUS, message);
    }
    warningStatusCount++;
  }
  
  protected void throwError(Object message) {
    if (handler != null) {
      handler.throwMessage(MessageHandler.ERROR_STATUS, message);
    }
    errorStatusCount++;
  }
  
  protected void throwFatal(Object message) {
    if (handler != null) {
      handler.throwMessage(MessageHandler.FATAL_STATUS, message);
    }
    fatalStatusCount++;
  }
  
  public int getNoteCount() {
    return noteStatusCount;
  }
  
  public int getWarningCount() {
    return warningStatusCount;
  }
  
  public int getErrorCount() {
    return errorStatusCount;
  }
  
  public int getFatalCount() {
    return fatalStatusCount;
  }
}
