/*
 * Runs AccessionReserver and ProteinIdReserver as separate processes against a properties file
 * that records the last id handed out and the digit count for each prefix. Tests read that file
 * back with book and parse the "Reserved from / Reserved to" lines printed on standard output. One
 * test starts four reservers at once on the same file and checks that their ranges don't overlap
 * and together cover 20 ids. Another fills a one-digit prefix and checks that a request the listed
 * prefixes cannot fully meet exits with 4 and leaves the file unchanged.
 */
package ddbj.wgs.tools.idreserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;

/**
 * AccessionReserver and ProteinIdReserver through their mains, on an id file (-f).
 */
public class IdReserverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void accessionReserverCreatesTheIdFileAndReservesFromItsLastId() throws Exception {
        // The id file does not exist yet; the reserver has to create it.
        File ids = new File(tmp.getRoot(), "id_database.properties");
        File start = new File(tmp.getRoot(), "start.txt");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.idreserver.AccessionReserver",
            "-p", "BAAA01", "-n", "3", "-f", ids.getPath(), "-o", start.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        // With no earlier record, numbering starts at 1: three ids with six digits are
        // BAAA01000001 to BAAA01000003.
        assertTrue(r.out, r.out.contains("Reserved from: BAAA01000001\nReserved to: BAAA01000003\n"));
        // The -o file receives only the first reserved accession, with no line end.
        assertEquals("BAAA01000001", read(start));
        assertEquals("3", book(ids).getProperty("BAAA01.lastid"));
        assertEquals("6", book(ids).getProperty("BAAA01.digits"));
    }

    @Test
    public void proteinIdReserverReservesOneIdPerCdsWithoutProteinId() throws Exception {
        File ann = new File(tmp.getRoot(), "p.ann");
        // Of the three CDS, only the second already has a protein_id, so two ids are needed.
        Files.write(ann.toPath(), ("E1\tsource\t1..120\torganism\tEscherichia coli\n"
            + "\tCDS\t1..120\tproduct\tp1\n\t\t\ttranslation\tMQIF\n"
            + "\tCDS\t1..60\tproduct\tp2\n\t\t\ttranslation\tMK\n\t\t\tprotein_id\tBAB00001.1\n"
            + "E2\tsource\t1..60\torganism\tEscherichia coli\n"
            + "\tCDS\t1..60\tproduct\tp3\n\t\t\ttranslation\tMR\n").getBytes(StandardCharsets.UTF_8));
        File ids = new File(tmp.getRoot(), "pid.properties");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.idreserver.ProteinIdReserver",
            "-p", "BAC", "-x", ann.getPath(), "-f", ids.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        // The counts split the CDS into the one that already has an id and the two that do not.
        assertTrue(r.out, r.out.contains("Registered   ID : 1\nUnregistered ID : 2\n"));
        // The output shows five digits after BAC, so the two new ids are BAC00001 and BAC00002.
        assertTrue(r.out, r.out.contains("Reserved from: BAC00001\nReserved to: BAC00002\n"));
    }

    @Test
    public void aReservedRangeIsNeverHandedOutTwice() throws Exception {
        final File ids = new File(tmp.getRoot(), "id_database.properties");
        // Each thread starts its own process, so the four reservers share nothing but the id file.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<ProgramRun>> runs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            runs.add(pool.submit(() -> ProgramRun.run("ddbj.wgs.tools.idreserver.AccessionReserver",
                "-p", "BAAA01", "-n", "5", "-f", ids.getPath())));
        }
        TreeSet<Integer> handedOut = new TreeSet<>();
        // Captures the number parts of the first and last id of one run's range.
        Pattern range = Pattern.compile("Reserved from: BAAA01(\\d+)\nReserved to: BAAA01(\\d+)\n");
        for (Future<ProgramRun> f : runs) {
            ProgramRun r = f.get();
            assertEquals(r.out + r.err, 0, r.exitCode);
            Matcher m = range.matcher(r.out);
            assertTrue(r.out, m.find());
            // Every number of every range goes into one set; add returns false on a repeat, which
            // fails the test.
            for (int n = Integer.parseInt(m.group(1)); n <= Integer.parseInt(m.group(2)); n++) {
                assertTrue("handed out twice: " + n, handedOut.add(n));
            }
        }
        pool.shutdown();
        // Four runs of 5 ids must give 20 distinct numbers, and the stored last id must be the
        // highest of them.
        assertEquals(20, handedOut.size());
        assertEquals("20", book(ids).getProperty("BAAA01.lastid"));
    }

    @Test
    public void aRequestThePrefixesCannotFillReservesNothing() throws Exception {
        File ids = new File(tmp.getRoot(), "id_database.properties");
        // With -d 1 a prefix holds ids 1 to 9; this first run takes 1 to 4, leaving 5 in BAAA01.
        assertEquals(0, ProgramRun.run("ddbj.wgs.tools.idreserver.AccessionReserver",
            "-p", "BAAA01", "-n", "4", "-d", "1", "-f", ids.getPath()).exitCode);

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.idreserver.AccessionReserver",
            "-p", "BAAA01,BAAB01", "-n", "15", "-d", "1", "-f", ids.getPath());

        // The request for 15 finds 5 ids left in BAAA01 and 9 in BAAB01, 14 in all, so it fails
        // with 4 and reports 1 id short.
        assertEquals(4, r.exitCode);
        assertTrue(r.out, r.out.contains("Prefix BAAB01 is full. 1 IDs was not reserved."));
        // Nothing is written: BAAA01 still ends at 4 and BAAB01 has no record at all.
        assertEquals("4", book(ids).getProperty("BAAA01.lastid"));
        assertEquals(null, book(ids).getProperty("BAAB01.lastid"));
    }

    /**
     * Loads the id file into a new Properties on each call, so every check sees what is on disk at
     * that moment.
     */
    static Properties book(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
