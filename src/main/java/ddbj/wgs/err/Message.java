/*
 * Base for the four severity messages: the constructor turns any payload into a StringBuffer, and
 * each subclass supplies its status and a labelled dump. Formatters read getStatus and getMessage,
 * while MessagePool writes the dump output.
 */
package ddbj.wgs.err;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class Message {

    /**
     * メッセージの内容.
     */
    protected StringBuffer message = null;

    /**
     * コンストラク.
     * @param message メッセージ
     */
    public Message(Object message) {
        super();
        extractMessage(message);
    }

    /**
     * メッセージ情報を抽出し、本オブジェクトの内部ステータスとして保持する.
     * @param message
     */
    private void extractMessage(Object message) {
        if (message instanceof String) {
            // Strings are copied into a new buffer.
            this.message = new StringBuffer((String) message);
        } else if (message instanceof StringBuffer) {
            // A StringBuffer is kept by reference, so later edits by the caller show up in this
            // message.
            this.message = (StringBuffer) message;
        } else if (message instanceof Throwable) {
            // A Throwable becomes its full stack trace text; closing the PrintWriter flushes that
            // text into the StringWriter before it is read.
            StringWriter w = new StringWriter();
            final PrintWriter writer = new PrintWriter(w);
            ((Throwable) message).printStackTrace(writer);
            writer.close();
            this.message = new StringBuffer(w.toString());
            try {
                w.close();
            } catch (Exception e) {
                    e.printStackTrace(System.err);
            }
        } else {
            // Any other object is stored through toString(); a null argument fails every
            // instanceof test and reaches this call, which throws NullPointerException.
            this.message = new StringBuffer(message.toString());
        }
    }

    /**
     * 本オブジェクトが保持するメッセージの内容を返す.
     * @return メッセージの内容.
     */
    public StringBuffer getMessage() {return message;}

    /**
     * 本オブジェクトの持つステータスの種類を返す.
     * 戻り値は以下のいずれかの値をとる.<br>
     * <ul>
     *  <li>{@link MessageHandler#FATAL_STATUS}</li>
     *  <li>{@link MessageHandler#ERROR_STATUS}</li>
     *  <li>{@link MessageHandler#WARNING_STATUS}</li>
     *  <li>{@link MessageHandler#NOTE_STATUS}</li>
     * </ul>
     * @return 本オブジェクトの持つステータスの種類.
     */
    public abstract byte getStatus();

    /**
     * 本オブジェクトを端的に表現した文字列を返す.
     * @return 本オブジェクトを端的に表現した文字列
     */
    public abstract StringBuffer dump();
}
