/*
 * Inserts one division, one node and two names of the same taxon, a scientific name and a synonym,
 * under fixed ids before each test and deletes them after it. It runs NamedIdRetriever on the
 * organism qualifiers of an annotation file and NamedInfoRetriever on a name given as argument,
 * each with the connection options.
 */
package ddbj.wgs.taxon;

import static ddbj.DbtoolsRows.concat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;

/**
 * NamedIdRetriever and NamedInfoRetriever through their mains, on utax_names / utax_nodes /
 * utax_div rows made here.
 */
public class TaxonRetrieverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These mains take -h for host, -p for port, -n for database name, -U for user and -P for
     * password.
     */
    static final String[] DB = {"-h", Db.HOST, "-p", Db.PORT, "-n", Db.NAME, "-U", Db.USER, "-P", Db.PASSWORD};

    @Before
    public void rows() throws Exception {
        // clean runs first, so rows left by an interrupted earlier run do not collide with the
        // inserts.
        clean();
        // Taxon 990562 is a species in division BCT, with Testella coli as its scientific name and
        // Bacillus testcoli as its synonym.
        exec("insert into utax_div (division_id, division_cde) values (9901, 'BCT')",
            "insert into utax_nodes (ut_id, p_ut_id, ut_rank, division_id, lineage1, lineage2)"
                + " values (990562, 990561, 'species', 9901, 'Bacteria; Testobacteria', 'Bacteria')",
            "insert into utax_names (ut_id, ut_order, ut_name, ut_type) values"
                + " (990562, 1, 'Testella coli', 'scientific name'), (990562, 2, 'Bacillus testcoli', 'synonym')");
    }

    @After
    public void clean() throws Exception {
        // The names and the node are deleted before the division they refer to.
        exec("delete from utax_names where ut_id = 990562", "delete from utax_nodes where ut_id = 990562",
            "delete from utax_div where division_id = 9901");
    }

    @Test
    public void namedIdRetrieverFindsIdsAndFlagsUnknownAndNonScientificNames() throws Exception {
        File ann = new File(tmp.getRoot(), "o.ann");
        // The three entries give a scientific name, a synonym and a name that is in no table.
        Files.write(ann.toPath(), ("E1\tsource\t1..10\torganism\tTestella coli\n"
            + "E2\tsource\t1..10\torganism\tBacillus testcoli\n"
            + "E3\tsource\t1..10\torganism\tNo such organism\n").getBytes(StandardCharsets.UTF_8));

        ProgramRun r = run("ddbj.wgs.taxon.NamedIdRetriever", "-r", "-x", ann.getPath(), "-q", "organism");

        // Exit code 99 is expected because two names are flagged, while the scientific name is
        // still reported.
        assertEquals(r.out + r.err, 99, r.exitCode);
        // The output line holds the queried name, its id, the name type, the rank and the
        // scientific name.
        assertTrue(r.out, r.out.contains("Testella coli\t990562\tscientific name\tspecies\tTestella coli"));
        assertTrue(r.out + r.err, (r.out + r.err).contains("[ERROR] Not Scientific Name:\tBacillus testcoli"));
        assertTrue(r.out + r.err, (r.out + r.err).contains("[ERROR] Unknown Name:\tNo such organism"));
    }

    @Test
    public void namedInfoRetrieverPrintsLineageAndDivision() throws Exception {
        ProgramRun r = run("ddbj.wgs.taxon.NamedInfoRetriever", "Bacillus testcoli");

        assertEquals(r.err, 0, r.exitCode);
        // A synonym is found and reported with its own type, followed by the rank, both lineages
        // and the division code of its node, and closed by //.
        assertEquals("ut_id\t990562\nut_name\tBacillus testcoli\nut_type\tsynonym\nrank\tspecies\n"
            + "lineage1\tBacteria; Testobacteria\nlineage2\tBacteria\ndivision\tBCT\n//\n", r.out);
    }

    static ProgramRun run(String main, String... args) throws Exception {
        // Puts the connection options in front of the arguments of each run.
        return ProgramRun.run(main, concat(DB, args));
    }
}
