/*
 * Writes each message as one formatted line to a single Writer and counts messages by severity.
 * throwMessage wraps the payload in a severity message and passes it to write, which formats it,
 * appends the line separator and flushes. Write and close failures never propagate; the latest
 * IOException is kept for getException. When no formatter is given, SimpleMessageFormatter is
 * used, and when no target is given, output goes to standard output.
 */
package ddbj.wgs.err;

import ddbj.wgs.Writable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class MessageWriter implements CountingMessageHandler {
    
    private Writer writer;
    
    private int fatals = 0;
    private int errors = 0;
    private int warnings = 0;
    private int notes = 0;
    /**
     * Holds only the most recent IOException; each new failure overwrites it and nothing clears
     * it.
     */
    private IOException ioexcepion = null;
    
    private MessageFormatter formatter = new SimpleMessageFormatter();
    
    /**
     * コンストラク.
     * @param writer 出力先のライター.
     */
    public MessageWriter(Writer writer) {
        super();
        this.writer = writer;
    }
    
    /**
     * コンストラク.
     * @param stream 出力先のオブジェクト.
     */
    public MessageWriter(OutputStream stream) {
        // Wraps the stream in a BufferedWriter using the platform default character encoding.
        this(new BufferedWriter(new OutputStreamWriter(stream)));
    }
    
    /**
     * コンストラク.
     */
    public MessageWriter() {
        this(System.out);
    }
    
    /**
     * コンストラク.
     * @param writer 出力先のライター.
     * @param formatter フォーマッター
     */
    public MessageWriter(Writer writer, MessageFormatter formatter) {
        super();
        this.writer = writer;
        this.formatter = formatter;
    }
    
    /**
     * コンストラク.
     * @param stream 出力先
     * @param formatter フォーマッター
     */
    public MessageWriter(OutputStream stream, MessageFormatter formatter) {
        this(new BufferedWriter(new OutputStreamWriter(stream)), formatter);
    }
    
    /**
     * コンストラク.
     * @param formatter フォーマッター
     */
    public MessageWriter(MessageFormatter formatter) {
        this(System.out, formatter);
    }
    
    /**
     * @see ddbj.wgs.err.MessageHandler#throwMessage(byte, java.lang.Object)
     */
    public void throwMessage(byte status, Object message) {
        Message error = null;
        switch (status) {
            case MessageHandler.FATAL_STATUS : {
                error = new FatalMessage(message);
                ++fatals;
                break;
            }
            case MessageHandler.ERROR_STATUS : {
                error = new ErrorMessage(message);
                ++errors;
                break;
            }
            case MessageHandler.WARNING_STATUS : {
                error = new WarningMessage(message);
                ++warnings;
                break;
            }
            case MessageHandler.NOTE_STATUS : {
                error = new NoteMessage(message);
                ++notes;
                break;
            }
            default : {
                // An unrecognized status is written as an error line and counted in errors.
                error = new ErrorMessage("[ErrorHandler]Input parameter is unknown status."
                        + Byte.toString(status));
                ++errors;
                break;
            }
        }
        write(error);
    }
    
    /**
     * 引数で指定された {@link Message}オブジェクトに対してフォーマッタを実行し、整形する.
     * @param error フォーマットの対象.
     */
    protected void write(Message error) {
        try {
            String str = this.formatter.format(error);
            this.writer.write(str);
            this.writer.write(Writable.LINEFEED);
            // Flushing after every message keeps the buffered output in step with the order of
            // calls.
            this.writer.flush();
        } catch (IOException e) {
            this.ioexcepion = e;
        }
    }
    
    /**
     * Closes the Writer and, through it, any wrapped stream; with the no-argument constructor this
     * closes System.out.
     */
    public void close() {
        try {
            this.writer.close();
        } catch (IOException e) {
            this.ioexcepion = e;
        }
    }
    
    public IOException getException() {
        return ioexcepion;
    }
    
    /**
     * @see ddbj.wgs.err.CountingMessageHandler#count(byte)
     */
    public int count(byte status) {
        switch (status) {
            case MessageHandler.FATAL_STATUS : return fatals;
            case MessageHandler.ERROR_STATUS : return errors;
            case MessageHandler.WARNING_STATUS : return warnings;
            case MessageHandler.NOTE_STATUS : return notes;
            // Only the four defined statuses have tallies; unknown inputs were counted under
            // errors in throwMessage.
            default : throw new IllegalArgumentException("Illegal status: " + status);
        }
    }
    
    /**
     * @see ddbj.wgs.err.CountingMessageHandler#count()
     */
    public int count() {
        return fatals + errors + warnings + notes;
    }
}
