/*
 * Checked exception; exec reports it as status 9 with a developer notice.
 */
package dalbelio.util.err;

public class DBdataInconsistencyException extends Exception{

	public DBdataInconsistencyException(String message) {
		super(message);
	}

}
