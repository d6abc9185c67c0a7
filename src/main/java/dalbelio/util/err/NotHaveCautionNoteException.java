/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class NotHaveCautionNoteException extends Exception{

	public NotHaveCautionNoteException(String string) {
		super(string);
	}

}
