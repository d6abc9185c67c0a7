/*
 * Runs jCrtnw2 as a separate program and checks the rows it adds to the entry, manager,
 * submission, set_id, dataflow, group and working_flag tables. Before each test a fresh
 * three-letter prefix is registered in ddbj_acc with six digits and last_id 41, so the first new
 * accession is the prefix plus 000042. That row is removed after the test. The tests cover
 * creation from a transaction file, unbroken numbering across two counted runs, and an unknown
 * prefix that must change nothing.
 */
package ddbj.jcrtnw;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.count;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.one;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static testutil.Db.exec;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/** jCrtnw2 makes new empty entries, numbered from ddbj_id and ddbj_acc, from a transaction file (-F) or by count (-N). */
public class JCrtnw2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir wd;
    private String prefix;

    @Before
    public void setUp() throws Exception {
        wd = new WorkDir(tmp.getRoot());
        prefix = letters(3);
        exec("insert into ddbj_acc (initial, family, digit, last_id) values ('" + prefix + "', 'TEST', 6, 41)");
    }

    @After
    public void tearDown() throws Exception {
        exec("delete from ddbj_acc where initial = '" + prefix + "'");
    }

    private ProgramRun run(String... args) throws Exception {
        String[] db = {"-H", Db.HOST, "-P", Db.PORT, "-n", Db.NAME, "-d", Db.SCHEMA, "-u", Db.USER, "-p", Db.PASSWORD};
        return wd.run(null, "ddbj.jcrtnw.jCrtnw2", concat(db, args));
    }

    @Test
    public void createsOneEntryPerTransactionRecordWithItsWorkingFlag() throws Exception {
        // The first line names the columns and the blank line is skipped, which leaves two records
        // and so two entries.
        wd.write("trz.tsv", "SUBID\tTITLE\nSAKURA-1\tfirst\n\nSAKURA-2\tsecond\n");
        ProgramRun r = run("-F", "trz.tsv", "-X", prefix, "-T", "MASS-" + prefix, "-t", "SET1", "-O", "acc.list");
        assertEquals(r.out + r.err, 0, r.exitCode);
        // The -O file lists the new accessions, numbered upward from last_id 41 and zero-padded to
        // six digits.
        assertEquals(prefix + "000042\n" + prefix + "000043\n", wd.read("acc.list"));

        String where = " where e.accession like '" + prefix + "%'";
        assertEquals(Arrays.asList(prefix + "000042|SAKURA-1|MASS-" + prefix + "|1001|1013|SET1|1001",
                prefix + "000043|SAKURA-2|MASS-" + prefix + "|1001|1013|SET1|1001"),
            rows("select e.accession, m.sakura_id, m.mass_id, m.status, s.sb_medium, i.set_id, d.status"
                + " from entry e join manager m on m.ac_id = e.ac_id join link_ac_sb l on l.ac_id = e.ac_id"
                + " join submission s on s.sb_id = l.sb_id join set_id i on i.ac_id = e.ac_id"
                + " join dataflow d on d.ac_id = e.ac_id" + where + " order by 1"));
        // both entries are in one group, and flagged for the user until today + 21 days
        assertEquals(1, count("select distinct g.gp_id from link_ac_gp g join entry e on e.ac_id = g.ac_id" + where));
        // The expected limit is today plus 21 days on the JVM's clock, compared as a yyyy-MM-dd
        // date.
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_MONTH, 21);
        assertEquals(Arrays.asList(Db.USER + "|" + new SimpleDateFormat("yyyy-MM-dd").format(limit.getTime())),
            rows("select distinct w.worker, cast(w.limit_date as date) from working_flag w join entry e on e.ac_id = w.ac_id" + where));
    }

    @Test
    public void takesIdsFromTheCountersWithoutGapsOrRepeats() throws Exception {
        // Two runs, of two and then three entries, must continue one counter. The ac_ids must be
        // consecutive and the accession numbers must run from 42 to 46.
        assertEquals(0, run("-N", "2", "-X", prefix, "-media", "Sequin").exitCode);
        assertEquals(0, run("-N", "3", "-X", prefix).exitCode);

        List<String> acIds = rows("select ac_id from entry where accession like '" + prefix + "%' order by ac_id");
        long first = Long.parseLong(acIds.get(0));
        for (int i = 0; i < 5; i++) {
            assertEquals(first + i, Long.parseLong(acIds.get(i)));
            assertEquals(prefix + "0000" + (42 + i), one("select accession from entry where ac_id = " + (first + i)));
        }
        assertEquals(5, acIds.size());
        // After five entries the prefix counter stands at 41 + 5 = 46.
        assertEquals("46", one("select last_id from ddbj_acc where initial = '" + prefix + "'"));
        // The first entry comes from the -media Sequin run and the third from the run without
        // -media, so their submissions carry different sb_medium values.
        assertEquals("1016|1014", String.join("|", rows("select s.sb_medium from submission s join link_ac_sb l"
            + " on l.sb_id = s.sb_id where l.ac_id in (" + first + ", " + (first + 2) + ") order by l.ac_id")));
    }

    @Test
    public void anUnknownPrefixLeavesTheCountersAndTablesUnchanged() throws Exception {
        String before = one("select last_id from ddbj_id where id_name = 'ac_id'");
        // Adding a leading Q gives a four-letter initial that has no ddbj_acc row.
        ProgramRun r = run("-N", "2", "-X", "Q" + prefix);
        assertEquals(2, r.exitCode);
        // The shared ac_id counter in ddbj_id must not move when the prefix is rejected.
        assertEquals(before, one("select last_id from ddbj_id where id_name = 'ac_id'"));
        assertEquals(0, count("select * from entry where accession like 'Q" + prefix + "%'"));
    }
}
