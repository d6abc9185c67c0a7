/*
 * Checked exception caught by exec in CancelDist, which sets status 5.
 */
package dalbelio.util.err;

public class NoTargetRecordException extends Exception{

	public NoTargetRecordException(String message) {
		super(message);
	}

}
