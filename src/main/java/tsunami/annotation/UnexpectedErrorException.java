/*
 * Declares a checked exception that carries only a message string.
 */
package tsunami.annotation;

class UnexpectedErrorException extends Exception
{
	public UnexpectedErrorException(String msg)
	{
		super(msg);
	}
}
