/*
 * Drives the screens through real Swing components from the main thread and touches components
 * only on the event thread. Actions are sent with invokeLater when they may open a modal dialog,
 * and reads and text changes go through invokeAndWait. A daemon thread polls the open windows and
 * queues an answer for each new modal dialog. Every dialog it answers is recorded in "said", which
 * waitFor searches to know when a step has finished. Other waits poll a condition through pause,
 * which fails the job after about a minute. Private fields of the screens are reached by
 * reflection, walking up the superclasses.
 */
package tsunami.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import testutil.Db;

/**
 * Runs in a child JVM of TSUNAMIApplicationTest, on the Xvfb display: logs in as MainFrame does,
 * opens one screen and works it through its own buttons, answering its dialogs as a user would
 * (Yes/OK, the input or file given, the "OK" / "Write to DB" button of the program's own dialogs),
 * and prints what it sees: "said <dialog title>: <message>", table contents, database rows.
 * Arguments: the job (edit, annotate, compare, submission, dataflow, update, reload, dialogs) and its values.
 */
public class ScreenJobs {
    /**
     * Labels tried, in this order, on a modal dialog that holds neither an option pane nor a file
     * chooser.
     */
    private static final String[] PRESS = { "OK", "Write to DB" };
    /**
     * Appended from the event thread and searched by the main thread in waitFor, which holds the
     * list's lock while iterating.
     */
    private static final List<String> said = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Keyed by identity. A dialog is marked when its answer is queued and unmarked once it is
     * hidden, so each showing is answered once and a dialog shown again is answered again.
     */
    private static final Map<Window, Boolean> answered = new IdentityHashMap<Window, Boolean>();
    private static MainFrame frm;
    /** Typed into input dialogs. */
    private static String input;
    /** Chosen in file choosers. */
    private static File saveAs;

    public static void main(String[] args) {
        // Stays 1 unless the job returns normally. The finally block always calls System.exit,
        // which also ends the answer thread and the AWT threads.
        int exit = 1;
        try {
            frm = new MainFrame();
            frm.setVisible(true);
            frm.dbLogin("local", "public", Db.USER, Db.PASSWORD);
            answerDialogs();
            // An unknown job name matches no branch and exits with 0.
            String job = args[0];
            if (job.equals("edit")) {
                searchForEditing(args[1], args[2], args[3]);
            } else if (job.equals("annotate")) {
                annotate(args[1]);
            } else if (job.equals("compare")) {
                compare(args[1], new File(args[2]));
            } else if (job.equals("submission")) {
                newSubmission(args[1], args[2], args[3]);
            } else if (job.equals("dataflow")) {
                dataflowEntries(args[1]);
            } else if (job.equals("update")) {
                updateRequest(args[1], args[2]);
            } else if (job.equals("reload")) {
                reloadRequests(args[1]);
            } else if (job.equals("dialogs")) {
                annotationDialogs(args[1], args[2], args[3]);
            }
            exit = 0;
        } catch (Throwable t) {
            // The trace goes to standard output so that it appears in the output the parent
            // process reads.
            t.printStackTrace(System.out);
        } finally {
            System.out.flush();
            System.exit(exit);
        }
    }

    /** Search by group, clear, search by accession, charge and discharge. */
    static void searchForEditing(String acc, String acId, String group) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frm.showSearchforEditing();
            }
        });
        Container cnd = field(frm.srch4EditFrame.pnlSrch4Edit, "pnlSrchCnd");
        Container res = field(frm.srch4EditFrame.pnlSrch4Edit, "pnlSrchRes");
        JTable table = field(res, "tblSrchRsl");
        // Gives "worker/application" of the entry's check_in row, or no row once it has been
        // discharged.
        String checkIn = "select worker || '/' || application from check_in where id_name = 'ac_id' and id = " + acId;

        setText(field(cnd, "tareaGroup"), group);
        click(cnd, "Search");
        // Waits until the result table has exactly one row.
        until("rows found by group", table, 1);
        System.out.println("by group " + column(table, 0));
        click(res, "All Select");
        click(res, "Clear");
        until("rows cleared", table, 0);

        setText(field(cnd, "tareaGroup"), "");
        setText(field(cnd, "tareaAccList"), acc);
        click(cnd, "Search");
        until("rows found by accession", table, 1);
        System.out.println("by accession " + column(table, 0));

        click(res, "All Select");
        click(res, "Charge");
        // Charging runs on after the click, so the loop polls MainFrame's charged list until the
        // accession appears.
        for (int i = 0; !MainFrame.getChargedList().contains(acc); i++) {
            pause(i, "charge");
        }
        System.out.println("check_in after charge " + db(checkIn));
        click(res, "All Select");
        click(res, "DisCharge");
        for (int i = 0; MainFrame.getChargedList().contains(acc); i++) {
            pause(i, "discharge");
        }
        System.out.println("check_in after discharge " + db(checkIn));
    }

    /** The topology of a charged entry set through Other Items' own dialog. */
    static void annotate(String acc) throws Exception {
        // The accession is added to the charged set before the annotation screen opens.
        MainFrame.appendChargedEntrySet(new Vector<String>(Collections.singletonList(acc)));
        onEdt(new Runnable() {
            public void run() {
                frm.showAnnotation();
            }
        });
        final Container div = find(frm.annFrame, tsunami.annotation.DivisionPanel.class);
        onEdt(new Runnable() {
            public void run() {
                // Selects the tab holding the panel at each tabbed pane above it, so the panel is
                // the one shown.
                for (Component c = div; c.getParent() != null; c = c.getParent()) {
                    if (c.getParent() instanceof JTabbedPane) ((JTabbedPane) c.getParent()).setSelectedComponent(c);
                }
            }
        });
        click(div, "Reflect from DB");
        // A null object with a class reads a static field of that class.
        final JTable table = field(null, tsunami.annotation.DivisionPanel.class, "tblInformation");
        until("entry shown", table, 1);
        onEdt(new Runnable() {
            public void run() {
                int col = 0;
                while (!table.getColumnName(col).startsWith("TOPOLO")) col++;
                System.out.println("topology before " + table.getValueAt(0, col));
                Rectangle r = table.getCellRect(0, col, false);
                // A left-button press dispatched straight to the topology cell of row 0; the
                // dialog it opens is answered by the answer thread.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        click(div, "Select for Proc.");
        click(div, "Update of Information");
        // Returns once a dialog message containing this text has been recorded.
        waitFor("Because renewal is reflected");
    }

    /** A search by accession whose flat file is saved to a file. */
    static void compare(String acc, File out) throws Exception {
        // The file chooser opened by the search is answered with this file.
        saveAs = out;
        onEdt(new Runnable() {
            public void run() {
                frm.showSearchForComparison();
            }
        });
        Container search = field(frm.srch4CompFrame.ctp, "pnlSearchConditions");
        Container output = field(frm.srch4CompFrame.ctp, "pnlOutputConditions");
        click(output, "Clear Condition");
        click(output, "Flat File");
        click(output, "File");
        setText(field(search, "tedAccNo"), acc);
        click(search, "Start Search");
        waitFor("Finished to interpret");
    }

    /** The lists read on opening, then a record added for a group chosen in SrchGroupDialog. */
    static void newSubmission(String subName, String loadLogId, String newGroup) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frm.showNewSubmission();
            }
        });
        Container flow = find(frm.newSubmissionFrame, tsunami.new_dataflow.PnlNewDataFlow.class);
        Container log = find(frm.newSubmissionFrame, tsunami.new_dataflow.PnlLoadLog.class);
        JTable flows = find(flow, JTable.class);
        JTable logs = find(log, JTable.class);
        // Polls until both tables have loaded the expected rows.
        for (int i = 0; !column(flows, 2).contains(subName) || !column(logs, 0).contains(loadLogId); i++) {
            pause(i, "lists loaded");
        }
        System.out.println("load log " + column(logs, 0));
        final JTextComponent name = field(flow, "tedGroupName");
        setText(name, newGroup);
        onEdt(new Runnable() {
            public void run() {
                // setText sends no key events, so a key release is dispatched to make any key
                // listener on the field run as after typing.
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, 'x'));
            }
        });
        click(flow, "Add record");
        for (int i = 0; !column(flows, 2).contains(newGroup); i++) {
            pause(i, "record added");
        }
        System.out.println("newdata-flow list " + column(flows, 2));
    }

    /** The entry list of a newdata-flow row's Data-Flow Management dialog, sorted up and down by its first header. */
    static void dataflowEntries(String subName) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frm.showNewSubmission();
            }
        });
        final JTable flows = find(find(frm.newSubmissionFrame, tsunami.new_dataflow.PnlNewDataFlow.class), JTable.class);
        for (int i = 0; !column(flows, 2).contains(subName); i++) {
            pause(i, "list loaded");
        }
        final int row = column(flows, 2).indexOf(subName);
        // Sent with invokeLater because the double click may open a modal dialog that blocks the
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                flows.setRowSelectionInterval(row, row);
                Rectangle r = flows.getCellRect(row, 2, false);
                flows.dispatchEvent(new MouseEvent(flows, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
            }
        });
        // The dialog is a static field of PnlNewDataFlow.
        JDialog info = field(null, tsunami.new_dataflow.PnlNewDataFlow.class, "Dataflowinfodialog");
        final JTable entries = field(info, "tblEntry");
        until("entries listed", entries, 2);
        // Clicks the first header once plainly and once with Shift, printing the first column
        // after each click.
        for (final int modifiers : new int[] { 0, InputEvent.SHIFT_DOWN_MASK }) {
            onEdt(new Runnable() {
                public void run() {
                    JTableHeader header = entries.getTableHeader();
                    Rectangle r = header.getHeaderRect(0);
                    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        modifiers, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
                }
            });
            System.out.println("sorted " + column(entries, 0));
        }
        click(info, "Close");
    }

    /** Update Request shown, once its table lists the given request. */
    static JTable requests(String managementId) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frm.showUpdateRequest();
            }
        });
        final JTable table = field(frm.updateRequestFrame.udp, "tblUpDataflow");
        for (int i = 0; !column(table, 0).contains(managementId); i++) {
            pause(i, "requests loaded");
        }
        return table;
    }

    /** Assign the request to the login's user, then set its work status. */
    static void updateRequest(String managementId, String status) throws Exception {
        // Typed into the input dialog that Set Status opens.
        input = status;
        final JTable table = requests(managementId);
        // The row whose first column holds the management id.
        final int row = column(table, 0).indexOf(managementId);
        onEdt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(row, row);
            }
        });
        click(frm.updateRequestFrame.udp, "Assign");
        waitFor("Assign succeeded.");
        click(frm.updateRequestFrame.udp, "Set Status");
        waitFor("Work-Status change succeeded.");
    }

    /** The requests listed, then listed again by Reflect from DB after the table upddata_flow is emptied. */
    static void reloadRequests(String managementId) throws Exception {
        final JTable table = requests(managementId);
        // Empties the table on a separate connection, so Reflect from DB must leave the screen
        // with no rows.
        try (Connection db = Db.connect(); Statement st = db.createStatement()) {
            st.executeUpdate("delete from upddata_flow");
        }
        click(frm.updateRequestFrame.udp, "Reflect from DB");
        until("requests cleared", table, 0);
        // Prints the first column and the text of the tedAllRec field after the reload.
        System.out.println("requests after reload " + column(table, 0) + " " + ((JTextComponent) field(frm.updateRequestFrame.udp, "tedAllRec")).getText());
    }

    /** What CountryNameDialog's OK gives after a Find, and what UpdSpanDialog gives for a span typed in. */
    static void annotationDialogs(String prefix, final String start, final String end) throws Exception {
        // Carries the dialogs made on the event thread back to the main thread.
        final Object[] got = new Object[2];
        onEdt(new Runnable() {
            public void run() {
                got[0] = new tsunami.annotation.CountryNameDialog();
                got[1] = new tsunami.annotation.UpdSpanDialog(MainFrame.getConnector(), 100);
            }
        });
        final Container country = (Container) got[0];
        final tsunami.annotation.UpdSpanDialog span = (tsunami.annotation.UpdSpanDialog) got[1];
        setText(field(country, "tedCountry"), prefix);
        click(country, "Find");
        click(country, "OK");
        // The chosen value is a static field of CountryNameDialog.
        System.out.println("country [" + field(null, tsunami.annotation.CountryNameDialog.class, "value") + "]");
        setText(field(span, "tedSpnStart"), start);
        setText(field(span, "tedSpnEnd"), end);
        onEdt(new Runnable() {
            public void run() {
                // showDialog runs on the event thread. The answer thread's invokeLater still runs
                // while the modal dialog is shown, and presses its OK; the result is null when no
                // span is given back.
                tsunami.dblib.RefSpanElm elm = span.showDialog();
                System.out.println("span " + (elm == null ? null : elm.getSpanStart() + ".." + elm.getSpanEnd()));
            }
        });
    }

    /** Answers every modal dialog the program shows, off the event thread that it blocks. */
    private static void answerDialogs() {
        // Polls every 200 ms. It is a daemon, so it never keeps the JVM alive.
        Thread t = new Thread("answer dialogs") {
            public void run() {
                while (true) {
                    for (final Window w : Window.getWindows()) {
                        // Only modal dialogs that are showing and not yet queued get an answer.
                        if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && !answered.containsKey(w)) {
                            answered.put(w, Boolean.TRUE);
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    answer((JDialog) w);
                                }
                            });
                        } else if (!w.isShowing()) {
                            // Any hidden window is unmarked, so its next showing counts as new.
                            answered.remove(w);
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static void answer(JDialog d) {
        // The dialog is answered as an option pane, else as a file chooser, else by pressing the
        // first PRESS label it has.
        JOptionPane op = find(d, JOptionPane.class);
        JFileChooser fc = find(d, JFileChooser.class);
        if (op != null) {
            say(d.getTitle() + ": " + text(op.getMessage()));
            // Only input dialogs receive the input value.
            if (op.getWantsInput()) op.setInputValue(input);
            Object[] options = op.getOptions();
            // Picks the first custom option, or OK_OPTION for a standard pane. Setting the pane's
            // value closes the dialog made for it.
            op.setValue(options != null ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
        } else if (fc != null) {
            say(d.getTitle() + ": " + saveAs);
            fc.setSelectedFile(saveAs);
            fc.approveSelection();
        } else {
            for (String text : PRESS) {
                AbstractButton b = button(d, text);
                if (b != null) {
                    say(d.getTitle() + ": " + text);
                    b.doClick();
                    return;
                }
            }
        }
    }

    /**
     * Flattens array messages recursively, joined by spaces. Component messages are named by their
     * simple class name.
     */
    private static String text(Object message) {
        if (message instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Object[]) message) sb.append(text(o)).append(' ');
            return sb.toString().trim();
        }
        return message instanceof Component ? message.getClass().getSimpleName() : String.valueOf(message);
    }

    private static void say(String s) {
        said.add(s);
        // Newlines become spaces so each message is one output line.
        System.out.println("said " + s.replace('\n', ' '));
    }

    /**
     * Searches the whole history, so a message recorded before the wait began also ends it.
     */
    private static void waitFor(String fragment) throws InterruptedException {
        for (int i = 0; ; i++) {
            synchronized (said) {
                for (String s : said) {
                    if (s.contains(fragment)) return;
                }
            }
            pause(i, fragment);
        }
    }

    private static void pause(int i, String what) throws InterruptedException {
        // Gives up after 601 pauses of 100 ms, about one minute.
        if (i > 600) throw new AssertionError("timed out waiting for: " + what);
        Thread.sleep(100);
    }

    private static void until(String what, JTable table, int rows) throws Exception {
        // Exact row count; an empty list is read while the table is still loading.
        for (int i = 0; column(table, 0).size() != rows; i++) {
            pause(i, what);
        }
    }

    /** Presses a button of the screen, on the event thread, without waiting (it may open a modal dialog). */
    private static void click(Container in, final String text) throws Exception {
        final AbstractButton b = button(in, text);
        if (b == null) throw new AssertionError("no button " + text);
        // Waits for the button to be enabled before pressing it.
        for (int i = 0; !b.isEnabled(); i++) {
            pause(i, text + " enabled");
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        // Gives the queued click time to start before the next step.
        Thread.sleep(300);
    }

    private static void setText(final JTextComponent c, final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                c.setText(text);
            }
        });
    }

    /** The column's values; none while a load thread is still changing the table's model under its sorter. */
    private static List<String> column(final JTable table, final int col) throws Exception {
        final List<String> values = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                try {
                    // Any runtime exception while reading means the model is changing, and the
                    // partial list is dropped.
                    for (int r = 0; r < table.getRowCount(); r++) values.add(String.valueOf(table.getValueAt(r, col)));
                } catch (RuntimeException loading) {
                    values.clear();
                }
            }
        });
        return values;
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static AbstractButton button(Container in, String text) {
        // Depth-first search for the first button whose text matches exactly, starting at the
        // container itself.
        if (in instanceof AbstractButton && text.equals(((AbstractButton) in).getText())) return (AbstractButton) in;
        for (Component c : in.getComponents()) {
            if (c instanceof Container) {
                AbstractButton b = button((Container) c, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Container in, Class<T> type) {
        // Depth-first search that returns the first component of the type, or null.
        if (type.isInstance(in)) return (T) in;
        for (Component c : in.getComponents()) {
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A field of the screen's own classes, which keep them package-private. */
    private static <T> T field(Object o, String name) throws Exception {
        return field(o, o.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> type, String name) throws Exception {
        // Walks up the superclasses until the field is found. At the top of the hierarchy it
        // rethrows NoSuchFieldException.
        for (Class<?> c = type; ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed because the screens keep these fields private or package-private.
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** Rows of a query, each row's single column. */
    static List<String> db(String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        // Opens a new connection for each query and closes it afterwards.
        try (Connection db = Db.connect(); Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) rows.add(rs.getString(1));
        }
        return rows;
    }
}
