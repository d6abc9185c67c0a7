package tsunami.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.Statement;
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

/**
 * The desktop program against the application server (RegisterMain, child JVM on a free port) and
 * the test database, in child JVMs on the Xvfb display of bin/services.d/gui.sh.
 */
public class TSUNAMIApplicationTest {
    private static final long AC = 7100001L;
    private static final String ACC = "AP7100001";
    private static final String DISPLAY =
        System.getenv("TSUNAMI_DISPLAY") != null ? System.getenv("TSUNAMI_DISPLAY") : ":99";
    private static Process server;
    private static File rsrc;

    /** A server a test, since a program killed by the test stays logged in to its server. */
    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        rsrc = Files.createTempDirectory("gui-rsrc").toFile();
        try (FileWriter w = new FileWriter(new File(rsrc, "sybdbserver.lst"))) {
            w.write("local\trmi://127.0.0.1:" + port + "/\t" + Db.url() + "\t" + Db.url() + "\n");
        }
        File serverDir = Files.createTempDirectory("gui-apserver").toFile();
        ProcessBuilder pb = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
            "-Dtsunami.util.resourcefilereader.basename=" + new File("resource/sql-templates").getAbsolutePath(),
            "tsunami.dblib.RMI.RegisterMain", "-p" + port);
        pb.directory(serverDir).redirectErrorStream(true).redirectOutput(new File(serverDir, "server.out"));
        server = pb.start();
        Registry registry = LocateRegistry.getRegistry("127.0.0.1", port);
        for (int i = 0; ; i++) {
            try {
                if (Arrays.asList(registry.list()).contains("EntryUtility")) break;
            } catch (Exception notYet) {
                // the registry is not up yet
            }
            if (i > 300 || !server.isAlive()) fail("server did not start");
            Thread.sleep(100);
        }
        try (Connection db = Db.connect(); Statement st = db.createStatement()) {
            st.executeUpdate("delete from entry where ac_id = " + AC);
            st.executeUpdate("delete from manager where ac_id = " + AC);
            st.executeUpdate("delete from check_in where id = " + AC);
            st.executeUpdate("insert into entry (ac_id, accession, locus, molecule_type, topology, seq_version, seq_len)"
                + " values (" + AC + ", '" + ACC + "', '" + ACC + "', 'DNA', 1, 1, 8)");
            st.executeUpdate("insert into manager (ac_id, status, datatype, hup_request) values (" + AC + ", 0, 0, 0)");
        }
    }

    @After
    public void stopServer() {
        if (server != null) server.destroy();
    }

    private static String java() {
        return System.getProperty("java.home") + "/bin/java";
    }

    /** A child JVM on the display, from the given folder, reading the test's server list. */
    private static Process start(File dir, File out, String... args) throws Exception {
        List<String> cmd = new Vector<String>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"),
            "-Dtsunami.dblib.rsrc_path=" + rsrc.getPath()));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out);
        pb.environment().put("DISPLAY", DISPLAY);
        return pb.start();
    }

    /** Job 1 and 2: the README start line brings up the main window and logs in (DEV_PROFILE). */
    @Test
    public void startsAndLogsIn() throws Exception {
        File home = Files.createTempDirectory("gui-home").toFile();
        Files.createSymbolicLink(new File(home, "resource").toPath(), new File("resource").getAbsoluteFile().toPath());
        File dev = new File(home, "tsunamidev.properties");
        Files.write(dev.toPath(), ("login_host=local\nlogin_db=public\nlogin_user=" + Db.USER
            + "\nlogin_password=" + Db.PASSWORD + "\nconsole.popup.out=false\nconsole.popup.err=false\n")
            .getBytes(StandardCharsets.UTF_8));
        File out = new File(home, "out.txt");
        Process app = start(home, out, "tsunami.main.TSUNAMIApplication");
        try {
            String log = "";
            for (int i = 0; i < 600 && !log.contains("logged in local/public"); i++) {
                Thread.sleep(100);
                File[] logs = new File(home, "log").listFiles();
                if (logs != null && logs.length == 1) log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
                assertTrue("the program ended: " + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8), app.isAlive());
            }
            assertTrue(log, log.contains("TSUNAMI Started at"));
            assertTrue(log, log.contains("[MainFrame#dbLogin]" + Db.USER + " logged in local/public"));
        } finally {
            app.destroy();
            app.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** Jobs 3-7: each screen opens on the desktop after login, and logout closes them. */
    @Test
    public void opensEveryScreen() throws Exception {
        File out = File.createTempFile("gui-screens", ".txt");
        Process app = start(new File("."), out, Screens.class.getName(), ACC);
        try {
            assertTrue("screens did not open in time", app.waitFor(120, TimeUnit.SECONDS));
        } finally {
            app.destroyForcibly();
        }
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals(printed, 0, app.exitValue());
        assertTrue(printed, printed.contains("charged 1 " + ACC));
        assertTrue(printed, printed.contains("frames [Annotation, Flat File Viewer, New Submission,"
            + " Search For Comparison, Search For Editing]"));
        assertTrue(printed, printed.contains("after logout 0 null"));
    }

    /** Runs in the child JVM: the main window, a login, the charged entries and the screens. */
    public static class Screens {
        public static void main(String[] args) throws Exception {
            final MainFrame frm = new MainFrame();
            frm.setVisible(true);
            frm.dbLogin("local", "public", Db.USER, Db.PASSWORD);
            MainFrame.appendChargedEntrySet(new Vector(Arrays.asList(args[0])));
            tsunami.dblib.EntrySet charged = MainFrame.getChargedEntrySet();
            System.out.println("charged " + charged.noe() + " "
                + ((tsunami.dblib.EntryElm) charged.getElement(0)).getAccession());
            MainFrame.removeAllChargedEntrySet();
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
            for (int i = frames.length - 1; i >= 0; i--) {
                if (frames[i] instanceof BaseInternalFrame && frames[i].isVisible()) titles.add(frames[i].getTitle());
            }
            java.util.Collections.sort(titles);
            System.out.println("frames " + titles);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frm.logout();
                }
            });
            int open = 0;
            for (JInternalFrame f : frm.desktop.getAllFrames()) {
                if (f instanceof BaseInternalFrame && f.isVisible()) open++;
            }
            System.out.println("after logout " + open + " " + MainFrame.getConnector());
            System.exit(0);
        }
    }
}
