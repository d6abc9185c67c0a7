/*
 * Shows a modal Swing dialog that loads one reference record from a ReferenceSet into editable
 * fields, lets the user relink its journal, edit its authors and view its citation spans, and then
 * writes a new reference record on Update. SetInfo fills every field from the ReferenceElm picked
 * in cmbPanelID and records the linked journal's pub_id in pbid. butUpdate_actionPerformed runs a
 * fixed sequence of checks (chkrefer, the status and type rules, pageParser) and stops at the
 * first error. If every check passes, it writes a ReferenceElm, then one ReferAuthorElm per author
 * row and one RefSpanElm per span row, firing the transaction agent after each successful write.
 * showDialog blocks on the modal dialog and returns the freshly loaded record, or null when the
 * user closed the dialog or stopped before the write.
 */
package tsunami.annotation;

import ddbj.util.QuickSort;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tsunami.annotation.author.EditAuthorDialog;
import tsunami.annotation.journal.EditJournalDialog;
import tsunami.dblib.DictAuthorElm;
import tsunami.dblib.DictAuthorSet;
import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.RefSpanElm;
import tsunami.dblib.RefSpanSet;
import tsunami.dblib.ReferAuthorElm;
import tsunami.dblib.ReferAuthorSet;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.ReferenceSet;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.CharCodeChecker;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.lex.LexQualPage;
import tsunami.util.lex.LexQualTxtUnDoubleSpace;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * Modal editor for one reference; the two inner table models keep the author and span lists the
 * update writes out, and the two inner combo boxes map status names to the numeric ids that the
 * validation rules compare.
 */
public class UpdReferenceDialog extends JDialog {

    /**
     * Database connector used by every element and set built in this dialog; both constructors
     * copy it from SubmitterPanel.connector before jbInit runs, so it must be set before the
     * dialog is created.
     */
    private IConnector connector = null;
    /**
     * Candidate references indexed in step with cmbPanelID: jbInit appends one blank ReferenceElm
     * so the trailing "Null" combo entry has a matching element. This holds when refset arrives
     * with one element per PanelId entry.
     */
    private ReferenceSet refset = null;
    /**
     * Entry whose ac_id keys both the span lookup in SetInfo and every RefSpanElm written on
     * update; it stays null when the second constructor is used, and SetInfo then shows an empty
     * span list.
     */
    private EntryElm entelm = null;
    /**
     * Labels for cmbPanelID, added in their Vector order ahead of the extra "Null" item.
     */
    private Vector PanelId = null;
    private boolean spnFlg = false; //false : No SPAN is attached, true : SPAN is attached

    private DictAuthorElm retDicAuthElm = null;
    private RefSpanElm retRefSpanElm = null;
    /**
     * Result handed back by showDialog: set only after the reference, authors and spans have all
     * been written, and set to null by Close.
     */
    private ReferenceElm newElm = null;
    /**
     * One-slot clipboard for the author table: Ctrl+C and Ctrl+X store the selected DictAuthorElm
     * here and Ctrl+V writes the same object into another row.
     */
    private DictAuthorElm CopyDicAuthElm = null;
    /**
     * Zero means no journal is linked. This value decides the Unlink button and the Linked labels,
     * picks which status rules apply in butUpdate, and is stored as pb_id in the written
     * reference.
     */
    private long pbid = 0;  //pub_id

    /**
     * Stays false until jbInit has filled both combos and loaded the first reference. Adding the
     * first item to the empty cmbPanelID selects it and fires itemStateChanged; the flag stops
     * that early event from calling SetInfo before the table models are attached.
     */
    private boolean initcompleteflg = false;

    /**
     * Optional listener set through setTransactionEventAgent; firePhantom does nothing while it is
     * null.
     */
    private TransactionEventAgent xAgent = null;

    /**
     * Used only as the field name in pageParser's error messages, for example "s_page is too
     * long.".
     */
    private final String PAGESTART = "s_page";
    private final String PAGEEND = "e_page";

    /**
     * Markers searched for in the journal full name; when either is present and the type id is
     * 1004, butUpdate requires both s_page and e_page.
     */
    private final String META_START_PAGE = "@@[start_page]@@";
    private final String META_END_PAGE ="@@[end_page]@@";

    /**
     * These two models hold the lists that butUpdate writes out; the JTables only show the text of
     * each row.
     */
    private cstmAuthTableModel AuthTblModel = new cstmAuthTableModel();
    private cstmSpanTableModel SpnTblModel = new cstmSpanTableModel();

    JButton butClose = new JButton();
    JTextField tedYear = new JTextField();
    JTextField tedJnlAbrev = new JTextField();
    JLabel lblIssue = new JLabel();
    JTextField tedEpage = new JTextField();
    JLabel lblYear = new JLabel();
    JPanel pnlJnlInfo = new JPanel();
    JTextField tedSpage = new JTextField();
    JLabel lblJnlAbrev = new JLabel();
    cstmcmbType cmbType = new cstmcmbType();
    JTextField tedIssue = new JTextField();
    JLabel lblEpage = new JLabel();
    JTextField tedUI = new JTextField();
    JLabel lblUI = new JLabel();
    JLabel lblSpage = new JLabel();
    JLabel lblVol = new JLabel();
    JLabel lblJnlFullName = new JLabel();
    JScrollPane spnJnlFullName = new JScrollPane();
    JTextField tedVol = new JTextField();
    Border border1;
    TitledBorder titledBorder1;
    JLabel lblRefStat = new JLabel();
    JLabel lblPanelID = new JLabel();
    JLabel lblRefInfo = new JLabel();
    JComboBox cmbPanelID = new JComboBox();
    cstmcmbRefStatus cmbRefStat = new cstmcmbRefStatus();
    JButton butUpdate = new JButton();
    Border border2;
    Border border3;
    JTextArea tareaJnlFullName = new JTextArea();
    TitledBorder titledBorder2;
    JTextField tedISSN = new JTextField();
    JLabel lblIssn = new JLabel();
    ButtonGroup btngrpFindTarget = new ButtonGroup();
    ButtonGroup btngrpSrchCondition = new ButtonGroup();
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    Container contentPane = getContentPane();

    private JPanel pnlBase = new JPanel();
    private JPanel pnlTop = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel pnlButtons = new JPanel();
    private JPanel pnlJnlInfoSub2 = new JPanel();
    private JPanel pnlJnlInfoSub1 = new JPanel();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();
    private GridBagLayout gridBagLayout8 = new GridBagLayout();
    private JPanel pnlJnlDictpub = new JPanel();
    private GridBagLayout gridBagLayout9 = new GridBagLayout();
    private GridBagLayout gridBagLayout10 = new GridBagLayout();
    private GridBagLayout gridBagLayout15 = new GridBagLayout();
    private GridBagLayout gridBagLayout16 = new GridBagLayout();
    private GridBagLayout gridBagLayout17 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private JTextArea tareaTitle = new JTextArea();
    private JPanel pnlTitle = new JPanel();
    private JScrollPane spnTitle = new JScrollPane();
    private GridBagLayout gridBagLayout14 = new GridBagLayout();
    private JScrollPane srclConsrtm = new JScrollPane();
    private JTextArea tareaConsrtm = new JTextArea();
    private JPanel pnlConsrtm = new JPanel();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private JScrollPane spnAuthors = new JScrollPane();
    private JButton butLoadList = new JButton();
    private JTable tblAuthors = new JTable();
    private JPanel pnlAuthors = new JPanel();
    private JButton butSaveList = new JButton();
    private JButton butEdit = new JButton();
    private JTable tblSpan = new JTable();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JScrollPane spnSpan = new JScrollPane();
    private JLabel lblJnlSpanNotFound = new JLabel();
    private JLabel lblJnlSpanFound = new JLabel();
    private JPanel pnlSpan = new JPanel();
    private JLabel lblEssn = new JLabel();
    private JTextField tedESSN = new JTextField();
    private JLabel lblJrid = new JLabel();
    private JTextField tedJrid = new JTextField();
    private JPanel pnlJnlButtons = new JPanel();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private JButton btnUnlink = new JButton();
    private JButton btnShowJournalDialog = new JButton();
    private JLabel lblDOI = new JLabel();
    private JTextField tedDOI = new JTextField();
    private JLabel lblJnlNotLinked = new JLabel();
    private JLabel lblJnlLinked = new JLabel();
    private JLabel lblType = new JLabel();
    private JTextField tedType = new JTextField();

    /**
     * Builds the dialog for a reference tied to an entry, so spans can be loaded and written with
     * the entry's ac_id. Any exception from jbInit is only printed, which can leave the dialog
     * partly built.
     */
    public UpdReferenceDialog(ReferenceSet refset, EntryElm entelm, Vector vct ) {
        super(MainFrame.getFrame());
        try {
            connector = SubmitterPanel.connector;
            this.refset = refset;
            this.entelm = entelm;
            this.PanelId = vct;
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the dialog without an entry. spnflg records that spans exist on the selected
     * reference, which makes SetInfo show "SPAN Found" and makes butUpdate add a deletion warning
     * to its confirmation.
     */
    public UpdReferenceDialog(ReferenceSet refset, Vector vct , boolean spnflg) {
        super(MainFrame.getFrame());
        try {
            connector = SubmitterPanel.connector;
            this.refset = refset;
            this.PanelId = vct;
            this.spnFlg = spnflg;
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds and lays out all components, then fills the panel and status combos and loads
     * refset's first element. The order matters: the combos must be filled before SetInfo so
     * setDefault can match status names, and initcompleteflg must be set last.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(746, 602));
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
        titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)),"   JOURNAL   INFO");
        border2 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        border3 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(178, 178, 178));
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        titledBorder4 = new TitledBorder("");
        titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "  CONSRTM  ");

        //butClose
        butClose.setText("Close");
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setMaximumSize(new Dimension(120, 30));
        butClose.setMinimumSize(new Dimension(120, 30));
        butClose.setPreferredSize(new Dimension(120, 30));
        butClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });

        // The content pane holds only pnlBase, which stretches in both directions to fill the
        // 746x602 dialog.
        contentPane.setLayout(gridBagLayout17);
        //tedJnlAbrev
        tedJnlAbrev.setHorizontalAlignment(SwingConstants.LEFT);
        //lblIssue
        lblIssue.setFont(new java.awt.Font("Dialog", 1, 12));
        lblIssue.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIssue.setText("issue");
        //lblYear
        lblYear.setFont(new java.awt.Font("Dialog", 1, 12));
        lblYear.setHorizontalAlignment(SwingConstants.RIGHT);
        lblYear.setText("year");
        //pnlJnlInfo
        pnlJnlInfo.setBorder(titledBorder1);
        pnlJnlInfo.setLayout(gridBagLayout10);
        //lblJnlAbrev
        lblJnlAbrev.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJnlAbrev.setText("Journal Abbreviation");
        //cmbType
        cmbType.setBounds(new Rectangle(66, 26, 142, 21));
        cmbType.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cmbType_actionPerformed(e);
            }
        });

        //lblEpage
        lblEpage.setFont(new java.awt.Font("Dialog", 1, 12));
        lblEpage.setHorizontalAlignment(SwingConstants.RIGHT);
        lblEpage.setHorizontalTextPosition(SwingConstants.CENTER);
        lblEpage.setText("e_page");
        //lblUI
        lblUI.setFont(new java.awt.Font("Dialog", 1, 12));
        lblUI.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUI.setText("UI");
        //lblSpage
        lblSpage.setFont(new java.awt.Font("Dialog", 1, 12));
        lblSpage.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSpage.setText("s_page");
        //lblVol
        lblVol.setFont(new java.awt.Font("Dialog", 1, 12));
        lblVol.setHorizontalAlignment(SwingConstants.RIGHT);
        lblVol.setText("vol");
        //lblJnlFullName
        lblJnlFullName.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJnlFullName.setText("Journal Full Name");
        //spnJnlFullName
        spnJnlFullName.getViewport().setBackground(Color.white);
        spnJnlFullName.setMinimumSize(new Dimension(24, 17));
        spnJnlFullName.setPreferredSize(new Dimension(426, 17));
        //UpdReferenceDialog
        contentPane.setBackground(Color.lightGray);
        // Being modal is what lets showDialog block in setVisible until a button handler calls
        // dispose.
        this.setModal(true);
        //lblRefStat
        lblRefStat.setText("Reference Status");
        lblRefStat.setVerticalAlignment(SwingConstants.BOTTOM);
        lblRefStat.setFont(new java.awt.Font("Dialog", 1, 12));
        lblRefStat.setHorizontalAlignment(SwingConstants.RIGHT);
        //lblPanelID
        lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
        lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPanelID.setText("Panel-ID");
        lblPanelID.setVerticalAlignment(SwingConstants.BOTTOM);
        //lblRefInfo
        lblRefInfo.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
        lblRefInfo.setForeground(Color.blue);
        lblRefInfo.setText("REFERENCE Information");
        //cmbPanelID
        cmbPanelID.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                cmbPanelID_itemStateChanged(e);
            }
        });
        //cmbRefStat
        cmbRefStat.setBounds(new Rectangle(642, 24, 218, 23));
        cmbRefStat.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        //butUpdate
        butUpdate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butUpdate_actionPerformed(e);
            }
        });

        //Buttons
        butUpdate.setFont(new java.awt.Font("Dialog", 1, 12));
        butUpdate.setMaximumSize(new Dimension(120, 30));
        butUpdate.setMinimumSize(new Dimension(120, 30));
        butUpdate.setPreferredSize(new Dimension(120, 30));
        butUpdate.setText("Update");
        //tareaJnlFullName
        tareaJnlFullName.setWrapStyleWord(true);
        tareaJnlFullName.setLineWrap(true);
        //lblIssn
        lblIssn.setText("ISSN");
        lblIssn.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIssn.setFont(new java.awt.Font("Dialog", 1, 12));
        //tblAuthors
        tblAuthors.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                tblAuthors_keyPressed(e);
            }
        });
        pnlBase.setLayout(gridBagLayout16);
        pnlTop.setLayout(gridBagLayout1);
        pnlButtons.setLayout(gridBagLayout15);
        pnlJnlInfoSub2.setLayout(gridBagLayout7);
        pnlJnlInfoSub1.setLayout(gridBagLayout8);
        pnlJnlDictpub.setLayout(gridBagLayout9);
        pnlBase.setMinimumSize(new Dimension(647, 700));
        tareaTitle.setWrapStyleWord(true);
        tareaTitle.setLineWrap(true);
        pnlTitle.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
                new Color(134, 134, 134)), "   TITLE   "));

        pnlTitle.setLayout(gridBagLayout3);
        pnlTitle.setMinimumSize(new Dimension(396, 80));
        spnTitle.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spnTitle.getViewport().setBackground(Color.lightGray);
        spnTitle.setMinimumSize(new Dimension(24, 28));
        spnTitle.setPreferredSize(new Dimension(374, 28));
        srclConsrtm.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        srclConsrtm.setMinimumSize(new Dimension(24, 28));
        srclConsrtm.setPreferredSize(new Dimension(374, 28));
        tareaConsrtm.setLineWrap(true);
        tareaConsrtm.setWrapStyleWord(true);
        pnlConsrtm.setBorder(titledBorder5);
        pnlConsrtm.setLayout(gridBagLayout14);
        spnAuthors.getViewport().setBackground(Color.lightGray);
        spnAuthors.setBorder(border2);
        butLoadList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butLoadList_actionPerformed(e);
            }
        });

        butLoadList.setFont(new java.awt.Font("Dialog", 1, 12));
        butLoadList.setMaximumSize(new Dimension(100, 27));
        butLoadList.setMinimumSize(new Dimension(100, 27));
        butLoadList.setPreferredSize(new Dimension(100, 27));
        butLoadList.setText("Load List");
        pnlAuthors.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
                new Color(148, 145, 140)), "   AUTHORS   "));
        pnlAuthors.setLayout(gridBagLayout4);
        butSaveList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butSaveList_actionPerformed(e);
            }
        });

        butSaveList.setFont(new java.awt.Font("Dialog", 1, 12));
        butSaveList.setMaximumSize(new Dimension(100, 27));
        butSaveList.setMinimumSize(new Dimension(100, 27));
        butSaveList.setPreferredSize(new Dimension(100, 27));
        butSaveList.setToolTipText("");
        butSaveList.setText("Save List");
        butEdit.setFont(new java.awt.Font("Dialog", 1, 12));
        butEdit.setMaximumSize(new Dimension(100, 27));
        butEdit.setMinimumSize(new Dimension(100, 27));
        butEdit.setPreferredSize(new Dimension(100, 27));
        butEdit.setText("Edit");
        butEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butEdit_actionPerformed(e);
            }
        });

        spnSpan.getViewport().setBackground(Color.lightGray);
        spnSpan.setBorder(border2);
        spnSpan.setPreferredSize(new Dimension(454, 104));
        // The span table scroll pane starts hidden and nothing here makes it visible, so the span
        // state is shown to the user only through the found / not found labels.
        spnSpan.setVisible(false);
        lblJnlSpanNotFound.setText("SPAN  Not Found");
        lblJnlSpanNotFound.setForeground(Color.blue);
        lblJnlSpanNotFound.setHorizontalAlignment(SwingConstants.CENTER);
        lblJnlSpanNotFound.setBorder(BorderFactory.createLoweredBevelBorder());
        lblJnlSpanNotFound.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJnlSpanNotFound.setVisible(true);
        lblJnlSpanFound.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJnlSpanFound.setForeground(Color.red);
        lblJnlSpanFound.setBorder(BorderFactory.createLoweredBevelBorder());
        lblJnlSpanFound.setMaximumSize(new Dimension(64, 21));
        lblJnlSpanFound.setMinimumSize(new Dimension(64, 21));
        lblJnlSpanFound.setPreferredSize(new Dimension(64, 21));
        lblJnlSpanFound.setHorizontalAlignment(SwingConstants.CENTER);
        lblJnlSpanFound.setText("SPAN  Found");
        lblJnlSpanFound.setVisible(false);
        pnlSpan.setLayout(gridBagLayout2);
        lblEssn.setFont(new java.awt.Font("Dialog", 1, 12));
        lblEssn.setText("ESSN");
        lblJrid.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJrid.setText("JrId");
        pnlJnlButtons.setLayout(gridBagLayout5);
        btnUnlink.setFont(new java.awt.Font("Dialog", 1, 12));
        btnUnlink.setText("Unlink");
        btnUnlink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butUnlink_actionPerformed(e);
            }
        });

        btnShowJournalDialog.setFont(new java.awt.Font("Dialog", 1, 12));
        btnShowJournalDialog.setText("Edit Journal");
        btnShowJournalDialog.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnShowJournalDialog_actionPerformed(e);
            }
        });

        lblDOI.setFont(new java.awt.Font("Dialog", 1, 12));
        lblDOI.setText("DOI");
        lblJnlNotLinked.setText("Not Linked");
        lblJnlNotLinked.setHorizontalAlignment(SwingConstants.CENTER);
        lblJnlNotLinked.setBorder(BorderFactory.createLoweredBevelBorder());
        lblJnlNotLinked.setForeground(Color.red);
        lblJnlNotLinked.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJnlLinked.setFont(new java.awt.Font("Dialog", 1, 12));
        lblJnlLinked.setForeground(Color.blue);
        lblJnlLinked.setBorder(BorderFactory.createLoweredBevelBorder());
        lblJnlLinked.setMaximumSize(new Dimension(64, 21));
        lblJnlLinked.setMinimumSize(new Dimension(64, 21));
        lblJnlLinked.setPreferredSize(new Dimension(64, 21));
        lblJnlLinked.setHorizontalAlignment(SwingConstants.CENTER);
        lblJnlLinked.setText("Linked");
        lblType.setFont(new java.awt.Font("Dialog", 1, 12));
        lblType.setText("Type");


        // pnlBase grid rows: 0 holds the header with the panel and status combos, 1 the title, 2
        // the consortium, 3 the span labels, 4 the authors beside the journal info, and 5 the
        // Update/Close buttons.
        pnlBase.add(pnlTop, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 10, 0), 0, 0));

        pnlJnlInfo.add(pnlJnlInfoSub2,
                       new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 5, 5, 0), 0, 0));
        pnlJnlInfo.add(cmbType,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 2, 20), 0, 0));
        pnlButtons.add(butClose,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 30), 0, 0));

        pnlButtons.add(butUpdate,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 30, 0, 0), 0, 0));
        pnlConsrtm.add(srclConsrtm,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 5, 2, 5), 0, 0));
        srclConsrtm.getViewport().add(tareaConsrtm, null);
        
        pnlJnlInfoSub1.add(lblYear,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 2), 0, 0));
        pnlJnlInfoSub1.add(tedYear,
                           new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        pnlJnlInfoSub1.add(lblUI,
                           new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(0, 10, 0, 2), 0, 0));
        pnlJnlInfoSub1.add(tedUI,
                           new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 5, 5), 0, 0));
        pnlJnlInfoSub1.add(lblDOI,
                           new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(0, 10, 0, 2), 0, 0));
        pnlJnlInfoSub1.add(tedDOI,
                           new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 5), 0, 0));
        pnlJnlButtons.add(btnShowJournalDialog,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 20), 0, 0));
        pnlJnlButtons.add(btnUnlink,
                          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 0), 30, 0));
        // lblJnlNotLinked and lblJnlLinked share grid cell (0,0); checkButLinkUnlinkEnable keeps
        // exactly one visible, so they read as a single status badge.
        pnlJnlButtons.add(lblJnlNotLinked,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 5, 50), 0, 0));
        pnlJnlButtons.add(lblJnlLinked,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 5, 50), 0, 0));
        pnlJnlInfoSub2.add(tedEpage,
                           new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 5), 0, 0));
        pnlJnlInfoSub2.add(lblVol,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 2), 0, 0));
        pnlJnlInfoSub2.add(tedVol,
                           new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        pnlJnlInfoSub2.add(lblIssue,
                           new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 5, 0, 2), 0, 0));
        pnlJnlInfoSub2.add(lblSpage,
                           new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 5, 0, 2), 0, 0));
        pnlJnlInfoSub2.add(tedSpage,
                           new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        pnlJnlInfoSub2.add(lblEpage,
                           new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 5, 0, 2), 0, 0));
        pnlJnlInfoSub2.add(tedIssue,
                           new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 5), 0, 0));
        pnlJnlInfo.add(pnlJnlButtons,
                       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                              new Insets(0, 0, 5, 0), 0, 0));
        pnlJnlInfo.add(pnlJnlDictpub,
                       new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 2, 5), 0, 0));
        pnlTop.add(lblRefInfo,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 0), 0, 0));
        pnlTop.add(cmbPanelID,
                   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 20), 0, 0));
        pnlTop.add(lblPanelID,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 150, 0, 5), 0, 0));
        pnlTop.add(lblRefStat,
                   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 5), 0, 0));
        pnlAuthors.add(spnAuthors,
                       new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
                                              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 2, 2, 2), 0, 0));
        pnlAuthors.add(butEdit,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                              new Insets(0, 5, 5, 5), -4, 0));
        pnlAuthors.add(butLoadList,
                       new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                              new Insets(0, 5, 0, 5), 0, 0));
        pnlAuthors.add(butSaveList,
                       new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                              new Insets(0, 5, 5, 5), 0, 0));
        spnAuthors.getViewport().add(tblAuthors, null);
        // The two span labels also share cell (0,0); SetInfo shows one and hides the other
        // depending on the span count and spnFlg.
        pnlSpan.add(lblJnlSpanFound,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 5), 25, 0));
        pnlSpan.add(lblJnlSpanNotFound,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 5), 0, 0));
        pnlSpan.add(spnSpan,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.2,
                                           GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 100, 12));
        pnlTitle.add(spnTitle,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                            new Insets(0, 5, 2, 5), 0, 0));
        spnTitle.getViewport().add(tareaTitle, null);
        spnSpan.add(tblSpan, null);
        pnlJnlDictpub.add(lblType,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 10), 0, 0));
        pnlJnlDictpub.add(tedType,
                          new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 2, 0), 0, 0));
        pnlJnlDictpub.add(lblIssn,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 10), 0, 0));
        pnlJnlDictpub.add(tedISSN,
                          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 2, 0), 0, 0));
        pnlJnlDictpub.add(lblEssn,
                          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 50, 0, 10), 0, 0));
        pnlJnlDictpub.add(tedESSN,
                          new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 2, 0), 0, 0));
        pnlJnlDictpub.add(lblJrid,
                          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 50, 0, 10), 0, 0));
        pnlJnlDictpub.add(tedJrid,
                          new GridBagConstraints(3, 0, 1, 1, 0.3, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 2, 0), 0, 0));
        pnlJnlDictpub.add(lblJnlAbrev,
                          new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(5, 5, 0, 0), 0, 0));
        pnlJnlDictpub.add(tedJnlAbrev,
                          new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 5, 0, 0), 0, 0));
        pnlJnlDictpub.add(lblJnlFullName,
                          new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 0), 0, 0));
        pnlJnlDictpub.add(spnJnlFullName,
                          new GridBagConstraints(0, 5, 4, 3, 1.0, 1.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                 new Insets(0, 5, 5, 0), 0, 30));
        spnJnlFullName.getViewport().add(tareaJnlFullName, null);
        pnlJnlInfo.add(pnlJnlInfoSub1,
                       new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 5, 5, 0), 0, 0));
        pnlTop.add(cmbRefStat,
                   new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 10), 0, 0));
        pnlBase.add(pnlTitle,
                    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
        pnlBase.add(pnlConsrtm,
                    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
        pnlBase.add(pnlSpan,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
        pnlBase.add(pnlAuthors,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
        pnlBase.add(pnlJnlInfo,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
        pnlBase.add(pnlButtons,
                    new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                           new Insets(10, 0, 5, 0), 0, 0));

        contentPane.add(pnlBase,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));

        // The journal fields mirror the linked dictionary publication and are never typed into;
        // setJournalInfo fills them and Unlink clears them.
        tedJnlAbrev.setEditable(false);
        tedISSN.setEditable(false);
        tareaJnlFullName.setEditable(false);
        tareaJnlFullName.setBackground(Color.lightGray);
        // cmbType stays hidden but keeps the selected publication type: setJournalInfo selects it
        // and copies its text into tedType, and butUpdate reads its id for the type-dependent
        // rules.
        cmbType.setVisible(false);
        tedType.setEditable(false);
        tedESSN.setEditable(false);
        tedJrid.setEditable(false);

        // Panel items come first so their combo indexes 0..n-1 line up with refset's existing
        // elements.
        for (int index = 0; index < PanelId.size(); index++) {
            cmbPanelID.addItem(PanelId.elementAt(index));
        }

        // The "Null" item goes last, paired with the blank ReferenceElm appended to refset just
        // after it. Selecting it loads an element whose rf_id is 0, so SetInfo only clears the
        // form.
        cmbPanelID.addItem("Null");
        ReferenceElm elm = new ReferenceElm(connector);
        refset.addElement(elm);
        // Both status combos are filled before SetInfo, because setDefault selects by status name
        // and would find nothing in an empty combo.
        cmbRefStat.setinit();
        tblAuthors.setModel(AuthTblModel);
        tblSpan.setModel(SpnTblModel);
        cmbType.setinit();
        // Loads the first reference, matching cmbPanelID's automatic selection of its first item
        // during the addItem calls above.
        SetInfo( (ReferenceElm) refset.getElement(0));
        initcompleteflg = true;
    }

    /**
     * Opens the journal editor seeded with the currently linked publication when pbid is nonzero
     * and that publication loads with a good status. It then takes whatever publication the editor
     * reports as current and copies its fields and pb_id into this dialog.
     */
    void btnShowJournalDialog_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> Journal [Edit Journal] button pushed.");
        AppBase.dumpSharedBuf();

        EditJournalDialog dlg = new EditJournalDialog(this);
        dlg.setTransactionEventAgent(xAgent);

        if (pbid != 0) {
            DictPublicationElm dpbElm = new DictPublicationElm(connector, new Long(pbid));
            if (dpbElm.getStatus()) {
                dlg.setLinkDictPubElm(dpbElm);
            }
        }

        dlg.pack();
        dlg.setVisible(true);
        // A null result leaves the current link and pbid unchanged, so cancelling the editor keeps
        // the previous journal.
        DictPublicationElm dpbElm = dlg.getCurrentDictpubElm();

        if (null != dpbElm) {
            setJournalInfo(dpbElm);
            pbid = dpbElm.getPbId();
        }

        dlg.dispose();
        dlg = null;
        // pbid may have changed above, so the Unlink button and the Linked labels are refreshed
        // from it.
        checkButLinkUnlinkEnable();
    }

    void cmbType_actionPerformed(ActionEvent e) {

    }

    /**
     * Flushes the log buffer, clears newElm so showDialog returns null, and disposes the dialog;
     * nothing is written to the database.
     */
    void butClose_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> dialog Close.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        newElm = null;
        this.dispose();
    }

    /**
     * Validates the form and, after a Yes in the confirmation, writes a new reference with its
     * authors and spans. Each rule shows an error and returns at the first failure, while warnings
     * only show a message and let the flow continue. Example: status 1003 with pbid 0 stops at the
     * second check, before chkrefer runs.
     */
    void butUpdate_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> [Update] button pushed.");
        AppBase.dumpSharedBuf();

        // Selection Check of Reference Status
        boolean RegFlg = true;
        String msg = new String("");

        //if pbid != 0 then rf_status != "Published Only in Database"
        if (0 != pbid && cmbRefStat.getSelectedStatusId() == 1008) {
            JOptionPane.showMessageDialog(this, "\"Published Only in Database\" can't be selected when Journal is linked.",
                                          "ERROR Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        //if pbid == 0 then rf_status = "Published" or "In Press" or "E-Pub Ahead of Print"or "Published and E-Pub Ahead of Print" error
        if (0 == pbid && (cmbRefStat.getSelectedStatusId() == 1003 || cmbRefStat.getSelectedStatusId() == 1004 || cmbRefStat.getSelectedStatusId() == 1012 || cmbRefStat.getSelectedStatusId() == 1014)) {
            JOptionPane.showMessageDialog(this,
                                          "The journal must be linked when \"Published\", \"In Press\" or \"E-Pub\" is selected.",
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // General field checks (status chosen, lengths, ASCII, year) run before the status and
        // type combinations, so those rules can assume a chosen status and a numeric year.
        if (!chkrefer()) {
            return;
        }

        //check journalID
        DictPublicationElm dictpubelm = new DictPublicationElm(connector, new Long(pbid));

        // Status 1003 accepts journal types 1001, 1002, 1003, 1004 and 1009; statuses 1004, 1012
        // and 1014 accept only 1001 and 1003. Example: status 1004 with type 1002 shows "selected
        // journal type is wrong." and returns.
        if (cmbRefStat.getSelectedStatusId() == 1003) { //reference == published
            if (dictpubelm.getPbType() != 1001 && dictpubelm.getPbType() != 1002
                    && dictpubelm.getPbType() != 1003 && dictpubelm.getPbType() != 1004
                    && dictpubelm.getPbType() != 1009) {
                JOptionPane.showMessageDialog(this,
                                              "selected journal type is wrong.",
                                              "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if ((cmbRefStat.getSelectedStatusId() == 1004 || cmbRefStat.getSelectedStatusId() == 1012 || cmbRefStat.getSelectedStatusId() == 1014)) {
            // reference == in press or e-pub ahead of print or published and E-Pub ahead of print.
            if (dictpubelm.getPbType() != 1001 && dictpubelm.getPbType() != 1003) {
                JOptionPane.showMessageDialog(this,
                                              "selected journal type is wrong.",
                                              "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Status 1008 forbids every bibliographic detail: a non-blank UI, DOI, vol, s_page or
        // e_page each stops the update with its own message, checked in that order.
        if (cmbRefStat.getSelectedStatusId() == 1008) { //reference == database
            if (!tedUI.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use UI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!tedDOI.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use DOI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!tedVol.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!tedSpage.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use s_page."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!tedEpage.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use e_page."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // Status 1001 with a linked journal: for type 1001, pages without a vol are an error; for
        // type 1003 they only warn. Type 1004 forbids UI, DOI and vol, and types 1002 and 1009
        // forbid UI, DOI, vol and both pages.
        if (cmbRefStat.getSelectedStatusId() == 1001 && pbid!=0l) {
            if(cmbType.getSelectedStatusId() == 1001&& tedVol.getText().trim().equals("") && (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))) {              
                JOptionPane.showMessageDialog(this, new String[] {"Reference has s_page/e_page. Please enter vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(cmbType.getSelectedStatusId() == 1003&& tedVol.getText().trim().equals("") && (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))) {              
                JOptionPane.showMessageDialog(this, "Reference has s_page/e_page. Please check vol.", "WARNING",JOptionPane.WARNING_MESSAGE);
            }
            if (cmbType.getSelectedStatusId() == 1004) {
                if (!tedUI.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use UI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedDOI.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use DOI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedVol.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // When the journal full name holds a start or end page marker and the type is 1004,
            // both page fields must be filled. Example: a name containing "@@[start_page]@@" with
            // an empty e_page is rejected.
            if (cmbType.getSelectedStatusId() == 1004 && (tareaJnlFullName.getText().indexOf(META_START_PAGE) >= 0 || tareaJnlFullName.getText().indexOf(META_END_PAGE) >= 0)) {
                if (tedSpage.getText().trim().equals("") || tedEpage.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"Journal fullname has meta-characters.\ns_page and e_page is required."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            if (cmbType.getSelectedStatusId() == 1002 || cmbType.getSelectedStatusId() == 1009) {
                if (!tedUI.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use UI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedDOI.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use DOI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedVol.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedSpage.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use s_page."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedEpage.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use e_page."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        // Status 1004 forbids UI and DOI outright, then applies the same vol rule: for type 1001,
        // pages without a vol are an error; for type 1003 they are only a warning.
        if (cmbRefStat.getSelectedStatusId() == 1004) { //reference == in press
            if (!tedUI.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use UI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!tedDOI.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use DOI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            //check vol
            if(cmbType.getSelectedStatusId() == 1001&& tedVol.getText().trim().equals("") && (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))) {              
                JOptionPane.showMessageDialog(this, new String[] {"Reference has s_page/e_page. Please enter vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(cmbType.getSelectedStatusId() == 1003&& tedVol.getText().trim().equals("") && (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))) {              
                JOptionPane.showMessageDialog(this, "Reference has s_page/e_page. Please check vol.", "WARNING",JOptionPane.WARNING_MESSAGE);
            }
            

        }

        // Statuses 1012 and 1014 need some locator. With UI blank, DOI blank and any of vol,
        // s_page or e_page blank, the update stops. Example: UI "", DOI "", vol "12", s_page "",
        // e_page "" fails. When UI is given, only the vol rule for types 1001 and 1003 applies.
        if (cmbRefStat.getSelectedStatusId() == 1012||cmbRefStat.getSelectedStatusId() == 1014) { //reference == e-pub ahead of print / published and E-Pub ahead of print
            if (tedUI.getText().trim().equals("")) {
                if(tedDOI.getText().trim().equals("")&&(tedVol.getText().trim().equals("")||tedSpage.getText().trim().equals("")||tedEpage.getText().trim().equals(""))  ) {
                    JOptionPane.showMessageDialog(this, new String[] {"UI or DOI or vol, s_page, e_page is required."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);                 
                    return;
                }

            } else {
                if(cmbType.getSelectedStatusId() == 1001&& tedVol.getText().trim().equals("") && (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))) {              
                    JOptionPane.showMessageDialog(this, new String[] {"Reference has s_page/e_page. Please enter vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if(cmbType.getSelectedStatusId() == 1003&& tedVol.getText().trim().equals("") && (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))) {              
                    JOptionPane.showMessageDialog(this, "Reference has s_page/e_page. Please check vol.", "WARNING",JOptionPane.WARNING_MESSAGE);
                }
            }
        }

        // Status 1003 without UI or DOI needs vol, s_page and e_page. Type 1003 with both pages
        // but no vol only warns; otherwise types 1001 and 1003 get an error, and other types pass
        // this branch. With a UI, types other than 1001 and 1003 are rejected.
        if (cmbRefStat.getSelectedStatusId() == 1003) { //reference == published
            if (tedUI.getText().trim().equals("")) {
                if (tedDOI.getText().trim().equals("")) {
                    if(tedVol.getText().trim().equals("")||tedSpage.getText().trim().equals("")||tedEpage.getText().trim().equals("") ){
                                              
                        if (cmbType.getSelectedStatusId() == 1003 && (!tedSpage.getText().trim().equals("")&&!tedEpage.getText().trim().equals(""))) {
                            JOptionPane.showMessageDialog(this, "Reference has s_page/e_page. Please check vol.", "WARNING",JOptionPane.WARNING_MESSAGE);
                        }else if(cmbType.getSelectedStatusId() == 1001 || cmbType.getSelectedStatusId() == 1003 ){
                            JOptionPane.showMessageDialog(this, new String[] {"UI or DOI or vol, s_page, e_page is required."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                }

            } else {
                if (cmbType.getSelectedStatusId() == 1001 || cmbType.getSelectedStatusId() == 1003) {
                    if(tedVol.getText().trim().equals("") &&  (!tedSpage.getText().trim().equals("")||!tedEpage.getText().trim().equals(""))){
                        JOptionPane.showMessageDialog(this, "Reference has s_page/e_page. Please check vol.", "WARNING",JOptionPane.WARNING_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use UI."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Further status 1003 rules: type 1004 may not have a vol and must have both pages
            // when the name holds page markers; types 1002 and 1009 may have neither vol nor
            // pages.
            if (cmbType.getSelectedStatusId() == 1004) {
                if (!tedVol.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            if (cmbType.getSelectedStatusId() == 1004 && (tareaJnlFullName.getText().indexOf(META_START_PAGE) >= 0 || tareaJnlFullName.getText().indexOf(META_END_PAGE) >= 0)) {
                if (tedSpage.getText().trim().equals("") || tedEpage.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"Journal fullname has meta-characters.\ns_page and e_page is required."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            if (cmbType.getSelectedStatusId() == 1002 || cmbType.getSelectedStatusId() == 1009) {
                if (!tedVol.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use vol."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedSpage.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use s_page."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!tedEpage.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, new String[] {"This status and type cannot use e_page."}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        
        //check if only one of s_page or e_page is entered
        if ( (tedSpage.getText().trim().equals("") && !tedEpage.getText().trim().equals("")) || (!tedSpage.getText().trim().equals("") && tedEpage.getText().trim().equals("")) ) {
            JOptionPane.showMessageDialog(this, new String[] {
                                            "Please enter both s_page and e_page."}, "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The parsed series and numbers feed only the order check below; the trimmed raw texts
        // sPage and ePage are what get stored, with the numeric page fields set to 0.
        String sSeriesStart = "";
        String sSeriesEnd = "";
        int sPageNum = 0;
        int ePageNum = 0;
        // Parse s_page and e_page ex: S1 or 1-5 or 12 to conform to database
        String sPage = tedSpage.getText().trim();
        if (sPage.length() > 0) {
            ArrayList sPageArray = new ArrayList();
            // pageParser shows its own error message, so a false result just ends the handler. On
            // success, list slot 0 holds the series text and slot 1 holds digits that parseInt can
            // read.
            if(!pageParser(sPage,PAGESTART,sPageArray)) return;
            sSeriesStart = (String) sPageArray.get(0);
            sPageNum = Integer.parseInt( (String) sPageArray.get(1));
        }

        String ePage = tedEpage.getText().trim();
        if (ePage.length() > 0) {
            ArrayList ePageArray = new ArrayList();
            if(!pageParser(ePage,PAGEEND,ePageArray)) return;
            sSeriesEnd = (String) ePageArray.get(0);
            ePageNum = Integer.parseInt( (String) ePageArray.get(1));
        }

        //s_page is Larger than e_page.'S3' .'S003' s_page=3 e_page = 2
        if (sSeriesStart != null && sSeriesEnd != null) {
            if (sSeriesStart.equals(sSeriesEnd)) {
                if (sPageNum > ePageNum) {
                    JOptionPane.showMessageDialog(this,
                                                  "s_page is Larger than e_page.",
                                                  "", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        // A linked journal with a blank abbreviation (checked only for type 1001) or a blank full
        // name gets a warning, but the update still proceeds.
        if (0 != pbid) {
            if (tedJnlAbrev.getText().trim().equals("") && cmbType.getSelectedStatusId()==1001 ) //journal abbreviation is blank.
            {
                JOptionPane.showMessageDialog(this, "Journal Abbreviation is nothing.Please check this journal.",
                                              "WARNING",
                                              JOptionPane.WARNING_MESSAGE);
            }
            if (tareaJnlFullName.getText().trim().equals("")) {//journal full name is blank.
                JOptionPane.showMessageDialog(this, "Journal Fullname is nothing.Please check this journal.",
                                              "WARNING",
                                              JOptionPane.WARNING_MESSAGE);
            }
        }

        // Without an entry there is no ac_id for span rows, so when spans exist the confirmation
        // text warns that they will be deleted.
        if (entelm == null && spnFlg) {

            msg = "SPAN is attached to selected REFERENCE.\n" +
                  " It will be deleted if it updates.\n";

        }

        //CONFIRM UPDATE
        int key = -1;
        // Any answer other than Yes, including closing the prompt, returns with nothing written
        // and the dialog still open.
        key = JOptionPane.showConfirmDialog(this, msg +
                                            "Really update this record?",
                                            "Reference record update",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
        if (key != JOptionPane.YES_OPTION) {
            return;
        }

        // A fresh ReferenceElm is written rather than the loaded one, so the record's rf_id comes
        // from relm after exuviate and not from refset.
        ReferenceElm relm = new ReferenceElm(connector);
        if (!relm.getStatus()) {
            AppBase.throwError("<UpdReferenceDialog> ReferenceElm Status Error.");
            JOptionPane.showMessageDialog(this, new String[] {
                                            "System Error.Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // parseShort cannot fail on the year here: chkrefer accepted only ASCII digits, at most 4
        // of them, so the largest value is 9999, well inside a short's 32767 limit.
        RegFlg = RegFlg
                 & relm.setTitle(tareaTitle.getText().trim())
                 & relm.setPbId(pbid)
                 & relm.setVolume(tedVol.getText().trim())
                 & relm.setIssue(tedIssue.getText().trim())
                 & relm.setPageStart(0)
                 & relm.setSeriesStart(sPage)
                 & relm.setPageEnd(0)
                 & relm.setSeriesEnd(ePage)
                 & relm.setYear(Short.parseShort(tedYear.getText()))
                 & relm.setRfStatus(cmbRefStat.getSelectedStatusId())
                 & relm.setOwId(0L)
                 & relm.setUI(tedUI.getText().trim());

        // Newlines become spaces so the consortium text is stored on one line; for example "Group
        // A\nGroup B" is stored as "Group A Group B".
        String consrtmText = tareaConsrtm.getText().trim();
        if (consrtmText != null) {
            consrtmText = consrtmText.replace('\n', ' ');
        }
        RegFlg = RegFlg & relm.setConsrtm(consrtmText) & relm.setDOI(tedDOI.getText().trim());

        if (!RegFlg) {
            AppBase.throwError("<UpdReferenceDialog> ReferenceElm Set Error.");
            JOptionPane.showMessageDialog(this, new String[] {
                                            "System Error.Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        // If this write fails, the handler returns before any author or span rows are written, and
        // the dialog stays open.
        if (!relm.exuviate()) {
            AppBase.throwError("<UpdReferenceDialog> ReferenceElm exuviate Error.");
            JOptionPane.showMessageDialog(this, new String[] {
                                            "System Error.Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        } else {
            firePhantom();
        }

        // This rf_id links every author and span row written below to the new reference.
        long lRf_id = relm.getRfId();

        //Refer Author Exuviate
        short tord = 0;
        // Authors are written in table order with t_order counting from 1. If one write fails, the
        // handler returns with the rows before it already written and fires the agent once per
        // successful write.
        Vector vct = AuthTblModel.getListAuthSet();
        if (vct.size() != 0) {
            for (int index = 0; index < vct.size(); index++) {
                tord++;
                ReferAuthorElm raelm = new ReferAuthorElm(connector);
                if (!raelm.getStatus()) {
                    AppBase.throwError("<UpdReferenceDialog> ReferAuthorElm Status Error.");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                RegFlg = RegFlg
                         & raelm.setRfId(lRf_id)
                         & raelm.setDaId( ( (DictAuthorElm) vct.elementAt(index)).getDaId())
                         & raelm.setTOrder(tord);
                if (!RegFlg) {
                    AppBase.throwError(
                            "<UpdReferenceDialog> ReferAuthorElm Set Error.(rf_id = " + lRf_id +
                            ",da_id = " + ( (DictAuthorElm) vct.elementAt(index)).getDaId() + ")");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!raelm.exuviate()) {
                    AppBase.throwError(
                            "<UpdReferenceDialog> ReferAuthorElm exuviate Error.(rf_id = " +
                            lRf_id + ",da_id = " + ( (DictAuthorElm) vct.elementAt(index)).getDaId() +
                            ")");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    firePhantom();
                }
            }
        }

        //Refer Spn Exuviate
        short stord = 0;

        Vector spnVec = SpnTblModel.getListSpnSet();
        // Span rows take their start and end from the displayed model, the rf_id of the new
        // reference and t_order from 1; the loop runs once per vector element, so an empty list
        // writes nothing.
        if ( (spnVec.size() != 0) || entelm != null) {
            for (int index = 0; index < spnVec.size(); index++) {
                stord++;
                RefSpanElm rselm = new RefSpanElm(connector);
                RefSpanElm spnelm = (RefSpanElm) spnVec.elementAt(index);
                if (!rselm.getStatus()) {
                    AppBase.throwError("<UpdReferenceDialog> RefSpanElm Status Error.");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The ac_id comes from entelm, which the first constructor supplies together with
                // the spans SetInfo loads for it.
                RegFlg = RegFlg & rselm.setAcId(entelm.getAcId()) & rselm.setRfId(lRf_id) & rselm.setTOrder(stord) &
                         rselm.setSpanStart(spnelm.getSpanStart()) &
                         rselm.setSpanEnd(spnelm.getSpanEnd());

                if (!RegFlg) {
                    AppBase.throwError("<UpdReferenceDialog> RefSpanElm Set Error.(ac_id = " + entelm.getAcId() +
                                       ",rf_id = " + lRf_id + ",t_order = " + stord + ")");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!rselm.exuviate()) {
                    AppBase.throwError("<UpdReferenceDialog> RefSpanElm exuviat Error.(ac_id = " +
                                       entelm.getAcId() + ",rf_id = " + lRf_id +
                                       ",t_order = " + stord + ")");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    firePhantom();
                }

            }
        }

        // Reloads the written record by its rf_id; showDialog returns this object once dispose
        // releases the modal wait.
        newElm = new ReferenceElm(connector, new Long(lRf_id));
        AppBase.throwMessage("<UpdReferenceDialog> dialog Update close.");

        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        this.dispose();
    }

    /**
     * Hands the current author list to the author editor and, when it returns a non-null vector,
     * makes that vector the table's list; a null result keeps the existing authors.
     */
    void butEdit_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> Author [Edit] button pushed.");
        AppBase.dumpSharedBuf();

        EditAuthorDialog authdlg = new EditAuthorDialog(this);
        authdlg.setTextAreaAuthor(AuthTblModel.getListAuthSet());
        authdlg.setVisible(true);
        Vector lst = authdlg.getAuthorNewVec();
        if (lst != null) {
            AuthTblModel.setListAuthSet(lst);
        }
        authdlg.dispose();

    }

    /**
     * Joins the author names with ", " and passes the text to TextFileUtility for saving. An empty
     * list returns early, which keeps the trailing-separator cut from going negative. Example:
     * "Smith,J." and "Doe,A." give "Smith,J., Doe,A.".
     */
    void butSaveList_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> Author [Save List] button pushed.");
        AppBase.dumpSharedBuf();

        Vector vct = AuthTblModel.getListAuthSet();
        if (vct.size() == 0) {
            return;
        }

        StringBuffer strbuf = new StringBuffer();
        for (int index = 0; index < vct.size(); index++) {
            String strWrite = ( (DictAuthorElm) vct.elementAt(index)).getAuthor();
            strbuf.append(strWrite + ", ");
        }
        strbuf.length();
        String myStr = new String(strbuf);

        //Get rid of last comma and space of the row
        String saveText = myStr.substring(0, myStr.length() - 2);
        new TextFileUtility(null).saveText(saveText);

    }

    /**
     * Replaces the author table with the list from AuthListParser when it returns non-null. Any
     * exception is logged with its stack trace and reported, and the table is left as it was.
     */
    void butLoadList_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> Author [Load List] button pushed.");
        AppBase.dumpSharedBuf();

        try {
            AuthListParser authlist = new AuthListParser(connector);
            Vector vec = authlist.getAuthorList();
            if (vec != null) {
                AuthTblModel.setListAuthSet(vec);
            }
        } catch (Exception excpt) {
            AppBase.addStackTrace(excpt, ILevelInfo.LV_ERROR,
                                  "<annotation.UpdSubmitDialog> butLoadList_actionPerformed() "+
                                  ": Exception happened" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();

            JOptionPane.showMessageDialog(this, new String[] {
                                            "Unexpected error happend.(Exception)", "Please call developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only the first selected row is used. Ctrl+V puts the same DictAuthorElm object into the
     * target row rather than a copy, and Ctrl+X removes the row after storing it, so a later
     * Ctrl+V can put it back elsewhere.
     */
    void tblAuthors_keyPressed(KeyEvent e) {
        if ( (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
            if ( (e.getKeyCode() == KeyEvent.VK_C) && (tblAuthors.getSelectedRowCount() != 0)) {
                int index = tblAuthors.getSelectedRow();
                CopyDicAuthElm = AuthTblModel.getDictAutElm(index);
            }
            if ( (e.getKeyCode() == KeyEvent.VK_V) && (tblAuthors.getSelectedRowCount() != 0) && (CopyDicAuthElm != null)) {
                int index = tblAuthors.getSelectedRow();
                AuthTblModel.replaceDictAutElm(index, CopyDicAuthElm);
            }
            if ( (e.getKeyCode() == KeyEvent.VK_X) && (tblAuthors.getSelectedRowCount() != 0)) {
                int index = tblAuthors.getSelectedRow();
                CopyDicAuthElm = AuthTblModel.getDictAutElm(index);
                AuthTblModel.unlink(index);
            }
        }

    }

    /**
     * Resets every field, both tables, both combos and pbid, then fills them from relm when its
     * rf_id is nonzero. An element with rf_id 0 (the blank "Null" one) leaves the form empty and
     * unlinked. A bad status on relm or its publication returns early after an error message.
     */
    void SetInfo(ReferenceElm relm) {
        if (!relm.getStatus()) {
            AppBase.throwError("<UpdReferenceDialog> ReferenceElm status Error.");
            JOptionPane.showMessageDialog(this, new String[] {
                                            "System Error.Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Clearing first ensures no value from the previously shown reference survives when the
        // new one leaves a field null.
        AuthTblModel.clearall();
        SpnTblModel.clearall();
        tareaTitle.setText("");
        tedJnlAbrev.setText("");
        tareaJnlFullName.setText("");
        tedVol.setText("");
        tedIssue.setText("");
        tedSpage.setText("");
        tedEpage.setText("");
        tedYear.setText("");
        tedUI.setText("");
        tedDOI.setText("");
        tedISSN.setText("");
        tareaConsrtm.setText("");
        cmbRefStat.setDefault( (short) 0);
        cmbType.setDefault( (short) 0);
        tedType.setText("");
        pbid = 0; //initial

        // The journal is loaded only when pb_id is nonzero. pbid itself is set at the end of this
        // block, so an early return on a bad publication status leaves pbid at 0.
        if (relm.getRfId() != 0) {
            if (relm.getPbId() != 0) {
                DictPublicationElm dictpubelm;
                dictpubelm = relm.getPublication();
                if (!dictpubelm.getStatus()) {
                    AppBase.throwError("<UpdReferenceDialog> DictPublicationElm status Error.");
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "System Error.Please, Call Developer"},
                                                  "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                setJournalInfo(dictpubelm);
            }
            cmbRefStat.setDefault(relm.getRfStatus());
            AuthTblModel.setAuthSet(relm.getAuthors());

            if (relm.getTitle() != null) {
                tareaTitle.setText(relm.getTitle());
            }

            // Spans are looked up only for a real panel entry with an entry present, keyed by
            // entelm's ac_id and the rf_id of refset's first element; otherwise an empty
            // RefSpanSet clears the span list.
            if (!cmbPanelID.getSelectedItem().toString().equals("Null") && entelm != null) {
                long lac_id = entelm.getAcId();
                long lrf_id = ( (ReferenceElm) refset.getElement(0)).getRfId();

                RefSpanSet retRefSpanSet = new RefSpanSet(connector, new Long(lac_id), new Long(lrf_id));
                SpnTblModel.setSpanSet(retRefSpanSet);

            } else {

                RefSpanSet retRefSpanSet = new RefSpanSet();
                SpnTblModel.setSpanSet(retRefSpanSet);
            }

            // "SPAN Found" is shown when the model holds spans or when the constructor flagged
            // that spans exist; only both conditions failing shows "Not Found".
            if (SpnTblModel.getsize() == 0 && !spnFlg) {
                lblJnlSpanFound.setVisible(false);
                lblJnlSpanNotFound.setVisible(true);

            } else {
                lblJnlSpanFound.setVisible(true);
                lblJnlSpanNotFound.setVisible(false);
            }

            if (relm.getVolume() != null) {
                tedVol.setText(relm.getVolume());
            }
            if (relm.getIssue() != null) {
                tedIssue.setText(relm.getIssue());
            }

            // The page text is rebuilt as series followed by number, skipping an empty series and
            // a zero number. Example: series "S", page 3 gives "S3"; series "1-5", page 0 gives
            // "1-5"; series "", page 0 gives an empty field.
            StringBuffer sbStart = new StringBuffer();
            if (null != relm.getSeriesStart() && !relm.getSeriesStart().equals("")) {
                sbStart.append(relm.getSeriesStart());
            }

            if (relm.getPageStart() != 0) {
                sbStart.append(relm.getPageStart());
            }
            tedSpage.setText(sbStart.toString());

            StringBuffer sbEnd = new StringBuffer();
            if (null != relm.getSeriesEnd() && !relm.getSeriesEnd().equals("")) {
                sbEnd.append(relm.getSeriesEnd());
            }

            if (relm.getPageEnd() != 0) {
                sbEnd.append(relm.getPageEnd());
            }
            tedEpage.setText(sbEnd.toString());

            // The year is always written, so a stored 0 appears as "0" rather than a blank field.
            tedYear.setText(new Short(relm.getYear()).toString());
            if (relm.getUI() != null) {
                tedUI.setText(relm.getUI());
            }

            if (relm.getDOI() != null) {
                tedDOI.setText(relm.getDOI());
            }
            if (relm.getConsrtm() != null) {
                tareaConsrtm.setText(relm.getConsrtm());
                tareaConsrtm.setCaretPosition(0);
            }
            // pbid is set from the record only on this successful path, and the button and label
            // state below is refreshed from it.
            pbid = relm.getPbId();
        }
        checkButLinkUnlinkEnable();

    }

    /**
     * The selected index is used directly as the refset index, which relies on the panel items and
     * the "Null" entry being in the same order as refset's elements.
     */
    void cmbPanelID_itemStateChanged(ItemEvent e) {
        if (initcompleteflg) {
            int num = cmbPanelID.getSelectedIndex();
            SetInfo( (ReferenceElm) refset.getElement(num));
        }
    }

    /**
     * Selects the publication type in the hidden cmbType and copies its displayed text into
     * tedType. Each text field gets the publication's value or "" when it is null, and jr_id 0 is
     * shown as blank.
     */
    private void setJournalInfo(DictPublicationElm dictpubelm) {
        cmbType.setDefault(dictpubelm.getPbType());
        tedType.setText((String) cmbType.getSelectedItem());
        if (dictpubelm.getPbAbbrev() != null) {
            tedJnlAbrev.setText(dictpubelm.getPbAbbrev());
        } else {
            tedJnlAbrev.setText("");
        }
        if (dictpubelm.getPbName() != null) {
            tareaJnlFullName.setText(dictpubelm.getPbName());
        } else {
            tareaJnlFullName.setText("");
        }
        if (dictpubelm.getPbIssn() != null) {
            tedISSN.setText(dictpubelm.getPbIssn());
        } else {
            tedISSN.setText("");
        }
        if (dictpubelm.getPbEssn() != null) {
            tedESSN.setText(dictpubelm.getPbEssn());
        } else {
            tedESSN.setText("");
        }
        if (dictpubelm.getPbJrid() != 0) {
            tedJrid.setText(Long.toString(dictpubelm.getPbJrid()));
        } else {
            tedJrid.setText("");
        }
    }

    /**
     * Checks that apply whatever the status, returning false at the first error message. Limits:
     * vol and issue up to 8 characters, UI and DOI up to 64, consortium up to 255, year 1 to 4
     * digits; all of them must be ASCII.
     */
    private boolean chkrefer() {
        //check reference status
        if (cmbRefStat.getSelectedStatusId() == 0) {
            JOptionPane.showMessageDialog(this, new String[] {
                                            "Please, Select Reference Status"}, "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //check vol
        if (!tedVol.getText().trim().equals("")) {

            // Length is measured on the trimmed text, so surrounding spaces do not count toward
            // the 8-character limit.
            if (tedVol.getText().trim().length() > 8) {
                JOptionPane.showMessageDialog(this, new String[] {
                                                "vol is too long"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!CharCodeChecker.isASCII(tedVol.getText().trim())) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "Invalid character in vol"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        //check issue
        if (!tedIssue.getText().trim().equals("")) {
            if (tedIssue.getText().trim().length() > 8) {
                JOptionPane.showMessageDialog(this, new String[] {
                                                "issue is too long"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!CharCodeChecker.isASCII(tedIssue.getText().trim())) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "Invalid character in issue"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // The year is checked without trimming, so " 2020" fails the digit test while "2020"
        // passes.
        if (tedYear.getText().equals("")) { //check Year
            JOptionPane.showMessageDialog(this, new String[] {
                                            "Please, Enter year"}, "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            if (!checkNumeric(tedYear.getText())) {
                JOptionPane.showMessageDialog(this,
                                              "year is non numeric format.",
                                              "", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                if (tedYear.getText().length() > 4) { //if num is long   , set err.
                    JOptionPane.showMessageDialog(this, new String[] {
                                                    "year is too long"}, "ERROR Message",
                                                  JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

        }

        new DictPublicationElm(connector, new Long(pbid));

        //check UI
        if (!tedUI.getText().trim().equals("")) {

            if (tedUI.getText().trim().length() > 64) {

                JOptionPane.showMessageDialog(this, new String[] {
                                                "UI is too long"}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!CharCodeChecker.isASCII(tedUI.getText().trim())) {

                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "Invalid character in UI"}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }

        //check DOI
        if (!tedDOI.getText().trim().equals("")) {
            if (tedDOI.getText().trim().length() > 64) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "DOI is too long"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!CharCodeChecker.isASCII(tedDOI.getText().trim())) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "Invalid character in DOI"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }

        //check consrtm
        if (tareaConsrtm.getText() != null && tareaConsrtm.getText().trim().length() > 0) {
            if (tareaConsrtm.getText().trim().length() > 255) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "consrtm is too long."}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (!CharCodeChecker.isASCII(tareaConsrtm.getText().trim())) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "Invalid character in consrtm"}, "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Any character outside word characters, whitespace and ' . , ( ) # & @ / ; : + * -
            // only triggers a warning, not a failure. Example: "A&B Consortium" passes silently,
            // while "A=B" warns but is still accepted.
            if (Pattern.matches(".*[^\\w\\s\'\\.,\\(\\)#&@//;:\\+\\*-].*",
                                tareaConsrtm.getText().trim())) {
                //wrong char
                JOptionPane.showMessageDialog(this,
                                              new String[] {
                                              "Invalid char [ " + tareaConsrtm.getText().trim() +
                                              " ] for Consrtm , it recommends [A-Z a-z 0-9 SPACE ()#&@-/:;\',._+*]."},
                                              "Warning Message", JOptionPane.WARNING_MESSAGE);
            }
        }

        // A non-ASCII title is an error; a double space in the title only warns, and an empty
        // title is allowed.
        if (tareaTitle.getText() != null && !tareaTitle.getText().trim().equals("")) {
            //check title
            if (!CharCodeChecker.isASCII(tareaTitle.getText().trim())) {
                JOptionPane.showMessageDialog(this,
                                              new String[] {"Invalid character in TITLE"}
                                              , "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!checkDoubleSpace(tareaTitle.getText().trim())) {
                JOptionPane.showMessageDialog(this, new String[] {"TITLE has invalid double space."}
                                              , "Warning Message", JOptionPane.WARNING_MESSAGE);
            }
        }
        return true;

    }

    /**
     * Returns true only when every character is one of the ASCII digits 0 to 9. Example: "2024" is
     * true, "20a4" is false. An empty string is true, so callers must test for empty text first,
     * as chkrefer does.
     */
    public boolean checkNumeric(String test) {

        char[] numChars = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        int numCharSate;

        for (int str = 0; str < test.length(); str++) {
            numCharSate = 0;
            char bufChr = test.charAt(str);
            for (int numStr = 0; numStr < numChars.length; numStr++) {
                if (bufChr == numChars[numStr]) {
                    numCharSate++;
                }
            }
            if (numCharSate == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up dictionary authors named s and adds the first one whose da_id is not already in the
     * table. When none is found, or every match is already listed, it writes a new DictAuthorElm
     * with that name and adds that instead; a failed write returns false and adds nothing.
     */
    private boolean authLink(String s) {
        DictAuthorElm dictauthElm = null;
        DictAuthorSet dictauthSet = new DictAuthorSet(connector, s);

        // dictauthElm ends the loop as the first unlisted match, or null when every match was
        // already in the table.
        if (dictauthSet.noe() > 0) {
            for (int i = 0; i < dictauthSet.noe(); i++) {
                dictauthElm = (DictAuthorElm) dictauthSet.getElement(i);
                if (!AuthTblModel.isSameDaId(dictauthElm.getDaId())) {
                    break;
                } else {
                    dictauthElm = null;
                }
            }
        }
        if (null == dictauthElm) { //no such author exists in database
            dictauthElm = new DictAuthorElm(connector);
            dictauthElm.setAuthor(s);
            if (!dictauthElm.exuviate()) {
                AppBase.throwError("<UpdReferenceDialog> DictAuthorElm exuviate Error.(" +
                                   "Author Name = " + s +
                                   ")");
                JOptionPane.showMessageDialog(this, new String[] {
                                                "System Error.Please, Call Developer"},
                                              "ERROR Message",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                firePhantom();
            }
        }
        AuthTblModel.addAuth(dictauthElm);
        return true;

    }

    /**
     * Splits the string at each separator, trims each piece and drops empty ones. Example: "a;
     * b;;c" with ";" gives ["a","b","c"], because the piece between the two semicolons trims to
     * empty. The tail after the last separator is kept only if it holds a non-whitespace
     * character.
     */
    private Vector lineSeparater(String string, String separetor) {
        Vector vct = new Vector();
        int separatorLength = separetor.length();
        int pos = string.indexOf(separetor);

        while (pos != -1) {
            StringBuffer sb = new StringBuffer(string);
            String bufStr = string.substring(0, pos).trim();

            if (bufStr != null && bufStr.length() > 0) {
                vct.addElement(bufStr);
            }

            string = string.substring(pos + separatorLength, string.length());
            pos = string.indexOf(separetor);
        }

        if (string != null && string.length() > 0) {
            int index = 0;

            for (index = 0; index < string.length(); index++) {
                if (!Character.isWhitespace(string.charAt(index))) {
                    break;
                }
            }
            if (index < string.length()) {
                vct.addElement(string.trim());
            }
        }
        return vct;
    }

    /**
     * Accepts a name token only if it ends with a period; otherwise it shows an error and returns
     * false. The case of the first character sets the expected case, and any letter of the other
     * case keeps the token as typed.
     */
    private boolean authLinkChecker(String tokenStr) {
        if (tokenStr.charAt(tokenStr.length() - 1) != '.') { //Check a period at end of a line.
            JOptionPane.showMessageDialog(this,
                                          "<" + tokenStr +
                                          "> has not ended with a period.",
                                          "Illegal author", JOptionPane.
                                          ERROR_MESSAGE);
            return false; /* Give up Transaction */
        }

        String cheType = null;

        if (Character.isUpperCase(tokenStr.charAt(0))) {
            cheType = "upper";
        } else {
            cheType = "lower";
        }

        boolean contFlg = true;
        int stri = 1;

        while (contFlg && stri < tokenStr.length()) {
            if (Character.isLetter(tokenStr.charAt(stri))) {
                if (Character.isUpperCase(tokenStr.charAt(stri))) {
                    if (cheType != "upper") {
                        contFlg = false;
                    }
                } else if (Character.isLowerCase(tokenStr.charAt(stri))) {
                    if (cheType != "lower") {
                        contFlg = false;
                    }
                }
            }
            stri++;
        }

        // A token whose letters are all one case is normalised: first letter upper, the rest
        // lower, and the character after each comma upper. Example: "SMITH,J." becomes "Smith,J.".
        // The final period means no comma is ever last, so reading the character after a comma
        // stays in range.
        if (contFlg == true) {
            StringBuffer sb = new StringBuffer();
            sb.append(Character.toUpperCase(tokenStr.charAt(0)));
            String subStr = tokenStr.substring(1);
            int delAllPos = subStr.indexOf(",");
            while (delAllPos != -1) {
                sb.append(subStr.substring(0, delAllPos + 1).toLowerCase());
                sb.append(Character.toUpperCase(subStr.charAt(delAllPos + 1)));
                subStr = subStr.substring(delAllPos + 2);
                delAllPos = subStr.indexOf(",");
            }
            sb.append(subStr.toLowerCase());

            tokenStr = sb.toString();

        }

        if (!authLink(tokenStr)) {
            JOptionPane.showMessageDialog(this,
                                          "Failed new author record. Process stopped.", "",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Validates one page field and appends two strings to parPr2: the series and the numeric part.
     * Text longer than 8 characters or rejected by LexQualPage returns false with a message. The
     * 8-character cap keeps the numeric part within int range for parseInt, since 99999999 is
     * below 2^31.
     */
    private boolean pageParser (String parsePg,String pgKind,ArrayList parPr2){
        if(parsePg.length()>8){
            JOptionPane.showMessageDialog(this,
                                          pgKind+" is too long.",
                                          "", JOptionPane.ERROR_MESSAGE);
            return false;

        }else{
            try {
                LexQualPage lexPage = new LexQualPage();
                if (!lexPage.check(parsePg)) {
                    JOptionPane.showMessageDialog(this,
                                                  pgKind+" is illegal format.",
                                                  "", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }  //Lex
        // Letters followed only by digits split into series and number; for example "S003" gives
        // "S" and "003", which parseInt reads as 3.
        Pattern p = Pattern.compile("([a-zA-Z]+)(\\d+)");//S003
        Matcher m = p.matcher(parsePg);
        boolean bcheck = m.matches();
        if (bcheck) {
            parPr2.add(m.group(1));
            parPr2.add(m.group(2));
        } else {
            // Any other text containing a letter or hyphen becomes the whole series with number
            // "0" (for example "1-5" gives "1-5" and "0"); plain digits get an empty series (for
            // example "12" gives "" and "12").
            if(parsePg.matches(".*[a-zA-Z-].*")){
                  parPr2.add(parsePg);
                  parPr2.add("0");
            }else{
                parPr2.add("");
                parPr2.add(parsePg);
            }
        }
        return true;
    }


    /**
     * Flushes the log buffer and blocks in setVisible until a button disposes the modal dialog. It
     * then returns newElm: the written record after a successful Update, otherwise null.
     */
    public ReferenceElm showDialog() {
        AppBase.throwMessage("<UpdReferenceDialog> dialog open.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setVisible(true);
        return newElm;
    }

    /**
     * Unlinks Journal information.
     * @param e ActionEvent
     */
    void butUnlink_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdReferenceDialog> Journal [Unlink] button pushed.");
        AppBase.dumpSharedBuf();
        tedJnlAbrev.setText("");
        tareaJnlFullName.setText("");
        tedISSN.setText("");
        tedESSN.setText("");
        tedJrid.setText("");
        // The type combo is reset to the entry whose key matches "NO CHOICE" and tedType is
        // blanked; together with pbid 0 this makes the form look unlinked, and nothing reaches the
        // database until Update.
        cmbType.setDefault(cmbType.dbs.getKeyId("NO CHOICE"));
        tedType.setText("");
        pbid = 0;
        checkButLinkUnlinkEnable();
    }

    /**
     * Check Enable of UNLINK Button and Linked labels by pbid.<br>
     * if pbid != 0 , then Unlink enabled / Linked lbl on.<br>
     * if pbid == 0 , then Unlink disabled / Not Linked lbl on.
     */
    void checkButLinkUnlinkEnable() {
        if (0 != pbid) {
            btnUnlink.setEnabled(true);
            lblJnlLinked.setVisible(true);
            lblJnlNotLinked.setVisible(false);
        } else {
            btnUnlink.setEnabled(false);
            lblJnlLinked.setVisible(false);
            lblJnlNotLinked.setVisible(true);
        }
    }

    /**
     * Must be called before showDialog for writes to notify the agent; the same agent is passed on
     * to the journal editor.
     */
    public void setTransactionEventAgent(TransactionEventAgent xAgent) {
        this.xAgent = xAgent;
    }

    /**
     * Called after each successful database write in this dialog and passes the fixed code 3 to
     * the agent.
     */
    void firePhantom() {
        if (xAgent != null) {
            xAgent.fire(3);
        }
    }

    /**
     * Returns false only when LexQualTxtUnDoubleSpace rejects the text; an exception from the
     * checker is printed and counted as passing.
     */
    private boolean checkDoubleSpace(String s) {
        boolean isok = true;
        try {
            LexQualTxtUnDoubleSpace lexDS = new LexQualTxtUnDoubleSpace();
            if (!lexDS.check(s)) {
                isok = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isok;
    }

    /**
     * One-column read-only model over VecSpanElm. When the vector is empty it shows a single
     * "Cites" row, so the table's row count can differ from getsize, which counts the vector.
     */
    class cstmSpanTableModel extends DefaultTableModel {

        private Vector VecSpanElm = new Vector();

        public cstmSpanTableModel() {
            super();
            addColumn("");
        }

        /**
         * Returns the internal vector itself, so changes made through it also change what the
         * model holds.
         */
        private Vector getListSpnSet() {

            return VecSpanElm;

        }

        private void setSpanSet(RefSpanSet spnset) {
            VecSpanElm.removeAllElements();
            for (int index = 0; index < spnset.noe(); index++) {
                RefSpanElm spnelm = (RefSpanElm) spnset.getElement(index);
                VecSpanElm.addElement(spnelm);
            }
            setTableModel();
        }

        /**
         * Rebuilds all rows from the vector, removing from the last row down so the indexes stay
         * valid. Each span shows as start..end; for example a span from 10 to 250 shows as
         * "10..250".
         */
        private void setTableModel() {
            int bufCount = getRowCount();
            for ( ; bufCount > 0; bufCount--) {
                removeRow(bufCount - 1);
            }
            if (VecSpanElm.size() == 0) {
                addRow(new Object[] {
                       "Cites"});
                return;
            }
            for (int x = 0; x < VecSpanElm.size(); x++) {
                RefSpanElm celm = (RefSpanElm) VecSpanElm.elementAt(x);
                String bufStart = Integer.toString(celm.getSpanStart());
                String bufEnd = Integer.toString(celm.getSpanEnd());
                addRow(new Object[] {
                       bufStart + ".." + bufEnd});
            }
        }

        /**
         * Removes the span at the given index and redraws; an empty list is left alone, and any
         * other index must be inside the vector's range.
         */
        private void delete(int spnSelect) {
            if (VecSpanElm.size() == 0) {
                return;
            }
            VecSpanElm.removeElementAt(spnSelect);
            setTableModel();
        }

        private void append(RefSpanElm refspanelm, int spnSelect) {
            if (refspanelm == null || spnSelect < 0) {
                return;
            }
            VecSpanElm.insertElementAt(refspanelm, spnSelect);
            setTableModel();
        }

        /**
         * Counts stored spans, not table rows, so the "Cites" placeholder row never counts.
         */
        private int getsize() {
            return VecSpanElm.size();
        }

        /**
         * Empties the vector and the rows, then adds the "Cites" placeholder, so the table shows
         * the same thing as an empty setSpanSet.
         */
        private void clearall() {
            VecSpanElm.removeAllElements();
            int bufCount = getRowCount();
            for ( ; bufCount > 0; bufCount--) {
                removeRow(bufCount - 1);
            }
            addRow(new Object[] {
                   "Cites"});
        }

        public boolean isCellEditable(int rowIndex, int mColIndex) {
            return false;
        }
    }

    /**
     * One-column read-only model over VectAuthElm, a list of DictAuthorElm whose author names are
     * the rows. Unlike the span model, an empty list shows no rows.
     */
    class cstmAuthTableModel extends DefaultTableModel {
        private Vector VectAuthElm = new Vector();

        public cstmAuthTableModel() {
            super();
            addColumn("");
        }

        private Vector getListAuthSet() {
            return VectAuthElm;
        }

        /**
         * Keeps the caller's vector itself rather than a copy, so later edits through this model
         * change that vector too.
         */
        private void setListAuthSet(Vector vct) {
            VectAuthElm = vct;
            setTableModel();
        }

        /**
         * A null set or one with a bad status leaves the current list untouched; otherwise each
         * ReferAuthorElm is replaced by its DictAuthorElm, in set order.
         */
        private void setAuthSet(ReferAuthorSet set) {
            if (set == null) {
                return;
            }
            if (!set.getStatus()) {
                return;
            }
            VectAuthElm.removeAllElements();
            for (int index = 0; index < set.noe(); index++) {
                ReferAuthorElm relm = (ReferAuthorElm) (set.getElement(index));
                DictAuthorElm delm = relm.getAuthor();
                VectAuthElm.addElement(delm);
            }
            setTableModel();
        }

        private void setTableModel() {
            int bufCount = getRowCount();
            for ( ; bufCount > 0; bufCount--) {
                removeRow(bufCount - 1);
            }
            if (VectAuthElm.size() == 0) {
                return;
            }
            for (int index = 0; index < VectAuthElm.size(); index++) {
                addRow(new Object[] {
                       ( (DictAuthorElm) VectAuthElm.elementAt(index)).getAuthor()});
            }
        }

        /**
         * Removes the author at idx and redraws; an empty list is left alone, and any other idx
         * must be in range.
         */
        private void unlink(int idx) {
            if (VectAuthElm.size() == 0) {
                return;
            }
            VectAuthElm.removeElementAt(idx);
            setTableModel();
        }

        private void link(DictAuthorElm dautelm, int idx) {
            if (dautelm == null || idx < 0) {
                return;
            }
            VectAuthElm.insertElementAt(dautelm, idx);
            setTableModel();
        }

        private void addAuth(DictAuthorElm dictauthElm) {
            if (dictauthElm == null) {
                return;
            }
            VectAuthElm.addElement(dictauthElm);
            setTableModel();

        }

        private DictAuthorElm getDictAutElm(int idx) {
            return (DictAuthorElm) VectAuthElm.elementAt(idx);
        }

        private void replaceDictAutElm(int idx, DictAuthorElm elm) {
            VectAuthElm.setElementAt(elm, idx);
            setTableModel();
        }

        /**
         * Empties the list and the rows and returns a clone of the previous list; SetInfo calls it
         * and ignores the result.
         */
        private Vector clearall() {
            Vector tmpvect = (Vector) VectAuthElm.clone();
            VectAuthElm.removeAllElements();
            int bufCount = getRowCount();
            for ( ; bufCount > 0; bufCount--) {
                removeRow(bufCount - 1);
            }
            return tmpvect;
        }

        /**
         * Reports whether any listed author has the given da_id by comparing boxed Long values; an
         * empty list returns false.
         */
        private boolean isSameDaId(long daid) {
            Vector lvect = new Vector();
            if (VectAuthElm.size() == 0) {
                return false;
            }

            for (int index = 0; index < VectAuthElm.size(); index++) {
                lvect.addElement(new Long( ( (DictAuthorElm) VectAuthElm.elementAt(index)).getDaId()));
            }

            if (lvect.contains(new Long(daid))) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isCellEditable(int rowIndex, int mColIndex) {
            return false;
        }
    }

    /**
     * Hidden combo for the dictionary publication types. Items are status names in sorted key
     * order; the name whose key is "0" is shown as "All", and getSelectedStatusId maps "All" back
     * to 0.
     */
    class cstmcmbType extends JComboBox {
        DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
        private DBStatus dbs = dbsr.get("dict_publication", "pb_type");

        private Enumeration dbskeys = dbs.getKeys();
        private final String CHANGE_KEY = "0";
        private final String CHANGE_WARD = "All";

        public cstmcmbType() {
        }

        /**
         * dbskeys is an Enumeration created once with the combo, so only the first call adds
         * items; a second call would find it used up and add nothing.
         */
        public void setinit() {
            Vector vect = new Vector();
            while (dbskeys.hasMoreElements()) {
                vect.addElement( (String) dbskeys.nextElement());
            }

            String[] keys = new String[vect.size()];
            for (int index = 0; index < vect.size(); index++) {
                keys[index] = vect.elementAt(index).toString();
            }

            QuickSort Qskeys = new QuickSort(keys);
            Object[] obj = Qskeys.sort();

            for (int x = 0; x < obj.length; x++) {
                Object str = dbs.getStatus( (String) obj[x]);

                // The replacement is decided by looking the name back up to its key, so only the
                // entry stored under key "0" becomes "All".
                if (dbs.getKey(str.toString()).equals(CHANGE_KEY)) {
                    str = CHANGE_WARD;
                }

                addItem(str);
            }

            JComboBox box = new JComboBox();
        }

        /**
         * Converts the selected name back to its numeric id through the status table; "All" is
         * checked first because it is not a name in that table.
         */
        public short getSelectedStatusId() {
            String selected_name = getSelectedItem().toString();

            if (selected_name.equals(CHANGE_WARD)) {
                return Short.parseShort(CHANGE_KEY);
            } else {
                return Short.parseShort(dbs.getKey(selected_name).toString());
            }
        }

        public void setDefault(short status_id) {
            setSelectedItem(dbs.getStatus(status_id));
        }
    }

    /**
     * Visible combo for reference status, filled like cstmcmbType but without an "All"
     * substitution. An id of 0 means no status is chosen, which chkrefer rejects.
     */
    class cstmcmbRefStatus extends JComboBox {
        DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
        private DBStatus dbs = dbsr.get("reference", "status");

        private Enumeration dbskeys = dbs.getKeys();

        public cstmcmbRefStatus() {

        }

        public void setinit() {
            Vector vect = new Vector();
            while (dbskeys.hasMoreElements()) {
                vect.addElement( (String) dbskeys.nextElement());
            }

            String[] keys = new String[vect.size()];
            for (int index = 0; index < vect.size(); index++) {
                keys[index] = vect.elementAt(index).toString();
            }

            QuickSort Qskeys = new QuickSort(keys);
            Object[] obj = Qskeys.sort();

            for (int x = 0; x < obj.length; x++) {
                Object str = dbs.getStatus( (String) obj[x]);
                addItem(str);
            }
        }

        /**
         * The id is recovered by name lookup, so the selected item must be a name from the
         * reference status table; the selection made by setDefault always is.
         */
        public short getSelectedStatusId() {
            String selected_name = getSelectedItem().toString();

            return Short.parseShort(dbs.getKey(selected_name).toString());
        }

        public void setDefault(short status_id) {
            setSelectedItem(dbs.getStatus(status_id));
        }
    }
}
