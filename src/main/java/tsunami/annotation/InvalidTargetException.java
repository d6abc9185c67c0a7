package tsunami.annotation;

/**
 * Exception class that expresses invalid target of annotation operation.
 *
 */
class InvalidTargetException extends java.lang.Exception {
	public InvalidTargetException(String message){
		super(message);
	}
}
