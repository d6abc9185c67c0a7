package ddbj.wgs.io;

/**
 * The Class FilterFileAccess
 */
public abstract class FilterFileAccess implements FileAccess {

    /** The original file access object */
    private final FileAccess access;

    //----------------------------------------------------------
    /**
     * Instantiates the filter class with the original file access object.
     * @param access Original file access instance
     */
    public FilterFileAccess(FileAccess access) {
        // Subclasses forward calls to this wrapped object, so filters can be stacked, for example
        // rooting, then locking, then directory creation.
        this.access = access;
    }

    //----------------------------------------------------------
    /**
     * Gets the original file access object.
     * @return Original file access instance
     */
    protected FileAccess getAccess() {
        return access;
    }
}
