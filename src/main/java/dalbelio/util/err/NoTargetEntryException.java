/*
 * Checked exception; exec in CancelDist reports it as status 5.
 */
package dalbelio.util.err;

public class NoTargetEntryException extends Exception{

	public NoTargetEntryException(String message) {
		super(message);
	}

}
