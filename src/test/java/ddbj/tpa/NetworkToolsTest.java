/*
 * Runs the network tools as separate programs, or through PrimarySequencer directly, against
 * records placed for each test and removed after it. Each test registers the entries or traces it
 * needs, runs the tool, and compares standard output, standard error or the written FASTA file.
 */
package ddbj.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ddbj.fastamaker.PrimarySequencer;
import testutil.ProgramRun;

/**
 * FastaMaker, the two GetEntry mains and TraceArchiveKicker, reaching the entry service and the
 * trace archive through resource/net/services.properties.
 */
public class NetworkToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final StubRecords stub = new StubRecords();

    @After
    public void removeRecords() {
        // Removes the records the test placed so the next test starts without them.
        stub.remove();
    }

    @Test
    public void fastaMakerFetchesEntriesAndTracesSkippingSraAndRepeats() throws Exception {
        String seq = StubRecords.bases(70, 1);
        String trace = StubRecords.bases(30, 2);
        stub.entry("AB990001", 2, seq);
        stub.trace("99018899", trace);
        File ids = new File(tmp.getRoot(), "ids.txt");
        // The ids are an entry, a trace id with the TI prefix, an SRA id, an entry with no record,
        // and a repeat of the first entry.
        Files.write(ids.toPath(), "AB990001\nTI99018899\nSRR000001\nAB990009\nAB990001\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.fasta");

        ProgramRun r = ProgramRun.run("ddbj.fastamaker.FastaMaker", "-i", ids.getPath(), "-o", out.getPath());

        assertEquals(r.err, 0, r.exitCode);
        // Only the entry and the trace are written. The entry header carries its version 2 and its
        // 70 bases wrap after 60, while the 30 trace bases fit on one line.
        assertEquals(">AB990001.2\n" + seq.substring(0, 60) + "\n" + seq.substring(60) + "\n//\n"
            + ">TI99018899\n" + trace + "\n//\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // The three skipped ids are reported on standard error, while the exit code stays zero.
        assertTrue(r.err, r.err.contains("[WARNING] SRA ID [SRR000001] is not supported."));
        assertTrue(r.err, r.err.contains("[ERROR] Entry [AB990009] get sequence failed."));
        assertTrue(r.err, r.err.contains("[WARNING] Entry [AB990001] is duplicated."));
    }

    @Test
    public void primarySequencerKeepsTheVersionNameOfACachedEntry() throws Exception {
        stub.entry("AB990002", 3, StubRecords.bases(20, 5));
        PrimarySequencer ps = new PrimarySequencer(new SmartSequenceRetrieverFactory());

        String first = ps.seqNormal("AB990002");
        assertEquals("AB990002.3", ps.getVersionName());
        // The second call gives the same sequence and version name, so a cached entry keeps the
        // version of its first fetch.
        assertEquals(first, ps.seqNormal("AB990002"));
        assertEquals("AB990002.3", ps.getVersionName());
    }

    @Test
    public void getEntryFetchesTheFlatFileOfItsEntry() throws Exception {
        stub.entry("AB600001", 1, StubRecords.bases(20, 3));

        // Run without arguments, the main still fetches and prints the flat file of AB600001.
        ProgramRun r = ProgramRun.run("ddbj.util.net.GetEntry");

        assertEquals(r.err, 0, r.exitCode);
        assertTrue(r.out, r.out.startsWith("LOCUS       AB600001                 20 bp"));
        assertTrue(r.out, r.out.contains("\nVERSION     AB600001.1\n"));
        assertTrue(r.err, r.err.isEmpty());
    }

    @Test
    public void traceArchiveKickerPrintsTheTraceFasta() throws Exception {
        String trace = StubRecords.bases(40, 4);
        stub.trace("99018898", trace);

        ProgramRun r = ProgramRun.run("ddbj.tpa.TraceArchiveKicker", "99018898");

        assertEquals(r.err, 0, r.exitCode);
        assertEquals(">gnl|ti|99018898 name:test\n" + trace + "\n\n", r.out);
    }

    @Test
    public void tsunamiGetEntryParsesAnnotationAndSequenceFiles() throws Exception {
        File ann = new File(tmp.getRoot(), "t.ann");
        Files.write(ann.toPath(), ("COMMON\tDIVISION\t\tdivision\tBCT\n"
            + "E1\tsource\t1..12\torganism\tEscherichia coli\n\tCDS\t1..12\tproduct\tp1\n").getBytes(StandardCharsets.UTF_8));
        File fasta = new File(tmp.getRoot(), "t.fasta");
        Files.write(fasta.toPath(), ">E1\natgaaa cgctaa\n//\n".getBytes(StandardCharsets.UTF_8));

        // Reads a local annotation and FASTA pair instead of fetching an entry.
        ProgramRun r = ProgramRun.run("tsunami.util.net.GetEntry", ann.getPath(), fasta.getPath());

        assertEquals(0, r.exitCode);
        assertTrue(r.err, r.err.contains("#entries = 1"));
        // The space inside the sequence line is not counted, giving 12 bases, and the COMMON
        // DIVISION counts as one of the three features.
        assertTrue(r.err, r.err.contains("Entry : E1\n#seqlen : 12\n#Features : 3\n\tDIVISION \n\tsource 1..12\n\tCDS 1..12\n"));
    }
}
