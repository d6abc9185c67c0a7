package ddbj.wgs.io;

import java.io.IOException;

/**
 * The Class FileFoundException
 *
 * This exception is thrown when specified mode, the access
 * is to be passed is to make a new file only.
 */
public class FileFoundException extends IOException {

    /** Default constructor */
    public FileFoundException() {
    }

    /**
     * Constructor with file name
     * @param fileName The file name
     */
    public FileFoundException(String fileName) {
        // The message is the text passed in; BasicFileAccess passes a full sentence that ends with
        // the path.
        super(fileName);
    }
}
