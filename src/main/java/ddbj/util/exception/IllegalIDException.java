/*
 * Root checked exception for malformed IDs, so callers must catch or declare it.
 */
package ddbj.util.exception;

/**
 * 読み込んだ ID の形式が正しくない場合の例外
 */
public class IllegalIDException extends Exception {
	public IllegalIDException() {
		super();
	}
	
	public IllegalIDException(String message) {
		super(message);
	}
}
