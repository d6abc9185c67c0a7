/*
 * Runs dalralin.ChangeWorking as a separate program against the test database and checks its
 * output, its exit code and the working_flag table. One test covers three runs in turn: a normal
 * list that holds a duplicate and an unflagged entry, a list with an unknown accession, and a run
 * without the -i option.
 */
package dalralin;

import static ddbj.DbtoolsRows.concat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import dalbelio.EngineFixture;
import testutil.Db;
import testutil.ProgramRun;

/**
 * dalralin.ChangeWorking as its start line runs it: deletes the working flags of the listed
 * entries and prints the count.
 */
public class ChangeWorkingTest {

    @Test
    public void deletesTheWorkingFlagsOfTheList() throws Exception {
        EngineFixture f = new EngineFixture();
        List<String> accs = f.entries(3);
        for (int i = 0; i < 2; i++)
            f.exec("insert into working_flag (ac_id, worker, m_date, limit_date) values (" + f.acId(accs.get(i)) + ", 'curator', now(), '2031-01-01')");
        File list = File.createTempFile("acclist", ".txt");
        list.deleteOnExit();
        // the third entry has no flag; the first is listed twice
        Files.write(list.toPath(), Arrays.asList(accs.get(0), accs.get(1), accs.get(2), accs.get(0)));

        String[] db = {"-u", Db.USER, "-p", Db.PASSWORD, "-H", Db.HOST, "-P", Db.PORT, "-d", Db.NAME};
        ProgramRun run = ProgramRun.run("dalralin.ChangeWorking", concat(db, "-i", list.getPath()));
        assertEquals(run.err, 0, run.exitCode);
        // Only the two flagged entries count, so the program reports 2 rather than 4. Listing the
        // first entry twice and listing the unflagged third adds nothing.
        assertEquals("2 working_flag records were deleted.", run.out.trim());
        // No flag remains in the ac_id range that the three entries span.
        assertEquals(0, f.longValue("select count(*) from working_flag where ac_id between " + f.acId(accs.get(0)) + " and " + f.acId(accs.get(2))));

        Files.write(list.toPath(), Arrays.asList("ZZ999999"));
        run = ProgramRun.run("dalralin.ChangeWorking", concat(db, "-i", list.getPath()));
        // An accession the database does not hold ends the run with exit code 2 and a FATAL line
        // on standard error.
        assertEquals(2, run.exitCode);
        assertTrue(run.err, run.err.contains("[FATAL] Unexpected Error Occurred."));

        // Without -i the run stops with code 2, and the missing-option message is its only error
        // output.
        run = ProgramRun.run("dalralin.ChangeWorking", db);
        assertEquals(2, run.exitCode);
        assertEquals("[FATAL] Option '-i' must be specified.", run.err.trim());
        f.con.close();
    }
}
