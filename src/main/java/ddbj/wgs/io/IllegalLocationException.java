package ddbj.wgs.io;

import java.io.IOException;

/**
 * The Class IllegalLocationException
 *
 * This exception is thrown when illegal location is specified
 * in getting/putting data within a hierarchy.
 */
public class IllegalLocationException extends IOException {

    /** Default constructor */
    public IllegalLocationException() {
    }

    /**
     * Constructor with file name
     * @param fileName The file name
     */
    public IllegalLocationException(String fileName) {
        // The callers here pass a full message that includes the rejected path.
        super(fileName);
    }
}
