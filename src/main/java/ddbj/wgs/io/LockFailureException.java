package ddbj.wgs.io;

import java.io.IOException;

/**
 * The Class LockFailureException
 *
 * This exception is thrown when it fails locking/unlocking a file for atomic operations.
 */
public class LockFailureException extends IOException {

    /** Default constructor */
    public LockFailureException() {
    }

    /**
     * Constructor with file name
     * @param mesg The error message
     */
    public LockFailureException(String mesg) {
        // Thrown when the lock file cannot be created after all retries or cannot be deleted
        // afterwards.
        super(mesg);
    }
}
