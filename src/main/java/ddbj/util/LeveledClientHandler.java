/*
 * Wraps another IClientHandler and forwards each call only when its filter allows it. The log
 * calls (writeLog, addStackTrace, flushLog) depend on the log switch, writeDebug on the debug
 * switch, and messages on their level compared with the threshold. Both switches start on and the
 * threshold starts at 0, so a fresh wrapper passes everything except messages with negative
 * levels. Setters take effect from the next call.
 */
package ddbj.util;

/**
 * 出力レベルの閾値や有効/無効の設定に従って、委譲先の IClientHandler へ出力を渡すクラス。
 * 
 */

public class LeveledClientHandler implements IClientHandler {

    /**
     * 委譲先ハンドラ
     */
    private IClientHandler handler;

    /**
     * 閾値
     */
    private int threshold = 0;

    /**
     * Log出力可能（true）、又は不可能（false）。
     */
    private boolean logEnabled = true;

    /**
     * Debug出力可能（true）、又は不可能（false）。
     */
    private boolean debugEnabled = true;

    public LeveledClientHandler(IClientHandler handler) {
        this.handler = handler;
    }

    public void setThreshold(int level) {
        this.threshold = level;
    }

    public void setLogEnabled(boolean logEnable) {
        this.logEnabled = logEnable;
    }

    public void setDebugEnabled(boolean debugEnable) {
        this.debugEnabled = debugEnable;
    }

    @Override
    public void writeLog(Object source, String message) {
        if (this.logEnabled) {
            handler.writeLog(source, message);
        }
    }

    @Override
    public void addStackTrace(Object source, Throwable ex) {
        if (this.logEnabled) {
            handler.addStackTrace(source, ex);
        }
    }

    @Override
    public void flushLog() {
        if (this.logEnabled) {
            handler.flushLog();
        }
    }

    @Override
    public void writeDebug(Object source, String message) {
        if (this.debugEnabled) {
            handler.writeDebug(source, message);
        }
    }

    @Override
    public void writeMessage(short level, Object source, String message) {
        // A message passes when its level is at least the threshold: with threshold 2, levels 2
        // and 3 are forwarded while 0 and 1 are dropped.
        if (this.threshold <= level) {
            handler.writeMessage(level, source, message);
        }
    }

    @Override
    public void writeMessage(short level, Object source, String message, boolean prefix) {
        if (this.threshold <= level) {
            handler.writeMessage(level, source, message, prefix);
        }
    }

    @Override
    public void flushMessage() {
        // Message flushing is not filtered by the threshold and always reaches the wrapped
        // handler.
        handler.flushMessage();
    }
}
