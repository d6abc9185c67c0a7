/*
 * Wraps another FileAccess and creates any missing parent directories of the location before
 * passing a write on. Reads, deletes and existence checks pass through unchanged.
 */
package ddbj.wgs.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class MkdirsFileAccess
 */
public class MkdirsFileAccess extends FilterFileAccess {

    /**
     * Default constructor
     * @param access Original FileAccess object
     */
    public MkdirsFileAccess(FileAccess access) {
        super(access);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String location, InputStream in) throws IOException {
        // Routing through the mode overload means directory creation also happens for plain
        // writes.
        write(location, in, OVER_WRITE);
    }

    /**
     * {@inheritDoc}
     *
     * Creates parent directories if it is not there.
     */
    @Override
    public void write(String location, InputStream in, int mode) throws IOException {
        File target = new File(location);
        // getParentFile is null for a bare name such as "out.txt", so no directory is made then.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a failure shows only when the wrapped access
            // cannot open the file.
            parent.mkdirs();
        }
        getAccess().write(location, in, mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void read(String location, OutputStream out) throws IOException {
        getAccess().read(location, out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delete(String location) throws IOException {
        return getAccess().delete(location);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(String location) throws IOException {
        return getAccess().exists(location);
    }
}
