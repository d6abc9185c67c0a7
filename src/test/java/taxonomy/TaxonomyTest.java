/*
 * Writes small old and new taxonomy dumps into a work folder and runs Taxonomy twice against the
 * test database: first with -R on the old dumps, then in diff mode with both sets. Between the
 * runs it creates two entries whose sources point at taxon 200 (merged into 562 in the new dump)
 * and taxon 100 (deleted), plus a UMSS entry on 200, with last_update set back to 2020. After the
 * diff run it checks which nodes remain, the names of 562, that the merged taxon's entries moved
 * to 562 and were touched while the deleted taxon's entry kept its id, and what both logs say.
 * tearDown removes the fixed taxon ids and the two source rows.
 */
package taxonomy;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static ddbj.DbtoolsRows.one;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * Taxonomy loads the taxonomy dumps ("\t|\t" columns, "\t|" line ends): -R remakes utax_nodes and
 * utax_names from the new dump; the diff mode applies new minus old and moves the entries of
 * merged taxa, reporting merged and deleted ones.
 */
public class TaxonomyTest {
    /**
     * Every taxon id that the node and name dumps use; 50 and 60 appear only in the delnodes and
     * merged dumps.
     */
    private static final String IDS = "(1, 2, 100, 200, 300, 562, 9606)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The ac_ids of the two test entries, set during the test so that tearDown can delete their
     * source rows.
     */
    private long merged;
    private long deleted;

    @After
    public void tearDown() throws Exception {
        exec("delete from utax_nodes where ut_id in " + IDS, "delete from utax_names where ut_id in " + IDS,
            "delete from source where ac_id in (" + merged + ", " + deleted + ")");
    }

    /**
     * Builds one nodes.dmp line: id, parent, rank, an empty column and the division, then fixed
     * values with the hidden flag in column 11 and the comment in column 13, eighteen columns in
     * all.
     */
    private static String node(int id, int parent, String rank, int div, int hidden, String comment) {
        return String.join("\t|\t", String.valueOf(id), String.valueOf(parent), rank, "", String.valueOf(div), "0", "11", "0",
            "0", "0", String.valueOf(hidden), "0", comment, "", "", "1", "0", "0") + "\t|\n";
    }

    /**
     * Builds one names.dmp line of four columns: id, name, an empty column and the name type.
     */
    private static String name(int id, String name, String type) {
        return String.join("\t|\t", String.valueOf(id), name, "", type) + "\t|\n";
    }

    /**
     * Nodes that are the same in the old and new dumps; 562 is written separately because its
     * comment differs between the two.
     */
    private static final String COMMON = node(1, 1, "no rank", 8, 1, "") + node(2, 1, "superkingdom", 0, 0, "")
        + node(9606, 1, "species", 5, 0, "");
    private static final String COMMON_NAMES = name(1, "root", "scientific name") + name(2, "Bacteria", "scientific name")
        + name(562, "Escherichia coli", "scientific name") + name(9606, "Homo sapiens", "scientific name");

    @Test
    public void remakesThenAppliesTheWeeklyDifference() throws Exception {
        WorkDir wd = new WorkDir(tmp.getRoot());
        wd.write("old_nodes.dmp", COMMON + node(562, 2, "species", 0, 0, "") + node(100, 2, "species", 0, 0, "")
            + node(200, 2, "species", 0, 0, ""));
        wd.write("old_names.dmp", COMMON_NAMES + name(100, "Oldus deletus", "scientific name") + name(200, "Oldus mergus", "scientific name"));
        wd.write("new_nodes.dmp", COMMON + node(562, 2, "species", 0, 0, "changed") + node(300, 2, "species", 0, 0, ""));
        wd.write("new_names.dmp", COMMON_NAMES + name(562, "E. coli", "synonym") + name(300, "Novus speciesus", "scientific name"));
        // The old lists already hold 50 as deleted and 60 as merged into 2, so the difference is
        // only that 100 is deleted and 200 is merged into 562.
        wd.write("old_delnodes.dmp", "50\t|\n");
        wd.write("new_delnodes.dmp", "50\t|\n100\t|\n");
        wd.write("old_merged.dmp", "60\t|\t2\t|\n");
        wd.write("new_merged.dmp", "60\t|\t2\t|\n200\t|\t562\t|\n");
        // Database options and the two log names shared by both runs.
        String[] db = {"-U", Db.USER, "-P", Db.PASSWORD, "-s", Db.HOST, "-p", Db.PORT, "-N", Db.NAME, "-n", Db.SCHEMA,
            "-f", "delete.log", "-F", "merge.log"};

        ProgramRun remake = wd.run(null, "taxonomy.Taxonomy", concat(db, "-R", "-I", "-o", "old_nodes.dmp", "-a", "old_names.dmp",
            "-A", "old_names.dmp", "-d", "old_delnodes.dmp", "-m", "old_merged.dmp"));
        assertEquals(remake.out + remake.err, 0, remake.exitCode);
        // After the remake, species under 2 carry the lineage "Bacteria.", while nodes directly
        // under root have none.
        assertEquals(Arrays.asList("1|1|", "2|1|", "100|2|Bacteria.", "200|2|Bacteria.", "562|2|Bacteria.", "9606|1|"),
            rows("select ut_id, p_ut_id, coalesce(lineage1, '') from utax_nodes where ut_id in " + IDS + " order by ut_id"));

        String p = letters(2);
        merged = newEntry(p + "700001");
        deleted = newEntry(p + "700002");
        String umss = letters(4);
        // last_update is set back to 2020, so a later value shows that the run touched the entry.
        exec("update entry set last_update = '2020-01-01' where ac_id in (" + merged + ", " + deleted + ")",
            "insert into source (ac_id, ft_id, t_order, ut_id) values (" + merged + ", 1, 1, 200), (" + deleted + ", 2, 1, 100)",
            "insert into umss_ann_entry (prefix, set_version, accession, entry_name, status, ut_id) values ('" + umss
                + "', '01', '" + umss + "01000001', 'e1', 1001, 200)");

        ProgramRun diff = wd.run(null, "taxonomy.Taxonomy", concat(db, "-o", "new_nodes.dmp", "-a", "new_names.dmp",
            "-O", "old_nodes.dmp", "-A", "old_names.dmp", "-d", "new_delnodes.dmp", "-m", "new_merged.dmp",
            "-D", "old_delnodes.dmp", "-M", "old_merged.dmp"));
        assertEquals(diff.out + diff.err, 0, diff.exitCode);
        // 100 and 200 are gone and 300 has been added.
        assertEquals(Arrays.asList("1", "2", "300", "562", "9606"),
            rows("select ut_id from utax_nodes where ut_id in " + IDS + " order by ut_id"));
        // The new synonym of 562 follows its scientific name as ut_order 2.
        assertEquals(Arrays.asList("Escherichia coli|1", "E. coli|2"), rows("select ut_name, ut_order from utax_names where ut_id = 562 order by ut_order"));
        assertEquals("562", one("select ut_id from source where ac_id = " + merged));
        // The entry of the deleted taxon keeps ut_id 100.
        assertEquals("100", one("select ut_id from source where ac_id = " + deleted));
        // Ordering by the boolean puts the merged entry first (false sorts before true), so "t, f"
        // means only the merged entry was updated.
        assertEquals(Arrays.asList("t", "f"), rows("select last_update > '2020-01-01' from entry where ac_id in (" + merged + ", "
            + deleted + ") order by ac_id = " + deleted));
        // The UMSS entry on 200 also moves to 562.
        assertEquals("562", one("select ut_id from umss_ann_entry where prefix = '" + umss + "'"));
        String mergeLog = wd.read("merge.log");
        // The merge log names the accession, counts the UMSS entries moved, and shows the old and
        // new taxon names and ids.
        assertTrue(mergeLog, mergeLog.contains("\n" + p + "700001\n") && mergeLog.contains("UMSS entry... (common=0, entry=1)\n")
            && mergeLog.contains("\n[Oldus mergus]<ID:200>\n\t\t-> [Escherichia coli]<ID:562>\n"));
        String deleteLog = wd.read("delete.log");
        assertTrue(deleteLog, deleteLog.contains("\n" + p + "700002\n") && deleteLog.contains("\n[Oldus deletus]<ID:100>\n"));
    }
}
