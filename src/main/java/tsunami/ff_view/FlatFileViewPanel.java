/*
 * Builds a Swing panel that lists the accessions of the entry set already loaded in MainFrame and
 * turns the user's row and item choices into a flat file image. Construction runs jbInit, which
 * lays out a split text view on the left and a control column on the right, logs the start through
 * AppBase, and fills the table from MainFrame's charged entry set when MainFrame has a connector.
 * The Remake handler builds an option string from the radio buttons and item checkboxes, maps the
 * selected table rows to accessions, and passes both to FFmakerExecuter. The resulting image and
 * error text fill the two text areas, which Save writes out through TextFileUtility. Close logs
 * the finish and disposes the frame given to setParent, so setParent must be called before Close
 * is used.
 */
package tsunami.ff_view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.main.FlatFileViewFrame;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util2.FFmakerExecuter;

public class FlatFileViewPanel extends JPanel implements ICleanup {

    /* -------- */
    /* Variable */
    /* -------- */
    private FlatFileViewTableModel ffviewTblMdl = new FlatFileViewTableModel();
    /**
     * Entry set taken from MainFrame in jbInit; row i of the table is added from element i, and
     * the Remake handler relies on this order to map selected rows back to entries.
     */
    private EntrySet chargedEntrySet = null;
    /**
     * Only tested for null in jbInit, to decide between loading the table and showing a connection
     * error.
     */
    private IConnector connector = null;
    private EntrySet entSet = null;
    TitledBorder titledBorder1;
    JPanel prefPanel = new JPanel();
    TitledBorder titledBorder2;
    ButtonGroup buttonGroup1 = new ButtonGroup();
    ButtonGroup buttonGroup2 = new ButtonGroup();
    ButtonGroup buttonGroup3 = new ButtonGroup();
    /**
     * Selected from the start, so a fresh panel builds the all-items image and the item checkboxes
     * below begin disabled.
     */
    JRadioButton rdbutStand = new JRadioButton("", true);
    JRadioButton rdbutSelect = new JRadioButton();
    JCheckBox chkLcs = new JCheckBox();
    JCheckBox chkDef = new JCheckBox();
    JCheckBox chkAcc = new JCheckBox();
    JCheckBox chkFtr = new JCheckBox();
    JCheckBox chkVer = new JCheckBox();
    JCheckBox chkKwd = new JCheckBox();
    JCheckBox chkSeg = new JCheckBox();
    JCheckBox chkSrc = new JCheckBox();
    JCheckBox chkSub = new JCheckBox();
    JCheckBox chkRef = new JCheckBox();
    JCheckBox chkCom = new JCheckBox();
    JCheckBox chkBct = new JCheckBox();
    JCheckBox chkOri = new JCheckBox();
    JCheckBox chkSeq = new JCheckBox();
    JCheckBox chkEnd = new JCheckBox();
    JCheckBox chkPrj = new JCheckBox();
    JLabel lblFF = new JLabel();
    JTextArea tareaFF = new JTextArea();
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    TitledBorder titledBorder6;
    TitledBorder titledBorder7;
    TitledBorder titledBorder8;
    JButton butRemake = new JButton();
    JButton butSave = new JButton();
    JButton butClose = new JButton();
    JCheckBox chkReports = new JCheckBox();
    JTextArea tareaErr = new JTextArea();
    JLabel lblErr = new JLabel();
    ButtonGroup buttonGroup4 = new ButtonGroup();
    JScrollPane spnFF = new JScrollPane();
    JScrollPane spnErr = new JScrollPane();
    /**
     * Field initializers run in textual order, so ffviewTblMdl is already built when this table is
     * created over it.
     */
    JTable tblEntry = new JTable(ffviewTblMdl);
    /**
     * Stays null until setParent is called; the Close handler calls dispose on it.
     */
    FlatFileViewFrame parent = null;
    JButton butClear = new JButton();
    JButton butAll = new JButton();
    JScrollPane spnEntry = new JScrollPane();
    /**
     * Stays enabled in both modes; its handler sets or clears all seventeen item checkboxes
     * together.
     */
    JCheckBox chkAllchk = new JCheckBox();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel3 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JSplitPane splitPane = new JSplitPane();
    JPanel pnlFF = new JPanel();
    JPanel pnlErr = new JPanel();
    JPanel rightPanel = new JPanel();
    Border border1;
    Border border2;
    Border border3;
    JCheckBox chkPri = new JCheckBox();

    /* ----------- */
    /* Constractor */
    /* ----------- */
    public FlatFileViewPanel() {
        // Any exception from jbInit is only printed, and the panel is still constructed.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ------------- */
    /* Initializator */
    /* ------------- */
    private void jbInit() throws Exception {

        /* Swing component */
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"Preference");
        // Empty borders indent the two section labels by 5 pixels from the top and left.
        border1 = BorderFactory.createEmptyBorder(5,5,0,0);
        border2 = BorderFactory.createEmptyBorder(5,5,0,0);
        // The title and etched line sit outside, and the inner empty border pads the checkbox grid
        // by 10 pixels at the sides and 5 at the bottom.
        border3 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(0,10,5,10));
        this.setLayout(borderLayout1);
        prefPanel.setBorder(border3);
        prefPanel.setLayout(gridBagLayout1);
        rdbutStand.setText("Standard (All Items)");
        rdbutStand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rdbutStand_actionPerformed(e);
            }
        });
        rdbutSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rdbutSelect_actionPerformed(e);
            }
        });
        rdbutSelect.setText("Selection");
        // Every item checkbox starts disabled to match the default Standard mode; the two radio
        // handlers switch them on and off as a block.
        chkLcs.setEnabled(false);
        chkLcs.setText("LOCUS");
        chkDef.setEnabled(false);
        chkDef.setText("DEFINITION");
        chkDef.setActionCommand("jCheckBox2");
        chkAcc.setEnabled(false);
        chkAcc.setText("ACCESSION");
        chkFtr.setEnabled(false);
        chkFtr.setText("FEATURE");
        chkVer.setEnabled(false);
        chkVer.setText("VERSION");
        chkKwd.setEnabled(false);
        chkKwd.setText("KEYWORDS");
        chkSeg.setEnabled(false);
        chkSeg.setText("SEGMENT");
        chkSrc.setEnabled(false);
        chkSrc.setText("SOURCE");
        chkSub.setEnabled(false);
        chkSub.setText("SUBMITTER");
        chkRef.setEnabled(false);
        chkRef.setText("REFERENCE");
        chkCom.setEnabled(false);
        chkCom.setText("COMMENT");
        chkBct.setEnabled(false);
        chkBct.setText("BASE COUNT");
        chkOri.setEnabled(false);
        chkOri.setText("ORIGIN");
        chkSeq.setEnabled(false);
        chkSeq.setText("SEQUENCE");
        chkEnd.setEnabled(false);
        chkEnd.setText("//");
        chkPrj.setEnabled(false);
        chkPrj.setText("DBLINK");
        lblFF.setText("Flat File Image");
        tareaFF.setEditable(false);
        tareaFF.setFont(new java.awt.Font("Monospaced", 0, 12));
        // Each text area registers itself with MainFrame when it gains focus, so MainFrame can
        // tell which area the user is in.
        tareaFF.addFocusListener(new java.awt.event.FocusAdapter(){
            public void focusGained(FocusEvent e) {
                tareaFF_focusGained(e);
            }
        });
        butRemake.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butRemake_actionPerformed(e);
            }
        });
        butRemake.setFont(new java.awt.Font("Dialog", 1, 12));
        butRemake.setText("Remake");
        butSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSave_actionPerformed(e);
            }
        });
        butSave.setFont(new java.awt.Font("Dialog", 1, 12));
        butSave.setText("Save");
        butClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setText("Close");
        chkReports.setText("with Reports");
        tareaErr.setEditable(false);
        tareaErr.setFont(new java.awt.Font("Monospaced", 0, 12));
        tareaErr.addFocusListener(new java.awt.event.FocusAdapter(){
            public void focusGained(FocusEvent e) {
                tareaErr_focusGained(e);
            }
        });
        lblErr.setText("Errors / Warning");
        butClear.setText("Clear");
        butClear.setFont(new java.awt.Font("Dialog", 1, 12));
        butClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClear_actionPerformed(e);
            }
        });
        butAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butAll_actionPerformed(e);
            }
        });
        butAll.setFont(new java.awt.Font("Dialog", 1, 12));
        butAll.setText("All Select");
        this.setFont(new java.awt.Font("Monospaced", 0, 12));
        chkAllchk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chkAllchk_actionPerformed(e);
            }
        });
        chkAllchk.setText("All check");
        chkAllchk.setActionCommand("All check");
        jLabel1.setText("(");
        jLabel3.setText(")");
        lblFF.setBorder(border1);
        lblErr.setBorder(border2);
        chkPri.setEnabled(false);
        chkPri.setText("PRIMARY");
        // The tiny preferred size keeps the table from asking for its full height, so its size
        // comes from the GridBag weights of the right panel.
        spnEntry.getViewport().add(tblEntry, null);
        spnEntry.setPreferredSize(new Dimension(10,10));
        // Standard spans four columns in row 0; row 1 reads "Selection ( All check )" across
        // columns 0 to 3; item checkboxes fill columns 0 and 2 from row 2 down, with "//" alone in
        // row 10.
        prefPanel.add(rdbutStand, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(rdbutSelect, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkLcs, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkDef, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkAcc, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkVer, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkKwd, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkSeg, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkSrc, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkSub, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(jLabel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        prefPanel.add(chkAllchk, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkRef, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkCom, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkFtr, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkBct, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkOri, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkSeq, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkEnd, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkPrj, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(jLabel3, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        prefPanel.add(chkPri, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        rightPanel.setLayout(gridBagLayout2);
        // The entry list spans rows 0 to 2 with both weights at 1.0, so it takes the extra space
        // while Clear and All Select sit beside it.
        rightPanel.add(spnEntry, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 0), 0, 0));
        rightPanel.add(butClear, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
        rightPanel.add(butAll, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        rightPanel.add(prefPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 0), 0, 0));
        rightPanel.add(butRemake, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        rightPanel.add(butSave, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        rightPanel.add(chkReports, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        rightPanel.add(butClose, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        // The group makes Standard and Selection mutually exclusive; Standard was created
        // selected.
        buttonGroup4.add(rdbutStand);
        buttonGroup4.add(rdbutSelect);
        tblEntry.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        spnFF.getViewport().add(tareaFF, null);
        spnFF.setPreferredSize(new Dimension(600, 400));
        pnlFF.setLayout(borderLayout2);
        pnlFF.add(lblFF, BorderLayout.NORTH);
        pnlFF.add(spnFF, BorderLayout.CENTER);
        spnErr.getViewport().add(tareaErr, null);
        spnErr.setPreferredSize(new Dimension(600, 100));
        pnlErr.setLayout(borderLayout3);
        pnlErr.add(lblErr, BorderLayout.NORTH);
        pnlErr.add(spnErr, BorderLayout.CENTER);
        // Image above, errors and warnings below, with preferred heights of 400 and 100 pixels.
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(pnlFF);
        splitPane.setBottomComponent(pnlErr);
        this.add(splitPane, BorderLayout.CENTER);
        this.add(rightPanel, BorderLayout.EAST);

        /* Logic */
        AppBase.throwMessage("FlatFileView Start !!");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException e) { e.printStackTrace(); }
        // DataBase Connect
        connector = MainFrame.getConnector();
        if (connector != null) {
            chargedEntrySet = MainFrame.getChargedEntrySet();
            // Clearing before adding keeps table rows aligned one to one with chargedEntrySet
            // elements.
            ffviewTblMdl.clear();
            for (int i = 0; i < chargedEntrySet.noe(); i++) {
                EntryElm eElm = (EntryElm)chargedEntrySet.getElement(i);
                ffviewTblMdl.addRows(eElm);
            }
        } else if (connector == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                new String[]{"DataBase connection failed."},
                "",
                javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Must be called before Close is pressed, since the close handler disposes this frame.
     */
    public final void setParent(FlatFileViewFrame parentFrame) {
        parent = parentFrame;
    }

    /**
     * Debug helper that looks up the root component and, only when it is MainFrame, prints the
     * accessions and panel name of the EntrySetContainer it returns; it writes to the console and
     * changes no field.
     */
    private final void getEntrySet() {

        Component c = SwingUtilities.getRoot(this);
        if (c instanceof MainFrame) {
            EntrySetContainer esc = null;
            esc = ((MainFrame) c).getEntrySet(null);

            if (esc != null) {
                EntrySet es = esc.getEntrySet();

                if (es != null) {
                    for (int i=0; i < es.noe(); i++) {
                        EntryElm elm = (EntryElm)es.getElement(i);
                        System.err.println("EntrySetContainer.EntrySet.Accession: " + elm.getAccession());
                    }
                }

                System.err.println("EntrySetContainer.PanelName: " + esc.getPanelName());
            } else
                System.err.println("EntrySetContainer was null");

        } else System.out.println("DEBUG : Error at FlatFileViewer.getEntrySet()");
    }

    /* ------- */
    /* Handler */
    /* ------- */
    // butClose
    void butClose_actionPerformed(ActionEvent e) {
        // Logs the finish through AppBase, then hides the panel before disposing the owning frame.
        AppBase.throwMessage("FlatFileView Finish !!");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) { ex.printStackTrace(); }
        this.setVisible(false);
        parent.dispose();
    }

    // Selection  (event)
    void rdbutSelect_actionPerformed(ActionEvent e) {
        // Enables all seventeen item checkboxes; whatever they were checked as before is kept.
        chkLcs.setEnabled(true);
        chkDef.setEnabled(true);
        chkAcc.setEnabled(true);
        chkVer.setEnabled(true);
        chkKwd.setEnabled(true);
        chkSeg.setEnabled(true);
        chkSrc.setEnabled(true);
        chkSub.setEnabled(true);
        chkRef.setEnabled(true);
        chkCom.setEnabled(true);
        chkPri.setEnabled(true);
        chkFtr.setEnabled(true);
        chkBct.setEnabled(true);
        chkOri.setEnabled(true);
        chkSeq.setEnabled(true);
        chkEnd.setEnabled(true);
        chkPrj.setEnabled(true);
    }

    // Remake FlatFile
    void butRemake_actionPerformed(ActionEvent e) {
        /* Check SystemParameter */
        String	ServerName = MainFrame.getConnectionProperties().getProperty("ServerName");

             // The server name from the connection properties is resolved to a database name, port
             // and host, which go into the option string as -n, -p and -s.
             String	DBName = SybDBConnectionManager.getDbName(ServerName);
             String	Port = SybDBConnectionManager.getPort(ServerName);
             String	Host = SybDBConnectionManager.getHostName(ServerName);

        // The two base strings are identical except for the last flag: -XALL- turns every item off
        // so single items can be added back, and -XALL+ turns every item on.
        StringBuffer	optAllminus = new StringBuffer("-Calways -Sany -Hany -Iany -Qnonstop -Nchecknid -Ocheckpid -XALL-");
        StringBuffer	optAllplus = new StringBuffer("-Calways -Sany -Hany -Iany -Qnonstop -Nchecknid -Ocheckpid -XALL+");

        optAllminus.append(" -n");
        optAllminus.append(DBName);
        optAllminus.append(" -p");
        optAllminus.append(Port);
        optAllminus.append(" -s");
        optAllminus.append(Host);

        optAllplus.append(" -n");
        optAllplus.append(DBName);
        optAllplus.append(" -p");
        optAllplus.append(Port);
        optAllplus.append(" -s");
        optAllplus.append(Host);

        // Snapshot of optAllminus taken before any item flag is added, used below to detect that
        // no item was checked.
        StringBuffer	opt = new StringBuffer();
        opt.append(optAllminus.toString());

        // Each checked item appends its own -X flag with a plus; for example, LOCUS and ORIGIN
        // checked gives the base string followed by " -XLCS+ -XORI+". The flags are appended in
        // Standard mode too, but that mode ignores this string.
        if (chkLcs.isSelected())
            optAllminus.append(" -XLCS+");
        if (chkDef.isSelected())
            optAllminus.append(" -XDEF+");
        if (chkAcc.isSelected())
            optAllminus.append(" -XACC+");
        if (chkVer.isSelected())
            optAllminus.append(" -XVER+");
        if (chkKwd.isSelected())
            optAllminus.append(" -XKWD+");
        if (chkSeg.isSelected())
            optAllminus.append(" -XSEG+");
        if (chkSrc.isSelected())
            optAllminus.append(" -XSRC+");
        if (chkSub.isSelected())
            optAllminus.append(" -XSUB+");
        if (chkRef.isSelected())
            optAllminus.append(" -XREF+");
        if (chkCom.isSelected())
            optAllminus.append(" -XCOM+");
        if (chkPri.isSelected())
            optAllminus.append(" -XPRI+");
        if (chkFtr.isSelected())
            optAllminus.append(" -XFTR+");
        if (chkBct.isSelected())
            optAllminus.append(" -XBCT+");
        if (chkOri.isSelected())
            optAllminus.append(" -XORI+");
        if (chkSeq.isSelected())
            optAllminus.append(" -XSEQ+");
        if (chkEnd.isSelected())
            optAllminus.append(" -XEND+");
        if (chkPrj.isSelected())
            optAllminus.append(" -XPRJ+");

        String option;
        //-no plus item, only standerd output
        if (rdbutStand.isSelected()) {
            // Standard mode uses the all-plus string, so the item checkboxes have no effect here.
            option = optAllplus.toString();
        } else {
            //-"-Selection" option select any one item which, option equals allItem_minus option.
            if (optAllminus.toString().equals(opt.toString())) {
                JOptionPane.showMessageDialog(this,
                    "Please choose the item to output.",
                    "FlatFileView",
                    JOptionPane.WARNING_MESSAGE);
                this.setCursor(Cursor.getDefaultCursor());
                return;
            }
            //-get from option check box item
            else
                option = optAllminus.toString().toString();
        }

        // The wait cursor is set only after the option checks pass; every later return path
        // restores the default cursor.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Selected rows index chargedEntrySet directly, relying on the row order set up in jbInit;
        // picking rows 0 and 2 yields the accessions of elements 0 and 2.
        int[] eSelectIndex = tblEntry.getSelectedRows();
        String[] accession = new String[eSelectIndex.length];
        // With no row selected the user is told and FFmakerExecuter is not run.
        if (eSelectIndex.length > 0) {
            for (int i=0; i<eSelectIndex.length; i++) {
                EntryElm elm = (EntryElm)chargedEntrySet.getElement(eSelectIndex[i]);
                accession[i] = elm.getAccession();
            }
        } else {
            JOptionPane.showMessageDialog(this,
                "Accession number is not specified correctly.",
                "FlatFileView",
                JOptionPane.INFORMATION_MESSAGE);
            this.setCursor(Cursor.getDefaultCursor());
            return;
        }

        //pass for executer argument & get result
        FFmakerExecuter ffexec;

        // The user and password properties are added as -U and -P after the option, a job name is
        // formed as "FFmaker_" plus the user, and the status is read right after construction, so
        // the run is finished by then.
        try {
            ConnectionProperties prop = MainFrame.getConnectionProperties();
            ffexec = new FFmakerExecuter(
                option + " -U" + prop.getProperty("USER") + " -P" + prop.getProperty("PASSWORD")
                , "FFmaker_" +  prop.getProperty("USER")
                , accession
                , prop.getProperty("ServerName")
                ,prop.getProperty("DBName")
            );
            // On success both areas are filled and their carets moved to 0 so each shows its
            // start, not its end.
            if (ffexec.getStatus()) {
                tareaFF.setText(ffexec.getFfImage());
                tareaErr.setText(ffexec.getFfError());
                tareaFF.setCaretPosition(0);
                tareaErr.setCaretPosition(0);
            } else {
                // A false status leaves the previous image and error text in place and only warns
                // and logs.
                JOptionPane.showMessageDialog(this,
                    "System Error.",
                    "FlatFileView",
                    JOptionPane.WARNING_MESSAGE);

                AppBase.throwMessage("[ffexec.getStatus] paramater is false");
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException ex) { ex.printStackTrace(); }
            }
        } catch (Exception ex) {
            // Any exception from building or running the executer lands here; the logged option is
            // the string before -U and -P were added.
            this.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this,
                new String[]{"FFmakerExecuter error.\nPlease call developer."},
                "System Error Message",
                JOptionPane.ERROR_MESSAGE);
            AppBase.throwError("[option : "+ option + "] FFmakerExecuter error. " + ex.getMessage());
            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ex2) { ex2.printStackTrace(); }
        }

        // Reached after both the success and failure branches, putting back the normal cursor.
        this.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Disables the item checkboxes without clearing them, so their checks come back when Selection
     * is chosen again.
     */
    void rdbutStand_actionPerformed(ActionEvent e) {
        chkLcs.setEnabled(false);
        chkDef.setEnabled(false);
        chkAcc.setEnabled(false);
        chkVer.setEnabled(false);
        chkKwd.setEnabled(false);
        chkSeg.setEnabled(false);
        chkSrc.setEnabled(false);
        chkSub.setEnabled(false);
        chkRef.setEnabled(false);
        chkCom.setEnabled(false);
        chkPri.setEnabled(false);
        chkFtr.setEnabled(false);
        chkBct.setEnabled(false);
        chkOri.setEnabled(false);
        chkSeq.setEnabled(false);
        chkEnd.setEnabled(false);
        chkPrj.setEnabled(false);
    }

    void butSave_actionPerformed(ActionEvent e) {
        String tmp = null;
        // With "with Reports" checked, the error text is appended directly after the image with no
        // separator between them.
        if (chkReports.isSelected())
            tmp = tareaFF.getText() + tareaErr.getText();
        else
            tmp = tareaFF.getText();

        // The panel is passed as the parent component; the chosen file and the writing itself are
        // handled inside TextFileUtility.
        TextFileUtility tfu = new TextFileUtility(this);
        tfu.saveText(tmp);
    }

    void butClear_actionPerformed(ActionEvent e) {
        // Deselects every row from 0 to the last one.
        tblEntry.getSelectionModel().removeSelectionInterval(0 ,tblEntry.getRowCount()-1);
    }

    void butAll_actionPerformed(ActionEvent e) {
        // Selects every row, so the next Remake covers all loaded entries.
        tblEntry.getSelectionModel().setSelectionInterval(0 ,tblEntry.getRowCount()-1);
    }

    void tareaFF_focusGained(FocusEvent e) {
        MainFrame.setFocusedComponent(tareaFF);
    }
    void tareaErr_focusGained(FocusEvent e) {
        MainFrame.setFocusedComponent(tareaErr);
    }


    /**
     * Copies the All check state onto all seventeen item checkboxes; it works while they are
     * disabled as well.
     */
    void chkAllchk_actionPerformed(ActionEvent e) {
        if (chkAllchk.isSelected()) {
            chkLcs.setSelected(true);
            chkDef.setSelected(true);
            chkAcc.setSelected(true);
            chkVer.setSelected(true);
            chkKwd.setSelected(true);
            chkSeg.setSelected(true);
            chkSrc.setSelected(true);
            chkSub.setSelected(true);
            chkRef.setSelected(true);
            chkCom.setSelected(true);
            chkPri.setSelected(true);
            chkFtr.setSelected(true);
            chkBct.setSelected(true);
            chkOri.setSelected(true);
            chkSeq.setSelected(true);
            chkEnd.setSelected(true);
            chkPrj.setSelected(true);
        } else {
            chkLcs.setSelected(false);
            chkDef.setSelected(false);
            chkAcc.setSelected(false);
            chkVer.setSelected(false);
            chkKwd.setSelected(false);
            chkSeg.setSelected(false);
            chkSrc.setSelected(false);
            chkSub.setSelected(false);
            chkRef.setSelected(false);
            chkCom.setSelected(false);
            chkPri.setSelected(false);
            chkFtr.setSelected(false);
            chkBct.setSelected(false);
            chkOri.setSelected(false);
            chkSeq.setSelected(false);
            chkEnd.setSelected(false);
            chkPrj.setSelected(false);
        }
    }

    /**
     * Nothing is held here that needs releasing, so the cleanup hook does nothing.
     */
    @Override
    public void cleanup() { }

    /* ----------- */
    /* Table Model */
    /* ----------- */
    class FlatFileViewTableModel extends DefaultTableModel {
        /**
         * One column with an empty header; each row holds a single EntryElm.
         */
        public FlatFileViewTableModel() {
            super();
            addColumn("");
        }
        /**
         * Stores the whole EntryElm as the cell value, not its accession text, so the element can
         * be read back later.
         */
        public void addRows(EntryElm elm) {
            Object[] rowObj = new Object[1];
            rowObj[0] = elm;
            addRow(rowObj);
        }

        /**
         * DefaultTableModel keeps its data as a Vector of row Vectors; element 0 of the row Vector
         * is the EntryElm added by addRows.
         */
        public EntryElm getRowEntryElm(int row) {
            return (EntryElm)((Vector)this.getDataVector().elementAt(row)).elementAt(0);
        }

        /**
         * The column is ignored and the accession of the row's EntryElm is returned, so the table
         * shows accession text while the model keeps the element.
         */
        public Object getValueAt(int row, int column) {
            Object val = null;
            int columnNum = this.getRowCount();
            val = getRowEntryElm(row).getAccession();
            return val;
        }

        /**
         * Every cell is read-only, so the table can be selected but never edited.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public void clear() {
            // Removing from the last row down keeps each index valid; with 3 rows it removes 2, 1,
            // then 0, whereas counting up would skip rows as later ones shift down.
            for (int i=getRowCount()-1; i>=0; i--) removeRow(i);
        }
    }
}
