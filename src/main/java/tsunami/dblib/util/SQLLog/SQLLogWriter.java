/*
 * Produces a whole XML SQL log on one output stream. The constructor writes the header, the
 * JDBLIB_LOG start tag and the USER, APPLICATION, DBNAME and START_DATE elements; createLogRecord
 * hands out SQLLogRecord objects that append to the same stream; endLog or close finishes the log.
 * The status flag gates every step: it turns false when the stream is null, a write fails or the
 * log is ended, and nothing sets it back to true.
 */
package tsunami.dblib.util.SQLLog;

import ddbj.util.ArraysTool;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * ソフトウェアログの出力を行うクラスです。
 *
 */
public final class SQLLogWriter {

    private OutputStream ostream;
    private boolean status;
    private Vector logRecords = new Vector();

    /**
     * SQLLogWriterのコンストラクタ
     *
     * @param ostream ログの出力先ストリーム
     * @param user ユーザ名
     * @param application アプリケーション名
     * @param dbName データベース名
     */
    public SQLLogWriter(OutputStream ostream, String user, String application, String dbName)
	{
	    if (ostream == null) {
		status = false;
		this.ostream = null;
		return ;
	    }

	    status = true;
	    this.ostream = ostream;
	    // A failure writing any start element leaves status false, after which createLogRecord
	    // returns null and closeLogRecord returns false.
	    status = writeStartInformation(user, application, dbName);
	}

    /**
     * XMLの終了タグ等を書き込んだ後、開放処理を行う
     * @return boolean 処理に成功した場合はtrue
     */
    public final boolean endLog() {
	boolean ret = status;
	// is there any record?
	if (ret) {
	    // closeLogRecord removes the record it closes, so taking element 0 each time walks the
	    // list. The loop stops at the first record whose close fails, and then no end information
	    // is written.
	    while (ret && logRecords.size() > 0)
		ret = closeLogRecord((ISQLLogRecord)logRecords.elementAt(0));
	}
	if (ret) ret = writeEndInformation();
	status = false;
	return ret;
    }

    /**
     * XMLの終了タグ等を書き込んだ後、出力ストリームのクローズ等、開放処理を行う
     * @return boolean 処理に成功した場合はtrue
     */
    public final boolean close() {
	// endLog already sets status false, yet the stream is closed regardless; with a null ostream
	// it returns false.
	boolean ret = endLog();
	if (ostream == null) return false;
	try {
	    synchronized(ostream) {
		ostream.close();
		ostream = null;
	    }
	} catch(IOException ie) {
	    outErrMessage(ie.getMessage());
	    ret = false;
	}
	return ret;

    }

    /**
     * ステータスの取得
     * @return boolean ステータス
     */
    public final boolean getStatus()
    {
	return status;
    }

    /**
     * ログレコードのクローズ
     * @param record ログレコード
     * @return boolean 処理に成功した場合はtrue
     */
    public final boolean closeLogRecord(ISQLLogRecord record)
    {
	boolean ret = false;
	if (status) {
	    try {
		// The cast requires a record created by createLogRecord. The record is removed from the
		// list even when its close returns false.
		ret = ((SQLLogRecord)record).close();
	    } catch(IOException ie) {
		outErrMessage(ie.getMessage());
		status = false;
	    }
	    logRecords.removeElement(record);
	}
	return ret;
    }

    /**
     * ログレコードを生成する
     * @return record 生成したログレコード
     */
    public final ISQLLogRecord createLogRecord()
    {
	SQLLogRecord ret = null;
	if (status) {
	    try {
		ret = new SQLLogRecord(ostream);
		logRecords.addElement(ret);
	    } catch(IOException ie) {
		outErrMessage(ie.getMessage());
		status = false;
	    }
	}
	return ret;
    }

    /**
     * Closes the log if it was never ended, so a writer that was abandoned still emits its end
     * tags when finalized.
     */
    protected final void finalize() throws Throwable
    {
	if (status && ostream != null)
	    close();
	super.finalize();
    }

    private final boolean writeEndInformation() {
	boolean ret = status;
	if (ret) ret = writeElement(ISQLLogRecord.END_DATE_TAG, getDate());
	if (ret) {
	    String endTag = new StringBuffer().
		append("</").append(ISQLLogRecord.JDBLIB_LOG_TAG[0]).append(">").toString();
	    try {
		synchronized(ostream) {
		    ostream.write(endTag.getBytes());
		}
	    } catch(IOException ie) {
		outErrMessage(ie.getMessage());
		ret = false;
	    }
	}
	return ret;
    }

    private final boolean writeStartInformation(String user, String application, String dbName) {
	boolean ret = status;
	if (ret) {
	    String startTag = new StringBuffer().
		append("<").append(ISQLLogRecord.JDBLIB_LOG_TAG[0]).append(">").toString();
	    try {
		synchronized(ostream) {
		    // The DOCTYPE header and the start tag are written with no newline between or after
		    // them.
		    ostream.write(ISQLLogRecord.FILE_HEADER.getBytes());
		    ostream.write(startTag.getBytes());
		}
	    } catch(IOException ie) {
		outErrMessage(ie.getMessage());
		ret = false;
	    }
	}
	if (ret) ret = writeElement(ISQLLogRecord.USER_TAG, (user==null?"":user));
	if (ret) ret = writeElement(ISQLLogRecord.APPLICATION_TAG, (application==null?"":application));
	if (ret) ret = writeElement(ISQLLogRecord.DB_NAME_TAG, (dbName==null?"":dbName));
	if (ret) ret = writeElement(ISQLLogRecord.START_DATE_TAG, getDate());
	return ret;
    }

    /**
     * Unlike SQLLogRecord's elements, these carry no id attribute. Callers pass "" in place of a
     * null user, application or database name.
     */
    private final boolean writeElement(Object[] tag, String msg) {
	StringBuffer sb = new StringBuffer();
	char[] indent = new char[((Short)tag[1]).shortValue()];
	ArraysTool.fill(indent, ISQLLogRecord.INDENT_CHAR);
	sb.append(indent).append(ISQLLogRecord.START_TAG_HEAD)
	    .append(tag[0]).append(ISQLLogRecord.TAG_TAIL)
	    .append(msg)
	    .append(ISQLLogRecord.END_TAG_HEAD).append(tag[0])
	    .append(ISQLLogRecord.TAG_TAIL).append(ISQLLogRecord.NEWLINE);
	synchronized(ostream) {
	    try {
		ostream.write(sb.toString().getBytes());
	    } catch (IOException e) {
		outErrMessage(e.getMessage());
		return false;
	    }
	}
	return true;
    }

    private final void outErrMessage(String message)
    {
	System.err.println("[ERROR] "+message);
    }

    private final String getDate()
    {
	// A new formatter per call needs no lock, and it uses this fixed pattern rather than the
	// tsunami.SQLLog.dateFormat property that SQLLogRecord reads.
	return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SS").format(new Date());
    }

}
