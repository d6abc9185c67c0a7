/*
 * Checked common parent of OverflowException and UnderflowException, so callers can catch both
 * range errors together.
 */
package ddbj.jcrtnw.util;

public class RangeflowException extends Exception {

    /**
     * RangeflowException.
     */
    public RangeflowException() {
        super();
    }

    /**
     * @param message
     */
    public RangeflowException(String message) {
        super(message);
    }
    
}
