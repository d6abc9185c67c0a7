/*
 * A checked exception for a status update that did not change exactly one row.
 */
package ddbj.djmail;

public class InvalidUpdateCountException extends Exception {

	public InvalidUpdateCountException(String message) {
		super(message);
	}

}
