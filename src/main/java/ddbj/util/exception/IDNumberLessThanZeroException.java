/*
 * Checked exception for a negative ID number; it is also caught as IllegalIDNumberException or
 * IllegalIDException.
 */
package ddbj.util.exception;

/**
 * 読み込んだ ID の数値の部分が 0 未満の場合の例外
 */
public class IDNumberLessThanZeroException extends IllegalIDNumberException {
	public IDNumberLessThanZeroException() {
		super();
	}
	
	public IDNumberLessThanZeroException(String message) {
		super(message);
	}
}
