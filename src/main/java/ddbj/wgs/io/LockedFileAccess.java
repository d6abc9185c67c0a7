package ddbj.wgs.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * <p>The Class LockedFileAccess
 *
 * Performs read/write operations in exclusive acquiring 'lock' file.
 * This class is thread-safe with an appropriate modifications including
 * IF operations.
 */
public class LockedFileAccess extends FilterFileAccess {

    /** Default retry count */
    public static final int DEFAULT_RETRY_LIMIT = 100;

    /** Default retry interval time in mile-second */
    public static final long DEFAULT_RETRY_INTERVAL = 250;

    /** Default lock file extension */
    public static final String DEFAULT_LOCK_EXTENTION = ".lck";

    /** File extension of a lock file */
    protected String lockExt = DEFAULT_LOCK_EXTENTION;

    /** Default retry count for file access */
    protected int defaultRetryLimit = DEFAULT_RETRY_LIMIT;

    /** Interval time between retry */
    protected long defaultRetryInterval = DEFAULT_RETRY_INTERVAL;

    /** True if an atomic lock is requested by every operation */
    protected boolean autoLockEnabled = true;

    //----------------------------------------------------------
    /**
     * Instantiates a exclusive access class.
     * @param access The original access
     */
    public LockedFileAccess(FileAccess access) {
        super(access);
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
     * Returns file extension of a lock file.
     * @return File extension of a lock file.
     */
    public String getLockExtention() {
        return lockExt;
    }

    //----------------------------------------------------------
    /**
     * Sets the automatic lock control.
     * @param enabled Is automatically lock/unlock during a single access to file
     */
    public void setAutoLockEnabled(boolean enabled) {
        this.autoLockEnabled = enabled;
    }

    /**
     * Returns the automatic lock control.
     * @return: enabled state of auto lock
     */
    public boolean isAutoLockEnabled() {
        return autoLockEnabled;
    }

    //----------------------------------------------------------
    /**
     * Gets lock file corresponding to the original file.
     * @param src The original file
     * @return A corresponding lock file to the source file
     */
    public File getLockFile(File src) {
        // Unlike ExclusiveFileAccess, the path is used as given, so relative and absolute
        // spellings of the same file produce different lock files and do not exclude each other.
        return new File(src.getPath() + lockExt);
    }

    //----------------------------------------------------------
    /**
     * Locks access to a privided file.
     * It create a lock file with the file path with the extension (default extension is defined as ".lck").
     * Lock is done in the default retry count and the default interval time.
     * @param src File to be locked out
     * @return success, failure
     * @throws IOException I/O error while creating the lock file
     * @throws InterruptedIOException an interruption occured during waiting for the interval time
     */
    public boolean lock(File src)
            throws IOException, InterruptedIOException {
        return lock(src, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Looks for interruption
     * @throws InterruptedException Interrupted
     */
    protected void checkInterrupted() throws InterruptedException {
        // Thread.interrupted() clears the flag, so an interrupt is reported once through the
        // exception; the interrupt status is not restored.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Locks access to a privided file.
     * It create a lock file with the file path with the extension (default extension is defined as ".lck").
     * @param src File to be locked out
     * @param retryLimits Limited retry count. 0 means no retry, and failire it fails.
     * @param retryInterval Interval time between retrying
     * @return success, failure locking
     * @throws IOException I/O error while creating the lock file
     * @throws InterruptedIOException an interruption occured during waiting for the interval time
     */
    public boolean lock(File src, int retryLimits, long retryInterval)
            throws IOException, InterruptedIOException {
        try {
            File lock = getLockFile(src);
            boolean success = lock.createNewFile();
            int retryCount = 0;
            while (!success && retryCount < retryLimits) {
                // Checked before every sleep so that an interrupted thread stops retrying instead
                // of waiting through the whole retry period.
                checkInterrupted();
                Thread.sleep(retryInterval);
                success = lock.createNewFile();
                retryCount++;
            }
            return success;
        } catch (InterruptedException e) {
            // Wrapped so that the method fits FileAccess, which declares only IOException; the
            // thread's interrupt flag is not set again here.
            throw new InterruptedIOException("Interrupted during locking " + src);
        }
    }

    /**
     * Unlocks.
     * @param src File to be unlocked
     * @return success, failure
     */
    public boolean unlock(File src) {
        File lock = getLockFile(src);
        return lock.delete();
    }

    //----------------------------------------------------------
    /**
     * Reads from the file exclusively with the default retry settings.
     * @param location The target file
     * @param out The output stream
     * @throws FileNotFoundException The target file does not exist
     * @throws LockFailureException An exception when a lock or unlock is failed
     * @throws IOException I/O error while writing to this stream
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    @Override
    public void read(String location, OutputStream out)
            throws InterruptedIOException, LockFailureException, IOException {
        read(location, out, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Reads from the file exclusively with the specified retry settings.
     * @param location The target file
     * @param out The output stream
     * @param retryLimit retry count
     * @param retryInterval retry interval time
     * @throws FileNotFoundException The target file does not exist
     * @throws LockFailureException An exception when a lock or unlock is failed 
     * @throws IOException I/O error while writing to this stream
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    public void read(String location, OutputStream out, int retryLimit, long retryInterval)
            throws InterruptedIOException, LockFailureException, IOException {
        File target = new File(location);

        // With auto-lock disabled, no lock is taken and the operation runs unguarded; the caller
        // is expected to call lock and unlock itself.
        if (isAutoLockEnabled() ? lock(target, retryLimit, retryInterval) : true) {
            try {
                getAccess().read(location, out);
            } finally {
                // If the read throws and unlocking also fails, this exception replaces the
                // original read error.
                if (!(isAutoLockEnabled() ? unlock(target) : true)) {
                    throw new LockFailureException("Failed to dispose lock for " + location);
                }
            }
        } else {
            throw new LockFailureException("Failed to aquire lock for " + location);
        }
    }

    /**
     * Writes to the target file exclusively.
     * @param location The target file location
     * @param in The input stream
     * @throws FileNotFoundException The target file does not exist
     * @throws LockFailureException An exception when a lock or unlock is failed 
     * @throws IOException I/O error while writing to this stream
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    @Override
    public void write(String location, InputStream in)
            throws InterruptedIOException, LockFailureException, IOException {
        write(location, in, OVER_WRITE);
    }

    /**
     * Writes to the target file exclusively.
     * @param location The target file location
     * @param in The input stream
     * @param mode Access mode
     * @throws FileNotFoundException The target file does not exist
     * @throws LockFailureException An exception when a lock or unlock is failed 
     * @throws IOException I/O error while writing to this stream
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    @Override
    public void write(String location, InputStream in, int mode)
            throws InterruptedIOException, LockFailureException, IOException {
        write(location, in, mode, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Writes to the target file exclusively.
     * @param location The target file location
     * @param in The input stream
     * @param retryLimit retry count
     * @param retryInterval retry interval time
     * @throws FileNotFoundException The target file does not exist
     * @throws LockFailureException An exception when a lock or unlock is failed 
     * @throws IOException I/O error while writing to this stream
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    public void write(String location, InputStream in, int retryLimit, long retryInterval)
            throws InterruptedIOException, LockFailureException, IOException {
        write(location, in, OVER_WRITE, retryLimit, retryInterval);
    }

    /**
     * Writes to the target file with specified access mode exclusively.
     * @param location The target file location
     * @param in The input stream
     * @param mode Access mode
     * @param retryLimit retry count
     * @param retryInterval retry interval time
     * @throws FileNotFoundException The target file does not exist
     * @throws LockFailureException An exception when a lock or unlock is failed 
     * @throws IOException I/O error while writing to this stream
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    public void write(String location, InputStream in, int mode, int retryLimit, long retryInterval)
            throws InterruptedIOException, LockFailureException, IOException {
        File target = new File(location);
        // The mode is passed through unchanged, so CREATE_ONLY still checks for the file under the
        // lock held by cooperating callers.
        if (isAutoLockEnabled() ? lock(target, retryLimit, retryInterval) : true) {
            try {
                getAccess().write(location, in, mode);
            } finally {
                if (!(isAutoLockEnabled() ? unlock(target) : true)) {
                    throw new LockFailureException("Failed to dispose lock for " + location);
                }
            }
        } else {
            throw new LockFailureException("Failed to aquire lock for " + location);
        }
    }

    /**
     * Looks for the file and delete it if it exists.
     * @param location The target file location
     * @return return true if the file was deleted successfully
     * @throws LockFailureException An exception when a lock or unlock is failed
     * @throws IOException I/O error while deleting the file
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    @Override
    public boolean delete(String location)
            throws InterruptedIOException, LockFailureException, IOException {
        return delete(location, defaultRetryLimit, defaultRetryInterval);
    }

    /**
     * Looks for the file and delete it if it exists.
     * @param location The target file location
     * @param retryLimit retry count
     * @param retryInterval retry interval time
     * @return return true if the file was deleted successfully
     * @throws LockFailureException An exception when a lock or unlock is failed
     * @throws IOException I/O error while deleting the file
     * @throws InterruptedIOException interrupted while waiting for the retry interval
     */
    public boolean delete(String location, int retryLimit, long retryInterval)
            throws InterruptedIOException, LockFailureException, IOException {
        File target = new File(location);
        if (isAutoLockEnabled() ? lock(target, retryLimit, retryInterval) : true) {
            try {
                // The return value is computed before the finally block runs, but a failed unlock
                // throws and discards it.
                return getAccess().delete(location);
            } finally {
                if (!(isAutoLockEnabled() ? unlock(target) : true)) {
                    throw new LockFailureException("Failed to dispose lock for " + location);
                }
            }
        } else {
            throw new LockFailureException("Failed to aquire lock for " + location);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(String location) throws IOException {
        // Not locked, so the answer can be out of date as soon as it is returned.
        return getAccess().exists(location);
    }
}
