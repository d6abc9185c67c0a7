package tsunami.annotation;

/**
 * Exception class that expresses invalid table data.
 *
 */
class InvalidTableDataException extends java.lang.Exception {
	public InvalidTableDataException(String message){
		super(message);
	}
}
