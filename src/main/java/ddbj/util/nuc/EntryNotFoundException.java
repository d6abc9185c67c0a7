package ddbj.util.nuc;

import java.text.MessageFormat;

/**
 * エントリーに対応した配列が存在しないことを示す例外。
 *
 *
 */
public class EntryNotFoundException extends Exception {
    /**
     * MessageFormat placeholder {0} is replaced by the entry name.
     */
    private final static String TEMPLATE = "{0} does not find.";

    /**
     * Constructs an <code>EntryNotFoundException</code> with no detail  message.
     */
    public EntryNotFoundException() {
        super();
    }

    /**
     * Constructs an <code>EntryNotFoundException</code> with the specified detail  message.
     *
     * @param   msg   the detail message.
     */
    public EntryNotFoundException(String msg) {
        super(msg);
    }

    /**
     * Constructs an <code>EntryNotFoundException</code> with the specified detail  message and cause.
     *
     * @param s
     * @param throwable
     */
    public EntryNotFoundException(String s, Throwable throwable) {
        super(s, throwable);
    }

    /**
     * Constructs an <code>EntryNotFoundException</code> with the specified cause.
     *
     * @param throwable
     */
    public EntryNotFoundException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Builds the standard message, e.g. "X1" gives "X1 does not find.".
     */
    public static String makeStandardMessage(String entry) {
        return new MessageFormat(TEMPLATE).format(new Object[] {entry});
    }

}
