/*
 * Each test starts from one group and one submission that link two entries in order, plus an
 * existing load_log row for E7331. It feeds StoreLoadingInfo a mail whose body is only the path of
 * a semicolon-separated report written in the work folder. A "Success" mail must delete that
 * load_log row, add a newdata_flow row for the submission, and store the report's note as the
 * submission comment. An "Error" mail must add a load_log row built from the report fields. A mail
 * with any other subject must end with exit code 3, store nothing and leave no lock file.
 */
package tsunami.loadinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * StoreLoadingInfo reads a loading mail on standard input; its body names the loading report.
 * "Success" records the new data flow of the submission, "Error" a load_log row.
 */
public class StoreLoadingInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created fresh for each test by rows(). It holds the report files, the program's log and its
     * lock file.
     */
    private WorkDir work;

    @Before
    public void rows() throws Exception {
        // Deleting across every touched table first gives each test the same starting state, even
        // after a failed run.
        Db.exec("delete from entry where ac_id between 7331 and 7339",
            "delete from link_ac_gp where gp_id = 7331",
            "delete from link_ac_sb where sb_id = 7331",
            "delete from groups where gp_id = 7331",
            "delete from submission where sb_id = 7331",
            "delete from newdata_flow where sub_name = 'SUB-7331'",
            "delete from load_log where entry_id in ('E7331', 'E7339')",
            "insert into entry (ac_id, accession) values (7331, 'LC730031'), (7332, 'LC730032')",
            "insert into groups (gp_id, gp_name) values (7331, 'SUB-7331')",
            "insert into link_ac_gp values (7331, 7331, 1), (7332, 7331, 2)",
            "insert into link_ac_sb values (7331, 7331, 1), (7332, 7331, 2)",
            "insert into submission (sb_id) values (7331)",
            "insert into load_log (ll_id, entry_id, entry_count, err_code) values (7331, 'E7331', 2, 1)");
        work = new WorkDir(tmp.getRoot());
    }

    @Test
    public void storesASuccessAndAnErrorLoadingMail() throws Exception {
        work.write("success.txt", "Accept Date;2026-12-01\nMedium;Web submission\nEntry Count;2\nHUP/non-HUP;HUP\n"
                + "EntryID;E7331,E7332\nSub_ID;SUB-7331\nContact Person E-mail;cp@load.example\nAdd Comment;none\n"
                + "Hold Date;2027-01-01\nnote;loaded twice\nProccess Name;loader\n");
        ProgramRun r = store("Success", "success.txt");
        assertEquals(r.err, 0, r.exitCode);
        // query returns an empty string when no row matches, so this shows the earlier error row
        // was deleted.
        assertEquals("", query("select entry_id from load_log where entry_id = 'E7331'"));
        // Both linked entries appear in accessions as one range, "LC730031-LC730032", next to the
        // submission and group ids.
        assertEquals("7331\t7331\tLC730031-LC730032", query("select sb_id, gp_id, accessions from newdata_flow where sub_name = 'SUB-7331'"));
        // The report's "note" field is stored in the submission's sb_comment column.
        assertEquals("loaded twice", query("select sb_comment from submission where sb_id = 7331"));

        work.write("error.txt", "Data File name;sub7339.ann\nEntry Count;3\nEntryID;E7339,E7340\n"
                + "Contact Person E-mail;cp@load.example\nContactPerson;Cee Pee\nError Code;Sequence error\n"
                + "Report File;/reports/sub7339.txt\n");
        r = store("Error", "error.txt");
        assertEquals(r.err, 0, r.exitCode);
        // The error text "Sequence error" is stored as err_code 2. The data file, contact name,
        // e-mail and report path are copied as given.
        assertEquals("3\tsub7339.ann\tCee Pee\tcp@load.example\t2\t/reports/sub7339.txt",
                query("select entry_count, data_file, cp_name, cp_email, err_code, report_file from load_log where entry_id = 'E7339'"));
        String log = work.read("log.StoreLoadingInfo");
        // The log must show the password option as "-P *", and must not contain the real password
        // followed by a space.
        assertTrue(log, log.contains("-P *") && !log.contains("-P " + Db.PASSWORD + " "));
    }

    @Test
    public void refusesAMailWithAnotherSubject() throws Exception {
        work.write("error.txt", "Data File name;x\nEntry Count;1\nEntryID;E7339\nContact Person E-mail;a@b\n"
                + "ContactPerson;A\nError Code;Sequence error\nReport File;r\n");
        // "Done" is neither "Success" nor "Error", so the mail must be refused before anything is
        // stored.
        ProgramRun r = store("Done", "error.txt");
        assertEquals(3, r.exitCode);
        assertTrue(work.read("log.StoreLoadingInfo").contains("[exit] bad subject"));
        assertEquals("", query("select entry_id from load_log where entry_id = 'E7339'"));
        // The lock file must be gone even after a refused mail.
        assertFalse(new java.io.File(work.dir, "lock.StoreLoadingInfo").exists());
    }

    private ProgramRun store(String subject, String report) throws Exception {
        // A minimal mail: four headers, a blank line, then a body holding only the report file's
        // path, which the program reads to find the report.
        String mail = "From: loader@localhost\nTo: store@localhost\nDate: Sat, 12 Dec 2026 10:00:00 +0000\n"
                + "Subject: " + subject + "\n\n" + new java.io.File(work.dir, report).getPath() + "\n";
        return work.run(mail, "tsunami.loadinfo.StoreLoadingInfo", "-S", Db.HOST, "-p", Db.PORT, "-D", Db.NAME,
                "-U", Db.USER, "-P", Db.PASSWORD, "-t", "load");
    }

    /**
     * Joins all rows into one string with no separator between rows, separating columns with tabs.
     * A SQL null shows as "null". Every query here expects at most one row.
     */
    private static String query(String q) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = Db.connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(q)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? "\t" : "").append(rs.getString(i));
                }
            }
        }
        return sb.toString();
    }
}
