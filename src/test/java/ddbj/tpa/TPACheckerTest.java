/*
 * Builds primary sequences with StubRecords and puts them into the stub entry service and trace
 * archive. It writes TPA annotation, FASTA or flat-file input into a temporary folder, runs
 * TPAChecker's main and reads the report. The first test covers several spans over two jobs,
 * including an unknown entry and a span past the primary's end. The second lets TPAChecker fetch
 * the TPA sequence itself. The third takes the primaries from a local FASTA given with -t. Stub
 * records are deleted after each test.
 */
package ddbj.tpa;

import static org.apache.commons.lang.StringUtils.countMatches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.ProgramRun;

/**
 * TPAChecker through its main: each TPA span of the annotation is aligned with its primary
 * sequence (entry service, trace archive) by the RMI alignment service (blastn).
 */
public class TPACheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One per test instance, so removeRecords deletes only what that test wrote.
     */
    final StubRecords stub = new StubRecords();

    @After
    public void removeRecords() {
        stub.remove();
    }

    @Test
    public void alignsEachTpaSpanWithItsPrimarySpan() throws Exception {
        // Seed 5 fixes the 300 bases, so the spans below can all be cut from the same string.
        String primary = StubRecords.bases(300, 5);
        stub.entry("AB990101", 1, primary);
        // The trace holds primary bases 1..120, so its bases 11..60 equal primary bases 11..60,
        // which are TPA bases 1..50.
        stub.trace("99018897", primary.substring(0, 120));
        // substring starts are 0-based and ends exclusive, so this is primary bases 11..110
        // followed by 151..250, 200 bases in all, matching the first two PRIMARY_CONTIG spans.
        String tpa = primary.substring(10, 110) + primary.substring(150, 250);
        File ann = new File(tmp.getRoot(), "tpa.ann");
        // Five spans: two valid ones against the entry, without and with a version, and one
        // against the trace through the TI prefix. The other two name an entry with no stub record
        // and reach base 330 of a 300-base primary.
        Files.write(ann.toPath(), ("T1\tsource\t1..200\torganism\tEscherichia coli\n"
            + "\tPRIMARY_CONTIG\t1..100\tentry\tAB990101\n\t\t\tprimary_bases\t11..110\n"
            + "\tPRIMARY_CONTIG\t101..200\tentry\tAB990101.1\n\t\t\tprimary_bases\t151..250\n"
            + "\tPRIMARY_CONTIG\t1..50\tentry\tTI99018897\n\t\t\tprimary_bases\t11..60\n"
            + "\tPRIMARY_CONTIG\t1..50\tentry\tAB990109\n\t\t\tprimary_bases\t1..50\n"
            + "\tPRIMARY_CONTIG\t1..50\tentry\tAB990101\n\t\t\tprimary_bases\t281..330\n").getBytes(StandardCharsets.UTF_8));
        File fasta = new File(tmp.getRoot(), "tpa.fasta");
        Files.write(fasta.toPath(), (">T1\n" + tpa + "\n//\n").getBytes(StandardCharsets.UTF_8));
        File ann2 = new File(tmp.getRoot(), "again.ann");
        // An identical second annotation makes a second job that reuses the same FASTA.
        Files.copy(ann.toPath(), ann2.toPath());
        File result = new File(tmp.getRoot(), "tpa.result");

        // two jobs, each writing <annotation>.result (-O)
        ProgramRun r = ProgramRun.run("ddbj.tpa.TPAChecker", "-x", ann.getPath(), "-s", fasta.getPath(),
            "-x", ann2.getPath(), "-s", fasta.getPath(), "-O");

        assertEquals(r.out + r.err, 0, r.exitCode);
        String out = new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8);
        assertTrue(out, out.contains("Query= T1(1-100)"));
        assertTrue(out, out.contains("> AB990101(11-110)\nLength=100\n"));
        assertTrue(out, out.contains("> AB990101.1(151-250)\nLength=100\n"));
        assertTrue(out, out.contains("> TI99018897(11-60)\nLength=50\n"));
        // Only the three valid spans produce alignments; the missing entry and the over-long span
        // are reported as messages instead.
        assertEquals(out, 3, countMatches(out, "Identities = "));
        // The trace span aligns 50 bases, and each entry span aligns 100.
        assertEquals(out, 1, countMatches(out, "Identities = 50/50 (100%)"));
        assertEquals(out, 2, countMatches(out, "Identities = 100/100 (100%)"));
        assertTrue(out, out.contains("Primary entry AB990109 wasn't found."));
        assertTrue(out, out.contains("Primary span (AB990101 : 281-330) exceeds primary sequence length."));
        // -O names each job's report after its annotation, so again.ann yields again.result with
        // the same three alignments.
        String again = new String(Files.readAllBytes(new File(tmp.getRoot(), "again.result").toPath()), StandardCharsets.UTF_8);
        assertEquals(again, 3, countMatches(again, "Identities = "));
    }

    @Test
    public void fetchesTheTpaSequenceOfAFlatFileWithoutOne() throws Exception {
        String primary = StubRecords.bases(200, 9);
        stub.entry("AB990201", 1, primary);
        // The TPA record in the entry service is primary bases 21..100, 80 bases.
        stub.entry("BR990201", 1, primary.substring(20, 100));
        File ff = new File(tmp.getRoot(), "tpa.ff");
        // The flat file carries no sequence. Its PRIMARY block maps TPA 1-80 to 21-100 of the
        // versioned primary, and the 80 TPA bases come from the BR990201 stub record.
        Files.write(ff.toPath(), ("LOCUS       BR990201                  80 bp    DNA     linear   BCT 01-JAN-2026\n"
            + "VERSION     BR990201.1\n"
            + "PRIMARY     TPA_SPAN            PRIMARY_IDENTIFIER PRIMARY_SPAN        COMP\n"
            + "            1-80                AB990201.1         21-100\n"
            + "//\n").getBytes(StandardCharsets.UTF_8));
        File result = new File(tmp.getRoot(), "ff.result");

        ProgramRun r = ProgramRun.run("ddbj.tpa.TPAChecker", "-f", ff.getPath(), "-o", result.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        String out = new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8);
        assertTrue(out, out.contains("Query= BR990201.1(1-80)"));
        // All 80 bases align.
        assertEquals(out, 1, countMatches(out, "Identities = 80/80 (100%)"));
    }

    @Test
    public void takesThePrimariesFromAPlainTargetFasta() throws Exception {
        // Seeds 7 and 8 give two different primaries that are put into no stub service, so they
        // can be found only in the target file.
        String p1 = StubRecords.bases(120, 7), p2 = StubRecords.bases(90, 8);
        File ann = new File(tmp.getRoot(), "local.ann");
        Files.write(ann.toPath(), ("T2\tsource\t1..120\torganism\tEscherichia coli\n"
            + "\tPRIMARY_CONTIG\t1..60\tentry\tLOCAL1\n\t\t\tprimary_bases\t21..80\n"
            + "\tPRIMARY_CONTIG\t61..120\tentry\tLOCAL2\n\t\t\tprimary_bases\t11..70\n").getBytes(StandardCharsets.UTF_8));
        File fasta = new File(tmp.getRoot(), "local.fasta");
        // The TPA is p1 bases 21..80 followed by p2 bases 11..70, 60 bases each, matching the two
        // spans.
        Files.write(fasta.toPath(), (">T2\n" + p1.substring(20, 80) + p2.substring(10, 70) + "\n//\n").getBytes(StandardCharsets.UTF_8));
        File target = new File(tmp.getRoot(), "target.fasta");
        Files.write(target.toPath(), (">LOCAL1\n" + p1 + "\n>LOCAL2\n" + p2 + "\n").getBytes(StandardCharsets.UTF_8));
        File result = new File(tmp.getRoot(), "local.result");

        ProgramRun r = ProgramRun.run("ddbj.tpa.TPAChecker", "-x", ann.getPath(), "-s", fasta.getPath(),
            "-t", target.getPath(), "-o", result.getPath());

        assertEquals(r.out + r.err, 0, r.exitCode);
        String out = new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8);
        assertTrue(out, out.contains("> LOCAL2(11-70)\nLength=60\n"));
        // Both spans align in full.
        assertEquals(out, 2, countMatches(out, "Identities = 60/60 (100%)"));
    }
}
