/*
 * Provides a connector that writes text to one file chosen by the "accessmode" and "filename"
 * connection properties, and hands record-level enroll and update work back to the records
 * themselves. connect() opens a FileOutputStream, getBufferedWriter() wraps it lazily, and
 * disconnect() flushes and closes through the writer if one was made, otherwise through the raw
 * stream. The expected order is therefore connect, then getWriter or getBufferedWriter, then
 * writing, then disconnect. Failures go into the inherited status flag and AppBase error reporting
 * rather than exceptions, except UnsupportedOperationException for read mode and the set and query
 * operations. Client messaging calls are forwarded to an optional IClientHandler and do nothing
 * when none was supplied.
 */
package tsunami.dblib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Properties;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.anonym.UnitableAnonymSet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public class BasicTextFileConnector extends AppBase
	implements ITextFileConnector {

	/**
	 * Opened by connect() in mode "A" or "NW"; getBufferedWriter() wraps it in writer, and
	 * disconnect() synchronizes on it and closes it directly or through writer.
	 */
	private FileOutputStream outStream;
	private FileInputStream inStream;
	private Writer writer;
	private Reader reader;

  /**
   * 接続名
   */
  private String name;

	/**
	 *	接続のプロパティ
	 */
	private ConnectionProperties property;

	/**
	 * client handler
	 */
	private IClientHandler handler;

  /**
   * Creates a new BasicTextFileConnector object.
   */
  public BasicTextFileConnector(ConnectionProperties property) {
    // property must be non-null and carry both "accessmode" and "filename", because makeName reads
    // them and throws IllegalArgumentException otherwise, so a bad property set fails at
    // construction rather than at connect().
    this.property = property;
    this.name = this.makeName(this.property);
		this.outStream = null;
		this.inStream = null;
		this.writer = null;
		this.reader = null;
		// With handler left null, the showMessage, saveMessage, saveMessageBuffer and sendMessage
		// calls do nothing.
		this.handler = null;
	}

  public BasicTextFileConnector(ConnectionProperties property,
                                IClientHandler handler) {
    // Delegates so the name is built and the streams are cleared exactly as in the one-argument
    // form, before the handler is stored.
    this(property);
    this.handler = handler;
  }

  public boolean connect(ConnectionProperties property) {
    throw new UnsupportedOperationException("Please use #connect() without parameter.");
  }

	/**
	 *	ファイルをオープンする。
	 *	@return boolean status
	 */
	public boolean connect() {
          // When the inherited status is already false, nothing is opened and false is returned.
          if ( status ) {
            try {
              String mode = this.property.getProperty("accessmode");
              String filename = this.property.getProperty("filename");
              if ( "A".equals(mode) || "NW".equals(mode) )  {
						// APPEND または NEW & WRITE は同じに扱う。
                if ( outStream == null ){
                  // The second argument chooses append only for "A": "A" keeps the file's contents
                  // and adds to the end, while "NW" opens with append false and truncates the
                  // file.
                  outStream = new FileOutputStream(filename, "A".equals(mode));
                } else {
                  // A second connect() while outStream is still set fails here instead of opening
                  // another stream over the same file.
                  status = false;
                  throwError(
                      new StringBuffer(80)
                      .append("[BasicTextFileConnector#connect]")
                      .append("Stream already opened.")
                      .toString());
                }
              } else if ("R".equals(mode) ) {
						// READ は未対応
                throw new UnsupportedOperationException("The READ mode is not implemented, now.");
              } else {
                status = false;
                throwFatal(
                    new StringBuffer(80)
                    .append("[TextFileConnector#connect]")
                    .append("Illegal access mode; ")
                    .append(mode)
                    .toString());
              }
            } catch ( UnsupportedOperationException e ) {
              // Rethrown so the generic catch below does not turn the unimplemented read mode into
              // a logged fatal error.
              throw e;
            } catch ( Exception e) {
              // Any failure, such as FileNotFoundException for a bad path, lands here, clears
              // status and is logged, so callers must check the returned flag.
              status = false;
              // IOException is logged as an error and any other exception as fatal.
              byte type = e instanceof IOException
              ? ILevelInfo.LV_ERROR
                  : ILevelInfo.LV_FATAL;
              addStackTrace(e, type,
                            "[TextFileConnector#connect]" + lineSeparator());
            }
          }
          return status;
	}

	public boolean disconnect() {
                // Not read anywhere in this method; retStatus carries the result.
                int sts = 0;
                String mode = this.property.getProperty("accessmode");
                boolean retStatus;
                try {
                  if ( "A".equals(mode) || "NW".equals(mode) )  {
                    try {
                      // If connect() never opened a stream, outStream is null and synchronizing on
                      // it throws NullPointerException, which the inner catch reports as "Stream
                      // is not opend."
                      synchronized (outStream) {
                        if ( writer != null ) {
                          // Flushing the BufferedWriter first pushes its up to 1024 buffered chars
                          // into the file; closing it also closes the wrapped OutputStreamWriter
                          // and FileOutputStream.
                          writer.flush();
                          writer.close();
                          writer = null;
                        } else {
                          // Without a writer, only bytes written straight to outStream exist, so
                          // the stream itself is flushed and closed.
                          outStream.flush();
                          outStream.close();
                        }
                      }
                      retStatus = true;
                    } catch (NullPointerException e){
                      retStatus = false;
                      status = false;
                      throwError(
                          new StringBuffer(80)
                          .append("[BasicTextFileConnector#disconnect]")
                          .append("Stream is not opend.")
                          .toString());
                    }
                  } else if ("R".equals(mode) ) {
                    throw new UnsupportedOperationException(
                        "The READ or WRITE mode is not implemented, now.");
                  } else {
                    retStatus = false;
                    status = false;
                    throwFatal(
                        new StringBuffer(80)
                        .append("[TextFileConnector#disconnect]")
                        .append("Illegal access mode; ")
                        .append(mode)
                        .toString());
                  }
                } catch ( UnsupportedOperationException ie ) {
                  // Rethrown so the outer Exception handler does not log it as fatal.
                  throw ie;
                } catch ( Exception e ) {
                  // IOException from flush or close is logged as an error, and any other exception
                  // as fatal.
                  retStatus = false;
                  status = false;
                  byte type = e instanceof IOException
                  ? ILevelInfo.LV_ERROR
                      : ILevelInfo.LV_FATAL;
                  addStackTrace(e, type,
                                "[TextFileConnector#disconnect]"
                                + lineSeparator());
                }
                return retStatus;
	}

	public AnonymRec[] loadSetAll( AnonymSet set ) {
		return null;
	}

	public AnonymRec invoke(AnonymRec rec) {
		throw new UnsupportedOperationException("メソッド invoke() はまだ実装されていません");
	}

  public AnonymRec enroll(AnonymRec rec) {
    // The record does its own file write; this connector only copies the record's status into its
    // own and then calls copyToSharedErrBuf on the record.
    rec.enrollToFile();
    status = rec.getStatus();
    rec.copyToSharedErrBuf();
    return rec;
  }

	public AnonymRec update(AnonymRec rec) {
    // Same pattern as enroll: the record updates the file itself and its status becomes the
    // connector status.
    rec.updateFile();
    status = rec.getStatus();
    rec.copyToSharedErrBuf();
    return rec;
	}

	public AnonymRec delete(AnonymRec rec) {
		throw new UnsupportedOperationException("メソッド delete() はまだ実装されていません");
	}

	public boolean exuviate(AnonymElm elm) {
		throw new UnsupportedOperationException("メソッド exuviate() はまだ実装されていません");
	}

	public PrimaryKey getPrimaryKey(AnonymSet set, int index) {
		throw new UnsupportedOperationException("メソッド getPrimaryKey() はまだ実装されていません");
	}

	public boolean removeElement(AnonymSet set, int index) {
		throw new UnsupportedOperationException("メソッド removeElement() はまだ実装されていません");
	}

	public int makeSet( AnonymSet set ) {
		throw new UnsupportedOperationException("メソッド makeSet() はまだ実装されていません");
	}

	public boolean equals(IConnector connector) {
		throw new UnsupportedOperationException("メソッド equals() はまだ実装されていません");
	}

	public UnitableAnonymSet unite( UnitableAnonymSet set1,
			UnitableAnonymSet set2, byte mode) {
		throw new UnsupportedOperationException("メソッド unite() はまだ実装されていません");
	}

	public ConnectionProperties getConnectionProperty() {
		throw new UnsupportedOperationException("メソッド getConnectionProperty() はまだ実装されていません");
	}

	public boolean disposeSet(String setName) {
		throw new UnsupportedOperationException("メソッド disposeSet() はまだ実装されていません");
	}

  /**
   * 接続の識別名を返す。
   * @return String
   */
  public String getName(){
    return this.name;
  }

  /**
   * ログ出力等に使用する
   * @param objs Object[]
   * @param itype byte
   */
  public void showMessage(Object[] objs , byte itype){
    try {
      if ( handler != null ){
        // A RemoteException from the handler is logged as fatal and not passed on to the caller.
        handler.showMessage(objs, itype);
      }
    } catch (RemoteException ex) {
      addStackTrace(ex, ILevelInfo.LV_FATAL,
                    "[BasicTextFileConnector#showMessage]" + lineSeparator());
    }
  }

  /**
   * ログ出力等に共通して使用する
   * @param str String
   * @param itype byte
   */
  public void saveMessage(String str, byte itype){
    try {
      if ( handler != null ){
        // As with showMessage, a RemoteException is logged as fatal and swallowed.
        handler.saveMessage(str, itype);
      }
    } catch (RemoteException ex) {
      addStackTrace(ex, ILevelInfo.LV_FATAL,
                    "[BasicTextFileConnector#saveMessage]" + lineSeparator());
    }
  }

  /**
   * エラーメッセージバッファをクライアント側に接続しているエラーバッファに
   * 追加するリクエスト
   * @param buffer ErrorBuffer
   */
  public void saveMessageBuffer(ErrorBuffer buffer){
    try {
      if ( handler != null ){
        // The whole buffer is handed to the handler; a RemoteException is logged and swallowed.
        handler.saveMessageBuffer(buffer);
      }
    } catch (RemoteException ex1) {
      addStackTrace(ex1, ILevelInfo.LV_FATAL,
                    "[BasicTextFileConnector#saveMessageBuffer]"
                                + lineSeparator());
    }
  }

  /**
   * クライアントのエラーバッファを作成する
   * @return ErrorBuffer クライアントのエラーバッファ
   */
  public ErrorBuffer createErrorBuffer(){
    try {
      if ( handler != null ){
        // The handler's buffer is returned when the remote call succeeds.
        return handler.createErrorBuffer();
      }
    } catch (RemoteException ex) {
      addStackTrace(ex, ILevelInfo.LV_FATAL,
                    "[BasicTextFileConnector#createErrorBuffer]"
                                + lineSeparator());
    }
    // With no handler or after a RemoteException there is no client buffer, so a copy of the
    // shared buffer is returned.
    return makeNewErrBuf();
  }

  /**
   * クライアントのプロパティを返す。
   * @return Properties
   * @throws SecurityException
   */
  public Properties getClientProperties() throws SecurityException {
    throw new UnsupportedOperationException("メソッド getClientProperties() はまだ実装されていません");
  }

  /**
   * エラー・メッセージをクライアントに送るためのインターフェース。
   * @param msg DBErrorMessage
   */
  public void sendMessage(DBErrorMessage msg){
    // Like the other handler calls, nothing is sent when the connector was built without a
    // handler.
    try {
      if ( this.handler != null ){
        this.handler.sendMessage(msg);
      }
    } catch (RemoteException ex) {
      addStackTrace(ex, ILevelInfo.LV_FATAL,
                    "[BasicTextFileConnector#sendMessage]" + lineSeparator());
    }
  }

  /**
   * クライアントの ClientHandler を返す。
   * @return IClientHandler
   */
  public IClientHandler getClientHandler(){
    // May be null when the one-argument constructor was used.
    return this.handler;
  }

  /**
   * 出力ストリームを取得する
   * @return Writer
   */
  public Writer getWriter(){
    // Same object as getBufferedWriter(), typed as Writer.
    return getBufferedWriter();
  }

  /**
   * 入力ストリームを取得する
   * @return Reader
   */
  public Reader getReader(){
    return getBufferedReader();
  }

  /**
   * 出力ストリームを取得する
   * @return BufferedWriter
   */
  public BufferedWriter getBufferedWriter(){
    // The writer is built only once; later calls return the same BufferedWriter, and when status
    // is already false the current writer, possibly null, is returned unchanged.
    if (this.status && this.writer == null) {
      if (this.outStream != null) {
        // Uses the platform default charset and a 1024-char buffer, so text reaches the file only
        // when the buffer fills or on flush or close in disconnect().
        this.writer = new BufferedWriter(new OutputStreamWriter(this.outStream),
                                         1024);
      } else {
        // Asking for a writer before connect() has opened the stream clears status and returns
        // null.
        this.status = false;
        this.writer = null;
        throwError(
            new StringBuffer(80)
            .append("[BasicTextFileConnector")
            .append("#getBufferedWriter]")
            .append("Stream is not opend.")
            .toString()
            );
      }
    }
    return (BufferedWriter)this.writer;
  }

  /**
   * 入力ストリームを取得する
   * @return BufferedReader
   */
  public BufferedReader getBufferedReader(){
    throw new UnsupportedOperationException("This method is not implemented, now.");
  }

  /**
   * 接続オブジェクトの状態を文字列表現にして返す。
   * デバッグに使用する。
   * @return String
   */
  public String toString(){
    // Stream and reader fields are reported only as open or closed by null checks, not by querying
    // the streams.
    return new StringBuffer(80)
        .append("[").append(super.toString()).append("]")
        .append("name=")
        .append(this.name)
        .append(", ")
        .append("outStream=")
        .append(this.outStream == null ? "close" : "open")
        .append(", ")
        .append("inStream=")
        .append(this.inStream  == null ? "close" : "open")
        .append(", ")
        .append("writer=")
        .append(this.writer == null ? "not " : "")
        .append("exists , ")
        .append("reader=")
        .append(this.reader  == null ? "not " : "")
        .append("exists , ")
        .append("property=[ ")
        .append(this.property)
        .append(" ]")
        .toString();
  }

  /**
   * 接続名を決める。
   * @param property ConnectionProperties
   * @return String
   */
  private String makeName(ConnectionProperties property){
    // Both values come from the same keys connect() and disconnect() read, so the name reflects
    // the mode and file in use.
    String mode = property.getProperty("accessmode");
    String filename = property.getProperty("filename");
    if ( mode == null || filename == null){
      throw new IllegalArgumentException(
          "In property; mode=" + mode + ", fileName=" + filename);
    }
    // For mode "A" and filename "out.txt" this gives "TextFileConnector", then hashCode(), then
    // "@A:out.txt".
    return new StringBuffer(80)
        .append("TextFileConnector")
        .append(hashCode())
        .append("@")
        .append(mode)
        .append(":")
        .append(filename)
        .toString();
  }
}
