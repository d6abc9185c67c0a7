/*
 * The first test starts RegisterMain in its own process on a free loopback port, waits until
 * SybDBRMIManager is bound, and writes a server list for that port into the work folder. It then
 * pipes MAIL into StoreUpdtInfo and reads the stored upddata_flow row back, including the zipped
 * attachment. The second test leaves a file in work.StoreUpdtInfo and expects exit code 4, a log
 * message, and the file still in place.
 */
package tsunami.updtflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.RmiServer;
import testutil.WorkDir;

/**
 * StoreUpdtInfo reads an update-request mail on standard input and stores it, its attachments
 * zipped, in upddata_flow through the application server (RegisterMain, started here on a free
 * loopback port).
 */
public class StoreUpdtInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A multipart mail with an encoded subject word, a plain-text body and one text attachment
     * named new.ann. The subject is stored decoded, which is why the queries match on 'update
     * request LC730071'.
     */
    private static final String MAIL = "From: Taro <taro@upd.example>\nTo: update@localhost\n"
            + "Subject: =?UTF-8?B?dXBkYXRlIHJlcXVlc3Q=?= LC730071\nDate: Sat, 12 Dec 2026 10:00:00 +0000\n"
            + "MIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"XX\"\n\n"
            + "--XX\nContent-Type: text/plain; charset=us-ascii\n\nPlease update LC730071.\n"
            + "--XX\nContent-Type: text/plain; name=\"new.ann\"\nContent-Disposition: attachment; filename=\"new.ann\"\n\n"
            + "LC730071\tsource\t1..10\torganism\tHomo sapiens\n--XX--\n";

    @Test
    public void storesTheMailAndItsZippedAttachmentsThroughTheApplicationServer() throws Exception {
        // Removes rows from earlier runs so that the single-row check after the run sees only this
        // one.
        Db.exec("delete from upddata_flow where subject = 'update request LC730071'");
        int port = RmiServer.freePort();
        File serverDir = tmp.newFolder("server");
        File out = new File(serverDir, "server.out");
        Process server = RmiServer.start(serverDir, out,
                "-Dtsunami.util.resourcefilereader.basename=" + new File("resource/sql-templates").getAbsolutePath(),
                "-Dtsunami.dblib.SybDBRMIManager.log_encode_type=UTF-8",
                "tsunami.dblib.RMI.RegisterMain", "-p" + port);
        // The finally block stops the server process even when an assertion fails.
        try {
            RmiServer.awaitBinding(server, out, port, "SybDBRMIManager");
            WorkDir work = new WorkDir(tmp.newFolder("work"));
            // Written under resource/dblib in the work folder, so the run finds the server started
            // above.
            work.write("resource/dblib/sybdbserver.lst", RmiServer.serverList(port));
            // The run needs this folder to exist and be empty, as the second test shows.
            // Afterwards it must be empty again.
            new File(work.dir, "work.StoreUpdtInfo").mkdir();
            ProgramRun r = work.run(MAIL, "tsunami.updtflow.StoreUpdtInfo", "-S", "local", "-D", Db.SCHEMA,
                    "-U", Db.USER, "-P", Db.PASSWORD, "-t", "upd");
            assertEquals(r.err + work.read("log.StoreUpdtInfo"), 0, r.exitCode);
            assertEquals(0, new File(work.dir, "work.StoreUpdtInfo").list().length);

            try (Connection c = Db.connect(); Statement s = c.createStatement();
                 ResultSet rs = s.executeQuery("select management_id, from_mail, attachment_num, mail_body, attachment_file"
                         + " from upddata_flow where subject = 'update request LC730071'")) {
                assertTrue(rs.next());
                String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
                // management_id is the current day as yyyyMMdd, a dash and three digits.
                assertTrue(rs.getString(1), rs.getString(1).matches(day + "-\\d{3}"));
                assertEquals("Taro <taro@upd.example>", rs.getString(2));
                assertEquals(1, rs.getInt(3));
                // mail_body holds an "AF:" line naming the attachment, followed by the mail's
                // text.
                assertTrue(rs.getString(4), rs.getString(4).contains("AF:      new.ann\n") && rs.getString(4).contains("Please update LC730071."));
                // attachment_file holds a zip. Its first entry is new.ann, whose content ends
                // without the line break that, in MIME, belongs to the closing boundary.
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(rs.getBytes(5)));
                ZipEntry e = zip.getNextEntry();
                assertEquals("new.ann", e.getName());
                assertEquals("LC730071\tsource\t1..10\torganism\tHomo sapiens", new String(readAll(zip), "UTF-8"));
            }
        } finally {
            server.destroy();
        }
    }

    @Test
    public void refusesToStartWhenTheWorkFolderIsNotEmpty() throws Exception {
        WorkDir work = new WorkDir(tmp.getRoot());
        work.write("work.StoreUpdtInfo/left.txt", "from an earlier run");
        ProgramRun r = work.run(MAIL, "tsunami.updtflow.StoreUpdtInfo", "-S", "local", "-D", Db.SCHEMA,
                "-U", Db.USER, "-P", Db.PASSWORD, "-t", "upd");
        // The run stops before reading the mail and leaves the earlier file where it is.
        assertEquals(4, r.exitCode);
        assertTrue(work.read("log.StoreUpdtInfo").contains("there remains files at 'work.StoreUpdtInfo'"));
        assertTrue(new File(work.dir, "work.StoreUpdtInfo/left.txt").exists());
    }

    /**
     * Copies the current zip entry in 4096-byte chunks until read returns -1 at the end of the
     * entry.
     */
    private static byte[] readAll(ZipInputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
