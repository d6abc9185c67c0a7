/*
 * Checked exception for an unexpected ID prefix, a direct subtype of IllegalIDException.
 */
package ddbj.util.exception;

/**
 * ID のプレフィクス期待値と異なる場合の例外
 */
public class IllegalIDPrefixException extends IllegalIDException {
	public IllegalIDPrefixException() {
		super();
	}
	
	public IllegalIDPrefixException(String message) {
		super(message);
	}
}
