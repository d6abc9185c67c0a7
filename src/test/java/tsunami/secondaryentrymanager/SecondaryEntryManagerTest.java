/*
 * Each test starts from primary LC730050, whose accession rows list LC730050 to LC730052, and from
 * primary LC730055, which lists only itself. The config copy gets the test server, port and
 * database name. Each test inserts one sec_entry_manager row, runs SecondaryEntryManager_Main with
 * that config, and checks manager, suppresskill_list, dataflow and sec_entry_manager plus the
 * single report mail. The first test turns a public (1002) and a held (1001) entry secondary. The
 * second checks that each accession of a range is reported on its own line. The third uses the -f
 * primaries list and expects a pair not found among the primary's accessions to be refused.
 */
package tsunami.secondaryentrymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.Mailbox;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * SecondaryEntryManager_Main makes the secondary entries named in sec_entry_manager (process form
 * 2, or any form for the primaries of the -f list) secondary and mails its report.
 */
public class SecondaryEntryManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir work;

    @Before
    public void rows() throws Exception {
        // LC730056 has no accession row under 7355, and the refusal test depends on that. The
        // sec_entry_manager rows use negative se_id values, cleared here by range.
        Db.exec("delete from entry where ac_id between 7350 and 7359",
            "delete from manager where ac_id between 7350 and 7359",
            "delete from accession where ac_id between 7350 and 7359",
            "delete from dataflow where ac_id between 7350 and 7359",
            "delete from suppresskill_list where accession like 'LC73005%'",
            "delete from sec_entry_manager where se_id between -7359 and -7350",
            "insert into entry (ac_id, accession, locus, molecule_type, segment_number, segment_total, topology, origin, last_update, seq_version) values"
                + " (7350, 'LC730050', 'L', 'DNA', 1, 1, 1, '', now(), 1), (7351, 'LC730051', 'L', 'DNA', 1, 1, 1, '', now(), 1),"
                + " (7352, 'LC730052', 'L', 'DNA', 1, 1, 1, '', now(), 1), (7355, 'LC730055', 'L', 'DNA', 1, 1, 1, '', now(), 1),"
                + " (7356, 'LC730056', 'L', 'DNA', 1, 1, 1, '', now(), 1)",
            "insert into manager (ac_id, ow_id, status, hup_request, hold_date) values (7350, 0, 1002, 2, null),"
                + " (7351, 0, 1002, 2, null), (7352, 0, 1001, 1, '2027-05-01'), (7355, 0, 1002, 2, null), (7356, 0, 1002, 2, null)",
            "insert into accession values (7350, 'LC730050', 1), (7350, 'LC730051', 2), (7350, 'LC730052', 3), (7355, 'LC730055', 1)");
        work = new WorkDir(tmp.getRoot());
        // The copy of the batch config takes the three settings shown, so the program reaches the
        // test database.
        work.copyWith("resource/batch/SecondaryEntryManager.conf", "sem.conf",
                "SERVER=" + Db.HOST, "PORT=" + Db.PORT, "DBNAME=" + Db.NAME);
    }

    @Test
    public void makesTheListedEntriesSecondaryAndMailsTheReport() throws Exception {
        // The values are se_id, primary, secondary range, request time, an empty processed date,
        // worker and process form 2. Process form 2 is picked up without a -f list.
        Db.exec("insert into sec_entry_manager values (-7350, 'LC730050', 'LC730051-LC730052', now(), null, 'curator', 2)");
        Mailbox.removeContaining("LC730051=LC730050");
        ProgramRun r = work.run(null, "tsunami.secondaryentrymanager.SecondaryEntryManager_Main",
                "-U" + Db.USER, "-P" + Db.PASSWORD, "-csem.conf");
        assertEquals(r.err, 0, r.exitCode);

        // Both secondaries end at status 1005 with hup_request 2 and no hold date. The held
        // LC730052 loses its hold date.
        assertEquals("7351 1005 2 null|7352 1005 2 null|",
                query("select ac_id, status, hup_request, hold_date from manager where ac_id in (7351, 7352) order by ac_id"));
        // Only the entry that was public before (LC730051) gets a suppresskill_list row.
        assertEquals("LC730051 1005|", query("select accession, status from suppresskill_list where accession like 'LC73005%'"));
        // Each secondary gets one dataflow row at 1060, and the primary 7350 gets none.
        assertEquals("7351 1060|7352 1060|", query("select ac_id, status from dataflow where ac_id between 7350 and 7359 order by ac_id"));
        // "f" is how the driver renders false for the boolean expression, so processed_date must
        // have been filled in.
        assertEquals("f|", query("select processed_date is null from sec_entry_manager where se_id = -7350"));

        List<MimeMessage> mails = Mailbox.containing("LC730051=LC730050");
        assertEquals(1, mails.size());
        assertEquals("curators@localhost", Mailbox.recipients(mails.get(0)));
        String report = (String) mails.get(0).getContent();
        // The public pair is listed under the public heading and the held pair under the private
        // heading, and the report ends with "No error.".
        assertTrue(report, report.matches("(?s).*public entry is secondarized.*LC730051=LC730050"
                + ".*private entry is secondarized.*LC730052=LC730050.*No error\\..*"));
    }

    @Test
    public void reportsEachRangeOfAPrimaryOnItsOwnLine() throws Exception {
        // Adds LC730053 as a fourth accession of primary 7350, so the range LC730051-LC730053
        // spans three entries.
        Db.exec("insert into entry (ac_id, accession, locus, molecule_type, segment_number, segment_total, topology, origin, last_update, seq_version) values"
                + " (7353, 'LC730053', 'L', 'DNA', 1, 1, 1, '', now(), 1)",
            "insert into manager (ac_id, ow_id, status, hup_request, hold_date) values (7353, 0, 1002, 2, null)",
            "insert into accession values (7350, 'LC730053', 4)",
            "insert into sec_entry_manager values (-7353, 'LC730050', 'LC730051-LC730053', now(), null, 'curator', 2)");
        Mailbox.removeContaining("LC730053=LC730050");
        ProgramRun r = work.run(null, "tsunami.secondaryentrymanager.SecondaryEntryManager_Main",
                "-U" + Db.USER, "-P" + Db.PASSWORD, "-csem.conf");
        assertEquals(r.err, 0, r.exitCode);

        List<MimeMessage> mails = Mailbox.containing("LC730053=LC730050");
        assertEquals(1, mails.size());
        String report = (String) mails.get(0).getContent();
        // LC730052 is held and goes under the private heading, so the public LC730051 and LC730053
        // are expected on adjacent lines. "\r?" accepts CRLF line ends.
        assertTrue(report, report.matches("(?s).*\nLC730051=LC730050\r?\nLC730053=LC730050\r?\n.*"));
    }

    @Test
    public void refusesASecondaryThatIsNotInThePrimarysAccessions() throws Exception {
        // This row has process form 1, so it is handled only because the -f list names its primary
        // LC730055.
        Db.exec("insert into sec_entry_manager values (-7355, 'LC730055', 'LC730056', now(), null, 'curator', 1)");
        work.write("primaries.txt", "LC730055\n");
        Mailbox.removeContaining("LC730056=LC730055");
        ProgramRun r = work.run(null, "tsunami.secondaryentrymanager.SecondaryEntryManager_Main",
                "-U" + Db.USER, "-P" + Db.PASSWORD, "-csem.conf", "-fprimaries.txt");
        assertEquals(r.err, 0, r.exitCode);

        // The refused entry keeps status 1002.
        assertEquals("1002|", query("select status from manager where ac_id = 7356"));
        List<MimeMessage> mails = Mailbox.containing("LC730056=LC730055");
        assertEquals(1, mails.size());
        String report = (String) mails.get(0).getContent();
        assertTrue(report, report.contains("The combination of entries below is not right."));
    }

    /**
     * Joins columns with a space and ends each row with "|", so an empty result is "" and a null
     * shows as "null".
     */
    private static String query(String q) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = Db.connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(q)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? " " : "").append(rs.getString(i));
                }
                sb.append('|');
            }
        }
        return sb.toString();
    }
}
