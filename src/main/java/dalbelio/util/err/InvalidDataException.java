/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class InvalidDataException extends Exception{

	public InvalidDataException(String message) {
		super(message);
	}

}
