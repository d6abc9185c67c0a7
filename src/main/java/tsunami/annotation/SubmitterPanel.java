package tsunami.annotation;

import ddbj.util.AccessionPoint;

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
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntReferSet;
import tsunami.dblib.EntSubContactElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.OwnerElm;
import tsunami.dblib.RefSpanSet;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.ReferenceSet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.DateChecker;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.transaction.TransactionListener;

/**
 * Registers itself as a listener on the TransactionBoard so every event on that board, its own or
 * another component's, can switch the button mode; ICleanup's cleanup is where that registration
 * is removed again.
 */
public class SubmitterPanel extends JPanel implements TransactionListener, ICleanup {

    /**
     * Charged entries fetched from MainFrame at every reflect; Load Links searches this set by
     * accession, so a reflect must have run before Load Links can find any entry.
     */
    EntrySet chargedEntrySet = null;

    /**
     * Static, so the nested table model reads the same connector when it creates EntReferElm and
     * ReferenceElm objects; refreshed from MainFrame on every reflect and null until the first
     * one.
     */
    static IConnector connector = null;

    /**
     * Sorting wrapper used by both tables; static so the header listeners and nested classes reach
     * the same instance. Every row-based call from the panel goes through it, so view rows are
     * translated to model rows before the data vectors are touched.
     */
    static sbmtSorterModel sbmtTableModel = null;

    /**
     * Unsorted model holding one data vector per row; emptied and rebuilt by setEntrySet on each
     * reflect and handed to the sorter only when that build succeeds.
     */
    cstmSubmtTableModel baseTableModel = null;

    /**
     * Board taken from MainFrame in readyTransaction; notifyTransaction posts to it and cleanup
     * unregisters from it.
     */
    TransactionBoard xBoard = null;

    /**
     * Agent bound to this panel with board code 102; it is handed to the update dialogs so they
     * can post their own events on the same board.
     */
    TransactionEventAgent xAgent = null;

    /**
     * isBefore and isAfter decide where insertDummy places the placeholder: at the selected column
     * when isBefore is true, otherwise one column to the right. They are read after the
     * insert-position dialog closes, isAfter is forced true for the sub-contact column, and both
     * are cleared by the normal and obsolete modes.
     */
    static boolean isBefore = false;

    static boolean isAfter = false;

    /**
     * Written true in edit and running modes and false in normal and obsolete modes.
     */
    static boolean isTableClickDisabled = false;

    /**
     * Name of the update path chosen by StateManager.setEditMode from the selected column prefix;
     * an empty name makes Update of Information return at once.
     */
    String dialogName = "";

    /**
     * Row-header table; after resetTableColumns it keeps only its first view column (ACC#), so
     * accessions stay visible while the main table scrolls sideways.
     */
    JTable tblFixedEntryList = new JTable();

    /**
     * Main table, created in jbInit; static so the sorter's header listener can clear its
     * selection after a sort.
     */
    static SubmitterPanelTable tblEntryList = null;

    /**
     * Plain renderer for the fixed ACC# column: no selection colours and no border, so the row
     * header never looks selected.
     */
    DefaultTableCellRenderer fixedRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {

            setFont(table.getFont());

            setText((value == null) ? "" : value.toString());
            setBorder(new EmptyBorder(0, 0, 0, 0));

            return this;
        }
    };

    /**
     * Installed by edit mode: selected cells turn white on red, marking the cells an update, dummy
     * insertion or unlink will act on.
     */
    DefaultTableCellRenderer redRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {

            if (isSelected) {
                setForeground(Color.white);
                setBackground(Color.red);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            setFont(table.getFont());
            setText((value == null) ? "" : value.toString());

            return this;
        }
    };

    /**
     * Installed in normal, obsolete and running modes: selected cells show black on cyan.
     */
    DefaultTableCellRenderer cyanRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {

            if (isSelected) {
                setForeground(Color.black);
                setBackground(Color.cyan);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            setFont(table.getFont());
            setText((value == null) ? "" : value.toString());

            return this;
        }
    };

    JPanel pnlConditions = new JPanel();

    JPanel pnlEntryList = new JPanel();

    JLabel lblConditions = new JLabel();

    /**
     * When checked, consecutive accessions that match on every other checked column are merged
     * into one row; the other column checkboxes then also form the comparison mask built in
     * doButReflectDBClick.
     */
    JCheckBox chkSeqAcc = new JCheckBox();

    JCheckBox chkContactSUB = new JCheckBox();

    JCheckBox chkEntStat = new JCheckBox();

    JCheckBox chkHoldDate = new JCheckBox();

    JCheckBox chkPrimRef = new JCheckBox();

    JCheckBox chkAcceptDate = new JCheckBox();

    JCheckBox chkSiteRef = new JCheckBox();

    JButton butReflectDB = new JButton();

    JLabel lblEntryList = new JLabel();

    /**
     * Total Number shows the count of charged entries, which exceeds the row count when sequential
     * rows were merged.
     */
    JLabel lblTotalNumber = new JLabel();

    JTextField tedTotalNumber = new JTextField();

    JTextField tedSameInfo = new JTextField();

    JTextField tedSelectedEntry = new JTextField();

    /**
     * Calculate for the same-information count; enabled only in normal mode, while the second
     * Calculate is enabled only in edit mode.
     */
    JButton butCalculateSame = new JButton();

    JButton butCalculateSel = new JButton();

    JLabel lblSameInfo = new JLabel();

    JLabel lblSelectedEntry = new JLabel();

    JScrollPane spnEntryList = new JScrollPane();

    /**
     * Save Links and Load Links write and read the same tab-separated accession and reference-id
     * format; both are enabled only in normal mode.
     */
    JButton butSaveLinks = new JButton();

    JButton butLoadLinks = new JButton();

    JButton butSelectProc = new JButton();

    JButton butCancelProc = new JButton();

    /**
     * Update, Addition of Dummy and REFERENCE Unlink act on the current edit-mode selection; which
     * of them is enabled depends on the selected column prefix.
     */
    JButton butUpdInfo = new JButton();

    JButton butAddDummy = new JButton();

    JButton butUnlink = new JButton();

    /**
     * Like the other column checkboxes it counts toward the at-least-one-selected guard of Reflect
     * from DB and adds its bit to the sequential comparison mask.
     */
    JCheckBox chkSubContactPerson = new JCheckBox();

    /**
     * One layout per container: gb0 for the panel, gb1 for the conditions box, gb2 for the entry
     * list box, gb3 for the title row, gb4 for the scrolling list and gb5 for the button row.
     */
    private GridBagLayout gb0 = new GridBagLayout();

    private GridBagLayout gb1 = new GridBagLayout();

    private GridBagLayout gb2 = new GridBagLayout();

    private GridBagLayout gb3 = new GridBagLayout();

    private GridBagLayout gb4 = new GridBagLayout();

    private GridBagLayout gb5 = new GridBagLayout();

    private JPanel EntTitlePanel = new JPanel();

    private JPanel EntListPanel = new JPanel();

    private JPanel EntButPanel = new JPanel();

    /**
     * Single mode holder for the panel; board events reach it through transacted, while Select for
     * Proc. and Cancel for Proc. switch it directly.
     */
    StateManager stateManager = new StateManager();
    /**
     * Mode codes kept by StateManager; restoreMode can return to edit, normal or obsolete and
     * throws for any other saved code.
     */
    static final int MODE_EDIT = 1;
    static final int MODE_NORMAL = 2;
    static final int MODE_RUNNING = 3;
    static final int MODE_OBSOLETE = 4;

    /**
     * Builds the widgets and then registers on the board; if jbInit throws, the error dialog and
     * log entry are produced and readyTransaction is skipped, so xBoard stays null.
     */
    public SubmitterPanel() {
        try {
            AppBase.throwMessage("<Annotation.SubmitterPanel> panel construction start.");
            AppBase.dumpSharedBuf();

            jbInit();

            readyTransaction();

            AppBase.throwMessage("<Annotation.SubmitterPanel> panel construction end.");
            AppBase.dumpSharedBuf();
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog( this,
                                           new String[] {e.getMessage() + "\nPlease call developer."},
                                           "System Error Message",
                                           JOptionPane.ERROR_MESSAGE );
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,"<Annotation.SubmitterPanel : SubmitterPanel Constructor>");
            AppBase.dumpSharedBuf();
        }
    }


    /**
     * Gives every widget fixed sizes and a grid position, wires each button to its handler,
     * creates the two models and the main table, and installs header sorting on both tables. Every
     * action button except Reflect from DB starts disabled; they are enabled only when
     * StateManager enters normal mode, which happens when this panel's own finish event arrives
     * after a reflect.
     */
    private void jbInit() throws Exception {
        this.setBackground(Color.lightGray);
        this.setLayout(gb0);
        EntTitlePanel.setLayout(gb3);
        EntTitlePanel.setBackground(Color.lightGray);
        EntListPanel.setLayout(gb4);
        EntListPanel.setBackground(Color.lightGray);
        EntButPanel.setLayout(gb5);
        EntButPanel.setBackground(Color.lightGray);

        pnlConditions.setBackground(Color.lightGray);
        pnlConditions.setBorder(BorderFactory.createEtchedBorder());
        pnlConditions.setPreferredSize(new Dimension( 889, 80));
        pnlConditions.setMinimumSize(new Dimension( 889, 80));
        pnlConditions.setLayout(gb1);

        pnlEntryList.setBackground(Color.lightGray);
        pnlEntryList.setBorder(BorderFactory.createEtchedBorder());
        pnlEntryList.setPreferredSize(new Dimension( 889, 459));
        pnlEntryList.setMinimumSize(new Dimension( 889, 459));
        pnlEntryList.setLayout(gb2);

        lblConditions.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
        lblConditions.setForeground(Color.blue);
        lblConditions.setText("Conditions of column to show");
        lblConditions.setPreferredSize(new Dimension( 311, 23));
        lblConditions.setMaximumSize(new Dimension( 311, 23));
        lblConditions.setMinimumSize(new Dimension( 311, 23));

        // Sequential Acc#, Accept_date and Sub Contact Person start unchecked; the other five
        // column checkboxes start checked.
        chkSeqAcc.setSelected(false);
        chkSeqAcc.setText("Sequential Acc#");
        chkSeqAcc.setBackground(Color.lightGray);
        chkSeqAcc.setFont(new Font("Dialog", Font.BOLD, 12));
        chkSeqAcc.setMaximumSize(new Dimension( 134, 16));
        chkSeqAcc.setMinimumSize(new Dimension( 134, 16));
        chkSeqAcc.setPreferredSize(new Dimension( 134, 16));

        chkContactSUB.setMaximumSize(new Dimension( 236, 16));
        chkContactSUB.setMinimumSize(new Dimension( 236, 16));
        chkContactSUB.setPreferredSize(new Dimension( 236, 16));
        chkContactSUB.setSelected(true);
        chkContactSUB.setText("Contact Person / SUBMITTER");
        chkContactSUB.setBackground(Color.lightGray);
        chkContactSUB.setFont(new Font("Dialog", Font.BOLD, 12));

        chkEntStat.setPreferredSize(new Dimension( 134, 16));
        chkEntStat.setMaximumSize(new Dimension( 134, 16));
        chkEntStat.setMinimumSize(new Dimension( 134, 16));
        chkEntStat.setSelected(true);
        chkEntStat.setText("Entry Status");
        chkEntStat.setBackground(Color.lightGray);
        chkEntStat.setFont(new Font("Dialog", Font.BOLD, 12));

        chkHoldDate.setPreferredSize(new Dimension( 134, 16));
        chkHoldDate.setMaximumSize(new Dimension( 134, 16));
        chkHoldDate.setMinimumSize(new Dimension( 134, 16));
        chkHoldDate.setSelected(true);
        chkHoldDate.setText("Hold_date");
        chkHoldDate.setBackground(Color.lightGray);
        chkHoldDate.setFont(new Font("Dialog", Font.BOLD, 12));

        chkPrimRef.setPreferredSize(new Dimension( 134, 16));
        chkPrimRef.setMaximumSize(new Dimension( 134, 16));
        chkPrimRef.setMinimumSize(new Dimension( 134, 16));
        chkPrimRef.setSelected(true);
        chkPrimRef.setText("Primary Reference");
        chkPrimRef.setToolTipText("");
        chkPrimRef.setBackground(Color.lightGray);
        chkPrimRef.setFont(new Font("Dialog", Font.BOLD, 12));

        chkAcceptDate.setPreferredSize(new Dimension( 134, 16));
        chkAcceptDate.setMaximumSize(new Dimension( 134, 16));
        chkAcceptDate.setMinimumSize(new Dimension( 134, 16));
        chkAcceptDate.setText("Accept_date");
        chkAcceptDate.setBackground(Color.lightGray);
        chkAcceptDate.setFont(new Font("Dialog", Font.BOLD, 12));

        chkSiteRef.setPreferredSize(new Dimension( 134, 16));
        chkSiteRef.setMaximumSize(new Dimension( 134, 16));
        chkSiteRef.setMinimumSize(new Dimension( 134, 16));
        chkSiteRef.setSelected(true);
        // Unchecking this hides every CiteN REFERENCE column; Addition of Dummy on a primary or
        // sub-contact cell and REFERENCE Unlink refuse to run while it is unchecked.
        chkSiteRef.setText("Cite Reference");
        chkSiteRef.setBackground(Color.lightGray);
        chkSiteRef.setFont(new Font("Dialog", Font.BOLD, 12));

        butReflectDB.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butReflectDB.setText("Reflect from DB");
        butReflectDB.setPreferredSize(new Dimension(136, 24));
        butReflectDB.setMaximumSize(new Dimension(136, 24));
        butReflectDB.setMinimumSize(new Dimension(136, 24));
        butReflectDB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butReflectDB_actionPerformed(e);
                }
            }
        );

        lblEntryList.setPreferredSize(new Dimension( 311, 23));
        lblEntryList.setMaximumSize(new Dimension( 311, 23));
        lblEntryList.setMinimumSize(new Dimension( 311, 23));
        lblEntryList.setText("Entry List for Annotation");
        lblEntryList.setForeground(Color.blue);
        lblEntryList.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));

        lblTotalNumber.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        lblTotalNumber.setText("Total Number");
        lblTotalNumber.setVerticalAlignment(SwingConstants.BOTTOM);
        lblTotalNumber.setPreferredSize(new Dimension(89, 26));
        lblTotalNumber.setMaximumSize(new Dimension(89, 26));
        lblTotalNumber.setMinimumSize(new Dimension(89, 26));

        tedTotalNumber.setEditable(false);
        tedTotalNumber.setHorizontalAlignment(SwingConstants.RIGHT);
        tedTotalNumber.setPreferredSize(new Dimension(86, 25));
        tedTotalNumber.setMaximumSize(new Dimension(86, 25));
        tedTotalNumber.setMinimumSize(new Dimension(86, 25));

        tedSameInfo.setEditable(false);
        tedSameInfo.setPreferredSize(new Dimension(86, 25));
        tedSameInfo.setMaximumSize(new Dimension(86, 25));
        tedSameInfo.setMinimumSize(new Dimension(86, 25));

        tedSelectedEntry.setEditable(false);
        tedSelectedEntry.setPreferredSize(new Dimension(86, 25));
        tedSelectedEntry.setMaximumSize(new Dimension(86, 25));
        tedSelectedEntry.setMinimumSize(new Dimension(86, 25));

        butCalculateSame.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butCalculateSame.setText("Calculate");
        butCalculateSame.setMaximumSize(new Dimension(99, 25));
        butCalculateSame.setMinimumSize(new Dimension(99, 25));
        butCalculateSame.setPreferredSize(new Dimension(99, 25));
        butCalculateSame.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butCalculateSame_actionPerformed(e);
                }
            }
        );

        butCalculateSel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butCalculateSel.setText("Calculate");
        butCalculateSel.setMaximumSize(new Dimension(99, 25));
        butCalculateSel.setMinimumSize(new Dimension(99, 25));
        butCalculateSel.setPreferredSize(new Dimension(99, 25));
        butCalculateSel.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butCalculateSel_actionPerformed(e);
                }
            }
        );

        lblSameInfo.setMaximumSize(new Dimension(316, 26));
        lblSameInfo.setMinimumSize(new Dimension(316, 26));
        lblSameInfo.setPreferredSize(new Dimension(316, 26));
        lblSameInfo.setText("The Number of Entries Having the Same Information");
        lblSameInfo.setVerticalAlignment(SwingConstants.BOTTOM);
        lblSameInfo.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        lblSameInfo.setHorizontalAlignment(SwingConstants.RIGHT);

        lblSelectedEntry.setMaximumSize(new Dimension(316, 26));
        lblSelectedEntry.setMinimumSize(new Dimension(316, 26));
        lblSelectedEntry.setPreferredSize(new Dimension(316, 26));
        lblSelectedEntry.setText("The Number of Selected Entries");
        lblSelectedEntry.setVerticalAlignment(SwingConstants.BOTTOM);
        lblSelectedEntry.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        lblSelectedEntry.setHorizontalAlignment(SwingConstants.RIGHT);

        spnEntryList.setName("");
        spnEntryList.setBorder(BorderFactory.createEtchedBorder());
        spnEntryList.setMinimumSize(new Dimension( 852, 290));
        spnEntryList.setPreferredSize(new Dimension( 852, 290));

        butSaveLinks.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butSaveLinks.setText("Save Links");
        butSaveLinks.setMaximumSize(new Dimension(110, 28));
        butSaveLinks.setMinimumSize(new Dimension(110, 28));
        butSaveLinks.setPreferredSize(new Dimension(110, 28));
        butSaveLinks.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butSaveLinks_actionPerformed(e);
                }
            }
        );

        butLoadLinks.setMaximumSize(new Dimension(110, 28));
        butLoadLinks.setMinimumSize(new Dimension(110, 28));
        butLoadLinks.setPreferredSize(new Dimension(110, 28));
        butLoadLinks.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butLoadLinks_actionPerformed(e);
                }
            }
        );
        butLoadLinks.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butLoadLinks.setText("Load Links");

        butSelectProc.setMinimumSize(new Dimension(143, 28));
        butSelectProc.setMaximumSize(new Dimension(143, 28));
        butSelectProc.setPreferredSize(new Dimension(143, 28));
        butSelectProc.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butSelectProc_actionPerformed(e);
                }
            }
        );

        butSelectProc.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butSelectProc.setText("Select for Proc.");

        butCancelProc.setMinimumSize(new Dimension(143, 28));
        butCancelProc.setMaximumSize(new Dimension(143, 28));
        butCancelProc.setPreferredSize(new Dimension(143, 28));
        butCancelProc.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butCancelProc_actionPerformed(e);
                }
            }
        );

        butCancelProc.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butCancelProc.setText("Cancel for Proc.");

        butUpdInfo.setMaximumSize(new Dimension(184, 28));
        butUpdInfo.setMinimumSize(new Dimension(184, 28));
        butUpdInfo.setPreferredSize(new Dimension(184, 28));
        butUpdInfo.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butUpdInfo_actionPerformed(e);
                }
            }
        );

        butUpdInfo.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butUpdInfo.setText("Update of Information");

        butAddDummy.setMaximumSize(new Dimension(184, 28));
        butAddDummy.setMinimumSize(new Dimension(184, 28));
        butAddDummy.setPreferredSize(new Dimension(184, 28));
        butAddDummy.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butAddDummy_actionPerformed(e);
                }
            }
        );

        butAddDummy.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butAddDummy.setText("Addition of Dummy REF.");

        butUnlink.setMaximumSize(new Dimension(184, 28));
        butUnlink.setMinimumSize(new Dimension(184, 28));
        butUnlink.setPreferredSize(new Dimension(184, 28));
        butUnlink.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butUnlink_actionPerformed(e);
                }
            }
        );

        butUnlink.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        butUnlink.setText("REFERENCE Unlink");

        // The fixed table never shows row selection; selection is cell-based and lives only in the
        // main table.
        tblFixedEntryList.setRowSelectionAllowed(false);

        chkSubContactPerson.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        chkSubContactPerson.setBackground(Color.lightGray);
        chkSubContactPerson.setText("Sub Contact Person");
        chkSubContactPerson.setPreferredSize(new Dimension(160, 16));
        chkSubContactPerson.setMaximumSize(new Dimension(160, 16));
        chkSubContactPerson.setMinimumSize(new Dimension(160, 16));

        // The conditions box sits on row 0 and the entry list on row 1; only the entry list takes
        // extra height.
        this.add(pnlConditions,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlConditions.add(lblConditions,        new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.EAST, new Insets(6, 19,  5, 0), 0, 0));

        // Checkbox grid: row 1 holds sequential, status and the two dates, row 2
        // contact/submitter, sub contact, primary and cite; the reflect button spans both rows at
        // the right.
        pnlConditions.add(chkSeqAcc,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 19,  0, 0), 0, 0));
        pnlConditions.add(chkEntStat,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,  0,  0, 0), 0, 0));
        pnlConditions.add(chkHoldDate,    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,  0,  0, 0), 0, 0));
        pnlConditions.add(chkAcceptDate,  new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,  0,  0, 0), 0, 0));

        pnlConditions.add(chkContactSUB,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 19,  7, 0), 0, 0));
        pnlConditions.add(chkSubContactPerson, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,  0,  7, 0), 0, 0));
        pnlConditions.add(chkPrimRef,     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,  0,  7, 0), 0, 0));
        pnlConditions.add(chkSiteRef,     new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,  0,  7, 0), 0, 0));

        pnlConditions.add(butReflectDB,    new GridBagConstraints(4, 1, 1, 2, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0,  0,  7, 19), 0, 0));
        this.add(pnlEntryList,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(-2, 0, 0, 0), 0, 0));

        // Entry list box: title and counters on top, the scrolling table in the middle (the only
        // part that grows vertically), the action buttons below.
        pnlEntryList.add(EntTitlePanel,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        EntTitlePanel.add(lblEntryList,      new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 19, 0, 0), 0, 0));
        EntTitlePanel.add(lblSameInfo,            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(17,  19,  0, 0), 0, 0));
        EntTitlePanel.add(tedSameInfo,            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 19, 0, 0), 0, 0));
        EntTitlePanel.add(butCalculateSame,       new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 19, 0, 54), 0, 0));

        EntTitlePanel.add(lblTotalNumber,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 19, 0, 0), 0, 0));
        EntTitlePanel.add(tedTotalNumber,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 19, 0, 0), 0, 0));
        EntTitlePanel.add(lblSelectedEntry,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6,  19,  0, 0), 0, 0));
        EntTitlePanel.add(tedSelectedEntry,   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(7, 19, 0, 0), 0, 0));
        EntTitlePanel.add(butCalculateSel,    new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(7,  19,  0, 54), 0, 0));

        pnlEntryList.add(EntListPanel,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,  0, 0), 0, 0));
        EntListPanel.add(spnEntryList,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 18, 0, 30), 0, 0));

        pnlEntryList.add(EntButPanel,    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,  0, 0), 0, 0));
        EntButPanel.add(butSaveLinks,        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,  19,  0, 0), 0, 0));
        EntButPanel.add(butSelectProc,       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,  12,  0, 0), 0, 0));
        EntButPanel.add(butLoadLinks,        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6,  19,  8, 0), 0, 0));
        EntButPanel.add(butCancelProc,       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6,  12,  8, 0), 0, 0));
        EntButPanel.add(butUpdInfo,          new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6,  12,  8, 0), 0, 0));
        EntButPanel.add(butAddDummy,         new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6,  12,  8, 0), 0, 0));
        EntButPanel.add(butUnlink,           new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6,  12,  8, 18), 0, 0));

        // The models are created empty here; they receive data, and the tables receive the sorter
        // model, only on the first successful reflect.
        sbmtTableModel = new sbmtSorterModel();
        baseTableModel = new cstmSubmtTableModel();
        tblEntryList = new SubmitterPanelTable();
        // Header clicks on either table sort the shared sorter, so both tables reorder together
        // and the ACC# header stays aligned with its row.
        sbmtTableModel.addMouseListenerToHeaderInTable(tblFixedEntryList);
        sbmtTableModel.addMouseListenerToHeaderInTable(tblEntryList);

        butCalculateSame.setEnabled(false);
        butCalculateSel.setEnabled(false);
        butSaveLinks.setEnabled(false);
        butLoadLinks.setEnabled(false);
        butSelectProc.setEnabled(false);
        butCancelProc.setEnabled(false);
        butUpdInfo.setEnabled(false);
        butAddDummy.setEnabled(false);
        butUnlink.setEnabled(false);
    }


/**
 * Table表示処理を行うaction method
 * @param e ActionEvent
 */
    void butReflectDB_actionPerformed(ActionEvent e) {
        // Start event 1 on board code 101 puts StateManager into running mode before anything
        // loads; the finally block always posts finish 2, and because the source is this panel
        // that returns it to normal mode even when nothing was loaded.
        try{
            notifyTransaction(101, 1);

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            AppBase.throwMessage("<Annotation." + "SubmitterPanel" + "> call [Reflect from DB]");
            // Flushes buffered log messages so the call is recorded before the load starts; a
            // failed write is only printed.
            try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException ee) { ee.printStackTrace(); }      // Log出力

            // checkBoxが未選択の場合
            if( ! ( chkAcceptDate.isSelected()
                    || chkContactSUB.isSelected()
                    || chkEntStat.isSelected()
                    || chkHoldDate.isSelected()
                    || chkPrimRef.isSelected()
                    || chkSiteRef.isSelected()
                    || chkSubContactPerson.isSelected() ) ) {
                // Sequential Acc# is not part of this guard, so with only it checked the load is
                // refused.
                JOptionPane.showMessageDialog(this, "No checkbox selected!!\nPlease select column(s) to show.", "", JOptionPane.ERROR_MESSAGE);
            } else {
                doButReflectDBClick();
            }
        } finally {
            notifyTransaction(101, 2);

            this.setCursor(Cursor.getDefaultCursor());
        }
    }

/**
 * DBから情報を取得し、TableにTSUNAMIのElementを挿入する
 */
    private void doButReflectDBClick() {
        // Connector and charged set are re-read on every load and stored in fields, so Load Links
        // and the table model use whatever MainFrame holds at the time of the last reflect.
        connector = MainFrame.getConnector();
        chargedEntrySet = MainFrame.getChargedEntrySet();

        // Clears the previous cell selection and the recorded selected columns before the rows
        // change, so no stale indexes point into the rebuilt table.
        tblEntryList.getTableSelectionModel().clearSelection();
        tblEntryList.repaint();
        SubmitterPanelUI.vecSelCol.removeAllElements();

        // ＴＡＢＬＥに情報を挿入する（テーブルモデルはソーターモデル）
        baseTableModel.removeAllRows();
        // Outside sequential mode the comparison mask is left as it is, since the model consults
        // it only when merging rows.
        if (!chkSeqAcc.isSelected()) {
            baseTableModel.setSequentialmode(false);
        } else {
            baseTableModel.setSequentialmode(true);
            // Builds the comparison mask from the checked columns; e.g. Entry Status and Primary
            // Reference give 0x1 | 0x10 = 0x11, so merged rows must match on status and primary
            // reference only.
            long cols = 0;
            if (chkEntStat.isSelected()) {
                cols |= baseTableModel.DispEntryStatus;
            }
            if (chkHoldDate.isSelected()) {
                cols |= baseTableModel.DispHoldDate;
            }
            if (chkAcceptDate.isSelected()) {
                cols |= baseTableModel.DispAcceptDate;
            }
            if (chkContactSUB.isSelected()) {
                cols |= baseTableModel.DispContactSUB;
            }
            if (chkSubContactPerson.isSelected()) {
                cols |= baseTableModel.DispSubContPrsn;
            }
            if (chkPrimRef.isSelected()) {
                cols |= baseTableModel.DispPrimReference;
            }
            if (chkSiteRef.isSelected()) {
                cols |= baseTableModel.DispSiteReference;
            }
            // Sequential mode was switched on just above, so setDispColumns takes the mask here; a
            // false return leaves the mask at DispError, which makes setEntrySet refuse the load.
            if( ! baseTableModel.setDispColumns(cols) ) {
                AppBase.throwWarning("<Annotation." + "SubmitterPanel" + "> sequentialmode setting false.");
                JOptionPane.showMessageDialog(this, "Data setting error.", "Error Message", JOptionPane.WARNING_MESSAGE);
            }
        }
        // ここで テーブルの情報セット
        boolean flag = baseTableModel.setEntrySet(chargedEntrySet);

        // 完了，メッセージダイアログを行う
        if (connector == null) {
            // Connectorヌルエラー
            JOptionPane.showMessageDialog(this, new String[] {"DataBase connection failed."}, "", JOptionPane.ERROR_MESSAGE);
            AppBase.throwError("<Annotation." + "SubmitterPanel" + ".doReflect> null connector.");
            try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException eex) { eex.printStackTrace(); }      // Log出力
        }
        else if ( (chargedEntrySet == null) || (chargedEntrySet.getStatus() == false) ||  (chargedEntrySet.noe() < 1) ) {
            // ChargedEntryヌルエラー
            JOptionPane.showMessageDialog(this, new String[] {"It does not yet charge Entrys."}, "", JOptionPane.ERROR_MESSAGE);
            AppBase.throwWarning("<Annotation." + "SubmitterPanel" + ".doReflect> null chargedEntry.");
            try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException eex) { eex.printStackTrace(); }      // Log出力
        }
        else if (!flag) {
            // テーブルセットエラー
            JOptionPane.showMessageDialog(this, new String[] {"Table Loading failed."}, "", JOptionPane.ERROR_MESSAGE);
            AppBase.throwError("<Annotation." + "SubmitterPanel" + ".doReflect> TableModel data set failed.");
            try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException eex) { eex.printStackTrace(); }      // Log出力
        }
        else {
            // Reached only when the connector exists, the charged set is loaded and non-empty, and
            // setEntrySet succeeded; the checks above are tried in that order and only the first
            // failing one is reported.
            sbmtTableModel.setModel(baseTableModel);

            // 各テキスト・フィールドに表示
            tedTotalNumber.setText(new Integer(chargedEntrySet.noe()).toString());

            // Both tables get the same sorter model, so a row index means the same entries in the
            // ACC# header and in the main table.
            tblFixedEntryList.setModel(sbmtTableModel);
            tblEntryList.setModel(sbmtTableModel);

            // A new listener is added on each successful load; its handler does nothing.
            tblEntryList.getTableSelectionModel().addTableSelectionListener(new MyTableSelectionListener());

            tblFixedEntryList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            tblEntryList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

            tblFixedEntryList.getTableHeader().setReorderingAllowed(false);
            tblEntryList.getTableHeader().setReorderingAllowed(false);
            tblFixedEntryList.getTableHeader().setResizingAllowed(false);
            tblEntryList.getTableHeader().setResizingAllowed(true);

            // Row and column selection are off and cell selection is on only in the main table, so
            // a selection is a set of individual cells that the button handlers read with
            // isCellSelected.
            tblEntryList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            tblEntryList.setRowSelectionAllowed(false);
            tblFixedEntryList.setRowSelectionAllowed(false);
            tblEntryList.setColumnSelectionAllowed(false);
            tblFixedEntryList.setColumnSelectionAllowed(false);
            tblFixedEntryList.setCellSelectionEnabled(false);
            tblEntryList.setCellSelectionEnabled(true);

            // The main table starts with the cyan renderer; StateManager swaps in the red one for
            // edit mode and back again afterwards.
            tblEntryList.setDefaultRenderer(Object.class, cyanRenderer);
            tblFixedEntryList.setDefaultRenderer(Object.class, fixedRenderer);

            // Hidden columns are removed from the views and column widths set before the row
            // header width is measured from the sized ACC# column.
            resetTableColumns();

            // 固定カラムの大きさを確定させるため、一度カラムをスケールなしに表示する
            TableColumn tc = tblFixedEntryList.getColumnModel().getColumn(0);
            // The row header viewport is as wide as the ACC# column's preferred width plus the
            // column margin, so it shows exactly that one column.
            tblFixedEntryList.setPreferredScrollableViewportSize(new Dimension(tc.getPreferredWidth() + tblFixedEntryList.getColumnModel().getColumnMargin(),0));

            // Adding the main table to the viewport first lets getAncestorOfClass find
            // spnEntryList, whose row header and upper-left corner then receive the fixed table
            // and its header.
            spnEntryList.getViewport().add( tblEntryList, null );
            JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, tblEntryList);
            scroller.setRowHeaderView(tblFixedEntryList);
            scroller.setCorner(JScrollPane.UPPER_LEFT_CORNER, tblFixedEntryList.getTableHeader());

        }
    }

/**
 * 選択したTable情報を再calc
 * @param e ActionEvent
 */
    void butCalculateSame_actionPerformed(ActionEvent e) {
        // Counts entries whose cell in the selected column carries the same information as the
        // single selected cell; each match adds the number of entries merged into that row. E.g. a
        // Hold Date shared by a row of three entries and a row of one entry gives 4.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        int sameCount = 0;

        // Exactly one selected row and exactly one recorded selected column are required; anything
        // else is reported as an illegal selection and the count field is left unchanged.
        int selectedRow =  tblEntryList.getSelectedRowCount();
        int selectedColumn = SubmitterPanelUI.vecSelCol.size();
        if (selectedRow == 1 && selectedColumn == 1) {
            int row = tblEntryList.getSelectedRow();
            int col = tblEntryList.getSelectedColumn();

            // An empty or missing value in the selected cell leaves the count field unchanged
            // without a message.
            if (tblEntryList.getValueAt(row, col) != null && !tblEntryList.getValueAt(row, col).equals("")) {

                // Columns are recognised by the first four characters of their names, the same
                // prefixes that setEditMode accepts.
                String colName = tblEntryList.getColumnName(col);
                // Date and sub-contact columns compare the displayed text, so two cells match when
                // their formatted labels are equal.
                if ("Hold".equals(colName.substring(0, 4))) {
                    String value = tblEntryList.getValueAt(row, col).toString();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        if (tblEntryList.getValueAt(i, col).equals(value)) {
                            sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                        }
                    }
                } else if ("Acce".equals(colName.substring(0, 4))) {
                    String value = tblEntryList.getValueAt(row, col).toString();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        if (tblEntryList.getValueAt(i, col).equals(value)) {
                            sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                        }
                    }
                } else if ("Cont".equals(colName.substring(0, 4))) {
                    // Contact Person compares the owner id behind each row's submitter reference
                    // rather than the label, so equal names with different owner ids do not match.
                    long value = sbmtTableModel.getRowSubmitterElm(row).getOwId();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        if (sbmtTableModel.getRowSubmitterElm(i).getOwId() == value) {
                            sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                        }
                    }
                } else if ("SUBM".equals(colName.substring(0, 4))) {
                    // SUBMITTER compares submitter reference ids; rows whose submitter slot is
                    // null are skipped.
                    long value = sbmtTableModel.getRowSubmitterElm(row).getRfId();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        ReferenceElm re = sbmtTableModel.getRowSubmitterElm(i);
                        if (re != null && re.getRfId() == value) {
                            sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                        }
                    }
                } else if ("Sub ".equals(colName.substring(0, 4))) {
                    String value = tblEntryList.getValueAt(row, col).toString();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        if (tblEntryList.getValueAt(i, col).equals(value)) {
                            sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                        }
                    }
                } else if ("Prim".equals(colName.substring(0, 4))) {
                    // A primary reference is searched in the selected column and in every column
                    // to its right, so a reference used as primary in one row and as a citation in
                    // another is found in both; each matching cell adds its row's entry count.
                    long value = sbmtTableModel.getRowReferenceElm(row, colName).getRfId();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        for (int j = col; j < tblEntryList.getColumnCount(); j++) {
                            ReferenceElm re = sbmtTableModel.getRowReferenceElm(i, tblEntryList.getColumnName(j));
                            if (re != null && re.getRfId() == value) {
                                sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                            }
                        }
                    }
                } else if ("Cite".equals(colName.substring(0, 4))) {
                    // A citation is searched from the first reference column shown (Primary
                    // REFERENCE when checked, else Cite1 REFERENCE) to the last column; if that
                    // column name is not present the count stays 0.
                    long value = sbmtTableModel.getRowReferenceElm(row, colName).getRfId();
                    int j = 0;
                    if (chkPrimRef.isSelected()) {
                        for (j = 0; j < tblEntryList.getColumnCount(); j++) {
                            if (tblEntryList.getColumnName(j).equals("Primary REFERENCE")) {
                                break;
                            }
                        }
                        if (j < tblEntryList.getColumnCount()) {
                            for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                                for (int t = j; t < tblEntryList.getColumnCount(); t++) {
                                    ReferenceElm re = sbmtTableModel.getRowReferenceElm(i, tblEntryList.getColumnName(t));
                                    if (re != null && re.getRfId() == value) {
                                        sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                                    }
                                }
                            }
                        }
                    } else {
                        for (j = 0; j < tblEntryList.getColumnCount(); j++) {
                            if (tblEntryList.getColumnName(j).equals("Cite1 REFERENCE")) {
                                break;
                            }
                        }
                        if (j < tblEntryList.getColumnCount()) {
                            for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                                for (int t = j; t < tblEntryList.getColumnCount(); t++) {
                                    ReferenceElm re = sbmtTableModel.getRowReferenceElm(i, tblEntryList.getColumnName(t));
                                    if (re != null && re.getRfId() == value) {
                                        sameCount += sbmtTableModel.getRowEntrySet(i).noe();
                                    }
                                }
                            }
                        }
                    }
                }
                tedSameInfo.setText(new Integer(sameCount).toString());
            }
        } else {
            JOptionPane.showMessageDialog(this, "ERROR : Illegal cell selection.", "", JOptionPane.ERROR_MESSAGE);
        }
        this.setCursor(Cursor.getDefaultCursor());
    }

/**
 * 選択したTable情報を再calc
 * @param e ActionEvent
 */
    void butCalculateSel_actionPerformed(ActionEvent e) {
        // Adds, for every selected cell in each recorded selected column, the number of entries in
        // that cell's row; e.g. selected rows holding 2 and 1 entries in one column give 3. A row
        // with selected cells in two recorded columns is counted twice.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        int selCount = 0;
        for (int j = 0; j < SubmitterPanelUI.vecSelCol.size(); j++) {
            int col = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(j)).intValue();
            for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                if (tblEntryList.isCellSelected(i, col)) {
                    selCount += sbmtTableModel.getRowEntrySet(i).noe();
                }
            }
        }
        tedSelectedEntry.setText(new Integer(selCount).toString());
        this.setCursor(Cursor.getDefaultCursor());
    }

/**
 * File出力（Save Links  action method）
 * @param e ActionEvent
 */
    void butSaveLinks_actionPerformed(ActionEvent e) {

        // Writes one line per entry, not per row: the accession, then a tab and a reference id for
        // each of its links in link-set order, e.g. an entry linked to references 11 and 42 gives
        // its accession, tab, 11, tab, 42. Merged rows contribute a line for each of their
        // entries, in the current sorted order.
        StringBuffer cont = new StringBuffer();

        for (int i=0; i<tblEntryList.getRowCount(); i++) {

            EntrySet es = sbmtTableModel.getRowEntrySet(i);
            for (int ess=0; ess<es.noe(); ess++) {

                EntryElm ee = (EntryElm)es.getElement(ess);
                EntReferSet prs = ee.getReferences();

                cont.append(ee.getAccession());
                for (int j=0; j< prs.noe(); j++) {
                    EntReferElm pr = (EntReferElm)prs.getElement(j);
                    cont.append("\t");
                    cont.append(pr.getRfId());
                }
                cont.append(System.getProperty("line.separator"));
            }
        }

        // The whole text is built in memory first and passed to TextFileUtility.saveText in a
        // single call.
        TextFileUtility tfu = new TextFileUtility(this);
        tfu.saveText(cont.toString());

    }

/**
 * File読込（Load Links   action method）
 * @param e ActionEvent
 */
    void butLoadLinks_actionPerformed(ActionEvent e) {

        // Reads the format Save Links writes and replaces every listed entry's links with the ids
        // on its line, in file order. The whole file is parsed and checked before any save: the
        // first unknown accession, line without ids or reference that fails to load cancels the
        // load and nothing is written.
        try{
            notifyTransaction(102, 1);

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            TextFileUtility tfu = new TextFileUtility(this);
            // A null reader skips all work; the finally block still posts the finish event.
            BufferedReader brd = tfu.loadText();

            EntrySet updEntrys = new EntrySet();
            boolean errFlg = false;
            String msg[] = null;

            if (brd != null) {
                // Reading stops at the first error or when the reader reports no more input ready.
                while (errFlg == false && brd.ready()) {
                    String oneLine = brd.readLine();
                    // 文字列empty -> skip
                    if ((oneLine != null) && (oneLine.length() > 0)) {
                        // Tokens split on whitespace, so tabs from Save Links and plain spaces
                        // both separate the accession from the ids.
                        StringTokenizer line = new StringTokenizer(oneLine);
                        String entAcc = line.nextToken();
                        // EntrySetより該当エントリを抽出
                        int aryCounter = 0;
                        // Linear search of the charged set by accession; the loop ends on a match
                        // or when getElement yields null, which the code treats as not found.
                        EntryElm oriEntry = (EntryElm)chargedEntrySet.getElement(aryCounter);
                        while( !( (oriEntry == null) || (oriEntry.getAccession().equals(entAcc)) ) ) {
                            oriEntry = (EntryElm)chargedEntrySet.getElement(++aryCounter);
                        }

                        if (oriEntry == null) {
                            // 該当エントリ無し
                            msg = new String[] {"\"" + entAcc + "\" is nothing in charged entrys.",
                                                "\"Load Links\" process is canceled."};
                            JOptionPane.showMessageDialog(this, msg, "Accession is not charged", JOptionPane.ERROR_MESSAGE);
                            errFlg = true;
                        } else {
                            // The links are changed on a new EntryElm built from the charged
                            // entry's primary key, and that new element is the one queued and
                            // saved.
                            EntryElm updEntry = new EntryElm(connector, oriEntry.getPrimaryKey());
                            // File内format check
                            if (line.countTokens() <= 0) {
                                msg = new String[] {"\"" + entAcc + "\" line is format error.",
                                                    "\"Load Links\" process is canceled."};
                                JOptionPane.showMessageDialog(this, msg, "Format error", JOptionPane.ERROR_MESSAGE);
                                errFlg = true;
                            } else {
                                // Entryの取得
                                EntReferSet oldEntReferSet = updEntry.getReferences();
                                EntReferSet entReferDel = updEntry.getReferenceDel();

                                // All current links move to the delete set, iterating from the end
                                // so each removeElementAt index stays valid; the new links are
                                // then added to the emptied set.
                                for (int index = oldEntReferSet.noe() -1; index>=0; index--) {
                                    entReferDel.addElement((EntReferElm) oldEntReferSet.removeElementAt(index));
                                }

                                // Link order starts at 1 and follows the file; reOrdering also
                                // gives order 1 to the submitter, so the first id after an
                                // accession in a saved file is that entry's submitter.
                                short orderNo = 1;
                                while (errFlg == false && line.hasMoreTokens()) {
                                    // Each remaining token is parsed as a reference id and checked
                                    // with invoke; a reference that does not load cancels the
                                    // whole file.
                                    Long token = new Long(line.nextToken());
                                    ReferenceElm newReference = new ReferenceElm(connector, token);
                                    // 文献存在チェック
                                    if (newReference.invoke() == false) {
                                        // 引用文献無し
                                        StringBuffer msgBuf = new StringBuffer();
                                        msgBuf.append(updEntry.getAccession() + " : ");
                                        msgBuf.append('"');
                                        msgBuf.append(token.toString());
                                        msgBuf.append('"');
                                        msgBuf.append(" is already deleted in DataBase.");

                                        msg = new String[] {msgBuf.toString(),
                                                            "Cannot be restored reference link.",
                                                            "\"Load Links\" process is canceled."};
                                        JOptionPane.showMessageDialog(this, msg, "Not find Reference record", JOptionPane.ERROR_MESSAGE);
                                        errFlg = true;
                                    } else {
                                        // 正常=>set
                                        EntReferElm newObject = new EntReferElm(connector);
                                        newObject.setAcId(oriEntry.getAcId());
                                        newObject.setRfId(newReference.getRfId());
                                        newObject.setTOrder(orderNo);
                                        oldEntReferSet.addElement(newObject);
                                        orderNo++;
                                    }
                                }
                                // The entry is queued even when an error occurred on its line, but
                                // the queue is written only when errFlg stayed false.
                                updEntrys.addElement(updEntry);
                            }
                        }
                    }
                }
                // Saves each queued entry in file order; a failed exuviate is reported and logged
                // but the loop goes on, each entry posts a state-3 event, and the table is then
                // rebuilt from the charged set.
                if (errFlg == false) {
                    // 全てOKなエントリを更新する
                    for (int ryuCount = 0; ryuCount < updEntrys.noe(); ryuCount++) {
                        EntryElm ee = (EntryElm)updEntrys.getElement(ryuCount);
                        ee.setLastUpdate("");
                        if (ee.exuviate() != true) {
                            msg = new String[] {"System error!! Please call developer.",
                                                "Exuviate failed - SubmitterPanel.butLoadLinks_actionPerformed()"};
                            JOptionPane.showMessageDialog(this, msg, "Exuviate failed", JOptionPane.ERROR_MESSAGE);
                            AppBase.throwError("<Annotation." + "SubmitterPanel" + ".butLoadLinks_actionPerformed> exuviate failed : " + ee.getAccession());
                            try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException ioEx){ ioEx.printStackTrace(); }
                        }
                        notifyTransaction(102, 3);
                    }
                    // table表示の更新
                    doButReflectDBClick();
                }
            }
        } catch( IOException ioe ) {
            // An I/O error while reading is logged with its stack trace and reported; entries
            // queued before it are not saved, because saving happens only after the read loop.
            AppBase.addStackTrace(ioe, ILevelInfo.LV_ERROR, "<annotation." + "SubmitterPanel" + "> butLoadLinks_actionPerformed() : Catch IOException " + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            JOptionPane.showMessageDialog(this, "I/O error happend." + AppBase.lineSeparator() + "file load process failed.", "File load failed", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Finish is always posted, which returns this panel to normal mode.
            notifyTransaction(102, 2);

            this.setCursor(Cursor.getDefaultCursor());
        }
    }

/**
 * Selected Process action method
 * @param e ActionEvent
 */
    void butSelectProc_actionPerformed(ActionEvent e) {
        // Select for Proc. only validates the selection and switches mode; no data changes here.
        setEditMode();
    }

/**
 * 選択列を検証して編集モードに遷移する
 */
    private void setEditMode() {
        // Accepts a selection only when every recorded column has one of the seven editable
        // prefixes, all share one prefix (Primary and Cite may be mixed), and no row has more than
        // one selected cell among them. E.g. Primary REFERENCE plus Cite2 REFERENCE passes as
        // Prim; Hold Date plus Accept Date is refused.
        int size = SubmitterPanelUI.vecSelCol.size();

        if (size <= 0) {
            JOptionPane.showMessageDialog(this, "ERROR : Selected column was none.", "", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // switcher marks the first recorded column: its prefix becomes the one later columns are
        // compared with and the one passed to StateManager.
        int switcher = 1;
        String col = "";
        for (int i = 0; i < size; i++) {
            int columnidx = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(i)).intValue();
            String scol = tblEntryList.getColumnName(columnidx).substring(0, 4);
            if (!"Hold".equals(scol) && !"Acce".equals(scol) && !"Cont".equals(scol)
                && !"SUBM".equals(scol) && !"Sub ".equals(scol)
                && !"Prim".equals(scol) && !"Cite".equals(scol)) {
                JOptionPane.showMessageDialog(this, "ERROR : Illegal column was selected.", "", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (switcher == 1) {
                col = scol;
                switcher = 0;
            } else if (!col.equals(scol) && !(("Prim".equals(col) || "Cite".equals(col)) && ("Prim".equals(scol) || "Cite".equals(scol)))) {
                JOptionPane.showMessageDialog(this, "ERROR : Illegal column was selected.", "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Counts, for each row, the selected cells among the recorded columns; a count above one
        // rejects the selection.
        int row = tblEntryList.getRowCount();
        for (int i = 0; i < row; i++) {
            int flg = 0;
            for (int j = 0; j < size; j++) {
                int columnidx = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(j)).intValue();
                if (tblEntryList.isCellSelected(i, columnidx)) {
                    flg++;
                }
            }
            if (flg > 1) {  // 同じ行で複数の列が選択されている
                JOptionPane.showMessageDialog(this, "ERROR : Multi same cell was selected.", "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The mode changes only after all checks pass; each failure returns with the panel still
        // in normal mode.
        stateManager.setEditMode(col);
    }

/**
 * Cancel Process action method
 * @param e ActionEvent
 */
    void butCancelProc_actionPerformed(ActionEvent e) {
        // Cancel leaves edit mode without saving anything; changes made by update, dummy or unlink
        // were already saved when they happened.
        setNormalMode();
    }

/**
 * Update of Information action method
 * @param e ActionEvent
 */
    void butUpdInfo_actionPerformed(ActionEvent e) {
        // An empty dialog name means no edit path was chosen, so the button does nothing.
        if ("".equals(dialogName))
            return;

        // Start is posted before any dialog opens, putting the panel in running mode; the finally
        // block posts finish, so even an early return below ends with the panel back in normal
        // mode.
        try{
            notifyTransaction(102, 1);

            if ("UpdReferenceDialog".equals(dialogName)) {
                // Gathers, over every selected cell in the recorded columns, the distinct loaded
                // non-dummy references (by id) with their labels in a parallel vector, the first
                // selected row, the selected-cell count, whether any row merges several entries,
                // and whether any entry of a selected row has span records for a selected
                // reference.
                int selCount = 0;
                int firstRow = -1;
                Vector vecRfStatus = new Vector();
                ReferenceSet selectedRes = new ReferenceSet();
                boolean citeFlg = false;
                // 複数エントリをまとめた行のチェック
                boolean AnyIndelFlg = false;
                for (int j = 0; j < SubmitterPanelUI.vecSelCol.size(); j++) {
                    int col = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(j)).intValue();
                    for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                        if (tblEntryList.isCellSelected(i, col)) {
                            // 複数エントリをまとめた行の検出
                            EntrySet es = sbmtTableModel.getRowEntrySet(i);
                            if (es.noe() > 1) {
                                AnyIndelFlg = true;
                            }
                            // 選択されたカラムを通過したらアップデートの対象とする
                            ReferenceElm refElm = sbmtTableModel.getRowReferenceElm(i, tblEntryList.getColumnName(col));
                            if (refElm != null && refElm.getStatus() && !refElm.isDetached()) {
                                int k = 0;
                                for( int ess=0; ess<es.noe(); ess++ ){
                                    long acId = ((EntryElm) es.getElement(ess)).getAcId();
                                    long rfId = refElm.getRfId();
                                    // A RefSpanSet is built for each entry and reference pair; one
                                    // with loaded status and at least one element sets citeFlg.
                                    RefSpanSet refspsLocal = new RefSpanSet(connector, new Long(acId), new Long(rfId));
                                    if ( refspsLocal != null && refspsLocal.getStatus() && refspsLocal.noe() > 0 ) {
                                        citeFlg = true;
                                    }
                                }
                                // The reference is added only if its id is not already in
                                // selectedRes, which keeps vecRfStatus index-aligned with it.
                                for (k = 0; k < selectedRes.noe(); k++) {
                                    if (refElm.getRfId() == ((ReferenceElm) selectedRes.getElement(k)).getRfId()) {
                                        break;
                                    }
                                }
                                if (k >= selectedRes.noe()) {
                                    selectedRes.addElement(refElm);
                                    vecRfStatus.addElement(tblEntryList.getValueAt(i, col));
                                }
                            }
                            if (selCount == 0) {
                                firstRow = i;
                            }
                            selCount++;
                        }
                    }
                }
                UpdReferenceDialog dialog;
                // Exactly one selected cell, one reference and a single-entry row pick the
                // constructor that receives that entry; any wider selection uses the one that
                // receives only citeFlg.
                if (selCount == 1 && selectedRes.noe() == 1 && AnyIndelFlg == false) {
                    // 文献に関する編集、且つ1エントリのtarget選択なので、refspsが必要
                    EntrySet es = sbmtTableModel.getRowEntrySet(firstRow);
                    dialog = new UpdReferenceDialog(selectedRes, (EntryElm) es.getElement(0), vecRfStatus);
                } else {
                    // 文献に関する編集、且つ1以上エントリのtarget選択の場合は、参照するだけでRefSpanSet面なし
                    dialog = new UpdReferenceDialog(selectedRes, vecRfStatus, citeFlg);
                }
                setDialogLocation(dialog);
                dialog.setTransactionEventAgent(this.xAgent);
                // A null result from the dialog writes nothing.
                ReferenceElm re = dialog.showDialog();
                if (re != null) {
                    // 選択部分をUpdate
                    // カラムの位置決め
                    int columnIndex = 0;
                    // Finds the first reference column shown: Primary REFERENCE when checked,
                    // otherwise Cite1 REFERENCE.
                    if (chkPrimRef.isSelected()) {
                        // Primary項目を検索する
                        for ( ; columnIndex < tblEntryList.getColumnCount(); columnIndex++) {
                            if (tblEntryList.getColumnName(columnIndex).equals("Primary REFERENCE")) {
                                break;
                            }
                        }
                    } else {
                        for ( ; columnIndex < tblEntryList.getColumnCount(); columnIndex++) {
                            if (tblEntryList.getColumnName(columnIndex).equals("Cite1 REFERENCE")) {
                                break;
                            }
                        }
                    }
                    // カラムが取得できたので、各選択要素をupdate
                    if (columnIndex < tblEntryList.getColumnCount()) {
                        // Writes the returned reference into every selected cell from that column
                        // rightwards; each write rebuilds and saves the links of every entry in
                        // that row and posts a state-3 event per entry.
                        for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                            for (int j = columnIndex; j < tblEntryList.getColumnCount(); j++) {
                                if (tblEntryList.isCellSelected(i, j)) {
                                    sbmtTableModel.updateReferenceAt(re, i, tblEntryList.getColumnName(j));
                                }
                            }
                        }
                    } else {
                        // When neither column name is present the update stops with an error; the
                        // return still runs the finally block but skips the column resize after
                        // it.
                        String msg[] = {"JTable column read error!!",
                                        "Reference update process is failed"};
                        JOptionPane.showMessageDialog(this, msg, "Not found Reference column", JOptionPane.ERROR_MESSAGE);
                        AppBase.throwError("<Annotation." + "SubmitterPanel" + ".butUpdInfo_actionPerformed> Not exist specified column.");
                        try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException ee) { ee.printStackTrace(); }
                        return;
                    }
                }
            } else if ("UpdContPrsnDialog".equals(dialogName)) {
                // 複数項目の編集
                ReferenceSet selectedRes = null;         // return Object用
                // Uses only the first recorded column. For each selected row it keeps the row
                // index and the row's first entry, and collects the distinct loaded submitter
                // references by id together with their displayed labels.
                selectedRes = new ReferenceSet();

                EntrySet pilotEntrys = null;
                pilotEntrys = new EntrySet();

                Vector selectedRfStatus = new Vector();
                Vector selectedRfId = new Vector();
                Vector rows = new Vector();         // 選択行の退避用Vector

                int columnIndex = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(0)).intValue();
                for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                    if (tblEntryList.isCellSelected(i, columnIndex)) {
                        rows.addElement(new Integer(i));
                        EntrySet es = sbmtTableModel.getRowEntrySet(i);
                        pilotEntrys.addElement((EntryElm) es.getElement(0));
                        // Statusの退避
                        ReferenceElm re = sbmtTableModel.getRowSubmitterElm(i);
                        if (re != null && re.getStatus()) {
                            Long rfId = new Long(re.getRfId());
                            if (!selectedRfId.contains(rfId)) {
                                selectedRes.addElement(re);
                                selectedRfId.addElement(rfId);
                                selectedRfStatus.addElement(tblEntryList.getValueAt(i, columnIndex));
                            }
                        }
                    }
                }

                // ダイアログの起動
                UpdContPrsnDialog dlg = new UpdContPrsnDialog(pilotEntrys, selectedRes, selectedRfStatus);
                dlg.setTransactionEventAgent(this.xAgent);
                setDialogLocation(dlg);
                // Object取得
                ReferenceSet newRes = dlg.showDialog();

                // The dialog must return one reference per selected row, paired by position: the
                // i-th returned reference becomes the submitter of the i-th selected row, top to
                // bottom. A null or empty result writes nothing; a count mismatch is logged and
                // reported and nothing is written.
                if ( (newRes != null) && (newRes.noe() != 0) ) {
                    // newRefSet.noe と 選択されたセルの個数が異なるとエラーとする
                    if (newRes.noe() != rows.size()) {
                        // エラー
                        AppBase.throwError("<SubmitterPanel." + "butUpdInfo_actionPerformed" + "> The number which has return Objects differs from the selected Objects number.");
                        try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException eex) { eex.printStackTrace(); }
                        String msg[] = {"System error!! Please call developer",
                                        "SubmitterPanel UpdContPrsnDialog Return Refset.noe and selected column count is not equal Error"};
                        JOptionPane.showMessageDialog(this, msg, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                        return;
                    } else {
                        for (int i = 0; i < rows.size(); i++) {
                            // update to table
                            int row = ((Integer) rows.elementAt(i)).intValue();
                            ReferenceElm re = (ReferenceElm) newRes.getElement(i);
                            sbmtTableModel.updateSubmitterAt(re, row);
                        }
                    }
                }
            } else if ("UpdSubmitDialog".equals(dialogName)) {

                // Collects the distinct loaded submitter references of the selected rows in the
                // first recorded column, requiring all of them to belong to the same owner.
                ReferenceSet selectedRes = new ReferenceSet();
                Vector selectedRfStatus = new Vector();
                Vector selectedRfId = new Vector();
                Vector rows = new Vector();

                // -1 stands for no owner seen yet; e.g. rows whose submitters have owner ids 7, 7
                // and 9 are refused at the third row, before any dialog opens.
                long selectedContPrsn = -1;

                int columnIndex = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(0)).intValue();
                for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                    if (tblEntryList.isCellSelected(i, columnIndex)) {
                        rows.addElement(new Integer(i));
                        // Statusの退避
                        ReferenceElm re = sbmtTableModel.getRowSubmitterElm(i);
                        if (re != null && re.getStatus()) {
                            long targetOwId = re.getOwId();
                            if (selectedContPrsn == -1) {
                                selectedContPrsn = targetOwId;
                            } else if (targetOwId != selectedContPrsn) {
                                JOptionPane.showMessageDialog(this, "ERROR : Selected rows have two or more different Contact Persons.", "", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            Long rfId = new Long(re.getRfId());
                            if (!selectedRfId.contains(rfId)) {
                                selectedRes.addElement(re);
                                selectedRfId.addElement(rfId);
                                selectedRfStatus.addElement(tblEntryList.getValueAt(i, columnIndex));
                            }
                        }
                    }
                }
                // ダイアログの起動
                UpdSubmitDialog dlg = new UpdSubmitDialog(selectedRes, selectedRfStatus);
                dlg.setTransactionEventAgent(this.xAgent);
                setDialogLocation(dlg);
                ReferenceElm re = dlg.showDialog();

                // The single returned reference becomes the submitter of every selected row, each
                // write saving that row's entries.
                if (re != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        // update to table
                        int row = ((Integer) rows.elementAt(i)).intValue();
                        sbmtTableModel.updateSubmitterAt(re, row);
                    }
                }
            } else if ("UpdHoldDateDialog".equals(dialogName)) {
                // HUP request values written to each entry's manager record below.
                final int ACTIVE = 1;
                final int REVISED = 2;

                EntrySet selectedRes = null;
                selectedRes = new EntrySet();
                // The date offered to the dialog is the latest accept date among all entries of
                // the selected rows: it starts empty and is replaced whenever
                // DateChecker.compareDate ranks an entry's date greater.
                String targetDate   = "";
                int selectedEntry = 0;

                int columnIndex = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(0)).intValue();
                for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                    if (tblEntryList.isCellSelected(i, columnIndex)) {
                        EntrySet es = sbmtTableModel.getRowEntrySet(i);

                        for (int ess=0; ess<es.noe(); ess++) {
                            selectedEntry++;
                            // acceptDateを仮表示Reflect対象の中で最も最新の日付にする
                            EntryElm ee = (EntryElm) es.getElement(ess);
                            String strDate = ee.getManager().getAcceptDate();
                            if (DateChecker.compareDate(strDate, targetDate) > 0) {
                                targetDate = strDate;
                            }
                        }
                    }
                }
                // ダイアログの起動
                UpdDateDialog dlg = new UpdDateDialog("Hold Date Update", "Please enter new Hold Date.", targetDate, selectedEntry, false);
                setDialogLocation(dlg);
                String newDate = dlg.showDialog();
                // A null result cancels the update without saving anything.
                if (newDate == null){
                    return;
                }

                for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                    // カラムが取得できたので、各選択要素をupdate
                    if (tblEntryList.isCellSelected(i, columnIndex)) {
                        EntrySet es = sbmtTableModel.getRowEntrySet(i);
                        for (int ess=0; ess<es.noe(); ess++) {
                            EntryElm ee = (EntryElm) es.getElement(ess);
                            ManagerElm manEl = ee.getManager();
                            ee.setLastUpdate("");

                            // The literal text "null" from the dialog clears the hold date; any
                            // other text is stored as the new hold date.
                            if (newDate.equals("null")) {
                                manEl.setHoldDate(null);
                            } else {
                                manEl.setHoldDate(newDate);
                            }

                            // check HUP request before exuviate
                            if (manEl.getEntryStatus() == 1001) {
                                manEl.setHupRequest((short)ACTIVE);
                            } else if (isBeforeDate(newDate)) {
                                // REVISED is chosen only when the entry status is not 1001 and
                                // isBeforeDate holds for the new date; both other cases write
                                // ACTIVE.
                                manEl.setHupRequest((short)REVISED);
                            } else {
                                manEl.setHupRequest((short)ACTIVE);
                            }

                            // Exuviate
                            if (ee.exuviate() != true) {
                                String[] msg = {"System error!! Please call developer",
                                                "Exuviate failed - SubmitterPanel.butUpdInfo_actionPerformed() - HoldDate"};
                                JOptionPane.showMessageDialog(this, msg, "Exuviate failed", JOptionPane.ERROR_MESSAGE);
                                AppBase.throwError("<Annotation." + "SubmitterPanel" + ".butUpdInfo_actionPerformed(Hold_Date)> exuviate failed : " + ee.getAccession());
                                try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException er){ er.printStackTrace(); }
                                // Each entry is saved on its own; the first failed save is
                                // reported and ends the whole update, leaving earlier entries
                                // saved and later ones untouched.
                                return;
                            }
                            notifyTransaction(102, 3);
                        }
                    }
                }
            } else if ("UpdAcceptDateDialog".equals(dialogName)) {

                // ダイアログの起動
                UpdDateDialog dlg = new UpdDateDialog("Accept Date Update", "Please enter new Accept Date.");
                setDialogLocation(dlg);
                String newDate = dlg.showDialog();
                // Unlike the hold date path, every selected cell in any column is visited and no
                // HUP request is set; "null" clears the accept date.
                if (newDate != null) {

                    int columns = tblEntryList.getColumnCount();
                    int rows    = tblEntryList.getRowCount();

                    for (int i=0; i<rows; i++) {
                        for (int j=0; j<columns; j++) {
                            if ( tblEntryList.isCellSelected(i, j) ) {
                                EntrySet es = sbmtTableModel.getRowEntrySet(i);
                                for( int ess=0; ess<es.noe(); ess++ ){
                                    EntryElm ee = (EntryElm) es.getElement(ess);
                                    ManagerElm manEl = ee.getManager();
                                    ee.setLastUpdate("");

                                    if (newDate.equals("null")) {
                                        manEl.setAcceptDate(null);
                                    } else {
                                        manEl.setAcceptDate(newDate);
                                    }

                                    // A failed save ends the update at that entry; entries already
                                    // saved stay saved.
                                    if (ee.exuviate() != true) {
                                        String[] msg = {"System error!! Please call developer",
                                                        "Exuviate failed - SubmitterPanel.butUpdInfo_actionPerformed() - AcceptDate"};
                                        JOptionPane.showMessageDialog(this, msg, "Exuviate failed", JOptionPane.ERROR_MESSAGE);
                                        AppBase.throwError("<Annotation." + "SubmitterPanel" + ".butUpdInfo_actionPerformed(Acpt_Date)> exuviate failed : " + ee.getAccession());
                                        try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException er){ er.printStackTrace(); }
                                        return;
                                    }
                                    notifyTransaction(102, 3);
                                }
                            }
                        }
                    }
                }
            } else if ("UpdSubContDialog".equals(dialogName)) {

                // pilotOwner holds one pair of displayed label and first entry per distinct
                // sub-contact label among the selected rows; pilotEntrys holds every entry of
                // every selected row. E.g. three selected rows where two share a label give two
                // pairs and all of their entries.
                Vector pilotOwner = new Vector();
                EntrySet pilotEntrys = new EntrySet();

                int columnIndex = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(0)).intValue();
                for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                    if (tblEntryList.isCellSelected(i, columnIndex)) {
                        EntrySet es = sbmtTableModel.getRowEntrySet(i);
                        EntryElm ee = (EntryElm) es.getElement(0);

                        Object subContObj = tblEntryList.getValueAt(i, columnIndex);

                        // 既に同じSubmitが選択されているかをチェックする
                        int j;
                        for (j = 0; j < pilotOwner.size(); j++) {
                            Vector ow = (Vector) pilotOwner.elementAt(j);
                            if (ow.elementAt(0).equals(subContObj)) {
                                break;
                            }
                        }
                        if (j >= pilotOwner.size()) {
                            Vector ow = new Vector();
                            ow.addElement(subContObj);
                            ow.addElement(ee);
                            pilotOwner.addElement(ow);
                        }

                        for (int l = 0; l < es.noe(); l++) {
                            pilotEntrys.addElement((EntryElm) es.getElement(l));
                        }
                    }
                }

                UpdSubContDialog dialog = new UpdSubContDialog(pilotOwner, pilotEntrys);
                dialog.setTransactionEventAgent(this.xAgent);
                setDialogLocation(dialog);
                // The dialog does its own saving; nothing is written back to the table model here.
                dialog.showDialog();

            }
        } finally {
            notifyTransaction(102, 2);
        }

        // table widthサイズの修正
        setColumnSizeToWidestCell(tblEntryList);
        // Columns are resized to fit the new labels once the update is over; returns inside the
        // try skip this step.
        spnEntryList.repaint();
    }

/**
 * 選択セルにDUMMYを挿入する
 * @param e ActionEvent
 */
    void butAddDummy_actionPerformed(ActionEvent e) {
        // Inserts a placeholder reference at or after each selected cell, shifting the row's later
        // references one column right and appending a column when a row has no empty cell to its
        // right.
        int columns = tblEntryList.getColumnCount();
        int rows    = tblEntryList.getRowCount();
        int selcol  = SubmitterPanelUI.vecSelCol.size();

        // DUMMYが選択範囲に既に存在しないかをチェックする
        // 存在する場合、エラー
        for (int i=0; i<rows; i++) {
            // A row clashes when it has any selected cell and any cell showing DUMMY, in any
            // column; a single clashing row cancels the whole insertion.
            int cellFlg  = 0;
            int dumFlg  = 0;
            for (int j=0; j<columns; j++) {
                String cellValue = (String)tblEntryList.getValueAt(i, j);
                if ( tblEntryList.isCellSelected(i, j) ) {
                    cellFlg = 1;
                }
                if (cellValue.equals("DUMMY")) {
                    dumFlg = 1;
                }
            }
            // 選択行にすでにDUMMYがある場合は、エラー
            if (dumFlg == 1 && cellFlg == 1) {
                JOptionPane.showMessageDialog(this, "ERROR : DUMMY is already exist.", "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        //　選択列の種類チェック
        int col = ((Integer) SubmitterPanelUI.vecSelCol.elementAt(0)).intValue();
        // The first recorded column decides the kind: a primary insert needs the Cite columns
        // shown, since inserting at the primary slot pushes the old primary into Cite1; a
        // sub-contact insert needs both Primary and Cite shown.
        String scol = tblEntryList.getColumnName(col).substring(0, 4);

        if ("Prim".equals(scol)) {
            if (!chkSiteRef.isSelected()) {
                JOptionPane.showMessageDialog(this, "ERROR : Please check Cite Reference.", "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if ("Sub ".equals(scol) && !(chkPrimRef.isSelected() && chkSiteRef.isSelected())) {
            JOptionPane.showMessageDialog(this, "ERROR : Please check Primary Reference and Cite Reference.", "", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // For the sub-contact column the placeholder always goes after it, into the Primary slot;
        // other columns ask through the insert-position dialog, and the static flags are read once
        // it closes.
        if ("Sub ".equals(scol)) {
            isAfter = true;
        } else {
            InsertPositionDialog idmlg = new InsertPositionDialog("SubmitterPanel");
            setDialogLocation(idmlg);
            idmlg.setVisible(true);
            idmlg.dispose();
        }

        // With neither flag set nothing is inserted and no transaction event is posted.
        if (!(isBefore || isAfter)) {
            return;
        } else {
            try {
                notifyTransaction(102, 1);

                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // 挿入で選択状態が変わるため、処理予定の選択セルをString Arrayに一時的に保存
                String selCell[][] = new String[rows][columns];

                // Which cells are selected is copied first, before any insertion rewrites the rows
                // and fires a data change.
                for (int i=0; i<rows; i++) {
                    for (int j=0; j<columns; j++) {
                        if ( tblEntryList.isCellSelected(i, j) ) {
                            selCell[i][j] = "true";
                        } else {
                            selCell[i][j] = "false";
                        }
                    }
                }

                // 保存した各選択セルにDUMMYを挿入する
                for (int i=0; i<rows; i++) {
                    for (int j=0; j<columns; j++) {
                        if ( !"false".equals(selCell[i][j]) ) {
                            // DUMMYを渡す処理
                            insertDummy(i, j);
                            // After each insertion the cell is selected again through the table
                            // selection model, using the model index of the view column.
                            int realCol = tblEntryList.convertColumnIndexToModel(j);
                            // 挿入後のカラムインデックスの受け渡し
                            tblEntryList.getTableSelectionModel().setSelection(i, realCol);
                        }
                    }
                }
                setColumnSizeToWidestCell(tblEntryList);
            } finally {
                notifyTransaction(102, 2);

                this.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

/**
 * 選択行のlinkを解除する
 * @param e ActionEvent
 */
    void butUnlink_actionPerformed(ActionEvent e) {

        // Both reference column groups must be shown; otherwise the action stops before asking for
        // confirmation.
        if (chkPrimRef.isSelected() && chkSiteRef.isSelected()) {
        } else {
            JOptionPane.showMessageDialog(this, "ERROR : Please check Primary Reference and Cite Reference.", "", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            notifyTransaction(102, 1);

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            TableSelectionModel tsmodel = tblEntryList.getTableSelectionModel();
            // 選択行のレファレンスをunlinkする

            for (int i = tblEntryList.getRowCount() - 1; i >= 0; i--) {
                // Cells are visited from the last row and last column backwards: removing a
                // reference shifts the row's later references left, so handling right-hand cells
                // first keeps each remaining target at its index. E.g. with Cite1 and Cite2
                // selected, Cite2's reference is removed before Cite1's.
                for (int j = tblEntryList.getColumnCount() - 1; j >= 0; j--) {
                    if (tblEntryList.isCellSelected(i, j)) {
                        // Each removal drops the column index from the recorded list and rebuilds
                        // and saves the row's links, posting a state-3 event per entry.
                        String colName = tblEntryList.getColumnName(j);
                        // 選択列をselColVecから削除
                        SubmitterPanelUI.vecSelCol.removeElement(new Integer(j));
                        // カラムクリア
                        sbmtTableModel.removeReferenceAt(i, colName);

                        // アップデート
                        notifyTransaction(102, 3);
                    }
                }
            }
            // The selection is cleared because the removed cells now hold different references or
            // nothing.
            tsmodel.clearSelection();

            // 最終列がblankの場合表示は抑制する
            int col = tblEntryList.getColumnCount() - 1;
            // After removal the last column may be empty in every row; if so it is removed from
            // the view and from the model's header and the view columns are rebuilt, otherwise
            // widths are only refitted.
            boolean blflg = false;
            for (int i = 0; i < tblEntryList.getRowCount(); i++) {
                if (tblEntryList.getValueAt(i, col) != null && !tblEntryList.getValueAt(i, col).equals("")) {
                    blflg = true;
                }
            }
            if (!blflg) {
                TableColumnModel myTableColumnModel = tblEntryList.getColumnModel();
                TableColumn myTableColumn = myTableColumnModel.getColumn(col);
                myTableColumnModel.removeColumn(myTableColumn);
                Vector header = baseTableModel.getColumnVector();
                header.removeElementAt(header.size()-1);
                baseTableModel.setColumnIdentifiers(header);
                resetTableColumns();
            } else {
                // table widthサイズの修正
                setColumnSizeToWidestCell(tblEntryList);
            }
        }finally {
            notifyTransaction(102, 2);

            this.setCursor(Cursor.getDefaultCursor());
        }
    }

/**
 * 指定セルの前または後にDUMMYのReferenceを挿入する（右側が全て埋まっていれば列を追加）
 */
    private void insertDummy(int row, int col) {

        // allFlg stays true only when every cell to the right of col in this row is filled; then a
        // new column is appended first. E.g. with last column Cite3 REFERENCE, the text from
        // position 4 up to the character before 'R' is "3", so Cite4 REFERENCE is added.
        boolean allFlg = true;
        int lastcol = tblEntryList.getColumnCount() - 1;
        for (int j = lastcol; j > col; j--) {
            if (("".equals(tblEntryList.getValueAt(row, j))) || tblEntryList.getValueAt(row, j) == null) {
                allFlg = false;
            }
        }
        // 列の数を増やして、正規のカラム名にして挿入する
        if (allFlg == true) {
            String colName = tblEntryList.getColumnName(lastcol);
            String newCol = null;
            if (colName.equals("SUBMITTER")) {
                newCol = "Primary REFERENCE";
            } else if (colName.equals("Primary REFERENCE")) {
                newCol = "Cite1 REFERENCE";
            } else {
                int colnum = Integer.parseInt(colName.substring(4, colName.indexOf("R")-1)) + 1;
                newCol = "Cite" + colnum + " REFERENCE";
            }
            baseTableModel.addColumn(newCol);

            resetTableColumns();

            lastcol = tblEntryList.getColumnCount() - 1;
        }

        // The placeholder is a new ReferenceElm built from the connector only; reOrdering saves
        // only references that are loaded and not detached.
        ReferenceElm dummyRef = new ReferenceElm(connector);

        // Before puts the placeholder at the selected column, pushing the existing reference
        // right; after puts it at the next column's name. E.g. after on Sub Contact Person targets
        // Primary REFERENCE, slot 2 of the row vector.
        if (isBefore) {
            String colName = tblEntryList.getColumnName(col);
            sbmtTableModel.insertReferenceAt(dummyRef, row, colName);
        } else {
            String colName = tblEntryList.getColumnName(col + 1);
            sbmtTableModel.insertReferenceAt(dummyRef, row, colName);
        }
    }

/**
 * 最も幅の広いセルに最適化したcolumnを再設定する
 */
    private void setColumnSizeToWidestCell(JTable table) {

        // Sets each column's preferred width to the widest rendered cell or header plus 10 pixels;
        // e.g. widest cell 84 and header 90 give 100. The header text is measured with the
        // column's row-0 cell renderer.
        int colCount = table.getColumnCount();

        for (int i=0; i<colCount; i++) {

            TableColumn column = table.getColumnModel().getColumn(i);
            int maxWidth = 0;
            // 各列の中のCellの最大幅を取得
            int a = 0;

            for (int j = 0 ; j < table.getRowCount(); j++) {

                Component comp = table.getCellRenderer(j, i).getTableCellRendererComponent(table, table.getValueAt(j, i), false, false, j, i);
                int currentWidth = comp.getPreferredSize().width;
                maxWidth = (currentWidth > maxWidth ? currentWidth : maxWidth);

            }
            Component comp = table.getCellRenderer(0, i).getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
            int headerWidth = comp.getPreferredSize().width;
            maxWidth = (headerWidth > maxWidth ? headerWidth : maxWidth);
            maxWidth += 10;
            column.setPreferredWidth(maxWidth);
        }
    }

/**
 * 通常モードに遷移
 */
    private void setNormalMode() {
        stateManager.setNormalMode();
    }

/**
 * 選択されたtable Columnの表示に整合性を持たせるメソッド
 */
    private void resetTableColumns() {
        // Rebuilds what each table shows from the model's full column list: ACC# leaves the main
        // table, each unchecked column group is removed, and the fixed table keeps only ACC#.
        TableColumnModel myTableColumnModel = tblEntryList.getColumnModel();

        // first, remove first column(= ACC#, shown in the fixed table)
        TableColumn myTableColumn = myTableColumnModel.getColumn(0);
        // Removed only while view column 0 is still the model's ACC# column, so a second call does
        // not remove another column.
        if (myTableColumn.getModelIndex() == 0) {
            myTableColumnModel.removeColumn(myTableColumn);
        }

        // second, carry out remove of Column for chk select
        int entryStat   = 0;
        // Expected view positions of the columns once ACC# is gone; each removal shifts every
        // later position left by one, which the decrements track. E.g. with Entry Status and Hold
        // Date unchecked, both are removed at position 0 and Accept Date is then at 0.
        int holddate    = 1;
        int acceptdate  = 2;
        int contactsub  = 3;
        int submitter   = 4;
        int subContPrsn = 5;
        int prime       = 6;
        int citation    = 7;

        if (!chkEntStat.isSelected()) {
            tblEntryList.removeColumn(myTableColumnModel.getColumn(entryStat));
            holddate -= 1;
            acceptdate -= 1;
            contactsub -= 1;
            submitter -= 1;
            subContPrsn -= 1;
            prime -= 1;
            citation -= 1;
        }
        if (!chkHoldDate.isSelected()) {
            tblEntryList.removeColumn(myTableColumnModel.getColumn(holddate));
            acceptdate -=1;
            contactsub -= 1;
            submitter -= 1;
            subContPrsn -= 1;
            prime -= 1;
            citation -= 1;
        }
        if (!chkAcceptDate.isSelected()) {
            tblEntryList.removeColumn(myTableColumnModel.getColumn(acceptdate));
            contactsub -= 1;
            submitter -= 1;
            subContPrsn -= 1;
            prime -= 1;
            citation -= 1;
        }
        // The contact checkbox hides two columns, Contact Person and SUBMITTER, removed one after
        // the other at the same shifted position.
        if(!chkContactSUB.isSelected()) {
            tblEntryList.removeColumn(myTableColumnModel.getColumn(contactsub));
            submitter -= 1;
            subContPrsn -= 1;
            prime -= 1;
            citation -= 1;
            tblEntryList.removeColumn(myTableColumnModel.getColumn(submitter));
            subContPrsn -= 1;
            prime -= 1;
            citation -= 1;
        }
        if(!chkSubContactPerson.isSelected()) {
            tblEntryList.removeColumn(myTableColumnModel.getColumn(subContPrsn));
            prime -= 1;
            citation -= 1;
        }
        if(!chkPrimRef.isSelected()) {
            tblEntryList.removeColumn(myTableColumnModel.getColumn(prime));
            citation -= 1;
        }
        // Removes every column from the first citation position to the end; each removal at that
        // position pulls the next one in. E.g. 12 view columns with citations starting at 7 means
        // 5 removals.
        if(!chkSiteRef.isSelected()) {
            int colNum = myTableColumnModel.getColumnCount();
            for (int i=citation; i<colNum; i++) {
                tblEntryList.removeColumn(myTableColumnModel.getColumn(citation));
            }
        }
        // Widths are computed before the fixed table is trimmed, then both tables are fitted to
        // their viewports.
        setColumnSizeToWidestCell(tblFixedEntryList);
        setColumnSizeToWidestCell(tblEntryList);
        // third, adjustment fixedViewTable column
        TableColumnModel fixedTableColumnModel = tblFixedEntryList.getColumnModel();
        TableColumn fixedTableColumn = fixedTableColumnModel.getColumn(0);
        // The fixed table keeps only its first view column; all others are removed from the last
        // backwards.
        for (int i = tblFixedEntryList.getColumnCount()-1; i>0; i--) {
            fixedTableColumn = fixedTableColumnModel.getColumn(i);
            tblFixedEntryList.removeColumn(fixedTableColumn);
        }
        tblFixedEntryList.sizeColumnsToFit(-1);
        tblEntryList.sizeColumnsToFit(-1);
    }

    private boolean isBeforeDate(String newDate) {

        // True unless DateChecker.isProperAfter accepts newDate; the hold date update uses it to
        // choose the REVISED request.
        boolean before  = true;

        if (DateChecker.isProperAfter(newDate)) {
            before = false;
        }

        return before;
    }

/**
 * ダイアログを画面の中央にセットする
 * @param dlg JDialog
 */
    public static void setDialogLocation(JDialog dlg){
        // Centres the dialog on the screen, clamping a copy of its size to the screen for the
        // arithmetic only; e.g. a 400x300 dialog on a 1280x1024 screen goes to (440, 362).
        Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = dlg.getSize();

        if (dlgSize.height > windowSize.height) dlgSize.height = windowSize.height;
        if (dlgSize.width > windowSize.width) dlgSize.width = windowSize.width;
        dlg.setLocation((windowSize.width - dlgSize.width) / 2, (windowSize.height- dlgSize.height) / 2);
    }

    void readyTransaction() {
        // Registers on the board and creates the agent the dialogs use; after this, every event
        // posted on the board reaches transacted.
        xBoard = MainFrame.getTransactionBoard();
        xBoard.addListener(this);
        xAgent = new TransactionEventAgent(xBoard, this, 102);
    }

    void notifyTransaction(int board, int state) {
        // Board codes used here are 101 for reflect and 102 for all edits; states are 1 start, 2
        // finish and 3 per saved entry, the three states StateManager.transacted accepts.
        xBoard.postTransaction(new TransactionEvent(this, board, state));
    }

    @Override
    public void transacted(TransactionEvent event) {
        // Mode changes are handed to Swing's event thread whatever thread posted the event, and
        // invokeLater keeps them in posting order.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                stateManager.transacted(event);
            }
        });
    }

    @Override
    public void cleanup() {
        // Without this call the board keeps delivering events to a discarded panel.
        xBoard.removeListener(this);
    }

    private String getDisclosureSign(OwnerElm owner)
    {
        // Builds a three-character flag, one position each for email, phone and fax: a letter when
        // the status is nonzero, '-' when zero; e.g. statuses 1, 0 and 2 give "E-F".
        int emEmailHidden = owner.getEmailStatus();
        int emPhoneHidden = owner.getPhoneStatus();
        int emFaxHidden   = owner.getFaxStatus();
        String sgnDisclosure = "";      // E/P/F/-の３つの文字を持つString

        // e-mail等のdisclosure情報Codeの処理
        if (emEmailHidden == 0) {
            sgnDisclosure = "-";
        } else {
            sgnDisclosure = "E";
        }
        if (emPhoneHidden == 0) {
            sgnDisclosure += "-";
        } else {
            sgnDisclosure += "P";
        }
        if (emFaxHidden == 0) {
            sgnDisclosure += "-";
        } else {
            sgnDisclosure += "F";
        }

        return sgnDisclosure;
    }


//  State management

    class StateManager
    {
        /**
         * Starts in obsolete mode, matching the button state jbInit leaves, where only Reflect
         * from DB is enabled.
         */
        int mode = MODE_OBSOLETE;
        /**
         * Mode in effect before the current running period; restoreMode returns to it when another
         * component's transaction finishes without a save.
         */
        int oldmode = MODE_OBSOLETE;
        /**
         * Column prefix of the last edit mode, so restoreMode can reopen the same edit path.
         */
        String oldedit = null;
        /**
         * Set when another component reports a save during a transaction; the finish event then
         * switches to obsolete mode, where only Reflect from DB stays enabled.
         */
        boolean phantom = false;

        public StateManager() {
        }

        /**
         * Switches to red selection, blocks header sorting and the load, count and link-file
         * actions, and picks the update path for the column prefix. Buttons not named for a prefix
         * keep their current state; coming from normal mode they are disabled, so the date
         * prefixes get Update only.
         */
        public void setEditMode(String edit) {
            mode = MODE_EDIT;
            oldedit = edit;

            tblEntryList.setDefaultRenderer(Object.class, redRenderer);
            tblEntryList.repaint();

            butReflectDB.setEnabled(false);
            butCalculateSame.setEnabled(false);
            butSaveLinks.setEnabled(false);
            butLoadLinks.setEnabled(false);
            butSelectProc.setEnabled(false);

            isTableClickDisabled = true;
            // While selectProcing is true the header click handler ignores clicks, so the row
            // order under the selection cannot change during editing.
            sbmtTableModel.sortOff();

            butCancelProc.setEnabled(true);
            butCalculateSel.setEnabled(true);

            if ("Cont".equals(edit)) {
                dialogName = "UpdContPrsnDialog";
                butUpdInfo.setEnabled(true);
                butAddDummy.setEnabled(false);
                butUnlink.setEnabled(false);
            } else if ("SUBM".equals(edit)) {
                dialogName = "UpdSubmitDialog";
                butUpdInfo.setEnabled(true);
                butUnlink.setEnabled(false);
            } else if ("Prim".equals(edit) || "Cite".equals(edit)) {
                dialogName = "UpdReferenceDialog";
                butUpdInfo.setEnabled(true);
                butAddDummy.setEnabled(true);
                butUnlink.setEnabled(true);
            } else if ("Hold".equals(edit)) {
                dialogName = "UpdHoldDateDialog";
                butUpdInfo.setEnabled(true);
            } else if ("Acce".equals(edit)) {
                dialogName = "UpdAcceptDateDialog";
                butUpdInfo.setEnabled(true);
            } else if ("Sub ".equals(edit)) {
                dialogName = "UpdSubContDialog";
                butAddDummy.setEnabled(true);
                butUpdInfo.setEnabled(true);
            }
        }

        /**
         * Re-enables loading, counting, link files and selection and clears the chosen update path
         * and insert flags; entered when Cancel is pressed and whenever this panel's own
         * transaction finishes.
         */
        public void setNormalMode() {
            mode = MODE_NORMAL;

            tblEntryList.setDefaultRenderer(Object.class, cyanRenderer);
            tblEntryList.repaint();

            dialogName = "";
            isTableClickDisabled = false;
            isAfter = false;
            isBefore = false;

            sbmtTableModel.sortOn();

            butCancelProc.setEnabled(false);
            butUpdInfo.setEnabled(false);
            butAddDummy.setEnabled(false);
            butUnlink.setEnabled(false);

            butCalculateSel.setEnabled(false);

            butReflectDB.setEnabled(true);
            butCalculateSame.setEnabled(true);
            butSaveLinks.setEnabled(true);
            butLoadLinks.setEnabled(true);
            butSelectProc.setEnabled(true);
        }

        /**
         * Like normal mode but with only Reflect from DB enabled, so nothing but a reload is
         * possible.
         */
        public void setObsoleteMode() {
            mode = MODE_OBSOLETE;

            tblEntryList.setDefaultRenderer(Object.class, cyanRenderer);
            tblEntryList.repaint();

            dialogName = "";
            isTableClickDisabled = false;
            isAfter = false;
            isBefore = false;

            sbmtTableModel.sortOn();

            butCancelProc.setEnabled(false);
            butUpdInfo.setEnabled(false);
            butAddDummy.setEnabled(false);
            butUnlink.setEnabled(false);

            butCalculateSel.setEnabled(false);
            butCalculateSame.setEnabled(false);
            butSaveLinks.setEnabled(false);
            butLoadLinks.setEnabled(false);
            butSelectProc.setEnabled(false);

            butReflectDB.setEnabled(true);
        }

        /**
         * Saves the current mode for restoreMode and disables every button, Reflect from DB
         * included, while any transaction runs.
         */
        public void setRunningMode() {
            oldmode = mode;
            mode = MODE_RUNNING;

            tblEntryList.setDefaultRenderer(Object.class, cyanRenderer);
            tblEntryList.repaint();

            isTableClickDisabled = true;
            sbmtTableModel.sortOff();

            butCancelProc.setEnabled(false);
            butUpdInfo.setEnabled(false);
            butAddDummy.setEnabled(false);
            butUnlink.setEnabled(false);

            butCalculateSel.setEnabled(false);
            butCalculateSame.setEnabled(false);
            butSaveLinks.setEnabled(false);
            butLoadLinks.setEnabled(false);
            butSelectProc.setEnabled(false);

            butReflectDB.setEnabled(false);
        }

        /**
         * Returns to the mode in effect when the transaction started; an edit mode is rebuilt from
         * its saved prefix, which also reapplies the red renderer and sorting block.
         */
        public void restoreMode() {
            switch(oldmode) {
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
                    throw new RuntimeException("Oh, unknown or invalid mode (" +oldmode +") !!");
            }
        }

        /**
         * State 1 from any source enters running mode and resets phantom; state 3 from another
         * source sets phantom; state 2 from this panel goes to normal mode, from another source to
         * obsolete if phantom was set, else back to the saved mode. Any other state throws.
         */
        public void transacted(TransactionEvent event) {
            Object source = event.getSource();
            int state = event.getState();

            switch(state) {
                case 1:     // started
                    phantom = false;
                    setRunningMode();
                    break;

                case 3:     // phantom
                    if (source != SubmitterPanel.this) {
                        phantom = true;
                    }
                    break;

                case 2:     // finished
                    if (source == SubmitterPanel.this) {
                        setNormalMode();
                    } else {
                        if (phantom) {
                            setObsoleteMode();
                        } else {
                            restoreMode();
                        }
                    }
                    break;

                default:
                    throw new RuntimeException("Oh, unknown transaction state (" +state +") !!");
            }
        }
    }


    // Declare TableModel here ---------------------------------------------
    class sbmtSorterModel extends TableSorter
    {
        /**
         * The underlying model is kept with its own type so the row accessors below can reach its
         * extra methods.
         */
        cstmSubmtTableModel realModel = null;
        /**
         * True while editing or running; the header listener ignores clicks then.
         */
        boolean selectProcing = false;

        public sbmtSorterModel()
        {
            super();
        }

        public void sortOn() {
            selectProcing = false;
        }

        public void sortOff() {
            selectProcing = true;
        }

        // ソーティング機能を付与
        public void addMouseListenerToHeaderInTable(JTable table)
        {
            // Sorts by the clicked column's model index, ascending unless Shift is held, then
            // clears the cell selection and the recorded selected columns, since sorting moves
            // rows under them.
            final TableSorter sorter = this;
            final JTable tableView = table;
            JTableHeader tableHeader = tableView.getTableHeader();
            tableView.setColumnSelectionAllowed(false);
            tableHeader.setReorderingAllowed(false);
            tableHeader.setResizingAllowed(false);

            tableHeader.addMouseListener( new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {

                    if (!selectProcing) {
                        TableColumnModel columnModel = tableView.getColumnModel();
                        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                        int column = tableView.convertColumnIndexToModel(viewColumn);
                        if (e.getClickCount() == 1 && column != -1) {
                            int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
                            boolean ascending = (shiftPressed == 0);
                            sorter.sortByColumn(column, ascending);
                            tblEntryList.getTableSelectionModel().clearSelection();
                            SubmitterPanelUI.vecSelCol.removeAllElements();
                            tblEntryList.repaint();
                        }
                        // Runs after any click while sorting is allowed, including clicks that did
                        // not sort.
                        tableView.setRowSelectionInterval(0, 0);
                    }
                }
            } );
        }

        /**
         * Both the typed reference and the base class model are set; the accessors below read
         * realModel.
         */
        public void setModel(cstmSubmtTableModel newmodel) {
            realModel = newmodel;
            super.setModel(newmodel);
        }

        @Override
        public void reallocateIndexes() {
            if (realModel.getRowCount() != indexes.length) {
                super.reallocateIndexes();
            }
        }

        /**
         * Each accessor maps the view row through indexes to the model row before delegating;
         * after a sort, view row 0 can stand for any model row.
         */
        public EntrySet getRowEntrySet(int row) {
            checkModel();
            return realModel.getRowEntrySet(indexes[row]);
        }

        public ReferenceElm getRowSubmitterElm(int row) {
            checkModel();
            return realModel.getRowSubmitterElm(indexes[row]);
        }

        public ReferenceElm getRowReferenceElm(int row, String colName) {
            checkModel();
            return realModel.getRowReferenceElm(indexes[row], colName);
        }

        public void insertReferenceAt(ReferenceElm ref, int row, String colName) {
            checkModel();
            realModel.insertReferenceAt(ref, indexes[row], colName);
        }

        public void removeReferenceAt(int row, String colName) {
            checkModel();
            realModel.removeReferenceAt(indexes[row], colName);
        }

        public void updateReferenceAt(ReferenceElm ref, int row, String colName) {
            checkModel();
            realModel.updateReferenceAt(ref, indexes[row], colName);
        }

        public void updateSubmitterAt(ReferenceElm ref, int row) {
            checkModel();
            realModel.updateSubmitterAt(ref, indexes[row]);
        }
    }

    /**
     * Each data row is a Vector whose element 0 is an EntrySet of the row's entries, element 1 the
     * submitter reference, element 2 the primary reference and element 2+N the CiteN reference.
     * getValueAt looks cells up by column name, so the vector layout need not follow column order.
     */
    class cstmSubmtTableModel extends DefaultTableModel
    {
        //These members are declaring used table-Column.
        private final int ENTRid = 0;
        /**
         * Fixed slots in each row vector; citation N lives at REFEid + N.
         */
        private final int SBMTid = 1;
        private final int REFEid = 2;

        /**
         * Per-load numbering tables: contactHash maps a contact's full name to the owner ids seen
         * with it, submitHash and refHash map a status code to the reference ids seen with it, and
         * a cell's number is the id's position plus one. Numbers are given in the order cells are
         * first rendered, and only setEntrySet clears the tables.
         */
        private Hashtable contactHash = new Hashtable();
        private Hashtable submitHash = new Hashtable();
        private Hashtable refHash = new Hashtable();
        // sub contact person用の通し番号表示用
        private Hashtable subContNameHash = new Hashtable();
        /**
         * subContDaIdHash maps a comma-joined list of sub-contact ids to its number;
         * subContNameHash keeps the last number given under each first sub-contact name.
         */
        private Hashtable subContDaIdHash = new Hashtable();

        /**
         * Zero-padding format for the sequence numbers in labels, rebuilt after each load.
         */
        private DecimalFormat df =  null;

        private boolean sequentialMode = false;
        /**
         * DispError marks a mask that setEntrySet refuses; DispDefault, with no bits, means rows
         * merge on consecutive accessions alone.
         */
        public static final long DispDefault = 0x0L;
        public static final long DispError =  -1L;
        private long dispColumns = DispDefault;                // bit field contrled colums

        /**
         * One bit per column checkbox, each tested in isSameBefore.
         */
        public static final long DispEntryStatus    = 0x1L;
        public static final long DispHoldDate       = 0x1L << 1;
        public static final long DispAcceptDate     = 0x1L << 2;
        public static final long DispContactSUB     = 0x1L << 3;
        public static final long DispPrimReference  = 0x1L << 4;
        public static final long DispSiteReference  = 0x1L << 5;
        public static final long DispSubContPrsn    = 0x1L << 6;

        /**
         * Status tables read once when the model is built; getValueAt turns stored status codes
         * into display text through them.
         */
        private DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
        private DBStatus dbsManageStat = dbsr.get("manager", "status");
        private DBStatus dbsSubmitStat = dbsr.get("submitter", "status");
        private DBStatus dbsReferStat = dbsr.get("reference", "status");

        public cstmSubmtTableModel(){
            super();
        }

        /**
         * If true, consecutive accessions with the same shown information are joined into one row.
         * @param b Sequential Mode switch
         */
        public void setSequentialmode(boolean b) {
            sequentialMode = b;
        }

        public boolean isSequentialMode() {
            return sequentialMode;
        }

        /**
         * Sets the bit field of compared columns in sequential mode.
         * Outside sequential mode the columns are set to DispError and false is returned.
         *
         * @param dispCols
         */
        public boolean setDispColumns(long dispCols) {
            if( isSequentialMode() ) {
                dispColumns = dispCols;
                return true;
            } else {
                dispColumns = DispError;
                return false;
            }
        }

        /**
         * Rebuilds all rows from the charged set: one row per entry, or in sequential mode one row
         * per run of consecutive accessions that pass isSameBefore; then sets the headers from the
         * largest link count and resizes the number format. A null, unloaded or empty set or a
         * DispError mask returns false before anything changes; any exception during the build
         * returns false after a dialog.
         */
        public boolean setEntrySet(EntrySet cEntry) {
            try{
                if ( (cEntry == null) || (cEntry.getStatus() == false) || (cEntry.noe() <= 0) || (dispColumns == DispError) ) {
                    // データ異常リターン
                    return false;
                }

                // テーブルの中身を全消去
                getDataVector().removeAllElements();

                // Numbering starts fresh for each load.
                contactHash.clear();
                submitHash.clear();
                refHash.clear();
                subContNameHash.clear();
                subContDaIdHash.clear();

                // Largest link count over all entries, at least 2 once the first entry is handled;
                // it decides how many reference columns exist.
                int referenceNoe = 0;

                Vector rows = new Vector();

                // とりあえず最初のEntryをTableVectorに登録
                EntryElm ee = (EntryElm)cEntry.getElement(0);
                Vector tmpVec = new Vector();

                EntrySet tmpEes = new EntrySet();
                tmpEes.addElement(ee);
                tmpVec.addElement(tmpEes);

                // An entry with no links only triggers a message; it still gets a row.
                EntReferSet prrs = ee.getReferences();
                // Submitterがいない場合はメッセージを出す
                if (prrs.noe() <= 0) {
                    String[] msgs = new String[] {"\"" + ee.getAccession() + "\" has no submitter!"};
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), msgs, "", JOptionPane.ERROR_MESSAGE);
                }
                // 最大の出力可能数を保持する
                if (referenceNoe < prrs.noe()) {
                    referenceNoe = prrs.noe();
                }
                // 累積（１行分）
                for (int j=0; j < prrs.noe(); j++) {
                    EntReferElm prr = (EntReferElm)prrs.getElement(j);
                    ReferenceElm pr = prr.getReference();
                    tmpVec.addElement(pr);
                }
                // ダミー挿入（この場合、noe == 0 or 1)
                if (prrs.noe() < 2) {
                    // With fewer than two links a placeholder reference is appended after the last
                    // real link.
                    ReferenceElm pr = new ReferenceElm(SubmitterPanel.connector);
                    tmpVec.addElement(pr);
                    if (referenceNoe < 2) {
                        referenceNoe = 2;
                    }
                }
                // 行分離
                rows.addElement(tmpVec);

                // 残りのEntryDataの処理
                for (int i=1; i<cEntry.noe(); i++) {

                    ee = (EntryElm)cEntry.getElement(i);

                    tmpVec = new Vector();
                    tmpEes = new EntrySet();
                    tmpEes.addElement(ee);
                    tmpVec.addElement(tmpEes);

                    prrs = ee.getReferences();

                    if (prrs.noe() <= 0) {
                        String[] msgs = new String[] {"\"" + ee.getAccession() + "\" has no submitter!"};
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), msgs, "", JOptionPane.ERROR_MESSAGE);
                    }

                    // 最大の出力可能数を保持する
                    if (referenceNoe < prrs.noe()) {
                        referenceNoe = prrs.noe();
                    }

                    //累積（連結の判断）
                    for (int j=0; j < prrs.noe(); j++) {
                        EntReferElm prr = (EntReferElm)prrs.getElement(j);
                        ReferenceElm pr = prr.getReference();
                        tmpVec.addElement(pr);
                    }
                    if (prrs.noe() < 2) {
                        ReferenceElm pr = new ReferenceElm(SubmitterPanel.connector);
                        tmpVec.addElement(pr);
                    }

                    // The new entry is compared with the last row built so far; in sequential mode
                    // a match appends the entry to that row's EntrySet and drops the entry's own
                    // reference vector, so the row keeps the references of its first entry.
                    Vector tmpV = (Vector)rows.elementAt(rows.size() -1 );
                    // 全同一のとき、行連結（EntrySet)
                    if (isSequentialMode()) {
                        if (isSameBefore(tmpV, tmpVec)) {
                            EntrySet ees = (EntrySet)tmpV.elementAt(0);
                            ees.addElement(ee);
                        } else {
                            // 行分離
                            rows.addElement(tmpVec);
                        }
                    } else {
                        rows.addElement(tmpVec);
                    }
                }

                // 出力カラムの更新、（最大refReferenceNoeがReference数、Submitterを減算）
                Vector header = new Vector();
                header.addElement("ACC#");
                header.addElement("Entry Status");
                header.addElement("Hold Date");
                header.addElement("Accept Date");
                header.addElement("Contact Person");
                header.addElement("SUBMITTER");
                header.addElement("Sub Contact Person");

                // Seven fixed columns, then Primary and CiteN for the remaining links; e.g. a
                // largest link count of 4 gives Primary, Cite1 and Cite2, one link being the
                // submitter.
                if (referenceNoe > 1) {
                    header.addElement("Primary REFERENCE");
                    for (int i=1; i < referenceNoe - 1; i++) {
                        header.addElement("Cite" + i + " REFERENCE");
                    }
                }

                setColumnIdentifiers(header);
                // 内容を反映
                for (int i=0; i< rows.size(); i++) {
                    addRow((Vector)rows.elementAt(i));
                }
                // The pad width comes from rows times reference count; e.g. 12 rows and 3
                // references give 36, so the format is 00 and number 5 shows as 05.
                df = makeDecimalFormat(getRowCount() * referenceNoe);

            } catch(Exception e){
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "<annotation." + "SubmitterPanel" + ".cstmSubmtTableModel setEntrySet> Exception catch" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] msg = {"Unexpected error occurred. Table construction failed.",
                                "Don't continue the work, and Please restart TSUNAMI."};
                JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "ERROR", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        /**
         * The new row's entry continues the previous row only when its accession directly follows
         * the previous row's last accession and every field whose bit is in dispColumns matches;
         * references are compared by id, and any exception means no merge.
         */
        private boolean isSameBefore(Vector tmpV, Vector tmpV2) {
            boolean value = false;

            EntrySet es = (EntrySet)tmpV.elementAt(0);
            EntryElm ec = (EntryElm)es.getElement(es.noe()-1);  // last EntryElm
            EntryElm ec2 = (EntryElm)((EntrySet)tmpV2.elementAt(0)).getElement(0);

            AccessionPoint accP = AccessionPoint.set(ec.getAccession());
            AccessionPoint accP2 = AccessionPoint.set(ec2.getAccession());
            try {
                // チェック項目
                // AC,連番か？
                if (accP.isNext(accP2)) {
                    ManagerElm manel = ec.getManager();
                    ManagerElm manel2 = ec2.getManager();
                    // ステイタス
                    if ( ((dispColumns & DispEntryStatus) != DispDefault) ) {
                        if (manel2.getEntryStatus() != manel.getEntryStatus()) {
                            return false;
                        }
                    }
                    // hold date
                    if ( ((dispColumns & DispHoldDate) != DispDefault) ) {
                        String str1 = manel2.getHoldDate();
                        String str2 = manel.getHoldDate();

                        // Two null dates count as equal; one null and one set date differ.
                        if ( ( (str1 == null) && (str2 !=null) ) || ( (str1 != null) && (str2 == null) ) ) {
                            return false;
                        } else  if ( (str1 != null) && (str2 != null) ) {
                            if (!str1.equals(str2)) {
                                return false;
                            }
                        }
                    }
                    // accept date
                    if ( ((dispColumns & DispAcceptDate) != DispDefault) ) {
                        String str1 = manel2.getAcceptDate();
                        String str2 = manel.getAcceptDate();

                        if ( ( (str1 == null) && (str2 != null) ) || ( (str1 != null) && (str2 == null) ) ) {
                            return false;
                        } else if ( (str1 != null) && (str2 != null) ){
                            if (!str1.equals(str2)) {
                                return false;
                            }
                        }
                    }
                    // contact person
                    if ( ((dispColumns & DispContactSUB) != DispDefault) ) {
                        try{
                            // Compares the submitter slots by reference id; a missing slot means
                            // no merge.
                            if ( ((ReferenceElm)tmpV2.elementAt(1)).getRfId() != ((ReferenceElm)tmpV.elementAt(1)).getRfId() ) {
                                return false;
                            }
                        }catch(ArrayIndexOutOfBoundsException aie){
                            return false;
                        }
                    }
                    // Primary Reference  referenceElmの数が違えばOut
                    if ( ((dispColumns & DispPrimReference) != DispDefault) ) {
                        // If either row has a primary slot, both must have one with the same id.
                        if( (tmpV2.size()>2 || tmpV.size()>2) ){       // tmpVecはEntrySetとSubmitterも含んでいる
                            if( tmpV2.size()>2 && tmpV.size() >2 ){
                                if ( ((ReferenceElm)tmpV2.elementAt(2)).getRfId() != ((ReferenceElm)tmpV.elementAt(2)).getRfId() ) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                    // Citation Reference
                    if ( ((dispColumns & DispSiteReference) != DispDefault) ) {
                        // When citation slots come into play the two vectors must have the same
                        // size and every element from index 3 on must have the same id.
                        if( (tmpV2.size()>3 || tmpV.size()>=3) ){
                            if ( tmpV2.size() != tmpV.size() ) {
                                return false;
                            } else {
                                int j = 3;
                                while ( j < tmpV2.size() ) {
                                    if ( ((ReferenceElm)tmpV2.elementAt(j)).getRfId() == ((ReferenceElm)tmpV.elementAt(j)).getRfId() ) {
                                        j++;
                                    } else {
                                        break;
                                    }
                                }
                                if (j < tmpV2.size()) {
                                    return false;
                                }
                            }
                        }
                    }
                    // Sub contacts match only when their comma-joined id lists are identical,
                    // order included.
                    if ( ((dispColumns & DispSubContPrsn) != DispDefault) ) {
                        String subPrsnStr = new String("");
                        String subPrsnStr2 = new String("");
                        for (int j=0; j < ec.getEntSubContacts().noe(); j++) {
                            subPrsnStr = subPrsnStr + Long.toString(((EntSubContactElm) ec.getEntSubContacts().getElement(j)).getSubContact().getSpId()) + ",";
                        }
                        for (int j=0; j < ec2.getEntSubContacts().noe(); j++) {
                            subPrsnStr2 = subPrsnStr2 + Long.toString(((EntSubContactElm) ec2.getEntSubContacts().getElement(j)).getSubContact().getSpId()) + ",";
                        }
                        if (!subPrsnStr.equals(subPrsnStr2)) {
                            return false;
                        }
                    }
                    value = true;
                }
            } catch(Exception ee){
                // 文字処理やnullエラーの場合は連結しない
                return false;
            }
            return value;
        }

        public Vector getColumnVector(){
            // Current header names, used by Unlink to rebuild the identifiers after dropping the
            // last column.
            Vector colVec = new Vector();
            for (int i=0; i<getColumnCount(); i++) {
                colVec.addElement(getColumnName(i));
            }
            return colVec;
        }

        public EntrySet getRowEntrySet(int row) {
            return (EntrySet)((Vector)getDataVector().elementAt(row)).elementAt(ENTRid);
        }

        public ReferenceElm getRowSubmitterElm(int row) {
            return (ReferenceElm)((Vector)getDataVector().elementAt(row)).elementAt(SBMTid);
        }

        /**
         * Maps a column name to a slot: Primary REFERENCE to 2, CiteN REFERENCE to 2+N, anything
         * else to null. The digits are the text from position 4 to length minus 10; e.g. "Cite12
         * REFERENCE" (16 characters) yields "12" and slot 14.
         */
        public ReferenceElm getRowReferenceElm(int row, String colName) {
            Vector rows = getDataVector();
            if( (colName != null) && (colName.length() != 0) ){
                if( colName.equals("Primary REFERENCE") ){
                    Vector tarVec = (Vector)rows.elementAt(row);
                    return (ReferenceElm)((Vector)rows.elementAt(row)).elementAt(REFEid);
                } else if( colName.regionMatches(0, "Cite", 0, 4) ){     // "CiteN REFERENCE" のNを取り出す
                    String postFix = colName.substring(4, 4+(colName.length() - 14));
                    int index = new Integer(postFix).intValue();
                    Vector tarVec = (Vector)rows.elementAt(row);
                    return (ReferenceElm)((Vector)rows.elementAt(row)).elementAt(REFEid+index);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * Inserting shifts that slot and every later one a step right; the row's links are then
         * rebuilt and saved. A non-empty name other than Primary or Cite inserts nothing but still
         * triggers the rebuild and save.
         */
        public void insertReferenceAt(ReferenceElm ref, int row, String colName) {
            Vector rows = (Vector)getDataVector().elementAt(row);
            if( (colName != null) && (colName.length() > 0) ){
                if( colName.equals("Primary REFERENCE") ){
                    rows.insertElementAt(ref, REFEid);
                } else if( colName.regionMatches(0, "Cite", 0, 4) ){
                    String postFix = colName.substring(4, 4+(colName.length() - 14));
                    int index = new Integer(postFix).intValue();
                    rows.insertElementAt(ref, REFEid+index);
                }
                reOrdering(row);
            }
        }

        /**
         * Removing shifts later slots left, so the reference shown under CiteN+1 moves into
         * CiteN's column.
         */
        public void removeReferenceAt(int row, String colName) {
            Vector rows = (Vector)getDataVector().elementAt(row);
            if( (colName != null) && (colName.length() > 0) ){
                if( colName.equals("Primary REFERENCE") ){
                    rows.removeElementAt(REFEid);
                } else if( colName.regionMatches(0, "Cite", 0, 4) ){
                    String postFix = colName.substring(4, 4 + (colName.length() - 14));
                    int index = new Integer(postFix).intValue();
                    rows.removeElementAt(REFEid+index);
                }
                reOrdering(row);
            }
        }

        /**
         * Replaces the slot in place without shifting, then rebuilds and saves the row's links.
         */
        public void updateReferenceAt(ReferenceElm ref, int row, String colName) {

            Vector rows = (Vector)getDataVector().elementAt(row);

            if( (colName != null) && (colName.length() > 0) ){
                if( colName.equals("Primary REFERENCE") ){
                    rows.setElementAt(ref, REFEid);
                } else if( colName.regionMatches(0, "Cite", 0, 4) ){
                    String postFix = colName.substring(4, 4+(colName.length() - 14));
                    int index = new Integer(postFix).intValue();
                    rows.setElementAt(ref, REFEid+index);
                }
                reOrdering(row);
            }
        }

        /**
         * Replaces slot 1 and then rebuilds and saves the links of every entry in the row.
         */
        public void updateSubmitterAt(ReferenceElm ref, int row) {
            ((Vector)getDataVector().elementAt(row)).setElementAt(ref, SBMTid);
            reOrdering(row);
        }

        /**
         * Writes a row's table state back as links for each entry in it: existing links go to the
         * delete set, the submitter is added with order 1, then each loaded, non-detached Primary
         * or Cite reference in column order with 2, 3 and so on. E.g. submitter 11, dummy primary
         * and Cite1 42 give links 11 at 1 and 42 at 2. Each entry is saved and posts a state-3
         * event; a failed save is reported without stopping the others.
         */
        private void reOrdering(int row) {
            // 中身取得
            EntrySet ees = getRowEntrySet(row);
            for (int i=0; i<ees.noe(); i++) {
                // Delete -> Insert
                EntryElm ee = (EntryElm)ees.getElement(i);
                // Reference更新対象のものの入れ替え
                EntReferSet prSet = ee.getReferences();
                EntReferSet prDel = ee.getReferenceDel();
                // Delete対象の取得
                for (int red=prSet.noe()-1; red>=0; red-- ) {
                    prDel.addElement((EntReferElm) prSet.removeElementAt(red));
                }

                // Rows SBMT再登録
                ReferenceElm newSbm = getRowSubmitterElm(row);
                EntReferElm newERE = new EntReferElm(SubmitterPanel.connector);
                newERE.setAcId(ee.getAcId());
                newERE.setRfId(newSbm.getRfId());
                newERE.setTOrder((short) 1);
                prSet.addElement(newERE);
                // Rows REFE再登録
                // Column 総当たりで当りが存在したらRegist
                short i2 =2;
                // Walks the model's columns, not the view's, so references in hidden Cite columns
                // are still written.
                for (int j=0; j<this.getColumnCount(); j++){
                    String colName = getColumnName(j);
                    if(colName.substring(0,4).equals("Prim") || colName.substring(0,4).equals("Cite") ){
                        // 同一column
                        ReferenceElm newRe = getRowReferenceElm(row, colName);
                        if (newRe != null && newRe.getStatus()) {
                            if (!newRe.isDetached()) {  // dummyの場合は登録しない
                                EntReferElm erelm = new EntReferElm(SubmitterPanel.connector);
                                erelm.setAcId(ee.getAcId());
                                erelm.setRfId(newRe.getRfId());
                                erelm.setTOrder(i2);
                                prSet.addElement(erelm);
                                i2++;
                            }
                        }
                    }
                }
                ee.setLastUpdate("");
                if (ee.exuviate() != true) {
                    String[] msg = {"System error. Please call developer.",
                                    "Exuviate failed - SubmitterPane.cstmSubmitterTableModel.reOrdering()"};
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "Exuviate failed", JOptionPane.ERROR_MESSAGE);
                    AppBase.throwError("<Annotation." + "SubmitterPanel" + ".cstmSubmtTableModel.reOrdering> exuviate failed : " + ee.getAccession());
                    try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException ioEx) { ioEx.printStackTrace(); }
                }
                SubmitterPanel.this.notifyTransaction(102, 3);
            }
            // One data-change event after all entries; the sorter keeps its order because the row
            // count is unchanged.
            fireTableDataChanged();
        }

        public void removeAllRows() {
            // Removes from the end so each index stays valid while rows disappear.
            for (int i=getRowCount()-1; i>=0; i--) {
                removeRow(i);
            }
        }

        private DecimalFormat makeDecimalFormat(int maxSize)
        {
            // Chooses as many zero digits as maxSize has, for values below ten million; e.g. 9
            // gives "0" and 250 gives "000".
            DecimalFormat formatter = null;
            int formatDigit = 0;

            // 0の数を限定する
            if (maxSize < 10) {
                formatter = new DecimalFormat("0");
            } else if (maxSize < 100) {
                formatter = new DecimalFormat("00");
            } else if (maxSize < 1000) {
                formatter = new DecimalFormat("000");
            } else if (maxSize < 10000) {
                formatter = new DecimalFormat("0000");
            } else if (maxSize < 100000) {
                formatter = new DecimalFormat("00000");
            } else if (maxSize < 1000000) {
                formatter = new DecimalFormat("000000");
            } else if (maxSize < 10000000) {
                formatter = new DecimalFormat("0000000");
            }

            return formatter;
        }

        /**
         * Cells are never edited in place; all changes go through the buttons and dialogs.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Object getValueAt(int row, int col) {

            // Builds each cell's text from the row vector by column name; the first entry of a
            // merged row supplies status, dates and sub contacts, and numbered labels use the hash
            // tables so the same person or reference shows the same number wherever it appears.
            EntrySet es = getRowEntrySet(row);
            EntryElm ee = (EntryElm)es.getElement(0);
            ReferenceElm re = getRowSubmitterElm(row);

            Object retObj =null;
            if( getColumnName(col).equals("ACC#") ){
                StringBuffer retBuf = new StringBuffer();
                retBuf.append(((EntryElm)es.getElement(0)).getAccession());
                // Merged rows show the first and last accession joined by a hyphen.
                if( es.noe() > 1 ){
                    retBuf.append("-");
                    retBuf.append(((EntryElm)es.getElement(es.noe()-1)).getAccession());
                }
                retObj = retBuf.toString();
            } else if( getColumnName(col).equals("Entry Status") ){
                ManagerElm man = ee.getManager();
                Short manStatus = new Short(man.getEntryStatus());
                retObj = dbsManageStat.getStatus(manStatus.shortValue());
            } else if( getColumnName(col).equals("Hold Date") ){
                ManagerElm man = ee.getManager();
                String strDate = man.getHoldDate();
                // A zero result from DistributionPanel.CheckDateReach shows "none"; otherwise the
                // date is formatted by tokenizeDateTime.
                if (DistributionPanel.CheckDateReach(strDate) == 0) {
                    retObj = "none";
                } else {
                    retObj = DistributionPanel.tokenizeDateTime(strDate);
                }
            } else if( getColumnName(col).equals("Accept Date") ){
                ManagerElm man = ee.getManager();
                String strDate = man.getAcceptDate();
                if (DistributionPanel.CheckDateReach(strDate) == 0) {
                    retObj = "none";
                } else {
                    retObj = DistributionPanel.tokenizeDateTime(strDate);
                }
            } else if( getColumnName(col).equals("Contact Person") ){
                // Needs a loaded submitter with a nonzero owner id and an attached owner;
                // otherwise the cell shows None.
                if (re != null && re.getStatus() && re.getOwId() != 0) {
                    OwnerElm owner = re.getOwner();
                    if (!owner.isDetached()) {
                        String pnFname = owner.getPnFname();
                        String pnMname = owner.getPnMname();
                        String pnLname = owner.getPnLname();
                        StringBuffer ctBf = new StringBuffer();
                        if (pnFname != null && pnFname.length() > 0) {
                            ctBf.append(pnFname + " ");
                        }
                        if (pnMname != null && pnMname.length() > 0) {
                            ctBf.append(pnMname + " ");
                        }
                        if (pnLname != null && pnLname.length() > 0) {
                            ctBf.append(pnLname);
                        }
                        // Empty names are shown as [NONE] and numbered like any other name.
                        if (ctBf.length() == 0){    // NONEの場合
                            ctBf.append("[NONE]");
                        }
                        // The number is the owner's position among owners seen with that full
                        // name, plus one; e.g. a second owner id with the same name gets 2. The
                        // label is name, hyphen, padded number and the disclosure flags in
                        // parentheses.
                        int index = 0; // 人に見せるので、同名の中での通し番号を打ち出す
                        Vector vtmp = (Vector)contactHash.get(ctBf.toString());
                        if (vtmp == null) {
                            Vector newVec = new Vector();
                            newVec.addElement(new Long(owner.getOwId()));           // ここでMapをLong型のVectorにする（Idのみ保持）
                            contactHash.put(ctBf.toString(), newVec);
                            vtmp = newVec;
                            index++;
                        } else {
                            for (index=0; index< vtmp.size(); index++) {
                                if ( ((Long)vtmp.elementAt(index)).longValue() == owner.getOwId() ) {
                                    break;
                                }
                            }
                            if (index < vtmp.size()) {
                                index++;
                            } else {
                                vtmp.addElement(new Long(owner.getOwId()));
                                index++;
                            }
                        }
                        retObj = new String(ctBf.toString() + "-" + df.format(new Integer(index).intValue()) + " (" + getDisclosureSign(owner) + ")");
                    } else {
                        retObj = "None";
                    }
                } else {
                    retObj = "None";
                }
            } else if( getColumnName(col).equals("SUBMITTER") ){
                if (re != null && re.getStatus() ) {
                    // Submitters are numbered per status code: the reference id's position among
                    // ids seen with that status, plus one; the label is the status text, a hyphen
                    // and the padded number. A missing or unloaded submitter shows an empty cell.
                    int index = 0;
                    Short status = new Short(re.getRfStatus());
                    Vector vtmp = (Vector)submitHash.get(status);
                    if (vtmp == null) {
                        Vector newVec = new Vector();
                        newVec.addElement(new Long(re.getRfId()));           // ここでMapをLong型のVectorにする
                        submitHash.put(status, newVec);
                        vtmp = newVec;
                        index++;
                    } else {
                        for (index=0; index< vtmp.size(); index++) {
                            if ( ((Long)vtmp.elementAt(index)).longValue() == re.getRfId() ) {
                                break;
                            }
                        }
                        if (index < vtmp.size()) {
                            index++;
                        } else {
                            vtmp.addElement(new Long(re.getRfId()));
                            index++;
                        }
                    }
                    String stat = (String)dbsSubmitStat.getStatus(status.shortValue());
                    retObj = new String(stat + "-" + df.format(new Integer(index).intValue()));
                } else{
                    retObj = "";
                }
            } else if( getColumnName(col).equals("Sub Contact Person") ){
                if (ee.getEntSubContacts().noe() > 0) {
                    // The label uses the first sub contact's name; the number is shared by entries
                    // with the identical id list, and a new list under a seen name takes that
                    // name's last number plus one. E.g. lists "5," then "5,7," under the same
                    // first name give -1 and -2.
                    int index = 0;
                    String daId = new String();
                    String spcName = ((EntSubContactElm) ee.getEntSubContacts().getElement(0)).getSubContact().getName();
                    int j = 0;

                    for (j=0; j < ee.getEntSubContacts().noe(); j++) {
                        daId = daId + Long.toString(((EntSubContactElm) ee.getEntSubContacts().getElement(j)).getSubContact().getSpId()) + ",";
                    }

                    if (subContDaIdHash.containsKey(daId)) {
                        index = ((Integer) subContDaIdHash.get(daId)).intValue();
                    } else {
                        if (subContNameHash.containsKey(spcName)) {
                            index = ((Integer) subContNameHash.get(spcName)).intValue();
                            index++;
                        } else {
                            index = 1;
                        }
                        subContNameHash.put(spcName, new Integer(index));
                        subContDaIdHash.put(daId, new Integer(index));
                    }
                    retObj = spcName + "-" + df.format(new Integer(index).intValue());
                } else {
                    retObj = "None";
                }
            } else if( getColumnName(col).equals("Primary REFERENCE") ){
                // Primary and Cite cells share refHash, so one reference keeps the same number in
                // either kind of column; a loaded but detached reference shows DUMMY, a missing or
                // unloaded one an empty cell.
                ReferenceElm rem = getRowReferenceElm(row, getColumnName(col));
                if ( (rem != null) && (rem.getStatus()) ) {
                    if (!rem.isDetached()) {
                        int index = 0;
                        Short status = new Short(rem.getRfStatus());
                        Vector vtmp = (Vector)refHash.get(status);
                        if (vtmp == null) {
                            Vector newVec = new Vector();
                            newVec.addElement(new Long(rem.getRfId()));         // ここでMapをLong型のVectorにする
                            refHash.put(status, newVec);
                            vtmp = newVec;
                            index++;
                        } else {
                            for (index=0; index< vtmp.size(); index++) {
                                if ( ((Long)vtmp.elementAt(index)).longValue() == rem.getRfId() ) {
                                    break;
                                }
                            }
                            if (index < vtmp.size()) {
                                index++;
                            } else {
                                vtmp.addElement(new Long(rem.getRfId()));
                                index++;
                            }
                        }
                        String stat = (String)dbsReferStat.getStatus(status.shortValue());
                        retObj = new String(stat + "-" + df.format(new Integer(index).intValue()));
                    } else {
                        retObj = new String("DUMMY");
                    }
                } else {
                    retObj = "";
                }
            } else if( getColumnName(col).regionMatches(0, "Cite", 0, 4) ){
                // Same numbering as the primary column, reading slot 2+N for CiteN.
                ReferenceElm rem = getRowReferenceElm(row, getColumnName(col));
                if ( (rem != null) && (rem.getStatus()) ) {
                    if (!rem.isDetached()) {
                        int index = 0;
                        Short status = new Short(rem.getRfStatus());
                        Vector vtmp = (Vector)refHash.get(status);
                        if (vtmp == null) {
                            Vector newVec = new Vector();
                            newVec.addElement(new Long(rem.getRfId()));         // ここでMapをLong型のVectorにする
                            refHash.put(status, newVec);
                            vtmp = newVec;
                            index++;
                        } else {
                            for (index=0; index< vtmp.size(); index++) {
                                if ( ((Long)vtmp.elementAt(index)).longValue() == rem.getRfId() ) {
                                    break;
                                }
                            }
                            if (index < vtmp.size()) {
                                index++;
                            } else {
                                vtmp.addElement(new Long(rem.getRfId()));
                                index++;
                            }
                        }
                        String stat = (String)dbsReferStat.getStatus(status.shortValue());
                        retObj = new String(stat + "-" + df.format(new Integer(index).intValue()));
                    } else {
                        retObj = new String("DUMMY");
                    }
                } else{
                    retObj = "";
                }
            } else {
                // An unknown column name produces an error dialog, a log entry and a null cell
                // value.
                String[] msgs = {"System error. Please call developer"};
                JOptionPane.showMessageDialog(MainFrame.getFrame(), msgs, "Table column error", JOptionPane.ERROR_MESSAGE);
                System.err.println("TableModelのgetValueAtメソッドで認識できないカラムがあります｡ : " + getColumnName(col));
                AppBase.throwError("<Annotation." + "SubmitterPanel" + ".cstmSubmtTableModel.getValue> Not exist specified column.");
                try { AppBase.dumpMessage(); AppBase.clear(); } catch (IOException ioEx) { ioEx.printStackTrace(); }
            }
            return retObj;
        }
    }

    /**
     * Selection handler with an empty body; the button handlers read the selection directly when
     * pressed.
     */
    public class MyTableSelectionListener  implements TableSelectionListener {
        public void valueChanged(TableSelectionEvent e) {
        }
    }

}
