/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class HaveWorkingFlagException extends Exception{

	public HaveWorkingFlagException(String message) {
		super(message);
	}

}
