/*
 * Checks the shared rules of the modifying engines against a live database, with a fresh fixture
 * for each test. Each test makes its own entries and runs engines on the fixture's connection. It
 * then reads the effect back with count queries, so a refused or failed call is judged by the rows
 * it left, by the returned code and by the first logged message. The interactive exec path is
 * checked for refusals and rollback, while doProcess is checked for plain counts and an empty log.
 */
package dalbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.co.torratia.hskbio.sql.engine.SqlEngine;

import dalbelio.sql.DefaultHandler;
import dalbelio.util.base.EngineBase;
import dalbelio.util.date.UpdateHoldDate;
import dalbelio.util.setid.AddSetidEngine;
import dalbelio.util.workingflag.AddWorkingFlag;
import dalbelio.util.workingflag.CheckWorkingFlag;
import dalbelio.util.workingflag.DeleteWorkingFlag;
import dalbelio.util.workingflag.UpdateWorkingFlag;

/**
 * The rules every modifying engine rests on: only entries checked in by the login user through
 * DalbeLio are changed, a failed batch leaves nothing behind, and the counts are reported.
 */
public class EngineRulesTest {
    EngineFixture f;

    @Before
    public void setUp() throws Exception {
        f = new EngineFixture();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the connection after every test so that each test starts on a connection of its
        // own.
        f.con.close();
    }

    @Test
    public void entryNotCheckedInByTheUserIsRefused() throws Exception {
        // None of the three entries is charged yet, so the first one checked is refused and its
        // accession opens the log.
        List<String> accs = f.entries(3);
        AddWorkingFlag add = f.engine(new AddWorkingFlag());
        add.setFlagData(f.user, "2031-01-02");
        assertEquals(EngineBase.ALREADYCHECKIN, add.exec(f.con, accs));
        assertTrue(f.log.toString(), f.log.get(0).contains("[" + accs.get(0) + "] is no checked in"));

        // After the first two are charged, the check passes them and the refusal moves to the
        // third, which now has a check-in row held by another worker.
        f.charge(accs.subList(0, 2));
        f.log.clear();
        f.exec("insert into check_in (id_name, id, worker, application) values ('ac_id', " + f.acId(accs.get(2)) + ", 'someone', 'DalbeLio')");
        assertEquals(EngineBase.ALREADYCHECKIN, add.exec(f.con, accs));
        assertTrue(f.log.toString(), f.log.get(0).contains("[" + accs.get(2) + "] is checked in by \"someone\""));

        f.log.clear();
        // The worker now matches but the application does not, so the row still fails the check,
        // this time with a message naming that application.
        f.exec("update check_in set worker = '" + f.user + "', application = 'TsunamiGT' where id = " + f.acId(accs.get(2)));
        AddSetidEngine setid = f.engine(new AddSetidEngine());
        setid.setSetid("S");
        assertEquals(EngineBase.ALREADYCHECKIN, setid.exec(f.con, accs));
        assertTrue(f.log.toString(), f.log.get(0).contains("You have checked in by [TsunamiGT]"));
        // Both counts must be zero: no refused call wrote a row for any entry, not even for the
        // entries that passed the check.
        assertEquals(0, f.longValue("select count(*) from working_flag w, entry e where w.ac_id = e.ac_id and e.accession between '"
                                    + accs.get(0) + "' and '" + accs.get(2) + "'"));
        assertEquals(0, f.longValue("select count(*) from set_id where ac_id = " + f.acId(accs.get(0))));
    }

    @Test
    public void failedBatchRollsBack() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        AddWorkingFlag add = f.engine(new AddWorkingFlag());
        add.setFlagData(f.user, "2031-01-02");
        assertEquals(0, add.exec(f.con, accs));

        // a bad date fails the statement: no limit date changes
        UpdateWorkingFlag update = f.engine(new UpdateWorkingFlag());
        // A day that does not exist in its month, so the database rejects the value.
        update.setLimitDate("2031-02-30");
        assertEquals(EngineBase.SQLERR, update.exec(f.con, accs));
        assertEquals(2, f.longValue("select count(*) from working_flag w where limit_date = '2031-01-02' and ac_id between "
                                    + f.acId(accs.get(0)) + " and " + f.acId(accs.get(1))));

        // an entry without manager row: the first range is updated, then the count fails and all is rolled back
        List<String> three = f.entries(3);
        f.exec("delete from manager where ac_id = " + f.acId(three.get(2)));
        UpdateHoldDate hold = f.engine(new UpdateHoldDate());
        hold.setHoldDate("2030-01-01");
        assertEquals(EngineBase.SYSTEMERR, hold.exec(f.con, EngineFixture.list(three.get(0), three.get(2))));
        // The hold date is checked on the first entry, whose update ran before the failure.
        assertEquals(0, f.longValue("select count(*) from manager where hold_date is not null and ac_id = " + f.acId(three.get(0))));

        // an entry that already has a flag stops the add for all
        List<String> more = f.entries(1);
        f.charge(more);
        // The second entry of accs still has its flag from the first add, which causes the
        // refusal. The fresh entry would pass every other check, yet it must stay without a flag.
        assertEquals(EngineBase.HAVEWORKING, add.exec(f.con, EngineFixture.list(accs.get(1), more.get(0))));
        assertEquals(0, f.longValue("select count(*) from working_flag where ac_id = " + f.acId(more.get(0))));
        // Auto-commit is back on after all the failed calls, so later statements on this
        // connection are not left inside an open transaction.
        assertTrue(f.con.getAutoCommit());
    }

    @Test
    public void failedLaterBatchChunkLeavesNothingUnderAutocommit() throws Exception {
        // the first chunk of 100000 rows is sent, then a value the driver cannot bind fails the batch
        f.exec("create temp table batch_rows (n int)");
        // Index 100000 is the one extra row, so the unbindable value falls in the chunk after the
        // first full one.
        Object[][] rows = new Object[100001][];
        for (int i = 0; i < 100000; i++)
            rows[i] = new Object[] { i };
        rows[100000] = new Object[] { new Object() };
        SqlEngine engine = new SqlEngine();
        engine.setConnection(f.con);
        try {
            engine.executePreparedBatch("insert into batch_rows (n) values (?)", rows, new DefaultHandler(null));
            fail("the batch should fail");
        } catch (SQLException expected) {
        }
        // Auto-commit is restored and the table is empty, so the rows of the first chunk were not
        // kept.
        assertTrue(f.con.getAutoCommit());
        assertEquals(0, f.longValue("select count(*) from batch_rows"));
    }

    @Test
    public void countsAreReported() throws Exception {
        List<String> accs = f.entries(3);
        f.charge(accs);
        // A flag owned by another worker is added on the first entry only, so the first delete has
        // exactly one row to remove.
        f.exec("insert into working_flag (ac_id, worker) values (" + f.acId(accs.get(0)) + ", 'batch')");
        // the batch form (dbtools, makehupff, dalralin) skips the checks and returns the count
        assertEquals(1, f.engine(new DeleteWorkingFlag()).doProcess(f.con, accs));
        // Nothing is left after the first delete, so the count drops to zero instead of failing.
        assertEquals(0, f.engine(new DeleteWorkingFlag()).doProcess(f.con, accs));
        AddWorkingFlag add = f.engine(new AddWorkingFlag());
        add.setFlagData("batch", "2031-01-02");
        // After both deletes no flag is left, so all three entries get one, and the log stays
        // empty.
        assertEquals(3, add.doProcess(f.con, accs));
        assertEquals("[]", f.log.toString());

        CheckWorkingFlag check = f.engine(new CheckWorkingFlag());
        // The check result is grouped: three entries with the same flag give one row whose first
        // cell is their accession range and whose second is the entry count 3.
        Object[][] rows = check.insertEntryCountColumnValue(check.exec(f.con, accs));
        assertEquals(EngineFixture.range(accs), rows[0][0]);
        assertEquals(3, rows[0][1]);
        assertEquals("[accession, entry count, worker, date, limit date]",
                     java.util.Arrays.toString(check.insertEntryCountColumnName(check.getColumnNames())));
        // a failed check gives no rows
        assertNull(check.insertEntryCountColumnValue(check.exec(f.con, EngineFixture.list("ZZ999999"))));
        // ZZ999999 has no ac_id, so the check fails with code 6 in the log.
        assertTrue(f.log.toString(), f.log.get(0).contains("ERROR(code 6): ZZ999999 doesn't have ac_id."));
    }
}
