/*
 * Drives DjMailMain through one full mail cycle: retrieve the created mails to a file, split that
 * file, then mark the mails sent. Retrieval and marking connect to the database. Splitting works
 * on the file alone and gets no connection options. Each step's file or dj_mail rows are checked
 * before the next step uses them.
 */
package ddbj.djmail;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.freeAcId;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static testutil.Db.exec;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.WorkDir;

/** dj_mail: -r takes the created mails (sending), -m splits them into files, -u marks them sent. */
public class DjMailMainTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String[] db(String... args) {
        // In this program's options -S carries the host, not a schema.
        String[] db = {"-U", Db.USER, "-P", Db.PASSWORD, "-p", Db.PORT, "-D", Db.NAME, "-S", Db.HOST};
        return concat(db, args);
    }

    @Test
    public void retrievesSplitsAndMarksTheCreatedMails() throws Exception {
        WorkDir wd = new WorkDir(tmp.getRoot());
        long id = freeAcId();
        // Moving every other created mail to old leaves the two inserted here as the only ones -r
        // can pick up, so the expected file can be compared exactly.
        exec("update dj_mail set ml_status = 'old' where ml_status = 'created'",
            "insert into dj_mail (ml_id, ml_address, ml_cc, ml_subject, ml_status, ml_create, ml_message) values ("
                + id + ", 'a@example.org', 'c@example.org', 'Subject A', 'created', now(), 'line 1\nline 2'), ("
                + (id + 1) + ", 'b@example.org', '', 'Subject B', 'created', now(), 'body B')");

        assertEquals(0, wd.run(null, "ddbj.djmail.DjMailMain", db("-r", "mails.txt")).exitCode);
        // Each mail becomes a block of @@MLID, @@ADDR and @@SUBJ lines, then @@CCPY only when cc
        // is non-empty, then @@BODY, the message and a /@@/ terminator. Mail B has an empty cc and
        // so gets no @@CCPY line.
        assertEquals("@@MLID " + id + "\n@@ADDR a@example.org\n@@SUBJ Subject A\n@@CCPY c@example.org\n@@BODY\nline 1\nline 2\n/@@/\n"
            + "@@MLID " + (id + 1) + "\n@@ADDR b@example.org\n@@SUBJ Subject B\n@@BODY\nbody B\n/@@/\n", wd.read("mails.txt"));
        assertEquals(Arrays.asList("sending", "sending"), rows("select ml_status from dj_mail where ml_id in (" + id + ", " + (id + 1) + ")"));

        assertEquals(0, wd.run(null, "ddbj.djmail.DjMailMain", "-m", "mails.txt").exitCode);
        // Splitting writes the header lines to <id>.mail and the body alone to <id>.body.
        assertEquals("@@MLID " + id + "\n@@ADDR a@example.org\n@@SUBJ Subject A\n@@CCPY c@example.org\n", wd.read(id + ".mail"));
        assertEquals("line 1\nline 2\n", wd.read(id + ".body"));

        // an id that dj_mail does not hold fails the whole list
        wd.write("sent.txt", id + "\n" + (id + 7) + "\n");
        assertEquals(8, wd.run(null, "ddbj.djmail.DjMailMain", db("-u", "sent.txt")).exitCode);
        assertEquals(Arrays.asList("sending"), rows("select ml_status from dj_mail where ml_id = " + id));

        wd.write("sent.txt", id + "\n" + (id + 1) + "\n");
        assertEquals(0, wd.run(null, "ddbj.djmail.DjMailMain", db("-u", "sent.txt")).exitCode);
        // A successful -u sets the status to sent and fills ml_send for each listed id.
        assertEquals(Arrays.asList("sent|t", "sent|t"),
            rows("select ml_status, ml_send is not null from dj_mail where ml_id in (" + id + ", " + (id + 1) + ")"));
    }
}
