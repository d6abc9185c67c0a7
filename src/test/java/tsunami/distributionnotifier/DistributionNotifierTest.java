/*
 * Seeds the test database once for the class. The tests then run SearchEntryUnit_Main and
 * SendMailUnit_Main in their own JVMs inside a WorkDir on the temporary folder, whose server list
 * points at the test database. Both programs use the shipped DistributionNotifier.conf; the search
 * gets a copy of it with a HOLD_DATE_RANGE line added. The tests check exit codes, the
 * tab-separated list, the mail that arrives through Mailbox and the dataflow rows the sender adds.
 */
package tsunami.distributionnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.Mailbox;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * SearchEntryUnit_Main lists the held entries due for release; SendMailUnit_Main mails the notices
 * and the report for such a list and adds the dataflow rows. Both with the shipped settings.
 */
public class DistributionNotifierTest {
    /**
     * The path is relative to the project root, so the sender, which runs in the work folder, is
     * given it prefixed with user.dir.
     */
    private static final String CONF = "resource/batch/DistributionNotifier.conf";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before all tests. It deletes and then re-inserts every row with ids 7301-7319 so
     * each run starts from the same data. link_sp_ac gives 7301 two sub contacts, ordered 1 and 2,
     * which the list shows as "sub1..., sub2...".
     */
    @BeforeClass
    public static void rows() throws Exception {
        Db.exec("delete from entry where ac_id between 7301 and 7319",
            "delete from manager where ac_id between 7301 and 7319",
            "delete from dataflow where ac_id between 7301 and 7319",
            "delete from link_rf_ac where ac_id between 7301 and 7319",
            "delete from link_sp_ac where ac_id between 7301 and 7319",
            "delete from reference where rf_id = 7301",
            "delete from person where ow_id = 7301",
            "delete from address where ad_id = 7301",
            "delete from sub_contact_person where sp_id in (7301, 7302)",
            "insert into address (ad_id, ad_name) values (7301, 'Notice Institute')",
            "insert into person (ow_id, ad_id, pn_fname, pn_lname, email) values (7301, 7301, 'Aiko', 'Notice', 'aiko@notice.example')",
            "insert into reference (rf_id, ow_id, consrtm) values (7301, 7301, '')",
            "insert into sub_contact_person (sp_id, email) values (7301, 'sub1@notice.example'), (7302, 'sub2@notice.example')",
            // 7301: held, hold date in 2091/03/01-2091/03/02; 7302: held, after it; 7303: public, in it
            "insert into entry (ac_id, accession) values (7301, 'LC730001'), (7302, 'LC730002'), (7303, 'LC730003')",
            "insert into manager (ac_id, status, hup_request, accept_date, hold_date) values"
                + " (7301, 1001, 1, '2020-01-01', '2091-03-01 10:00'),"
                + " (7302, 1001, 1, '2020-01-01', '2091-03-03 00:00'),"
                + " (7303, 1002, 2, '2020-01-01', '2091-03-02 12:00')",
            "insert into dataflow (df_id, ac_id, status) values (-7301, 7301, 1042), (-7302, 7302, 1042), (-7303, 7303, 1042)",
            "insert into link_rf_ac values (7301, 7301, 1), (7302, 7301, 1), (7303, 7301, 1)",
            "insert into link_sp_ac values (7301, 7301, 1), (7301, 7302, 2)",
            // entries of the mailed list
            "insert into entry (ac_id, accession) values (7311, 'LC730011'), (7312, 'LC730012'), (7313, 'LC730013')",
            "insert into dataflow (df_id, ac_id, status) values (-7311, 7311, 1042), (-7312, 7312, 1043), (-7313, 7313, 1042)");
    }

    @Test
    public void searchEntryUnitListsTheHeldEntriesDueInTheRange() throws Exception {
        WorkDir work = new WorkDir(tmp.getRoot());
        // The appended range covers the hold date of 7301 only: 7302 falls after it, and 7303 has
        // a date inside it but status 1002.
        work.copyWith(CONF, "search.conf", "HOLD_DATE_RANGE=2091/03/01-2091/03/02");
        // Each option is glued to its value. The run with -elog must leave exactly one file in the
        // folder log, as checked below.
        ProgramRun r = work.run(null, "tsunami.distributionnotifier.SearchEntryUnit_Main",
                "-csearch.conf", "-U" + Db.USER, "-P" + Db.PASSWORD, "-elog", "-olist.tsv");
        assertEquals(r.err, 0, r.exitCode);
        String[] lines = work.read("list.tsv").split("\n");
        assertEquals(1, lines.length);
        // The limit -1 keeps the empty trailing field, so the line has 10 fields with the ninth
        // empty.
        String[] f = lines[0].split("\t", -1);
        assertEquals(10, f.length);
        // The fields in order: accession, hold date as timestamp text, contact email, contact
        // name, address name, sub contact emails joined by ", ", manager status 1001, dataflow
        // status 1042, then an empty field.
        assertEquals("LC730001\t2091-03-01 10:00:00.0\taiko@notice.example\tAiko Notice\tNotice Institute"
                + "\tsub1@notice.example, sub2@notice.example\t1001\t1042\t", String.join("\t", java.util.Arrays.copyOf(f, 9)));
        // Only a lower bound is checked for the tenth field, which must parse as an integer above
        // 365.
        assertTrue(f[9], Integer.parseInt(f[9]) > 365);
        assertEquals(1, new java.io.File(work.dir, "log").list().length);
    }

    @Test
    public void searchEntryUnitEndsWithNoDataWhenNothingIsDue() throws Exception {
        WorkDir work = new WorkDir(tmp.getRoot());
        // This February range ends before every seeded hold date, so nothing is due.
        work.copyWith(CONF, "search.conf", "HOLD_DATE_RANGE=2091/02/01-2091/02/02");
        ProgramRun r = work.run(null, "tsunami.distributionnotifier.SearchEntryUnit_Main",
                "-csearch.conf", "-U" + Db.USER, "-P" + Db.PASSWORD, "-olist.tsv");
        // The run exits with the NoData status but still writes an empty list file.
        assertEquals(r.err, ProcessStatus.NoData.getStatus(), r.exitCode);
        assertEquals("", work.read("list.tsv"));
    }

    @Test
    public void sendMailUnitMailsTheNoticesAndTheReportAndAddsTheDataflow() throws Exception {
        // Removes mail from earlier runs so the counts below are exact.
        Mailbox.removeContaining("notice.example");
        WorkDir work = new WorkDir(tmp.getRoot());
        // Worked example: the last field is 400 for LC730011 and LC730012, which are noticed
        // together as LC730011-LC730012 in one mail to Bo. It is 3 for LC730013, which the report
        // lists under "[Skipped: accepted too recently]".
        String common = "\t2091-04-01 00:00:00.0\tbo@notice.example\tBo Sender\tSender Lab\tsubbo@notice.example\t1001\t";
        work.write("list.tsv", "LC730011" + common + "1042\t\t400\n"
                + "LC730012" + common + "1043\t\t400\n"
                + "LC730013" + common + "1042\t\t3\n");
        ProgramRun r = work.run(null, "tsunami.distributionnotifier.SendMailUnit_Main",
                "-c" + System.getProperty("user.dir") + "/" + CONF, "-U" + Db.USER, "-P" + Db.PASSWORD, "-flist.tsv");
        assertEquals(r.err, 0, r.exitCode);

        // The report also contains the range text, so only the message addressed to Bo Sender is
        // kept.
        List<MimeMessage> notices = Mailbox.containing("LC730011-LC730012");
        notices.removeIf(m -> !contains(m, "Dear Bo Sender"));
        assertEquals(1, notices.size());
        assertEquals("bo@notice.example, subbo@notice.example", Mailbox.recipients(notices.get(0)));
        // The hold date 2091-04-01 must appear in the notice as 01 Apr 2091.
        assertTrue(((String) notices.get(0).getContent()).contains("01 Apr 2091"));

        List<MimeMessage> reports = Mailbox.containing("LC730013");
        assertEquals(1, reports.size());
        String report = (String) reports.get(0).getContent();
        assertEquals("curators@localhost", Mailbox.recipients(reports.get(0)));
        // (?s) lets . span lines, and \r?\n accepts either line ending in the message body.
        assertTrue(report, report.matches("(?s).*\nLC730011-LC730012 +bo@notice\\.example, subbo@notice\\.example\r?\n.*"));
        assertTrue(report, report.matches("(?s).*\\[Skipped: accepted too recently\\]\r?\nLC730013\r?\n.*"));

        // 1055 for each noticed entry; 1042 again after it where 1042 was the last one
        assertEquals("[1042, 1055, 1042]", statuses(7311).toString());
        assertEquals("[1043, 1055]", statuses(7312).toString());
        // LC730013 was skipped, so it keeps only its seeded row.
        assertEquals("[1042]", statuses(7313).toString());
    }

    @Test
    public void sendMailUnitRefusesALineWithoutNineTabs() throws Exception {
        WorkDir work = new WorkDir(tmp.getRoot());
        // This line has only eight tabs, nine fields instead of the ten a list line has.
        work.write("list.tsv", "LC730019\t2091-04-01 00:00:00.0\tno@notice.example\tNo One\tLab\t\t1001\t1042\t\n");
        ProgramRun r = work.run(null, "tsunami.distributionnotifier.SendMailUnit_Main",
                "-c" + System.getProperty("user.dir") + "/" + CONF, "-U" + Db.USER, "-P" + Db.PASSWORD, "-flist.tsv");
        // The DataError status is masked to its low eight bits, the part of an exit status that a
        // parent process sees on POSIX systems.
        assertEquals(r.err, ProcessStatus.DataError.getStatus() & 0xff, r.exitCode);
        assertTrue(r.err, r.err.contains("invalid column number: 8"));
        // A rejected list must produce no mail at all.
        assertEquals(0, Mailbox.containing("no@notice.example").size());
    }

    /**
     * Wraps the checked exceptions of getContent so the method can be used inside the removeIf
     * lambda.
     */
    private static boolean contains(MimeMessage m, String text) {
        try {
            return ((String) m.getContent()).contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the dataflow statuses of one entry ordered by df_id; the seeded rows have negative
     * ids.
     */
    private static List<Integer> statuses(long acId) throws Exception {
        List<Integer> list = new ArrayList<>();
        try (Connection c = Db.connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select status from dataflow where ac_id = " + acId + " order by df_id")) {
            while (rs.next()) list.add(rs.getInt(1));
        }
        return list;
    }
}
