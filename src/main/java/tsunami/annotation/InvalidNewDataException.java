package tsunami.annotation;

/**
 * Exception class that expresses invalid new data.
 *
 */
class InvalidNewDataException extends java.lang.Exception {
	public InvalidNewDataException(String message){
		super(message);
	}
}
