package ddbj.wgs.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>The Class ExclusiveFileAccess
 *
 * Performs read/write operations in exclusive acquiring 'lock' file.
 * This class is thread-safe with an appropriate modifications including
 * IF operations.
 */
public class ExclusiveFileAccess {

    /** Default retry count */
    public static final int DEFAULT_RETRY_LIMIT = 100;

    /** Default retry interval time in mile-second */
    public static final long DEFAULT_RETRY_INTERVAL = 250;

    /** Default lock file extension */
    public static final String DEFAULT_LOCK_EXTENTION = ".lck";

    /** The uppermost (canonicalized absolute path) directory */
    protected final File root;

    /** File extension of a lock file */
    protected String lockExt = DEFAULT_LOCK_EXTENTION;

    /** Default retry count for file access */
    protected int defaultRetryLimit = DEFAULT_RETRY_LIMIT;

    /** Interval time between retry */
    protected long defaultRetryInterval = DEFAULT_RETRY_INTERVAL;

    /** Buffer size */
    protected int bufferSize = 4096;

    /** Illegal location access checked */
    protected boolean hierarchyChecked = true;

    //----------------------------------------------------------
    /**
     * Instantiates a exclusive access class.
     * It is rooted by the current directory of the user.
     * @throws IOException I/O error while retreiving the canonical path of the current directory
     */
    public ExclusiveFileAccess()
            throws IOException {
        String userDir = System.getProperty("user.dir");
        // The root is canonicalised once so that later prefix comparisons use the same resolved
        // form as the targets.
        this.root = (new File(userDir)).getCanonicalFile();
    }

    /**
     * Instantiates a exclusive access class.
     * @param rootDirectory Rooted directory. Virtually only the child
     *      files or directories can be accessed through this class.
     * @throws IOException I/O error while retreiving the canonical path of the rooted directory
     */
    public ExclusiveFileAccess(File rootDirectory)
            throws IOException {
        this.root = rootDirectory.getCanonicalFile();
    }

    //----------------------------------------------------------
    /**
     * Selects illegal access checking mode.
     * @param hierarchyChecked Switch on/off the illegal access checking
     */
    public void setHierarchyChecked(boolean hierarchyChecked) {
        this.hierarchyChecked = hierarchyChecked;
    }

    /**
     * Returns illegal access checking mode whether it is performed.
     * @return Illegal access mode mode
     */
    public boolean isHierarchyChecked() {
        return hierarchyChecked;
    }

    //----------------------------------------------------------
    /**
     * Sets limit of the default retry number.
     * @param retryLimit Retry number
     */
    public void setDefaultRetryLimit(int retryLimit) {
        this.defaultRetryLimit = retryLimit;
    }

    /**
     * Returns the default retry number.
     * @return The retry number
     */
    public int getDefaultRetryLimit() {
        return defaultRetryLimit;
    }

    /**
     * Sets interval time between retrying.
     * @param retryInterval Retry interval in millisecond
     */
    public void setDefaultRetryInterval(long retryInterval) {
        this.defaultRetryInterval = retryInterval;
    }

    /**
     * Returns the default interval between retrying.
     * @return The retry interval
     */
    public long getDefaultRetryInterval() {
        return defaultRetryInterval;
    }

    /**
     * Sets file extention of a lock file.
     * @param lockExt File extension of a lock file.
     */
    public void setLockExtention(String lockExt) {
        this.lockExt = lockExt;
    }

    /**
     * Returns file extention of a lock file.
     * @return File extension of a lock file.
     */
    public String getLockExtention() {
        return lockExt;
    }

    /**
     * Gets lock file corresponding to the original file.
     * @param src The original file
     * @return A corresponding lock file to the source file
     */
    public File getLockFile(File src) {
        // The lock file sits beside the target with the extension appended, for example "data.txt"
        // becomes "data.txt.lck" in the same directory.
        return new File(src.getAbsolutePath() + lockExt);
    }

    /**
     * Locks access to a privided file.
     * It create a lock file with the file path with the extension (default extension is defined as ".lck").
     * Lock is done in the default retry count and the default interval time.
     * @param src File to be locked out
     * @return success, failure
     * @throws IOException I/O error while creating the lock file
     * @throws InterruptedException An interruption occured during waiting for the interval time
     */
    public boolean lock(File src)
            throws IOException, InterruptedException {
        return lock(src, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Locks access to a privided file.
     * It create a lock file with the file path with the extension (default extension is defined as ".lck").
     * @param src File to be locked out
     * @param retryLimits Limited retry count. 0 means no retry, and failire it fails.
     * @param retryInterval Interval time between retrying
     * @return success, failure locking
     * @throws IOException I/O error while creating the lock file
     * @throws InterruptedException An interruption occured during waiting for the interval time
     */
    public boolean lock(File src, int retryLimits, long retryInterval)
            throws IOException, InterruptedException {
        File lock = getLockFile(src);

        // createNewFile is atomic, so at most one caller can create the lock file; an existing
        // lock file makes it return false rather than throw.
        boolean success = lock.createNewFile();
        int retryCount = 0;
        // One initial attempt plus up to retryLimits retries; with the defaults that is 101
        // attempts over about 100 × 250 ms = 25 seconds. A negative limit behaves like zero.
        while (!success && retryCount < retryLimits) {
            Thread.sleep(retryInterval);
            success = lock.createNewFile();
            retryCount++;
        }
        return success;
    }

    /**
     * Unlocks.
     * @param src File to be unlocked
     * @return success, failure
     */
    public boolean unlock(File src) {
        File lock = getLockFile(src);
        // Deletes the lock file regardless of who created it, so this must only follow a
        // successful lock by the same caller.
        return lock.delete();
    }

    /**
     * Checks if the access point is a descendant of the rooted directory.
     * @param target The target directory
     * @return is a descendant, is not a descendant
     * @throws IOException I/O error while retrieving the canonical path of the target
     */
    public boolean isUnderRoot(File target) throws IOException {
        // The root path is already canonical, so only the target needs resolving; symbolic links
        // and ".." segments in the target are followed before comparing.
        String rootPath = this.root.getPath();
        String targetPath = target.getCanonicalPath();
        // Compare whole path elements so that a sibling sharing the prefix is not accepted
        return targetPath.equals(rootPath)
                || targetPath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
    }

    /**
     * Reads from the file exclusively with the default retry settings.
     * @param location The target file
     * @param out The output stream
     * @return success, failure
     * @throws FileNotFoundException The target file does not exist
     * @throws IOException I/O error while writing to this stream
     * @throws IllegalAccessException Forbidden access to location that is not under uppermost directory
     * @throws InterruptedException interrupted while waiting for the retry interval
     */
    public boolean read(String location, OutputStream out)
            throws FileNotFoundException, IOException, IllegalAccessException, InterruptedException {
        return read(location, out, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Reads from the file exclusively with the specified retry settings.
     * @param location The target file
     * @param out The output stream
     * @param retryLimit retry count
     * @param retryInterval retry interval time
     * @return success, failure
     * @throws FileNotFoundException The target file does not exist
     * @throws IOException I/O error while writing to this stream
     * @throws IllegalAccessException Forbidden access to location that is not under uppermost directory
     * @throws InterruptedException interrupted while waiting for the retry interval
     */
    public boolean read(String location, OutputStream out, int retryLimit, long retryInterval)
            throws FileNotFoundException, IOException, IllegalAccessException, InterruptedException {
        // An absolute location is not resolved against the root by this constructor, which is why
        // the hierarchy check below matters.
        File target = new File(this.root, location);
        if (hierarchyChecked && !isUnderRoot(target)) {
            throw new IllegalAccessException("Forbidden access to " + target + ".");
        }
        // A false return means the lock was not obtained and nothing was read; no exception is
        // thrown in that case.
        boolean success = lock(target, retryLimit, retryInterval);
        if (success) {
            try {
                FileInputStream in = new FileInputStream(target);
                byte[] buffer = new byte[bufferSize];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                // The input stream stays open if copying throws, although the lock is still
                // released in the finally block.
                in.close();
            } finally {
                // Releasing in finally ensures a failed copy does not leave a stale lock that
                // would block every later caller for the full retry period.
                unlock(target);
            }
        }
        return success;
    }

    /**
     * Writes to the target file exclusively.
     * The canonical path is generated from the target relative path and the root directory, and
     * after it checks whether it is under the root path, then generates the target object.
     * @param location The target file location relative path
     * @param in The input stream
     * @return success, failure
     * @throws FileNotFoundException The target file does not exist
     * @throws IOException I/O error while writing to this stream
     * @throws IllegalAccessException Forbidden access to location that is not under uppermost directory
     * @throws InterruptedException interrupted while waiting for the retry interval
     */
    public boolean write(String location, InputStream in)
            throws FileNotFoundException, IOException, IllegalAccessException, InterruptedException {
        return write(location, in, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Writes to the target file exclusively.
     * The canonical path is generated from the target relative path and the root directory, and
     * after it checks whether it is under the root path, then generates the target object.
     * @param location The target file location relative path
     * @param in The input stream
     * @param retryLimit retry count
     * @param retryInterval retry interval time
     * @return success, failure
     * @throws FileNotFoundException The target file does not exist
     * @throws IOException I/O error while writing to this stream
     * @throws IllegalAccessException Forbidden access to location that is not under uppermost directory
     * @throws InterruptedException interrupted while waiting for the retry interval
     */
    public boolean write(String location, InputStream in, int retryLimit, long retryInterval)
            throws FileNotFoundException, IOException, IllegalAccessException, InterruptedException {
        File target = new File(this.root, location);
        if (hierarchyChecked && !isUnderRoot(target)) {
            throw new IllegalAccessException("Forbidden access to " + target + ".");
        }
        boolean success = lock(target, retryLimit, retryInterval);
        if (success) {
            try {
                // Always truncates the target; this method has no append or create-only mode.
                FileOutputStream out = new FileOutputStream(target);
                byte buffer[] = new byte[bufferSize];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Only the file stream is closed; the caller's input stream is left open.
                out.close();
            } finally {
                unlock(target);
            }
        }
        return success;
    }
}
