/*
 * Builds the folder layout MakeHUPFF expects, with a stub FFmaker, the pelvafen config and a jar
 * that points back at this build. It seeds two held entries with working flags: LC730041 at
 * dataflow status 1043 with one feature and one qualifier, and LC730042 at 1042. The first test
 * checks that only the 1043 entry gets a flat file, a success line, a new dataflow row at 1042 and
 * a cleared working flag, and that the lock file is removed. The second test places a lock file
 * first and expects exit code 100 with no change.
 */
package tsunami.makehupff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * MakeHUPFF in its work folder: ffmaker/FFmaker (a link to stubs/FFmaker), textwriter/,
 * pelvafen_config.txt, and -F a folder holding tsunami.jar (here a jar whose class path is this
 * build's).
 */
public class MakeHUPFFTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir work;

    @Before
    public void rows() throws Exception {
        // Clears every table touched in 7341–7349 so that reruns start the same. The feature and
        // qualifier rows belong only to 7341.
        Db.exec("delete from entry where ac_id between 7341 and 7349",
            "delete from manager where ac_id between 7341 and 7349",
            "delete from dataflow where ac_id between 7341 and 7349",
            "delete from working_flag where ac_id between 7341 and 7349",
            "delete from feature where ac_id between 7341 and 7349",
            "delete from qual_str where ac_id between 7341 and 7349",
            "insert into entry (ac_id, accession, locus, molecule_type, nucleotides, seq_len) values"
                + " (7341, 'LC730041', 'LC730041', 'DNA', 'acgtacgtac', 10), (7342, 'LC730042', 'LC730042', 'DNA', 'acgt', 4)",
            "insert into manager (ac_id, status, hup_request, hold_date) values"
                + " (7341, 1001, 1, '2027-02-03 10:00'), (7342, 1001, 1, '2027-02-03 10:00')",
            "insert into dataflow (df_id, ac_id, status) values (-7341, 7341, 1043), (-7342, 7342, 1042)",
            "insert into working_flag (ac_id, worker) values (7341, 'curator'), (7342, 'curator')",
            "insert into feature (ft_id, ac_id, kf_id, location) values (7341, 7341, 1, '1..10')",
            "insert into qual_str (qf_id, ac_id, ft_id, kq_id, strvalue) values (7341, 7341, 7341, 37, 'Homo sapiens')");
        work = new WorkDir(tmp.getRoot());
        new File(work.dir, "ffmaker").mkdir();
        new File(work.dir, "textwriter").mkdir();
        // ffmaker/FFmaker is a symbolic link to the repository's stubs/FFmaker, so the run uses
        // the stub. The file system must support symbolic links.
        Files.createSymbolicLink(new File(work.dir, "ffmaker/FFmaker").toPath(),
                new File(System.getProperty("user.dir"), "stubs/FFmaker").toPath());
        Files.copy(new File(System.getProperty("user.dir"), "resource/batch/makehupff/pelvafen_config.txt").toPath(),
                new File(work.dir, "pelvafen_config.txt").toPath());
        new File(work.dir, "pelvafen").mkdir();
        // The jar holds only a manifest. Its Class-Path lists every entry of this JVM's class
        // path, so code loaded through pelvafen/tsunami.jar finds this build's classes.
        Manifest manifest = new Manifest();
        StringBuilder classPath = new StringBuilder();
        // File.toURI ends an existing directory's URI with "/", which Class-Path needs to treat
        // the entry as a folder. Entries are separated by spaces.
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(new File(p).toURI()).append(' ');
        }
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath.toString().trim());
        new JarOutputStream(new FileOutputStream(new File(work.dir, "pelvafen/tsunami.jar")), manifest).close();
    }

    @Test
    public void makesTheFlatFilesOfTheEntriesAt1043AndMarksThemWaitingForRelease() throws Exception {
        ProgramRun r = makeHUPFF();
        assertEquals(r.err + work.read("log.MakeHUPFF"), 0, r.exitCode);

        // The flat file is named after the accession and written under ffmaker/. Sequence lines
        // start with the base position, right-aligned.
        String ff = work.read("ffmaker/LC730041.ff");
        assertTrue(ff, ff.contains("ACCESSION   LC730041") && ff.contains("        1 acgtacgtac"));
        assertTrue(ff, ff.contains("\n                     /organism=\"Homo sapiens\"\n"));
        String done = work.read("ffmaker/ffmaker.success");
        // Only LC730041 was at 1043, so it is the only accession in the success list.
        assertTrue(done, done.contains("LC730041\n") && !done.contains("LC730042"));
        assertTrue(work.read("MakeHUPFF.success_num").startsWith("Success:"));

        // Rows come ordered by df_id: the seeded row keeps 1043, and one row at 1042 is added
        // after it. LC730042 gets no new row.
        assertEquals("1043 1042 ", statuses(7341));
        assertEquals("1042 ", statuses(7342));
        // Only the processed entry's working flag is deleted.
        assertEquals("7342 ", query("select ac_id from working_flag where ac_id between 7341 and 7349"));
        assertFalse(new File(work.dir, "lock.MakeHUPFF").exists());
    }

    @Test
    public void aSecondRunStopsAtTheLock() throws Exception {
        // An empty lock file is enough to stop the run.
        work.write("lock.MakeHUPFF", "");
        ProgramRun r = makeHUPFF();
        assertEquals(100, r.exitCode);
        // With the lock present, no dataflow row is added and no flat file is written.
        assertEquals("1043 ", statuses(7341));
        assertFalse(new File(work.dir, "ffmaker/LC730041.ff").exists());
    }

    private ProgramRun makeHUPFF() throws Exception {
        // -D takes the schema and -n the database name. -F points at the folder holding the jar
        // built in rows().
        return work.run(null, "tsunami.makehupff.MakeHUPFF", "-S", Db.HOST, "-p", Db.PORT, "-D", Db.SCHEMA,
                "-n", Db.NAME, "-U", Db.USER, "-P", Db.PASSWORD, "-L", "/usr/lib",
                "-F", new File(work.dir, "pelvafen").getPath());
    }

    /**
     * Returns the statuses in df_id order, each followed by a space, for example "1043 1042 ".
     */
    private static String statuses(long acId) throws Exception {
        return query("select status from dataflow where ac_id = " + acId + " order by df_id");
    }

    /**
     * Returns only the first column of each row, each value followed by a space.
     */
    private static String query(String q) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = Db.connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(q)) {
            while (rs.next()) sb.append(rs.getString(1)).append(' ');
        }
        return sb.toString();
    }
}
