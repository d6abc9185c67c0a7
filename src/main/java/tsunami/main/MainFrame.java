/*
 * Builds the application's main window: a desktop pane that holds the screens as internal frames,
 * and a menu bar that drives login, logout, the screens, the tool dialogs, the views and the
 * clipboard. The static fields hold state that every screen shares: the login (manager, connector
 * and connection properties), the accession numbers of charged entries, the transaction board, the
 * lazily created message dialog and progress monitor, and the component the Edit menu acts on.
 * dbLogin fills the three login fields together, and logout clears them together. A null connector
 * means logged out: checkLogin blocks the screens and tools then, and dbLogin and exit check it
 * again after calling logout to see whether the user cancelled. Logout discharges the charged
 * entries and closes the screens before it disconnects.
 */
package tsunami.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import tsunami.annotation.AddCommentDialog;
import tsunami.annotation.FQutility;
import tsunami.annotation.MadeFFDialog;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.IMessageHandler;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.dblib.util.entryutility.IEntryUtility;
import tsunami.ff_view.EntrySetContainer;
import tsunami.problem.Problem;
import tsunami.problem.ProblemReportInternalFrame;
import tsunami.ui.IMultiProgressMonitor;
import tsunami.ui.swing.MultiLineMessageDialog;
import tsunami.ui.swing.MultiProgressMonitor;
import tsunami.util.ILevelInfo;
import tsunami.util.UserProfile;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;

/**
 * The TSUNAMI main window. Its desktop holds every screen (internal frame) and it owns the
 * dialogs. It also keeps what the screens share: the login (connection manager, connector and
 * its properties), the entries charged by this user, the transaction board, the progress
 * monitor and the message dialog; the screens reach them by the static methods.
 */
public class MainFrame extends BaseFrame implements Editable {

    /** The one main window. */
    private static MainFrame frame = null;

    /**
     * Set only by a successful dbLogin and cleared by logout; createEntryUtility and the message
     * handler methods go through it.
     */
    private static SybDBConnectionManager manager = null;
    /**
     * The first connector the manager returns for the server; every screen and query uses it, and
     * a null value is the logged-out test everywhere.
     */
    private static IConnector connector = null;
    /**
     * Holds USER, PASSWORD, ServerName and DBName of the current login; getLoginDBname reads
     * ServerName from it.
     */
    private static ConnectionProperties connectionProperties = null;

    /**
     * Created once when the class loads and never replaced, so the same board survives logout and
     * a later login.
     */
    private static final TransactionBoard transactionBoard = new TransactionBoard();

    /** Accession numbers of the entries charged by this user. */
    private static final Vector chargedList = new Vector();

    /**
     * Created on the first call to getMessageDialog and reused after that.
     */
    private static MultiLineMessageDialog messageDialog = null;
    /**
     * Created on the first call to getMultiProgressMonitor, for example from the View menu.
     */
    private static MultiProgressMonitor multiProgressMonitor = null;
    /**
     * Set by screens through setFocusedComponent; when it is null, Cut, Copy and Paste do nothing.
     */
    private static JComponent focusedComponent = null;

    /**
     * Holds the problem frame from the start and each screen added by openFrame; logout closes the
     * BaseInternalFrame screens on it.
     */
    JDesktopPane desktop = new JDesktopPane();
    /**
     * Created and added to the desktop once, in jbInit; after that it is only shown and hidden,
     * never replaced.
     */
    ProblemReportInternalFrame problemFrame = new ProblemReportInternalFrame();

    /**
     * Each screen field is replaced by a new instance when isOpen reports the old one as null,
     * closed or hidden.
     */
    SearchForEditingFrame srch4EditFrame = null;
    AnnotationFrame annFrame = null;
    SearchForComparisonFrame srch4CompFrame = null;
    NewSubmissionFrame newSubmissionFrame = null;
    UpdateRequestFrame updateRequestFrame = null;
    FlatFileViewFrame ffViewFrame = null;

    /** Where the next internal frame is placed on the desktop. */
    private int offset = 0;

    JMenuBar menuBar = new JMenuBar();
    /**
     * Login and Logout are switched together by dbLogin and logout, so only one of them is enabled
     * at a time.
     */
    JMenuItem menuLogin = new JMenuItem("Login...");
    JMenuItem menuLogout = new JMenuItem("Logout");
    /**
     * Tracks whether the problem frame is visible; the listeners in jbInit and showProblemReport
     * keep it in step.
     */
    JCheckBoxMenuItem menuProblem = new JCheckBoxMenuItem("Problem Report");

    /**
     * Stores itself in the static frame first, so getFrame and the static dialogs work even if
     * jbInit fails; a failure in jbInit is logged as fatal and flushed rather than thrown, which
     * can leave the window partly built.
     */
    public MainFrame() {
        super();
        frame = this;
        try {
            jbInit();
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[MainFrame#constructor]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }
    }

    /**
     * Lays out the desktop and builds the six menus; each item is wired to its action through
     * addItem.
     */
    private void jbInit() throws Exception {
        setTitle("TSUNAMI " + BuildInfo.BUILD_ID);
        setResizable(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(desktop, BorderLayout.CENTER);
        // The problem frame is added hidden; addProblem or the View menu shows it later.
        desktop.add(problemFrame);
        problemFrame.setVisible(false);
        // Closing the problem frame, or hiding it with its own controls, unchecks the View menu
        // item so the checkbox matches what is on screen.
        problemFrame.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {
                menuProblem.setSelected(false);
            }
        });
        problemFrame.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent e) {
                menuProblem.setSelected(false);
            }
        });

        // Closing the window goes through exit, so the user confirms and charged entries are
        // handled before the program quits.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });

        JMenu menuFile = new JMenu("File");
        menuFile.setMnemonic('F');
        addItem(menuFile, menuLogin, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLoginDialog();
            }
        });
        addItem(menuFile, menuLogout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logout();
            }
        });
        // Disabled until dbLogin succeeds.
        menuLogout.setEnabled(false);
        addItem(menuFile, new JMenuItem("Profile..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDialog(new UserProfileDialog(MainFrame.this));
            }
        });
        menuFile.addSeparator();
        addItem(menuFile, new JMenuItem("Exit"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });

        JMenu menuEdit = new JMenu("Edit");
        menuEdit.setMnemonic('E');
        JMenuItem cut = new JMenuItem("Cut");
        // These accelerators call execCut, execCopy and execPaste, which act on the recorded
        // focusedComponent rather than on whichever component holds the keyboard focus.
        cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        addItem(menuEdit, cut, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                execCut();
            }
        });
        JMenuItem copy = new JMenuItem("Copy");
        copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        addItem(menuEdit, copy, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                execCopy();
            }
        });
        JMenuItem paste = new JMenuItem("Paste");
        paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        addItem(menuEdit, paste, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                execPaste();
            }
        });

        JMenu menuScreen = new JMenu("Screen");
        menuScreen.setMnemonic('S');
        addItem(menuScreen, new JMenuItem("Search For Editing"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSearchforEditing();
            }
        });
        addItem(menuScreen, new JMenuItem("Annotation"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAnnotation();
            }
        });
        addItem(menuScreen, new JMenuItem("Search For Comparison"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSearchForComparison();
            }
        });
        addItem(menuScreen, new JMenuItem("New Submission"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNewSubmission();
            }
        });
        addItem(menuScreen, new JMenuItem("Update Request"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showUpdateRequest();
            }
        });
        addItem(menuScreen, new JMenuItem("Flat File Viewer"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showFlatFileViewer();
            }
        });

        JMenu menuTool = new JMenu("Tool");
        menuTool.setMnemonic('T');
        addItem(menuTool, new JMenuItem("Made FF for Management..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Tool dialogs need a login; without one the user gets a message and no dialog
                // opens.
                if (checkLogin()) {
                    showDialog(new MadeFFDialog(MainFrame.this));
                }
            }
        });
        addItem(menuTool, new JMenuItem("Add Comment..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (checkLogin()) {
                    showDialog(new AddCommentDialog(MainFrame.this));
                }
            }
        });

        JMenu menuView = new JMenu("View");
        menuView.setMnemonic('V');
        addItem(menuView, menuProblem, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showProblemReport(menuProblem.isSelected());
            }
        });
        addItem(menuView, new JMenuItem("Progress Monitor"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The first use creates the monitor.
                getMultiProgressMonitor().show();
            }
        });
        addItem(menuView, new JMenuItem("Console"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The console can be null, and then this item does nothing.
                if (TSUNAMIApplication.getConsole() != null) {
                    TSUNAMIApplication.getConsole().setVisible(true);
                }
            }
        });

        JMenu menuHelp = new JMenu("Help");
        menuHelp.setMnemonic('H');
        addItem(menuHelp, new JMenuItem("System Info..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new SystemInfoDialog(MainFrame.this).setVisible(true);
            }
        });
        addItem(menuHelp, new JMenuItem("About TSUNAMI..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showMessageDialog(new String[] { "TSUNAMI", "Build: " + BuildInfo.BUILD_ID });
            }
        });

        menuBar.add(menuFile);
        menuBar.add(menuEdit);
        menuBar.add(menuScreen);
        menuBar.add(menuTool);
        menuBar.add(menuView);
        menuBar.add(menuHelp);
        setJMenuBar(menuBar);
    }

    /**
     * Registers the listener before adding the item, so the item already works when the menu first
     * shows it.
     */
    private static void addItem(JMenu menu, JMenuItem item, ActionListener l) {
        item.addActionListener(l);
        menu.add(item);
    }

    /**
     * Centres a dialog on this window and shows it.
     */
    private void showDialog(java.awt.Dialog dlg) {
        // Centres the dialog using its current size, so it must already be sized. Example: window
        // at (100,50) sized 800x600 and dialog sized 400x300 gives (100+200, 50+150) = (300,200).
        dlg.setLocation(getLocation().x + (getSize().width - dlg.getSize().width) / 2,
            getLocation().y + (getSize().height - dlg.getSize().height) / 2);
        dlg.setVisible(true);
    }

    public static JFrame getFrame() {
        return frame;
    }

    /**
     * @return the connector of the login, or null before login
     */
    public static IConnector getConnector() {
        return connector;
    }

    /**
     * @return USER, PASSWORD, ServerName (the server's name in sybdbserver.lst) and DBName of the
     *         login, or null before login
     */
    public static ConnectionProperties getConnectionProperties() {
        return connectionProperties;
    }

    public static TransactionBoard getTransactionBoard() {
        return transactionBoard;
    }

    /**
     * @return the accession numbers of the charged entries (a copy)
     */
    public static Vector getChargedList() {
        // Returns a clone made under the lock, so callers can loop over a fixed snapshot while
        // other threads add or remove numbers.
        synchronized (chargedList) {
            return (Vector) chargedList.clone();
        }
    }

    /**
     * Records entries as charged.
     * @param accList accession numbers
     */
    public static void appendChargedEntrySet(Vector accList) {
        // Keeps the list free of duplicates and in the order entries were charged; duplicates
        // inside accList are also skipped, because each contains check sees the numbers already
        // added. Example: list [A] with accList [A,B,B] becomes [A,B].
        synchronized (chargedList) {
            for (int i = 0; i < accList.size(); i++) {
                Object acc = accList.elementAt(i);
                if (!chargedList.contains(acc)) {
                    chargedList.addElement(acc);
                }
            }
        }
    }

    /**
     * Forgets charged entries.
     * @param accList accession numbers
     */
    public static void removeChargedEntrySet(Vector accList) {
        // removeElement drops only the first match, which is enough because the append method
        // never stores duplicates; numbers not in the list are ignored.
        synchronized (chargedList) {
            for (int i = 0; i < accList.size(); i++) {
                chargedList.removeElement(accList.elementAt(i));
            }
        }
    }

    public static void removeAllChargedEntrySet() {
        synchronized (chargedList) {
            chargedList.removeAllElements();
        }
    }

    /**
     * Reads the charged entries from the database, in the order they were charged.
     * @return the entries; empty before login or when nothing is charged
     */
    public static EntrySet getChargedEntrySet() {
        // Makes one database read per accession number and copies each result's elements into a
        // single set in list order; it loops over a snapshot, so changes made meanwhile do not
        // affect it.
        EntrySet set = new EntrySet();
        if (connector == null) {
            return set;
        }
        Vector accs = getChargedList();
        for (int i = 0; i < accs.size(); i++) {
            EntrySet one = new EntrySet(connector, (String) accs.elementAt(i), null, null, null, null);
            for (int j = 0; j < one.noe(); j++) {
                set.addElement((EntryElm) one.getElement(j));
            }
        }
        return set;
    }

    /**
     * Searches the charged entries as the Search For Editing screen shows them.
     * @param showMessage whether to tell the user when nothing is charged
     * @return the rows, or null before login or when nothing is charged
     */
    public static SearchForEditViewSet getChargedSearchForEditViewSet(boolean showMessage) {
        Vector accs = getChargedList();
        // Unlike getChargedEntrySet, which returns an empty set, this returns null both when
        // logged out and when nothing is charged.
        if (connector == null || accs.size() == 0) {
            if (showMessage) {
                JOptionPane.showMessageDialog(frame, "Charged Entries are none.", "Message Dialog",
                    JOptionPane.PLAIN_MESSAGE);
            }
            return null;
        }
        // Joins the numbers with commas for the search key; for example, [A1,B2] becomes "A1,B2".
        StringBuffer keys = new StringBuffer();
        for (int i = 0; i < accs.size(); i++) {
            if (i > 0) {
                keys.append(',');
            }
            keys.append(accs.elementAt(i));
        }
        return new SearchForEditViewSet(connector, keys.toString(), null, null);
    }

    /**
     * @return the application server's entry utility for the connector, or null when it cannot be
     *         had (the cause is logged)
     */
    public static IEntryUtility createEntryUtility(IConnector con) {
        // Before login the manager is null; the resulting NullPointerException is caught here too,
        // logged as fatal, and null is returned.
        try {
            return manager.createEntryUtility(con);
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[MainFrame#createEntryUtility]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            return null;
        }
    }

    /**
     * Each call makes a new group; under the java.lang.ThreadGroup rules its parent is the calling
     * thread's group.
     */
    public static ThreadGroup makeNewThreadGroup(String name) {
        return new ThreadGroup(name);
    }

    public static MultiLineMessageDialog getMessageDialog() {
        // Created on the first call; every later call returns the same dialog.
        if (messageDialog == null) {
            messageDialog = new MultiLineMessageDialog();
        }
        return messageDialog;
    }

    public static IMultiProgressMonitor getMultiProgressMonitor() {
        if (multiProgressMonitor == null) {
            multiProgressMonitor = new MultiProgressMonitor();
        }
        return multiProgressMonitor;
    }

    /**
     * Records the component that Cut, Copy and Paste of the Edit menu act on.
     */
    public static void setFocusedComponent(JComponent c) {
        focusedComponent = c;
    }

    /**
     * Shows a message and returns false when no one is logged in, so callers only need to return
     * early.
     */
    private boolean checkLogin() {
        if (connector == null) {
            showMessageDialog(new String[] { "Please login DataBase." });
            return false;
        }
        return true;
    }

    void showLoginDialog() {
        // A second login is refused here; dbLogin itself logs out before logging in.
        if (connector != null) {
            showMessageDialog(new String[] { "You are already logged in. Please logout first." });
            return;
        }
        String[] servers = SybDBConnectionManager.getAvailableServerNames();
        // With no servers listed, the login dialog is never shown.
        if (servers.length == 0) {
            showErrorDialog(new String[] { "No server is listed in sybdbserver.lst." });
            return;
        }
        DBLoginDialog dlg = new DBLoginDialog(this);
        dlg.setServers(servers);
        // The dialog is modal, so this call blocks until the user closes it.
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    /**
     * Logs in to a database through an application server.
     * @param server the server's name in sybdbserver.lst
     * @param db the database
     */
    public void dbLogin(String server, String db, String user, String pass) {
        // Shows the wait cursor; the finally block restores it and flushes the log on every path,
        // including the early returns.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // An existing login is ended first; if the user cancels logout's charged-entries
            // prompt, the connector is still set, so this login is abandoned.
            if (connector != null) {
                logout();
                if (connector != null) {
                    return;
                }
            }
            // These properties go to the server on connect; getLocalHost can throw, and the outer
            // catch then reports it as a failed login.
            ConnectionProperties prm = new ConnectionProperties();
            prm.put("USER", user);
            prm.put("PASSWORD", pass);
            prm.put("DBName", db);
            prm.put("HOSTNAME", InetAddress.getLocalHost().getHostName());
            prm.put("APPLICATION", "TSUNAMI");

            SybDBConnectionManager m = new SybDBConnectionManager(this, server);
            // A false status means the application server did not answer, so no connect is tried.
            if (!m.getStatus()) {
                showErrorDialog(new String[] { "Cannot reach the application server " + server + "." });
                return;
            }
            boolean connected;
            try {
                connected = m.connect(prm, server);
            } catch (MultiPlexLoginException mple) {
                int ans = showSimpleConfirmDialog(new String[] { mple.getMessage(),
                    "Will you disconnect the other login and login again ?" },
                    JOptionPane.OK_CANCEL_OPTION);
                // The server ends the other login by its connection name and date.
                if (ans != JOptionPane.OK_OPTION
                    || !m.disconnectForcibly(server, mple.getConnectionName(), mple.getDate())) {
                    return;
                }
                connected = m.connect(prm, server);
            }
            // A failed connect, or no connectors returned, counts as a login failure; only the
            // first connector is used.
            IConnector[] cons = connected ? m.getConnector(server) : null;
            if (cons == null || cons.length == 0) {
                showErrorDialog(new String[] { "Login failed: " + user + "@" + server + "/" + db });
                return;
            }
            // The shared fields change only after a connector is obtained, so every failure above
            // leaves the logged-out state in place.
            manager = m;
            connector = cons[0];
            // Kept separate from prm: it holds ServerName rather than HOSTNAME and APPLICATION,
            // and getLoginDBname reads ServerName from it.
            ConnectionProperties cp = new ConnectionProperties();
            cp.put("USER", user);
            cp.put("PASSWORD", pass);
            cp.put("ServerName", server);
            cp.put("DBName", db);
            connectionProperties = cp;
            // The feature and qualifier key tables of the annotation screens are read through the
            // login's connector.
            FQutility.setConnector(connector);

            String dbName = getLoginDBname();
            // Only these six database names take a colour from the user profile; any other name
            // leaves the desktop colour unchanged.
            String[] keys = { "g-actual", "g-test", "e-actual", "e-test", "w-actual", "w-test" };
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(dbName)) {
                    setDesktopColor(new Color(new UserProfile().getDBColorInt(dbName)));
                }
            }
            // Shows user@server/db in the title; logout restores the plain title.
            setTitle("TSUNAMI " + BuildInfo.BUILD_ID + " - " + user + "@" + server + "/" + db);
            menuLogin.setEnabled(false);
            menuLogout.setEnabled(true);
            AppBase.throwMessage("[MainFrame#dbLogin]" + user + " logged in " + server + "/" + db);
        } catch (Exception e) {
            // Any exception left over is logged as fatal and shown with its text.
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[MainFrame#dbLogin]" + AppBase.lineSeparator());
            showErrorDialog(new String[] { "Login failed.", e.toString() });
        } finally {
            AppBase.dumpSharedBuf();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Closes the screens and the connection.
     */
    void logout() {
        // Does nothing when no one is logged in.
        if (connector == null) {
            return;
        }
        // When entries are charged and the user cancels, nothing changes and the connector stays
        // set; dbLogin and exit check that.
        if (chargedList.size() > 0
            && showSimpleConfirmDialog(new String[] { chargedList.size()
                + " entries are charged. Will you discharge them and logout ?" },
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // The order matters: Annotation is closed first, then entries are discharged while the
        // connector is still set, because dischargeAll returns early without one. Only after that
        // are the other screens closed and the connection dropped.
        annWindowClose();
        dischargeAll();
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // Only BaseInternalFrame screens are closed, through their own closeFrame.
            if (frames[i] instanceof BaseInternalFrame) {
                ((BaseInternalFrame) frames[i]).closeFrame();
            }
        }
        // Disconnects, then clears all three login fields and FQutility's connector, so the app is
        // fully logged out.
        manager.disconnect();
        manager = null;
        connector = null;
        FQutility.setConnector(null);
        connectionProperties = null;
        setTitle("TSUNAMI " + BuildInfo.BUILD_ID);
        menuLogin.setEnabled(true);
        menuLogout.setEnabled(false);
        AppBase.throwMessage("[MainFrame#logout]logged out.");
        AppBase.dumpSharedBuf();
    }

    /**
     * Asks first; cancelling returns without any change.
     */
    void exit() {
        if (showSimpleConfirmDialog(new String[] { "Will you exit TSUNAMI ?" },
            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        logout();
        // A cancelled logout leaves the connector set, so the program stays open.
        if (connector != null) {
            return;
        }
        AppBase.throwMessage("TSUNAMI Finished at " + new java.util.Date());
        AppBase.dumpSharedBuf();
        System.exit(0);
    }

    /**
     * @return the name of the database logged in to (the last part of the server's JDBC URL, e.g.
     *         g-actual), or null before login
     */
    public String getLoginDBname() {
        // Derives the name from the ServerName of the login through the connection manager; it
        // returns null when logged out.
        return (connectionProperties == null) ? null
            : SybDBConnectionManager.getDbName(connectionProperties.getProperty("ServerName"));
    }

    public void setDesktopColor(Color c) {
        desktop.setBackground(c);
        // Repaints right away so the new background shows without waiting for another paint.
        desktop.repaint();
    }

    public void addMessageHandler(IMessageHandler handler) {
        // Handlers are only registered while logged in; calls made before login are dropped and
        // not replayed later.
        if (manager != null) {
            manager.addMessageHandler(handler);
        }
    }

    public void removeMessageHandler(IMessageHandler handler) {
        if (manager != null) {
            manager.removeMessageHandler(handler);
        }
    }

    /**
     * Adds a problem to the Problem Report window and shows it.
     */
    public void addProblem(Problem problem) {
        // Each new problem shows the report window and brings it to the front.
        problemFrame.addProblem(problem);
        showProblemReport(true);
    }

    void showProblemReport(boolean show) {
        // Sets the checkbox as well, so a report shown from code keeps the View menu in step.
        problemFrame.setVisible(show);
        menuProblem.setSelected(show);
        if (show) {
            problemFrame.toFront();
        }
    }

    private static boolean isOpen(JInternalFrame f) {
        // A hidden screen counts as not open, so the show methods replace it with a new instance.
        return f != null && !f.isClosed() && f.isVisible();
    }

    /**
     * Adds a new screen to the desktop, or brings the open one to the front.
     */
    private BaseInternalFrame openFrame(BaseInternalFrame f) {
        // A null parent means the screen was never added: it is packed, added, and placed at the
        // offset, and setDesktop returns the offset for the next screen.
        if (f.getParent() == null) {
            f.pack();
            desktop.add(f);
            offset = f.setDesktop(offset);
            f.setVisible(true);
        }
        try {
            // Restores and selects the screen; if a listener vetoes either change, that is ignored
            // and the screen is still brought to the front.
            f.setIcon(false);
            f.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
        }
        f.toFront();
        return f;
    }

    /**
     * @return whether the Search For Editing screen is open (it holds a search history)
     */
    public boolean getSrch4EditStatus() {
        // True only when the screen exists, is not closed and is visible.
        return isOpen(srch4EditFrame);
    }

    public void showSearchforEditing() {
        if (!checkLogin()) {
            return;
        }
        if (!isOpen(srch4EditFrame)) {
            srch4EditFrame = new SearchForEditingFrame();
        }
        openFrame(srch4EditFrame);
    }

    /**
     * Opens Search For Editing with the given group names as its group condition.
     */
    public void showSearchforEditing(String names) {
        // When not logged in the screen does not open, isOpen is false, and the group condition is
        // skipped.
        showSearchforEditing();
        if (isOpen(srch4EditFrame)) {
            srch4EditFrame.setGroupId(names);
        }
    }

    void showAnnotation() {
        if (!checkLogin()) {
            return;
        }
        if (!isOpen(annFrame)) {
            // setDesktopPane is called after openFrame has put the new screen on the desktop, and
            // only for a newly created screen.
            annFrame = new AnnotationFrame();
            openFrame(annFrame);
            annFrame.setDesktopPane();
        } else {
            openFrame(annFrame);
        }
    }

    /**
     * Closes the Annotation screen, without asking.
     */
    public void annWindowClose() {
        if (isOpen(annFrame)) {
            annFrame.closeFrame();
        }
        // The field is cleared even when the screen was already closed, so the next showAnnotation
        // creates a new one.
        annFrame = null;
    }

    /**
     * Discharges every charged entry: through the Search For Editing screen, which also clears its
     * results, when it is open, else directly.
     */
    public void discharge() {
        // When Search For Editing is open, its ClearAll clears its results and handles the
        // discharge; otherwise the direct path is used.
        if (isOpen(srch4EditFrame)) {
            srch4EditFrame.ClearAll();
        } else {
            dischargeAll();
        }
    }

    private void dischargeAll() {
        // Works on a snapshot; it returns quietly when logged out, when nothing is charged, or
        // when no entry utility can be had.
        Vector accs = getChargedList();
        if (connector == null || accs.size() == 0) {
            return;
        }
        IEntryUtility util = createEntryUtility(connector);
        if (util == null) {
            return;
        }
        try {
            ICheckInUtility chkInUtil = util.createCheckInUtility();
            chkInUtil.add(accs);
            // The numbers leave the charged list only when checkOut reports success; on failure
            // they stay charged. Either way the utility's errors go to the shared error buffer.
            if (chkInUtil.checkOut()) {
                removeChargedEntrySet(accs);
            }
            AppBase.copyToSharedErrBuf(chkInUtil.getErrorBuffer());
        } catch (Exception e) {
            // Exceptions are logged as fatal, and the shared buffer is flushed below in every
            // case.
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[MainFrame#discharge]" + AppBase.lineSeparator());
        }
        AppBase.dumpSharedBuf();
    }

    void showSearchForComparison() {
        if (!checkLogin()) {
            return;
        }
        if (!isOpen(srch4CompFrame)) {
            srch4CompFrame = new SearchForComparisonFrame();
        }
        openFrame(srch4CompFrame);
    }

    void showNewSubmission() {
        if (!checkLogin()) {
            return;
        }
        if (!isOpen(newSubmissionFrame)) {
            newSubmissionFrame = new NewSubmissionFrame();
        }
        openFrame(newSubmissionFrame);
    }

    void showUpdateRequest() {
        if (!checkLogin()) {
            return;
        }
        if (!isOpen(updateRequestFrame)) {
            updateRequestFrame = new UpdateRequestFrame();
        }
        openFrame(updateRequestFrame);
    }

    void showFlatFileViewer() {
        if (!checkLogin()) {
            return;
        }
        if (!isOpen(ffViewFrame)) {
            ffViewFrame = new FlatFileViewFrame();
        }
        openFrame(ffViewFrame);
    }

    /**
     * The entries of the Annotation screen's current panel (for the flat file viewer).
     * @return null when the Annotation screen is not open
     */
    public EntrySetContainer getEntrySet(Object[] aes) {
        // Hands the request to the Annotation screen; returns null when that screen is not open.
        return isOpen(annFrame) ? annFrame.getEntrySet(aes) : null;
    }

    public void execCut() {
        // Text components use their own cut; any other component gets the TransferHandler cut
        // action, with itself as the event source.
        if (focusedComponent instanceof JTextComponent) {
            ((JTextComponent) focusedComponent).cut();
        } else if (focusedComponent != null) {
            TransferHandler.getCutAction().actionPerformed(
                new ActionEvent(focusedComponent, ActionEvent.ACTION_PERFORMED, "cut"));
        }
    }

    public void execCopy() {
        // Same two paths as execCut, for copy.
        if (focusedComponent instanceof JTextComponent) {
            ((JTextComponent) focusedComponent).copy();
        } else if (focusedComponent != null) {
            TransferHandler.getCopyAction().actionPerformed(
                new ActionEvent(focusedComponent, ActionEvent.ACTION_PERFORMED, "copy"));
        }
    }

    public void execPaste() {
        // Same two paths as execCut, for paste.
        if (focusedComponent instanceof JTextComponent) {
            ((JTextComponent) focusedComponent).paste();
        } else if (focusedComponent != null) {
            TransferHandler.getPasteAction().actionPerformed(
                new ActionEvent(focusedComponent, ActionEvent.ACTION_PERFORMED, "paste"));
        }
    }

    public Component getFocusComponent() {
        // Returns the component recorded by setFocusedComponent, which may differ from the
        // keyboard focus owner.
        return focusedComponent;
    }
}
