package ddbj.jfexcel.parse;

/**
 *
 *
 * Raised when error have occurred while parsing.
 */

public class ParseDataException extends Exception {

    /**
     * @see java.lang.Exception#Exception()
     */
    public ParseDataException() {
        // Checked exception for parse failures.
        super();
    }

    /**
     * @see java.lang.Exception#Exception(String)
     */
    public ParseDataException(String message) {
        // The message is a short tag such as "no end tag".
        super(message);
    }

    /**
     * @see java.lang.Exception#Exception(Throwable)
     */
    public ParseDataException(Throwable cause) {
        // Wraps I/O exceptions from reading the input file.
        super(cause);
    }
}
