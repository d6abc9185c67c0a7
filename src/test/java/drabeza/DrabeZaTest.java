/*
 * Fills entry, manager and division with 64005 rows whose accessions (A0 followed by the number
 * padded to six digits) sort first, runs DrabeZa against the test database, and checks the first
 * lines of the list it writes. tearDown deletes the rows in the test's ac_id range from all three
 * tables after each test.
 */
package drabeza;

import static org.junit.Assert.assertEquals;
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
 * DrabeZa lists private entries outside GSS, EST and CON: the thousand that follow the first
 * 64000 in accession order. The test's entries (A0...) sort before any other accession.
 */
public class DrabeZaTest {
    /**
     * The inserted ac_ids run from BASE+1 to BASE+64005, inside the range that tearDown deletes.
     */
    private static final long BASE = 40_000_000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // The range covers BASE to BASE+70000, wider than the rows inserted.
        String range = " where ac_id between " + BASE + " and " + (BASE + 70_000);
        exec("delete from division" + range, "delete from manager" + range, "delete from entry" + range);
    }

    @Test
    public void listsThePrivateEntriesAfterTheFirst64000() throws Exception {
        // 64005 private entries, but 64002 is public and 64004 is EST
        exec("insert into entry (ac_id, accession) select " + BASE + " + g, 'A0' || lpad(g::text, 6, '0') from generate_series(1, 64005) g",
            "insert into manager (ac_id, status) select " + BASE + " + g, case when g = 64002 then 1002 else 1001 end"
                + " from generate_series(1, 64005) g",
            "insert into division (ac_id, division, status) select " + BASE + " + g, case when g = 64004 then 'EST' else 'HUM' end, 1"
                + " from generate_series(1, 64005) g");
        WorkDir wd = new WorkDir(tmp.getRoot());
        ProgramRun r = wd.run(null, "drabeza.DrabeZa", "-S", Db.HOST, "-p", Db.PORT, "-n", Db.NAME, "-D", Db.SCHEMA,
            "-U", Db.USER, "-P", Db.PASSWORD, "-o", "private.list");
        // On failure the message is the tool's log, written to log.DrabeZa in the work folder.
        assertEquals(wd.read("log.DrabeZa"), 0, r.exitCode);
        // Rows 1 to 64000 are skipped; after them, 64002 (status 1002) and 64004 (EST) are left
        // out, so the list begins A0064001, A0064003, A0064005.
        assertEquals(Arrays.asList("A0064001", "A0064003", "A0064005"), Arrays.asList(wd.read("private.list").split("\n")).subList(0, 3));
    }
}
