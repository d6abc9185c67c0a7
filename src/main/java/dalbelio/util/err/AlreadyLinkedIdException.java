/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class AlreadyLinkedIdException extends Exception{

	public AlreadyLinkedIdException(String message) {
		super(message);
	}
	
}
