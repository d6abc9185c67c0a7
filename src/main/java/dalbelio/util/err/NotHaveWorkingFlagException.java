/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class NotHaveWorkingFlagException extends Exception{

	public NotHaveWorkingFlagException(String message) {
		super(message);
	}
}
