/*
 * Checked exception that carries only a message.
 */
package dalbelio.util.err;

public class NotSameCautionNoteException extends Exception{

	public NotSameCautionNoteException(String string) {
		super(string);
	}
}
