/*
 * Swing panel that shows the charged entries as a sortable table, one row per entry, and lets the
 * user edit each entry's topology, division and its ordered keyword, comment and DBLINK links.
 * Reflect from DB fills InfoTableModel from MainFrame's charged entry set. InfoSortTableModel
 * wraps that model for sorting, and both the fixed ACC# row-header table and the main table are
 * backed by it. Select for Proc. validates a same-category cell selection and puts StateManager
 * into edit mode, which enables the matching designate dialog, DUMMY insertion or unlink action;
 * unlinks rewrite the links through the model's reorder methods. Links can also be saved to, and
 * replaced from, a tab-separated text file. Each edit is bracketed by start and finish events on
 * the shared transaction board, and StateManager uses events from this and other panels to switch
 * between normal, edit, running and obsolete modes.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.CommentElm;
import tsunami.dblib.DictKeywordElm;
import tsunami.dblib.DivisionElm;
import tsunami.dblib.EntCommentElm;
import tsunami.dblib.EntCommentSet;
import tsunami.dblib.EntKeywordElm;
import tsunami.dblib.EntKeywordSet;
import tsunami.dblib.EntProjectElm;
import tsunami.dblib.EntProjectSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.ProjectElm;
import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.TableSorter;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.transaction.TransactionListener;

/**
 * FFMakable is met by getEntrySet, TransactionListener by transacted, and ICleanup by cleanup,
 * which must run to take this panel off the transaction board it joins in the constructor.
 */
public class DivisionPanel extends JPanel implements FFMakable, TransactionListener, ICleanup {

    /**
     * Both flags are static, so every DivisionPanel instance shares them. butAdditionDummy and
     * insertDummy read them to choose the insert side. Nothing in this class sets them true;
     * setNormalMode and setObsoleteMode clear them.
     */
    static boolean isBefore = false;
    static boolean isAfter = false;
    /**
     * Static flag that is true in edit, running and obsolete modes and false in normal mode;
     * nothing in this class reads it.
     */
    static boolean isTableClickDisabled = false;

    /**
     * Names the designate dialog that Update of Information opens. It is empty outside edit mode,
     * and the update handler returns at once while it is empty; setEditMode fills it from the
     * selected category.
     */
    String dialogName = "";

    /**
     * The charged entry set taken from MainFrame on every reload; tableInit, the load-links
     * accession lookup and getEntrySet all read it, and it stays null until the first reload.
     */
    private EntrySet entrySet = null;
   
    /**
     * Database connector, refreshed together with entrySet on each reload and passed to every
     * element and dialog this panel creates; tableInit refuses to build the table while it is
     * null.
     */
    public IConnector connector = null;

    /**
     * Status lookups fetched once when the panel is built: comStatRsc turns a comment permission
     * into the kind name used in comment cells and commHash, topologyRsc turns the topology short
     * into text, proStatRsc turns a project type into the DBLINK category name.
     */
    static DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
    private DBStatus comStatRsc = dbsr.get("comment", "permission");
    private DBStatus divStatRsc = dbsr.get("division", "status");
    private DBStatus topologyRsc = dbsr.get("entry", "topology");
    private DBStatus proStatRsc = dbsr.get("project", "project_type");
    
    /**
     * One model pair backs both tables, so sorting through sortTableModel keeps each ACC# row in
     * tblFixed level with its data row in tblInformation.
     */
    private InfoTableModel baseTableModel = new InfoTableModel();
    private InfoSortTableModel sortTableModel = new InfoSortTableModel();
    
    /**
     * After setDefault this table shows only the ACC# column and is installed as the scroll pane's
     * row header.
     */
    JTable tblFixed = new JTable();
    /**
     * Static, so StateManager and the header mouse listener reach it through the class and all
     * panel instances share one main table.
     */
    static DivisionPanelTable tblInformation = new DivisionPanelTable();
    
    private Hashtable hashTopology = new Hashtable();
    
    /**
     * Zero-padded number format for comment cells; its width is the digit count of rows times
     * COMMENT columns, recomputed in setDefault and when insertDummy adds a COMMENT column.
     */
    private DecimalFormat comDf = null;

    private TransactionBoard xBoard;

    /**
     * 0 opens the comment dialog, 1 the st-comment dialog, 2 asks the user first; butSelectProc
     * sets it, and the option dialog in butUpdateInformation overwrites it with the answer.
     */
    private int cmtdailogMode = 0;

    /**
     * Agent for board 102 made in readyTransaction and handed to each designate dialog except the
     * topology one.
     */
    TransactionEventAgent xAgent = null;

    /**
     * Draws the value as plain text in the table font with an empty border and no selection
     * colouring.
     */
    DefaultTableCellRenderer fixedRenderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table,

        Object value, boolean isSelected, boolean hasFocus, int row,

        int column) {

            setFont(table.getFont());

            setText((value == null) ? "" : value.toString());

            setBorder(new EmptyBorder(0, 0, 0, 0));

            return this;
        }
    };
    /**
     * Installed by setEditMode as tblInformation's default Object renderer, so cells picked for
     * processing show white on red while other cells keep the table colours.
     */
    DefaultTableCellRenderer redRenderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table,

        Object value, boolean isSelected, boolean hasFocus, int row,

        int column) {

            if (isSelected) {

                setForeground(Color.white);

                setBackground(Color.red);

            } else {

                setForeground(table.getForeground());

                setBackground(table.getBackground());

            }

            // Set the value of the text

            setFont(table.getFont());

            setText((value == null) ? "" : value.toString());

            // return this component for rendering

            return this;
        }
    };
    /**
     * Installed in normal, running and obsolete modes; selected cells show black on cyan, the rest
     * use the table colours.
     */
    DefaultTableCellRenderer cyanRenderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table,

        Object value, boolean isSelected, boolean hasFocus, int row,

        int column) {

            if (isSelected) {

                setForeground(Color.black);

                setBackground(Color.cyan);

            } else {

                setForeground(table.getForeground());

                setBackground(table.getBackground());

            }

            // Set the value of the text

            setFont(table.getFont());

            setText((value == null) ? "" : value.toString());

            // return this component for rendering

            return this;
        }
    };
    JLabel lblDivision = new JLabel();
    JPanel pnlConditions = new JPanel();
    Border border1;
    TitledBorder titledBorder1;
    JCheckBox chkDivision = new JCheckBox();
    JCheckBox chkKeyword = new JCheckBox();
    JCheckBox chkComment = new JCheckBox();
    JCheckBox chkProject = new JCheckBox();
    /**
     * Reflect from DB stays enabled in normal and obsolete modes and is disabled only in edit and
     * running modes.
     */
    JButton butReflectDB = new JButton();
    JScrollPane spanInformation = new JScrollPane();
    JButton butSavelinks = new JButton();
    JButton butLoadlinks = new JButton();
    JButton butUpdateInformation = new JButton();
    JButton butAdditionDummy = new JButton();
    JButton butKeywordunlink = new JButton();
    JButton butCommentunlink = new JButton();
    JButton butSelectProc = new JButton();
    JButton butCancelProc = new JButton();
    JButton butDblinkunlink = new JButton();
    JCheckBox chkTopology = new JCheckBox();

    /**
     * gb0 lays out the panel itself, gb1 to gb4 the title, reference, list and button sub-panels,
     * and gb5 the checkbox group.
     */
    private GridBagLayout gb0 = new GridBagLayout();

    private GridBagLayout gb1 = new GridBagLayout();

    private GridBagLayout gb2 = new GridBagLayout();

    private GridBagLayout gb3 = new GridBagLayout();

    private GridBagLayout gb4 = new GridBagLayout();

    private GridBagLayout gb5 = new GridBagLayout();

    /**
     * Four sub-panels stacked in rows 0 to 3 of gb0: title, checkboxes with Reflect, the table,
     * and the action buttons.
     */
    private JPanel TitlePanel = new JPanel();

    private JPanel RefPanel = new JPanel();

    private JPanel ListPanel = new JPanel();

    private JPanel ButPanel = new JPanel();

    // transaction
    StateManager stateManager = new StateManager();

    /**
     * Mode values that StateManager stores and restoreMode switches on; MODE_RUNNING is the one
     * mode restoreMode never goes back to.
     */
    static final int MODE_EDIT = 1;

    static final int MODE_NORMAL = 2;

    static final int MODE_RUNNING = 3;

    static final int MODE_OBSOLETE = 4;

    /**
     * readyTransaction runs only once jbInit has returned normally; an exception from either is
     * printed and not rethrown, so the panel is still returned to the caller.
     */
    public DivisionPanel() {
        try {
            jbInit();

            readyTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    //
    // init
    //
    private void jbInit() throws Exception {
        // Every container gets the same light grey as the checkboxes so the panel reads as one
        // surface.
        this.setBackground(Color.lightGray);

        this.setLayout(gb0);

        TitlePanel.setLayout(gb1);
        TitlePanel.setBackground(Color.lightGray);

        RefPanel.setLayout(gb2);
        RefPanel.setBackground(Color.lightGray);

        ListPanel.setLayout(gb3);
        ListPanel.setBackground(Color.lightGray);

        ButPanel.setLayout(gb4);
        ButPanel.setBackground(Color.lightGray);

        border1 = BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140));

        titledBorder1 = new TitledBorder(border1,
                "   Conditions of column to show   ");

        // Font style 3 is Font.BOLD | Font.ITALIC; the controls below use 1, which is Font.BOLD.
        lblDivision.setFont(new java.awt.Font("Dialog", 3, 14));
        lblDivision.setForeground(Color.blue);
        lblDivision
                .setText("TOPOLOGY/DIVISION/KEYWORD/COMMENT/DBLINK");
        lblDivision.setPreferredSize(new Dimension(380, 20));
        lblDivision.setMaximumSize(new Dimension(380, 20));
        lblDivision.setMinimumSize(new Dimension(380, 20));

        pnlConditions.setBackground(Color.lightGray);
        pnlConditions.setBorder(titledBorder1);
        pnlConditions.setMinimumSize(new Dimension(580, 60));
        pnlConditions.setPreferredSize(new Dimension(580, 60));
        pnlConditions.setLayout(gb5);

        // All five column checkboxes start selected; setDefault and insertDummy read them to
        // decide which column groups to hide.
        chkDivision.setSelected(true);
        chkDivision.setText("  DIVISION");
        chkDivision.setBackground(Color.lightGray);
        chkDivision.setFont(new java.awt.Font("Dialog", 1, 12));
        chkDivision.setPreferredSize(new Dimension(105, 25));
        chkDivision.setMaximumSize(new Dimension(105, 25));
        chkDivision.setMinimumSize(new Dimension(105, 25));

        chkKeyword.setSelected(true);
        chkKeyword.setText("  KEYWORD");
        chkKeyword.setBackground(Color.lightGray);
        chkKeyword.setFont(new java.awt.Font("Dialog", 1, 12));
        chkKeyword.setPreferredSize(new Dimension(99, 25));
        chkKeyword.setMaximumSize(new Dimension(99, 25));
        chkKeyword.setMinimumSize(new Dimension(99, 25));

        chkComment.setSelected(true);
        chkComment.setText("  COMMENT");
        chkComment.setBackground(Color.lightGray);
        chkComment.setFont(new java.awt.Font("Dialog", 1, 12));
        chkComment.setPreferredSize(new Dimension(99, 25));
        chkComment.setMaximumSize(new Dimension(99, 25));
        chkComment.setMinimumSize(new Dimension(99, 25));

        chkProject.setSelected(true);
        chkProject.setText("  DBLINK");
        chkProject.setBackground(Color.lightGray);
        chkProject.setFont(new java.awt.Font("Dialog", 1, 12));
        chkProject.setPreferredSize(new Dimension(85, 25));
        chkProject.setMaximumSize(new Dimension(85, 25));
        chkProject.setMinimumSize(new Dimension(85, 25));

        butReflectDB.setFont(new java.awt.Font("Dialog", 1, 12));
        butReflectDB.setText("Reflect from DB");
        butReflectDB.setPreferredSize(new Dimension(140, 25));
        butReflectDB.setMaximumSize(new Dimension(140, 25));
        butReflectDB.setMinimumSize(new Dimension(140, 25));
        butReflectDB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butReflectDB_actionPerformed(e);
            }
        });

        spanInformation.setPreferredSize(new Dimension(830, 290));
        spanInformation.setMinimumSize(new Dimension(830, 290));

        // Every action button except Reflect from DB starts disabled; setNormalMode enables Save,
        // Load and Select only after a successful table load.
        butSavelinks.setEnabled(false);
        butSavelinks.setFont(new java.awt.Font("Dialog", 1, 12));
        butSavelinks.setText("Save links");
        butSavelinks.setPreferredSize(new Dimension(102, 25));
        butSavelinks.setMaximumSize(new Dimension(102, 25));
        butSavelinks.setMinimumSize(new Dimension(102, 25));
        butSavelinks.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butSavelinks_actionPerformed(e);
            }
        });

        butLoadlinks.setEnabled(false);
        butLoadlinks.setFont(new java.awt.Font("Dialog", 1, 12));
        butLoadlinks.setText("Load links");
        butLoadlinks.setPreferredSize(new Dimension(101, 25));
        butLoadlinks.setMaximumSize(new Dimension(101, 25));
        butLoadlinks.setMinimumSize(new Dimension(101, 25));
        butLoadlinks.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butLoadlinks_actionPerformed(e);
            }
        });

        butUpdateInformation.setEnabled(false);
        butUpdateInformation.setFont(new java.awt.Font("Dialog", 1, 12));
        butUpdateInformation.setText("Update of Information");
        butUpdateInformation.setPreferredSize(new Dimension(174, 25));
        butUpdateInformation.setMaximumSize(new Dimension(174, 25));
        butUpdateInformation.setMinimumSize(new Dimension(174, 25));
        butUpdateInformation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butUpdateInformation_actionPerformed(e);
            }
        });

        butAdditionDummy.setEnabled(false);
        butAdditionDummy.setFont(new java.awt.Font("Dialog", 1, 12));
        butAdditionDummy.setText("Addition of DUMMY");
        butAdditionDummy.setPreferredSize(new Dimension(160, 25));
        butAdditionDummy.setMaximumSize(new Dimension(160, 25));
        butAdditionDummy.setMinimumSize(new Dimension(160, 25));
        butAdditionDummy.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butAdditionDummy_actionPerformed(e);
            }
        });

        butKeywordunlink.setEnabled(false);
        butKeywordunlink.setFont(new java.awt.Font("Dialog", 1, 12));
        butKeywordunlink.setText("KEYWORD unlink");
        butKeywordunlink.setPreferredSize(new Dimension(140, 25));
        butKeywordunlink.setMaximumSize(new Dimension(140, 25));
        butKeywordunlink.setMinimumSize(new Dimension(140, 25));
        butKeywordunlink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butKeywordunlink_actionPerformed(e);
            }
        });

        butCommentunlink.setEnabled(false);
        butCommentunlink.setFont(new java.awt.Font("Dialog", 1, 12));
        butCommentunlink.setText("COMMENT unlink");
        butCommentunlink.setPreferredSize(new Dimension(140, 25));
        butCommentunlink.setMaximumSize(new Dimension(140, 25));
        butCommentunlink.setMinimumSize(new Dimension(140, 25));
        butCommentunlink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butCommentunlink_actionPerformed(e);
            }
        });

        butSelectProc.setEnabled(false);
        butSelectProc.setFont(new java.awt.Font("Dialog", 1, 12));
        butSelectProc.setText("Select for Proc.");
        butSelectProc.setPreferredSize(new Dimension(140, 25));
        butSelectProc.setMaximumSize(new Dimension(140, 25));
        butSelectProc.setMinimumSize(new Dimension(140, 25));
        butSelectProc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butSelectProc_actionPerformed(e);
            }
        });

        butCancelProc.setEnabled(false);
        butCancelProc.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancelProc.setText("Cancel for Proc.");
        butCancelProc.setPreferredSize(new Dimension(140, 25));
        butCancelProc.setMinimumSize(new Dimension(140, 25));
        butCancelProc.setMaximumSize(new Dimension(140, 25));
        butCancelProc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butCancelProc_actionPerformed(e);
            }
        });

        butDblinkunlink.setEnabled(false);
        butDblinkunlink.setFont(new java.awt.Font("Dialog", 1, 12));
        butDblinkunlink.setText("DBLINK unlink");
        butDblinkunlink.setPreferredSize(new Dimension(140, 25));
        butDblinkunlink.setMaximumSize(new Dimension(140, 25));
        butDblinkunlink.setMinimumSize(new Dimension(140, 25));
        butDblinkunlink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butDblinkunlink_actionPerformed(e);
            }
        });

        chkTopology.setSelected(true);
        chkTopology.setText("TOPOLOGY");
        chkTopology.setBackground(Color.lightGray);
        chkTopology.setFont(new java.awt.Font("Dialog", 1, 12));
        chkTopology.setPreferredSize(new Dimension(113, 17));
        chkTopology.setMaximumSize(new Dimension(113, 17));
        chkTopology.setMinimumSize(new Dimension(113, 17));

        // Only ListPanel, in row 2, gets weighty 1.0, so extra vertical space goes to the table
        // while the title, checkbox and button rows keep their preferred heights.
        this.add(TitlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        TitlePanel.add(lblDivision,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(25, 20, 0, 0), 0, 0));

        this.add(RefPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        RefPanel.add(pnlConditions, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, 13,
                new Insets(13, 20, 0, 0), 0, 0));

        pnlConditions
                .add(
                        chkTopology,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                GridBagConstraints.NORTH,
                                GridBagConstraints.NONE, new Insets(0, 6, 0, 0),
                                0, 0));

        pnlConditions.add(chkDivision, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        pnlConditions.add(chkKeyword, new GridBagConstraints(2, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        pnlConditions.add(chkComment, new GridBagConstraints(3, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        pnlConditions.add(chkProject, new GridBagConstraints(4, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        RefPanel.add(butReflectDB, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        20, 40, 0, 0), 0, 0));

        this.add(ListPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        ListPanel.add(spanInformation, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 20, 0, 30), 0, 0));

        this.add(ButPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // The first button row holds the save, load, update, DUMMY and keyword/comment unlink
        // buttons in grid columns 0 to 5; the second row puts DBLINK unlink, Select and Cancel
        // under columns 3 to 5. Cells with weightx 1.0 in column 5 take the spare width.
        ButPanel.add(butSavelinks, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        14, 20, 0, 5), 0, 0));

        ButPanel.add(butLoadlinks, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        14, 0, 0, 4), 0, 0));

        ButPanel
                .add(
                        butUpdateInformation,
                        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(14, 0, 0, 2), 0, 0));

        ButPanel.add(butAdditionDummy, new GridBagConstraints(3, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(14, 0, 0, 0), 0, 0));

        ButPanel.add(butKeywordunlink, new GridBagConstraints(4, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(14, 0, 0, 0), 0, 0));

        ButPanel.add(butCommentunlink, new GridBagConstraints(5, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(14, 0, 0, 30), 0, 0));

        ButPanel.add(butDblinkunlink, new GridBagConstraints(3, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(6, 0, 35, 0), 0, 0));

        ButPanel.add(butSelectProc, new GridBagConstraints(4, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(6, 0, 35, 0), 0, 0));

        ButPanel.add(butCancelProc, new GridBagConstraints(5, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 0, 35, 30), 0, 0));

        // Both header listeners sort through the shared sorter; the call also turns off header
        // reordering and resizing, which setDefault later turns back on for tblInformation only.
        sortTableModel.addMouseListenerToHeaderInTable(tblFixed);
        sortTableModel.addMouseListenerToHeaderInTable(tblInformation);
    }

    //
    // Execute Reflect DB button
    //
    void butReflectDB_actionPerformed(ActionEvent e) {
        // Logs the call and flushes the log before anything else; an IOException from the flush is
        // only printed and the reload still goes on.
        AppBase.throwMessage("DivisionPanel:butReflectDB_actionPerformed() was called.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // At least one column group must be shown, otherwise the reload is refused before any
        // transaction event is posted.
        if (chkTopology.isSelected() == false &&
                chkDivision.isSelected() == false
                && chkKeyword.isSelected() == false
                && chkComment.isSelected() == false
                && chkProject.isSelected() == false) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "No checkbox selected!!\nPlease select column(s) to show.",
                            "", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The reload is bracketed by state 1 and state 2 events on board 101; the finally block
        // posts the finish even if the reload throws, so StateManager does not stay in running
        // mode.
        try {
            notifyTransaction(101, 1);

            doButReflectDBClick();
        } finally {
            notifyTransaction(101, 2);
        }

    }

    /**
     * Clears the cell selection and the selected-column list before the rows and columns are
     * rebuilt, so no stale column index survives the reload; butLoadlinks also calls this to show
     * stored data.
     */
    void doButReflectDBClick() {
        tblInformation.getTableSelectionModel().clearSelection();
        DivisionPanelUI.vecSelCol.removeAllElements();

        entrySet = MainFrame.getChargedEntrySet();
        connector = MainFrame.getConnector();

        tableInit();
    }

    //
    // Prepare the table
    //
    void tableInit() {
        // Nothing is rebuilt when the set is marked bad, has no entries, or there is no connector;
        // the table and the current mode are then left as they were.
        if (entrySet.getStatus() == false ||
                entrySet.noe() <= 0 || connector == null) {
            return;
        }

        // Rows are cleared and refilled, then the sorter is pointed at the refilled model and set
        // on both tables, which rebuilds each table's columns from the new column names.
        baseTableModel.removeAllRows();
        baseTableModel.setEntrySet(entrySet);

        sortTableModel.setModel(baseTableModel);

        tblFixed.setModel(sortTableModel);
        tblInformation.setModel(sortTableModel);

        sortTableModel.sortOn();

        setDefault();
    }

    void setDefault() {
        // Normal mode enables the buttons and header sorting before the columns are arranged for
        // the new data.
        stateManager.setNormalMode();
        DivisionPanelUI.vecSelCol.removeAllElements();
        tblInformation.getTableSelectionModel().addTableSelectionListener(
                new MyTableSelectionListener());

        tblFixed.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblInformation.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblFixed.getTableHeader().setReorderingAllowed(false);
        tblInformation.getTableHeader().setReorderingAllowed(false);
        tblFixed.getTableHeader().setResizingAllowed(false);
        tblInformation.getTableHeader().setResizingAllowed(true);
        // Only tblInformation allows cell selection across several intervals, which is what Select
        // for Proc., the unlinks and DUMMY insertion work on; tblFixed accepts no selection.
        tblFixed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblInformation
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblFixed.setRowSelectionAllowed(false);
        tblInformation.setRowSelectionAllowed(false);
        tblFixed.setColumnSelectionAllowed(false);
        tblInformation.setColumnSelectionAllowed(false);
        tblFixed.setCellSelectionEnabled(false);
        tblInformation.setCellSelectionEnabled(true);

        TableColumnModel tcm =
                tblInformation.getColumnModel();
        // ACC# stays in the model and in tblFixed; it is taken out of the main view only, so index
        // 0 of tblInformation's view is TOPOLOGY.
        tcm.removeColumn(tcm.getColumn(0)); // delete ACC# column

        String colName;
        int cntKeyword = 0;
        int cntComment = 0;
        int cntProject = 0;
        int numOfComment = 0;
        // Counts columns per category by their first six letters; with ACC# gone every view name
        // has at least six letters, so the substring cannot fail.
        for (int i = 0; i < tblInformation.getColumnCount(); i++) {
            colName = tblInformation.getColumnName(i).substring(0, 6);
            if ("KEYWOR".equals(colName)) {
                cntKeyword++;
            }
            if ("COMMEN".equals(colName)) {
                cntComment++;
            }
            if ("DBLINK".equals(colName)) {
                cntProject++;
            }
        }
        // Worked example: 40 rows and 3 COMMENT columns give 120, a three-digit value, so comment
        // numbers print as 007, 012 and so on.
        numOfComment = tblInformation.getRowCount() * cntComment;
        comDf = makeDecimalFormat(numOfComment);

        // Each getColumnIndex call finds its column because setModel has just recreated every
        // model column and only ACC# was removed.
        if (chkTopology.isSelected() == false) {
            tcm.removeColumn(tcm.getColumn(tcm
                    .getColumnIndex("TOPOLOGY")));
        }

        if (chkDivision.isSelected() == false) {
            tcm.removeColumn(tcm.getColumn(tcm
                    .getColumnIndex("DIVISION")));
        }

        if (chkKeyword.isSelected() == false) {
            // Walks view columns from the right so removing one does not shift the columns still
            // to be checked; tblInformation.getColumnName reads the current view order.
            for (int i = tcm.getColumnCount() - 1; i >= 0; i--) {
                if ("KEYWORD".equals(tblInformation.getColumnName(i).substring(0, 7))) {
                    tcm.removeColumn(tcm.getColumn(i));
                }
            }
        }

        // move the COMMENT columns to the end, or drop them
        int arrCommentCount = 0;
        // COMMENT columns are collected in view order, removed, then appended, and the DBLINK
        // block below does the same. The result is TOPOLOGY, DIVISION, the KEYWORD run, the
        // COMMENT run, then the DBLINK run, each kind contiguous. insertDummy and the unlink
        // handlers rely on this when they take a kind's last column as its first column plus its
        // count minus one.
        Object[] arrComment = new Object[cntComment];
        if (chkComment.isSelected()) {
            for (int i = 0; i < tcm.getColumnCount(); i++) {
                if (tblInformation.getColumnName(i).startsWith("COMMENT")) {
                    arrComment[arrCommentCount] = tcm
                            .getColumn(i);
                    arrCommentCount++;
                }
            }
            for (int i = tcm.getColumnCount() - 1; i >= 0; i--) {
                if (tblInformation.getColumnName(i).startsWith("COMMENT")) {
                    tcm.removeColumn(tcm.getColumn(i));
                }
            }
            for (int i = 0; i < arrComment.length; i++) {
                tcm.addColumn((TableColumn) arrComment[i]);
            }
        } else {
            for (int i = tcm.getColumnCount() - 1; i >= 0; i--) {
                if ("COMMENT".equals(tblInformation.getColumnName(i).substring(0, 7))) {
                    tcm.removeColumn(tcm.getColumn(i));
                }
            }
        }

        // move the DBLINK columns to the end, or drop them
        int arrProjectCount = 0;
        Object[] arrProject = new Object[cntProject];
        if (chkProject.isSelected()) {
            for (int i = 0; i < tcm.getColumnCount(); i++) {
                if (tblInformation.getColumnName(i).startsWith("DBLINK")) {
                    arrProject[arrProjectCount] = tcm
                            .getColumn(i);
                    arrProjectCount++;
                }
            }
            for (int i = tcm.getColumnCount() - 1; i >= 0; i--) {
                if (tblInformation.getColumnName(i).startsWith("DBLINK")) {
                    tcm.removeColumn(tcm.getColumn(i));
                }
            }
            for (int i = 0; i < arrProject.length; i++) {
                tcm.addColumn((TableColumn) arrProject[i]);
            }
        } else {
            for (int i = tcm.getColumnCount() - 1; i >= 0; i--) {
                if ("DBLINK".equals(tblInformation.getColumnName(i).substring(0, 6))) {
                    tcm.removeColumn(tcm.getColumn(i));
                }
            }
        }

        // Widths are set from content before tblFixed is trimmed, so the ACC# column gets a width
        // that fits the accessions.
        setColumnSizeToWidestCell(tblFixed);

        setColumnSizeToWidestCell(tblInformation);

        // tblFixed shares the full model, so its view holds every column; all but view column 0,
        // ACC#, are removed from the right.
        TableColumn tc = tblFixed.getColumnModel().getColumn(
                0); // acc#のみ残す

        for (int i = tblFixed.getColumnCount() - 1; i > 0; i--) {
            tblFixed.removeColumn(tblFixed.getColumnModel().getColumn(i));
        }

        // Only the width counts here: the row header viewport is made exactly as wide as the ACC#
        // column plus the column margin.
        tblFixed
                .setPreferredScrollableViewportSize(new Dimension(tc
                        .getPreferredWidth()
                        + tblFixed.getColumnModel().
                        getColumnMargin(), 0));
        // Once tblInformation is in the viewport its JScrollPane ancestor is spanInformation; the
        // row header and upper-left corner keep ACC# and its header fixed while the data scrolls
        // sideways.
        spanInformation.getViewport().add(tblInformation, null);
        JScrollPane s = (JScrollPane) SwingUtilities
                .getAncestorOfClass(JScrollPane.class, tblInformation);
        s.setRowHeaderView(tblFixed);
        s.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, tblFixed
                .getTableHeader());
        tblFixed.sizeColumnsToFit(-1);
        tblInformation.sizeColumnsToFit(-1);
    }

    /**
     * Writes one line per table row in the current sort order, with fields separated by tabs, for
     * example ACC<tab>TO:1<tab>DI:xyz<tab>DK:5<tab>CM:9<tab>DB:3. There is one DK, CM or DB field
     * per link, in each set's element order. butLoadlinks reads this format back.
     */
    void butSavelinks_actionPerformed(ActionEvent e) {
        String tab = "\t";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < tblInformation.getRowCount(); i++) {
            EntryElm entryElm = sortTableModel
                    .getEntryElm(i);
            buf.append(entryElm.getAccession());
            buf.append(tab);
            buf.append("TO:" + entryElm.getTopology());
            EntKeywordSet keywordSet =
                    null;
            EntCommentSet commentSet =
                    null;
            EntProjectSet childSet =
                    null;
            DivisionElm divisionElm = null;
            EntKeywordElm keywordElm = null;
            EntCommentElm commentElm = null;
            EntProjectElm childElm = null;

            // DI: is written only when the entry has a division, so a loaded line without DI:
            // leaves the division untouched.
            if (entryElm.isExistDivision()) {
                divisionElm = entryElm.getDivision();
                buf.append(tab + "DI:" + divisionElm.getDivision());
            }

            keywordSet = entryElm.getKeywords();
            for (int j = 0; j < keywordSet.noe(); j++) {
                keywordElm = (EntKeywordElm) keywordSet
                        .getElement(j);
                buf.append(tab + "DK:" + keywordElm.getDkId());
            }

            commentSet = entryElm.getComments();
            for (int j = 0; j < commentSet.noe(); j++) {
                commentElm = (EntCommentElm) commentSet
                        .getElement(j);
                buf.append(tab + "CM:" + commentElm.getCmId());
            }

            childSet = entryElm.getProjects();
            for (int k = 0; k < childSet.noe(); k++) {
                childElm = (EntProjectElm) childSet
                        .getElement(k);
                buf.append(tab + "DB:" + childElm.getPrId());
            }
            buf.append(System.getProperty("line.separator"));
        }

        // TextFileUtility chooses where the text goes; this handler only builds the content and
        // posts no transaction events.
        TextFileUtility textUtil = new TextFileUtility(this);
        String scenario = buf.toString();
        textUtil.saveText(scenario);
    }

    /**
     * Replaces the links of the listed entries from a file in the savelinks format. Every line is
     * parsed first, and nothing is written unless no line produced an error, so a single bad token
     * cancels the whole load. The work is bracketed by state 1 and 2 events on board 102.
     */
    void butLoadlinks_actionPerformed(ActionEvent e) {
        try {
            notifyTransaction(102, 1);

            String line = null;
            BufferedReader br = null;

            TextFileUtility textUtil = new TextFileUtility(this);
            br = textUtil.loadText();
            EntryElm entryElm =
                    null;
            EntryElm backupElm = null;
            String acc = null;
            String subKey = null;
            StringTokenizer st1 = null;
            short order = 0;

            EntrySet resultEntrySet = new EntrySet();

            Vector msgVec = new Vector();
            try {
                if (br != null) {
                    // Reads while the reader reports ready; empty lines are skipped rather than
                    // treated as an error.
                    while (br.ready()) {
                        line = br.readLine();
                        if (line == null || line.length() <= 0) {
                            continue;
                        }

                        // StringTokenizer's default delimiters are space, tab, newline, carriage
                        // return and form feed, so the first token is the accession and each later
                        // token is one prefixed field.
                        st1 = new StringTokenizer(line);
                        acc = st1.nextToken();
                        // look up the accession among the charged entries
                        int eid = 0;
                        // Linear search through the charged set; a null element is taken as the
                        // end, so an accession that is not charged is reported and its line is
                        // skipped.
                        entryElm = (EntryElm) entrySet
                                .getElement(eid);
                        while ((entryElm != null)
                                && (entryElm.getAccession().equals(acc) == false)) {
                            eid++;
                            entryElm = (EntryElm) entrySet
                                    .getElement(eid);
                        }
                        if (entryElm == null) {
                            msgVec.addElement("\"" + acc
                                    + "\" is not charged entrys.");
                            continue;
                        }

                        // A separate EntryElm is built from the charged entry's primary key and
                        // all edits go to it, so the charged element the table shows is not
                        // changed by the parse.
                        backupElm = new EntryElm(connector, entryElm.getPrimaryKey());

                        // move all current links to the delete lists
                        EntCommentSet commentSet = backupElm
                                .getComments();
                        EntCommentSet commentDel = backupElm
                                .getCommentDel();
                        // Because every current link moves to a delete list first, the file
                        // replaces the links completely: a keyword, comment or DBLINK not named on
                        // the line ends up in the delete list.
                        while (commentSet.noe() > 0) {
                            commentDel.addElement(commentSet
                                    .removeElementAt(0));
                        }
                        EntKeywordSet keywordSet = backupElm
                                .getKeywords();
                        EntKeywordSet keywordDel = backupElm
                                .getKeywordDel();
                        while (keywordSet.noe() > 0) {
                            keywordDel.addElement(keywordSet
                                    .removeElementAt(0));
                        }
                        EntProjectSet projectSet = backupElm
                                .getProjects();
                        EntProjectSet projectDel = backupElm
                                .getProjectDel();
                        while (projectSet.noe() > 0) {
                            projectDel.addElement(projectSet
                                    .removeElementAt(0));
                        }

                        // A null topology and an empty division mean the line gave no value, and
                        // the entry's current value is kept.
                        String topology = null;
                        String division = "";
                        Vector keywordVec = new Vector();
                        Vector commentVec = new Vector();
                        Vector projectVec = new Vector();
                        while (st1.hasMoreTokens()) {
                            subKey = st1.nextToken();
                            // Prefixes are found with indexOf, not startsWith, and tested in the
                            // order DI, DK, CM, TO, DB. A prefix with nothing after it, such as
                            // DK:, is ignored; an unknown token adds an error, which later cancels
                            // the load.
                            if (subKey.indexOf("DI:") != -1) {
                                if (subKey.length() > 3) {
                                    division = subKey.substring(3);
                                }
                            } else if (subKey.indexOf("DK:") != -1) {
                                if (subKey.length() > 3) {
                                    keywordVec.addElement(subKey
                                            .substring(3));
                                }
                            } else if (subKey.indexOf("CM:") != -1) {
                                if (subKey.length() > 3) {
                                    commentVec.addElement(subKey
                                            .substring(3));
                                }
                            } else if (subKey.indexOf("TO:") != -1) {
                                if (subKey.length() > 3) {
                                    topology = subKey.substring(3);
                                }
                            } else if (subKey.indexOf("DB:") != -1) {
                                if (subKey.length() > 3) {
                                    projectVec.addElement(subKey
                                            .substring(3));
                                }
                            } else {
                                msgVec.addElement("Error data >"
                                        + subKey
                                        + "< at DivisionPanel.butLoadlinks_actionPerformed()");
                            }
                        }

                        // new Short throws NumberFormatException for a non-numeric TO: value; it
                        // is not caught in this method, and the outer finally still posts the
                        // finish event.
                        if (topology != null) {
                            backupElm.setTopology(
                                    new Short(topology));
                        }

                        // The division text is applied only when the backup's division element
                        // reports getStatus() true, and its status is set to 1 with it.
                        if (division.length() > 0) {
                            DivisionElm divisionElm =
                                    null;
                            divisionElm = backupElm
                                    .getDivision();
                            if (divisionElm.getStatus()) {
                                divisionElm.setDivision(division);
                                divisionElm
                                        .setDivStatus((short) 1);
                            }
                        }

                        // New keyword links are numbered from 1 in file order and take their ac_id
                        // from the charged entry. For example DK:5 DK:9 gives t_order 1 and 2. An
                        // id whose DictKeywordElm lacks status adds an error and does not use up a
                        // number.
                        if (keywordVec.size() > 0) {
                            DictKeywordElm dictKeywordElm = null;
                            EntKeywordElm entKeywordElm = null;
                            order = 1;
                            for (int i = 0; i < keywordVec.size(); i++) {
                                Long dkId = new Long((String) keywordVec.elementAt(i));
                                dictKeywordElm = new DictKeywordElm(connector, dkId);
                                if (dictKeywordElm != null && dictKeywordElm.getStatus()) {
                                    entKeywordElm = new EntKeywordElm(connector);
                                    entKeywordElm.setAcId(entryElm.getAcId());
                                    entKeywordElm.setDkId(dictKeywordElm.getDkId());
                                    entKeywordElm.setTOrder(order);
                                    keywordSet
                                            .addElement(entKeywordElm);
                                    order++;
                                } else {
                                    msgVec.addElement(entryElm.getAccession()
                                            + ": keyword(dk_id:" + dkId
                                            + ") is not in DB");
                                }
                            }
                        }

                        // Comments follow the same rule as keywords: each known cm_id becomes a
                        // link numbered from 1 in file order, and an unknown one adds an error.
                        if (commentVec.size() > 0) {
                            CommentElm commentElm = null;
                            EntCommentElm entCommentElm = null;
                            order = 1;
                            for (int i = 0; i < commentVec.size(); i++) {
                                Long cmId = new Long((String) commentVec.elementAt(i));
                                commentElm = new CommentElm(connector, cmId);
                                if (commentElm != null && commentElm.getStatus()) {
                                    entCommentElm = new EntCommentElm(connector);
                                    entCommentElm.setAcId(entryElm.getAcId());
                                    entCommentElm.setCmId(commentElm.getCmId());
                                    entCommentElm.setTOrder(order);
                                    commentSet
                                            .addElement(entCommentElm);
                                    order++;
                                } else {
                                    msgVec.addElement(entryElm.getAccession()
                                            + ": comment(cm_id:" + cmId
                                            + ") is not in DB");
                                }
                            }
                        }

                        // DBLINK ids follow the same rule; a project id that does not load adds an
                        // error and takes no number.
                        if (projectVec.size() > 0) {
                            ProjectElm projectElm = null;
                            EntProjectElm entProjectElm = null;
                            order = 1;
                            for (int i = 0; i < projectVec.size(); i++) {
                                Long project_id = new Long((String) projectVec.elementAt(i));
                                projectElm = new ProjectElm(connector, project_id);
                                if (projectElm != null && projectElm.getStatus()) {
                                    entProjectElm = new EntProjectElm(connector);
                                    entProjectElm.setAcId(entryElm.getAcId());
                                    entProjectElm.setPrId(projectElm.getPrId());
                                    entProjectElm.setTOrder(order);
                                    projectSet.addElement(entProjectElm);
                                    order++;
                                } else {
                                    msgVec.addElement(entryElm.getAccession()
                                            + ": project(pr_id:" + project_id
                                            + ") is not in DB");
                                }
                            }
                        }

                        // A backup is queued even for a line that produced errors; it is only
                        // written if, after the whole file, there are no errors at all.
                        resultEntrySet.addElement(backupElm);
                    }

                    // Writes are attempted only when msgVec is empty. Each queued backup gets an
                    // empty last-update value and an exuviate() call; a false result is logged and
                    // shown for that accession, and the remaining entries are still processed.
                    if (msgVec.size() == 0) {
                        boolean isExuviate = true;
                        EntryElm rsltElm = null;
                        for (int i = 0; i < resultEntrySet.noe(); i++) {
                            rsltElm = (EntryElm) resultEntrySet.getElement(i);
                            rsltElm.setLastUpdate("");
                            if (rsltElm.exuviate() == false) {
                                String lsep = System.getProperty("line.separator");
                                String[] msg = new String[2];
                                msg[0] = "System error!! Please call developer.";
                                msg[1] = "Exuviate failed - DivisionPanel.butLoadLinks_actionPerformed()." + lsep;
                                AppBase.throwError(msg[0] + lsep + msg[1]
                                        + "Failed EntryElm information. accession:" + rsltElm.getAccession());
                                try {
                                    AppBase.dumpMessage();
                                    AppBase.clear();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                JOptionPane.showMessageDialog(this,
                                        msg,
                                        "Exuviate failed",
                                        JOptionPane.ERROR_MESSAGE);
                                isExuviate = false;
                            }
                            // A state 3 event is posted after every entry, failed or not;
                            // StateManager ignores state 3 events whose source is this panel.
                            notifyTransaction(102, 3);
                        }

                        if (isExuviate) {
                            JOptionPane.showMessageDialog(this,
                                    "This work is completed.",
                                    "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
                        }

                        // The table is always reloaded afterwards, even after a failure, so it
                        // shows whatever the entries now hold.
                        doButReflectDBClick();

                    } else {
                        // The cancellation message lists every collected error, one per line, and
                        // nothing from the file has been written.
                        JOptionPane.showMessageDialog(this,
                                "This work was cancelled.\n" + FQutility
                                        .stringArrayToString(FQutility
                                                .vecToStringArray(msgVec), "\n"),
                                "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch (IOException ex) {
                // IOException can come only from reading, before any write, so no entry from this
                // file has been changed when this branch runs.
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("IOException was catched at DvisionPanel:butLoadlinks_actionPerformed()."
                        + lsep + ex.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(this,
                        "IOException was catched at DvisionPanel:butLoadlinks_actionPerformed()." + "\n" + ex.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            notifyTransaction(102, 2);
        }

    }

    /**
     * Checks the selection before edit mode starts. The selected columns, taken from
     * DivisionPanelUI.vecSelCol, must all belong to one category, and each row may hold at most
     * one selected cell among them.
     */
    void butSelectProc_actionPerformed(ActionEvent e) {
        int selCnt = DivisionPanelUI.vecSelCol.size();
        if (selCnt <= 0) {
            JOptionPane.showMessageDialog(this,
                    "ERROR : Selected column was none.", "",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean isFirst = true;
        String selectedCategory = "";
        int selectedColumn = 0;
        String columnName = "";
        for (int i = 0; i < selCnt; i++) {
            selectedColumn =
                    ((Integer) DivisionPanelUI.vecSelCol
                    .elementAt(i)).intValue();
            // The first six letters identify the category; any column outside the five known
            // prefixes is refused.
            columnName = tblInformation.getColumnName(selectedColumn).substring(0, 6);
            if ("DIVISI".equals(columnName) == false &&
                    "KEYWOR".equals(columnName) == false &&
                    "COMMEN".equals(columnName) == false &&
                    "TOPOLO".equals(columnName) == false &&
                    "DBLINK".equals(columnName) == false) {
                JOptionPane.showMessageDialog(this,
                        "ERROR : Illegal column was selected.", "",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (isFirst) {
                selectedCategory = columnName;
                isFirst = false;
            } else if (selectedCategory.equals(columnName) == false) {
                JOptionPane.showMessageDialog(this,
                        "ERROR : Multi category cell was selected.", "",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        int rowCount = tblInformation.getRowCount();
        int v = 0;
        boolean isComment = false;
        boolean isStComment = false;
        boolean isDummy = false;
        // v counts the selected cells of row i among the chosen columns. For example, selecting
        // KEYWORD1 and KEYWORD2 in the same row gives v = 2, and the selection is rejected.
        for (int i = 0; i < rowCount; i++) {
            v = 0;
            for (int j = 0; j < selCnt; j++) {
                selectedColumn =
                        ((Integer) DivisionPanelUI.vecSelCol
                        .elementAt(j)).intValue();
                if (tblInformation.isCellSelected(i, selectedColumn)) {
                    if ("COMMEN".equals(selectedCategory)) {
                        Object cellValue = tblInformation.getValueAt(i, selectedColumn);
                        String comValue = cellValue == null ? null : cellValue.toString();
                        if (comValue != null) {
                            // The regex matches text ending in (st), which getValueAt appends to
                            // comments whose type is 1; an entry shown as DUMMY is counted
                            // separately.
                            if (comValue.matches(".*\\(st\\)")) {
                                isStComment = true;
                            } else if (comValue.equals("DUMMY")) {
                                isDummy = true;
                            } else {
                                isComment = true;
                            }
                        }
                    }
                    v++;
                }
            }
            if (v > 1) {
                JOptionPane.showMessageDialog(this,
                        "ERROR : Multi same row cell was selected.", "",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // choose the comment dialog kind from the selected cells
        if ("COMMEN".equals(selectedCategory)) {
            // Normal and st comments together are refused. Only DUMMY cells selected gives mode 2,
            // so the user is asked later. Any st comment, with or without DUMMY, gives mode 1;
            // everything else gives mode 0.
            if (isComment && isStComment) {
                JOptionPane.showMessageDialog(this,
                        "ERROR : COMMENT and ST_COMMENT cells are selected.",
                        "", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (isDummy && !(isComment) && !(isStComment)) {
                cmtdailogMode = 2;
            } else if (isStComment) {
                cmtdailogMode = 1;
            } else {
                cmtdailogMode = 0;
            }
        }

        // Edit mode disables sorting and enables only the actions for this category, so the
        // selected row and column indexes stay valid until Cancel.
        stateManager.setEditMode(selectedCategory);
    }

    void butCancelProc_actionPerformed(ActionEvent e) {
        // Cancel returns to normal mode directly, without any transaction event.
        setNormalMode();
    }

    public void setNormalMode() {
        stateManager.setNormalMode();
    }

    /**
     * Opens the designate dialog named by dialogName inside a board 102 start and finish pair; an
     * empty name means edit mode is off and nothing happens.
     */
    void butUpdateInformation_actionPerformed(ActionEvent e) {
        if ("".equals(dialogName)) {
            return;
        }
        try {
            notifyTransaction(102, 1);
            if ("DivisionDesignateDialog".equals(dialogName)) {
                DivisionDesignateDialog dialog = new DivisionDesignateDialog();
                dialog.setTransactionEventAgent(xAgent);
                // Each dialog is clamped to the screen and centred. For example, a 500 by 400
                // dialog on a 1280 by 1024 screen is placed at (390, 312).
                Dimension dlgSize = dialog.getSize();
                Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
                if (dlgSize.height > frmSize.height) {
                    dlgSize.height = frmSize.height;
                }
                if (dlgSize.width > frmSize.width) {
                    dlgSize.width = frmSize.width;
                }
                dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                        (frmSize.height - dlgSize.height) / 2);
                dialog.showDialog();
            } else if ("KeywordDesignateDialog".equals(dialogName)) {
                KeywordDesignateDialog dialog = new KeywordDesignateDialog(
                        connector);
                dialog.setTransactionEventAgent(xAgent);
                Dimension dlgSize = dialog.getSize();
                Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
                if (dlgSize.height > frmSize.height) {
                    dlgSize.height = frmSize.height;
                }
                if (dlgSize.width > frmSize.width) {
                    dlgSize.width = frmSize.width;
                }
                dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                        (frmSize.height - dlgSize.height) / 2);
                dialog.showDialog();
            } else if ("CommentDesignateDialog".equals(dialogName)
                    || "StCommentDesignateDialog".equals(dialogName)) {

                // The option dialog returns 0 for COMMENT, 1 for ST_COMMENT and -1 when closed;
                // the answer replaces mode 2, and with -1 neither comment dialog opens.
                if (cmtdailogMode == 2) {
                    Object[] options = { "COMMENT", "ST_COMMENT" };
                    cmtdailogMode = JOptionPane.showOptionDialog(MainFrame.getFrame(), "Please select dailog mode.", "", JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options, null);
                }

                if (cmtdailogMode == 0) {
                    CommentDesignateDialog dialog = new CommentDesignateDialog(connector);
                    dialog.setTransactionEventAgent(xAgent);
                    Dimension dlgSize = dialog.getSize();
                    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
                    if (dlgSize.height > frmSize.height) {
                        dlgSize.height = frmSize.height;
                    }
                    if (dlgSize.width > frmSize.width) {
                        dlgSize.width = frmSize.width;
                    }
                    dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                            (frmSize.height - dlgSize.height) / 2);
                    dialog.showDialog();
                } else if (cmtdailogMode == 1) {
                    // Switching dialogName keeps later clicks in the same comment branch, since
                    // that branch accepts both comment dialog names.
                    dialogName = "StCommentDesignateDialog";
                    StCommentDesignateDialog dialog = new StCommentDesignateDialog();
                    dialog.setTransactionEventAgent(xAgent);
                    Dimension dlgSize = dialog.getSize();
                    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
                    if (dlgSize.height > frmSize.height) {
                        dlgSize.height = frmSize.height;
                    }
                    if (dlgSize.width > frmSize.width) {
                        dlgSize.width = frmSize.width;
                    }
                    dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                            (frmSize.height - dlgSize.height) / 2);
                    dialog.showDialog();
                }
            } else if ("TopologyDesignateDialog".equals(dialogName)) {
                // The topology dialog is the only designate dialog built without the transaction
                // agent.
                TopologyDesignateDialog dialog = new TopologyDesignateDialog();
                Dimension dlgSize = dialog.getSize();
                Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
                if (dlgSize.height > frmSize.height) {
                    dlgSize.height = frmSize.height;
                }
                if (dlgSize.width > frmSize.width) {
                    dlgSize.width = frmSize.width;
                }
                dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                        (frmSize.height - dlgSize.height) / 2);
                dialog.showDialog();

            } else if ("DblinkDesignateDialog".equals(dialogName)) {
                DblinkDesignateDialog dialog = new DblinkDesignateDialog(
                        connector);
                dialog.setTransactionEventAgent(xAgent);
                Dimension dlgSize = dialog.getSize();
                Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
                if (dlgSize.height > frmSize.height) {
                    dlgSize.height = frmSize.height;
                }
                if (dlgSize.width > frmSize.width) {
                    dlgSize.width = frmSize.width;
                }
                dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                        (frmSize.height - dlgSize.height) / 2);
                dialog.showDialog();

            }
        } finally {
            notifyTransaction(102, 2);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //  [Addition of dummy]が押されたのイベント
    //////////////////////////////////////////////////////////////////////////
    void butAdditionDummy_actionPerformed(ActionEvent e) {
        // Inserts a DUMMY placeholder before or after each selected keyword, comment or DBLINK
        // cell. It first refuses when a row already holds a DUMMY in the category of its selected
        // cell, then asks for the side and inserts cell by cell.
        String selectedColumnName;
        String dummyColumnName;
        int selectedColumn;
        boolean isExistSameCategory = false;
        int tblCol = tblInformation.getColumnCount();
        int tblRow = tblInformation.getRowCount();
        Vector dummyVec = null;

        // Per row, selectedColumn ends as the rightmost selected column and dummyVec lists the
        // names of columns whose text is DUMMY.
        for (int row = 0; row < tblRow; row++) {
            selectedColumn = -1;
            dummyVec = new Vector();
            for (int column = 0; column < tblCol; column++) {
                String val = (String) tblInformation.getValueAt(row, column);
                if (tblInformation.isCellSelected(row, column)) {
                    selectedColumn = column;
                }
                if ("DUMMY".equals(val)) {
                    dummyVec.addElement(tblInformation.getColumnName(column));
                }
            }
            if (dummyVec.size() > 0 && selectedColumn != -1) {
                // The first five letters, such as KEYWO, COMME or DBLIN, decide whether an
                // existing DUMMY is in the same category as the selected cell.
                selectedColumnName = tblInformation.getColumnName(selectedColumn).substring(0, 5);
                for (int j = 0; j < dummyVec.size() && isExistSameCategory == false; j++) {
                    dummyColumnName = ((String) dummyVec.elementAt(j)).substring(0, 5);
                    if (dummyColumnName.equals(selectedColumnName)) {
                        isExistSameCategory = true;
                    }
                }
                if (isExistSameCategory) {
                    JOptionPane.showMessageDialog(this,
                            "ERROR : DUMMY is already exist on same category.", "",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        InsertPositionDialog dialog = new InsertPositionDialog("DivisionPanel");
        Dimension dlgSize = dialog.getSize();
        Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > frmSize.height) {
            dlgSize.height = frmSize.height;
        }
        if (dlgSize.width > frmSize.width) {
            dlgSize.width = frmSize.width;
        }
        dialog.setLocation((frmSize.width - dlgSize.width) / 2,
                (frmSize.height - dlgSize.height) / 2);
        dialog.setVisible(true);
        // The insertion runs only if isBefore or isAfter is set once setVisible returns; otherwise
        // no event is posted and nothing changes.
        if (isBefore || isAfter) {
            try {
                notifyTransaction(102, 1);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The selection is copied into a grid first because insertDummy may add a model
                // column, and that rebuilds the view columns while this loop is still running.
                String[][] flag = new String[tblRow][tblCol];

                for (int row = 0; row < tblRow; row++) {
                    for (int column = 0; column < tblCol; column++) {
                        if (tblInformation.isCellSelected(row, column)) {
                            flag[row][column] = "true";
                        } else {
                            flag[row][column] = "false";
                        }
                    }
                }

                for (int row = 0; row < tblRow; row++) {
                    for (int column = 0; column < tblCol; column++) {
                        // The category comes from the first letter of the view column name: K for
                        // keyword, C for comment, D for DBLINK. Each insert gets a new element
                        // built from the connector alone, and only when its getStatus() is true.
                        if (flag[row][column].equals("false") == false) {
                            if ("K".equals(tblInformation.getColumnName(column).substring(0, 1))) {
                                DictKeywordElm dictKeywordElm = new DictKeywordElm(connector);
                                if (dictKeywordElm != null && dictKeywordElm.getStatus()) {
                                    insertDummy(row, column, "KE", dictKeywordElm);
                                }
                            } else if ("C".equals(tblInformation.getColumnName(column).substring(0, 1))) {
                                CommentElm commentElm = new CommentElm(connector);
                                if (commentElm != null && commentElm.getStatus()) {
                                    insertDummy(row, column, "CO", commentElm);
                                }
                            } else if ("D".equals(tblInformation.getColumnName(column).substring(0, 1))) {
                                ProjectElm projectElm = new ProjectElm(connector);
                                if (projectElm != null && projectElm.getStatus()) {
                                    insertDummy(row, column, "DB", projectElm);
                                }
                            }
                        }
                    }
                }
                // The column checkboxes stay disabled until setNormalMode, so the column set
                // cannot be changed while inserted DUMMY cells are not yet stored.
                chkDivision.setEnabled(false);
                chkKeyword.setEnabled(false);
                chkComment.setEnabled(false);
                chkProject.setEnabled(false);

                setColumnSizeToWidestCell(tblFixed);

                setColumnSizeToWidestCell(tblInformation);
            } finally {
                notifyTransaction(102, 2);
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //  選択セルの前または後ろにDUMMYを挿入する
    //////////////////////////////////////////////////////////////////////////
    public void insertDummy(int row, int column, String kind, Object object) {

        // row and column are view indexes; kind is the two-letter start of the category's column
        // names (KE, CO or DB) and object is the element to place. Only the model row vector
        // changes here: nothing is reordered or written, and a new column is added when the
        // category has no free cell to shift into.
        boolean isOk = true;
        int tblCommentCol = 0;
        int tblProjectCol = 0;
        int base = 0;
        int firstId = -1;
        int count = 0;
        boolean firstIdFlag = false;

        String newColName = "";
        String selectedColName = tblInformation.getColumnName(column);

        // Finds the category's first view column and its count, so lastId is its last column. For
        // example, KEYWORD1 to KEYWORD3 at view columns 2 to 4 give firstId 2, count 3 and lastId
        // 4.
        for (int j = 0; j < tblInformation.getColumnCount(); j++) {
            if (kind.equals(tblInformation.getColumnName(j).substring(0, 2))) {
                count++;
                if (firstIdFlag == false) {
                    firstId = j;
                    firstIdFlag = true;
                }
            }
        }
        int lastId = firstId + count - 1;

        // a new column is needed only when every cell after the selected one is filled
        for (int j = lastId; j > column; j--) {
            // isOk stays true only when every cell to the right of the selected one within the
            // category is filled; one empty cell leaves room to shift into, so no column is added.
            if ("".equals(tblInformation.getValueAt(row, j)) ||
                    tblInformation.getValueAt(row, j) == null) {
                isOk = false;
            }
        }

        if (isOk == true) {
            // The new name is the last column's number plus one. COMMENT3 gives substring(7) = 3,
            // so COMMENT4; DBLINK2 uses substring(6) and gives DBLINK3.
            String temp = tblInformation.getColumnName(lastId);
            String colCount = "";
            if (kind == "KE" || kind == "CO") {
                colCount = temp.substring(7, temp.length());
            } else if (kind == "DB") {
                colCount = temp.substring(6, temp.length());
            }
            int i = Integer.parseInt(colCount) + 1;
            if (kind == "KE") {
                newColName = "KEYWORD" + i;
            } else if (kind == "CO") {
                newColName = "COMMENT" + i;
            } else if (kind == "DB") {
                newColName = "DBLINK" + i;
            }
            // DefaultTableModel.addColumn fires a structure change, and each JTable then rebuilds
            // its view columns from the model. That is why tblFixed is trimmed again here and why
            // ACC# and the hidden groups are removed again below.
            baseTableModel.addColumn(newColName);
            for (int j = tblFixed.getColumnCount() - 1; j > 0; j--) {
                tblFixed.removeColumn(tblFixed.getColumnModel().getColumn(j));
            }

            // i is the new last COMMENT number, so the comment number width is recomputed from
            // rows times i.
            if (kind == "CO") {
                int numOfComment = 0;
                numOfComment = tblInformation.getRowCount() * i;
                comDf = makeDecimalFormat(numOfComment);
            }

            try {
                TableColumnModel tcm =
                        tblInformation.getColumnModel();
                // getColumnIndex throws IllegalArgumentException when a name is not in the view;
                // it is swallowed, and the removals after it in this block are skipped.
                tcm.removeColumn(tcm.getColumn(tcm
                        .getColumnIndex("ACC#")));

                if (chkTopology.isSelected() == false) {
                    tcm.removeColumn(tcm.getColumn(tcm
                            .getColumnIndex("TOPOLOGY")));
                }

                if (chkDivision.isSelected() == false) {
                    tcm.removeColumn(tcm.getColumn(tcm
                            .getColumnIndex("DIVISION")));
                }

                if (chkKeyword.isSelected() == false) {
                    for (int j = tcm.getColumnCount() - 1; j >= 0; j--) {
                        if ("KEYWORD".equals(tblInformation.getColumnName(j).substring(0, 7))) {
                            tcm.removeColumn(tcm.getColumn(j));
                        }
                    }
                }

                if (chkComment.isSelected() == false) {
                    for (int j = tcm.getColumnCount() - 1; j >= 0; j--) {
                        if ("COMMENT".equals(tblInformation.getColumnName(j).substring(0, 7))) {
                            tcm.removeColumn(tcm.getColumn(j));
                        }
                    }
                }

                if (chkProject.isSelected() == false) {
                    for (int j = tcm.getColumnCount() - 1; j >= 0; j--) {
                        if ("DBLINK".equals(tblInformation.getColumnName(j).substring(0, 6))) {
                            tcm.removeColumn(tcm.getColumn(j));
                        }
                    }
                }
            } catch (IllegalArgumentException iae) {
            }

            // The new model column sits after the DBLINKs, so COMMENT and DBLINK columns are moved
            // to the end again. Example: T, D, K1, K2, C1, DB1, K3 becomes T, D, K1, K2, K3, C1,
            // DB1, which puts KEYWORD3 back in its run.
            int tblCol = tblInformation.getColumnCount();
            for (int j = 0; j < tblCol; j++) {
                String v = tblInformation.getColumnName(j).substring(0, 3);
                if ("COM".equals(v)) {
                    tblCommentCol++;
                } else if ("DBL".equals(v)) {
                    tblProjectCol++;
                }
            }

            int commentCnt = 0;
            int projectCnt = 0;
            Object[] comment = new Object[tblCommentCol];
            Object[] project = new Object[tblProjectCol];
            TableColumnModel tcm =
                    tblInformation.getColumnModel();

            for (int j = 0; j < tcm.getColumnCount(); j++) {
                String s = tblInformation.getColumnName(j);
                String v = s.substring(0, 3);
                if ("COM".equals(v)) {
                    comment[commentCnt] = tcm.getColumn(j);
                    commentCnt++;
                } else if ("DBL".equals(v)) {
                    project[projectCnt] = tcm.getColumn(j);
                    projectCnt++;
                }
            }

            for (int j = tcm.getColumnCount() - 1; j >= 0; j--) {
                String v = tblInformation.getColumnName(j).substring(0, 3);
                if ("COM".equals(v) || "DBL".equals(v)) {
                    tcm.removeColumn(tcm.getColumn(j));
                }
            }

            for (int j = 0; j < comment.length; j++) {
                tcm.addColumn((TableColumn) comment[j]);
            }

            for (int j = 0; j < project.length; j++) {
                tcm.addColumn((TableColumn) project[j]);
            }

            // firstId and lastId are recomputed because the rebuild and the move changed the view
            // positions; base counts the category's columns again.
            firstIdFlag = false;
            for (int j = 0; j < tblCol; j++) {
                String s = tblInformation.getColumnName(j);
                String v = s.substring(0, 2);
                if (kind.equals(v)) {
                    base++;
                    if (firstIdFlag == false) {
                        firstId = j;
                        firstIdFlag = true;
                    }
                }

            }
            lastId = firstId + base - 1;

            // The selected column is found again by name, since its view index may have changed.
            for (int j = 0; j < tblInformation.getColumnCount(); j++) {
                String s = tblInformation.getColumnName(j);
                if (selectedColName.equals(s)) {
                    column = j;
                    break;
                }
            }
        }

        // The view row is mapped to the model row, and the cells are moved through
        // convertColumnIndexToModel, because the data vector is indexed by model column.
        Vector vec =
                (Vector) baseTableModel.getDataVector().elementAt(
                        sortTableModel.convertRealRowIndex(row));

        // shift the filled cells after the selected one to the right
        for (int j = lastId; j > column + 1; j--) {
            // Shifts filled cells one step right, starting at the right end, up to the cell after
            // the selected one; empty cells are skipped. Example: A, B, C at columns 2 to 4,
            // KEYWORD4 added at 5, column 2 selected: C goes to 5 and B to 4.
            String s = (String) tblInformation.getValueAt(row, j - 1);
            if (s == null || s.equals("")) {
                continue;
            }
            vec
                    .setElementAt(vec.elementAt(tblInformation
                            .convertColumnIndexToModel(j - 1)),
                            tblInformation.convertColumnIndexToModel(j));
        }
        // Before copies the selected value one step right and puts the new element in its place,
        // giving DUMMY, A, B, C; After puts it just right of the selection, giving A, DUMMY, B, C.
        if (isBefore) {

            vec.setElementAt(vec.elementAt(tblInformation
                    .convertColumnIndexToModel(column)),
                    tblInformation.convertColumnIndexToModel(column + 1));
            vec.setElementAt(object, tblInformation
                    .convertColumnIndexToModel(column));
        } else if (isAfter) {
            vec.setElementAt(object, tblInformation
                    .convertColumnIndexToModel(column + 1));
        }
    }

    /**
     * After a yes, removes each selected keyword cell and closes the gap by shifting the cells to
     * its right one step left. keywordReorder then rewrites that row's links; it runs inside a
     * board 102 start and finish pair.
     */
    void butKeywordunlink_actionPerformed(ActionEvent e) {
        int value = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (value == JOptionPane.YES_OPTION) {


            try {
                notifyTransaction(102, 1);

                int columnBase = -1;
                int columnLast = -1;
                int base = 0;
                int rowCount = tblInformation.getRowCount();
                int colCount = tblInformation.getColumnCount();
                int selCnt = DivisionPanelUI.vecSelCol.size();
                int selectedColumn = 0;
                boolean firstIdFlag = false;

                // Finds the KEYWORD run in the view; columnLast is the run's first column plus its
                // count minus one.
                for (int j = 0; j < colCount; j++) {
                    String s = tblInformation.getColumnName(j).substring(0, 7);
                    if ("KEYWORD".equals(s)) {
                        base++;
                        if (firstIdFlag == false) {
                            columnBase = j;
                            firstIdFlag = true;
                        }
                    }
                }
                columnLast = columnBase + base - 1;

                DictKeywordElm keywordElm = null;

                for (int j = 0; j < selCnt; j++) {
                    selectedColumn =
                            ((Integer) DivisionPanelUI.vecSelCol
                            .elementAt(j)).intValue();

                    for (int i = 0; i < rowCount; i++) {
                        if (tblInformation.isCellSelected(
                                i, selectedColumn)) {
                            // clear the last column and shift the cells left over the selected one
                            int ln = columnLast;
                            // The last cell is emptied and its element carried leftward, each step
                            // taking the next cell's old value. Example: A, B, C at columns 2 to 4
                            // with column 2 selected gives B, C, empty; with column 4 selected
                            // only the last cell is cleared.
                            keywordElm =
                                    sortTableModel
                                    .getDictKeywordElm(i, tblInformation
                                    .convertColumnIndexToModel(ln));

                            sortTableModel
                                    .updDictKeywordElmNoReorder(i, tblInformation
                                    .convertColumnIndexToModel(ln), null);

                            if (selectedColumn == ln - 1) {
                                ln = ln - 1;
                                sortTableModel
                                        .updDictKeywordElmNoReorder(i, tblInformation
                                        .convertColumnIndexToModel(ln), keywordElm);
                            } else {
                                for (; selectedColumn < ln; ln--) {
                                    DictKeywordElm tempK =
                                            sortTableModel
                                            .getDictKeywordElm(i, tblInformation
                                            .convertColumnIndexToModel(ln - 1));
                                    sortTableModel
                                            .updDictKeywordElmNoReorder(i, tblInformation
                                            .convertColumnIndexToModel(ln - 1), keywordElm);
                                    keywordElm = tempK;
                                }
                            }
                            // The row index is a sorted view row; the sorter maps it to the model
                            // row before the links are rebuilt from the row's columns.
                            sortTableModel.keywordReorder(i);
                        }
                    }
                }
                JOptionPane.showMessageDialog(this,
                        "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n",
                        "MESSAGE", JOptionPane.WARNING_MESSAGE);
                // doClick runs the Cancel handler at once, so the panel is back in normal mode
                // before the columns are resized.
                butCancelProc.doClick();

                setColumnSizeToWidestCell(tblFixed);
                setColumnSizeToWidestCell(tblInformation);
            } finally {
                notifyTransaction(102, 2);
            }
        }
    }

    /**
     * Does for comment cells what keyword unlink does for keyword cells: remove the selected cell,
     * shift the rest left, then rebuild the row's comment links with commentReorder.
     */
    void butCommentunlink_actionPerformed(ActionEvent e) {
        int value = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (value == JOptionPane.YES_OPTION) {


            try {
                notifyTransaction(102, 1);

                int columnBase = -1;
                int columnLast = -1;
                int base = 0;
                int rowCount = tblInformation.getRowCount();
                int colCount = tblInformation.getColumnCount();
                int selCnt = DivisionPanelUI.vecSelCol.size();
                int selectedColumn = 0;
                boolean firstIdFlag = false;

                for (int j = 0; j < colCount; j++) {
                    String s = tblInformation.getColumnName(j).substring(0, 7);
                    if ("COMMENT".equals(s)) {
                        base++;
                        if (firstIdFlag == false) {
                            columnBase = j;
                            firstIdFlag = true;
                        }
                    }
                }
                // columnLast is the right end of the COMMENT run, the cell that is emptied before
                // the leftward shift.
                columnLast = columnBase + base - 1;
                CommentElm commentElm = null;

                for (int j = 0; j < selCnt; j++) {
                    selectedColumn =
                            ((Integer) DivisionPanelUI.vecSelCol
                            .elementAt(j)).intValue();
                    for (int i = 0; i < rowCount; i++) {
                        if (tblInformation.isCellSelected(
                                i, selectedColumn)) {
                            int ln = columnLast;

                            commentElm =
                                    sortTableModel
                                    .getCommentElm(i, tblInformation
                                    .convertColumnIndexToModel(ln));

                            sortTableModel
                                    .updCommentElmNoReorder(i, tblInformation
                                    .convertColumnIndexToModel(ln), null);

                            if (selectedColumn == ln - 1) {
                                ln = ln - 1;
                                sortTableModel
                                        .updCommentElmNoReorder(i, tblInformation
                                        .convertColumnIndexToModel(ln), commentElm);
                            } else {
                                for (; selectedColumn < ln; ln--) {
                                    CommentElm tempK =
                                            sortTableModel
                                            .getCommentElm(i,
                                            tblInformation
                                            .convertColumnIndexToModel(ln - 1));

                                    sortTableModel
                                            .updCommentElmNoReorder(i, tblInformation
                                            .convertColumnIndexToModel(ln - 1), commentElm);

                                    commentElm = tempK;
                                }
                            }

                            sortTableModel.commentReorder(i);
                        }
                    }
                }

                JOptionPane.showMessageDialog(this,
                        "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n",
                        "MESSAGE", JOptionPane.WARNING_MESSAGE);

                butCancelProc.doClick();

                setColumnSizeToWidestCell(tblFixed);
                setColumnSizeToWidestCell(tblInformation);
            } finally {
                notifyTransaction(102, 2);
            }
        }
    }

    /**
     * Does for DBLINK cells what keyword unlink does: remove the selected cell, shift the rest
     * left, and rebuild the row's project links with projectReorder.
     */
    void butDblinkunlink_actionPerformed(ActionEvent e) {
        int value = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (value == JOptionPane.YES_OPTION) {
            try {
                notifyTransaction(102, 1);
                int columnBase = -1;
                int columnLast = -1;
                int base = 0;
                int rowCount = tblInformation.getRowCount();
                int colCount = tblInformation.getColumnCount();
                int selCnt = DivisionPanelUI.vecSelCol.size();
                int selectedColumn = 0;
                boolean firstIdFlag = false;

                for (int j = 0; j < colCount; j++) {
                    String s = tblInformation.getColumnName(j).substring(0, 6);
                    if ("DBLINK".equals(s)) {
                        base++;
                        if (firstIdFlag == false) {
                            columnBase = j;
                            firstIdFlag = true;
                        }
                    }
                }
                // columnLast is the right end of the DBLINK run, the cell that is emptied before
                // the leftward shift.
                columnLast = columnBase + base - 1;
                ProjectElm projectElm = null;

                for (int j = 0; j < selCnt; j++) {
                    selectedColumn =
                            ((Integer) DivisionPanelUI.vecSelCol
                            .elementAt(j)).intValue();
                    for (int i = 0; i < rowCount; i++) {
                        if (tblInformation.isCellSelected(
                                i, selectedColumn)) {
                            int ln = columnLast;
                            projectElm =
                                    sortTableModel.getProjectElm(i,
                                            tblInformation.convertColumnIndexToModel(ln));
                            sortTableModel.updProjectElmNoReorder(i,
                                    tblInformation.convertColumnIndexToModel(ln), null);
                            if (selectedColumn == ln - 1) {
                                ln = ln - 1;
                                sortTableModel.updProjectElmNoReorder(i,
                                        tblInformation.convertColumnIndexToModel(ln), projectElm);
                            } else {
                                for (; selectedColumn < ln; ln--) {
                                    ProjectElm tempK =
                                            sortTableModel.getProjectElm(i,
                                                    tblInformation.convertColumnIndexToModel(ln - 1));
                                    sortTableModel.updProjectElmNoReorder(i,
                                            tblInformation.convertColumnIndexToModel(ln - 1), projectElm);
                                    projectElm = tempK;
                                }
                            }
                            sortTableModel.projectReorder(i);
                        }
                    }
                }
                JOptionPane.showMessageDialog(this,
                        "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n",
                        "MESSAGE", JOptionPane.WARNING_MESSAGE);
                butCancelProc.doClick();

                setColumnSizeToWidestCell(tblFixed);
                setColumnSizeToWidestCell(tblInformation);
            } finally {
                notifyTransaction(102, 2);
            }
        }
    }

    /**
     * Sets each column's preferred width to the widest rendered cell or header plus a 10 pixel
     * margin. For example, cells 80 and 95 wide under a 70 wide header give 105.
     */
    private void setColumnSizeToWidestCell(JTable jtb1) {

        // カラムの数だけ全セルを走査
        for (int i = 0; i < jtb1.getColumnCount(); i++) {
            TableColumn tc1 = jtb1.getColumnModel().getColumn(i);
            TableCellRenderer tcr = null;
            Component trc = null;

            int wc = 0;
            int wh = 0;
            int max = 0;
            int m = 10; // margin added to the widest width

            // 各行のセル幅の最大値を求める
            int r = jtb1.getRowCount();
            for (int j = 0; j < r; j++) {

                tcr = jtb1.getCellRenderer(j, i);
                trc = tcr
                        .getTableCellRendererComponent(jtb1, jtb1.getValueAt(
                                j, i), false, false, j, i);

                wc = trc.getPreferredSize().width;

                max = wc > max ? wc : max;

            }
            new JTableHeader();

            // ヘッダーの幅を計算する

            tcr = jtb1.getCellRenderer(0, i);
            // The header text is measured with the column's cell renderer for row 0, not with the
            // header renderer.
            trc = tcr
                    .getTableCellRendererComponent(jtb1, tc1.getHeaderValue(),
                            false, false, 0, 0);

            wh = trc.getPreferredSize().width;

            max = wh > max ? wh : max;

            // 各列のPreferredSizeを更新する
            max += m;

            tc1.setPreferredWidth(max);

        }

    }

    /**
     * Returns the charged entries whose accessions are listed, in the order given; null and
     * unmatched accessions are skipped. It returns null when the array or the charged set is null.
     */
    public EntrySetContainer getEntrySet(Object[] selectedAccessions) {
        EntrySet retSet = new EntrySet();
        EntryElm entryElm;

        if (selectedAccessions != null && entrySet != null) {
            int num = entrySet.noe();
            for (int i = 0; i < selectedAccessions.length; i++) {
                String acc = (String) selectedAccessions[i];

                if (acc == null) {
                    continue;
                }
                entryElm = null;
                for (int j = 0; j < num && entryElm == null; j++) {
                    EntryElm chckElm = (EntryElm) entrySet
                            .getElement(j);
                    if (acc.equals(chckElm.getAccession())) {
                        entryElm = chckElm;
                    }
                }

                if (entryElm != null) {
                    retSet.addElement(entryElm);
                }
            }
            // The container label lists the categories this panel offers.
            return new EntrySetContainer(retSet, "TOPOLOGY/DIVISION/KEYWORD/COMMENT");
        } else {
            return null;
        }
    }

    /**
     * Builds a pattern of as many zeros as value has digits: 0 gives 0, 9 gives one digit, 120
     * gives 000, so 7 prints as 007.
     */
    private DecimalFormat makeDecimalFormat(int value) {
        int len = Integer.toString(value).length();
        StringBuffer zeroBuf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            zeroBuf.append("0");
        }
        DecimalFormat df = new DecimalFormat(zeroBuf.toString());
        return df;
    }

    // //////////////////////////////////////////////////////////////////////////
    // モード遷移オブジェクト
    // //////////////////////////////////////////////////////////////////////////
    class StateManager {

        /**
         * The mode starts as MODE_OBSOLETE. oldmode keeps the mode that was active before running
         * mode started, oldedit the category to restore in edit mode, and phantom records a DB
         * update from another source during a transaction.
         */
        int mode = MODE_OBSOLETE;

        int oldmode = MODE_OBSOLETE;

        String oldedit = null;

        // set when another panel updated the DB during a transaction
        boolean phantom = false;

        /**
         * Every category enables Update of Information. KEYWOR, COMMEN and DBLINK also enable
         * DUMMY insertion and their own unlink, while DIVISI and TOPOLO enable only the update.
         * sortOff stops header sorting so the selected indexes stay put. An unknown category
         * leaves the category buttons as they were.
         */
        public void setEditMode(String columnKind) {
            mode = MODE_EDIT;
            this.oldedit = columnKind;
            DivisionPanel.tblInformation
                    .setDefaultRenderer(Object.class, redRenderer);
            DivisionPanel.tblInformation.repaint();
            butReflectDB.setEnabled(false);
            butSavelinks.setEnabled(false);
            butLoadlinks.setEnabled(false);
            butSelectProc.setEnabled(false);
            isTableClickDisabled = true;
            butCancelProc.setEnabled(true);

            if ("DIVISI".equals(columnKind)) {
                dialogName = "DivisionDesignateDialog";
                butUpdateInformation.setEnabled(true);
                butAdditionDummy.setEnabled(false);
                butKeywordunlink.setEnabled(false);
                butCommentunlink.setEnabled(false);
                butDblinkunlink.setEnabled(false);
            } else if ("KEYWOR".equals(columnKind)) {
                dialogName = "KeywordDesignateDialog";
                butUpdateInformation.setEnabled(true);
                butAdditionDummy.setEnabled(true);
                butKeywordunlink.setEnabled(true);
                butCommentunlink.setEnabled(false);
                butDblinkunlink.setEnabled(false);
            } else if ("COMMEN".equals(columnKind)) {
                dialogName = "CommentDesignateDialog";
                butUpdateInformation.setEnabled(true);
                butAdditionDummy.setEnabled(true);
                butKeywordunlink.setEnabled(false);
                butCommentunlink.setEnabled(true);
                butDblinkunlink.setEnabled(false);
            } else if ("TOPOLO".equals(columnKind)) {
                dialogName = "TopologyDesignateDialog";
                butUpdateInformation.setEnabled(true);
                butAdditionDummy.setEnabled(false);
                butKeywordunlink.setEnabled(false);
                butCommentunlink.setEnabled(false);
                butDblinkunlink.setEnabled(false);
            } else if ("DBLINK".equals(columnKind)) {
                dialogName = "DblinkDesignateDialog";
                butUpdateInformation.setEnabled(true);
                butAdditionDummy.setEnabled(true);
                butKeywordunlink.setEnabled(false);
                butCommentunlink.setEnabled(false);
                butDblinkunlink.setEnabled(true);
            }
            sortTableModel.sortOff();
        }

        /**
         * Normal mode clears the dialog name and both insert-side flags, enables reload, save,
         * load, select and the checkboxes, disables the edit actions, and re-enables header
         * sorting.
         */
        public void setNormalMode() {
            mode = MODE_NORMAL;
            DivisionPanel.tblInformation
                    .setDefaultRenderer(Object.class, cyanRenderer);
            DivisionPanel.tblInformation.repaint();
            dialogName = "";
            isTableClickDisabled = false;
            isAfter = false;
            isBefore = false;

            butCancelProc.setEnabled(false);

            butUpdateInformation.setEnabled(false);
            butAdditionDummy.setEnabled(false);
            butKeywordunlink.setEnabled(false);
            butCommentunlink.setEnabled(false);
            butDblinkunlink.setEnabled(false);
            butReflectDB.setEnabled(true);
            butSavelinks.setEnabled(true);
            butLoadlinks.setEnabled(true);
            butSelectProc.setEnabled(true);
            chkDivision.setEnabled(true);
            chkKeyword.setEnabled(true);
            chkComment.setEnabled(true);
            chkProject.setEnabled(true);
            sortTableModel.sortOn();
        }

        /**
         * Obsolete mode is entered when another source changed the DB during a transaction. Only
         * Reflect from DB and the checkboxes remain usable, and the table stops taking clicks
         * until a reload.
         */
        public void setObsoleteMode() {
            mode = MODE_OBSOLETE;
            DivisionPanel.tblInformation
                    .setDefaultRenderer(Object.class, cyanRenderer);
            DivisionPanel.tblInformation.repaint();
            dialogName = "";
            isTableClickDisabled = true;
            isAfter = false;
            isBefore = false;
            sortTableModel.sortOn();

            butCancelProc.setEnabled(false);
            butUpdateInformation.setEnabled(false);
            butAdditionDummy.setEnabled(false);
            butKeywordunlink.setEnabled(false);
            butCommentunlink.setEnabled(false);
            butDblinkunlink.setEnabled(false);
            butSavelinks.setEnabled(false);
            butLoadlinks.setEnabled(false);
            butSelectProc.setEnabled(false);
            butReflectDB.setEnabled(true);
            chkDivision.setEnabled(true);
            chkKeyword.setEnabled(true);
            chkComment.setEnabled(true);
            chkProject.setEnabled(true);
        }

        /**
         * Running mode saves the current mode in oldmode and disables every button; the checkboxes
         * keep whatever state they had.
         */
        public void setRunningMode() {
            oldmode = mode;
            mode = MODE_RUNNING;
            DivisionPanel.tblInformation.setDefaultRenderer(
                    Object.class, cyanRenderer);
            DivisionPanel.tblInformation.repaint();
            isTableClickDisabled = true;
            sortTableModel.sortOff();

            butCancelProc.setEnabled(false);
            butUpdateInformation.setEnabled(false);
            butAdditionDummy.setEnabled(false);
            butKeywordunlink.setEnabled(false);
            butCommentunlink.setEnabled(false);
            butDblinkunlink.setEnabled(false);
            butSavelinks.setEnabled(false);
            butLoadlinks.setEnabled(false);
            butSelectProc.setEnabled(false);
            butReflectDB.setEnabled(false);
        }

        /**
         * restoreMode accepts only EDIT, NORMAL and OBSOLETE; any other oldmode, MODE_RUNNING
         * included, throws.
         */
        public void restoreMode() {
            switch (oldmode) {
                case MODE_EDIT:
                    setEditMode(oldedit);
                    break;
                case MODE_NORMAL:
                    setNormalMode();
                    break;
                case MODE_OBSOLETE:
                    setObsoleteMode();
                    break;
                default:
                    throw new RuntimeException(
                            "Oh, unknown or invalid mode (" + oldmode + ") !!");
            }
        }

        /**
         * A start event from any source enters running mode and clears phantom. A finish from this
         * panel always gives normal mode. A finish from elsewhere gives obsolete mode if that
         * source posted state 3 in between, and otherwise restores the earlier mode.
         */
        public void transacted(TransactionEvent xe) {
            Object xe_source = xe.getSource();
            int xe_state = xe.getState();
            switch (xe_state) {
                case 1: // start
                    phantom = false;
                    setRunningMode();
                    break;
                case 2: // finish
                    if (xe_source == DivisionPanel.this) {
                        setNormalMode();
                    } else {
                        if (phantom) {
                            setObsoleteMode();
                        } else {
                            restoreMode();
                        }
                    }
                    break;
                case 3: // DB updated
                    if (xe_source != DivisionPanel.this) {
                        phantom = true;
                    }
                    break;
                default:
                    throw new RuntimeException(
                            "Oh, unknown transaction state (" + xe_state + ") !!");
            }
        }
    }

    public class MyTableSelectionListener implements TableSelectionListener {

        public void valueChanged(TableSelectionEvent tse) {
            TableSelectionModel model =
                    (TableSelectionModel) tse.getSource();
        }
    }

    //////////////////////////////////////////////////////////////////////////

    //
    // Sorter for TableModel
    //

    /////////////////////////////////////////////////////////////////////////
    static class InfoSortTableModel extends TableSorter {

        /**
         * Typed reference to the same model handed to super.setModel, so the delegates below can
         * call InfoTableModel methods.
         */
        InfoTableModel realModel;

        /**
         * The column of the last sort, -1 until the first one, kept so reallocateIndexes can sort
         * again.
         */
        int pushColumn = -1;

        /**
         * True while sorting is off, which StateManager sets in edit and running modes; header
         * clicks are ignored then.
         */
        boolean selectProcing = false;

        public InfoSortTableModel() {
        }

        public void sortOn() {
            selectProcing = false;
        }

        public void sortOff() {
            selectProcing = true;
        }

        /**
         * Header clicks sort by the clicked model column and then clear the main table's
         * selection, since the rows have moved under it.
         */
        public void addMouseListenerToHeaderInTable(JTable tableView) {
            final InfoSortTableModel sorter = this;

            final JTable myTableView = tableView;

            JTableHeader th = myTableView.getTableHeader();

            myTableView.setColumnSelectionAllowed(false);

            th.setReorderingAllowed(false);
            
            th.setResizingAllowed(false);

            th.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    if (selectProcing == false) {
                        TableColumnModel columnModel =
                                myTableView.getColumnModel();
                        int viewColumn = columnModel.getColumnIndexAtX(e
                                .getX());

                        int column = myTableView.
                                convertColumnIndexToModel(viewColumn);
                        // One click sorts ascending and a shift-click sorts descending; a click
                        // beside the columns gives -1 and does not sort.
                        if (e.getClickCount() == 1 && column != -1) {
                            boolean ascending = (e.getModifiers()
                                    & InputEvent.SHIFT_MASK) == 0;
                            sorter.sortByColumn(column, ascending);
                            
                            DivisionPanel.tblInformation.getTableSelectionModel().
                                    clearSelection();
                            DivisionPanelUI.vecSelCol.removeAllElements();
                            DivisionPanel.tblInformation.repaint();
                        }
                        // Row 0 of the clicked table is selected after every header click made
                        // while sorting is allowed, whether a sort took place or not.
                        myTableView.setRowSelectionInterval(0, 0);
                    }
                }
            });
        }

        public void setModel(InfoTableModel model) {
            realModel = model;
            super.setModel(model);
        }

        /**
         * After the superclass rebuilds its row indexes, the last sort is applied again so the
         * view keeps its order.
         */
        public void reallocateIndexes() {
            super.reallocateIndexes();
            if (pushColumn != -1) {
                sortByColumn(pushColumn, ascending);
            }
        }

        /**
         * The column is recorded after the superclass sort; reallocateIndexes reads it.
         */
        public void sortByColumn(int column, boolean ascending) {
            // remember the column so the sort is reapplied after reallocation
            super.sortByColumn(column, ascending);
            pushColumn = column;
        }

        public void initHash() {
            realModel.initHash();
        }

        public void removeAllRows() {
            checkModel();
            realModel.removeAllRows();
        }

        /**
         * Each delegate runs checkModel and then maps the view row through indexes, so callers
         * pass sorted rows and InfoTableModel gets model rows.
         */
        public EntryElm getEntryElm(int row) {
            checkModel();
            return (realModel.getEntryElm(indexes[row]));
        }

        public Short getTopology(int row) {
            checkModel();
            return (realModel.getTopology(indexes[row]));
        }

        public void updTopology(int row, short topology) {
            checkModel();
            realModel.updTopology(indexes[row], topology);
        }

        public DivisionElm getDivisionElm(int row) {
            checkModel();
            return (realModel.getDivisionElm(indexes[row]));
        }

        public DictKeywordElm getDictKeywordElm(int row, int column) {
            checkModel();
            return (realModel.getDictKeywordElm(indexes[row], column));
        }

        public DictKeywordElm delDictKeywordElm(int row, int column) {
            checkModel();
            return (realModel.delDictKeywordElm(indexes[row], column));
        }

        public void insDictKeywordElm(int row, int column,
                DictKeywordElm elm) {
            checkModel();
            realModel.insDictKeywordElm(indexes[row],
                    column, elm);
        }

        public DictKeywordElm updDictKeywordElmNoReorder(int row,
                int column, DictKeywordElm elm) {
            checkModel();
            return (realModel
                    .updDictKeywordElmNoReorder(indexes[row], column,
                            elm));
        }

        public DictKeywordElm updDictKeywordElm(int row,
                int column, DictKeywordElm elm) {
            checkModel();
            return (realModel.updDictKeywordElm(indexes[row],
                    column, elm));
        }

        public void keywordReorder(int row) {
            checkModel();
            realModel.keywordReorder(indexes[row]);
        }

        public CommentElm getCommentElm(int row, int column) {
            checkModel();
            return (realModel.getCommentElm(indexes[row], column));
        }

        public CommentElm delCommentElm(int row, int column) {
            checkModel();
            return (realModel.delCommentElm(indexes[row], column));
        }

        public void insCommentElm(int row, int column, CommentElm elm) {
            checkModel();
            realModel.insCommentElm(indexes[row], column, elm);
        }

        public CommentElm updCommentElmNoReorder(int row,
                int column, CommentElm elm) {
            checkModel();
            return (realModel.updCommentElmNoReorder(indexes[row],
                    column, elm));
        }

        public CommentElm updCommentElm(int row, int column,
                CommentElm elm) {
            checkModel();
            return (realModel.updCommentElm(indexes[row], column,
                    elm));
        }

        public void commentReorder(int row) {
            checkModel();
            realModel.commentReorder(indexes[row]);
        }

        public ProjectElm getProjectElm(int row, int column) {
            checkModel();
            return (realModel.getProjectElm(indexes[row], column));
        }

        public ProjectElm delProjectElm(int row, int column) {
            checkModel();
            return (realModel.delProjectElm(indexes[row], column));
        }

        public void insProjectElm(int row, int column, ProjectElm elm) {
            checkModel();
            realModel.insProjectElm(indexes[row], column, elm);
        }

        public ProjectElm updProjectElmNoReorder(int row,
                int column, ProjectElm elm) {
            checkModel();
            return (realModel.updProjectElmNoReorder(indexes[row],
                    column, elm));
        }

        public ProjectElm updProjectElm(int row, int column,
                ProjectElm elm) {
            checkModel();
            return (realModel.updProjectElm(indexes[row], column,
                    elm));
        }

        public void projectReorder(int row) {
            checkModel();
            realModel.projectReorder(indexes[row]);
        }

        /**
         * Gives the model row for a sorted view row; insertDummy uses it to reach the row's data
         * vector.
         */
        public int convertRealRowIndex(int row) {
            checkModel();
            return (indexes[row]);
        }

        /**
         * Cells are never edited in place; all changes go through the handlers and dialogs.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    //
    // model for entries
    //
    class InfoTableModel extends DefaultTableModel {

        /**
         * Maps each comment permission kind to a table from cm_id to its display number;
         * setEntrySet rebuilds it on every load.
         */
        private Hashtable commHash = new Hashtable();

        public InfoTableModel() {
        }

        /**
         * Creates one empty numbering table per status that comStatRsc lists, so the comment
         * lookup in getValueAt finds a table for each known permission kind.
         */
        public void initHash() {
            commHash = new Hashtable();
            Enumeration kinds = comStatRsc.getStatuses();
            while (kinds.hasMoreElements()) {
                String kind = (String) kinds.nextElement();
                commHash.put(kind, new Hashtable());
            }
        }

        /**
         * Removes rows from the end so earlier indexes stay valid during the loop.
         */
        public void removeAllRows() {
            for (int i = getRowCount() - 1; i >= 0; i--) {
                removeRow(i);
            }
        }

        /**
         * Builds one row per entry: the EntryElm, its topology as a Short, its DivisionElm or
         * null, then as many keyword, comment and DBLINK cells as the largest entry has in each
         * category, padded with null. It returns false and changes nothing for a null or bad set.
         */
        public boolean setEntrySet(EntrySet tSet) {
            boolean ret = false;
            if (tSet == null || tSet.getStatus() == false) {
                return (ret);
            }

            initHash();

            // 各表の最大項目数をチェックし、カラム数を決める
            int maxKeywords = 1;
            // Each maximum starts at 1, so every category gets at least one column even when no
            // entry has a link in it.
            int maxComments = 1;
            int maxProjects = 1;
            for (int i = 0; i < tSet.noe(); i++) {
                EntryElm entryElm = (EntryElm) tSet.getElement(i);

                // keyword
                int keyword_num = entryElm.getKeywords().noe();
                maxKeywords = keyword_num > maxKeywords ? keyword_num
                        : maxKeywords;
                // comment
                int comment_num = entryElm.getComments().noe();
                maxComments = comment_num > maxComments ? comment_num
                        : maxComments;
                // project
                int project_num = entryElm.getProjects().noe();
                maxProjects = project_num > maxProjects ? project_num
                        : maxProjects;
            }

            // Rows are appended straight to the data vector; setColumnIdentifiers at the end fixes
            // the column names for them.
            Vector data = getDataVector();
            for (int i = 0; i < tSet.noe(); i++) {
                Vector newRow = new Vector();
                EntryElm entryElm = (EntryElm) tSet.getElement(i);
                newRow.addElement(entryElm); // acc#

                newRow.addElement(new Short(
                        entryElm.getTopology())); // topology

                DivisionElm divElm = null;
                if (entryElm.isExistDivision()) {
                    divElm = entryElm.getDivision();
                }
                newRow.addElement(divElm); // division

                // keyword
                EntKeywordSet keywordSet = entryElm.getKeywords();

                for (int j = 0; j < maxKeywords; j++) {
                    // An entry with no keywords gets a new connector-only DictKeywordElm in its
                    // first keyword cell when that element reports getStatus() true; the comment
                    // and DBLINK loops below do the same.
                    if (keywordSet.noe() == 0 && j == 0) { // 空行
                        DictKeywordElm emptyDictKeywordElm = new DictKeywordElm(connector);
                        if (emptyDictKeywordElm != null && emptyDictKeywordElm.getStatus()) {
                            newRow.addElement(emptyDictKeywordElm);
                        }
                    } else {
                        if (j < keywordSet.noe()) // 項目あり
                        {
                            newRow.addElement(((EntKeywordElm) keywordSet.getElement(j)).getKeyword());
                        } else {
                            newRow.addElement(null);
                        }

                    }
                }

                // comment
                EntCommentSet commentSet = entryElm.getComments();

                for (int j = 0; j < maxComments; j++) {
                    if (commentSet.noe() == 0 && j == 0) { // empty
                        CommentElm emptyCommentElm = new CommentElm(connector);
                        if (emptyCommentElm != null && emptyCommentElm.getStatus()) {
                            newRow.addElement(emptyCommentElm);
                        }
                    } else {
                        if (j < commentSet.noe()) // 項目あり
                        {
                            newRow.addElement(((EntCommentElm) commentSet.getElement(j)).getComment());
                        } else {
                            newRow.addElement(null);
                        }

                    }
                }
                // project
                EntProjectSet projectSet = entryElm.getProjects();
                for (int j = 0; j < maxProjects; j++) {
                    if (projectSet.noe() == 0 && j == 0) { // 空行
                        ProjectElm emptyProjectElm = new ProjectElm(connector);
                        if (emptyProjectElm != null && emptyProjectElm.getStatus()) {
                            newRow.addElement(emptyProjectElm);
                        }
                    } else {
                        if (j < projectSet.noe()) {
                            // 項目あり
                            newRow.addElement(((EntProjectElm) projectSet.getElement(j)).getProject());
                        } else {
                            newRow.addElement(null);
                        }

                    }
                }
                data.addElement(newRow);
            }


            // Example: maxima of 2 keywords, 1 comment and 3 projects give ACC#, TOPOLOGY,
            // DIVISION, KEYWORD1, KEYWORD2, COMMENT1, DBLINK1, DBLINK2, DBLINK3.
            String[] colnames = new String[3 + maxKeywords + maxComments + maxProjects];
            colnames[0] = "ACC#";
            colnames[1] = "TOPOLOGY";
            colnames[2] = "DIVISION";

            for (int i = 0; i < maxKeywords; i++) {
                colnames[3 + i] = "KEYWORD" + (i + 1);
            }
            for (int i = 0; i < maxComments; i++) {
                colnames[3 + maxKeywords + i] = "COMMENT" + (i + 1);
            }
            for (int i = 0; i < maxProjects; i++) {
                colnames[3 + maxKeywords + maxComments + i] = "DBLINK" + (i + 1);
            }
            setColumnIdentifiers(colnames);
            ret = true;
            return (ret);
        }

        /**
         * The model-row accessors read fixed slots: 0 is the EntryElm, 1 the topology Short, 2 the
         * DivisionElm.
         */
        public EntryElm getEntryElm(int row) {
            return (EntryElm) ((Vector) getDataVector().elementAt(row)).elementAt(0);
        }

        public Short getTopology(int row) {
            return (Short) ((Vector) getDataVector().elementAt(row)).elementAt(1);
        }

        /**
         * Changes the entry and the table cell together, calls exuviate() on the entry with an
         * empty last-update value, reports a false result, and always posts a state 3 event.
         */
        public void updTopology(int row, short topology) {
            Vector data = getDataVector();

            // 現在のトポロジをいったんデータベースに反映させる
            EntryElm chgElm = getEntryElm(row);
            chgElm.setTopology(topology);
            ((Vector) data.elementAt(row)).setElementAt(new Short(topology), 1);
            chgElm.setLastUpdate("");
            if (chgElm.exuviate() == false) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("EntryElm:exuviate() failed at DivisionPanel:updTopology()." + lsep +
                        "Failed EntryElm information. " +
                        "accession:" + chgElm.getAccession());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "System error. Please call developer.\n" +
                        "EntryElm:exuviate() failed at DivisionPanel:updTopology().\n" +
                        "Failed EntryElm information. " +
                        "accession:" + chgElm.getAccession(), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            notifyTransaction(102, 3);

        }

        public DivisionElm getDivisionElm(int row) {
            return (DivisionElm) ((Vector) getDataVector().elementAt(row)).elementAt(2);
        }

        /**
         * A cell holding another type raises ClassCastException, which is logged and shown, and
         * the method returns null.
         */
        public DictKeywordElm getDictKeywordElm(int row, int column) {
            Vector dataValues = getDataVector();
            DictKeywordElm elm = null;

            try {
                elm = (DictKeywordElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:getDictKeywordElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:getDictKeywordElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);

            }
            return (elm);
        }

        /**
         * Removing the cell shortens that row by one, moving later cells one column left; the
         * links are then rebuilt from the new layout.
         */
        public DictKeywordElm delDictKeywordElm(int row, int column) {
            DictKeywordElm elm = null;
            Vector data = getDataVector();

            try {
                elm = getDictKeywordElm(row, column);
                ((Vector) data.elementAt(row)).removeElementAt(column);
                keywordReorder(row);

            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:delDictKeywordElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:delDictKeywordElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }

            return (elm);
        }

        /**
         * Inserting the cell lengthens that row by one, moving later cells right, and then
         * rebuilds the keyword links.
         */
        public void insDictKeywordElm(int row, int column,
                DictKeywordElm elm) {
            Vector data = getDataVector();
            Vector rowElm = (Vector) data.elementAt(row);
            rowElm.insertElementAt(elm, column);
            keywordReorder(row);
        }

        /**
         * Same as the NoReorder form below, plus a keywordReorder, so the stored links follow the
         * new cell at once; both return the element that was replaced.
         */
        public DictKeywordElm updDictKeywordElm(int row,
                int column, DictKeywordElm elm) {
            DictKeywordElm old = null;
            Vector data = getDataVector();
            Vector rowData = (Vector) data.elementAt(
                    row);
            try {
                old = getDictKeywordElm(row, column);
                rowData.setElementAt(elm, column);
                keywordReorder(row);
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:updDictKeywordElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:updDictKeywordElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            return (old);
        }

        /**
         * Replaces the cell without rebuilding links; the unlink handler uses this while shifting,
         * then reorders once per row.
         */
        public DictKeywordElm updDictKeywordElmNoReorder(int row,
                int column, DictKeywordElm elm) {
            DictKeywordElm old = null;
            Vector data = getDataVector();
            Vector rowData = (Vector) data.elementAt(
                    row);
            try {
                old = getDictKeywordElm(row, column);
                rowData.setElementAt(elm, column);
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:updDictKeywordElmNoReorder()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:updDictKeywordElmNoReorder()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            return (old);
        }

        /**
         * Deletes every current keyword link of the row's entry, then makes a new one for each
         * filled, non-detached KEYWORD cell from left to right, numbered from 1. Example: KEYWORD1
         * = A, KEYWORD2 DUMMY, KEYWORD3 = C stores A as 1 and C as 2. The entry is then passed to
         * exuviate() and a state 3 event is posted.
         */
        public void keywordReorder(int row) {
            EntryElm entryElm = getEntryElm(row);
            int flg = -1;
            int order = 1;
            EntKeywordSet keywordSet =
                    entryElm.getKeywords();

            // delete the current links, then rebuild them in column order
            while (keywordSet.noe() > 0) {
                ((EntKeywordElm) keywordSet.removeElementAt(0)).delete();
            }
            for (int i = 0; i < this.getColumnCount(); i++) {
                if (this.getColumnName(i).indexOf("KEYWORD") != -1) {
                    if (flg == -1) {
                        flg = i;
                    }
                    // getValueAt returns null only for an empty cell, and a detached element shows
                    // as DUMMY, so the isDetached check keeps DUMMY cells out of the stored links
                    // without using up an order number.
                    if (getValueAt(row, i) != null) {
                        DictKeywordElm dictElm = getDictKeywordElm(row, i);
                        if (dictElm != null && !dictElm.isDetached()) {
                            EntKeywordElm keywordElm =
                                    new EntKeywordElm(connector);
                            keywordElm.setAcId(entryElm.getAcId());
                            keywordElm.setDkId(dictElm.getDkId());
                            keywordElm.setTOrder((short) order);
                            if (keywordElm.exuviate() == false) {
                                String lsep = System.getProperty("line.separator");
                                AppBase.throwError("EntKeywordElm:exuviate() failed at DivisionPanel:keywordReorder()." +
                                        lsep + "Failed EntKeywordElm information. " +
                                        "ac_id:" + keywordElm.getAcId() +
                                        " dk_id:" + keywordElm.getDkId() +
                                        " t_order:" + keywordElm.getTOrder());
                                try {
                                    AppBase.dumpMessage();
                                    AppBase.clear();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                        "EntKeywordElm:exuviate() failed at DivisionPanel:keywordReorder().\n" +
                                        "Failed EntKeywordElm information. " +
                                        "ac_id:" + keywordElm.getAcId() +
                                        " dk_id:" + keywordElm.getDkId() +
                                        " t_order:" + keywordElm.getTOrder(), "ERROR", JOptionPane.ERROR_MESSAGE);
                            }
                            keywordSet.addElement(keywordElm);
                            order++;
                        }
                    } else if (i == flg) {
                        // An empty first KEYWORD cell gets a new connector-only element, so the
                        // row's first keyword cell never stays null, just as setEntrySet fills it
                        // for an entry without keywords.
                        updDictKeywordElmNoReorder(row, flg, new DictKeywordElm(connector));
                    }
                }
            }

            // exuviate
            entryElm.setLastUpdate("");
            // The entry's exuviate() runs after all links are rebuilt; a false result is logged
            // and shown, and the state 3 event is posted either way.
            if (entryElm.exuviate() == false) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("EntryElm:exuviate() failed at DivisionPanel:keywordReorder()." + lsep +
                        "Failed EntryElm information. " +
                        "accession:" + entryElm.getAccession());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "System error. Please call developer.\n" +
                        "EntryElm:exuviate() failed at DivisionPanel:keywordReorder().\n" +
                        "Failed EntryElm information. " +
                        "accession:" + entryElm.getAccession(), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            notifyTransaction(102, 3);
        }

        /**
         * Same as getDictKeywordElm for comment cells: a cast failure is logged and shown, and
         * null is returned.
         */
        public CommentElm getCommentElm(int row, int column) {
            Vector dataValues = getDataVector();
            CommentElm elm = null;
            try {
                elm = (CommentElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:getCommentElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:getCommentElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);

            }
            return (elm);
        }

        /**
         * Removing the cell shortens the row before commentReorder rebuilds the comment links.
         */
        public CommentElm delCommentElm(int row, int column) {
            CommentElm elm = null;
            Vector data = getDataVector();

            try {
                elm = getCommentElm(row, column);
                ((Vector) data.elementAt(row))
                        .removeElementAt(column);
                commentReorder(row);

            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:delCommentElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:delCommentElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }

            return (elm);
        }

        /**
         * Inserting the cell lengthens the row and then rebuilds the comment links.
         */
        public void insCommentElm(int row, int column, CommentElm elm) {
            Vector data = getDataVector();
            Vector rowElm = (Vector) data.elementAt(row);
            rowElm.insertElementAt(elm, column);
            commentReorder(row);
        }

        /**
         * Replaces the comment cell without rebuilding links and returns the old element.
         */
        public CommentElm updCommentElmNoReorder(int row,
                int column, CommentElm elm) {
            CommentElm old = null;
            Vector data = getDataVector();
            Vector rowData = (Vector) data.elementAt(
                    row);
            try {
                old = getCommentElm(row, column);
                rowData.setElementAt(elm, column);
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:updCommentElmNoReorder()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:updCommentElmNoReorder()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            return (old);
        }

        /**
         * Replaces the comment cell, then rebuilds the comment links with commentReorder.
         */
        public CommentElm updCommentElm(int row, int column,
                CommentElm elm) {
            CommentElm old = null;
            Vector data = getDataVector();
            Vector rowData = (Vector) data.elementAt(
                    row);
            try {
                old = getCommentElm(row, column);
                rowData.setElementAt(elm, column);
                commentReorder(row);

            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:updCommentElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:updCommentElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            return (old);
        }

        /**
         * Same algorithm as keywordReorder for COMMENT columns: delete all comment links, recreate
         * one per filled non-detached cell numbered from 1, refill an empty first cell, run
         * exuviate() on the entry, and post state 3.
         */
        public void commentReorder(int row) {
            EntryElm entryElm = getEntryElm(row);

            int flg = -1;
            int order = 1;
            EntCommentSet commentSet =
                    entryElm.getComments();

            // delete the current links, then rebuild them in column order
            while (commentSet.noe() > 0) {
                ((EntCommentElm) commentSet.removeElementAt(0)).
                        delete();
            }

            for (int i = 0; i < this.getColumnCount(); i++) {
                if (this.getColumnName(i).indexOf("COMMENT") != -1) {
                    if (flg == -1) {
                        flg = i;
                    }
                    if (getValueAt(row, i) != null) {
                        CommentElm cmtElm = getCommentElm(row, i);
                        if (cmtElm != null && !cmtElm.isDetached()) {
                            EntCommentElm rsltElm =
                                    new EntCommentElm(connector);
                            rsltElm.setAcId(entryElm.getAcId());
                            rsltElm.setCmId(cmtElm.getCmId());
                            rsltElm.setTOrder((short) order);
                            if (rsltElm.exuviate() == false) {
                                String lsep = System.getProperty("line.separator");
                                AppBase.throwError("EntCommentElm:exuviate() failed at DivisionPanel:commentReorder()." +
                                        lsep + "Failed EntCommentElm information. " +
                                        "ac_id:" + rsltElm.getAcId() +
                                        " cm_id:" + rsltElm.getCmId() +
                                        " t_order:" + rsltElm.getTOrder());
                                try {
                                    AppBase.dumpMessage();
                                    AppBase.clear();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                        "EntCommentElm:exuviate() failed at DivisionPanel:commentReorder().\n" +
                                        "Failed EntCommentElm information. " +
                                        "ac_id:" + rsltElm.getAcId() +
                                        " cm_id:" + rsltElm.getCmId() +
                                        " t_order:" + rsltElm.getTOrder(), "ERROR", JOptionPane.ERROR_MESSAGE);

                            }
                            commentSet.addElement(rsltElm);
                            order++;
                        }
                    } else if (i == flg) {
                        updCommentElmNoReorder(row, flg,
                                new CommentElm(connector));
                    }
                }
            }

            // exuviate
            entryElm.setLastUpdate("");
            if (entryElm.exuviate() == false) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("EntryElm:exuviate() failed at DivisionPanel:commentReorder()." + lsep +
                        "Failed EntryElm information. " +
                        "accession:" + entryElm.getAccession());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "System error. Please call developer.\n" +
                        "EntryElm:exuviate() failed at DivisionPanel:commentReorder().\n" +
                        "Failed EntryElm information. " +
                        "accession:" + entryElm.getAccession(), "ERROR", JOptionPane.ERROR_MESSAGE);
            }

            notifyTransaction(102, 3);
        }

        /**
         * Same as getDictKeywordElm for DBLINK cells: a cast failure is logged and shown, and null
         * is returned.
         */
        public ProjectElm getProjectElm(int row, int column) {
            Vector dataValues = getDataVector();
            ProjectElm elm = null;
            try {
                elm = (ProjectElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:getProjectElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:getProjectElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);

            }
            return (elm);
        }

        /**
         * Removing the cell shortens the row before projectReorder rebuilds the project links.
         */
        public ProjectElm delProjectElm(int row, int column) {
            ProjectElm elm = null;
            Vector data = getDataVector();

            try {
                elm = getProjectElm(row, column);
                ((Vector) data.elementAt(row))
                        .removeElementAt(column);
                projectReorder(row);

            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:delProjectElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:delProjectElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }

            return (elm);
        }

        /**
         * Inserting the cell lengthens the row and then rebuilds the project links.
         */
        public void insProjectElm(int row, int column, ProjectElm elm) {
            Vector data = getDataVector();
            Vector rowElm = (Vector) data.elementAt(row);
            rowElm.insertElementAt(elm, column);
            projectReorder(row);
        }

        /**
         * Replaces the DBLINK cell without rebuilding links and returns the old element.
         */
        public ProjectElm updProjectElmNoReorder(int row,
                int column, ProjectElm elm) {
            ProjectElm old = null;
            Vector data = getDataVector();
            Vector rowData = (Vector) data.elementAt(
                    row);
            try {
                old = getProjectElm(row, column);
                rowData.setElementAt(elm, column);
            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:updProjectElmNoReorder()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:updProjectElmNoReorder()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            return (old);
        }

        /**
         * Replaces the DBLINK cell, then rebuilds the project links with projectReorder.
         */
        public ProjectElm updProjectElm(int row, int column,
                ProjectElm elm) {
            ProjectElm old = null;
            Vector data = getDataVector();
            Vector rowData = (Vector) data.elementAt(
                    row);
            try {
                old = getProjectElm(row, column);
                rowData.setElementAt(elm, column);
                projectReorder(row);

            } catch (java.lang.ClassCastException e) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("ClassCastException was catched at DvisionPanel:updProjectElm()." +
                        lsep + e.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "ClassCastException was catched at DvisionPanel:updProjectElm()." + "\n" +
                        e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            return (old);
        }

        /**
         * Same algorithm as keywordReorder for DBLINK columns, storing each project link with its
         * pr_id and an order counted from 1.
         */
        public void projectReorder(int row) {

            int flg = -1;
            EntryElm entryElm = getEntryElm(row);
            int order = 1;
            EntProjectSet projectSet =
                    entryElm.getProjects();

            // delete the current links, then rebuild them in column order
            while (projectSet.noe() > 0) {
                ((EntProjectElm) projectSet.removeElementAt(0)).
                        delete();
            }

            for (int i = 0; i < this.getColumnCount(); i++) {
                if (this.getColumnName(i).indexOf("DBLINK") != -1) {
                    if (flg == -1) {
                        flg = i;
                    }
                    if (getValueAt(row, i) != null) {
                        ProjectElm pjctElm = getProjectElm(row, i);
                        if (pjctElm != null && !pjctElm.isDetached()) {
                            EntProjectElm rsltElm =
                                    new EntProjectElm(connector);
                            rsltElm.setAcId(entryElm.getAcId());
                            rsltElm.setPrId(pjctElm.getPrId());
                            rsltElm.setTOrder((short) order);
                            if (rsltElm.exuviate() == false) {
                                String lsep = System.getProperty("line.separator");
                                AppBase.throwError("EntProjectElm:exuviate() failed at DivisionPanel:projectReorder()." +
                                        lsep + "Failed EntProjectElm information. " +
                                        "ac_id:" + rsltElm.getAcId() +
                                        " pr_id:" + rsltElm.getPrId() +
                                        " t_order:" + rsltElm.getTOrder());
                                try {
                                    AppBase.dumpMessage();
                                    AppBase.clear();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                        "EntProjectElm:exuviate() failed at DivisionPanel:projectReorder().\n" +
                                        "Failed EntProjectElm information. " +
                                        "ac_id:" + rsltElm.getAcId() +
                                        " pr_id:" + rsltElm.getPrId() +
                                        " t_order:" + rsltElm.getTOrder(), "ERROR", JOptionPane.ERROR_MESSAGE);
                            }
                            projectSet.addElement(rsltElm);
                            order++;
                        }
                    } else if (i == flg) {
                        updProjectElmNoReorder(row, flg,
                                new ProjectElm(connector));
                    }
                }
            }

            // exuviate
            entryElm.setLastUpdate("");
            if (entryElm.exuviate() == false) {
                String lsep = System.getProperty("line.separator");
                AppBase.throwError("EntryElm:exuviate() failed at DivisionPanel:projectReorder()." + lsep +
                        "Failed EntryElm information. " +
                        "accession:" + entryElm.getAccession());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "System error. Please call developer.\n" +
                        "EntryElm:exuviate() failed at DivisionPanel:projectReorder().\n" +
                        "Failed EntryElm information. " +
                        "accession:" + entryElm.getAccession(), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            notifyTransaction(102, 3);
        }

        /**
         * Returns display text picked by the model column name: the exact names ACC#, TOPOLOGY and
         * DIVISION first, then the KEYWORD, COMMENT and DBLINK prefixes. An empty link cell gives
         * null, which other code reads as an empty cell.
         */
        public Object getValueAt(int row, int column) {
            Vector dataValues = getDataVector();
            Object valObj = null;

            if (getColumnName(column).equals("ACC#")) {
                valObj = ((EntryElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(0))).
                        getAccession();
            } else if (getColumnName(column).equals("TOPOLOGY")) {
                // Topology cells show the topologyRsc text for the stored short value, not the
                // number itself.
                valObj = topologyRsc.getStatus(getTopology(row).shortValue());
            } else if (getColumnName(column).equals("DIVISION")) {
                DivisionElm div =
                        (DivisionElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
                // A missing division, or one with a null or empty name, shows as ---.
                valObj = "---";
                if (div != null) {
                    String divName = div.getDivision();
                    if (divName != null && !divName.equals("")) {
                        valObj = FQutility.getFFDivision(div.getDivision());
                    }
                }
            } else if (getColumnName(column).indexOf("KEYWORD") != -1) {
                DictKeywordElm dictEl =
                        (DictKeywordElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
                if (dictEl != null) {
                    // A detached keyword element shows as DUMMY; butSelectProc and
                    // butAdditionDummy detect placeholders by this text.
                    if (dictEl.isDetached()) {
                        valObj = "DUMMY";
                    } else {

                        valObj = dictEl.getKeyword();
                    }
                }
            }
            else if (getColumnName(column).indexOf("COMMENT") != -1) {
                CommentElm cmtEl =
                        (CommentElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
                if (cmtEl != null) {
                    if (cmtEl.isDetached()) {
                        valObj = "DUMMY";
                    } else {
                        // A comment cell shows its permission kind, a dot, its zero-padded number,
                        // and (st) when the comment type is 1. For example, kind K with number 7
                        // and comDf 000 gives K.007(st).
                        String kindName = (String) comStatRsc.getStatus(cmtEl.getPermission());
                        short type = cmtEl.getCommentType();
                        String typeStr = "";
                        if (type == 1) {
                            typeStr = "(st)";
                        }
                        Hashtable fileKindHash =
                                (Hashtable) commHash.get(kindName);
                        // number each comment per permission kind in order of first appearance
                        Long key = new Long(cmtEl.getCmId());
                        Object val = fileKindHash.get(key);
                        Integer number = null;
                        if (val == null) {
                            // Numbers are given per kind in the order the cm_ids are first looked
                            // up here: the first new cm_id of a kind gets 1 and the next gets 2. A
                            // cm_id seen again keeps its number until initHash runs.
                            number = new Integer(fileKindHash.size() + 1);
                            fileKindHash.put(key, number);
                        } else {
                            number = (Integer) val;
                        }
                        valObj = kindName + "." + comDf.format(number.longValue()) + typeStr;
                    }
                }

            } else if (getColumnName(column).indexOf("DBLINK") != -1) {
                ProjectElm dblinkEl =
                        (ProjectElm) (((Vector) dataValues.
                        elementAt(row)).elementAt(column));
                if (dblinkEl != null) {
                    if (dblinkEl.isDetached()) {
                        valObj = "DUMMY";
                    } else {
                        // DBLINK cells show the project type's category name, a colon, and the
                        // project id.
                        String categoryName =
                                (String) proStatRsc.getStatus(
                                dblinkEl.getProjectType());
                        valObj = categoryName + ":" + dblinkEl.getProjectId();
                    }
                }
            }
            return (valObj);
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    /**
     * Joins the shared board from MainFrame and creates the agent, with board 102, that the
     * dialogs use to post their own events.
     */
    void readyTransaction() {
        xBoard = MainFrame.getTransactionBoard();
        xBoard.addListener(this);
        xAgent = new TransactionEventAgent(xBoard, this,
                102);
    }

    /**
     * States used with it are 1 for start, 2 for finish and 3 for a DB update; every event carries
     * this panel as its source, which StateManager compares against.
     */
    void notifyTransaction(int board, int state) {
        xBoard.postTransaction(
                new TransactionEvent(this, board, state));
    }

    /**
     * The mode change is queued on the Swing event thread, so it runs only after the current event
     * handler returns. When a handler posts start and then finish, running mode and then normal
     * mode are applied after the handler is done.
     */
    public void transacted(final TransactionEvent xe) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                stateManager.transacted(xe);
            }
        });
    }
    //////////////////////////////////////////////////////////////////////////

    //
    // ICleanup interface
    //
    public void cleanup() {
        // Leaves the shared board so this panel gets no more transaction events.
        xBoard.removeListener(this);
    }
}
