/*
 * Captures one Throwable's printed stack trace as a string, allowing a single store. A second
 * store after a successful one throws IllegalStateException. get returns null until a store
 * succeeds.
 */
package ddbj.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;

/**
 * スタックトレースを変数に格納できるクラス。
 */
public class StackTraceBuffer implements Serializable {

    private static final long serialVersionUID = 522614994186913656L;
    /**
     * スタックトレースを文字列として保存する変数。
     */
    private String value = null;
    
    /**
     * コンストラクタ。
     */
    public StackTraceBuffer() {}
    
    /**
     * 指定された Throwable を保存。
     * @param ex Exception （出力スタックトレース）
     * @return String スタックトレース文字列。
     * @throws IllegalStateException すでに保存されている場合。
     */
    public final String storeStackTrace(final Throwable ex) {
        // A store that produced null, such as for a null Throwable, leaves value null, so a later
        // store is still allowed.
        if (this.value != null) {
            throw new IllegalStateException("value=" + get());
        }
        // The trace is printed into a byte buffer and decoded with ByteArrayOutputStream.toString,
        // which uses the platform's default charset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            PrintStream p = new PrintStream(bos);
            ex.printStackTrace(p);
            bos.close();
            this.value = bos.toString();
        } catch (NullPointerException e1) {
            this.value = null;
        } catch (IOException e2) {
            this.value = null;
        }
        return this.value;
    }

    /**
     * 保存された Stack Trace 文字列を取得する。
     * @return String Stack Trace 文字列。
     */
    public String get() {
       
        return this.value;
    }

    /**
     * デバッグ用の文字列。
     */
    public String toString() {
        return new StringBuffer(80).append("[").append(super.toString())
            .append("]").append(get()).toString();
    }
}
