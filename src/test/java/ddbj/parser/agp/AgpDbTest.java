/*
 * Stores one entry's AGP with AGP2DBApplication and reads it back with DB2AGPApplication. Both run
 * as separate programs with the same connection options. The entry comes from newEntry under a
 * random two-letter prefix, and the stored CONTIG text and the written files are compared exactly.
 */
package ddbj.parser.agp;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static ddbj.DbtoolsRows.one;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/** AGP2DBApplication stores an entry's AGP (gzipped) and CONTIG line in contig; DB2AGPApplication writes them back. */
public class AgpDbTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesAnAgpAndWritesItBack() throws Exception {
        WorkDir wd = new WorkDir(tmp.getRoot());
        String acc = letters(2) + "900001";
        long acId = newEntry(acc);
        String agp = acc + "\t1\t20\t1\tW\tAB000001.1\t1\t20\t+\n"
            + acc + "\t21\t120\t2\tN\t100\tscaffold\tyes\tpaired-ends\n"
            + acc + "\t121\t140\t3\tW\tAB000002.1\t1\t20\t-\n";
        wd.write("in.agp", agp);
        String[] db = {"-k", Db.NAME, "-U", Db.USER, "-P", Db.PASSWORD, "-D", Db.SCHEMA, "-p", Db.PORT, "-h", Db.HOST};

        ProgramRun in = wd.run(null, "ddbj.parser.agp.AGP2DBApplication", concat(new String[] {"-b", "in.agp", "-e", "in.report"}, db));
        assertEquals(wd.read("in.report"), 0, in.exitCode);
        // The header sums up the AGP: seq_length 140 is the last end, total_entry 2 counts the W
        // lines and total_gap 1 counts the N line. The minus-strand component becomes
        // complement(...).
        String contig = ">" + acc + "|seq_length=140|total_entry=2|total_gap=1\n"
            + "CONTIG      join(AB000001.1:1..20,gap(100),complement(AB000002.1:1..20))\n//\n";
        assertEquals(contig, one("select ffline from contig where ac_id = " + acId));

        wd.write("acc.list", acc + "\n");
        // Writing the .keep files creates the agp and ff directories that the program writes into.
        wd.write("agp/.keep", "");
        wd.write("ff/.keep", "");
        ProgramRun out = wd.run(null, "ddbj.parser.agp.DB2AGPApplication",
            concat(new String[] {"-a", "acc.list", "-b", "agp", "-g", "ff", "-e", "out.report"}, db));
        // its highest message is the notice (level 1) that the entry has the images
        assertEquals(wd.read("out.report"), 1, out.exitCode);
        // Both files match what was stored, apart from surrounding whitespace.
        assertEquals(agp.trim(), wd.read("agp/" + acc + ".agp").trim());
        assertEquals(contig.trim(), wd.read("ff/" + acc + ".ff").trim());
    }
}
