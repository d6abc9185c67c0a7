/*
 * Runs the application end to end in a separate JVM, then checks what it printed, the database and
 * the saved profile. The parent seeds a check_in row for the login user, starts User.main with a
 * fresh temporary home directory and the display, and waits up to two minutes. User.main drives
 * the windows on the event thread and prints one line per milestone to the output the parent
 * captures. The parent then matches those lines, checks that the check_in row is gone, and checks
 * that the profile holds an encoded password.
 */
package dalbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import jp.co.torratia.hskbio.util.Cryptographer;
import dalbelio.ui.MainFrame;
import testutil.Db;

/**
 * DalbeLio's main in a child JVM on the Xvfb display of bin/services.d/gui.sh, with its own
 * user.home (so ~/.dalbelio.properties is the test's), driven through its menus and ConnectDialog.
 */
public class DalbeLioTest {
    /**
     * Id of the check_in row the test creates and expects the first login to discharge.
     */
    private static final long AC = 7190001L;
    /**
     * The display the child's windows open on; TSUNAMI_DISPLAY overrides the default.
     */
    private static final String DISPLAY =
        System.getenv("TSUNAMI_DISPLAY") != null ? System.getenv("TSUNAMI_DISPLAY") : ":99";

    /** Log in with a new profile (discharging the login user's check-in), log out, log in with the
     * saved profile, Window > New, Log out, File > Exit. */
    @Test
    public void startsLogsInAndExits() throws Exception {
        try (Connection db = Db.connect(); Statement st = db.createStatement()) {
            // Deletes any row with this id so that exactly one seeded row exists after the insert.
            st.executeUpdate("delete from check_in where id = " + AC);
            st.executeUpdate("insert into check_in (id_name, id, worker, application, m_date) values ('ac_id', "
                + AC + ", '" + Db.USER + "', 'DalbeLio', now())");
        }
        File home = Files.createTempDirectory("dalbelio-home").toFile();
        File out = new File(home, "out.txt");
        // The child runs on the same Java and classpath as the test. Only user.home differs, so
        // the application reads and writes its profile in the temporary directory.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "-Duser.home=" + home, User.class.getName())
            .redirectErrorStream(true).redirectOutput(out);
        pb.environment().put("DISPLAY", DISPLAY);
        Process app = pb.start();
        // waitFor returns false after 120 s. The process is then killed so it does not outlive the
        // test, and the assertion below reports its output.
        boolean ended = app.waitFor(120, TimeUnit.SECONDS);
        app.destroyForcibly();
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue("did not end: " + printed, ended);
        // User.main itself always ends with status 3, so 0 is seen only when the process was ended
        // another way, such as by the application's Exit during the 60 s sleep.
        assertEquals(printed, 0, app.exitValue());
        String login = Db.USER + "@" + Db.HOST + " - public";
        assertTrue(printed, printed.contains("discharged: Charged "));
        // After the first login the Login Info field shows user@host - public, and logging out
        // empties it.
        assertTrue(printed, printed.contains("login 1: " + login + "\nlogged out\n"));
        // The second Log in dialog is filled from the saved profile: name, user, host/database,
        // port and schema, space-separated. The password field is not read.
        assertTrue(printed, printed.contains("offered: local " + Db.USER + " " + Db.HOST + "/" + Db.NAME + " "
            + Db.PORT + " public\nlogin 2: " + login + "\nwindows: 2\nlogged out\nexit confirmed\n"));
        try (Connection db = Db.connect(); Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from check_in where id = " + AC)) {
            rs.next();
            // The first login has removed the seeded check_in row.
            assertEquals(0, rs.getInt(1));
        }
        Properties profiles = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, ".dalbelio.properties"))) {
            profiles.load(in);
        }
        assertEquals("local", profiles.getProperty("connect.default"));
        String pswd = profiles.getProperty("connect.pswd.0");
        // The password is stored encoded rather than as typed, and it decodes back to the typed
        // value.
        assertFalse(Db.PASSWORD.equals(pswd));
        assertEquals(Db.PASSWORD, new Cryptographer().decrypt(pswd));
    }

    /** Runs in the child JVM: starts DalbeLio and works its windows as a user does. */
    public static class User {
        private static PrintStream out;

        public static void main(String[] args) {
            out = System.out; // DalbeLio's console takes System.out over
            try {
                DalbeLio.main(args);
                // Waits until exactly one main window is showing and keeps it; all later menu
                // clicks go to this frame.
                final MainFrame first = await(() -> frames().size() == 1 ? frames().get(0) : null);
                click(item(first, "Log in"));
                Dialog dialog = dialog("Log in");
                type(dialog, "Name", "local");
                type(dialog, "User", Db.USER);
                type(dialog, "Password", Db.PASSWORD);
                type(dialog, "Host (host/database)", Db.HOST + "/" + Db.NAME);
                type(dialog, "Port", Db.PORT);
                type(dialog, "Schema", "public");
                click(button(dialog, "Log in"));
                // The login answers the seeded check-in with a message dialog, and its text is
                // printed for the parent to match.
                Dialog message = dialog("Message Dialog");
                out.println("discharged: " + edt(() -> find(message, JOptionPane.class, null).getMessage()));
                click(button(message, "OK"));
                out.println("login 1: " + await(() -> text(first, "Login Info").isEmpty() ? null : text(first, "Login Info")));
                click(item(first, "Log out"));
                // Returns "" rather than null so that the wait ends once the field is empty.
                await(() -> text(first, "Login Info").isEmpty() ? "" : null);
                out.println("logged out");
                click(item(first, "Log in"));
                dialog = dialog("Log in");
                // A copy that is never reassigned, because the lambda below cannot capture dialog,
                // which is reassigned.
                Dialog saved = dialog;
                out.println("offered:" + edt(() -> {
                    String offered = "";
                    for (String f : new String[] {"Name", "User", "Host (host/database)", "Port", "Schema"})
                        offered += " " + text(saved, f);
                    return offered;
                }));
                click(button(dialog, "Log in"));
                out.println("login 2: " + await(() -> text(first, "Login Info").isEmpty() ? null : text(first, "Login Info")));
                click(item(first, "New"));
                // New opens a second main window, and the wait ends when two are showing.
                out.println("windows: " + await(() -> frames().size() == 2 ? 2 : null));
                click(item(first, "Log out"));
                await(() -> text(first, "Login Info").isEmpty() ? "" : null);
                out.println("logged out");
                click(item(first, "Exit"));
                click(button(dialog("Confirm"), "Yes"));
                out.println("exit confirmed");
                // Gives the application time to end the process after Exit; reaching the next line
                // means it did not.
                Thread.sleep(60000);
                out.println("still running");
            } catch (Throwable t) {
                t.printStackTrace(out);
            }
            // Reached after a failure or when the application kept running; either way the parent
            // sees status 3.
            System.exit(3);
        }

        /** The showing main windows. */
        private static List<MainFrame> frames() {
            List<MainFrame> frames = new ArrayList<MainFrame>();
            for (Window w : Window.getWindows())
                if (w instanceof MainFrame && w.isShowing()) frames.add((MainFrame) w);
            return frames;
        }

        private static Dialog dialog(String title) throws Exception {
            return await(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) return (Dialog) w;
                return null;
            });
        }

        /** The first component of the type (and text) under c, menus included. */
        private static <T extends Component> T find(Container c, Class<T> type, String text) {
            List<Component> kids = new ArrayList<Component>(Arrays.asList(c.getComponents()));
            // A JMenu keeps its items in its popup rather than among its own components, so they
            // are added here to be searched too.
            if (c instanceof JMenu) kids.addAll(Arrays.asList(((JMenu) c).getMenuComponents()));
            for (Component k : kids) {
                // When text is given, a match that is not a JLabel is cast to AbstractButton, so
                // text matching works only for labels and buttons.
                if (type.isInstance(k) && (text == null || text.equals(k instanceof JLabel ? ((JLabel) k).getText()
                        : ((AbstractButton) k).getText()))) return type.cast(k);
                if (k instanceof Container) {
                    T found = find((Container) k, type, text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private static AbstractButton item(Container c, String text) throws Exception {
            return edt(() -> find(c, AbstractButton.class, text));
        }

        private static AbstractButton button(Container c, String text) throws Exception {
            return item(c, text);
        }

        /** The text field right after the label "<label>: ". */
        private static JTextComponent field(Container c, String label) {
            JLabel l = find(c, JLabel.class, label + ": ");
            Container row = l.getParent();
            // The field is the component right after the label in the same parent.
            return (JTextComponent) row.getComponent(Arrays.asList(row.getComponents()).indexOf(l) + 1);
        }

        private static String text(Container c, String label) {
            return field(c, label).getText();
        }

        private static void type(Container c, String label, String text) throws Exception {
            edt(() -> {
                field(c, label).setText(text);
                return null;
            });
        }

        /** Presses the button later on the event thread: a modal dialog may keep it there. */
        private static void click(AbstractButton b) {
            // invokeLater returns at once, so the driving thread can go on to wait for the dialog
            // the click opens.
            SwingUtilities.invokeLater(b::doClick);
        }

        private static <T> T edt(Callable<T> c) throws Exception {
            Object[] r = new Object[1];
            Exception[] e = new Exception[1];
            // invokeAndWait blocks until the callable has run on the event thread. Any exception
            // the callable throws is caught there and rethrown in the calling thread.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    r[0] = c.call();
                } catch (Exception ex) {
                    e[0] = ex;
                }
            });
            if (e[0] != null) throw e[0];
            @SuppressWarnings("unchecked") T t = (T) r[0];
            return t;
        }

        private static <T> T await(Callable<T> c) throws Exception {
            // Polls up to 300 times with 100 ms pauses, about 30 s in all. An exception from c
            // ends the wait at once instead of being retried.
            for (int i = 0; i < 300; i++) {
                T t = edt(c);
                if (t != null) return t;
                Thread.sleep(100);
            }
            throw new IllegalStateException("not seen in 30 s");
        }
    }
}
