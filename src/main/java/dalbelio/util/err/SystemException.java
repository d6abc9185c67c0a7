/*
 * Checked exception; exec reports it as status 8 with a developer notice.
 */
package dalbelio.util.err;

public class SystemException extends Exception{

	public SystemException(String message) {
		super(message);
	}

}
