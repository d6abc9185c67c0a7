/*
 * Checked failure raised during the author dialog's OK processing.
 */
package tsunami.annotation.author;

public class EditAuthorDialogException extends Exception {
	public EditAuthorDialogException() {
		super();
	}
	public EditAuthorDialogException(String message) {
		super(message);
	}
}
