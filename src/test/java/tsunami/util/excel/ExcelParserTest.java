/*
 * Runs ExcelParser as a separate program and asserts message codes, message text and exit codes on
 * standard error. Most cases come from parse(), which pairs COMMON plus an entry with the fixed
 * 120-base sequence. The other tests cover an option file (-f), the rules chosen by -D, AGP input
 * (-b) for CON entries, the CONTIG rows that AGP2AnnApplication writes, and the checker classes
 * named in the resource/FQ lists. The exit codes asserted are 0 for a clean run, 2 when only a WAR
 * message is expected, and 4 with ER1 errors.
 */
package tsunami.util.excel;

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
 * ExcelParser (jParser) on annotation + FASTA pairs, with the rule lists of resource/FQ: a clean
 * pair passes, each fault gives its own message, and the exit code is the highest message level.
 */
public class ExcelParserTest {
    /**
     * Each test gets a new, empty folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String COMMON =
          "COMMON\tSUBMITTER\t\tab_name\tMishima,H.\n"
        + "\t\t\tcontact\tHanako Mishima\n"
        + "\t\t\temail\tmishima@example.com\n"
        + "\t\t\tphone\t81-55-981-6853\n"
        + "\t\t\tinstitute\tNational Institute of Genetics\n"
        + "\t\t\tcountry\tJapan\n"
        + "\t\t\tcity\tMishima\n"
        + "\t\t\tstreet\t1111 Yata\n"
        + "\t\t\tzip\t411-8540\n"
        + "\tREFERENCE\t\ttitle\tA study of a test gene\n"
        + "\t\t\tab_name\tMishima,H.\n"
        + "\t\t\tstatus\tunpublished\n"
        + "\t\t\tyear\t2026\n"
        + "\tDATE\t\thold_date\t20271231\n";
    /**
     * The CDS range 1..111 is ATG (3) plus 10 codons (30) plus 5 × 15 (75) plus TAA (3), so it
     * ends on the stop codon. The source range 1..120 covers the whole of SEQ.
     */
    static final String ENTRY =
          "seq1\tsource\t1..120\torganism\tEscherichia coli\n"
        + "\t\t\tmol_type\tgenomic DNA\n"
        + "\tCDS\t1..111\tproduct\ttest protein\n"
        + "\t\t\tcodon_start\t1\n";
    // 120 bases: ATG, 10 x AAA, 5 x CTGCTGGTGGTGGCG, TAA, then 9 a
    static final String SEQ;
    static {
        StringBuilder b = new StringBuilder("atg");
        for (int i = 0; i < 10; i++) b.append("aaa");
        for (int i = 0; i < 5; i++) b.append("ctgctggtggtggcg");
        b.append("taa");
        while (b.length() < 120) b.append('a');
        SEQ = b.toString();
    }

    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Options go first and -x and -s follow as separate arguments. a.ann and a.fa are overwritten
     * on every call, so an annotation given here must keep source 1..120 to match SEQ.
     */
    ProgramRun parse(String annotation, String... options) throws Exception {
        File ann = file("a.ann", annotation);
        File fa = file("a.fa", ">seq1\n" + SEQ + "\n//\n");
        String[] args = new String[options.length + 4];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "-x";
        args[options.length + 1] = ann.getPath();
        args[options.length + 2] = "-s";
        args[options.length + 3] = fa.getPath();
        return ProgramRun.run("tsunami.util.excel.ExcelParser", args);
    }

    @Test
    public void cleanPairPassesWithArgumentsFromAnOptionFile() throws Exception {
        File ann = file("ok.ann", COMMON + ENTRY);
        File fa = file("ok.fa", ">seq1\n" + SEQ + "\n//\n");
        // The option file holds the arguments in the joined form (-x<path>), separated by a space.
        // The command line then carries only -f.
        File opts = file("opts", "-x" + ann.getPath() + " -s" + fa.getPath() + "\n");

        ProgramRun r = ProgramRun.run("tsunami.util.excel.ExcelParser", "-f" + opts.getPath());

        assertEquals(r.err, 0, r.exitCode);
        // No JP code appears at all, so even a warning would fail this test.
        assertFalse(r.err, r.err.contains("JP"));
        assertTrue(r.err, r.err.contains("jParser (Ver. 6.75) finished."));
    }

    @Test
    public void eachFaultGivesItsOwnMessage() throws Exception {
        // Each case is a changed ENTRY and one expected message. The line numbers assume COMMON's
        // 14 lines come first.
        String[][] cases = {
            // missing mandatory qualifier (qual_mandatory.list: source needs mol_type)
            { ENTRY.replace("\t\t\tmol_type\tgenomic DNA\n", ""),
              "JP0074:ER1:Line 15: mandatory qualifier mol_type is missing in feature source." },
            // location that does not parse
            { ENTRY.replace("CDS\t1..111", "CDS\t1..x111"), "JP0072:ER1:Line 17: invalid location 1..x111." },
            // feature key in no rule list
            { ENTRY.replace("CDS\t1..111", "CDX\t1..111"), "JP0026:ER1:Line 17: unknown feature key CDX." },
            // unknown qualifier, then checked as UNDEFINED without a fatal error
            { ENTRY.replace("codon_start", "codon_begin"), "JP0027:ER1:Line 18: unknown qualifier codon_begin." },
            // qualifier known but not allowed on that feature (qual_optional.list)
            { ENTRY.replace("codon_start\t1", "mol_type\tmRNA"), "JP0073:ER1:Line 18: qualifier mol_type cannot be used in feature CDS." },
            // value outside its lexical list (mol_type.list)
            { ENTRY.replace("genomic DNA", "genome"), "JP0075:ER1:Line 16: Value \"genome\" of mol_type is invalid" },
        };
        for (String[] c : cases) {
            ProgramRun r = parse(COMMON + c[0]);
            assertTrue(c[1] + "\n" + r.err, r.err.contains(c[1]));
            // A run with ER1 messages must end with code 4 and must not raise any message to
            // fatal.
            assertEquals(r.err, 4, r.exitCode);
            assertFalse(r.err, r.err.contains(":FAT:"));
        }
    }

    @Test
    public void everyLexicalCheckerNamedByTheListsIsAClass() throws Exception {
        for (String list : new String[] { "qual_lexical.list", "qual_lexical_WGSexternal.list", "qual_lexical_WGSinternal.list" }) {
            for (String line : Files.readAllLines(new File("resource/FQ", list).toPath())) {
                // The checker class name is in the second tab column. A blank line in a list
                // splits into one field, so index 1 throws and the test fails.
                String name = line.split("\t")[1];
                // newInstance needs a public constructor with no arguments, and a name that does
                // not resolve to a class throws and fails the test.
                Class.forName(ExcelApplication.CLASS_PACKAGE + name).newInstance();
            }
        }
    }

    @Test
    public void dataTypeOptionsLoadTheirRules() throws Exception {
        // WGS adds three COMMON rows: DATATYPE, KEYWORD and DBLINK. The WGS messages are checked
        // as "Entry seq1", not by line number.
        String wgs = COMMON + "\tDATATYPE\t\ttype\tWGS\n\tKEYWORD\t\tkeyword\tWGS\n\tDBLINK\t\tproject\tPRJDB1234\n" + ENTRY;

        // -D is accepted both as a separate argument here and joined (-DTPA-WGS) further down.
        ProgramRun r = parse(wgs, "-D", "WGS");
        // Only a warning is expected, so the run ends with 2.
        assertEquals(r.err, 2, r.exitCode);
        assertTrue(r.err, r.err.contains("JP0181:WAR:Entry seq1: submitter_seqid is required for WGS data."));

        // WGS rules need DATATYPE in COMMON; the plain pair lacks it
        r = parse(COMMON + ENTRY, "-D", "WGS");
        assertTrue(r.err, r.err.contains("JP1049:ER1:DATATYPE WGS is missing in COMMON."));

        // TPA-WGS swaps the type and adds three keywords after WGS.
        r = parse(wgs.replace("type\tWGS", "type\tTPA-WGS").replace("keyword\tWGS\n",
            "keyword\tWGS\n\t\t\tkeyword\tTPA\n\t\t\tkeyword\tThird Party Data\n\t\t\tkeyword\tTPA:assembly\n"), "-DTPA-WGS");
        assertEquals(r.err, 2, r.exitCode);
        assertTrue(r.err, r.err.contains("submitter_seqid is required for TPA-WGS data."));

        // ddbj is an accepted data type, and with it the pair raises nothing.
        r = parse(COMMON + ENTRY, "-D", "ddbj");
        assertEquals(r.err, 0, r.exitCode);

        r = parse(COMMON + ENTRY, "-D", "XYZ");
        assertTrue(r.err, r.err.contains("JP0007:ER1:Invalid or missing command line option: -D XYZ."));
    }

    @Test
    public void agpFileStandsInForTheSequenceOfAConEntry() throws Exception {
        // CON division. The assembly_gap row at 101..150 matches the gap(50) that follows the
        // first 100 bases in the AGP.
        File ann = file("con.ann", COMMON + "\tDIVISION\t\tdivision\tCON\n"
            + "seq1\tsource\t1..250\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tassembly_gap\t101..150\testimated_length\tknown\n\t\t\tgap_type\twithin scaffold\n\t\t\tlinkage_evidence\tpaired-ends\n");
        // The header gives seq_length 250 and total_gap 50. The join adds up to 100 + 50 + 100 =
        // 250.
        File agp = file("con.agp", ">seq1|seq_length=250|total_gap=50\n"
            + "CONTIG      join(AB000001.1:1..100,gap(50),AB000002.1:1..100)\n//\n");

        // -b takes the place of -s as the source of this entry's sequence.
        ProgramRun r = ProgramRun.run("tsunami.util.excel.ExcelParser", "-x", ann.getPath(), "-b", agp.getPath());
        assertEquals(r.err, 0, r.exitCode);

        // without the gap feature the run of N from the AGP gap is reported
        Files.write(ann.toPath(), Files.readAllLines(ann.toPath()).subList(0, 17).stream()
            .reduce("", (a, b) -> a + b + "\n").getBytes(StandardCharsets.UTF_8));
        // The rewrite above keeps the first 17 lines: 14 of COMMON, then DIVISION, source and
        // mol_type. All three assembly_gap rows are dropped.
        r = ProgramRun.run("tsunami.util.excel.ExcelParser", "-x", ann.getPath(), "-b", agp.getPath());
        assertTrue(r.err, r.err.contains("JP0046:WAR:Entry seq1: the run of N at 101..150"));
    }

    @Test
    public void contigFeaturesWrittenByAgp2AnnPassClean() throws Exception {
        // AGP2AnnApplication writes its CONTIG rows into this same file, which is read back
        // further down.
        File ann = file("con.ann", COMMON + "\tDIVISION\t\tdivision\tCON\n"
            + "seq1\tsource\t1..250\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n");
        // AGP 2.0 rows: two W components and one N gap of 50. The second component is reversed
        // ('-').
        File agp = file("con.agp", "##agp-version\t2.0\n"
            + "seq1\t1\t100\t1\tW\tAB000001.1\t1\t100\t+\n"
            + "seq1\t101\t150\t2\tN\t50\tscaffold\tyes\tpaired-ends\n"
            + "seq1\t151\t250\t3\tW\tAB000002.1\t1\t100\t-\n");
        ProgramRun r = ProgramRun.run("ddbj.parser.agp.AGP2AnnApplication", "-b", agp.getPath(), "-x", ann.getPath());
        assertEquals(r.err + r.out, 0, r.exitCode);
        String written = new String(Files.readAllBytes(ann.toPath()), StandardCharsets.UTF_8);
        // The gap of 50 and the reversed component come out as a gap row and a complement row.
        assertTrue(written, written.contains("\tCONTIG\t\tgap\t50\n") && written.contains("\t\t\tcomplement\t\n"));
        // an entry built from CONTIG features has a sequence of no bases
        File fa = file("con.fa", ">seq1\n//\n");

        // A sequence with no bases is accepted for an entry built from CONTIG rows.
        r = ProgramRun.run("tsunami.util.excel.ExcelParser", "-x", ann.getPath(), "-s", fa.getPath());
        assertEquals(r.err, 0, r.exitCode);
        assertFalse(r.err, r.err.contains("JP"));

        // a CONTIG entry without its piece_bases is still reported
        Files.write(ann.toPath(), written.replaceFirst("\t\t\tpiece_bases\t1..100\n", "").getBytes(StandardCharsets.UTF_8));
        r = ProgramRun.run("tsunami.util.excel.ExcelParser", "-x", ann.getPath(), "-s", fa.getPath());
        assertTrue(r.err, r.err.contains("JP0083:ER1:Line 18: qualifier entry requires piece_bases in feature CONTIG."));
    }

    @Test
    public void emptyStartPageIsReportedWithoutStoppingTheCheck() throws Exception {
        ProgramRun r = parse(COMMON.replace("\t\t\tstatus\tunpublished\n",
            "\t\t\tstatus\tunpublished\n\t\t\tstart_page\t\n\t\t\tend_page\t5\n") + ENTRY);
        // An empty value is an ER1 error, which gives 4, not a fatal stop.
        assertEquals(r.err, 4, r.exitCode);
        assertTrue(r.err, r.err.contains("JP0078:ER1:Line 13: Value \"\" of start_page has an invalid length"));
        assertFalse(r.err, r.err.contains(":FAT:"));
    }
}
