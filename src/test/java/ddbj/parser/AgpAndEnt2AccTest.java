/*
 * Runs the AGP and Ent2Acc command-line tools as separate programs on files in a temporary folder
 * and compares the files they write; it also drives AnnProcesserBase directly. AGP holds one
 * scaffold made of two components with a 100-base gap between them, and the second component is on
 * the minus strand.
 */
package ddbj.parser;

import static org.apache.commons.lang.StringUtils.repeat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ddbj.parser.ann.AnnProcesserBase;
import ddbj.parser.ann.base.IAnnFeatureProcesser;
import ddbj.parser.base.IMessageHandler;
import testutil.ProgramRun;

/**
 * AGPParserApplication, AGP2AnnApplication and Ent2AccApplication with their message bundles
 * (AGPParserResource, AGPToolResource, Ent2AccResource).
 */
public class AgpAndEnt2AccTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three rows for scaf1: two W components of 100 bases and an N gap of 100, so the scaffold
     * spans 1..300.
     */
    static final String AGP = "##agp-version\t2.0\n"
        + "scaf1\t1\t100\t1\tW\tAB000001.1\t1\t100\t+\n"
        + "scaf1\t101\t200\t2\tN\t100\tscaffold\tyes\tpaired-ends\n"
        + "scaf1\t201\t300\t3\tW\tAB000002.1\t1\t100\t-\n";

    /**
     * Writes the text as UTF-8 under the temporary folder and returns the file.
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
    public void agpParserWritesContigLineAndSequenceAndReportsBadValues() throws Exception {
        File agp = file("t.agp", AGP);
        File report = new File(tmp.getRoot(), "t.res");
        File contig = new File(tmp.getRoot(), "t.contig");
        File seq = new File(tmp.getRoot(), "t.fa");
        file("c1.fa", ">AB000001.1\n" + repeat("a", 100) + "\n//\n");
        file("c2.fa", ">AB000002.1\n" + repeat("c", 50) + repeat("t", 50) + "\n//\n");
        // The -j list maps each component accession to the FASTA file holding its bases.
        File list = file("ef.list", "AB000001.1\t" + tmp.getRoot() + "/c1.fa\nAB000002.1\t" + tmp.getRoot() + "/c2.fa\n");

        ProgramRun r = ProgramRun.run("ddbj.parser.agp.AGPParserApplication", "-b", agp.getPath(), "-e", report.getPath(),
            "-g", contig.getPath(), "-i", seq.getPath(), "-j", list.getPath(), "-m", "2");

        assertEquals(r.err, 0, r.exitCode);
        // A clean run writes only the start and finish messages to the report.
        assertEquals("AGP0001:MES: AGP parser started.\nAGP0002:MES: AGP parser finished.\n", read(report));
        assertEquals(">scaf1|seq_length=300|total_entry=2|total_gap=1\n"
            + "CONTIG      join(AB000001.1:1..100,gap(100),complement(AB000002.1:1..100))\n//\n", read(contig));
        String bases = read(seq).replace("\n", "");
        // The gap gives 100 n. The minus-strand component is reverse complemented, so 50 c
        // followed by 50 t turn into 50 a followed by 50 g.
        assertEquals(">scaf1" + repeat("a", 100) + repeat("n", 100) + repeat("a", 50) + repeat("g", 50) + "//", bases);

        // Replacing the plus sign with x gives the first component an invalid orientation.
        r = ProgramRun.run("ddbj.parser.agp.AGPParserApplication", "-b", file("b.agp", AGP.replace("+\n", "x\n")).getPath(),
            "-e", report.getPath());
        assertEquals(3, r.exitCode);
        assertTrue(read(report), read(report).contains("AGP0011:ER1: Line 2: value \"x\" of column orientation is invalid."));
    }

    @Test
    public void annProcesserKeepsCommonForFeatureProcessersAlone() {
        final List<List> commons = new ArrayList<>();
        AnnProcesserBase processer = new AnnProcesserBase();
        processer.addAnnFeatureProcesser(new IAnnFeatureProcesser() {
            public boolean processFeature(String featureKey, List featureEntries, int lineBeginPosition, List qualEntries) {
                // Records the qualifier list each call receives, to see what the processer hands
                // over for the source feature.
                commons.add(qualEntries);
                return true;
            }
            public String targetFeature() {
                return "source";
            }
            public void setMessageHandler(IMessageHandler messageHandler) {
            }
        });
        processer.process(Arrays.asList("COMMON", "DIVISION", "", "division", "BCT"), 1);
        processer.endOfEntry();
        processer.goNextEntry();
        processer.process(Arrays.asList("E1", "source", "1..12", "organism", "Escherichia coli"), 2);
        processer.endOfEntry();

        assertEquals(2, commons.size());
        // The second call, for the source of E1, gets the COMMON rows kept from the first entry,
        // and getCommon still returns the same list after goNextEntry.
        assertEquals(Arrays.asList(Arrays.asList("COMMON", "DIVISION", "", "division", "BCT")), commons.get(1));
        assertEquals(commons.get(1), processer.getCommon());
    }

    @Test
    public void agp2AnnAddsContigFeaturesAndKeepsABackup() throws Exception {
        String ann = "scaf1\tsource\t1..300\torganism\tEscherichia coli\n\t\t\tmol_type\tgenomic DNA\n";
        File annFile = file("s.ann", ann);

        ProgramRun r = ProgramRun.run("ddbj.parser.agp.AGP2AnnApplication", "-b", file("t.agp", AGP).getPath(),
            "-x", annFile.getPath());

        assertEquals(r.err + r.out, 0, r.exitCode);
        // The annotation file as it was before the run is kept under the same name with .bak
        // added.
        assertEquals(ann, read(new File(annFile + ".bak")));
        // Each AGP row becomes a CONTIG feature: components carry their piece_bases range, the gap
        // carries its length, and the minus-strand component gets an empty complement qualifier.
        assertEquals(ann + "\tCONTIG\t\tentry\tAB000001.1\n\t\t\tpiece_bases\t1..100\n\tCONTIG\t\tgap\t100\n"
            + "\tCONTIG\t\tentry\tAB000002.1\n\t\t\tpiece_bases\t1..100\n\t\t\tcomplement\t\n", read(annFile));
    }

    @Test
    public void ent2AccReplacesEntryNamesAndReportsTooFewAccessions() throws Exception {
        String ann = "COMMON\tDIVISION\t\tdivision\tSYN\ne1\tsource\t1..10\torganism\tX\ne2\tsource\t1..8\torganism\tX\n";
        File in = file("e.ann", ann);
        File out = new File(tmp.getRoot(), "e.out");
        File map = new File(tmp.getRoot(), "e.map");

        ProgramRun r = ProgramRun.run("ddbj.parser.Ent2Acc.Ent2AccApplication", "-i", in.getPath(),
            "-a", file("e.acc", "AB000001\nAB000002\n").getPath(), "-t", "ANN", "-o", out.getPath(), "-p", map.getPath());

        assertEquals(r.err + r.out, 0, r.exitCode);
        // Entry names are replaced by accessions in list order, and the COMMON row is left as it
        // was.
        assertEquals(ann.replace("e1\t", "AB000001\t").replace("e2\t", "AB000002\t"), read(out));
        assertEquals("e1\tAB000001\ne2\tAB000002\n", read(map));

        // One accession for two entries leaves the second entry without one, so the run ends with
        // exit code 4.
        r = ProgramRun.run("ddbj.parser.Ent2Acc.Ent2AccApplication", "-i", in.getPath(),
            "-a", file("one.acc", "AB000001\n").getPath(), "-t", "ANN", "-o", out + "2", "-p", map + "2");
        assertEquals(4, r.exitCode);
        assertTrue(r.out, r.out.contains("ER1: Row 3: entry 2 has no accession; the accession list holds only 1 accessions."));
    }
}
