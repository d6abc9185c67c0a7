package ddbj.wgs.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class RootedFileAccess
 *
 * All access jobs in this class are performed under the specified directory
 * called 'root' directory as 'upmost' or 'root' directory. If this class receives
 * the path to access with absolute path, it interprets it as relative path
 * from 'root' directory. Illegal access leading a file out of descendens of the
 * root directory can be detected and banned (Note: the root directory itself can
 * be accessed).
 */
public class RootedFileAccess extends FilterFileAccess {

    //--------------------------------------------
    /** Default strict mode */
    public static final boolean DEFAULT_STRICT_MODE = false;

    //--------------------------------------------
    /** The top directory */
    private File root = null;

    /** Strict mode flag, null until it is set */
    private Boolean strict = null;

    //--------------------------------------------
    /**
     * Instantiates the filter class with the original file access object
     * @param access Original file access instance
     */
    public RootedFileAccess(FileAccess access) {
        super(access);
    }

    //--------------------------------------------
    /**
     * Sets the top directory.
     * @param rootDirectory The top directory
     */
    public void setRoot(File rootDirectory) throws IOException, IllegalAccessException {
        // The root can be set only once; a second call throws instead of moving the root under
        // existing users.
        if (root == null) {
            this.root = rootDirectory.getCanonicalFile();
        } else {
            throw new IllegalAccessException("Root directory is already set.");
        }
    }

    /**
     * Gets the top directory
     * @return Root directory
     */
    public File getRoot() {
        return root;
    }

    //--------------------------------------------
    /**
     * Switches on/off the strict mode
     * @param strict true: use strict mode, false: not
     * @throws IllegalAccessException when trying to set after strict mode was set
     */
    public void setStrict(boolean strict) throws IllegalAccessException {
        if (this.strict == null) {
            // Strict mode is also set only once; the null state is what tells "unset, use the
            // default" apart from an explicit false.
            this.strict = new Boolean(strict);
        } else {
            throw new IllegalAccessException("Strict mode is already set.");
        }
    }

    /**
     * Return the flag for the strict mode
     * @return true if strict mode is used
     */
    public boolean isStrict() {
        // Strict is off by default, so escaping checks only run after setStrict(true).
        return (strict != null) ? strict.booleanValue() : DEFAULT_STRICT_MODE;
    }

    //--------------------------------------------
    /**
     * Checks if the access point is a descendant of the rooted directory.
     * @param target The target directory
     * @return is a descendant, is not a descendant
     * @throws FileNotFoundException The target file does not exist
     * @throws IOException I/O error while retrieving the canonical path of the target
     */
    public boolean isUnderRoot(File target) throws FileNotFoundException, IOException {
        if (root != null) {
            String rootPath = this.root.getPath();
            String targetPath = target.getCanonicalPath();
            // Compare whole path elements so that a sibling sharing the prefix is not accepted
            return targetPath.equals(rootPath)
                    || targetPath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
        } else {
            // Without a root every path is accepted, so strict mode alone has no effect.
            return true;
        }
    }

    /**
     * Returns a new file including its path.
     * @param location Target file location
     * @return A new file object
     */
    protected File getRootedFile(String location) {
        // new File(parent, child) joins the two paths even when the child is absolute, so "/etc/x"
        // becomes "<root>/etc/x", as the class comment describes.
        return (root != null) ? new File(root, location) : new File(location);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String location, InputStream in)
            throws IllegalLocationException, FileNotFoundException, IOException {
        write(location, in, OVER_WRITE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String location, InputStream in, int mode)
            throws IllegalLocationException, FileNotFoundException, IOException {
        File target = getRootedFile(location);
        if (isStrict() && !isUnderRoot(target)) {
            throw new IllegalLocationException("Forbidden access to " + target + ".");
        }
        // The canonical path is passed on, so locking and directory-creating filters further down
        // see one spelling of each file.
        getAccess().write(target.getCanonicalPath(), in, mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void read(String location, OutputStream out)
            throws IllegalLocationException, FileNotFoundException, IOException {
        File target = getRootedFile(location);
        if (isStrict() && !isUnderRoot(target)) {
            throw new IllegalLocationException("Forbidden access to " + target + ".");
        }
        getAccess().read(target.getCanonicalPath(), out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delete(String location)
            throws IllegalLocationException, FileNotFoundException, IOException {
        File target = getRootedFile(location);
        if (isStrict() && !isUnderRoot(target)) {
            throw new IllegalLocationException("Forbidden access to " + target + ".");
        }
        // The path is canonicalised after the check, so symbolic links are followed both here and
        // in the check.
        return getAccess().delete(target.getCanonicalPath());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(String location)
            throws IllegalLocationException, FileNotFoundException, IOException {
        File target = getRootedFile(location);
        if (isStrict() && !isUnderRoot(target)) {
            throw new IllegalLocationException("Forbidden access to " + target + ".");
        }
        return getAccess().exists(target.getCanonicalPath());
    }
}
