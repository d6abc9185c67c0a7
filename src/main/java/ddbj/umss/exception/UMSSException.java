/*
 * Checked base exception that the accession and prefix exceptions of this package extend.
 */
package ddbj.umss.exception;

public class UMSSException extends Exception {
    public UMSSException() {
        super();
    }

    public UMSSException(String message) {
        super(message);
    }

    public UMSSException(Throwable cause) {
        super(cause);
    }
}
