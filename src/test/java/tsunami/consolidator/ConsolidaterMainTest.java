/*
 * Runs ConsolidaterMain in its own JVM on files in a temporary folder. It checks that collapsing
 * rows and then expanding the result gives back the input exactly, both for ranges of ids (-A) and
 * for comma lists (-B). It also checks that an unknown option ends with exit code 1 and a one-line
 * message on standard error.
 */
package tsunami.consolidator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;

public class ConsolidaterMainTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void collapsesIdRangesThenExpandsThemBack() throws Exception {
        File in = tmp.newFile("acc.tsv");
        // Only the input is created here; the output files are only named, and the program writes
        // them.
        File ranges = new File(tmp.getRoot(), "ranges.tsv");
        File back = new File(tmp.getRoot(), "back.tsv");
        // Worked example: AB000001 to AB000003 all carry x and run without a gap, so they become
        // one range. AB000005 (y) and AB000006 (x) stay separate rows, as the expected text below
        // shows.
        String rows = "AB000001\tx\nAB000002\tx\nAB000003\tx\nAB000005\ty\nAB000006\tx\n";
        Files.write(in.toPath(), rows.getBytes(StandardCharsets.UTF_8));

        ProgramRun c = ProgramRun.run("tsunami.consolidator.ConsolidaterMain",
                "-i", in.getPath(), "-o", ranges.getPath(), "-c", "-A");
        // The standard error text is the assertion message, so a failed run shows why it failed.
        assertEquals(c.err, 0, c.exitCode);
        assertEquals("AB000001-AB000003\tx\nAB000005\ty\nAB000006\tx\n", read(ranges));

        // The expansion run must restore the original rows byte for byte, trailing newline
        // included.
        ProgramRun x = ProgramRun.run("tsunami.consolidator.ConsolidaterMain",
                "-i", ranges.getPath(), "-o", back.getPath(), "-x", "-j", "0");
        assertEquals(x.err, 0, x.exitCode);
        assertEquals(rows, read(back));
    }

    @Test
    public void collapsesIdListsThenExpandsThemBack() throws Exception {
        File in = tmp.newFile("names.tsv");
        File lists = new File(tmp.getRoot(), "lists.tsv");
        File back = new File(tmp.getRoot(), "back.tsv");
        // AB000001 and AB000004 share x and are joined into one list even though their ids are not
        // consecutive; AB000009 has y and stays alone.
        String rows = "AB000001\tx\nAB000004\tx\nAB000009\ty\n";
        Files.write(in.toPath(), rows.getBytes(StandardCharsets.UTF_8));

        ProgramRun c = ProgramRun.run("tsunami.consolidator.ConsolidaterMain",
                "-i", in.getPath(), "-o", lists.getPath(), "-c", "-B");
        assertEquals(c.err, 0, c.exitCode);
        assertEquals("AB000001,AB000004\tx\nAB000009\ty\n", read(lists));

        ProgramRun x = ProgramRun.run("tsunami.consolidator.ConsolidaterMain",
                "-i", lists.getPath(), "-o", back.getPath(), "-x", "-B");
        assertEquals(x.err, 0, x.exitCode);
        assertEquals(rows, read(back));
    }

    @Test
    public void unknownOptionEndsWithOptionError() throws Exception {
        ProgramRun r = ProgramRun.run("tsunami.consolidator.ConsolidaterMain", "-q");
        assertEquals(1, r.exitCode);
        // trim drops the line ending, so only the message text itself is compared.
        assertEquals("Option error: unknown option: -q (use -h for help message)", r.err.trim());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
