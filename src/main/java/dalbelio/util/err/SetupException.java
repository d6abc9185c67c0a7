/*
 * Checked exception; exec reports it as status 4 with a developer notice.
 */
package dalbelio.util.err;

public class SetupException extends Exception{

	public SetupException(String message) {
		super(message);
	}

}
