/*
 * Runs each converter's main class as a separate program through ProgramRun and checks three
 * things: the exit code, the log on standard error, and the files it writes next to its inputs
 * under the suffixes .div and .new. Every input is written into a fresh temporary folder by file()
 * and read back by read() as UTF-8. TWO_ENTRIES and TWO_SEQUENCES are a matching annotation and
 * sequence pair that several tests share.
 */
package tsunami.util.excel;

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
 * The converters built on ExcelApplication: ExcelDivider, ExcelEnt2Acc, Ent2AccClassic,
 * ExcelUpdQual, and the ExcelSequence self-check.
 */
public class ExcelConvertersTest {
    /**
     * JUnit gives each test method a new, empty folder and deletes it afterwards, so runs never
     * see each other's output files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rows are tab-separated as entry, feature, location, qualifier and value, and follow-on rows
     * of a feature leave the first three columns empty. The source ranges 1..10 and 1..8 match the
     * 10 and 8 bases of TWO_SEQUENCES.
     */
    static final String TWO_ENTRIES = "e1\tsource\t1..10\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
        + "e2\tsource\t1..8\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n";
    static final String TWO_SEQUENCES = ">e1\nacgtacgtac\n//\n>e2\nacgtacgt\n//\n";

    /**
     * Files.write truncates an existing file, so the loop in
     * ent2AccRenamesEntriesByPositionInBothForms can reuse the same names on each pass.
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
    public void dividerCutsEachEntryIntoOverlappingBlocksAwayFromFeatures() throws Exception {
        StringBuilder seq = new StringBuilder();
        // Builds a fixed, non-repeating 2500-base sequence: i=0 gives 'a', i=1 gives 7%4=3 't',
        // and i=3 gives (21+1)%4=2 'g'.
        for (int i = 0; i < 2500; i++) seq.append("acgt".charAt((i * 7 + i / 3) % 4));
        // a small entry first: its end must not become a cut of the next entry
        File ann = file("big.ann", "small1\tsource\t1..800\torganism\tBacillus subtilis\n\t\t\tmol_type\tgenomic DNA\n"
            + "big1\tsource\t1..2500\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tgene\t200..400\tgene\tabcA\n\tgene\t980..1300\tgene\tabcB\n");
        // small1 takes the first 800 of those bases and big1 all 2500, matching their source
        // ranges.
        File fa = file("big.fa", ">small1\n" + seq.substring(0, 800) + "\n//\n>big1\n" + seq + "\n//\n");

        ProgramRun r = ProgramRun.run("tsunami.util.excel.ExcelDivider", "-x" + ann, "-s" + fa, "-l1", "-o50");

        assertEquals(r.err, 0, r.exitCode);
        String div = read(new File(ann + ".div"));
        // the cut at 1000 falls inside abcB, so it moves by the first offset that clears it (+500)
        assertTrue(r.err, r.err.contains("big1:1..1550 => big1-1:1..1550"));
        // Block 1 starts at base 1, so abcB keeps its coordinates 980..1300 unchanged in the .div
        // file.
        assertTrue(div, div.contains("\tgene\t980..1300\tgene\tabcB\n"));
        assertTrue(div, div.contains("big1-2\tsource\t1..550\t"));
        // small1 is divided into a single block named with the suffix -1, and the output keeps the
        // input order.
        assertTrue(div, div.startsWith("small1-1\tsource\t1..800\t"));
        String divFa = read(new File(fa + ".div"));
        assertTrue(divFa, divFa.startsWith(">small1-1\n"));
        assertTrue(divFa, !divFa.contains(">small1-2\n"));
        assertTrue(divFa, divFa.contains(">big1-1\n"));
        assertTrue(divFa, divFa.contains(">big1-3\n"));
    }

    @Test
    public void ent2AccRenamesEntriesByPositionInBothForms() throws Exception {
        // Both programs get the same inputs and must give the same three outputs.
        for (String main : new String[] { "tsunami.util.excel.ExcelEnt2Acc", "tsunami.util.excel.Ent2AccClassic" }) {
            File ann = file("e.ann", TWO_ENTRIES);
            File fa = file("e.fa", TWO_SEQUENCES);
            File acc = file("e.acc", "AB000001\nAB000002\n");

            ProgramRun r = ProgramRun.run(main, "-x" + ann, "-s" + fa, "-a" + acc);

            assertEquals(main + r.err, 0, r.exitCode);
            // Accessions are assigned by position, so the first line goes to e1. Only the name
            // column changes.
            assertEquals(TWO_ENTRIES.replace("e1\t", "AB000001\t").replace("e2\t", "AB000002\t"), read(new File(ann + ".new")));
            assertEquals(">AB000001\nacgtacgtac\n//\n>AB000002\nacgtacgt\n//\n", read(new File(fa + ".new")));
            // Each line of e.acc.new pairs the new accession with the old name, separated by a
            // tab.
            assertTrue(read(new File(acc + ".new")).startsWith("AB000001\te1\nAB000002\te2"));
        }
        // fewer accessions than entries stops before writing
        ProgramRun r = ProgramRun.run("tsunami.util.excel.ExcelEnt2Acc", "-x" + file("f.ann", TWO_ENTRIES),
            "-s" + file("f.fa", TWO_SEQUENCES), "-a" + file("f.acc", "AB000001\n"));
        // The exit code is the only thing checked here.
        assertEquals(10, r.exitCode);
    }

    @Test
    public void updQualAppliesTheEditScriptOnStandardInput() throws Exception {
        File ann = file("u.ann", TWO_ENTRIES);

        // The script line starts with '>' and names entry, feature, location and qualifier, then
        // the old value, an empty column and the new value. Both entries have the organism
        // Escherichia coli, but only e2's row changes, since the expected text replaces the value
        // only after 1..8.
        ProgramRun r = ProgramRun.runWithInput(">e2\tsource\t1..8\torganism\tEscherichia coli\t\tBacillus subtilis\n",
            "tsunami.util.excel.ExcelUpdQual", "-x" + ann);

        assertEquals(r.err, 0, r.exitCode);
        assertEquals(TWO_ENTRIES.replace("1..8\torganism\tEscherichia coli", "1..8\torganism\tBacillus subtilis"),
            read(new File(ann + ".new")));
    }

    @Test
    public void excelSequenceSelfCheckCutsBasesByPosition() throws Exception {
        // Runs with no arguments. The checked report lines come from standard error.
        ProgramRun r = ProgramRun.run("tsunami.util.excel.data.ExcelSequence");
        assertEquals(0, r.exitCode);
        assertTrue(r.err, r.err.contains("size = 140\n"));
        assertTrue(r.err, r.err.contains("40, 90 =   [        50        60        70        80        90]"));
    }
}
