/*
 * Checked exception with an optional detail message passed to Exception.
 */
package ddbj.wgs.util;

public class MultiValuesException extends Exception
{
    public MultiValuesException(String msg)
    {
        super(msg);
    }


    public MultiValuesException()
    {
    }
}
