/*
 * Stores every incoming message in arrival order and counts them by severity, for later inspection
 * or dumping. throwMessage wraps the payload in a severity message, contains scans the stored
 * messages, dumpMessage writes the dump of each stored message, and count reads the tallies. The
 * tallies and the list are kept separately, so clearing one leaves the other as it was.
 */
package ddbj.wgs.err;

import ddbj.wgs.Writable;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * メッセージを蓄積する MessageHandler. メッセージの dump の際などに、 入力されたメッセージのハンドリングを行う.
 * 
 */
public class MessagePool implements CountingMessageHandler, Writable {
    
    /**
     * 入力されたメッセージバッファ.
     */
    private List msgBuffer = null;
    
    private int fatals = 0;
    
    private int errors = 0;
    
    private int warnings = 0;
    
    private int notes = 0;
    
    /**
     *　コンストラクタ.
     */
    public MessagePool() {
        super();
        msgBuffer = new ArrayList();
    }
    
    /**
     * @see ddbj.wgs.err.MessageHandler#throwMessage(byte, java.lang.Object)
     */
    public void throwMessage(byte status, Object message) {
        Message msg = null;
        switch (status) {
            case MessageHandler.FATAL_STATUS : {
                msg = new FatalMessage(message);
                msgBuffer.add(msg);
                ++fatals;
                break;
            }
            case MessageHandler.ERROR_STATUS : {
                msg = new ErrorMessage(message);
                msgBuffer.add(msg);
                ++errors;
                break;
            }
            case MessageHandler.WARNING_STATUS : {
                msg = new WarningMessage(message);
                msgBuffer.add(msg);
                ++warnings;
                break;
            }
            case MessageHandler.NOTE_STATUS : {
                msg = new NoteMessage(message);
                msgBuffer.add(msg);
                ++notes;
                break;
            }
            default : {
                // An unrecognized status is stored and counted as an error, so
                // contains(ERROR_STATUS) then returns true.
                msg = new ErrorMessage("[ErrorHandler]Input parameter is unknown status."
                        + Byte.toString(status));
                msgBuffer.add(msg);
                ++errors;
                break;
            }
        }
    }
    
    /**
     * 引数で指定されたメッセージステータスを持ったメッセージが含まれているかどうかを 調べる.
     * 
     * @param status
     *            調査したいメッセージステータス
     * @return 指定したメッセージステータスがひとつでも含まれているならの場合は true.<br>
     *         一つも含まれていない場合は false.
     */
    public boolean contains(byte status) {
        int i = 0;
        Message msg = null;
        // Linear scan that stops at the first match; a status outside 0 to 3 never matches and
        // yields false.
        for (i = 0; i < msgBuffer.size(); i++) {
            msg = (Message) msgBuffer.get(i);
            if (status == msg.getStatus()) return true;
        }
        return false;
    }
    
    /**
     * メッセージバッファに蓄積されているメッセージを dump する.
     * 
     * @param stream
     *            メッセージを書き出す Writer
     * @throws IOException
     *             IO 関係のエラー
     */
    public void dumpMessage(Writer stream) throws IOException {
        int i = 0;
        Message msg = null;
        for (i = 0; i < msgBuffer.size(); i++) {
            msg = (Message) msgBuffer.get(i);
            // dump returns a fresh buffer, so appending the separator leaves the stored message
            // unchanged; because each message is flushed, an IOException partway through leaves
            // the earlier messages already written.
            stream.write(msg.dump().append(Writable.LINEFEED).toString());
            stream.flush();
        }
    }
    
    /**
     * 本オブジェクトの保有するメッセージバッファをクリアする.
     */
    public void clear() {
        // Counters are not reset, so after clear, count() still includes the removed messages
        // while contains() finds none of them.
        msgBuffer.clear();
    }
    
    /**
     * 本オブジェクトに入力されてきたメッセージ内、引数で指定されたタイプの
     * メッセージの数を返す.
     * @param status 数えたいメッセージの種類.
     * @return 引数で指定されたステータスタイプのメッセージ数.
     */
    public int count(byte status) {
        switch (status) {
            case MessageHandler.FATAL_STATUS : return fatals;
            case MessageHandler.ERROR_STATUS : return errors;
            case MessageHandler.WARNING_STATUS : return warnings;
            case MessageHandler.NOTE_STATUS : return notes;
            default : throw new IllegalArgumentException("Illegal status: " + status);
        }
    }
    
    /**
     * 本オブジェクトに入力されてきたメッセージ数の総計を返す.
     * @return 本オブジェクトに入力されてきたメッセージ数の総計.
     */
    public int count() {
        return fatals + errors + warnings + notes;
    }
    
    /**
     * 現在のメッセージバッファをListクラスで返す.
     * @return 蓄積されているメッセージバッファ.
     */
    public List getMessageList() {
        // Returns the live list, not a copy; changes made through it change what contains and
        // dumpMessage see.
        return msgBuffer;
    }
    
}
