/*
 * Checked exception with an optional message; the list-based lexers throw it with the name of a
 * list file that failed to load.
 */
package tsunami.util.exception;

public class FileReadException extends Exception
{
    public FileReadException ()
    {
	super ();
    }
    
    public FileReadException (String msg)
    {
	super (msg);
    }
}
