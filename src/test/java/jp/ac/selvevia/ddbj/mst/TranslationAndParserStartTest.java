/*
 * Tests two paths of the mass-submission tool. TranslateChecker runs as a separate process on a
 * one-record annotation and FASTA pair, and its amino-acid output and error report are compared as
 * text. The other tests run in the same process: install points user.dir at a new folder with a
 * Parser subfolder so that EntrySetElm puts tmp.excel and tmp.fasta there, and ExcelParser.check
 * reads those files back and dumps its messages into a byte stream for the assertions. The After
 * hook restores user.dir, since changing that system property affects the whole JVM.
 */
package jp.ac.selvevia.ddbj.mst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;
import tsunami.util.base.AppBase2;
import tsunami.util.excel.ExcelParser;

/**
 * TranslateChecker through its main, and MassSubmissionTool's "ParserStart": the parser files
 * under &lt;working dir&gt;/Parser and ExcelParser.check() run on them as the tool does.
 */
public class TranslationAndParserStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when the test object is built, before any test changes the property.
     */
    final String userDir = System.getProperty("user.dir");

    @After
    public void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    /**
     * 24 bases: atg aaa ctg ctg gtg taa followed by six a's, so 1..18 reads M K L L V and then a
     * stop codon, and 1..24 runs past that stop.
     */
    static final String SEQ = "atgaaactgctggtgtaa" + "aaaaaa";

    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Writes a CDS at the given location with codon_start 1 and transl_table 11, adds any extra
     * lines, and always overwrites t.ann, t.fa, t.err and t.aa.
     */
    ProgramRun check(String cdsLocation, String... extra) throws Exception {
        File ann = file("t.ann", "s1\tsource\t1..24\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tCDS\t" + cdsLocation + "\tcodon_start\t1\n\t\t\ttransl_table\t11\n" + String.join("", extra));
        File fa = file("t.fa", ">s1\n" + SEQ + "\n//\n");
        return ProgramRun.run("jp.ac.selvevia.ddbj.mst.TranslateChecker", "-x", ann.getPath(), "-s", fa.getPath(),
            "-e", new File(tmp.getRoot(), "t.err").getPath(), "-o", new File(tmp.getRoot(), "t.aa").getPath());
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void translateCheckerTranslatesCdsAndReportsEachFault() throws Exception {
        ProgramRun r = check("1..18");
        assertEquals(r.err, 0, r.exitCode);
        // The translation leaves out the stop codon.
        assertEquals(">s1.1 1..18\nMKLLV\n//\n", read("t.aa"));
        assertEquals("", read("t.err"));

        // ending before the stop codon
        r = check("1..15");
        // 1..15 ends at gtg, so the last codon is not a stop and the run exits with 1.
        assertEquals(r.err, 1, r.exitCode);
        assertEquals(">s1.1 1..15\nTC0018:ER2: The last codon gtg is not a stop codon.\n//\n", read("t.err"));

        // running past the stop codon
        r = check("1..24");
        // 1..24 takes in taa at 16..18 and two more codons after it, so the stop falls inside the
        // translation.
        assertTrue(read("t.err"), read("t.err").contains("TC0019:ER2: The translation contains an internal stop codon."));

        // a table that transltabs.list does not hold
        r = ProgramRun.run("jp.ac.selvevia.ddbj.mst.TranslateChecker", "-x",
            file("u.ann", "s1\tsource\t1..24\torganism\tX\n\t\t\tmol_type\tgenomic DNA\n\tCDS\t1..18\tcodon_start\t1\n\t\t\ttransl_table\t7\n").getPath(),
            "-s", file("u.fa", ">s1\n" + SEQ + "\n//\n").getPath(), "-e", new File(tmp.getRoot(), "u.err").getPath());
        // This run and the next use their own files, so t.err from the earlier checks does not
        // affect them.
        assertTrue(read("u.err"), read("u.err").contains("TC0007:ER2: Value 7 of transl_table is invalid."));

        // a blank line after the last record
        r = ProgramRun.run("jp.ac.selvevia.ddbj.mst.TranslateChecker", "-x",
            file("v.ann", "s1\tsource\t1..24\torganism\tX\n\t\t\tmol_type\tgenomic DNA\n\tCDS\t1..18\tcodon_start\t1\n\t\t\ttransl_table\t11\n").getPath(),
            "-s", file("v.fa", ">s1\n" + SEQ + "\n//\n\n").getPath(), "-o", new File(tmp.getRoot(), "v.aa").getPath());
        assertEquals(r.err, 0, r.exitCode);
        // The blank line after // is accepted and the record translates as before.
        assertEquals(">s1.1 1..18\nMKLLV\n//\n", read("v.aa"));
    }

    /** The tool's install folder with its Parser folder, as user.dir; the rule paths stay those of the project. */
    private File install() throws Exception {
        // Created while user.dir still points at the project, before install changes the property
        // below.
        new tsunami.util.excel.ResourceLoader();
        File install = tmp.newFolder("mst");
        new File(install, "Parser").mkdir();
        // From here on, EntrySetElm finds its Parser files under this folder, as the next test's
        // path checks show.
        System.setProperty("user.dir", install.getPath());
        return install;
    }

    @Test
    public void parserStartChecksTheParserFilesInProcess() throws Exception {
        File install = install();
        EntrySetElm entSetElm = new EntrySetElm();
        assertEquals(new File(install, "Parser/tmp.excel"), entSetElm.annParser);
        assertEquals(new File(install, "Parser/tmp.fasta"), entSetElm.seqParser);

        Files.write(entSetElm.annParser.toPath(), ("s1\tsource\t1..24\torganism\tEscherichia coli\n"
            + "\t\t\tmol_type\tgenomic DNA\n\tCDX\t1..18\tcodon_start\t1\n").getBytes(StandardCharsets.UTF_8));
        Files.write(entSetElm.seqParser.toPath(), (">s1\n" + SEQ + "\n//\n").getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // check reads the annotation and sequence files and returns an AppBase2 that holds the
        // messages.
        AppBase2 e = new ExcelParser().check(new BufferedReader(new FileReader(entSetElm.annParser)),
            new BufferedReader(new FileReader(entSetElm.seqParser)));
        // Messages go to the byte stream rather than the console, so they can be searched.
        e.setErrorStream(os);
        e.dumpMessage();
        e.clear();
        // delete(true) removes both parser files, which the last two assertions confirm.
        entSetElm.delete(true);

        assertTrue(os.toString(), os.toString().contains("JP0026:ER1:Line 3: unknown feature key CDX."));
        assertFalse(entSetElm.annParser.exists());
        assertFalse(entSetElm.seqParser.exists());
    }

    @Test
    public void translationRefusesAPseudoCds() throws Exception {
        install();
        EntrySetElmManager m = new EntrySetElmManager();
        m.entSetElm.setElm(file("q.ann", "s1\tsource\t1..24\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tCDS\t1..18\tcodon_start\t1\n\t\t\tpseudo\t\n"), false);
        // The second argument false reads the annotation file set just above; true reads a
        // sequence file.
        m.entElmManSet = m.entSetElm.read(m, false);

        // Feature 1 of the first entry is the CDS, since feature 0 is its source.
        TranslationResult tr = ((EntryElmManager) m.entElmManSet.elementAt(0)).getFeatureElmManager(1).translation();
        assertEquals("[[WARNING] It contains 'pseudo' qualifier, so not execute translation.]", tr.getResErr().toString());
        // A pseudo CDS gives only the warning and no translated sequence.
        assertEquals(0, tr.getResSeq().size());
    }

    @Test
    public void pickUpKeepsDifferingSourcesInTheirEntries() throws Exception {
        install();
        // the annotation and sequence files read as the tool's Open does; the second source lacks organism
        EntrySetElmManager m = new EntrySetElmManager();
        m.entSetElm.setElm(file("p.ann", "s1\tsource\t1..24\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tDATE\t\thold_date\t20271231\n"
            + "s2\tsource\t1..24\tmol_type\tgenomic DNA\n\tDATE\t\thold_date\t20271231\n"), false);
        m.entElmManSet = m.entSetElm.read(m, false);
        // Setting the FASTA file and reading with true fills the sequence set.
        m.entSetElm.setElm(file("p.fa", ">s1\n" + SEQ + "\n//\n>s2\n" + SEQ + "\n//\n"), true);
        m.seqElmManSet = m.entSetElm.read(m, true);

        // Pick Up moves to COMMON only the features that are the same in every entry.
        m.commonSearch(); // Pick Up

        // only the DATE, the same in both entries, goes to COMMON; each entry keeps its own source
        assertEquals(1, m.comElmMan.size());
        assertEquals("DATE", m.comElmMan.getFeatureElmManager(0).getFeature());
        for (int i = 0; i < 2; i++) {
            EntryElmManager entry = (EntryElmManager) m.entElmManSet.elementAt(i);
            assertEquals(1, entry.getSizeOfFeature());
            assertEquals("source", entry.getFeatureElmManager(0).getFeature());
        }

        // ParserStart on what Pick Up left: the second entry's fault is reported
        m.writeAnn(true);
        m.writeSeq(true);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        AppBase2 e = new ExcelParser().check(new BufferedReader(new FileReader(m.entSetElm.annParser)),
            new BufferedReader(new FileReader(m.entSetElm.seqParser)));
        e.setErrorStream(os);
        e.dumpMessage();
        e.clear();
        m.entSetElm.delete(true);
        // The fault is reported against the second entry's source, which has no organism.
        assertTrue(os.toString(), os.toString().contains("JP0074:ER1:Line 4: mandatory qualifier organism is missing in feature source."));
    }
}
