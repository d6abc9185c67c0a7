package ddbj.wgs.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Keeps the versions of sequences (or any contents) in a {@link SequenceRepository}:
 * each version of an id is stored as its own file, "ID.1", "ID.2", ...
 */
public class VersionManager {
    public SequenceRepository repository;

    public VersionManager(File repoDir) throws IOException {
        repository = new SequenceRepository(repoDir);
    }

    /**
     * Returns the contents stored under the versioned id.
     */
    public String loadSequence(String id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        repository.load(id, out);
        // Decoded as UTF-8, the same encoding checkVersion stores with.
        return out.toString("UTF-8");
    }

    /**
     * Compares the contents with the latest stored version of the id (its own version
     * is ignored). The latest versioned id is returned when they are the same; otherwise
     * the contents are stored as the next version, whose id is returned (e.g. "X.2").
     */
    public String checkVersion(String id, String content) throws IOException {
        String body = repository.body(id);
        String last = repository.lastId(body);
        // Equal contents store nothing, so repeated calls with the same contents return the same
        // id.
        if (last != null && content.equals(loadSequence(last))) {
            return last;
        }
        // With the latest at version 2 the next is body.3. With none stored it is body.1.
        int version = (last == null) ? 1 : repository.version(last) + 1;
        String next = body + "." + version;
        repository.store(next, new ByteArrayInputStream(content.getBytes("UTF-8")));
        return next;
    }
}
