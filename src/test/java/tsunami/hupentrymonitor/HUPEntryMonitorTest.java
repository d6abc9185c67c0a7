/*
 * Each test clears and seeds entry, manager and dataflow rows inside its own ac_id range, deletes
 * earlier mails that mention its accessions, and runs HUPEntryMonitor_Main with the batch config
 * and the test database login. It then reads the single mail that arrived. The first test checks
 * which entries go into the report text and which into the attached list. The second test checks
 * that held entries sharing a hold date and lacking a contact person are joined into one accession
 * range.
 */
package tsunami.hupentrymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.Mailbox;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * HUPEntryMonitor_Main mails the report of the held entries due within HOLD_DATE_LIMIT days, with
 * the distributable ones (waiting for release, no caution note, hold date reached) attached.
 */
public class HUPEntryMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mailsTheReportWithTheDistributableEntriesAttached() throws Exception {
        // The deletes clear rows left in 7321–7329 by an earlier run, so the inserts that follow
        // do not collide and the test can be repeated.
        Db.exec("delete from entry where ac_id between 7321 and 7329",
            "delete from manager where ac_id between 7321 and 7329",
            "delete from dataflow where ac_id between 7321 and 7329",
            "insert into entry (ac_id, accession) values (7321, 'LC730021'), (7322, 'LC730022'), (7323, 'LC730023')",
            // due today and waiting for release; due in 30 days; due in 5 days, not waiting for release
            "insert into manager (ac_id, status, hup_request, accept_date, hold_date) values"
                + " (7321, 1001, 1, '2020-01-01', current_date), (7322, 1001, 1, '2020-01-01', current_date + 30),"
                + " (7323, 1001, 1, '2020-01-01', current_date + 5)",
            "insert into dataflow (df_id, ac_id, status) values (-7321, 7321, 1042), (-7322, 7322, 1042), (-7323, 7323, 1043)");
        // Without this, mails from earlier runs would also match, and the check for exactly one
        // mail would fail.
        Mailbox.removeContaining("LC730021");
        WorkDir work = new WorkDir(tmp.getRoot());
        // Each option value is glued to its flag with no space, as in "-c<path>" and "-U<user>".
        ProgramRun r = work.run(null, "tsunami.hupentrymonitor.HUPEntryMonitor_Main",
                "-c" + System.getProperty("user.dir") + "/resource/batch/HUPEntryMonitor.conf",
                "-U" + Db.USER, "-P" + Db.PASSWORD);
        assertEquals(r.err, 0, r.exitCode);

        List<MimeMessage> mails = Mailbox.containing("LC730021");
        assertEquals(1, mails.size());
        assertEquals("curators@localhost", Mailbox.recipients(mails.get(0)));
        // The mail is multipart: part 0 holds the report text and part 1 holds the attached list.
        MimeMultipart parts = (MimeMultipart) mails.get(0).getContent();
        String report = (String) parts.getBodyPart(0).getContent();
        // LC730023 is due in 5 days, so it is reported. LC730022 is due in 30 days, which the test
        // expects to fall outside the hold-date limit.
        assertTrue(report, report.contains("LC730023"));
        assertFalse(report, report.contains("LC730022"));

        BodyPart list = parts.getBodyPart(1);
        // The attachment name is the current day as yyyyMMdd, an underscore, the database name,
        // and "_public.txt", for example "<yyyyMMdd>_<dbname>_public.txt".
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_" + Db.NAME + "_public.txt",
                list.getFileName());
        String attached = (String) list.getContent();
        // LC730021 is due today and waiting for release, so it is listed. LC730023 is reported but
        // is not waiting for release, so it stays out of the list.
        assertTrue(attached, attached.contains("LC730021"));
        assertFalse(attached, attached.contains("LC730023"));
    }

    @Test
    public void groupsEntriesThatHaveNoContactPerson() throws Exception {
        Db.exec("delete from entry where ac_id between 7321 and 7329",
            "delete from manager where ac_id between 7321 and 7329",
            "delete from dataflow where ac_id between 7321 and 7329",
            "insert into entry (ac_id, accession) values (7324, 'LC730024'), (7325, 'LC730025')",
            // same hold date, no reference (so no contact person), not waiting for release
            "insert into manager (ac_id, status, hup_request, accept_date, hold_date) values"
                + " (7324, 1001, 1, '2020-01-01', current_date + 3), (7325, 1001, 1, '2020-01-01', current_date + 3)",
            "insert into dataflow (df_id, ac_id, status) values (-7324, 7324, 1043), (-7325, 7325, 1043)");
        Mailbox.removeContaining("LC730024");
        WorkDir work = new WorkDir(tmp.getRoot());
        ProgramRun r = work.run(null, "tsunami.hupentrymonitor.HUPEntryMonitor_Main",
                "-c" + System.getProperty("user.dir") + "/resource/batch/HUPEntryMonitor.conf",
                "-U" + Db.USER, "-P" + Db.PASSWORD);
        assertEquals(r.err, 0, r.exitCode);

        List<MimeMessage> mails = Mailbox.containing("LC730024");
        assertEquals(1, mails.size());
        Object content = mails.get(0).getContent();
        // When nothing is distributable the mail may carry no attachment, so the body is taken
        // from part 0 only when the content is multipart.
        String report = (String) (content instanceof MimeMultipart ? ((MimeMultipart) content).getBodyPart(0).getContent() : content);
        // LC730024 and LC730025 share a hold date and have no contact person, so they are expected
        // as the single range "first-last".
        assertTrue(report, report.contains("LC730024-LC730025"));
    }
}
