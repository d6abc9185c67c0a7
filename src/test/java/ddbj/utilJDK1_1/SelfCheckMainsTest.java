/*
 * Runs each listed class's main in its own process and checks that it exits 0 and that its
 * standard output or error contains an expected fragment. A second test checks specific lines of
 * CodonManipulator's output.
 */
package ddbj.utilJDK1_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testutil.ProgramRun;

/**
 * The self-check mains of the location, nucleotide and utility classes run to their end and print
 * what they check. CodonManipulator reads resource/codon/codon_nr.table and amino.table.
 */
public class SelfCheckMainsTest {
    /**
     * Each row pairs a main class with text that must appear in its combined output. An empty text
     * always matches, since contains("") is true, so those rows only check the exit code.
     */
    static final String[][] MAINS = {
        { "ddbj.util.AccessionRange", "Legal expression >AP002678-AP009345<" },
        { "ddbj.utilJDK1_1.basic.SpellChecker", "SUMBISSION -> SUBMISSION" },
        { "ddbj.utilJDK1_1.basic.TabTokenizer", "Qualifier\nValue" },
        { "ddbj.utilJDK1_1.loc.LocAnticodon", "success!\t565\t340\t226\t(pos:340..565,aa:Trp)" },
        { "ddbj.utilJDK1_1.loc.LocDescription", "shift(100) parseDescriptionAll(\"12345\") = \"12245\"" },
        { "ddbj.utilJDK1_1.loc.LocExcept", "(pos:2000..2001,aa:TERM)\nnull\n114" },
        { "ddbj.utilJDK1_1.loc.LocPair", "(pos:1017,aa:Trp)" },
        { "ddbj.utilJDK1_1.loc.LocRelative", "EVER SOFT HARD 325 for join(1..100,complement(200..300^350))" },
        { "ddbj.utilJDK1_1.nuc.CodonManipulator", "1,\"ATG\",'M','M'\n" },
        { "ddbj.utilJDK1_1.nuc.Nucleotides", "" },
        { "ddbj.utilJDK1_1.nuc.OldNucleotideManipulator", "" },
        { "ddbj.wgs.format.io.FileReaderTest", "[usage] java -jar ***.jar -a[annotationfile] -f[fastafile]" },
        { "ddbj.wgs.pubmed.PubMedJournalDB", "" },
    };

    @Test
    public void eachSelfCheckRunsToItsEnd() throws Exception {
        // Stops at the first failing main, with a message that names the class and shows its
        // output.
        for (String[] m : MAINS) {
            ProgramRun r = ProgramRun.run(m[0]);
            assertEquals(m[0] + "\n" + r.err, 0, r.exitCode);
            assertTrue(m[0] + "\n" + r.out + r.err, (r.out + r.err).contains(m[1]));
        }
    }

    @Test
    public void codonTablesTranslateEveryCodeAndAmbiguity() throws Exception {
        ProgramRun r = ProgramRun.run("ddbj.utilJDK1_1.nuc.CodonManipulator");
        // table 1 in full over the IUPAC codes, the others only where they differ
        assertTrue(r.out, r.out.contains("1,\"TGA\",'*','*'\n"));
        assertTrue(r.out, r.out.contains("1,\"GCN\",'A','-'\n"));
        assertTrue(r.out, r.out.contains("1,\"NNN\",'X','-'\n"));
        assertTrue(r.out, r.out.contains("2,\"TGA\",'W','-'\n"));
        assertTrue(r.out, r.out.contains("11,\"ATT\",'I','M'\n"));
        // Further checks are printed on standard error, not standard output.
        assertTrue(r.err, r.err.contains("TERM => *\n"));
        assertTrue(r.err, r.err.contains("agtagtagtagtagtagtagtagt/3 => [  *  *  *  *  *  *  *   ]"));
    }
}
