/*
 * Checked exception AlnumGenerator throws when an ID exceeds its maximum.
 */
package ddbj.jcrtnw.util;

public class OverflowException extends RangeflowException {

    public OverflowException() {
        
    }
    
    /**
     * @param message
     */
    public OverflowException(String message) {
        super(message);
    }

}
