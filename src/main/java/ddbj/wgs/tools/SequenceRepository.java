package ddbj.wgs.tools;

import ddbj.wgs.io.BasicFileAccess;
import ddbj.wgs.io.FileAccess;
import ddbj.wgs.io.LockedFileAccess;
import ddbj.wgs.io.MkdirsFileAccess;
import ddbj.wgs.io.RootedFileAccess;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A repository of sequence files (as flat files).
 *
 * This class does not care about contents of sequences, only
 * manages files in the repository.
 *
 * Each sequence in the repository is identified by the key (String).
 */
public class SequenceRepository {
    protected FileAccess access;
    protected File rootdir;

    protected int unit = 2;

    /**
     * Constructs a sequence repository from the root directory.
     */
    public SequenceRepository(File root) throws IOException {
        rootdir = root;
        initFileAccess();
    }

    protected void initFileAccess() throws IOException {
        // Order matters: each layer wraps the previous one, so the rooted wrapper is outermost and
        // receives root and strict settings.
        FileAccess faccess = new BasicFileAccess();
        faccess = new LockedFileAccess(faccess);
        faccess = new MkdirsFileAccess(faccess);
        faccess = new RootedFileAccess(faccess);
        try {
            ((RootedFileAccess) faccess).setRoot(rootdir);
            ((RootedFileAccess) faccess).setStrict(true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.toString());
        }
        access = faccess;
    }

    /**
     * Translates the given id to the file path in this repository.
     */
    public String id2path(String id) {
        // Only the part before the first period feeds the directory split, so all versions share
        // one directory.
        int point = id.indexOf('.');
        int limit = (point < 0) ? id.length() : point;
        int i = 0;

        StringBuffer buf = new StringBuffer(id.length() * 3);
        // Splits into chunks of unit characters. With unit 2, "ABCDE.1" becomes "AB/CD/E/ABCDE.1"
        // using the platform separator.
        while (i < limit) {
            int wall = Math.min(i+unit, limit);
            for (; i < wall; i++) {
                buf.append(id.charAt(i));
            }
            buf.append(File.separator);
        }
        buf.append(id);

        return buf.toString();
    }

    /**
     * Loads a sequence defined by the given id and writes it
     * to the stream.
     */
    public void load(String id, OutputStream out) throws IOException {
        String path = id2path(id);
        access.read(path, out);
    }

    /**
     * Updates the repository to store the given stream as
     * a sequence identified by the id.
     */
    public void update(String id, InputStream in) throws IOException {
        String path = id2path(id);
        // The write modes 1 and 3 are passed through to FileAccess unchanged.
        access.write(path, in, 1);
    }

    /**
     * Stores the given stream as a sequence.
     */
    public void store(String id, InputStream in) throws IOException {
        String path = id2path(id);
        access.write(path, in, 3);
    }

    /**
     * Checks if the id is in the repository.
     */
    public boolean exists(String id) throws IOException {
        String path = id2path(id);
        return access.exists(path);
    }

    /**
     * Deletes from this repository the sequence defined by the id.
     */
    public boolean delete(String id) throws IOException {
        String path = id2path(id);
        return access.delete(path);
    }

    protected int version(String id) {
        int point = id.indexOf('.');
        int version = 0;
        if (point >= 0) {
            // A non-numeric suffix throws NumberFormatException.
            version = Integer.parseInt(id.substring(point+1));
        }
        return version;
    }

    protected String body(String id) {
        int point = id.indexOf('.');
        if (point >= 0) {
            id = id.substring(0, point);
        }
        return id;
    }

    /**
     * Returns the id with latest version that starts with the same `body`.
     *
     * @param id  an id that doesn't care about its version.  (its version number will be ignored.)
     * @return the last one of id.
     */
    public String lastId(String id) throws IOException {
        String path = id2path(id);
        // Directory of the given id, so its version does not affect which directory is searched.
        File dir = new File(rootdir, path).getParentFile();
        LastSeeker seeker = new LastSeeker(id);
        // The filter only records the highest-versioned match and always rejects, so the list
        // result is ignored. If nothing matches, lastId returns null.
        dir.list(seeker);
        return seeker.getLastOne();
    }

    class LastSeeker implements FilenameFilter {
        String namebody;
        int max = -1;
        String lastone;
        public LastSeeker(String id) {
            // The version is cut at the last period, which means "X.2" and "X" both look for names
            // starting "X.".
            int point = id.lastIndexOf('.');
            if (point >= 0) {
                namebody = id.substring(0, point+1); // with '.'
            } else {
                namebody = id + ".";
            }
        }
        public boolean accept(File dir, String name) {
            if (name.startsWith(namebody)) {
                int version = version(name);
                if (max < version) {
                    lastone = name;
                    max = version;
                }
            }
            return false;
        }
        public String getLastOne() {
            return lastone;
        }
    }

}
