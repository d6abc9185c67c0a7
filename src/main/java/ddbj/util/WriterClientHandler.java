/*
 * Writes messages, log lines and debug lines to three Writers that are set independently, dropping
 * a channel whose Writer is null. Log and debug lines share one format: the source's simple class
 * name in brackets, the timestamp and the message, separated by the delimiter and ended by the
 * platform newline. IOExceptions are caught and stored rather than thrown, so callers must poll
 * getException. Only debug output is flushed on every write; log and message output wait for
 * flushLog or flushMessage.
 */
package ddbj.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * メッセージ、ログ、デバッグ出力をそれぞれ設定された Writer へ書き出す IClientHandler。
 *
 */

public class WriterClientHandler implements IClientHandler {

    /**
     * OS に依存しない改行文字。
     */
    public static final String NEWLINE = System.getProperty("line.separator");

    /**
     * 出力項目間の区切り文字列。
     */
    private String delimiter = "";

    /**
     * ログ用のフォーマット。[yyyy/MM/dd HH:mm:ss].
     */
    private SimpleDateFormat dater = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]", Locale.US);

    /**
     * 出力処理中の例外を格納する。
     */
    private IOException exception = null;

    /**
     * メッセージ用ストリーム。
     */
    private Writer mesout = null;

    /**
     * ログ用ストリーム。
     */
    private Writer logout = null;

    /**
     * デバッグ用ストリーム。
     */
    private Writer debout = null;

    /**
     * 出力項目間の区切り文字列を設定する。
     */
    public void setDelimiter(final String delimiter) {
        // With the default empty delimiter, a log line runs together as [ClassName][yyyy/MM/dd
        // HH:mm:ss]text.
        this.delimiter = delimiter;
    }

    /**
     * メッセージ出力先ストリームを設定する。
     */
    public void setMessageWriter(final Writer writer) {
        this.mesout = writer;
    }

    /**
     * ログ出力先ストリームを設定する。
     */
    public void setLogWriter(final Writer writer) {
        this.logout = writer;
    }

    /**
     * デバッグ出力ストリームを設定する。
     * @param writer ストリーム。
     */
    public void setDebugWriter(final Writer writer) {
        this.debout = writer;
    }

    /**
     * 内部処理中のIO例外を取得する。正常に処理できた場合はnull。
     * @return IOException 最後に発生したもののみ記録される。ストリームの出力上発生するものが
     * 格納される。
     */
    public IOException getException() {
        // The stored exception is overwritten by each later failure and never cleared by a
        // successful write.
        return this.exception;
    }

    /**
     * ログ出力
     * @param writer 出力先。nullの場合は何もしない。
     * @param source 出力元オブジェクト。
     * @param message 出力内容。
     */
    protected void writeLog(Writer writer, Object source, final String message) throws IOException {
        if (writer != null) {
            // The class name is the last dot-separated part, so a source of class
            // ddbj.util.MetaConverter is written as [MetaConverter]; a null source throws
            // NullPointerException, which the callers do not catch.
            writer.write("[" + TextUtility.getClassName(source.getClass().getName()) + "]" + this.delimiter
                + dater.format(new Date()) + this.delimiter + message + NEWLINE);
        }
    }

    /**
     * ログ出力。
     */
    public void writeLog(Object source, final String message) {
        try {
            this.writeLog(logout, source, message);
        } catch (IOException ex) {
            this.exception = ex;
        }
    }

    /**
     * メッセージ出力。
     */
    public void writeMessage(short level, Object source, final String message) {
        // The prefix is on by default, so levels outside 0 to 3 throw here when a message Writer
        // is set.
        this.writeMessage(level, source, message, true);
    }

    /**
     * メッセージ出力。
     */
    public void writeMessage(short level, Object source, final String message, final boolean withPrefix) {
        try {
            if (this.mesout != null) {
                String prefix = "";
                if (withPrefix) {
                    // Levels 0 to 3 map to MESSAGE, WARNING, ERROR and FATAL; any other level
                    // throws, but only when the prefix is requested and a message Writer is set.
                    switch (level) {
                    case 1:
                        prefix = "[WARNING]";
                        break;
                    case 3:
                        prefix = "[FATAL  ]";
                        break;
                    case 0:
                        prefix = "[MESSAGE]";
                        break;
                    case 2:
                        prefix = "[ERROR  ]";
                        break;
                    default :
                        throw new RuntimeException("Unknown level: " + level);
                    }

                }
                // Unlike log lines, message lines carry no source name or timestamp.
                this.mesout.write(prefix + this.delimiter + message + NEWLINE);
            }
        } catch (IOException ex) {
            this.exception = ex;
        }

    }

    /**
     * デバッグ出力
     */
    public void writeDebug(Object source, final String message) {
        try {
            // Debug lines use the log format but go to the debug Writer, which is flushed at once.
            this.writeLog(debout, source, message);
            if (debout != null) {
                debout.flush();
            }
        } catch (IOException ex) {
            this.exception = ex;
        }
    }

    /**
     * スタックトレースをログに出力する。
     * @param ex 出力する例外。nullの場合は何もしない。
     */
    public void addStackTrace(Object source, final Throwable ex) {
        if (ex != null) {
            StringWriter w = new StringWriter();
            PrintWriter wr = new PrintWriter(w);

            ex.printStackTrace(wr);
            wr.close();

            // A formatting error is recorded as a generic IOException, yet the captured text is
            // still written.
            if (wr.checkError()) {
                this.exception = new IOException("Unknown I/O Exception.");
            }
            // The whole trace goes to the log Writer as one entry, carrying the source class and
            // timestamp of writeLog.
            this.writeLog(source, w.toString());
        }
    }

    /**
     * ログをフラッシュする。
     *
     */
    public void flushLog() {
        // A null log Writer makes flushing a no-op.
        try {
            if (logout != null) {
                logout.flush();
            }
        } catch (IOException e) {
            this.exception = e;
        }
    }

    /**
     * メッセージをフラッシュする。
     */
    public void flushMessage() {
        // A null message Writer makes flushing a no-op.
        try {
            if (this.mesout != null) {
                this.mesout.flush();
            }
        } catch (IOException e) {
            this.exception = e;
        }
    }


}
