/*
 * Runs ContigVersionPublisher as its own process on a CON annotation and checks its three outputs:
 * a VERSION feature added to the end of the file, a table mapping each piece accession to the
 * contig accession, and a join expression stored in the repository folder under a path built from
 * the contig accession and version. A second test runs it several times to show that the version
 * advances only when the pieces change, and that the file for the earlier version stays in the
 * repository.
 */
package ddbj.wgs.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;

/**
 * ContigVersionPublisher through its main: CON entries get their versions from the repository
 * folder (-R), and the piece vs. contig table (-t) is written.
 */
public class ContigVersionPublisherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One piece carries a version (.1) and one does not and is complemented, with a 10-base gap
     * between them; the contig's own accession is BAAA01S00001.
     */
    static final String CON =
        "COMMON\tDIVISION\t\tdivision\tCON\n"
        + "S1\tCONTIG\t\tentry\tBAAA01000001.1\n\t\t\tpiece_bases\t1..120\n"
        + "\tCONTIG\t\tgap\t10\n"
        + "\tCONTIG\t\tentry\tBAAA01000002\n\t\t\tpiece_bases\t1..60\n\t\t\tcomplement\t\n"
        + "\tACCESSION\t\tprimary\tBAAA01S00001\n";

    @Test
    public void publishesTheContigVersionAndThePieceTable() throws Exception {
        File ann = write("c.ann", CON);
        File repo = new File(tmp.getRoot(), "sequences");
        File table = new File(tmp.getRoot(), "table.tsv");

        ProgramRun r = publish(ann, repo, table);

        assertEquals(r.out + r.err, 0, r.exitCode);
        // The first publication adds version 1 as a new last line.
        assertEquals(CON + "\tVERSION\t\tversion\tBAAA01S00001.1\n", read(ann));
        // The table lists the pieces without versions, one line per piece, each mapped to the
        // contig accession.
        assertEquals("BAAA01000001\tBAAA01S00001\nBAAA01000002\tBAAA01S00001\n", read(table));
        // The repository path splits the accession into two-character folders (BA/AA/01/S0/00/01)
        // and names the file accession.version; the join keeps the pieces in order, writes the gap
        // as gap(10) and wraps the complemented piece.
        assertEquals("join(BAAA01000001.1:1..120,gap(10),complement(BAAA01000002:1..60))",
            read(new File(repo, "BA/AA/01/S0/00/01/BAAA01S00001.1")));
    }

    @Test
    public void keepsTheVersionWhileTheContigIsUnchangedAndTakesTheNextWhenItChanges() throws Exception {
        File ann = write("c.ann", CON);
        File repo = new File(tmp.getRoot(), "sequences");
        File table = new File(tmp.getRoot(), "table.tsv");

        assertEquals(0, publish(ann, repo, table).exitCode);
        // A second run on an unchanged file must leave the version at 1.
        assertEquals(0, publish(ann, repo, table).exitCode);
        assertTrue(read(ann).endsWith("\tVERSION\t\tversion\tBAAA01S00001.1\n"));

        // Shortening the second piece from 1..60 to 1..50 changes the join, so the next run must
        // produce version 2.
        write("c.ann", read(ann).replace("piece_bases\t1..60", "piece_bases\t1..50"));
        assertEquals(0, publish(ann, repo, table).exitCode);
        assertTrue(read(ann).endsWith("\tVERSION\t\tversion\tBAAA01S00001.2\n"));
        assertTrue(new File(repo, "BA/AA/01/S0/00/01/BAAA01S00001.1").exists());
    }

    /**
     * All runs share the same annotation, repository and table paths, so each one sees the state
     * left by the one before.
     */
    ProgramRun publish(File ann, File repo, File table) throws Exception {
        return ProgramRun.run("ddbj.wgs.tools.ContigVersionPublisher",
            "-x", ann.getPath(), "-R", repo.getPath(), "-t", table.getPath());
    }

    File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
