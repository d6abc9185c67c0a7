/*
 * Writes small input files into a JUnit temporary folder, runs each tool's main in its own process
 * through ProgramRun, and compares the produced text exactly. The cleaner writes its result beside
 * the input with a .cln suffix. OrderMaker and ValueCounter print to standard output unless -o is
 * given. FxSplit writes its parts into the working directory, so its test uses a unique base name
 * and deletes the parts afterwards. NorlaDex reports groups of identical records on standard
 * error.
 */
package ddbj.tools;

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
 * The small annotation/FASTA tools: cleaner Main, OrderMaker_Main, ValueCounter_Main, FxSplit and
 * NorlaDex.
 */
public class SmallFileToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes text as UTF-8 under the temporary root, replacing any earlier file of that name, and
     * returns the file to pass as a program argument.
     */
    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void cleanerTrimsAnnotationFastaAndOtherFiles() throws Exception {
        // In -x mode the blanks around tab-separated fields and the empty line at the end are
        // expected to be dropped.
        File ann = file("c.ann", "e1\tgene\t1..5 \tgene\t abc \n\n");
        ProgramRun r = ProgramRun.run("ddbj.cleaner.app.Main", "-x", ann.getPath());
        assertEquals(r.err, 0, r.exitCode);
        assertEquals("e1\tgene\t1..5\tgene\tabc\n", read(new File(ann + ".cln")));

        // In -s mode the blank inside the sequence, the trailing blank of the header and empty
        // lines go, and every record is expected to end with //.
        File fa = file("c.fa", ">s1 \nacgt acgt\n\n>s2\nacgt\n");
        r = ProgramRun.run("ddbj.cleaner.app.Main", "-s", fa.getPath());
        assertEquals(r.err, 0, r.exitCode);
        assertEquals(">s1\nacgtacgt\n//\n>s2\nacgt\n//\n", read(new File(fa + ".cln")));

        // In -i mode only trailing spaces and the CR are removed, while the tab before the final
        // blank stays, as the expected "b\t" shows.
        File other = file("c.txt", "a \r\nb\t \n");
        r = ProgramRun.run("ddbj.cleaner.app.Main", "-i", other.getPath());
        assertEquals(r.err, 0, r.exitCode);
        assertEquals("a\nb\t\n", read(new File(other + ".cln")));
    }

    @Test
    public void orderMakerSortsFeaturesByLocationOrByKey() throws Exception {
        // The source feature comes first in both orders, and the three other features start at
        // 200, 20 and 10.
        File ann = file("o.ann", "e1\tsource\t1..300\torganism\tX\n\tgene\t200..250\tgene\tb\n"
            + "\trRNA\t20..100\tproduct\tr\n\tgene\t10..100\tgene\ta\n");

        ProgramRun r = ProgramRun.run("ddbj.ordermaker.OrderMaker_Main", "-x", ann.getPath(), "-m", "location");
        assertEquals(r.err, 0, r.exitCode);
        // By location the features come out 10..100, 20..100, 200..250.
        assertEquals("e1\tsource\t1..300\torganism\tX\n\tgene\t10..100\tgene\ta\n\trRNA\t20..100\tproduct\tr\n"
            + "\tgene\t200..250\tgene\tb\n", r.out);

        File out = new File(tmp.getRoot(), "o.out");
        r = ProgramRun.run("ddbj.ordermaker.OrderMaker_Main", "-x", ann.getPath(), "-m", "feature", "-o", out.getPath());
        assertEquals(r.err, 0, r.exitCode);
        // By feature key rRNA is listed before the genes. The two genes come out by location,
        // 10..100 before 200..250, not in input order.
        assertEquals("e1\tsource\t1..300\torganism\tX\n\trRNA\t20..100\tproduct\tr\n\tgene\t10..100\tgene\ta\n"
            + "\tgene\t200..250\tgene\tb\n", read(out));
    }

    @Test
    public void valueCounterCountsValuesByLineOrEntry() throws Exception {
        File ann = file("v.ann", "e1\tsource\t1..3\torganism\tEscherichia coli\ne2\tsource\t1..3\torganism\tEscherichia coli\n"
            + "e3\tsource\t1..3\torganism\tBacillus subtilis\n");

        ProgramRun r = ProgramRun.run("ddbj.valuecounter.ValueCounter_Main", "-a", ann.getPath(), "-q", "organism");
        assertEquals(r.err, 0, r.exitCode);
        // For each value the count column gives how many lines hold it, and the last column their
        // 1-based line numbers joined by " | ". The more frequent value comes first here.
        assertEquals("value\tcount\tlines\nEscherichia coli\t2\t1 | 2\nBacillus subtilis\t1\t3\n", r.out);

        // With -e the entry names of the first column replace the line numbers.
        r = ProgramRun.run("ddbj.valuecounter.ValueCounter_Main", "-a", ann.getPath(), "-q", "organism", "-e");
        assertEquals("value\tcount\tentries\nEscherichia coli\t2\te1 | e2\nBacillus subtilis\t1\te3\n", r.out);
    }

    @Test
    public void fxSplitDividesEntriesKeepingCommonInEachPart() throws Exception {
        String name = "fx" + System.nanoTime();
        // The COMMON line is expected to be repeated at the top of every annotation part.
        File ann = file(name + ".ann", "COMMON\tDIVISION\t\tdivision\tSYN\ne1\tsource\t1..4\torganism\tX\n"
            + "e2\tsource\t1..4\torganism\tX\ne3\tsource\t1..4\torganism\tX\n");
        File fa = file(name + ".fa", ">e1\nacgt\n//\n>e2\nacgt\n//\n>e3\nacgt\n//\n");
        // the parts are written to the working directory under the input names
        File[] parts = { new File(name + ".ann_001.ann"), new File(name + ".ann_002.ann"),
                         new File(name + ".fa_001.fasta"), new File(name + ".fa_002.fasta") };
        try {
            // Option values are attached to their flags. With -n2 the three entries come out as e1
            // and e2 in the first part and e3 in the second.
            ProgramRun r = ProgramRun.run("ddbj.tools.FxSplit", "-x" + ann, "-s" + fa, "-n2");
            assertEquals(r.err, 0, r.exitCode);
            assertEquals("COMMON\tDIVISION\t\tdivision\tSYN\ne1\tsource\t1..4\torganism\tX\ne2\tsource\t1..4\torganism\tX\n",
                read(parts[0]));
            assertEquals("COMMON\tDIVISION\t\tdivision\tSYN\ne3\tsource\t1..4\torganism\tX\n", read(parts[1]));
            assertEquals(">e3\nacgt\n//\n", read(parts[3]));
        } finally {
            // The parts lie outside the temporary folder, so they are deleted here even when an
            // assertion fails.
            for (File f : parts) f.delete();
        }
    }

    @Test
    public void norlaDexListsGroupsOfIdenticalRecords() throws Exception {
        // Records a, c and d share one sequence, while b differs.
        File fa = file("n.fa", ">a\nacgt\n//\n>b\nggg\n//\n>c\nacgt\n//\n>d\nacgt\n//\n");

        ProgramRun r = ProgramRun.run("norladex.NorlaDex", fa.getPath());

        assertEquals(0, r.exitCode);
        // Only the group of identical records is printed, as their names joined by spaces; the
        // single b is not listed.
        assertEquals("a c d\n", r.err);
        assertTrue(r.out, r.out.startsWith("start: "));
    }
}
