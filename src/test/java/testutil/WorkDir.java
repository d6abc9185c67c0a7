package testutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A work folder for the batch programs, which read ./resource/... and write their logs, locks and
 * lists in the folder they start in: resource/ links to the project's resources, except
 * resource/dblib/sybdbserver.lst, which names one server, "local", on the test database. run()
 * starts a main class there in its own JVM through ProgramRun.
 */
public final class WorkDir {
    public final File dir;

    /**
     * Linking fails if an entry already exists, so each WorkDir needs a folder that has not been
     * set up before.
     */
    public WorkDir(File dir) throws IOException {
        this.dir = dir;
        // The project's resource folder is looked up in the test JVM's working folder, so the
        // tests must run from the project root.
        File project = new File(System.getProperty("user.dir"), "resource");
        File resource = new File(dir, "resource");
        File dblib = new File(resource, "dblib");
        // dblib is made as a real folder, not a link, so writing sybdbserver.lst below it leaves
        // the project's copy untouched.
        dblib.mkdirs();
        for (File f : project.listFiles()) {
            // All other entries are symbolic links, so any change made through them changes the
            // project's own files.
            if (!f.getName().equals("dblib")) link(new File(resource, f.getName()), f);
        }
        File[] dblibFiles = new File(project, "dblib").listFiles();
        for (File f : dblibFiles == null ? new File[0] : dblibFiles) {
            if (!f.getName().equals("sybdbserver.lst")) link(new File(dblib, f.getName()), f);
        }
        // 1099 is the default RMI registry port. The programs run here look for a registry on it,
        // not on a port chosen by RmiServer.
        write("resource/dblib/sybdbserver.lst", RmiServer.serverList(1099));
    }

    /** Writes a file under the work folder and returns it. */
    public File write(String name, String text) throws IOException {
        File f = new File(dir, name);
        // The parent folders are made as needed, so the name may contain subfolders.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** A shipped file of the project (resource/...) with lines added at its end. */
    public File copyWith(String shipped, String name, String... lines) throws IOException {
        StringBuilder sb = new StringBuilder(new String(Files.readAllBytes(
                new File(System.getProperty("user.dir"), shipped).toPath()), StandardCharsets.UTF_8));
        for (String l : lines) sb.append('\n').append(l);
        // Each added line goes on its own line and the result ends with a newline. A shipped "a"
        // with the line "b" gives "a\nb\n". A shipped file that already ends in a newline gets an
        // empty line first.
        return write(name, sb.append('\n').toString());
    }

    public ProgramRun run(String stdin, String mainClass, String... args) throws Exception {
        return ProgramRun.runIn(dir, stdin, mainClass, args);
    }

    private static void link(File link, File target) throws IOException {
        // The target is made absolute because a relative target would be resolved against the
        // link's own folder.
        Files.createSymbolicLink(link.toPath(), target.getAbsoluteFile().toPath());
    }
}
