/*
 * Writes an annotation file and a two-entry FASTA file into a temporary folder, then runs Expander
 * on them. It checks that the COMMON source feature and its qualifiers are copied into each FASTA
 * entry ahead of that entry's own features.
 */
package tsunami.expander;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;

/** The COMMON features of an annotation file are written out for each entry of the FASTA file. */
public class ExpanderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void expandsTheCommonFeaturesIntoEachEntry() throws Exception {
        // The COMMON block's location "1..E" is filled per entry. The expected output shows
        // "1..10" for seq1, which has ten bases, and "1..6" for seq2, which has six.
        File ann = write("a.ann", "COMMON\tsource\t1..E\torganism\tHomo sapiens\n\t\t\tmol_type\tgenomic DNA\n"
                + "seq1\tCDS\t1..6\tproduct\tp1\nseq2\tCDS\t2..5\tproduct\tp2\n");
        File fasta = write("a.fasta", ">seq1\nacgtacgtac\n//\n>seq2\nggccaa\n//\n");
        File out = new File(tmp.getRoot(), "out.tsv");
        ProgramRun r = ProgramRun.run("tsunami.expander.Expander", "-x", ann.getPath(), "-s", fasta.getPath(),
                "-o", out.getPath());
        assertEquals(r.err, Expander.RET_TRAN_GOOD, r.exitCode);
        // Only the first line of each entry keeps the entry name. The entry's own CDS line and the
        // continuation qualifier lines start with tabs. trim() drops the final line break before
        // the comparison.
        assertEquals("seq1\tsource\t1..10\torganism\tHomo sapiens\n\t\t\tmol_type\tgenomic DNA\n\tCDS\t1..6\tproduct\tp1\n"
                + "seq2\tsource\t1..6\torganism\tHomo sapiens\n\t\t\tmol_type\tgenomic DNA\n\tCDS\t2..5\tproduct\tp2",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());
    }

    /**
     * Writes the text as UTF-8 under the temporary root and returns the file so that its path can
     * be passed as an option.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
