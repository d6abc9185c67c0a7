/*
 * Checked exception thrown by the aligning formatters when a value does not fit the set width.
 */
package ddbj.wgs.util;

public class OverFlowException extends Exception
{
    public OverFlowException()
    {
    }
    

    public OverFlowException(String msg)
    {
        super(msg);
    }
}
