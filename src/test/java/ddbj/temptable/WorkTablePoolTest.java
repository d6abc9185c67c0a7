/*
 * Runs the work-table pool programs as separate processes against the test database and checks
 * their effect through Tablelist output and direct SQL. One test allocates two tables for a unique
 * application name and writes a row into the first. It then checks that both are listed as in use,
 * and that freeing them under another application name exits 1 and leaves them listed. Freeing
 * under the right name must unlist and empty them. The other test asks for more tables than the
 * pool holds and checks that nothing is allocated.
 */
package ddbj.temptable;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import testutil.Db;
import testutil.ProgramRun;

/**
 * Tablealloc, Tablelist and Tablefree on the work-table pool that resource/sql/data.sql ships
 * with TMP_TABLE_MANAGER, started as the README starts them.
 */
public class WorkTablePoolTest {

    /**
     * System.nanoTime makes the application name differ between runs, so list lines left by
     * earlier runs do not match the contains checks below.
     */
    private static final String APP = "pooltest" + System.nanoTime();

    /**
     * Puts the connection and schema options that every pool program takes in front of the options
     * of each call.
     */
    private static String[] opts(String... more) {
        String[] base = {"-U", Db.USER, "-P", Db.PASSWORD, "-H", Db.HOST, "-p", Db.PORT, "-d", Db.NAME,
            "-S", Db.SCHEMA};
        return concat(base, more);
    }

    @Test
    public void allocatesListsAndFreesWorkTables() throws Exception {
        ProgramRun alloc = ProgramRun.run("ddbj.temptable.Tablealloc", opts("-a", APP, "-t", "1200", "-n", "2"));
        assertEquals(alloc.err, 0, alloc.exitCode);
        // Tablealloc prints the allocated table names separated by whitespace, and with -n 2
        // exactly two are expected.
        List<String> names = Arrays.asList(alloc.out.trim().split("\\s+"));
        assertEquals(2, names.size());

        exec("insert into " + names.get(0) + " (accession, t_order) values ('AB000001', 1)");

        ProgramRun used = ProgramRun.run("ddbj.temptable.Tablelist", opts("-useonly"));
        assertEquals(used.err, 0, used.exitCode);
        for (String n : names) {
            // Each in-use line carries the name, the -t value, the database user and the
            // application name. The trailing tab keeps the match from stopping inside a longer
            // value.
            assertTrue(used.out, used.out.contains(n + "\t1200\t" + Db.USER + "\t" + APP + "\t"));
        }

        // Another application may not free them: nothing changes.
        ProgramRun wrong = ProgramRun.runWithInput(String.join("\n", names) + "\n", "ddbj.temptable.Tablefree",
            opts("-a", APP + "x"));
        assertEquals(1, wrong.exitCode);
        assertTrue(ProgramRun.run("ddbj.temptable.Tablelist", opts("-useonly")).out.contains(names.get(1)));

        ProgramRun free = ProgramRun.runWithInput(String.join("\n", names) + "\n", "ddbj.temptable.Tablefree",
            opts("-a", APP));
        assertEquals(free.err, 0, free.exitCode);
        String after = ProgramRun.run("ddbj.temptable.Tablelist", opts("-useonly")).out;
        for (String n : names) {
            assertFalse(after, after.contains(n + "\t"));
        }
        // The row inserted above must be gone once Tablefree has run.
        assertEquals("a freed table is emptied", 0, count("select * from " + names.get(0)));
    }

    @Test
    public void refusesMoreTablesThanThePoolHolds() throws Exception {
        ProgramRun alloc = ProgramRun.run("ddbj.temptable.Tablealloc", opts("-a", APP, "-t", "1000", "-n", "1000"));
        assertEquals(1, alloc.exitCode);
        assertTrue(alloc.err, alloc.err.contains("The number of tables is insufficient."));
        // A refused request must not leave any table allocated under the application name.
        assertFalse(ProgramRun.run("ddbj.temptable.Tablelist", opts("-useonly")).out.contains(APP));
    }
}
