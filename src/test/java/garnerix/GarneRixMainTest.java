/*
 * Builds a species taxon with a made-up name, an entry whose source points at an applied-for taxon
 * record (utax_undef, status 1004, ut_id 0), and a second applied-for record whose name matches no
 * taxon, then runs GarneRixMain. Only the matching record may be linked: its utax_undef row takes
 * the taxon id and status 1002, the source row takes that ut_id and its uo_id becomes 0, and the
 * entry's division becomes the taxon's division code MAM.
 */
package garnerix;

import static ddbj.DbtoolsRows.freeAcId;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static ddbj.DbtoolsRows.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import org.junit.Test;

import testutil.Db;
import testutil.ProgramRun;

/** GarneRix links the applied-for taxa (utax_undef status 1004) whose name is now a valid species. */
public class GarneRixMainTest {

    @Test
    public void linksAnAppliedTaxonToItsEntries() throws Exception {
        String name = "Testus " + letters(8).toLowerCase();
        long utId = freeAcId();
        long uoId = freeAcId();
        long other = freeAcId();
        String acc = letters(2) + "800001";
        long acId = newEntry(acc);
        // Division 4 is inserted only when it is missing, so the statement also works on a
        // database that already has it.
        exec("insert into utax_div (division_id, division_cde) select 4, 'MAM' where not exists (select 1 from utax_div where division_id = 4)",
            "insert into utax_nodes (ut_id, p_ut_id, ut_rank, division_id) values (" + utId + ", " + utId + ", 'species', 4)",
            "insert into utax_names (ut_id, ut_order, ut_name, ut_type) values (" + utId + ", 1, '" + name + "', 'scientific name')",
            "insert into source (ac_id, ft_id, t_order, ut_id, uo_id) values (" + acId + ", " + freeAcId() + ", 1, 0, " + uoId + ")",
            "insert into utax_undef (uo_id, uo_name, ut_id, status, submit_date) values (" + uoId + ", '" + name + "', 0, 1004, now()), ("
                + other + ", 'Not yet " + name + "', 0, 1004, now())");

        // These options are written joined to their values, such as "-S" followed directly by the
        // host.
        ProgramRun r = ProgramRun.run("garnerix.GarneRixMain", "-S" + Db.HOST, "-p" + Db.PORT, "-D" + Db.NAME,
            "-U" + Db.USER, "-P" + Db.PASSWORD);
        assertEquals(r.err, 0, r.exitCode);
        // The printed line holds the accession, the name, the taxon id, the applied-for id and the
        // division code.
        assertTrue(r.out, r.out.contains(acc + "\t" + name + "\t" + utId + "\t" + uoId + "\tMAM\n"));
        assertEquals(utId + "|1002", one("select ut_id, status from utax_undef where uo_id = " + uoId));
        // The record whose name starts with "Not yet" matches no taxon, so it keeps ut_id 0 and
        // status 1004.
        assertEquals("0|1004", one("select ut_id, status from utax_undef where uo_id = " + other));
        assertEquals(utId + "|0", one("select ut_id, uo_id from source where ac_id = " + acId));
        assertEquals("MAM", one("select division from division where ac_id = " + acId));
    }
}
