/*
 * Checked exception; exec in CancelDist reports it as status 6.
 */
package dalbelio.util.err;

public class InvalidAccessionException extends Exception{

	public InvalidAccessionException(String message) {
		super(message);
	}

}
