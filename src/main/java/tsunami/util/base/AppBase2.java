/*
 * Collects messages the same way as AppBase, but each instance owns its own ErrorBuffer, so one
 * instance's messages never reach another instance's buffer or the shared one. Every method
 * delegates to that buffer. Besides the four plain levels there are five families, MES, WAR, ER1,
 * ER2 and FAT. Each family takes a message id, with or without arguments, or a literal text,
 * together with an id string.
 */
package tsunami.util.base;

import java.io.IOException;
import java.io.OutputStream;

import ddbj.utilJDK1_1.basic.MessageList;
import tsunami.util.ErrorBuffer;

/**
 * The per-instance form of AppBase: each instance keeps its own ErrorBuffer.
 */
public class AppBase2 {
  /**
   * Built with the no-argument constructor, unlike AppBase's buffer, which is given standard error
   * and a line separator; setErrorStream sets where dumpMessage writes.
   */
  private final ErrorBuffer errBuf = new ErrorBuffer();

  public AppBase2(){
  }

  public void setDateFormat(String format){
    errBuf.setDateFormat(format);
  }

  public void setErrorStream(OutputStream out) throws IOException{
    errBuf.setStream(out);
  }

  public void dumpMessage() throws IOException{
    errBuf.dumpMessage();
  }

  public void clear(){
    errBuf.clear();
  }

  public byte getMaxLevel(){
    return errBuf.getMaxLevel();
  }

  public MessageList getMsgList(){
    return errBuf.getMsgList();
  }

  public void throwMessage(String message){ errBuf.throwMessage(message); }
  public void throwWarning(String message){ errBuf.throwWarning(message); }
  public void throwError(String message){ errBuf.throwError(message); }
  public void throwFatal(String message){ errBuf.throwFatal(message); }

  public void throwMES(int id, Object[] args, String msgIdStr){ errBuf.throwMES(id, args, msgIdStr); }
  public void throwMES(int id, String msgIdStr){ errBuf.throwMES(id, msgIdStr); }
  public void throwMES(String message, String msgIdStr){ errBuf.throwMES(message, msgIdStr); }

  public void throwWAR(int id, Object[] args, String msgIdStr){ errBuf.throwWAR(id, args, msgIdStr); }
  public void throwWAR(int id, String msgIdStr){ errBuf.throwWAR(id, msgIdStr); }
  public void throwWAR(String message, String msgIdStr){ errBuf.throwWAR(message, msgIdStr); }

  public void throwER1(int id, Object[] args, String msgIdStr){ errBuf.throwER1(id, args, msgIdStr); }
  public void throwER1(int id, String msgIdStr){ errBuf.throwER1(id, msgIdStr); }
  public void throwER1(String message, String msgIdStr){ errBuf.throwER1(message, msgIdStr); }

  public void throwER2(int id, Object[] args, String msgIdStr){ errBuf.throwER2(id, args, msgIdStr); }
  public void throwER2(int id, String msgIdStr){ errBuf.throwER2(id, msgIdStr); }
  public void throwER2(String message, String msgIdStr){ errBuf.throwER2(message, msgIdStr); }

  public void throwFAT(int id, Object[] args, String msgIdStr){ errBuf.throwFAT(id, args, msgIdStr); }
  public void throwFAT(int id, String msgIdStr){ errBuf.throwFAT(id, msgIdStr); }
  public void throwFAT(String message, String msgIdStr){ errBuf.throwFAT(message, msgIdStr); }
  /**
   * The only FAT form without an id string.
   */
  public void throwFAT(String message){ errBuf.throwFAT(message); }
}
