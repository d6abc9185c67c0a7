package tsunami.annotation;

/**
 * Checked exception that carries a detail message.
 */
class CheckErrorException extends Exception {

    /**
     * Constructs a <code>CheckErrorException</code> object with the specified detail message.
     * @param str the detail message
     */
    public CheckErrorException(String str) {
        super(str);
    }
}
