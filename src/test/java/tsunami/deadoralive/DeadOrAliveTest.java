/*
 * Puts two entries into the test database, one public with a distribution date and one non-public
 * without one. It runs DeadOrAlive in its own JVM with connection options taken from Db, then
 * reads the three files it wrote and checks which entry appears in each and how its line looks.
 */
package tsunami.deadoralive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;

/** DeadOrAlive writes the public, the non-public and all entries of the DDBJ prefixes and C/D+digits. */
public class DeadOrAliveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesThePublicTheNonPublicAndAllLists() throws Exception {
        // Deleting first lets the test rerun without duplicate keys; ids 7361 and 7362 lie outside
        // the 7301-7319 range of the notifier test.
        Db.exec("delete from entry where ac_id in (7361, 7362)",
            "delete from manager where ac_id in (7361, 7362)",
            "insert into entry (ac_id, accession) values (7361, 'D73061'), (7362, 'LC730062')",
            "insert into manager (ac_id, status, dist_date) values (7361, 1002, '2001-03-05'), (7362, 1001, null)");
        File alive = new File(tmp.getRoot(), "alive.txt");
        File dead = new File(tmp.getRoot(), "dead.txt");
        File both = new File(tmp.getRoot(), "both.txt");
        ProgramRun r = ProgramRun.run("tsunami.deadoralive.DeadOrAlive", "-alive", alive.getPath(), "-dead", dead.getPath(),
                "-both", both.getPath(), "-h", Db.HOST, "-p", Db.PORT, "-s", Db.SCHEMA, "-d", Db.NAME,
                "-U", Db.USER, "-P", Db.PASSWORD);
        assertEquals(r.err, 0, r.exitCode);
        String a = read(alive), d = read(dead), b = read(both);
        // dist_date '2001-03-05' must appear after a tab as 05-MAR-2001. LC730062 (status 1001)
        // must be absent from this list, while D73061 (status 1002) is present.
        assertTrue(a, a.startsWith("# List of public entries: ") && a.contains("\nD73061\t05-MAR-2001\n"));
        assertFalse(a, a.contains("LC730062"));
        assertTrue(d, d.contains("\nLC730062\n") && !d.contains("D73061"));
        // In the combined list each line also carries the status, and an entry with a null
        // dist_date shows ??-???-???? as its date.
        assertTrue(b, b.contains("\nD73061\t05-MAR-2001\t1002\n") && b.contains("\nLC730062\t??-???-????\t1001\n"));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
