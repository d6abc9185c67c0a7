/*
 * Runs the desktop program end to end against a real application server and the test database.
 * Before each test, startServer launches a fresh server on a free port, writes a server list for
 * that port into a new temporary resource folder, and resets one test entry. Tests then start
 * child JVMs on the display through start, which passes along the classpath and that folder. The
 * children are the main program, the Screens class below, or ScreenJobs jobs; tests check what
 * they printed or what the database holds afterwards. The static server and rsrc are set per test
 * by startServer and read by start, so start only works after it has run; the last two tests run
 * in this JVM without a child.
 */
package tsunami.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testutil.Db;
import testutil.RmiServer;

/**
 * The desktop program against the application server (RegisterMain, child JVM on a free port) and
 * the test database, in child JVMs on the Xvfb display of bin/services.d/gui.sh.
 */
public class TSUNAMIApplicationTest {
    /**
     * One entry identity shared by every test: AC is its ac_id, also used as the check_in id, and
     * ACC is both its accession and its locus.
     */
    private static final long AC = 7100001L;
    private static final String ACC = "AP710001";
    /**
     * Taken from TSUNAMI_DISPLAY when that is set, otherwise ":99"; it is put into each child's
     * DISPLAY variable.
     */
    private static final String DISPLAY =
        System.getenv("TSUNAMI_DISPLAY") != null ? System.getenv("TSUNAMI_DISPLAY") : ":99";
    /**
     * Replaced by every startServer call; stopServer only ever destroys the latest one.
     */
    private static Process server;
    private static File rsrc;

    /** A server a test, since a program killed by the test stays logged in to its server. */
    @Before
    public void startServer() throws Exception {
        // The same port goes into the server list and into RegisterMain's -p option, which is how
        // the desktop children reach this server.
        int port = RmiServer.freePort();
        rsrc = Files.createTempDirectory("gui-rsrc").toFile();
        // Children read this list because start points tsunami.dblib.rsrc_path at rsrc.
        Files.write(new File(rsrc, "sybdbserver.lst").toPath(), RmiServer.serverList(port).getBytes(StandardCharsets.UTF_8));
        File serverDir = Files.createTempDirectory("gui-apserver").toFile();
        File out = new File(serverDir, "server.out");
        // The template folder is made absolute against the test's working folder, so it does not
        // depend on the folder the server is started in.
        server = RmiServer.start(serverDir, out,
            "-Dtsunami.util.resourcefilereader.basename=" + new File("resource/sql-templates").getAbsolutePath(),
            "-Dtsunami.dblib.SybDBRMIManager.log_encode_type=UTF-8",
            "tsunami.dblib.RMI.RegisterMain", "-p" + port);
        // Blocks until the server has bound EntryUtility, so no child starts before the server can
        // answer.
        RmiServer.awaitBinding(server, out, port, "EntryUtility");
        // Each delete runs before its insert so rows left by an earlier run cannot collide with
        // the fresh entry (8 bases, topology 1) and its manager row. Clearing check_in drops any
        // charge still held on the entry.
        Db.exec("delete from entry where ac_id = " + AC,
            "delete from manager where ac_id = " + AC,
            "delete from check_in where id = " + AC,
            "insert into entry (ac_id, accession, locus, molecule_type, topology, seq_version, seq_len)"
                + " values (" + AC + ", '" + ACC + "', '" + ACC + "', 'DNA', 1, 1, 8)",
            "insert into manager (ac_id, status, datatype, hup_request) values (" + AC + ", 0, 0, 0)");
    }

    @After
    public void stopServer() {
        // server is null only if startServer failed on its first run before assigning it.
        if (server != null) server.destroy();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String env(String name, String dflt) {
        return System.getenv(name) != null ? System.getenv(name) : dflt;
    }

    /** A folder to start the program from: the project's resource folder linked in. */
    private static File home() throws Exception {
        // The symbolic link lets a program started from this folder find its relative resource
        // paths; the file system must support links.
        File home = Files.createTempDirectory("gui-home").toFile();
        Files.createSymbolicLink(new File(home, "resource").toPath(), new File("resource").getAbsoluteFile().toPath());
        return home;
    }

    /** Runs a ScreenJobs job in a child JVM from the folder (JVM options first); returns what it printed. */
    private static String job(File dir, String... args) throws Exception {
        // The job's output goes to a temporary file. destroyForcibly runs whether or not the job
        // ended, so a hung child is not left behind. The output is read before the asserts so
        // every failure message carries it. The order of the asserts matters: exitValue throws for
        // a process still running, so it is only reached once ended is true.
        File out = File.createTempFile("gui-job", ".txt");
        Process app = start(dir, out, args);
        boolean ended = app.waitFor(120, TimeUnit.SECONDS);
        app.destroyForcibly();
        String printed = read(out);
        assertTrue("the job did not end in time: " + printed, ended);
        assertEquals(printed, 0, app.exitValue());
        return printed;
    }

    private static String java() {
        // The child runs on the same Java installation as this test.
        return System.getProperty("java.home") + "/bin/java";
    }

    /** A child JVM on the display, from the given folder, reading the test's server list. */
    private static Process start(File dir, File out, String... args) throws Exception {
        // Command: java, this JVM's classpath, the rsrc_path option, then the caller's args. The
        // caller therefore puts its JVM options before the main class name.
        List<String> cmd = new Vector<String>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"),
            "-Dtsunami.dblib.rsrc_path=" + rsrc.getPath()));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout so one file holds everything the child wrote.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out);
        pb.environment().put("DISPLAY", DISPLAY);
        return pb.start();
    }

    /** The README start line brings up the main window and logs in (DEV_PROFILE). */
    @Test
    public void startsAndLogsIn() throws Exception {
        File home = home();
        File dev = new File(home, "tsunamidev.properties");
        // The properties file gives the program its login settings and turns off its console
        // popups. The README start line run from home picks it up.
        Files.write(dev.toPath(), ("login_host=local\nlogin_db=public\nlogin_user=" + Db.USER
            + "\nlogin_password=" + Db.PASSWORD + "\nconsole.popup.out=false\nconsole.popup.err=false\n")
            .getBytes(StandardCharsets.UTF_8));
        File out = new File(home, "out.txt");
        Process app = start(home, out, "tsunami.main.TSUNAMIApplication");
        try {
            String log = "";
            // Polls every 100 ms, at most 600 times (about 60 seconds). A log is read only when
            // the log folder holds exactly one file. Each round also asserts that the program is
            // still running, so an early exit fails at once with its output.
            for (int i = 0; i < 600 && !log.contains("logged in local/public"); i++) {
                Thread.sleep(100);
                File[] logs = new File(home, "log").listFiles();
                if (logs != null && logs.length == 1) log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
                assertTrue("the program ended: " + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8), app.isAlive());
            }
            // If the loop ran out of rounds, these checks fail and show the last log read.
            assertTrue(log, log.contains("TSUNAMI Started at"));
            assertTrue(log, log.contains("[MainFrame#dbLogin]" + Db.USER + " logged in local/public"));
        } finally {
            // The program is stopped in every case, and the test waits up to 10 seconds for it to
            // go.
            app.destroy();
            app.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** Each screen opens on the desktop after login, and logout closes them. */
    @Test
    public void opensEveryScreen() throws Exception {
        File out = File.createTempFile("gui-screens", ".txt");
        // Runs from the project folder, with ACC as the entry to charge.
        Process app = start(new File("."), out, Screens.class.getName(), ACC);
        try {
            // If waitFor times out, the assert throws and exitValue below is never reached on a
            // running process.
            assertTrue("screens did not open in time", app.waitFor(120, TimeUnit.SECONDS));
        } finally {
            app.destroyForcibly();
        }
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals(printed, 0, app.exitValue());
        assertTrue(printed, printed.contains("charged 1 " + ACC));
        // The titles are compared in sorted order because Screens sorts them before printing.
        assertTrue(printed, printed.contains("frames [Annotation, Flat File Viewer, New Submission,"
            + " Search For Comparison, Search For Editing]"));
        assertTrue(printed, printed.contains("after logout 0 null"));
    }

    /** Search For Editing finds the entry by group and by accession; Charge writes the user's check_in row, DisCharge removes it. */
    @Test
    public void searchForEditingChargesAndDischarges() throws Exception {
        // Group 7100011, named GUITEST-G1, holds the entry. The job gets its mode, the accession,
        // the ac_id and the group name.
        Db.exec("delete from groups where gp_id = 7100011", "delete from link_ac_gp where ac_id = " + AC,
            "insert into groups (gp_id, gp_name, status) values (7100011, 'GUITEST-G1', 0)",
            "insert into link_ac_gp (ac_id, gp_id, t_order) values (" + AC + ", 7100011, 1)");
        String printed = job(new File("."), ScreenJobs.class.getName(), "edit", ACC, "" + AC, "GUITEST-G1");
        assertTrue(printed, printed.contains("by group [" + ACC + "]"));
        assertTrue(printed, printed.contains("by accession [" + ACC + "]"));
        // The check_in row is expected to hold the login's user and the program name, joined by a
        // slash.
        assertTrue(printed, printed.contains("check_in after charge [" + Db.USER + "/TSUNAMI]"));
        assertTrue(printed, printed.contains("check_in after discharge []"));
    }

    /** On the charged entry, Other Items' TOPOLOGY dialog writes the entry's topology. */
    @Test
    public void annotationWritesTopology() throws Exception {
        // Topology is set to 0 first; the job must print linear for it, and the database must then
        // hold 1.
        Db.exec("update entry set topology = 0 where ac_id = " + AC);
        String printed = job(new File("."), ScreenJobs.class.getName(), "annotate", ACC);
        assertTrue(printed, printed.contains("topology before linear"));
        // ScreenJobs.db queries the database from this JVM; its result list prints as "[1]".
        assertEquals(printed, "[1]", ScreenJobs.db("select topology from entry where ac_id = " + AC).toString());
    }

    /**
     * Search For Comparison's flat-file output, made by ./FFmaker through the remote executer
     * and fetched over SFTP (bin/services.d/gui.sh), is saved to the chosen file.
     */
    @Test
    public void searchForComparisonSavesFlatFile() throws Exception {
        File exec = Files.createTempDirectory("gui-executer").toFile();
        // Read, write and execute are granted to every user on the executer folder. FFmaker inside
        // it is a link to the project's stub script.
        Files.setPosixFilePermissions(exec.toPath(), java.nio.file.attribute.PosixFilePermissions.fromString("rwxrwxrwx"));
        Files.createSymbolicLink(new File(exec, "FFmaker").toPath(), new File("stubs/FFmaker").getAbsoluteFile().toPath());
        int port = RmiServer.freePort();
        // Both lists are tab separated. The executer list names local, the executer's RMI address
        // on a free port, and the database URL. The FFmaker list gives host, folder and SFTP port
        // (2222 unless TSUNAMI_SFTP_PORT is set).
        Files.write(new File(rsrc, "executerserver.lst").toPath(), ("local\trmi://127.0.0.1:" + port
            + "/RemoteExecuteManager\t" + Db.url() + "\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(rsrc, "ffmakerdir.lst").toPath(), ("local\t127.0.0.1\t" + exec + "\t"
            + env("TSUNAMI_SFTP_PORT", "2222") + "\n").getBytes(StandardCharsets.UTF_8));
        // The executer's output is written next to its folder, not inside it.
        File executerOut = new File(exec.getParentFile(), exec.getName() + ".out");
        Process executer = RmiServer.start(exec, executerOut, "tsunami.util.rmi.RemoteExecuterRegister", "public", "-p" + port);
        File home = home();
        File flat = new File(home, "flat.txt");
        try {
            // The binding name is RemoteExecuteManager followed by the "public" argument the
            // register was given.
            RmiServer.awaitBinding(executer, executerOut, port, "RemoteExecuteManagerpublic");
            // Run from home so the chosen flat.txt, and flat.err beside it, end up there.
            job(home, "-Dtsunami.sftp.user=" + env("TSUNAMI_SFTP_USER", "tsunami"),
                "-Dtsunami.sftp.password=" + env("TSUNAMI_SFTP_PASSWORD", "tsunami"),
                ScreenJobs.class.getName(), "compare", ACC, flat.getPath());
        } finally {
            // The executer is stopped even when the job or its wait fails.
            executer.destroy();
        }
        String ff = read(flat);
        // "LOCUS" padded to twelve columns is the flat-file line layout; flat.err must exist and
        // be empty.
        assertTrue(ff, ff.startsWith("LOCUS       " + ACC));
        assertTrue(ff, ff.contains("ACCESSION   " + ACC));
        assertEquals("", read(new File(home, "flat.err")));
    }

    /**
     * New Submission lists the test's new-data-flow row and load log, and adds a record for
     * the group chosen in SrchGroupDialog. (load_log ids come from a counter; a negative one, left by
     * another test, cannot be listed: LoadLogSet takes it for no id.)
     */
    @Test
    public void newSubmissionListsAndAddsRecord() throws Exception {
        // The cleanup covers both groups, the entry's links and the fixed ids. Then comes
        // submission 7100011, linked to the entry, which belongs to both groups. Only G1 gets a
        // newdata_flow row and a load log for guitest.dat. The job lists G1 with that file and
        // picks G2 in the group dialog.
        Db.exec("delete from load_log where ll_id < 0",
            "delete from groups where gp_id in (7100011, 7100012)", "delete from link_ac_gp where ac_id = " + AC,
            "delete from newdata_flow where gp_id in (7100011, 7100012)", "delete from load_log where ll_id = 7100011",
            "delete from link_ac_sb where ac_id = " + AC, "delete from submission where sb_id = 7100011",
            "insert into submission (sb_id, sb_medium) values (7100011, 0)",
            "insert into link_ac_sb (ac_id, sb_id, t_order) values (" + AC + ", 7100011, 1)",
            "insert into groups (gp_id, gp_name, status) values (7100011, 'GUITEST-G1', 0), (7100012, 'GUITEST-G2', 0)",
            "insert into link_ac_gp (ac_id, gp_id, t_order) values (" + AC + ", 7100011, 1), (" + AC + ", 7100012, 1)",
            "insert into newdata_flow (nf_id, gp_id, sub_name) values (7100011, 7100011, 'GUITEST-G1')",
            "insert into load_log (ll_id, entry_id, entry_count, data_file, err_code) values (7100011, 'GUITEST', 1, 'guitest.dat', 0)");
        String printed = job(new File("."), ScreenJobs.class.getName(), "submission", "GUITEST-G1", "guitest.dat", "GUITEST-G2");
        assertTrue(printed, printed.contains("said Select Group: OK"));
        // The new G2 row must carry G2's id and the entry's submission: 7100012/7100011.
        assertEquals(printed, "[7100012/7100011]",
            ScreenJobs.db("select gp_id || '/' || sb_id from newdata_flow where sub_name = 'GUITEST-G2'").toString());
    }

    /** The Data-Flow Management dialog of a newdata-flow row sorts its entry list by the clicked header. */
    @Test
    public void dataflowInfoSortsEntries() throws Exception {
        // Adds a second entry, 7100002, to group G3, after the main entry (t_order 1 then 2), with
        // source rows for both. Two clicks on the header must show the list in both orders.
        Db.exec("delete from entry where ac_id = 7100002", "delete from manager where ac_id = 7100002",
            "delete from source where ac_id in (" + AC + ", 7100002)", "delete from groups where gp_id = 7100013",
            "delete from link_ac_gp where gp_id = 7100013 or ac_id = 7100002", "delete from newdata_flow where gp_id = 7100013",
            "insert into entry (ac_id, accession, locus, molecule_type, topology, seq_version, seq_len)"
                + " values (7100002, 'AP710002', 'AP710002', 'DNA', 1, 1, 8)",
            "insert into manager (ac_id, status, datatype, hup_request) values (7100002, 0, 0, 0)",
            "insert into source (ac_id, ut_id) values (" + AC + ", 1), (7100002, 1)",
            "insert into groups (gp_id, gp_name, status) values (7100013, 'GUITEST-G3', 0)",
            "insert into link_ac_gp (ac_id, gp_id, t_order) values (" + AC + ", 7100013, 1), (7100002, 7100013, 2)",
            "insert into newdata_flow (nf_id, gp_id, sub_name) values (7100013, 7100013, 'GUITEST-G3')");
        String printed = job(new File("."), ScreenJobs.class.getName(), "dataflow", "GUITEST-G3");
        assertTrue(printed, printed.contains("sorted [" + ACC + ", AP710002]"));
        assertTrue(printed, printed.contains("sorted [AP710002, " + ACC + "]"));
    }

    /** Update Request assigns the test's request to the login's user and sets its work status. */
    @Test
    public void updateRequestAssignsAndSetsStatus() throws Exception {
        // A request with status 0 and no charge is inserted; the job takes its management id and
        // "Sr".
        Db.exec("delete from upddata_flow where uf_id = 7100021",
            "insert into upddata_flow (uf_id, management_id, status, create_date, m_date, response, attachment_num, from_mail, subject)"
                + " values (7100021, 'GUITEST-U1', 0, now(), now(), 1, 0, 'guitest@example.org', 'update')");
        String printed = job(new File("."), ScreenJobs.class.getName(), "update", "GUITEST-U1", "Sr");
        // The expected row has the login's user as charge, status 2 and a set charge_date, shown
        // as true.
        assertEquals(printed, "[" + Db.USER + "/2/true]", ScreenJobs.db("select charge || '/' || status || '/' || (charge_date is not null)"
            + " from upddata_flow where uf_id = 7100021").toString());
    }

    /** Reflect from DB on an emptied upddata_flow (the test empties the whole table) clears the list and its count. */
    @Test
    public void updateRequestReloadsEmptyTable() throws Exception {
        // The row is inserted so the list has something in it before the job empties the table and
        // reloads.
        Db.exec("delete from upddata_flow where uf_id = 7100021",
            "insert into upddata_flow (uf_id, management_id, status, create_date, m_date, response, attachment_num, from_mail, subject)"
                + " values (7100021, 'GUITEST-U1', 0, now(), now(), 1, 0, 'guitest@example.org', 'update')");
        String printed = job(new File("."), ScreenJobs.class.getName(), "reload", "GUITEST-U1");
        assertTrue(printed, printed.contains("requests after reload [] 0"));
    }

    /** Annotation dialogs: CountryNameDialog's OK after a Find that matched nothing, and UpdSpanDialog's typed span. */
    @Test
    public void annotationDialogsReturnWhatWasChosen() throws Exception {
        // "Zz" is the Find text for the country dialog; 3 and 7 are the span's typed ends, printed
        // as 3..7.
        String printed = job(new File("."), ScreenJobs.class.getName(), "dialogs", "Zz", "3", "7");
        assertTrue(printed, printed.contains("country []"));
        assertTrue(printed, printed.contains("span 3..7"));
    }

    /** Problem Report: the message's last line (no newline after it) is kept, and a List row is written once, as columns. */
    @Test
    public void problemReportKeepsLastLineAndListRowOnce() throws Exception {
        // Runs in this JVM. Trace: "first\nlast" becomes first, sep, last, sep; the one List row
        // then adds TITLE tab "too long" and sep.
        String sep = tsunami.util.base.AppBase.lineSeparator();
        tsunami.problem.BasicProblem problem = new tsunami.problem.BasicProblem("first\nlast",
            Arrays.asList(Arrays.asList("TITLE", "too long")), "[Error  ]");
        assertEquals("first" + sep + "last" + sep + "TITLE\ttoo long" + sep, problem.getReportImage());
    }

    /** The feature viewer's FASTA reading: a first entry ends at the next header. */
    @Test
    public void nucleotideFileReadsOneEntryOfAFasta() throws Exception {
        File fasta = File.createTempFile("gui-seq", ".fasta");
        // Two entries: reading E1 must give "acgt" only, without E2's header or sequence.
        Files.write(fasta.toPath(), ">E1\nacgt\n>E2\ntttt\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("acgt", tsunami.util2.visual.NucleotideFile.read(fasta, "E1"));
    }

    /** Runs in the child JVM: the main window, a login, the charged entries and the screens. */
    public static class Screens {
        public static void main(String[] args) throws Exception {
            // Shows the main window and logs in with the test database's user, on the thread that
            // runs main.
            final MainFrame frm = new MainFrame();
            frm.setVisible(true);
            frm.dbLogin("local", "public", Db.USER, Db.PASSWORD);
            // Charges the accession given as args[0]. The count and first accession are printed,
            // then every charge is dropped before the screens open.
            MainFrame.appendChargedEntrySet(new Vector(Arrays.asList(args[0])));
            tsunami.dblib.EntrySet charged = MainFrame.getChargedEntrySet();
            System.out.println("charged " + charged.noe() + " "
                + ((tsunami.dblib.EntryElm) charged.getElement(0)).getAccession());
            MainFrame.removeAllChargedEntrySet();
            // invokeAndWait runs the show calls on the event thread and returns only once they are
            // done, so the frame list read next includes them.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frm.showSearchforEditing();
                    frm.showAnnotation();
                    frm.showSearchForComparison();
                    frm.showNewSubmission();
                    frm.showFlatFileViewer();
                }
            });
            List<String> titles = new Vector<String>();
            JInternalFrame[] frames = frm.desktop.getAllFrames();
            // Only visible BaseInternalFrames count; the loop order does not matter because the
            // titles are sorted.
            for (int i = frames.length - 1; i >= 0; i--) {
                if (frames[i] instanceof BaseInternalFrame && frames[i].isVisible()) titles.add(frames[i].getTitle());
            }
            java.util.Collections.sort(titles);
            System.out.println("frames " + titles);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Logout also runs on the event thread; after it, no such frame should be
                    // visible and the connector should print as null.
                    frm.logout();
                }
            });
            int open = 0;
            for (JInternalFrame f : frm.desktop.getAllFrames()) {
                if (f instanceof BaseInternalFrame && f.isVisible()) open++;
            }
            System.out.println("after logout " + open + " " + MainFrame.getConnector());
            // Ends the JVM explicitly, since the open main window would keep it running; the
            // parent checks this exit code of 0.
            System.exit(0);
        }
    }
}
