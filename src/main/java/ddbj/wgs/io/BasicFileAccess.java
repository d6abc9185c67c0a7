/*
 * Implements FileAccess by copying bytes directly between a file path and a caller's stream
 * through a buffer of bufferSize bytes, allocated anew for each transfer. read copies the file
 * into the given OutputStream. write copies an InputStream into the file, and the mode picks
 * between overwriting, appending, or refusing when the file exists. The buffer size may change
 * between calls and takes effect on the next transfer.
 */
package ddbj.wgs.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class BasicFileAccess
 */
public class BasicFileAccess implements FileAccess {

    /** Default buffer size */
    public static final int DEFAULT_BUFFER_SIZE = 4096;

    /** Buffer size */
    protected int bufferSize = DEFAULT_BUFFER_SIZE;

    //----------------------------------------------------------
    /**
     * Instantiates a new default file access.
     */
    public BasicFileAccess() {
    }

    /**
     * Instantiates a new default file access with specified buffer size.
     * @param bufferSize Buffer size
     */
    public BasicFileAccess(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Sets buffer size.
     * @param bufferSize Buffer size
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Gets buffer size.
     * @return Buffer size
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void read(String location, OutputStream out)
            throws FileNotFoundException, IOException {
        FileInputStream in = new FileInputStream(location);
        byte[] buffer = new byte[bufferSize];
        int len;
        // len can be less than the buffer, so only len bytes are written: a 10000-byte file with a
        // 4096 buffer gives 4096, 4096 and 1808.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Flushing pushes out any bytes buffered in out; the caller's stream is not closed here.
        out.flush();
        in.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String location, InputStream in)
            throws FileNotFoundException, IOException {
        // Defaults to OVER_WRITE, so existing contents are replaced.
        write(location, in, OVER_WRITE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String location, InputStream in, int mode)
            throws FileNotFoundException, FileFoundException, IOException {
        // The existence check runs before the file is opened, so nothing is created or truncated
        // when it throws.
        if (mode == CREATE_ONLY && (new File(location)).exists()) {
            throw new FileFoundException("File exists already: " + location);
        }
        // The append flag is true only for APPEND; OVER_WRITE, CREATE_ONLY and any other value
        // open the file from its start, truncating it.
        FileOutputStream out = new FileOutputStream(location, (mode == APPEND));
        byte buffer[] = new byte[bufferSize];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delete(String location) {
        // Returns false instead of throwing when the file is missing or cannot be removed.
        return new File(location).delete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(String location) {
        return new File(location).exists();
    }
}
