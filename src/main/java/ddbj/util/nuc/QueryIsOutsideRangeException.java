package ddbj.util.nuc;

import java.text.MessageFormat;

/**
 * クエリされた範囲(開始位置,終端位置で定義される)が、配列の範囲を超えていることを示す例外。
 *
 *
 */
public class QueryIsOutsideRangeException extends Exception {
    /**
     * Placeholders are query start, query end, real start and real end, in that order.
     */
    private final static String TEMPLATE = "The query is out of range. Because query=({0}..{1}) but real range=({2}..{3}).";

    /**
     * Constructs an <code>QueryIsOutsideRangeException</code> with no detail  message.
     */
    public QueryIsOutsideRangeException() {
        super();
    }

    /**
     * Constructs an <code>QueryIsOutsideRangeException</code> with the specified detail  message.
     *
     * @param   msg   the detail message.
     */
    public QueryIsOutsideRangeException(String msg) {
        super(msg);
    }

    /**
     * Constructs an <code>QueryIsOutsideRangeException</code> with the specified detail  message and cause.
     *
     * @param s
     * @param throwable
     */
    public QueryIsOutsideRangeException(String s, Throwable throwable) {
        super(s, throwable);
    }

    /**
     * Constructs an <code>QueryIsOutsideRangeException</code> with the specified cause.
     *
     * @param throwable
     */
    public QueryIsOutsideRangeException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Values are wrapped as Long so MessageFormat formats them as numbers; note MessageFormat
     * applies locale grouping, e.g. 12345 may print as "12,345".
     */
    public static String makeStandardMessage(long query_start, long query_end, long start, long end) {
        return new MessageFormat(TEMPLATE)
            .format(new Object[] {new Long(query_start), new Long(query_end), new Long(start), new Long(end)});
    }

}
