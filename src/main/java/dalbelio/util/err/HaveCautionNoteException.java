/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class HaveCautionNoteException extends Exception{

	public HaveCautionNoteException(String string) {
		super(string);
	}

}
