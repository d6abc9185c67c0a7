/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class DuplicateTargetException extends Exception{

	public DuplicateTargetException(String message) {
		super(message);
	}
}
