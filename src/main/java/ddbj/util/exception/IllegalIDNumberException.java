/*
 * Checked exception that groups faults in an ID's number part, under IllegalIDException.
 */
package ddbj.util.exception;

/**
 * ID の数値部分に異常があるときの例外
 */
public class IllegalIDNumberException extends IllegalIDException {
	public IllegalIDNumberException() {
		super();
	}
	
	public IllegalIDNumberException(String message) {
		super(message);
	}
}
