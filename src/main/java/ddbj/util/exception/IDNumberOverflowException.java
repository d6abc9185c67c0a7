/*
 * Checked exception for an overflowing ID number; it is a subtype of IllegalIDNumberException and
 * IllegalIDException.
 */
package ddbj.util.exception;

/**
 * 読み込んだ ID の数値の部分がオーバーフローした場合の例外
 */
public class IDNumberOverflowException extends IllegalIDNumberException {
	public IDNumberOverflowException() {
		super();
	}
	
	public IDNumberOverflowException(String message) {
		super(message);
	}
}
