/*
 * Singleton front end for the program's logging that routes text through two leveled handler
 * chains held in static fields. initialize, which uses files or the console from the config, or
 * initialize4web, which uses in-memory buffers read back by getErr, getMes and getLog, must run
 * before getInstance, which otherwise throws InitializeException. writeMessage sends level 0 to
 * the message writer and higher levels to the error writer, and also copies each message to the
 * log; writeSql goes to an optional SQLWriter. Because the handlers are static, a later initialize
 * rewires the writers for every reference already handed out.
 */
package ddbj.jfexcel.util;

import ddbj.jfexcel.data.AbstractConfig;
import ddbj.util.ExceptionClientHandler;
import ddbj.util.LeveledClientHandler;
import ddbj.util.WriterClientHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import jp.co.torratia.hskbio.io.LazyFileWriter;

public class FxLog {
    /**
     * Main chain: writers holds the error, log and debug writers, and exceptor and logger wrap it
     * in that order.
     */
    private static final WriterClientHandler writers = new WriterClientHandler();
    private static final ExceptionClientHandler exceptor = new ExceptionClientHandler(writers);
    private static final LeveledClientHandler logger = new LeveledClientHandler(exceptor);

    /**
     * A separate chain used only for level-0 messages, with just a message writer.
     */
    private static final WriterClientHandler msgwriters = new WriterClientHandler();
    private static final LeveledClientHandler msglogger = new LeveledClientHandler(msgwriters);

    /**
     * Set only by initialize when debug is on; initialize4web reuses whatever value it holds, null
     * unless an earlier initialize set it.
     */
    private static Writer debugw = null;
    private static SQLWriter sqlwriter = null;
    private static FxLog instance = null;
    
    /**
     * These three buffers are created only by initialize4web, and the get methods at the end read
     * them.
     */
    private static StringWriter log_sw = null;
    private static StringWriter err_sw = null;
    private static StringWriter mes_sw = null;
    

    private FxLog() {
    }

    public static FxLog getInstance() {
        if (null == instance) {
            throw new InitializeException("FxLog not initialized.");
        }
        return instance;
    }

    public static void initialize(AbstractConfig conf) {
        Writer logw = null;
        Writer messagew = null;
        Writer errorw = null;

        instance = new FxLog();

        // With no log file configured logw stays null and is passed to the writer handler as is.
        if (conf.getLogFile() != null) {
            logw = new BufferedWriter(
                    new LazyFileWriter(new File(conf.getLogFile()), true));
        }
        if (conf.getIsDebug()) {
            debugw = new PrintWriter(System.out);
        }
        // Level-0 messages go to the message file when one is configured, otherwise to standard
        // output.
        if(conf.getMessageFile()!=null)
            messagew = new BufferedWriter(
                    new LazyFileWriter(new File(conf.getMessageFile()), true));
        else 
            messagew = new PrintWriter(System.out);
        
        // Messages above level 0 go to the error file when one is configured, otherwise to
        // standard error.
        if (conf.getErrorFile() != null) {
            errorw = new BufferedWriter(
                    new LazyFileWriter(new File(conf.getErrorFile()), true));
        } else {
            errorw = new PrintWriter(System.err);
        }

        writers.setDelimiter("\t");
        writers.setMessageWriter(errorw);
        writers.setLogWriter(logw);
        writers.setDebugWriter(debugw);

        // Both chains filter by the same configured message level.
        logger.setThreshold(conf.getMesLevel());
        logger.setDebugEnabled(conf.getIsDebug());

        msgwriters.setDelimiter("\t");
        msgwriters.setMessageWriter(messagew);

        msglogger.setThreshold(conf.getMesLevel());

        // SQL output is enabled only when both a directory and a file name are configured;
        // otherwise writeSql does nothing.
        if (null != conf.getSqlDir() && null != conf.getSqlFile()) {
            sqlwriter = new SQLWriter(conf);
        } else {
            sqlwriter = null;
        }
    }

    /**
     * Same wiring as initialize, except that the error, message and log writers are backed by
     * string buffers.
     */
    public static void initialize4web(AbstractConfig conf) {
        Writer logw = null;
        Writer messagew = null;
        Writer errorw = null;

        instance = new FxLog();

        log_sw=new StringWriter();
        mes_sw=new StringWriter();
        err_sw=new StringWriter();
        
        logw=new PrintWriter(log_sw);
        messagew=new PrintWriter(mes_sw);
        errorw=new PrintWriter(err_sw);
        
        writers.setDelimiter("\t");
        writers.setMessageWriter(errorw);
        writers.setLogWriter(logw);
        writers.setDebugWriter(debugw);

        logger.setThreshold(conf.getMesLevel());
        logger.setDebugEnabled(conf.getIsDebug());

        msgwriters.setDelimiter("\t");
        msgwriters.setMessageWriter(messagew);

        msglogger.setThreshold(conf.getMesLevel());

        if (null != conf.getSqlDir() && null != conf.getSqlFile()) {
            sqlwriter = new SQLWriter(conf);
        } else {
            sqlwriter = null;
        }
    }
    
    /**
     * Flushes after each entry so the log is current even if the program stops before close.
     */
    public void writeLog(Object obj, String mes) {
        logger.writeLog(obj, mes);
        logger.flushLog();
    }

    public void writeMessage(short level, Object obj, String mes) {
        // level 0 goes to the message writer, other levels to the error writer
        if (level == 0) {
            msglogger.writeMessage(level, obj, mes);
            msglogger.flushMessage();
        } else {
            logger.writeMessage(level, obj, mes);
            logger.flushMessage();
        }
        this.writeLog(obj,mes);
    }

    /**
     * The message is written at level 2, the stack trace is handed to the handler, and the full
     * printed stack trace is then written again as its own level-2 message; unlike writeMessage,
     * nothing is copied to the log through writeLog.
     */
    public void writeException(Object obj, String mes, Throwable th) {
        logger.writeMessage((short) 2, obj, mes);
        logger.addStackTrace(obj, th);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        pw.close();
        logger.writeMessage((short) 2, obj, sw.toString());
    }

    public void writeDebug(Object obj, String mes) {
        logger.writeDebug(obj, mes);
    }

    public void writeSql(String mes, List reslist) {
        if (null != sqlwriter) {
            sqlwriter.write(mes, reslist);
        }
    }

    /**
     * Closes the SQL writer, then flushes the debug writer, the buffers and both handler chains;
     * the file writers are flushed but not closed here.
     */
    public void close() {
        if (null != sqlwriter) sqlwriter.close();
        try {
            if (null != debugw) debugw.flush();
            if (null != err_sw) err_sw.flush();
            if (null != mes_sw) mes_sw.flush();
            if (null != log_sw) log_sw.flush();
        } catch (IOException ie) {
            logger.writeMessage((short) 1, this, "failed to flush.");
        }

        logger.flushLog();
        logger.flushMessage();
        msglogger.flushLog();
        msglogger.flushMessage();
    }
    
    /**
     * These return the text gathered since initialize4web; err_sw, mes_sw and log_sw are only set
     * there.
     */
    public String getErr(){
        return err_sw.toString();
    }
    public String getMes(){
        return mes_sw.toString();
    }
    public String getLog(){
        return log_sw.toString();
    }
}
