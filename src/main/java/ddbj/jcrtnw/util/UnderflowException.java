/*
 * Checked exception AlnumGenerator throws when it is asked to format a negative ID.
 */
package ddbj.jcrtnw.util;

public class UnderflowException extends RangeflowException {

    public UnderflowException() {
        
    }
    
    /**
     * @param message
     */
    public UnderflowException(String message) {
        super(message);
    }

}
