/*
 * Runs each annotation tool as a separate program through ProgramRun on files written to a
 * temporary folder, then checks the exit code, the rewritten annotation, and any side output such
 * as a backup, an accession table or a printed catalog. Each test writes its input with write,
 * starts the tool's main class by name, and compares what read returns against the input text
 * changed in the expected way. Tests that pass bad arguments also check that the annotation file
 * is left exactly as written.
 */
package ddbj.wgs.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;

/**
 * The annotation rewriters built on AnnotationProcessorApplication, each through its main.
 */
public class AnnotationToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two entries, each with a source, the same DIVISION line (BCT) and one feature of its own (a
     * CDS in E1, a gene in E2); lines starting with three tabs add a qualifier to the feature
     * above them.
     */
    static final String TWO_ENTRIES =
        "E1\tsource\t1..120\torganism\tEscherichia coli\n"
        + "\t\t\tmol_type\tgenomic DNA\n"
        + "\tDIVISION\t\tdivision\tBCT\n"
        + "\tCDS\t1..120\tproduct\ttest protein\n"
        + "E2\tsource\t1..60\torganism\tEscherichia coli\n"
        + "\t\t\tmol_type\tgenomic DNA\n"
        + "\tDIVISION\t\tdivision\tBCT\n"
        + "\tgene\t1..60\tgene\tabc\n";

    @Test
    public void accReplacerRewritesEntryNamesWithAccessionsKeepingABackup() throws Exception {
        // A contig entry S1 whose CONTIG "entry" qualifiers name E1 and E2, with a gap between
        // them; only those two values should be rewritten.
        String con = "COMMON\tDIVISION\t\tdivision\tCON\n"
            + "S1\tCONTIG\t\tentry\tE1\n\t\t\tpiece_bases\t1..120\n"
            + "\tCONTIG\t\tgap\t10\n"
            + "\tCONTIG\t\tentry\tE2\n\t\t\tpiece_bases\t1..60\n";
        File ann = write("c.ann", con);
        File table = write("acc.tsv", "E1\tBAAA01000001\nE2\tBAAA01000002\n");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.AccReplacer", "-x", ann.getPath(), "-t", table.getPath());

        // The tool's combined output and error text is the failure message, so a failed run shows
        // its own reason.
        assertEquals(r.out + r.err, 0, r.exitCode);
        // The expected text changes only the "entry\tE1" and "entry\tE2" occurrences; the gap line
        // and the piece_bases lines stay as they were.
        assertEquals(con.replace("entry\tE1", "entry\tBAAA01000001").replace("entry\tE2", "entry\tBAAA01000002"), read(ann));
        // The file named like the input plus ".bak" must hold the untouched original.
        assertEquals(con, read(new File(ann.getPath() + ".bak")));
    }

    @Test
    public void wgsReceptorAssignsAccessionsFromTheStartAndListsThem() throws Exception {
        // BAAA01000001 is the starting accession, so E1 should get it and E2 the next one,
        // BAAA01000002.
        File ann = write("w.ann", "COMMON\tDATATYPE\t\ttype\tWGS\n" + TWO_ENTRIES);
        // Only a path is made here, because the tool itself creates the table.
        File table = new File(tmp.getRoot(), "w.tsv");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.WGSReceptor", "-x", ann.getPath(),
            "-a", "BAAA01000001", "-d", "20261201", "-t", table.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        assertEquals("E1\tBAAA01000001\nE2\tBAAA01000002\n", read(table));
        String out = read(ann);
        // The second entry gets an ACCESSION feature whose set_id is the start accession with its
        // number part zeroed (BAAA01000000).
        assertTrue(out, out.contains("\tACCESSION\t\tprimary\tBAAA01000002\n\t\t\tset_id\tBAAA01000000\n"));
        assertTrue(out, out.contains("accept_date\t20261201\n"));
    }

    @Test
    public void wgsReceptorRefusesAnAcceptDateWithTrailingText() throws Exception {
        File ann = write("d.ann", TWO_ENTRIES);

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.WGSReceptor", "-x", ann.getPath(),
            "-a", "BAAA01000001", "-d", "20261201x");

        // An accept date with text after its eight digits is an argument error, exit code 1, and
        // the file is not modified.
        assertEquals(1, r.exitCode);
        assertTrue(r.err, r.err.contains("Invalid argument: Illegal Date : 20261201x"));
        assertEquals(TWO_ENTRIES, read(ann));
    }

    @Test
    public void annotCommonerMovesTheFeaturesOfEveryEntryToCommon() throws Exception {
        File ann = write("m.ann", TWO_ENTRIES);

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.commoner.AnnotCommoner", "-x", ann.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        // DIVISION is the only feature that is the same in both entries, since the sources differ
        // in location (1..120 vs 1..60), so it appears once under a new COMMON entry at the top
        // and is removed from each entry.
        assertEquals("COMMON\tDIVISION\t\tdivision\tBCT\n" + TWO_ENTRIES.replace("\tDIVISION\t\tdivision\tBCT\n", ""), read(ann));
    }

    @Test
    public void annotCounterCatalogsFeaturesLeavingOutTheMetadataOnes() throws Exception {
        File ann = write("n.ann", TWO_ENTRIES);

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.commoner.AnnotCounter", "-x", ann.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        // A catalog line gives the feature with its index, the number of entries that hold it, and
        // its text with qualifiers in brackets.
        assertTrue(r.out, r.out.contains("CDS(1)\t1\tCDS,1..120[[product,test protein]]"));
        // Pattern lines list each entry's features by their catalog index; source(1) and source(2)
        // are different because the two sources differ in location.
        assertTrue(r.out, r.out.contains("Pattern(1)\t1\tCDS(1),source(1)\n"));
        assertTrue(r.out, r.out.contains("Pattern(2)\t1\tgene(1),source(2)\n"));
        // No DIVISION feature is catalogued, and the counter only reads the file.
        assertFalse(r.out, r.out.contains("DIVISION("));
        assertEquals(TWO_ENTRIES, read(ann));
    }

    @Test
    public void annotCounterCountsOneSetWhateverTheFeatureOrder() throws Exception {
        File ann = write("k.ann", "E1\tCDS\t1..30\tproduct\ta\n\tCDS\t40..90\tproduct\tb\n"
            + "E2\tCDS\t40..90\tproduct\tb\n\tCDS\t1..30\tproduct\ta\n");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.commoner.AnnotCounter", "-x", ann.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        // Both entries hold the same two CDS in opposite order, and they are counted as one
        // pattern held by 2 entries.
        assertTrue(r.out, r.out.contains("Pattern(1)\t2\tCDS(1),CDS(2)\n"));
    }

    @Test
    public void unknownOptionIsAnArgumentError() throws Exception {
        File ann = write("u.ann", TWO_ENTRIES);

        // -Z is not an option of the tool; the run must stop with exit 1 before writing anything.
        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.AccReplacer", "-x", ann.getPath(), "-Z");

        assertEquals(1, r.exitCode);
        assertTrue(r.err, r.err.contains("Invalid argument: Unknown option: -Z"));
        assertEquals(TWO_ENTRIES, read(ann));
    }

    /**
     * Writes text as UTF-8 into the temporary folder, replacing any file of the same name.
     */
    File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Reads a whole file as UTF-8 so it can be compared with the text that was written.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
