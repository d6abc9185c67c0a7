/*
 * Runs the DDBJFFConverter main on annotation and FASTA files written to a temporary folder and
 * checks parts of the flat file and the log it writes. Each option is passed joined to its value,
 * such as -x followed directly by the path. The convert helper serves the tests that only need the
 * flat file of a few entries sharing one sequence.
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
 * DDBJFFConverter through its main: an annotation and FASTA pair becomes flat files, with the
 * tables of resource/FQ_data and the journal list of resource/ncbi.
 */
public class DDBJFFConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsAnnotationAndFastaToFlatFiles() throws Exception {
        File ann = write("t.ann",
            "COMMON\tDIVISION\t\tdivision\tBCT\n"
            + "\tREFERENCE\t\ttitle\tA test genome\n\t\t\tstatus\tpublished\n"
            + "\t\t\tjournal\tNucleic Acids Res\n\t\t\tvolume\t12\n\t\t\tstart_page\t1\n\t\t\tend_page\t9\n\t\t\tyear\t2026\n"
            + "E1\tsource\t1..18\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n\t\t\tsubmitter_seqid\tc1\n"
            + "\tCDS\t1..18\tproduct\ttest protein\n\t\t\ttransl_table\t11\n\t\t\tcodon_start\t1\n"
            + "\tACCESSION\t\tprimary\tBAAA01000001\n");
        File fasta = write("t.fasta", ">E1\natgaaacgcattagctaa\n//\n");
        File ff = new File(tmp.getRoot(), "t.ff");
        File log = new File(tmp.getRoot(), "t.log");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.DDBJFFConverter",
            "-x" + ann, "-s" + fasta, "-o" + ff, "-e" + log);

        assertEquals(r.err, 0, r.exitCode);
        String out = read(ff);
        assertTrue(out, out.startsWith("LOCUS       BAAA01000001              18 bp    DNA     linear   BCT "));
        assertTrue(out, out.contains("DEFINITION  Escherichia coli DNA for test protein, complete cds.\n"));
        // Journal, volume, start page, end page and year are joined into one JOURNAL line.
        assertTrue(out, out.contains("  JOURNAL   Nucleic Acids Res. 12, 1-9 (2026)\n"));
        assertTrue(out, out.contains("     CDS             1..18\n"
            + "                     /product=\"test protein\"\n"
            + "                     /codon_start=1\n"
            + "                     /transl_table=11\n"
            + "                     /translation=\"MKRIS\"\n"));
        // submitter_seqid is kept out of the flat file.
        assertFalse(out, out.contains("submitter_seqid"));
        assertTrue(out, out.contains("        1 atgaaacgca ttagctaa\n//"));
        // No log line mentions Resource, so the tables in the resource folders were found.
        assertFalse(read(log), read(log).contains("Resource"));
    }

    @Test
    public void convertsContigEntriesAfterTheLastFastaRecord() throws Exception {
        // Only E1 has a FASTA record. S1 is built from CONTIG rows that refer to E1's accession
        // plus a 10-base gap, for 28 bases in all.
        File ann = write("c.ann",
            "COMMON\tDIVISION\t\tdivision\tBCT\n\tDATE\t\tdist_date\t2026O101\n"
            + "E1\tsource\t1..18\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tACCESSION\t\tprimary\tBAAA01000001\n"
            + "S1\tsource\t1..28\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tCONTIG\t\tentry\tBAAA01000001\n\t\t\tpiece_bases\t1..18\n\tCONTIG\t\tgap\t10\n"
            + "\tACCESSION\t\tprimary\tBAAA02000001\n");
        File fasta = write("c.fasta", ">E1\natgaaacgcattagctaa\n//\n");
        File ff = new File(tmp.getRoot(), "c.ff");
        File log = new File(tmp.getRoot(), "c.log");

        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.DDBJFFConverter",
            "-x" + ann, "-s" + fasta, "-o" + ff, "-e" + log);

        assertEquals(r.err, 0, r.exitCode);
        String out = read(ff);
        // The illegal dist_date leaves a placeholder in the date position of the LOCUS line.
        assertTrue(out, out.contains("LOCUS       BAAA02000001              28 bp    DNA     linear   BCT ##-###-####\n"));
        assertTrue(out, out.contains("CONTIG      join(BAAA01000001:1..18,gap(10))\n//"));
        // The COMMON dist_date value is reported against E1, with the line number of its row.
        assertTrue(read(log), read(log).contains("E1(line:2) dist_date's value is illegal. >>2026O101"));
    }

    @Test
    public void marksFeaturesOpenAtOneEndAsPartial() throws Exception {
        String out = convert("COMMON\tDIVISION\t\tdivision\tBCT\n"
            + "E1\tsource\t1..18\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\tCDS\t<1..18\tproduct\ttest protein\n\t\t\ttransl_table\t11\n\t\t\tcodon_start\t1\n"
            + "E2\tsource\t1..18\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n"
            + "\trRNA\t1..>18\tproduct\t16S ribosomal RNA\n", "E1", "E2");
        // A location open at the start of a CDS gives partial cds, and one open at the end of an
        // rRNA gives partial sequence.
        assertTrue(out, out.contains("DEFINITION  Escherichia coli DNA for test protein, partial cds.\n"));
        assertTrue(out, out.contains("DEFINITION  Escherichia coli DNA for 16S ribosomal RNA, partial sequence.\n"));
    }

    @Test
    public void convertsEntriesWithBlankDefinitionOrOrganism() throws Exception {
        String out = convert("COMMON\tDIVISION\t\tdivision\tBCT\n"
            + "E1\tsource\t1..18\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n\t\t\tff_definition\t\n"
            + "E2\tsource\t1..18\torganism\t \n\t\t\tmol_type\tgenomic DNA\n"
            + "E3\tsource\t1..18\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n", "E1", "E2", "E3");
        // An entry without a product feature gets a definition built from the organism alone.
        assertTrue(out, out.contains("DEFINITION  Escherichia coli DNA.\n"));
    }

    String convert(String annotation, String... names) throws Exception {
        StringBuilder fasta = new StringBuilder();
        for (String name : names) {
            // Every named entry gets the same 18 bases, which match the 1..18 source locations
            // used by the tests.
            fasta.append('>').append(name).append("\natgaaacgcattagctaa\n//\n");
        }
        File ff = new File(tmp.getRoot(), "p.ff");
        // The p files are written again on each call, and the run must end with exit code 0.
        ProgramRun r = ProgramRun.run("ddbj.wgs.tools.DDBJFFConverter", "-x" + write("p.ann", annotation),
            "-s" + write("p.fasta", fasta.toString()), "-o" + ff, "-e" + new File(tmp.getRoot(), "p.log"));
        assertEquals(r.err, 0, r.exitCode);
        return read(ff);
    }

    File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
