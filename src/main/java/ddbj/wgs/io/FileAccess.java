package ddbj.wgs.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Interface FileAccess
 */
public interface FileAccess {

    /** Overwite an existing file */
    public static final int OVER_WRITE = 1;

    /** Append to an existing file */
    public static final int APPEND = 2;

    /** Create to a file only if there is no the file */
    public static final int CREATE_ONLY = 3;

    //----------------------------------------------------------
    /**
     * Reads file contents of a file set in location.
     * @param location Target file location
     * @param out The buffered output stream
     * @throws IOException I/O error while reading from this file
     */
    public void read(String location, OutputStream out)
            throws IOException;

    /**
     * Writes a data to the target file.
     * @param location Target file location
     * @param in The buffered input stream
     * @throws IOException I/O error while writing to this file
     */
    public void write(String location, InputStream in)
            throws IOException;

    /**
     * Writes a data to the target file with specific access mode.
     * @param location Target file location
     * @param in The buffered input stream
     * @param mode Access mode
     * @throws FileFoundException Target file exists already
     * @throws IOException I/O error while writing to this file
     */
    public void write(String location, InputStream in, int mode)
            throws FileFoundException, IOException;

    /**
     * Deletes the target file.
     * @param location Target file location
     * @return True if file is successfully deleted
     * @throws IOException I/O error while deleting this file
     */
    public boolean delete(String location)
            throws IOException;

    /**
     * Checks whether the target file exists.
     * @param location Target file location
     * @return True if the file exists
     * @throws IOException I/O error while looking for this file
     */
    public boolean exists(String location)
            throws IOException;
}
