/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class AlreadyCheckInException extends Exception{

	public AlreadyCheckInException(String message) {
		super(message);
	}

}
