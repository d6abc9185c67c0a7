/*
 * Writes the files that the stub entry service and trace archive serve, under WGSNET_STUB_DIR or a
 * fixed /tmp fallback. It remembers each written file so that remove can delete them after a test.
 * entry builds a minimal flat-file record and trace a one-line FASTA record. bases gives a
 * repeatable random sequence for both.
 */
package ddbj.tpa;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Records given to the entry service and trace archive that bin/services.d/wgsnet.sh starts:
 * they serve the files of $WGSNET_STUB_DIR/getentry and $WGSNET_STUB_DIR/traces.
 */
class StubRecords {
    /**
     * Must name the same directory the stub services read, so the environment variable is
     * consulted first.
     */
    static final File DIR = new File(System.getenv("WGSNET_STUB_DIR") != null
        ? System.getenv("WGSNET_STUB_DIR") : "/tmp/tsunami-wgsnet");

    /**
     * Files written by this instance, in write order, which are exactly those that remove deletes.
     */
    private final List<File> files = new ArrayList<>();

    /** A flat-file record for the entry service. */
    void entry(String accession, int version, String seq) throws Exception {
        StringBuilder ff = new StringBuilder();
        // The sequence length fills the bp field, right-aligned in ten columns.
        ff.append(String.format("LOCUS       %-16s %10d bp    DNA     linear   BCT 01-JAN-2026\n", accession, seq.length()));
        ff.append("DEFINITION  Escherichia coli DNA, test sequence.\n");
        ff.append("ACCESSION   ").append(accession).append('\n');
        ff.append("VERSION     ").append(accession).append('.').append(version).append('\n');
        ff.append("FEATURES             Location/Qualifiers\n");
        ff.append("     source          1..").append(seq.length()).append('\n');
        ff.append("                     /organism=\"Escherichia coli\"\n");
        ff.append("ORIGIN      \n");
        // ORIGIN lines hold 60 bases each, led by the 1-based position of their first base in nine
        // columns and split into blocks of ten. For example, 130 bases give lines starting at 1,
        // 61 and 121, the last holding one block of ten.
        for (int i = 0; i < seq.length(); i += 60) {
            ff.append(String.format("%9d", i + 1));
            for (int j = i; j < Math.min(i + 60, seq.length()); j += 10) {
                // Appends the characters from j up to min(j + 10, length), so the last block may
                // be shorter than ten.
                ff.append(' ').append(seq, j, Math.min(j + 10, seq.length()));
            }
            ff.append('\n');
        }
        ff.append("//\n");
        write(new File(DIR, "getentry/" + accession + ".ff"), ff.toString());
    }

    /** A FASTA record for the trace archive. */
    void trace(String number, String seq) throws Exception {
        // The file is named after the trace number, and the header carries that number after the
        // gnl|ti| prefix.
        write(new File(DIR, "traces/" + number + ".fasta"), ">gnl|ti|" + number + " name:test\n" + seq + "\n");
    }

    void remove() {
        for (File f : files) f.delete();
    }

    private void write(File f, String text) throws Exception {
        // Files.write does not create the getentry or traces folder, so that folder must already
        // exist under DIR.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        files.add(f);
    }

    /**
     * A fixed seed makes java.util.Random repeat its draws, so the same length and seed always
     * give the same string of a, c, g and t.
     */
    static String bases(int length, long seed) {
        java.util.Random r = new java.util.Random(seed);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append("acgt".charAt(r.nextInt(4)));
        return b.toString();
    }
}
