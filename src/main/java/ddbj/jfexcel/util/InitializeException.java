package ddbj.jfexcel.util;

/**
 * Raised when initialization fails or an uninitialized resource is used.
 */

public class InitializeException extends java.lang.RuntimeException {

    /**
     * @see java.lang.Exception#Exception()
     */
    public InitializeException() {
        // Unchecked, so callers of getInstance need not declare it.
        super();
    }

    /**
     * @see java.lang.Exception#Exception(String)
     */
    public InitializeException(String message) {
        // Used when a singleton is read before initialize.
        super(message);
    }

    /**
     * @see java.lang.Exception#Exception(Throwable)
     */
    public InitializeException(Throwable cause) {
        // Wraps the underlying failure.
        super(cause);
    }
}
