/*
 * Builds a DEFINITION line for each entry of the charged entry set from a fixed template that the
 * user fills with combo boxes and text fields, and lets selected entries be written back. Show
 * Result loads every feature and qualifier, checks each entry's source features, has
 * constFFdefinition assemble the line and store it in the main source's /ff_definition qualifier,
 * lists results and messages, and checks the @@[...]@@ meta tags with checkMeta. Write to DB hands
 * each selected entry to EntryElm.exuviate. Both actions post start and end events on the shared
 * TransactionBoard, and StateManager enables the buttons from those events. Show Result sets
 * entrySet, failedEntCnt, isDirty and isERROR, which Write to DB and StateManager then read.
 */
package tsunami.annotation;

import ddbj.utilJDK1_1.basic.MonoBag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.lex.LexQualLister;
import tsunami.util.lex.LexQualTxtUnDoubleSpace;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;

/**
 * FFMakable lets other views ask for a subset of the entries by accession, TransactionListener
 * lets the panel follow other components' work, and ICleanup unregisters it from the board.
 */
public class DefinitionPanel
    extends JPanel implements FFMakable, TransactionListener, ICleanup {

  /**
   * Choices for the first combo; constFFdefinition passes the selection to getQualMeta, which
   * turns a name into a @@[name]@@ tag of the main source, while "strain/serotype" and "(strain)"
   * become the composite forms "(@@[strain]@@(@@[serotype]@@))" and "(@@[strain]@@)".
   */
  String[] combo1 = {"none",              //0
      "strain",            //1
      "isolate",           //2
      "strain/serotype",   //3
      "cultivar",          //4
      "specimen_voucher",  //5
      "culture_collection",//6
      "ecotype",           //7
      "bio_material",      //8
      "serotype",          //9
      "serovar",           //10
      "(strain)"           //11
  };

  /**
   * Selecting "gene" makes getAllQualValue collect every /gene value across all features of the
   * entry, joined by ", "; "none" contributes nothing.
   */
  String[] combo2 = {"none",              //0
      "gene"               //1
  };

  /**
   * Works like combo2: "product" collects every /product value of the entry.
   */
  String[] combo4 = {"none",
      "product"
  };

  /**
   * The selection is appended verbatim after ", " by insertCommaSpace, so "partial cds" adds ",
   * partial cds"; "none" adds nothing.
   */
  String[] combo6 = {"none",
      "partial cds",
      "complete cds",
      "complete and partial cds",
      "partial and complete cds",
      "partial sequence",
      "complete sequence",
      "complete and partial sequence",
      "partial and complete sequence",
      "complete genome",
      "nearly complete genome"
  };

  /**
   * The JSeparator is a divider item: ComboBoxRenderer draws it as a line and BlockComboListener
   * reverts any attempt to select it. This is why constFFdefinition can cast the selection to
   * String. "allele" and "satellite" read values from every feature, "submitter_seqid" adds a bare
   * tag, and the other names add "name: @@[name]@@".
   */
  Object[] combo7 = {"none",              //0
      "clone",             //1
      "geo_loc_name",      //2
      "host",              //3
      "haplotype",         //4
      "haplogroup",        //5
      "submitter_seqid",   //6
      "note",              //7
      new JSeparator(JSeparator.HORIZONTAL),
      "allele",            //9
      "satellite"          //10
  };

  /**
   * Loaded once per class and shared by all instances; setSrcQualVal accepts an /organelle value
   * only when list.get reports it as listed.
   */
  private static final String organelleFile = "organelle.list";
  static MonoBag list = LexQualLister.loadlist(organelleFile);

  /**
   * Replaced by initDBobj on each Show Result; table rows are built from it in the same order, so
   * a selected row index is used directly as an entry index.
   */
  private EntrySet entrySet = null;
  private IConnector connector = null;
  /**
   * Counts entries whose definition failed in the last Show Result; Write to DB asks for
   * confirmation whenever it is not 0, which includes the initial -1.
   */
  private int failedEntCnt = -1;
  /**
   * One flag per entry of entrySet, true when a definition line was built for it; Write to DB
   * clears the last-update value of flagged entries.
   */
  private boolean[] isDirty = null;

  private TransactionBoard xBoard;
  /**
   * Set at the end of Show Result when any meta-check message starts with [ERROR]; StateManager
   * then keeps Write to DB disabled after the end event.
   */
  private boolean isERROR = false;

  private final String VAL_NONE = "none";
  private final String VAL_SEROTYPE = "serotype";
  private final String VAL_STRAIN = "strain";
  private final String QUAL_ALLELE = "allele";
  private final String QUAL_PARENTHESES_STRAIN = "(strain)";
  private final String QUAL_SATELLITE = "satellite";
  private final String QUAL_STRAIN_SEROTYPE = "strain/serotype";
  private final String QUAL_SUBMITTER_SEQID = "submitter_seqid";
  /**
   * Any message that contains this marker cancels the entry, both in the per-entry checks and in
   * hasError; warnings carry WAR_HEAD and do not block.
   */
  private final String ERR_HEAD = "[ERROR]";
  private final String WAR_HEAD = "[WARNING]";

  JLabel lblDefinitions = new JLabel();
  JPanel pnlConstruction = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  Border border2;
  TitledBorder titledBorder3;
  JLabel lblValue1 = new JLabel();
  JLabel lblValue2 = new JLabel();
  JLabel lblValue3 = new JLabel();
  JLabel lblValue4 = new JLabel();
  JLabel lblValue5 = new JLabel();
  JLabel lblValue6 = new JLabel();

  JLabel lblValue7 = new JLabel();
  JLabel lblValue8 = new JLabel();

  JComboBox combValue1 = new JComboBox(combo1);
  JComboBox combValue2 = new JComboBox(combo2);
  JTextField tedValue3 = new JTextField();
  JComboBox combValue4 = new JComboBox(combo4);
  JTextField tedValue5 = new JTextField();
  JComboBox combValue6 = new JComboBox(combo6);
  JComboBox combValue7 = new JComboBox(combo7);
  JTextField tedValue8 = new JTextField();

  JButton butShowResult = new JButton();
  JScrollPane spaneMessages = new JScrollPane();
  JTextArea tareaMessages = new JTextArea();

  JButton butWriteDB = new JButton();
  SingleFeaturePanel sfp = new SingleFeaturePanel();
  JTable tblAcc_dfp = new JTable();
  JScrollPane spaneAcc = new JScrollPane();
  /**
   * Each row holds the EntryElm itself, and the single column displays its accession.
   */
  AccTableModel accTblMdl = new AccTableModel();
  JButton butAccClear = new JButton();
  JButton butAccAllSelect = new JButton();
  private GridBagLayout gb0 = new GridBagLayout();
  private GridBagLayout gb1 = new GridBagLayout();
  private GridBagLayout gb2 = new GridBagLayout();
  private GridBagLayout gb3 = new GridBagLayout();
  private JPanel TitlePanel = new JPanel();
  private JPanel ListPanel = new JPanel();
  StateManager stateManager = new StateManager();

  /**
   * The order matters: jbInit builds and lays out the widgets, initComponent sets the button
   * states, and initTransaction registers on the board. Any exception is only printed, so the
   * panel may be left partly built.
   */
  public DefinitionPanel() {
    try {
      jbInit();
      initComponent();
      initTransaction();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The component initializing method.
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // Builds all widgets with fixed sizes and fonts, wires the button listeners, and places
    // everything in nested GridBagLayouts.
    border1 = BorderFactory.createLineBorder(SystemColor.controlText, 2);
    titledBorder1 = new TitledBorder(border1,
                                     "   Construction Format for DEFINITION   ");
    titledBorder2 = new TitledBorder("");
    border2 = BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134));
    titledBorder3 = new TitledBorder(border2,
                                     "   Construction Format for DEFINITION   ");
    lblDefinitions.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblDefinitions.setForeground(Color.blue);
    lblDefinitions.setToolTipText("");
    lblDefinitions.setText("DEFINITIONs for Multi Entries");
    lblDefinitions.setPreferredSize(new Dimension(210, 32));
    lblDefinitions.setMaximumSize(new Dimension(210, 32));
    lblDefinitions.setMinimumSize(new Dimension(210, 32));
    this.setBackground(Color.lightGray);
    this.setBounds(new Rectangle(10, 10, 880, 520));
    this.setLayout(gb0);
    TitlePanel.setLayout(gb1);
    TitlePanel.setBackground(Color.lightGray);
    ListPanel.setLayout(gb2);
    ListPanel.setBackground(Color.lightGray);
    pnlConstruction.setBackground(Color.lightGray);
    pnlConstruction.setBorder(titledBorder3);
    pnlConstruction.setPreferredSize(new Dimension(840, 120));
    pnlConstruction.setMinimumSize(new Dimension(840, 120));
    pnlConstruction.setLayout(gb3);
    lblValue1.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue1.setText("Value 1");
    lblValue1.setPreferredSize(new Dimension(75, 20));
    lblValue1.setMaximumSize(new Dimension(75, 20));
    lblValue1.setMinimumSize(new Dimension(75, 20));
    lblValue2.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue2.setText("Value 2");
    lblValue2.setPreferredSize(new Dimension(62, 20));
    lblValue2.setMaximumSize(new Dimension(62, 20));
    lblValue2.setMinimumSize(new Dimension(62, 20));
    lblValue3.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue3.setText("Value 3");
    lblValue3.setPreferredSize(new Dimension(75, 20));
    lblValue3.setMaximumSize(new Dimension(75, 20));
    lblValue3.setMinimumSize(new Dimension(75, 20));
    lblValue4.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue4.setText("Value 4");
    lblValue4.setPreferredSize(new Dimension(50, 20));
    lblValue4.setMaximumSize(new Dimension(50, 20));
    lblValue4.setMinimumSize(new Dimension(50, 20));
    lblValue5.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue5.setText("Value 5");
    lblValue5.setPreferredSize(new Dimension(75, 20));
    lblValue5.setMaximumSize(new Dimension(75, 20));
    lblValue5.setMinimumSize(new Dimension(75, 20));
    lblValue6.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue6.setText("Value 6");
    lblValue6.setPreferredSize(new Dimension(75, 20));
    lblValue6.setMaximumSize(new Dimension(75, 20));
    lblValue6.setMinimumSize(new Dimension(75, 20));
    lblValue7.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue7.setText("Value 7");
    lblValue7.setPreferredSize(new Dimension(75, 20));
    lblValue7.setMaximumSize(new Dimension(75, 20));
    lblValue7.setMinimumSize(new Dimension(75, 20));
    lblValue8.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblValue8.setText("Value 8");
    lblValue8.setPreferredSize(new Dimension(75, 20));
    lblValue8.setMaximumSize(new Dimension(75, 20));
    lblValue8.setMinimumSize(new Dimension(75, 20));
    combValue1.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    combValue1.setPreferredSize(new Dimension(139, 25));
    combValue1.setMaximumSize(new Dimension(139, 25));
    combValue1.setMinimumSize(new Dimension(139, 25));
    combValue2.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    combValue2.setPreferredSize(new Dimension(63, 25));
    combValue2.setMaximumSize(new Dimension(63, 25));
    combValue2.setMinimumSize(new Dimension(63, 25));
    tedValue3.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    tedValue3.setToolTipText("");
    tedValue3.setPreferredSize(new Dimension(131, 25));
    tedValue3.setMaximumSize(new Dimension(131, 25));
    tedValue3.setMinimumSize(new Dimension(131, 25));
    combValue4.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    combValue4.setPreferredSize(new Dimension(86, 25));
    combValue4.setMaximumSize(new Dimension(86, 25));
    combValue4.setMinimumSize(new Dimension(86, 25));
    tedValue5.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    tedValue5.setPreferredSize(new Dimension(122, 25));
    tedValue5.setMaximumSize(new Dimension(122, 25));
    tedValue5.setMinimumSize(new Dimension(122, 25));
    combValue6.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    combValue6.setMaximumSize(new Dimension(221, 25));
    combValue6.setMinimumSize(new Dimension(221, 25));
    combValue6.setPreferredSize(new Dimension(221, 25));
    combValue7.setPreferredSize(new Dimension(139, 25));
    combValue7.setMaximumSize(new Dimension(139, 25));
    combValue7.setMinimumSize(new Dimension(139, 25));
    combValue7.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    // The renderer and listener together let the separator in combValue7 appear as a line but
    // never stay selected; the listener's constructor also resets the combo to index 0 ("none").
    combValue7.setRenderer(new ComboBoxRenderer());
    combValue7.addActionListener(new BlockComboListener(combValue7));
    tedValue8.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    tedValue8.setPreferredSize(new Dimension(600, 25));
    tedValue8.setMaximumSize(new Dimension(600, 25));
    tedValue8.setMinimumSize(new Dimension(600, 25));
    butShowResult.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    butShowResult.setText("Show Result");
    butShowResult.setPreferredSize(new Dimension(106, 24));
    butShowResult.setMaximumSize(new Dimension(106, 24));
    butShowResult.setMinimumSize(new Dimension(106, 24));
    butShowResult.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butShowResult_actionPerformed(e);
      }
    });
    spaneMessages.setAutoscrolls(true);
    spaneMessages.setBorder(null);
    spaneMessages.setPreferredSize(new Dimension(722, 279));
    spaneMessages.setMaximumSize(new Dimension(722, 279));
    spaneMessages.setMinimumSize(new Dimension(722, 279));
    // Starts disabled; StateManager enables it only after this panel has run a transaction.
    butWriteDB.setEnabled(false);
    butWriteDB.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    butWriteDB.setText("Write to DB");
    butWriteDB.setPreferredSize(new Dimension(152, 25));
    butWriteDB.setMaximumSize(new Dimension(152, 25));
    butWriteDB.setMinimumSize(new Dimension(152, 25));
    butWriteDB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butWriteDB_actionPerformed(e);
      }
    });
    tareaMessages.setEditable(false);
    spaneAcc.setPreferredSize(new Dimension(106, 279));
    spaneAcc.setMaximumSize(new Dimension(200, 1000));
    spaneAcc.setMinimumSize(new Dimension(106, 279));
    tblAcc_dfp.setIntercellSpacing(new java.awt.Dimension(5, 1));
    tblAcc_dfp.setRowHeight(20);
    tblAcc_dfp.setBounds(spaneAcc.getBounds());
    tblAcc_dfp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tblAcc_dfp.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tblAcc_dfp.getTableHeader().setReorderingAllowed(false);
    tblAcc_dfp.getTableHeader().setResizingAllowed(false);
    spaneAcc.getViewport().add(tblAcc_dfp, null);
    butAccClear.setPreferredSize(new Dimension(106, 24));
    butAccClear.setMaximumSize(new Dimension(106, 24));
    butAccClear.setMinimumSize(new Dimension(106, 24));
    butAccClear.setText("Clear");
    butAccClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butAccClear_actionPerformed(e);
      }
    });
    butAccAllSelect.setPreferredSize(new Dimension(106, 24));
    butAccAllSelect.setMaximumSize(new Dimension(106, 24));
    butAccAllSelect.setMinimumSize(new Dimension(106, 24));
    butAccAllSelect.setText("All Select");
    butAccAllSelect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butAccAllSelect_actionPerformed(e);
      }
    });
    // The outer layout has two rows: TitlePanel, holding the title and construction panel, and
    // ListPanel, which takes all extra height because its weighty is 1.0.
    this.add(TitlePanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    TitlePanel.add(lblDefinitions,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(20, 20, 0, 0), 0, 0));
    TitlePanel.add(pnlConstruction,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(8, 20, 0, 22), 0, 0));
    // The construction grid holds labels for Value 1 to 6 in row 0, the six inputs in row 1,
    // labels 7 and 8 in row 2, and combValue7, tedValue8 (spanning five columns) and the Show
    // Result button in row 3; the weightx values split extra width.
    pnlConstruction.add(lblValue1,
                        new GridBagConstraints(0, 0, 1, 1, 63.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 3, 0, 0), 0, 0));
    pnlConstruction.add(lblValue2,
                        new GridBagConstraints(1, 0, 1, 1, 131.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 0, 0, 0), 0, 0));
    pnlConstruction.add(lblValue3,
                        new GridBagConstraints(2, 0, 1, 1, 86.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 0, 0, 0), 0, 0));
    pnlConstruction.add(lblValue4,
                        new GridBagConstraints(3, 0, 1, 1, 122.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 0, 0, 0), 0, 0));
    pnlConstruction.add(lblValue5,
                        new GridBagConstraints(4, 0, 1, 1, 221.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 0, 0, 0), 0, 0));
    pnlConstruction.add(lblValue6,
                        new GridBagConstraints(5, 0, 1, 1, 136.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 0, 0, 0), 0, 0));
    pnlConstruction.add(lblValue7,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 3, 0, 0), 0, 0));
    pnlConstruction.add(lblValue8,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 3, 0, 0), 0, 0));
    pnlConstruction.add(combValue1,
                        new GridBagConstraints(0, 1, 1, 1, 136.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 3, 0, 6), 0, 0));
    pnlConstruction.add(combValue2,
                        new GridBagConstraints(1, 1, 1, 1, 40.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 6), 0, 0));
    pnlConstruction.add(tedValue3,
                        new GridBagConstraints(2, 1, 1, 1, 131.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 6), 0, 0));
    pnlConstruction.add(combValue4,
                        new GridBagConstraints(3, 1, 1, 1, 86.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 6), 0, 0));
    pnlConstruction.add(tedValue5,
                        new GridBagConstraints(4, 1, 1, 1, 122.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 6), 0, 0));
    pnlConstruction.add(combValue6,
                        new GridBagConstraints(5, 1, 2, 1, 221.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 39), 0, 0));
    pnlConstruction.add(combValue7,
                        new GridBagConstraints(0, 3, 1, 1, 136.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 3, 0, 6), 0, 0));
    pnlConstruction.add(tedValue8,
                        new GridBagConstraints(1, 3, 5, 1, 2.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 6), 0, 0));
    pnlConstruction.add(butShowResult,
                        new GridBagConstraints(6, 3, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 6, 39), 0, 0));
    this.add(ListPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // ListPanel puts the accession table on the left and the message area on the right, with Clear
    // and Write to DB below them and All Select beneath Clear.
    ListPanel.add(spaneAcc,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.VERTICAL,
                                         new Insets(11, 22, 0, 0), 0, 0));
    ListPanel.add(spaneMessages,
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(11, 8, 0, 22), 0, 0));
    ListPanel.add(butAccClear, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 22, 0, 0), 0, 0));
    ListPanel.add(butWriteDB, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                     GridBagConstraints.EAST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(5, 0, 0, 22), 0, 0));
    ListPanel.add(butAccAllSelect,
                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 22, 5, 0), 0, 0));
    spaneMessages.getViewport().add(tareaMessages, null);
  }

  /**
   * Initialize method for component.
   */
  private void initComponent() {
    // With the initial StateManager flags (running false, phantom true), Show Result is enabled
    // and Write to DB disabled.
    stateManager.update();
  }

  /**
   * Initialize method for operation informations.
   */
  private void initTransaction() {
    // The board is shared application-wide; cleanup removes this listener again.
    xBoard = MainFrame.getTransactionBoard();
    xBoard.addListener(this);
  }

  /**
   * Get all values of the given qualifier in an EntryElm Object, joined by ", ".
   * @param element   EntryElm class Object of DDBJ-Lib
   * @param qualName  qualifier name
   * @return String   joined qualifier values
   */
  private String getAllQualValue(EntryElm element, String qualName) {
    // Scans every feature of the entry, not only the source, and joins the values of each
    // qualifier whose kqId matches qualName with ", ". For example, two features with /gene "abcA"
    // and "abcB" give "abcA, abcB". A null value adds an empty piece, and a null or "none" name or
    // an entry with failed status gives "".
    StringBuffer strbuf = new StringBuffer("");
    long kqId = FQutility.getKqId(qualName);

    //element check, /qualName check
    if (element != null && element.getStatus()) {
      if (qualName != null && !qualName.equals(VAL_NONE)) {
        FeatureSet featureset = element.getFeatures();
        for (int i = 0; i < featureset.noe(); i++) {
          QualifierSet qualifierset = ( (FeatureElm) featureset.getElement(i))
              .getQualifiers();
          for (int j = 0; j < qualifierset.noe(); j++) {
            QualifierElm qelm = (QualifierElm) qualifierset.getElement(j);
            if (qelm.getKqId() == kqId) {
              if (strbuf.length() > 0) {
                strbuf.append(", ");
              }
              String value = FQutility.getQualValue(qelm);
              strbuf.append(value != null ? value : "");
            }
          }
        }
      }
    }
    return strbuf.toString();
  }

  /**
   * Get /organism qualifier value.
   * One /organism qualifier is fixed, so surround it with @@[]@@.
   * It will be exchanged as actual value at final step.
   * @param elm   source feature
   * @param errV  message list
   * @return String  /organism meta value
   */
  private String getOrganismValue(FeatureElm elm, Vector errV) {
    // Returns the placeholder "@@[organism]@@" when the feature has any /organism and ""
    // otherwise; the organism name itself is not copied here. Show Result has already rejected
    // sources with more than one /organism.
    String orgaStrValue = new String("");
    long kqId = FQutility.getKqId("organism");
    QualifierSet qualifierset = elm.getQualifiers();
    for (int j = 0; j < qualifierset.noe(); j++) {
      if ( ( (QualifierElm) qualifierset.getElement(j)).getKqId() == kqId) {
        orgaStrValue = "@@[organism]@@"; //one qualifier
      }
    }
    return orgaStrValue;
  }

  /**
   * Get /organelle and /plasmid qualifier values joined by a space.
   * /organelle values are checked against the organelle list ("mitochondrion" and
   * "hydrogenosome" are converted to adjectives), /plasmid values get a "plasmid " prefix when missing.
   * @param elm   source feature
   * @param errV  message list
   * @return String  /organelle and /plasmid qualifier value
   */
  private String getOrganellePlasmidValue(FeatureElm elm, Vector errV) {
    // Slot 0 collects /organelle text and slot 1 /plasmid text through setSrcQualVal, so organelle
    // text comes first whatever the qualifier order on the feature.
    StringBuffer rtnValue = new StringBuffer("");
    StringBuffer strValue[] = new StringBuffer[]{ //qualifier condition
        new StringBuffer(""),  //0:/organelle
        new StringBuffer("")   //1:/plasmid
    };

    long organelle = FQutility.getKqId("organelle");
    long plasmid = FQutility.getKqId("plasmid");

    QualifierSet qualifierset = elm.getQualifiers();
    for (int i = 0; i < qualifierset.noe(); i++) {
      QualifierElm qelm = (QualifierElm) qualifierset.getElement(i);
      long kqId = qelm.getKqId();

      if (kqId == organelle) {
        setSrcQualVal(qelm, strValue[0], errV);
      }
      else if (kqId == plasmid) {
        setSrcQualVal(qelm, strValue[1], errV);
      }
    }

    // A single space goes between the two slots only when both are non-empty. For example,
    // organelle "mitochondrial" and plasmid "plasmid pA" give "mitochondrial plasmid pA", and a
    // plasmid alone gets no leading space.
    for (int i = 0; i < strValue.length; i++) {
      if (!rtnValue.toString().isEmpty() && strValue[i].length() > 0) {
        rtnValue.append(" ");
      }
      if (strValue[i].length() > 0) {
        rtnValue.append(strValue[i].toString());
      }
    }

    return rtnValue.toString();
  }

  /**
   * Execute a value append as respective qualName of /organelle, /plasmid (if needed, abbreviate).
   * @param qelm     QualifierElm position.
   * @param buf      It is strValue at getOrganellePlasmidValue() method
   * @param errV     error message list
   */
  private void setSrcQualVal(QualifierElm qelm, StringBuffer buf,
                             Vector errV) {

    // The qualifier name returned here includes the leading slash, which the comparisons below
    // rely on. A second value in the same slot is preceded by ", ".
    String qualName = FQutility.getQualName(qelm.getKqId());
    String value = FQutility.getQualValue(qelm);

    if (qualName != null) {
      if (buf.length() > 0) {
        buf.append(", ");
      }
      // /organelle value check
      if (qualName.equals("/organelle")) {
        String localValue = value;
        int tgtPosi = value.indexOf(':');
        try {
          boolean isListValue = false;

          // The lookup uses the whole value, but the text appended is the part after the first
          // ':'. For example, a listed "plastid:chloroplast" appends "chloroplast". A listed
          // "mitochondrion" becomes "mitochondrial" and "hydrogenosome" becomes "hydrogenosomal".
          if (list.get(localValue)) {
            isListValue = true;
          }

          if (tgtPosi != -1) {
            localValue = value.substring(tgtPosi + 1);
          }

          // An unlisted value adds an [ERROR] message, which later makes constFFdefinition return
          // an empty string for the entry.
          if (!isListValue) { //ERROR
            errV.addElement(" " +
                            ERR_HEAD +
                            " " +
                            qualName +
                            " value " +
                            "\"" + value + "\"" +
                            " is not proper.");
          } // input value is exchanged for DDBJ proprity
          else {
            if (localValue.equals("mitochondrion")) {
              localValue = "mitochondrial";
            }
            else if (localValue.equals("hydrogenosome")) {
              localValue = "hydrogenosomal";
            }
            buf.append(localValue);
          }
        }
        catch (IndexOutOfBoundsException e) {
          // An IndexOutOfBoundsException raised while reading the list or splitting the value is
          // reported the same way as an unlisted value.
          errV.addElement(" " +
                          ERR_HEAD +
                          " " +
                          qualName + " value " +
                          "\"" + value + "\"" + " is not proper.");
        }
      }
      else if (qualName.equals("/plasmid")) {
        // Adds the word plasmid when it is missing: "pA" becomes "plasmid pA", while "plasmid" and
        // "plasmid pA" are kept as they are.
        if (!value.equals("plasmid") && !value.startsWith("plasmid ")) {
          buf.append("plasmid ");
        }
        buf.append(value);
      }
    }
    else {
      // An id with no known name is logged, the log is flushed and cleared, and an [ERROR] is
      // recorded so that this entry's definition is dropped.
      AppBase.throwError(
          "qualName name is null at DefinitionPanel:setSrcQualVal().");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      errV.addElement(" " + ERR_HEAD + " qualName name is null at DefinitionPanel:setSrcQualVal().");
    }
  }

  /**
   * Construct the DEFINITION line from the selected values and store it
   * in the /ff_definition qualifier of the main source feature.
   * @param entryElm  entry
   * @param fElm      main source feature
   * @param errV      message list
   * @return String   constructed definition, empty when an error was found
   */
  private String constFFdefinition(EntryElm entryElm, FeatureElm fElm,
                                   Vector errV) {
    // The parts are appended in a fixed order. insertSpace parts end with a space when non-empty,
    // the two free-text fields are appended raw, and insertCommaSpace parts start with ", ". The
    // caller must pass a non-null main source, because the storing block below dereferences fElm.
    StringBuffer strBufDef = new StringBuffer();
    String defStr = "";

    if (entryElm != null && entryElm.getStatus()) {
      if (fElm != null && fElm.getStatus()) {
        //value1 : /organism
        strBufDef.append(insertSpace(getOrganismValue(fElm, errV)));

        //value2 : combValue1 - main source qualifiers
        String addQualName = (String) combValue1.getSelectedItem();
        // The combo selection can be null when no item is chosen.
        if (addQualName != null) { //prevention of combo box target name at startup
          strBufDef.append(insertSpace(getQualMeta(fElm, addQualName, errV)));
        }

        //value3 : /organelle, /plasmid
        strBufDef.append(insertSpace(getOrganellePlasmidValue(fElm, errV)));

        //value4 : combeValue2
        strBufDef.append(insertSpace(getAllQualValue(entryElm,
            (String) combValue2.getSelectedItem())));

        //value5
        strBufDef.append(tedValue3.getText());

        //value6 : combeValue4
        strBufDef.append(insertSpace(getAllQualValue(entryElm,
            (String) combValue4.getSelectedItem())));

        //value7
        strBufDef.append(tedValue5.getText());

        //value8 : combValue6
        strBufDef.append(insertCommaSpace( (String) combValue6.getSelectedItem()));

        //value9 : combeValue7
        String addQualName2 = (String) combValue7.getSelectedItem();
        if (addQualName2 != null) {
          // Example: "clone" with /clone on the main source adds ", clone: @@[clone]@@";
          // "submitter_seqid" adds ", @@[submitter_seqid]@@"; a missing qualifier only adds a
          // warning and no text.
          if (addQualName2.equals(QUAL_ALLELE) ||
              addQualName2.equals(QUAL_SATELLITE)) {
            strBufDef.append(getQualValwithHead(entryElm, addQualName2, errV));
          }
          else if (addQualName2.equals(QUAL_SUBMITTER_SEQID)) {
            String seqidTag = getQualMeta(fElm, addQualName2, errV);
            if (seqidTag.length() > 0) {
              strBufDef.append(insertCommaSpace(seqidTag));
            }
          }
          else {
            String tmp = getQualMeta(fElm, addQualName2, errV);
            if (tmp.length() > 0) {
              strBufDef.append(insertCommaSpace(addQualName2 + ": " + tmp));
            }
          }
        }

        //value10: last punctuation string
        strBufDef.append(tedValue8.getText());

      }
    }

    // errV is the vector the caller creates fresh for each entry, so only errors found during this
    // construction suppress the result. Warnings, such as a missing /gene, still let it through.
    if (!hasError(errV)) { //on error, an empty string is returned
      // /ff_definition qualifier value is existence in a source feature, reform it.
      // If you do not have it, it is necessary to become new.
      long kqId = FQutility.getKqId("ff_definition");
      QualifierElm ffDefElm = null;
      boolean ff_def = false;
      QualifierSet qualifierset = fElm.getQualifiers();
      for (int j = 0; j < qualifierset.noe() && !ff_def; j++) {
        QualifierElm qelm = (QualifierElm) qualifierset.getElement(j);
        if (qelm.getKqId() == kqId) {
          ff_def = true; //just one
          ffDefElm = qelm;
        }
      }
      if (!ff_def) { //acquisition of  an empty source qualifier to create an /ff_definition qualifier
        ffDefElm = new QualifierElm(connector);
        if (ffDefElm != null && ffDefElm.getStatus()) {
          ffDefElm.setFtId(fElm.getFtId());
          ffDefElm.setAcId(fElm.getAcId());
          if (ffDefElm.setKqId(kqId)) {
            qualifierset.addElement(ffDefElm);
          }
        }
      }
      // Removes the trailing space left by the last insertSpace part when nothing follows it.
      // Worked example: organism present, first combo "strain" with /strain, gene "abcA", fifth
      // text "gene for X", "partial cds" and final "." give "@@[organism]@@ @@[strain]@@ abcA gene
      // for X, partial cds."
      defStr = FQutility.trimLastChar(strBufDef.toString(), ' ');
      if (ffDefElm.getStatus()) {
        FQutility.setQualElmValue(ffDefElm, defStr);
      }
    }
    return defStr;

  }

  /**
   * Get the DB connector and the charged entry set.
   * @return true if both are available and the entry set is not empty
   */
  private boolean initDBobj() {
    // Refreshes the connector and entry set on every Show Result. A null connector, a bad status
    // or an empty set returns false and keeps the previous entrySet.
    boolean ret = false;

    // Get DB Conector Object of connected DB.
    connector = MainFrame.getConnector();
    // Get EntrySet Object that update approved.
    EntrySet chargedEntrySet = MainFrame.getChargedEntrySet();

    if (connector != null && chargedEntrySet.getStatus() &&
        chargedEntrySet.noe() > 0) {
      entrySet = chargedEntrySet;
      ret = true;
    }

    return ret;
  }

  /**
   * Construct /ff_definition for each charged entry and display the result.
   * @param e  NA
   */
  void butShowResult_actionPerformed(ActionEvent e) { //101 is showResult function
    // The start event is posted first, and the finally block posts the end event, so every exit
    // path, including the ASCII rejections below, leaves StateManager's running flag balanced.
    try {
      notifyTransaction(101, 1); //disable : showResult function start notification

      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      AppBase.throwMessage(
          "DefinitionPanel:butShowResult_actionPerformed() was called.");
      AppBase.dumpSharedBuf();

      // ASCII code check
      final String inValidCodeMassage = "Invalid character in ";
      //qualifier 3
      if (!isASCII(tedValue3.getText())) {
        JOptionPane.showMessageDialog(this,
                                      new String[] { inValidCodeMassage +
                                      lblValue3.getText()},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }
      //qualifier 5
      if (!isASCII(tedValue5.getText())) {
        JOptionPane.showMessageDialog(this,
                                      new String[] { inValidCodeMassage +
                                      lblValue5.getText()},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }
      //qualifier 8
      if (!isASCII(tedValue8.getText())) {
        JOptionPane.showMessageDialog(this,
                                      new String[] { inValidCodeMassage +
                                      lblValue8.getText()},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }

      boolean execution = initDBobj();

      // When there is no connector or no charged entries, nothing below runs and only the events
      // and cursor change.
      if (execution) { //execute only approved
        failedEntCnt = 0; //error entry number initialization
        Vector listVecs = new Vector(); //for listing entry's something messages
        Vector legacyErrors = new Vector(); //for listing some error message
        boolean localDoubleSpace = false; //set when a definition has 2 or more consecutive spaces

        // Resizes the dirty flags to the new entry set, all false.
        initIsDirty();

        final int noe = entrySet.noe();
        final long organism = FQutility.getKqId("organism");
        final long focus = FQutility.getKqId("focus");
        final long ff_definition = FQutility.getKqId("ff_definition");
        final long transgenic = FQutility.getKqId("transgenic");
        // All features of all entries are gathered so that one loadAllQualifier call fills every
        // qualifier set before the checks below read them.
        FeatureSet fs = new FeatureSet();
        {
          // 1st. get all FeatureSets of entries.
          for (int i = 0; i < noe; i++) {
            EntryElm entry = (EntryElm) entrySet.getElement(i);
            entry.loadFeaturesAll(); // FeatureSet for EntryElm.
            FeatureSet featureSet = entry.getFeatures();
            for (int j = 0; j < featureSet.noe(); j++) {
              fs.addElement(featureSet.getElement(j));
            }
          }
          // 2nd. Add QualifierElms in all QualifierSets of FeatureElms.
          fs.loadAllQualifier(false);
        }

        String value = null;
        // Rebuilds the accession table in entrySet order, so row i matches entry i for Write to
        // DB.
        tableInit(entrySet);

        // definitions already checked for meta characters
        HashSet hashset = new HashSet();

        // A TreeSet, so repeated messages collapse and the dialog shows them sorted.
        TreeSet messages4simulation = new TreeSet();

        for (int i = 0; i < noe; i++) {
          Vector errorV = new Vector();
          EntryElm entry = (EntryElm) entrySet.getElement(i);
          String accession = entry.getAccession();

          // Each source feature must have exactly one /organism, or an [ERROR] is added. Several
          // /focus or /transgenic only warn, and an existing /ff_definition warns because
          // constFFdefinition replaces its value.
          FeatureSet featureset =
              FQutility.getFeatureSetOnEntry(entry, "source");
          String content = null;
          if (featureset != null && featureset.noe() > 0) {
            //source qualifiers
            for (int j = 0; j < featureset.noe(); j++) { //source features
              FeatureElm fElm = (FeatureElm) featureset.getElement(j);
              QualifierSet qualifierset = fElm.getQualifiers();

              int countOrganism = 0;
              int countFocus = 0;
              int countTransgenic = 0;

              for (int k = 0; k < qualifierset.noe(); k++) {
                QualifierElm qelm = (QualifierElm) qualifierset.getElement(k);
                long kqId = qelm.getKqId();
                if (kqId == organism) {
                  countOrganism++;
                }
                else if (kqId == focus) {
                  countFocus++;
                }
                else if (kqId == transgenic) {
                  countTransgenic++;
                }
                else if (kqId == ff_definition) {
                  errorV.addElement(accession +
                                    " [WARNING] This entry has /ff_definition \"" +
                                    FQutility.getQualValue(qelm) +
                                    "\".");
                }
              }

              if (countOrganism < 1) {
                errorV.addElement(accession +
                                  " [ERROR] /organism was not found at source(" +
                                  fElm.getLocation() + ").");
              }
              else if (countOrganism > 1) {
                errorV.addElement(accession +
                                  " [ERROR] Multiple /organism were found at source(" +
                                  fElm.getLocation() + ").");
              }
              if (countFocus > 1) {
                errorV.addElement(accession +
                                  " [WARNING] Multiple /focus were found at source(" +
                                  fElm.getLocation() + ").");
              }
              if (countTransgenic > 1) {
                errorV.addElement(accession +
                                  " [WARNING] Multiple /transgenic were found at source(" +
                                  fElm.getLocation() + ").");
              }
            }

          }
          else {
            errorV.addElement(accession + " [ERROR] source feature was not found.");
          }

          // Any [ERROR] among the source checks skips construction for this entry.
          boolean ok = true;
          if (errorV.size() > 0) {
            for (int j = 0; ok && j < errorV.size(); j++) {
              String msg = (String) errorV.elementAt(j);
              if (msg.indexOf(ERR_HEAD) != -1) {
                ok = false;
              }
            }
          }

          String definitionLine = null;
          if (ok) {

            {
              // The main source is chosen by source type, and checkSourceType may add more
              // messages to errorV, which is why errorV is scanned again below.
              long sourceType = FQutility.checkSourceType(entry);
              FeatureElm fElmMain = FQutility.getMainSource(entry, sourceType);
              {
                FQutility.checkSourceType(accession, sourceType, errorV);
                if (fElmMain == null) {
                  errorV.addElement(accession + " [ERROR] Failed get main source.");
                }
                else if (fElmMain != null && fElmMain.getStatus()) {

                  // A separate vector lets hasError inside constFFdefinition see only construction
                  // messages; afterwards they are prefixed with the accession and merged.
                  Vector defMessages = new Vector();
                  // construction of DEFINITION
                  content = constFFdefinition(entry, fElmMain, defMessages);
                  // An empty result means construction failed, so definitionLine stays null and
                  // the entry counts as failed.
                  if (content.length() > 0) {
                    definitionLine = accession + " " + content;
                    // The flag latches: once any definition fails the double-space check, the
                    // warning is added after the loop.
                    if (!localDoubleSpace) {
                      localDoubleSpace = !checkDoubleSpace(content);
                    }
                  }

                  if (defMessages.size() > 0) {
                    String[] tmp = FQutility.vecToStringArray(defMessages);
                    for (int j = 0; j < tmp.length; j++) {
                      errorV.addElement(accession + " " + tmp[j]);
                    }
                  }
                }
              }
            }

            // An empty content string is ignored by checkMeta.
            if (content != null) {
              if (hashset.add(content)) { //string target for check
                checkMeta(content, messages4simulation);
              }
            }

            // Errors added by checkSourceType or by the construction also cancel the entry.
            if (errorV.size() > 0) {
              for (int j = 0; ok && j < errorV.size(); j++) {
                String msg = (String) errorV.elementAt(j);
                if (msg.indexOf(ERR_HEAD) != -1) {
                  ok = false;
                }
              }
            }
          }

          // Example: with three entries, one of which lacks /organism, two lines are listed and
          // flagged dirty, the third gets the cancel message, and failedEntCnt ends at 1, so Write
          // to DB will ask for confirmation.
          if (ok && definitionLine != null) {
            listVecs.addElement(definitionLine);
            isDirty[i] = true;
          }
          else {
            listVecs.addElement(accession + " " +
                                ERR_HEAD + " Some error was found, so this work was cancelled for this entry.");
            failedEntCnt++;
          }

          //per one entry
          for (int k = 0; k < errorV.size(); k++) {
            legacyErrors.addElement(errorV.elementAt(k));
          }
        }

        // The text area shows one line per entry first, then the collected messages or a note that
        // there are none.
        tareaMessages.setText(""); //initialization
        //writing an result
        tareaMessages.append(FQutility.stringArrayToString(FQutility.vecToStringArray(
            listVecs), "\n"));
        if (legacyErrors.size() > 0) {
          tareaMessages.append("\n\n" + "[MESSAGE FROM TSUNAMI]" + "\n\n" +
                               FQutility.stringArrayToString(FQutility.
              vecToStringArray(legacyErrors), "\n"));
        }
        else {
          tareaMessages.append("\n\n" + "[MESSAGE FROM TSUNAMI is none]" +
                               "\n\n");
        }

        if (localDoubleSpace) {
          messages4simulation.add(
              "[WARNING] Input value has invalid 2 or more consecutive spaces.");
        }

        // isERROR depends only on the meta and double-space messages, not on per-entry errors; any
        // [ERROR] makes the dialog an error dialog, otherwise it is a warning dialog.
        isERROR = false;
        if (!messages4simulation.isEmpty()) {
          for (Object obj : messages4simulation) {
            String msg = (String) obj;
            if (msg.startsWith(ERR_HEAD)) {
              isERROR = true;
              break;
            }
          }

          if (isERROR) {
            JOptionPane.showMessageDialog(this,
                                          messages4simulation.toArray(),
                                          "Message",
                                          JOptionPane.ERROR_MESSAGE);
          }
          else {
            JOptionPane.showMessageDialog(this,
                                          messages4simulation.toArray(),
                                          "Message",
                                          JOptionPane.WARNING_MESSAGE);
          }
        }

        // Selects every row so that Write to DB defaults to all entries.
        tblAcc_dfp.selectAll();

      }

    }
    catch (Exception ex) {
      // Any exception is logged with its stack trace; the finally block still posts the end event.
      AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, null);
      AppBase.dumpSharedBuf();
    }
    finally {
      notifyTransaction(101, 2); //disable : showResult function end notification
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Write the constructed /ff_definition of the selected entries to the DB.
   * @param e  NA
   */
  void butWriteDB_actionPerformed(ActionEvent e) { //102 is writeDB function
    // selected item none
    if (tblAcc_dfp.getSelectedRowCount() == 0) {
      JOptionPane.showMessageDialog(this,
                                    "Please select Acc# list.",
                                    "ERROR", JOptionPane.ERROR_MESSAGE);
      return;
    }

    try {

      notifyTransaction(102, 1); //disable : write DB function start notification

      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      boolean decision = false;
      // With failures from the last Show Result, for example 2, the user is told that those 2
      // entries will not be written and must agree before the final "Are you sure?" confirmation.
      if (failedEntCnt == 0) {
        decision = true;
      }
      else {
        if (JOptionPane.showConfirmDialog(
            this,
            "Some /ff_definition construction was failed(" +
            failedEntCnt + " entries)\n" +
            "These entry's /ff_definition will not be written.\n" +
            "Do you enforce it?\n",
            "WARNING", JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE) ==
            JOptionPane.YES_OPTION) {
          decision = true;
        }
      }

      // ASCII code check
      final String inValidCodeMassage = "Invalid character in ";
      //qualifier 3
      if (!isASCII(tedValue3.getText())) {
        JOptionPane.showMessageDialog(this,
                                      new String[] { inValidCodeMassage +
                                      lblValue3.getText()},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }
      //qualifier 5
      if (!isASCII(tedValue5.getText())) {
        JOptionPane.showMessageDialog(this,
                                      new String[] { inValidCodeMassage +
                                      lblValue5.getText()},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }
      //qualifier 8
      if (!isASCII(tedValue8.getText())) {
        JOptionPane.showMessageDialog(this,
                                      new String[] { inValidCodeMassage +
                                      lblValue8.getText()},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (decision) {
        if (JOptionPane.showConfirmDialog(this,
                                          "Are you sure?",
                                          "Confirm Dialog",
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.QUESTION_MESSAGE) ==
            JOptionPane.YES_OPTION) {

          AppBase.throwMessage(
              "[annotation.DefinitionPanel] \uff62Write to DB\uff63 exec.");
          AppBase.dumpSharedBuf();
          // Selected row indices are used directly as entrySet indices, which holds because
          // tableInit built the rows in entrySet order.
          int[] rowArry = tblAcc_dfp.getSelectedRows();
          int noe = tblAcc_dfp.getSelectedRowCount();
          for (int i = 0; i < noe; i++) {
            EntryElm ee = (EntryElm) entrySet.getElement(rowArry[i]);
            // Only entries that got a definition in the last Show Result have their last-update
            // value cleared before exuviate.
            if (isDirty[rowArry[i]]) {
              ee.setLastUpdate("");
            }
            // A failure is logged and shown for that accession, and the loop goes on with the next
            // selected entry.
            if (!ee.exuviate()) {
              AppBase.throwError(
                  "EntryElm:exuviate() failed at DefinitionPanel:butWriteDB_actionPerformed(). "
                  +
                  "Failed EntryElm information. accession:" +
                  ee.getAccession());
              try {
                AppBase.dumpMessage();
                AppBase.clear();
              }
              catch (IOException e1) {
                e1.printStackTrace();
              }

              JOptionPane.showMessageDialog(this,
                  "System error. Please call developer.\n" +
                  "EntryElm:exuviate() failed at DefinitionPanel:butWriteDB_actionPerformed(). "
                  +
                  "Failed EntryElm information. accession:" + ee.getAccession(),
                  "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            // Posts a progress event for each entry; StateManager treats progress from this panel
            // as harmless and progress from others as invalidating.
            notifyTransaction(102, 3); //event notify
          }
          // Resets the flags so a repeated write does not clear last-update values again without a
          // new Show Result.
          initIsDirty();

          JOptionPane.showMessageDialog(
              this,
              "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n",
              "MESSAGE", JOptionPane.WARNING_MESSAGE);
        }
      }

    }
    finally {
      notifyTransaction(102, 2); //disable : write DB function end notification
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Requires a non-null entrySet, which initDBobj provides.
   */
  private void initIsDirty() {
    final int noe = entrySet.noe();
    isDirty = new boolean[noe];
    for (int i = 0; i < noe; i++) {
      isDirty[i] = false;
    }
  }

//----------------------------------- FFMakable Interface Methods ---------------------//

  /**
   * The acquisition method of entry set that is processed on this panel.
   * For FFMakable interface.
   * @param selectedEntryStrs   The array of String in Acc#.
   * @return EntrySetContainer  The object that contains entry set and some delivered information.
   */
  public EntrySetContainer getEntrySet(Object[] selectedEntryStrs) {
    // Returns null when no accessions are given or no Show Result has loaded entries. Otherwise it
    // keeps the order of selectedEntryStrs, matches each accession by a linear scan, skips null or
    // unknown accessions, and adds a repeated accession again.
    EntrySet newEntrySet = new EntrySet();

    if (selectedEntryStrs == null || entrySet == null) {
      return null;
    }

    final int noe = entrySet.noe();
    for (int i = 0; i < selectedEntryStrs.length; i++) {
      String acc = (String) selectedEntryStrs[i];
      if (acc != null) {
        EntryElm matchedElm = null;
        for (int j = 0; j < noe && matchedElm == null; j++) {
          EntryElm ele = (EntryElm) entrySet.getElement(j);
          if (acc.equals(ele.getAccession())) {
            matchedElm = ele;
          }
        }
        if (matchedElm != null) {
          newEntrySet.addElement(matchedElm);
        }
      }
    }

    return new EntrySetContainer(newEntrySet,
                                 "DEFINITIONs for Multi Entries");
  }

//----------------------------------- TransactionListener Interface Methods ---------------------//

  /**
   * The method called by listening transaction event.
   */
  public void transacted(final TransactionEvent event) {
    // Events may arrive on any thread, so they are passed to StateManager on the Swing event
    // thread, where it changes button states.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        stateManager.transacted(event);
      }
    });
  }

  /**
   * Notify the message about this panel's action to other components.
   */
  void notifyTransaction(int idNum, int phase) {
    // Ids used here are 101 for Show Result and 102 for Write to DB; phases are 1 start, 2 end and
    // 3 progress, as StateManager reads them.
    xBoard.postTransaction(new TransactionEvent(this, idNum, phase));
  }

//----------------------------------- ICleanup Interface Methods ---------------------------//

  /**
   * For ICleanup interface.
   * The release method of inner objects and listeners.
   */
  public void cleanup() {
    xBoard.removeListener(this);
  }

//----------------------------------- End of Interface Methods ------------------------------//

  private boolean checkDoubleSpace(String str) throws Exception {
    // Show Result treats a false result as a double-space problem; any exception goes to Show
    // Result's catch block.
    return new LexQualTxtUnDoubleSpace().check(str);
  }

  /**
   * The ASCII code checker.
   * @param str Input String.
   * @return True if the input string is only ASCII code.
   */
  private static boolean isASCII(String str) {
    return CharCodeChecker.isASCII(str);
  }

  /**
   * Clears and refills the model from the given set, then selects the first row when there is one.
   */
  private void tableInit(EntrySet set) {
    accTblMdl.clear();
    accTblMdl.addRows(set);
    tblAcc_dfp.setModel(accTblMdl);
    if (accTblMdl.getRowCount() > 0) {
      tblAcc_dfp.setRowSelectionInterval(0,0);
    }
  }

  void butAccClear_actionPerformed(ActionEvent e) {
    tblAcc_dfp.clearSelection();
  }

  void butAccAllSelect_actionPerformed(ActionEvent e) {
    tblAcc_dfp.selectAll();
  }

//----------------------------------- inner class ---------------------------//

  class AccTableModel
      extends DefaultTableModel {
    /**
     * The model has a single fixed column; every row stores one EntryElm in its first cell.
     */
    private final String[] columnNames = {"Acc#"};

    public AccTableModel() {
      this.setColumnIdentifiers(columnNames);
    }

    public EntryElm getRowEntryElm(int idx) {
      Vector rowVec = (Vector) this.getDataVector().elementAt(idx);
      return (EntryElm) rowVec.elementAt(0);
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    /**
     * The column index is ignored, because the only column shows the accession.
     */
    public Object getValueAt(int rowIdx, int colIdx) {
      EntryElm entry = getRowEntryElm(rowIdx);
      return entry.getAccession();
    }

    public void addRows(EntrySet set) {
      for (int i = 0; i < set.noe(); i++) {
        this.addRow(new Object[] { (EntryElm) set.getElement(i)});
      }
    }

    public boolean isCellEditable(int row, int column) {
      return false;
    }

    public void clear() {
      // Rows are removed from the last to the first so the remaining indices stay valid while
      // removing.
      for (int i = this.getRowCount() - 1; i >= 0; i--) {
        this.removeRow(i);
      }
    }
  }

  /**
   * Check the placement of @@[...]@@ meta characters in a definition line
   * and add error or warning messages to metas.
   */
  private void checkMeta(String line, TreeSet metas) {
    // Tags are matched as @@[word]@@ with word characters only. One trailing period is dropped
    // first, so a tag right before the final "." counts as ending the line. The stack tracks tags
    // opened by '(' until enough ')' characters follow.
    Deque stack = new ArrayDeque();

    if (line == null || line.length() == 0) {
      return;
    }

    if (!line.matches(".*@.*")) {
      return;
    }

    String target = line;
    if (target.endsWith(".")) {
      target = target.replaceFirst("\\.$", "");
    }
    int end = target.length();

    Pattern pattern = Pattern.compile("@@\\[(\\w+)\\]@@");
    Matcher m = pattern.matcher(target);

    HashSet metaSet = new HashSet();
    boolean sep = true;
    // An @@[ff_definition]@@ tag anywhere in the line is an error.
    if (target.matches(".*@@\\[ff_definition\\]@@.*")) {
      metas.add(ERR_HEAD + " @@[ff_definition]@@ shoud not be used.");
    }

    while (m.find()) {
      String tag = m.group(1);
      int begin = m.start();
      int finish = m.end();

      // Reusing a tag name anywhere in the line is an error.
      if (!metaSet.add(tag)) {
        metas.add(ERR_HEAD + " Meta characters are duplicated.");
      }

      // A tag at position 0 needs no delimiter check; @@[organism]@@ is expected there, and
      // anywhere else it warns.
      if (m.start() == 0) {continue;}

      if (tag.equals("organism")) {
        metas.add(WAR_HEAD + " @@[organism]@@ must be set at the beginning.");
      }

      // After the first delimiter warning, sep becomes false and later tags are no longer checked
      // for delimiters.
      if (sep) {
        // A tag after a space must be followed by a space, by ", " or by the end of the line.
        if (target.charAt(begin - 1) == ' ') {
          if ( (end > finish && target.charAt(finish) == ' ') || //followed by space
              (end > finish + 1 && target.charAt(finish) == ',' &&
               target.charAt(finish + 1) == ' ') || //followed by comma-space
              (end == finish)) {
            //OK
          }
          else {
            metas.add(WAR_HEAD + "Meta characters are not delimited by the space or comma-space or parenthesis.");
            sep = false;
          }
        }
        else if (target.charAt(begin - 1) == '(') {
          // Example "@@[organism]@@ (@@[strain]@@(@@[serotype]@@))": strain is pushed and followed
          // by '(', serotype is pushed (stack 2) and followed by "))", so two pops leave the stack
          // empty and no warning is added.
          stack.push(tag);
          if (end > finish && target.charAt(finish) == ')') {
            int size = stack.size();
            for (int i = 0; i < size; i++) {
              if (end > finish + i && target.charAt(finish + i) == ')') {
                stack.pop();
              }
            }
            //OK
          }
          else if (end > finish && target.charAt(finish) == '(') {
            //OK
          }
          else {
            metas.add(WAR_HEAD + "Meta characters are not delimited by the space or comma-space or parenthesis.");
            sep = false;
          }
        }
        else {
          metas.add(WAR_HEAD + "Meta characters are not delimited by the space or comma-space or parenthesis.");
          sep = false;
        }
      }
    }
    // A tag still open after the last match means an unclosed parenthesis.
    if (sep && stack.size() > 0) {
      metas.add(WAR_HEAD + "Meta characters are not delimited by the space or comma-space or parenthesis.");
    }
  }

  /**
   * Example: /allele values "a1" and "a2" give ", allele: a1, a2", while /satellite values get
   * only the leading ", ". When there are no values, a warning is added and "" is returned, so the
   * line simply omits the part.
   */
  private String getQualValwithHead(EntryElm entryElm, String qName,
                                    Vector errV) {
    String value = getAllQualValue(entryElm, qName);
    if (0 < value.length()) {
      if (qName.equals(QUAL_ALLELE)) {
        value = qName + ": " + value;
      }
      value = insertCommaSpace(value);
    }
    else {
      errV.addElement(WAR_HEAD + " " + qName + " qualifier is nothing in an entry.");
    }

    return value;

  }

  /**
   * These results are tags, not values. A missing qualifier adds a warning and gives "", which
   * does not block the entry because hasError looks only for [ERROR]. "strain/serotype" needs both
   * /strain and /serotype on the main source.
   */
  private String getQualMeta(FeatureElm elm, String qName, Vector errV) {
    if (qName.equals(VAL_NONE)) {
      return "";
    }

    String value = null;
    if (qName.equals(QUAL_STRAIN_SEROTYPE)) {
      Vector strainV = elm.getIQualifierElms(VAL_STRAIN);
      Vector serotypeV = elm.getIQualifierElms(VAL_SEROTYPE);
      value = "(@@[strain]@@(@@[serotype]@@))";

      if (strainV.size() < 1) {
        errV.addElement(WAR_HEAD + " strain qualifier is nothing in main source.");
        value = "";
      }
      if (serotypeV.size() < 1) {
        errV.addElement(WAR_HEAD + " serotype qualifier is nothing in main source.");
        value = "";
      }

    }
    else if (qName.equals(QUAL_PARENTHESES_STRAIN)) {
      Vector strainV = elm.getIQualifierElms(VAL_STRAIN);
      if (strainV.size() < 1) {
        errV.addElement(WAR_HEAD + " strain qualifier is nothing in main source.");
        value = "";
      }
      else {
        value = "(@@[strain]@@)";
      }
    }
    else { //other general qualName
      Vector v = elm.getIQualifierElms(qName);
      if (v.size() < 1) {
        errV.addElement(WAR_HEAD + " " + qName + " qualifier is nothing in main source.");
        return "";
      }
      else {
        value = new StringBuffer("@@[").append(qName).append("]@@").toString();
      }
    }

    return (value != null) ? value : "";
  }

  /**
   * Null or "none" gives "". An empty string still gives ", ", which is why the callers check the
   * length first.
   */
  private String insertCommaSpace(String value) {
    String rt = "";
    if (value != null && !value.equals(VAL_NONE)) {
      rt = ", " + value;
    }

    return rt;
  }

  /**
   * Null, "none" or empty gives ""; otherwise it appends a single trailing space that the next
   * part relies on as its separator.
   */
  private String insertSpace(String value) {
    String rt = "";
    if ( (value != null) && !value.equals(VAL_NONE) && value.length() != 0) {
      rt = value + " ";
    }
    return rt;
  }

  private boolean hasError(Vector errV) {
    boolean ret = false;

    for (int i = 0; i < errV.size(); i++) {
      String errMsg = (String) errV.get(i);
      // The regex matches the literal text "[ERROR]" anywhere in the message, the same marker as
      // ERR_HEAD; null messages are skipped.
      if (errMsg != null && errMsg.matches(".*\\[ERROR\\].*")) {
        ret = true;
        break;
      }
    }

    return ret;
  }

  private class ComboBoxRenderer
      extends JLabel
      implements ListCellRenderer {

    public ComboBoxRenderer() {
      // The label must be opaque for the selection background colors below to be painted.
      setOpaque(true);
      setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      //Rendering relevant parts by turns.

      // When the target is a JSeparator class Object, return it.
      // As a result, the element is rendered as it for a combo.
      if (value instanceof JSeparator) {
        // Returning the separator component itself makes the list draw a line in place of a text
        // cell.
        return (JSeparator) value;
      }

      setText(value.toString());
      list.getDropLocation();

      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      return this;
    }
  }

  /**
   * phantom is true until this panel starts a transaction, and again after another component
   * reports progress, so Write to DB needs a fresh Show Result. running is true between any start
   * and end event and disables both buttons.
   */
  class StateManager {
    boolean phantom = true;
    boolean running = false;

    public void update() {
      butShowResult.setEnabled(!running);
      butWriteDB.setEnabled(!running && !phantom);
    }

    public void transacted(TransactionEvent event) {
      Object sender = event.getSource();
      int state = event.getState();
      // 1: start, 2: end, 3: progress
      switch (state) {
        // A start from any sender disables both buttons here, but only this panel's own start
        // clears phantom.
        case 1:
          if (sender == DefinitionPanel.this) {
            phantom = false;
          }
          running = true;
          update();
          break;
        // Example: after this panel's Show Result ends, Show Result is enabled and Write to DB is
        // enabled unless isERROR was set.
        case 2:
          running = false;
          update();
          if (isERROR) {
            butWriteDB.setEnabled(false);
          }
          break;
        case 3:
          if (sender != DefinitionPanel.this) {
            phantom = true;
            update();
          }
          break;
        default:
          // Any state other than 1, 2 or 3 throws on the Swing event thread.
          throw new RuntimeException("Oh, unknown transaction state (" + state +
                                     ") !!");
      }
    }
  }

  private class BlockComboListener
      implements ActionListener {

    /**
     * The combo this listener guards.
     */
    JComboBox combo;
    /**
     * The last non-separator item selected, used to restore the combo when the separator is
     * picked.
     */
    Object current;

    /**
     * The listener is registered after construction, so the reset to index 0 here fires no event
     * of its own.
     */
    BlockComboListener(JComboBox _combo) {
      this.combo = _combo;

      //initialize
      combo.setSelectedIndex(0);
      this.current = combo.getSelectedItem();
    }

    public void actionPerformed(ActionEvent e) {
      Object obj = combo.getSelectedItem();
      if (obj instanceof JSeparator) {
        // Restoring the previous item fires another action event; the listener then simply records
        // the same item again.
        combo.setSelectedItem(current);
      }
      else {
        current = obj;
      }
    }
  }
}
