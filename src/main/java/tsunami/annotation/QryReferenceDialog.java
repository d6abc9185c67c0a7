/*
 * Builds a modal dialog that shows one reference record read-only: panel id, reference status,
 * authors, title, consortium, citation spans and the linked publication's details. The constructor
 * stores its inputs and calls jbInit, which first lays out every component and then fills them
 * from the ReferenceElm, loading the spans through the connector keyed by acid and the reference
 * id. When the reference or its publication reports a bad status, filling stops early after an
 * error message. Three buttons change the selection of the static SubmitterPanel entry table and
 * the shared SubmitterPanelUI.vecSelCol list of view column indexes, and Close flushes the AppBase
 * message log before disposing.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.RefSpanElm;
import tsunami.dblib.RefSpanSet;
import tsunami.dblib.ReferAuthorElm;
import tsunami.dblib.ReferAuthorSet;
import tsunami.dblib.ReferenceElm;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.base.AppBase;

/**
 *
 * このクラスは"REFERENCE Information"を表示するダイアログです。
 *
 */

public class QryReferenceDialog  extends JDialog {
  /**
   * Database connection, used in this class only to build the RefSpanSet for the span table; the
   * other data comes from referenceElm.
   */
  private IConnector connector = null;
  /**
   * Record whose fields fill every data component; its reference id is also the key Select All
   * matches against the entry table.
   */
  private ReferenceElm referenceElm = null;
  private String panelid = null;
  /**
   * Passed with the reference id to RefSpanSet, so spans are loaded for this acid and reference
   * pair.
   */
  private long acid = 0L;
  /**
   * Row of the entry table that was selected when the dialog was built; Cancel All restores the
   * selection to this row.
   */
  private int selrow = 0;
  /**
   * Selected column of the entry table at construction, a view index as JTable.getSelectedColumn
   * returns it; Cancel All maps it back to a model column by name.
   */
  private int selcol = 0;

  //Table用コンポーネント
  DefaultTableModel authtableModel = new DefaultTableModel() {
    // Returning false for every cell keeps the author list read-only; its single unnamed column is
    // added only when the reference has at least one author.
    public boolean isCellEditable(int row, int column) { return(false); }
  };
  DefaultTableModel spntableModel = new DefaultTableModel() {
    // Same read-only override for the span table, which gets one unnamed column when the span set
    // loads with a good status.
    public boolean isCellEditable(int row, int column) { return(false); }
  };
  /**
   * Raised etched border created in jbInit and applied only to the authors scroll pane.
   */
  Border border1;
  JButton butClose = new JButton();
  JButton butSelPubon = new JButton();
  JButton butCanAll = new JButton();
  JButton butSelAll = new JButton();
  JButton butSaveList = new JButton();
  JButton butLoadList = new JButton();
  JLabel lblVol = new JLabel();
  JLabel lblJnlFullName = new JLabel();
  JLabel lblIssue = new JLabel();
  JLabel lblSpans = new JLabel();
  JLabel lblUI = new JLabel();
  JLabel lblSpage = new JLabel();
  JLabel lblEpage = new JLabel();
  JLabel lblType = new JLabel();
  JLabel lblYear = new JLabel();
  JLabel lblIssn = new JLabel();
  JLabel lblPanelID = new JLabel();
  JLabel lblRefStat = new JLabel();
  JLabel lblRefInfo = new JLabel();
  JLabel lblJnlAbrev = new JLabel();
  JPanel pnlSpan = new JPanel();
  JPanel pnlAuthors = new JPanel();
  JPanel pnlTitle = new JPanel();
  JPanel pnlJnlInfo = new JPanel();
  JPanel pnlJnlInfoSub1 = new JPanel();
  JPanel pnlJnlInfoSub2 = new JPanel();
  JScrollPane spnJnlFullName = new JScrollPane();
  JScrollPane spnSpan = new JScrollPane();
  JScrollPane spnAuthors = new JScrollPane();
  JScrollPane spnTitle = new JScrollPane();
  JTable tblAuthors = new JTable();
  JTable tblSpan = new JTable();
  JTextArea tareaJnlFullName = new JTextArea();
  JTextArea tareaTitle = new JTextArea();
  JTextField tedYear = new JTextField();
  JTextField tedJnlAbrev = new JTextField();
  JTextField tedEpage = new JTextField();
  JTextField tedSpage = new JTextField();
  JTextField tedIssue = new JTextField();
  JTextField tedUI = new JTextField();
  JTextField tedVol = new JTextField();
  JTextField tedRefStat = new JTextField();
  JTextField tedPanelID = new JTextField();
  JTextField tedISSN = new JTextField();
  JTextField tedType = new JTextField();
  TitledBorder titledBorder1;
  JPanel pnlConsrtm = new JPanel();
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  /**
   * Taken at field initialisation; jbInit gives it gridBagLayout15 and places pnlBase as its only
   * child, filling both directions.
   */
  Container contentPane = getContentPane();
  JPanel pnlBase = new JPanel();
  JPanel pnlTop = new JPanel();
  JPanel pnlButton = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JTextArea tareaConsrtm = new JTextArea();
  GridBagLayout gridBagLayout9 = new GridBagLayout();

  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private GridBagLayout gridBagLayout7 = new GridBagLayout();
  private GridBagLayout gridBagLayout8 = new GridBagLayout();
  private GridBagLayout gridBagLayout11 = new GridBagLayout();
  private GridBagLayout gridBagLayout14 = new GridBagLayout();
  private GridBagLayout gridBagLayout15 = new GridBagLayout();
  JLabel lblJnlSpanFound = new JLabel();
  JLabel lblJnlSpanNotFound = new JLabel();
  private JScrollPane scrlConsrtm = new JScrollPane();
  private JButton butLinkBfr = new JButton();
  private JPanel pnlJnlDictpub = new JPanel();
  private JLabel lblEssn = new JLabel();
  private JTextField tedESSN = new JTextField();
  private JLabel lblJrid = new JLabel();
  private JTextField tedJrid = new JTextField();
  private JLabel lblDOI = new JLabel();
  private JTextField tedDOI = new JTextField();

  //コンストラクタ
  public QryReferenceDialog(IConnector connector,
                            ReferenceElm referenceElm, long acid, String panelid) {
    // The main frame is the owner, and jbInit sets the dialog modal, so while it is shown input to
    // the owner is blocked.
    super(MainFrame.getFrame());
    // Any exception from jbInit is printed and swallowed, so the constructor returns a dialog even
    // when layout or data loading fails part way.
    try {
      this.connector = connector;
      this.referenceElm = referenceElm;
      this.acid = acid;
      this.panelid = panelid;
      jbInit();
    }
    catch(Exception exception)
    { exception.printStackTrace(); }
  }
  //コンポーネントの配置・設定
  private void jbInit() throws Exception {
    // The first half sets sizes, borders and fonts and adds components to the GridBag panels; the
    // second half, after the entry-table selection is read, copies the reference data into the
    // fields.
    this.setSize(new Dimension(730, 607));
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134))
                                     ,"   JOURNAL INFO   ");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"  CONSRTM  ");
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134))
                                     ,"   JOURNAL SEARCH    ");
    // The Select All, Cancel All, Select Pub only and Close buttons forward to handlers below;
    // Edit, Save List and Load List are disabled and have no listener here.
    butSelAll.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        butSelAll_actionPerformed(event);
      }
    });
    butSelAll.setText("Select All");
    butSelAll.setFont(new Font("Dialog", Font.BOLD, 12));
    butSelAll.setMaximumSize(new Dimension(130, 27));
    butSelAll.setMinimumSize(new Dimension(130, 27));
    butSelAll.setPreferredSize(new Dimension(130, 27));
    butCanAll.setText("Cancel All");
    butCanAll.setFont(new Font("Dialog", Font.BOLD, 12));
    butCanAll.setMaximumSize(new Dimension(130, 27));
    butCanAll.setMinimumSize(new Dimension(130, 27));
    butCanAll.setPreferredSize(new Dimension(130, 27));
    butCanAll.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        butCanAll_actionPerformed(event);
      }
    });
    butSelPubon.setText("Select Pub only");
    butSelPubon.setFont(new Font("Dialog", Font.BOLD, 12));
    butSelPubon.setMaximumSize(new Dimension(130, 27));
    butSelPubon.setMinimumSize(new Dimension(130, 27));
    butSelPubon.setPreferredSize(new Dimension(130, 27));
    butSelPubon.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        butSelPubon_actionPerformed(event);
      }
    });
    butClose.setText("Close");
    butClose.setFont(new Font("Dialog", Font.BOLD, 12));
    butClose.setMaximumSize(new Dimension(130, 27));
    butClose.setMinimumSize(new Dimension(130, 27));
    butClose.setPreferredSize(new Dimension(130, 27));
    butClose.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        butClose_actionPerformed(event);
      }
    });
    contentPane.setLayout(gridBagLayout15);
    this.setModal(true);
    this.setResizable(true);
    tedRefStat.setMinimumSize(new Dimension(120, 21));
    tedRefStat.setEditable(false);
    lblPanelID.setFont(new Font("Dialog", Font.BOLD, 12));
    lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPanelID.setText("Panel-ID");
    lblPanelID.setVerticalAlignment(SwingConstants.BOTTOM);
    tedPanelID.setMinimumSize(new Dimension(120, 21));
    tedPanelID.setEditable(false);
    lblRefStat.setText("Reference Status");
    lblRefStat.setVerticalAlignment(SwingConstants.BOTTOM);
    lblRefStat.setFont(new Font("Dialog", Font.BOLD, 12));
    lblRefStat.setHorizontalAlignment(SwingConstants.RIGHT);
    lblRefInfo.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblRefInfo.setForeground(Color.blue);
    lblRefInfo.setText("REFERENCE Information");
    pnlBase.setLayout(gridBagLayout14);
    pnlTop.setMinimumSize(new Dimension(568, 60));
    pnlTop.setPreferredSize(new Dimension(477, 60));
    pnlTop.setLayout(gridBagLayout1);
    pnlButton.setLayout(gridBagLayout9);
    pnlTitle.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)),"   TITLE   "));
    pnlTitle.setMinimumSize(new Dimension(396, 80));
    pnlTitle.setPreferredSize(new Dimension(396, 58));
    pnlTitle.setLayout(gridBagLayout3);
    tareaTitle.setWrapStyleWord(true);
    tareaTitle.setLineWrap(true);
    tareaTitle.setEditable(false);
    spnTitle.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    spnTitle.getViewport().setBackground(Color.lightGray);
    spnTitle.setBorder(null);
    tareaConsrtm.setEditable(false);
    tareaConsrtm.setLineWrap(true);
    tareaConsrtm.setWrapStyleWord(true);
    pnlConsrtm.setBorder(titledBorder2);
    pnlConsrtm.setMinimumSize(new Dimension(46, 58));
    pnlConsrtm.setPreferredSize(new Dimension(396, 58));
    pnlConsrtm.setLayout(gridBagLayout4);
    lblJnlSpanFound.setFont(new Font("Dialog", Font.BOLD, 12));
    lblJnlSpanFound.setForeground(Color.red);
    lblJnlSpanFound.setBorder(BorderFactory.createLoweredBevelBorder());
    lblJnlSpanFound.setMaximumSize(new Dimension(64, 21));
    lblJnlSpanFound.setMinimumSize(new Dimension(64, 21));
    lblJnlSpanFound.setPreferredSize(new Dimension(64, 21));
    lblJnlSpanFound.setHorizontalAlignment(SwingConstants.CENTER);
    lblJnlSpanFound.setText("SPAN  Found");
    // Found starts hidden and Not Found visible; both sit in cell (0,0) of pnlSpan, so exactly one
    // of them is meant to show, switched after the spans load.
    lblJnlSpanFound.setVisible(false);
    pnlSpan.setMinimumSize(new Dimension(108, 21));
    pnlSpan.setLayout(gridBagLayout11);
    spnSpan.getViewport().setBackground(Color.lightGray);
    // Kept hidden until a RefSpanSet loads with a good status.
    spnSpan.setVisible(false);
    lblJnlSpanNotFound.setText("SPAN  Not Found");
    lblJnlSpanNotFound.setHorizontalAlignment(SwingConstants.CENTER);
    lblJnlSpanNotFound.setBorder(BorderFactory.createLoweredBevelBorder());
    lblJnlSpanNotFound.setFont(new Font("Dialog", Font.BOLD, 12));
    lblJnlSpanNotFound.setVisible(true);
    tblSpan.setCellSelectionEnabled(false);
    tblSpan.setColumnSelectionAllowed(false);
    tblSpan.setRowSelectionAllowed(false);
    butLoadList.setEnabled(false);
    butLoadList.setFont(new Font("Dialog", Font.BOLD, 12));
    butLoadList.setMaximumSize(new Dimension(100, 27));
    butLoadList.setMinimumSize(new Dimension(100, 27));
    butLoadList.setPreferredSize(new Dimension(100, 27));
    butLoadList.setText("Load List");
    tblAuthors.setCellSelectionEnabled(false);
    tblAuthors.setColumnSelectionAllowed(false);
    tblAuthors.setRowSelectionAllowed(false);
    spnAuthors.getViewport().setBackground(Color.lightGray);
    spnAuthors.setBorder(border1);
    butSaveList.setEnabled(false);
    butSaveList.setFont(new Font("Dialog", Font.BOLD, 12));
    butSaveList.setMaximumSize(new Dimension(100, 27));
    butSaveList.setMinimumSize(new Dimension(100, 27));
    butSaveList.setPreferredSize(new Dimension(100, 27));
    butSaveList.setToolTipText("");
    butSaveList.setText("Save List");
    pnlAuthors.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),
                                          "   AUTHORS   "));
    pnlAuthors.setLayout(gridBagLayout2);
    butLinkBfr.setEnabled(false);
    butLinkBfr.setFont(new Font("Dialog", Font.BOLD, 12));
    butLinkBfr.setMaximumSize(new Dimension(100, 27));
    butLinkBfr.setMinimumSize(new Dimension(100, 27));
    butLinkBfr.setPreferredSize(new Dimension(100, 27));
    butLinkBfr.setToolTipText("");
    butLinkBfr.setText("Edit");
    tedSpage.setEditable(false);
    tedIssue.setEditable(false);
    tedYear.setEditable(false);
    tedUI.setEditable(false);
    lblSpage.setFont(new Font("Dialog", Font.BOLD, 12));
    lblSpage.setHorizontalAlignment(SwingConstants.RIGHT);
    lblSpage.setText("s_page");
    lblIssue.setFont(new Font("Dialog", Font.BOLD, 12));
    lblIssue.setHorizontalAlignment(SwingConstants.RIGHT);
    lblIssue.setText("issue");
    lblUI.setFont(new Font("Dialog", Font.BOLD, 12));
    lblUI.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUI.setText("UI");
    lblYear.setFont(new Font("Dialog", Font.BOLD, 12));
    lblYear.setHorizontalAlignment(SwingConstants.RIGHT);
    lblYear.setText("year");
    tedEpage.setEditable(false);
    tedVol.setEditable(false);
    lblEpage.setFont(new Font("Dialog", Font.BOLD, 12));
    lblEpage.setHorizontalAlignment(SwingConstants.RIGHT);
    lblEpage.setHorizontalTextPosition(SwingConstants.CENTER);
    lblEpage.setText("e_page");
    lblVol.setFont(new Font("Dialog", Font.BOLD, 12));
    lblVol.setHorizontalAlignment(SwingConstants.RIGHT);
    lblVol.setText("vol");
    pnlJnlInfo.setBorder(titledBorder1);
    pnlJnlInfo.setMinimumSize(new Dimension(351, 303));
    pnlJnlInfo.setPreferredSize(new Dimension(463, 303));
    pnlJnlInfo.setLayout(gridBagLayout7);
    pnlJnlInfoSub1.setLayout(gridBagLayout6);
    pnlJnlInfoSub2.setLayout(gridBagLayout5);
    pnlJnlDictpub.setLayout(gridBagLayout8);
    lblType.setFont(new Font("Dialog", Font.BOLD, 12));
    lblType.setPreferredSize(new Dimension(40, 17));
    lblType.setText("Type");
    tedType.setEditable(false);
    lblIssn.setText("ISSN");
    lblIssn.setHorizontalAlignment(SwingConstants.RIGHT);
    lblIssn.setFont(new Font("Dialog", Font.BOLD, 12));
    tedISSN.setEditable(false);
    lblEssn.setFont(new java.awt.Font("Dialog", 1, 12));
    lblEssn.setText("ESSN");
    tedESSN.setEditable(false);
    lblJrid.setFont(new Font("Dialog", Font.BOLD, 12));
    lblJrid.setText("JrId");
    lblJnlAbrev.setFont(new Font("Dialog", Font.BOLD, 12));
    lblJnlAbrev.setText("Journal Abbreviation");
    tedJnlAbrev.setEditable(false);
    tedJnlAbrev.setHorizontalAlignment(SwingConstants.LEFT);
    lblJnlFullName.setFont(new Font("Dialog", Font.BOLD, 12));
    lblJnlFullName.setText("Journal Full Name");
    spnJnlFullName.getViewport().setBackground(Color.white);
    spnJnlFullName.setMinimumSize(new Dimension(24, 40));
    spnJnlFullName.setPreferredSize(new Dimension(459, 40));
    tareaJnlFullName.setWrapStyleWord(true);
    tareaJnlFullName.setLineWrap(true);
    tareaJnlFullName.setEditable(false);
    tareaJnlFullName.setBackground(Color.lightGray);
    lblDOI.setFont(new Font("Dialog", 1, 12));
    lblDOI.setMaximumSize(new Dimension(20, 17));
    lblDOI.setMinimumSize(new Dimension(20, 17));
    lblDOI.setPreferredSize(new Dimension(20, 17));
    lblDOI.setToolTipText("");
    lblDOI.setText("DOI");
    tedDOI.setCaretPosition(0);
    tedDOI.setEditable(false);
    tedJrid.setEditable(false);
    scrlConsrtm.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    pnlBase.setMinimumSize(new Dimension(647, 700));
    // Close is in grid column 3 with weightx 1.0 and an EAST anchor, so it takes the spare width
    // and stays at the right edge while the other three buttons stay packed on the left.
    pnlButton.add(butClose, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 20), 0, 0));
    pnlButton.add(butSelAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 10), 0, 0));
    pnlButton.add(butCanAll, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    pnlButton.add(butSelPubon, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    pnlTop.add(lblRefInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    pnlTop.add(tedPanelID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 20), 0, 0));
    pnlTop.add(lblPanelID, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    pnlTop.add(lblRefStat, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
    pnlTop.add(tedRefStat, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
    // pnlBase rows: 0 header, 1 title, 2 consortium, 3 span, 4 authors in column 0 beside journal
    // info in column 1, 5 buttons; only the title row has weighty, so it takes extra height when
    // the dialog grows.
    pnlBase.add(pnlTop, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlTitle.add(spnTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    spnTitle.add(tareaTitle, null);
    pnlConsrtm.add(scrlConsrtm, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    pnlSpan.add(spnSpan, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    pnlSpan.add(lblJnlSpanFound, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 25, 0));
    // Shares grid cell (0,0) with the Found label; visibility decides which one appears.
    pnlSpan.add(lblJnlSpanNotFound, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlAuthors.add(spnAuthors, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    pnlAuthors.add(butLinkBfr, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    pnlAuthors.add(butLoadList, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    pnlAuthors.add(butSaveList, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    pnlJnlInfoSub2.add(tedEpage, new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pnlJnlInfoSub2.add(lblVol, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
    pnlJnlInfoSub2.add(tedVol, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlJnlInfoSub2.add(lblIssue, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 2), 0, 0));
    pnlJnlInfoSub2.add(tedIssue, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlJnlInfoSub2.add(lblSpage, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    pnlJnlInfoSub2.add(tedSpage, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlJnlInfoSub2.add(lblEpage, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 2), 0, 0));
    // pnlJnlInfo stacks the dictionary panel in row 0, year/UI/DOI in row 2 and vol/issue/page in
    // row 3; empty GridBag rows have no height, so the gap in numbering adds no space.
    pnlJnlInfo.add(pnlJnlInfoSub1, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    pnlJnlInfo.add(pnlJnlInfoSub2, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    pnlJnlInfoSub1.add(lblYear, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
    pnlJnlInfoSub1.add(tedYear, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlJnlInfoSub1.add(lblUI, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 2), 0, 0));
    pnlJnlInfoSub1.add(tedUI, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    // The span table is placed in the viewport of its scroll pane, and the scroll pane is shown
    // once the spans are loaded.
    spnSpan.getViewport().add(tblSpan, null);
    scrlConsrtm.add(tareaConsrtm, null);
    spnSpan.getViewport().add(tblSpan, null);
    tblSpan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblAuthors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    spnAuthors.getViewport().add(tblAuthors, null);
    pnlJnlInfo.add(pnlJnlDictpub, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 2, 5), 0, 0));
    pnlJnlDictpub.add(lblType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
    pnlJnlDictpub.add(tedType, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    pnlJnlDictpub.add(lblIssn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
    pnlJnlDictpub.add(tedISSN, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    pnlJnlDictpub.add(lblEssn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 50, 0, 10), 0, 0));
    pnlJnlDictpub.add(tedESSN, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    pnlJnlDictpub.add(lblJrid, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 50, 0, 10), 0, 0));
    pnlJnlDictpub.add(tedJrid, new GridBagConstraints(3, 0, 1, 1, 0.3, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    pnlJnlDictpub.add(lblJnlAbrev, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // The abbreviation field is in row 5 while its label is in row 2; rows 3 and 4 hold nothing
    // and collapse, so the two appear adjacent.
    pnlJnlDictpub.add(tedJnlAbrev, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pnlJnlDictpub.add(lblJnlFullName, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    pnlJnlDictpub.add(spnJnlFullName, new GridBagConstraints(0, 7, 4, 3, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 30));
    pnlJnlInfoSub1.add(lblDOI, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 2), 0, 0));
    pnlJnlInfoSub1.add(tedDOI, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pnlBase.add(pnlTitle, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlBase.add(pnlConsrtm, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlBase.add(pnlSpan, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlBase.add(pnlAuthors, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlBase.add(pnlJnlInfo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlBase.add(pnlButton, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    contentPane.add(pnlBase, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    spnTitle.getViewport().add(tareaTitle, null);
    spnJnlFullName.getViewport().add(tareaJnlFullName, null);
    scrlConsrtm.getViewport().add(tareaConsrtm, null);

    // Fixed headers keep each table's single column in place.
    tblAuthors.getTableHeader().setReorderingAllowed(false);
    tblAuthors.getTableHeader().setResizingAllowed(false);
    tblSpan.getTableHeader().setReorderingAllowed(false);
    tblSpan.getTableHeader().setResizingAllowed(false);

    // Read from the static entry table now so Cancel All can later return to the cell the user
    // opened this dialog from.
    selrow = SubmitterPanel.tblEntryList.getSelectedRow();
    selcol = SubmitterPanel.tblEntryList.getSelectedColumn();

    //データをダイアログにセットする。
    //pnlTopのデータセット
    if (!this.referenceElm.getStatus()) {
      // A false status means the record was not loaded correctly; the error is logged, shown, and
      // jbInit returns with the layout finished but every data field empty.
      AppBase.throwError("<QryReferenceDialog> ReferenceElm Status Error.");
      JOptionPane.showMessageDialog(this,new String[] {"System Error."+
        "Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }
    //PanelIDのセット
    this.tedPanelID.setText(this.panelid);
    //Reference Statusのセット
    DBStatusResource dbstatusrsc = TSUNAMIApplication.getDBStatusResource();
    // The status resource is looked up by table and column name; getStatus turns the stored status
    // code into the object whose text is displayed.
    DBStatus dbstatus = dbstatusrsc.get("reference","status");
    Object rfstatus = dbstatus.getStatus(this.referenceElm.getRfStatus());
    this.tedRefStat.setText(rfstatus.toString());
    //pnlAuthorsのデータセット
    ReferAuthorSet rfauthset = this.referenceElm.getAuthors();
    // With no authors the table keeps its default model and shows nothing; otherwise one row per
    // author, in set order, holding the author name.
    if (rfauthset.noe()>0) {
      authtableModel.addColumn("");
      for (int i=0;i<rfauthset.noe();i++) {
        Object[] obj = new Object[] {
          ((ReferAuthorElm)rfauthset.getElement(i)).getAuthor().getAuthor()
        };
        authtableModel.addRow(obj);
      }
      tblAuthors.setModel(authtableModel);
    }
    //pnlTitleのデータセット
    if (this.referenceElm.getTitle()!=null) {
      // Caret moved to 0 so the wrapped title shows from its first line instead of scrolling to
      // the end.
      tareaTitle.setText(this.referenceElm.getTitle());
      tareaTitle.setCaretPosition(0);
    }
    //spnSpansのデータセット
    long refid = this.referenceElm.getRfId();
    // Spans are fetched from the database here, per acid and reference id, rather than taken from
    // referenceElm.
    RefSpanSet rfspnset = new RefSpanSet(connector,
                                         new Long(this.acid), new Long(refid));
    // With a bad load status the span table stays hidden and empty; the Found/Not Found labels are
    // still set below from the element count.
    if (rfspnset.getStatus()) {
      spntableModel.addColumn("");
      if (rfspnset.noe()>0) {
        //RefSpanElmがあるとき
        int spanstart = 0;
        // Each span is shown as start and end joined by two dots; a span from 3 to 7 becomes the
        // row "3..7".
        int spanend = 0;
        for (int i=0;i<rfspnset.noe();i++) {
          spanstart = ((RefSpanElm)rfspnset.getElement(i)).getSpanStart();
          spanend = ((RefSpanElm)rfspnset.getElement(i)).getSpanEnd();
          Object[] obj = new Object[] {Integer.toString(spanstart)+".."+
            Integer.toString(spanend)};
          spntableModel.addRow(obj);
        }
      }
      else {
        //RefSpanElmがないとき
        Object[] obj = new Object[] {"Cites"};
        // A good load with no spans gets a single "Cites" row, so the table is shown but not
        // empty.
        spntableModel.addRow(obj);
      }
      tblSpan.setModel(spntableModel);
      spnSpan.setVisible(true);
    }
    // Found is shown only when at least one span element exists; zero spans, including the "Cites"
    // case, leave Not Found visible.
    if (rfspnset.noe()>0) {
      this.lblJnlSpanFound.setVisible(true);
      this.lblJnlSpanNotFound.setVisible(false);
    }
    else {
      this.lblJnlSpanFound.setVisible(false);
      this.lblJnlSpanNotFound.setVisible(true);
    }

    // The publication type lookup is used in both branches: with a linked publication its pb_type
    // code is the key, and with none the key "0" supplies the displayed type.
    dbstatus = dbstatusrsc.get("dict_publication","pb_type");
    // A publication id of 0 means no publication is linked, so only the type field is filled and
    // the abbreviation, name, ISSN, ESSN and JrId stay empty.
    if (0L!=this.referenceElm.getPbId()) {
      //DictPublicationがリンクされているとき
      DictPublicationElm jnl = this.referenceElm.getPublication();
      // A linked publication that fails to load stops filling here, so volume, pages, year, UI,
      // DOI and consortium are left empty.
      if (!jnl.getStatus()) {
        AppBase.throwError("<QryReferenceDialog> DictPublicationElm Status Error.");
        JOptionPane.showMessageDialog(this,new String[] {"System Error."+
          "Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return;
      }
      //TypeのSet
      Short pbtype = new Short(jnl.getPbType());
      // The short type code is turned into its decimal string as the lookup key, for example 3
      // becomes "3"; an unknown code leaves the type field blank.
      if ( dbstatus.getStatus(pbtype.toString())!=null) {
        this.tedType.setText(dbstatus.getStatus(pbtype.toString()).toString());
      }

      this.tedJnlAbrev.setText(jnl.getPbAbbrev());
      this.tareaJnlFullName.setText(jnl.getPbName());
      if (jnl.getPbIssn() != null) {
        tedISSN.setText(jnl.getPbIssn());
      }
      if (jnl.getPbEssn() != null) {
        tedESSN.setText(jnl.getPbEssn());
      }
      // A JrId of 0 is treated as absent and leaves the field empty.
      if (jnl.getPbJrid() != 0L) {
        tedJrid.setText(String.valueOf(jnl.getPbJrid()));
      }
    }
    else {
      //DictPublicationがリンクされていないとき
      tedType.setText(dbstatus.getStatus("0").toString());
    }
    //pnlJnlInfoSub2
    if (this.referenceElm.getVolume()!=null) {
      this.tedVol.setText(this.referenceElm.getVolume());
    }
    if (this.referenceElm.getIssue()!=null) {
      this.tedIssue.setText(this.referenceElm.getIssue());
    }
    //Series Start, Page Start
    StringBuffer strb = new StringBuffer();
    // The start field joins the series start and page start with no separator: series "S" with
    // page 12 shows "S12", and a page start of 0 is omitted so only the series shows.
    if (!"".equals(this.referenceElm.getSeriesStart())) {
      strb.append(this.referenceElm.getSeriesStart());
    }
    if (this.referenceElm.getPageStart()!=0) {
      strb.append(this.referenceElm.getPageStart());
    }
    // With an empty series and page 0 the field is set to an empty string.
    this.tedSpage.setText(strb.toString());
    //Series End, Page End
    StringBuffer stre = new StringBuffer();
    // Built the same way as the start field, for example series "S" with page end 20 shows "S20".
    if (!"".equals(this.referenceElm.getSeriesEnd())) {
      stre.append(this.referenceElm.getSeriesEnd());
    }
    if (this.referenceElm.getPageEnd()!=0) {
      stre.append(this.referenceElm.getPageEnd());
    }
    // Year is set unconditionally below, so a stored year of 0 appears as "0" rather than blank.
    this.tedEpage.setText(stre.toString());
    //Year
    this.tedYear.setText(Short.toString(this.referenceElm.getYear()));
    //UI
    if (this.referenceElm.getUI()!=null) {
      this.tedUI.setText(this.referenceElm.getUI());
    }
    //DOI
    if (this.referenceElm.getDOI()!=null) {
      this.tedDOI.setText(this.referenceElm.getDOI());
    }
    //Consortium
    if (this.referenceElm.getConsrtm()!=null) {
      this.tareaConsrtm.setText(this.referenceElm.getConsrtm());
      // Caret at 0 so the consortium text shows from its start.
      this.tareaConsrtm.setCaretPosition(0);
    }
  }//end jbInit()

  //ダイアログを閉じる
  void butClose_actionPerformed(ActionEvent e){
    // The close message is queued, then the whole message log is dumped and cleared; an
    // IOException there is only printed and the dialog is still disposed.
    AppBase.throwMessage("<QryReferenceDialog> dialog close.");
    try {
      AppBase.dumpMessage();
      AppBase.clear();
    } catch (IOException exp) {
      exp.printStackTrace();
    }
    this.dispose();
  }
  //<Pub only>ボタンのアクション
  void butSelPubon_actionPerformed(ActionEvent e){
    // Adds to the entry-table selection every Prim or Cite cell whose reference has this status
    // value, from any row, without clearing the existing selection first.
    int rstatus = 1008;
    //カラム情報を取得する
    Vector vecCol = new Vector();
    Vector vecColname = new Vector();
    // Every model column name must be at least four characters long here, since its first four
    // characters are compared with "Prim" and "Cite".
    for (int i=0;i<SubmitterPanel.sbmtTableModel.getColumnCount();i++) {
      String colName = SubmitterPanel.sbmtTableModel.getColumnName(i);
      if ((colName.substring(0,4).equals("Prim"))||
          (colName.substring(0,4).equals("Cite"))) {
        // vecCol holds model column indexes and vecColname the matching names, kept at the same
        // positions so index i in one pairs with index i in the other.
        vecCol.addElement(new Integer(i));
        vecColname.addElement(colName);
      }
    }
    // Rows are walked by entry-table row count, and each row index is used directly in the model
    // lookup.
    int maxrow = SubmitterPanel.tblEntryList.getRowCount();
    TableSelectionModel tblSelModel = SubmitterPanel.tblEntryList.getTableSelectionModel();
    for (int i=0; i<vecCol.size(); i++) {
      for (int j=0; j<maxrow; j++) {
        // Cells with no reference element are skipped by the empty branch.
        if (SubmitterPanel.sbmtTableModel.getRowReferenceElm(j,vecColname.elementAt(i).toString())==null) {
        } else {
          if (rstatus==SubmitterPanel.sbmtTableModel.getRowReferenceElm(j,vecColname.elementAt(i).toString()).getRfStatus()) {
            // The cell is added by model column, while vecSelCol below gets the view index from
            // convertColumnIndexToView, so the two stay correct if columns are reordered.
            tblSelModel.addSelection(j,Integer.parseInt(vecCol.elementAt(i).toString()));
            //選択対象列の場合は修正対象とする
            int viewcol = SubmitterPanel.tblEntryList.convertColumnIndexToView(Integer.parseInt(vecCol.elementAt(i).toString()));
            // The contains check stops the same view column being listed twice when several rows
            // match in one column.
            if (!SubmitterPanelUI.vecSelCol.contains(new Integer(viewcol))) {
              SubmitterPanelUI.vecSelCol.addElement(new Integer(viewcol));
            }
          }
        }
      }
    }
    // Repaint so the entry table redraws its changed selection.
    SubmitterPanel.tblEntryList.repaint();
  }

  //<Cancel All> ボタンのアクション
  void butCanAll_actionPerformed(ActionEvent e){
    // Stays 0 when no model column has the name of the remembered view column; when several match,
    // the last one wins.
    int columnindex = 0;
    // selcol is a view index, so the name is read from the JTable and then looked up in the model
    // to get the model index.
    String colname = SubmitterPanel.tblEntryList.getColumnName(selcol);
    //selectした列（モデル用）を取得する
    for (int i=0;i<SubmitterPanel.sbmtTableModel.getColumnCount();i++) {
      if (SubmitterPanel.sbmtTableModel.getColumnName(i).equals(colname)) {
        columnindex = i;
      }
    }
    // The whole selection is cleared first, so afterwards only the remembered cell is selected.
    SubmitterPanel.tblEntryList.getTableSelectionModel().clearSelection();
    //一旦すべてのSelectionをクリアーにする
    SubmitterPanel.tblEntryList.getTableSelectionModel().addSelection(selrow,columnindex);
    //選択された論文だけ選択
    //選択対象列の場合は修正対象とする
    SubmitterPanelUI.vecSelCol.removeAllElements();
    // vecSelCol is reset to one entry, the view index of that single column.
    SubmitterPanelUI.vecSelCol.addElement(new Integer(SubmitterPanel.tblEntryList.convertColumnIndexToView(columnindex)));
    SubmitterPanel.tblEntryList.repaint();
  }

  //<Select All> ボタンのアクション
  void butSelAll_actionPerformed(ActionEvent e){
    //カラム情報を取得する
    Vector vecCol = new Vector();
    // Same column scan as Select Pub only, but cells are matched on reference id, selecting every
    // cell that refers to the reference shown in this dialog.
    Vector vecColname = new Vector();
    for (int i=0;i<SubmitterPanel.sbmtTableModel.getColumnCount();i++) {
      String colName = SubmitterPanel.sbmtTableModel.getColumnName(i);
      if ((colName.substring(0,4).equals("Prim"))||
          (colName.substring(0,4).equals("Cite"))) {
        vecCol.addElement(new Integer(i));
        vecColname.addElement(colName);
      }
    }
    //referenceElmのIDを取得する
    long refid = this.referenceElm.getRfId();
    //referenceElmのIDが同じ行を選択する
    int maxrow = SubmitterPanel.tblEntryList.getRowCount();
    TableSelectionModel tblSelModel = SubmitterPanel.tblEntryList.getTableSelectionModel();
    for (int i=0; i<vecCol.size(); i++) {
      for (int j=0; j<maxrow; j++) {
        // Null cells are skipped; matching cells are added to the current selection, which is not
        // cleared, so earlier selections stay.
        if (SubmitterPanel.sbmtTableModel.getRowReferenceElm(j,vecColname.elementAt(i).toString())==null) {
        } else {
          // Matches by reference id alone, so the same reference cited from several rows or
          // columns is selected in all of them.
          if (refid==SubmitterPanel.sbmtTableModel.getRowReferenceElm(j,vecColname.elementAt(i).toString()).getRfId()) {
            tblSelModel.addSelection(j,Integer.parseInt(vecCol.elementAt(i).toString()));
            //選択対象列の場合は修正対象とする
            int viewcol = SubmitterPanel.tblEntryList.convertColumnIndexToView(Integer.parseInt(vecCol.elementAt(i).toString()));
            // Duplicate view columns are kept out of vecSelCol as in Select Pub only.
            if (!SubmitterPanelUI.vecSelCol.contains(new Integer(viewcol))) {
              SubmitterPanelUI.vecSelCol.addElement(new Integer(viewcol));
            }
          }
        }
      }
    }
    SubmitterPanel.tblEntryList.repaint();
  }

}
