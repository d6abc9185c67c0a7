/*
 * Edits, in a Swing panel, the source features of the charged entries: an upper table with one row
 * per source, a lower table of sources linked to undefined-taxonomy records, and buttons to relink
 * organisms, add /focus or /transgenic, change /mol_type, build assignment forms and save.
 * doReflect must run first, because it fetches the connector and entry set that every other action
 * uses. Handlers edit in-memory elements reached through srcSortModel, which maps sorted view rows
 * to model rows, and writeDB saves the dirty entries. Long actions post transaction states 1 and 2
 * on the shared board, and StateManager turns those events into button enablement.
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
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import tsunami.dblib.CheckInElm;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.DivisionElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.dblib.SourceElm;
import tsunami.dblib.SourceSet;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.UtaxNamesElm;
import tsunami.dblib.UtaxNamesSet;
import tsunami.dblib.UtaxNodesElm;
import tsunami.dblib.UtaxUndefElm;
import tsunami.dblib.UtaxUndefSet;
import tsunami.ff_view.EntrySetContainer;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.FQResource;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;

/**
 * Listens to the transaction board so its buttons follow work done anywhere in the application,
 * and implements ICleanup so that cleanup can detach it from the board and from the main frame.
 */
public class SourcePanel extends JPanel implements TransactionListener,ICleanup {
  /**
   * Reassigned from the main frame on every doReflect call, even one that then rejects it;
   * getEntrySetOnMem reads it, so it is null until a reflect has been attempted.
   */
  EntrySet entrySet = null;
  /**
   * Registered with the main frame in the constructor. Database writes fill it with the entries
   * being saved between startDBAccess and endDBAccess, then reset it.
   */
  private SourcePanelMessageHandler messageHandler
            = new SourcePanelMessageHandler();
  /**
   * Fetched by doReflect and null before that, so every action that queries or writes the database
   * depends on a prior reflect.
   */
  private IConnector connector= null;
  /**
   * Qualifier key ids passed to setKqId when creating qualifiers and compared against getKqId by
   * seekQualId; FocusID and TransgenicID also decide what the main column shows.
   */
  static final int FocusID = 76;
  static final int TransgenicID = 84;
  static final int OrganismID = 37;
  static final int StrainID = 54;
  static final int IsolateID = 27;
  static final int CloneID = 9;
  static final int MolTypeID = 87;
  /**
   * Database names, as returned by SybDBConnectionManager.getDbName, compared in the Make Form
   * handler; only the three g- names allow an assignment form to be made.
   */
  private static final String GACTUAL = "g-actual";
  private static final String GTEST = "g-test";
  private static final String GUTEST = "g-utest";
  private static final String EACTUAL = "e-actual";
  private static final String ETEST = "e-test";
  /**
   * Supplies the list of allowed /mol_type values offered in the Change /mol_type dialog.
   */
  private static FQResource fqr = TSUNAMIApplication.getFQResource();

  /**
   * srcTableModel holds the rows and srcSortModel wraps it for sorting; tblSrcList displays
   * srcSortModel, so row numbers taken from tblSrcList must be resolved through srcSortModel, not
   * through srcTableModel directly.
   */
  cstmSrcTableModel srcTableModel = new cstmSrcTableModel();
  srcSorterModel srcSortModel = new srcSorterModel();
  cstmUndefTableModel undefTableModel = new cstmUndefTableModel();
  /**
   * Starts with an empty default model; doReflect installs srcSortModel as its model.
   */
  JTable tblSrcList = new JTable();
  JTable tblUndef = new JTable(undefTableModel);

  private TransactionBoard xBoard;

  TitledBorder titledBorder1;
  JSplitPane SplitPane = new JSplitPane();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JButton btnUpdOrg = new JButton();
  JButton btnChangeMolType = new JButton();
  JScrollPane scrlUndefList = new JScrollPane();
  JButton btnMakeForm = new JButton();
  JComboBox cmbForm = new JComboBox();
  JButton btnSetMainSource = new JButton();
  JButton btnTaxLink = new JButton();
  JPanel pnlUndef = new JPanel();
  JPanel pnlBottomRightButtons = new JPanel();
  JPanel pnlBottom = new JPanel();
  JButton btnResetMainSource = new JButton();
  JPanel pnlUndefTax = new JPanel();
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  JComboBox cmbHUP = new JComboBox();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel pnlUpper = new JPanel();
  JPanel pnlTable = new JPanel();
  JPanel pnlMiddle = new JPanel();
  JButton btnWriteDB = new JButton();
  JScrollPane scrlAccList = new JScrollPane();
  JButton btnAllCancel = new JButton();
  JLabel lblPanelTitle = new JLabel();
  JButton btnReflectDB = new JButton();
  JButton btnAllSelect = new JButton();
  JPanel pnlSource = new JPanel();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  JButton btnCopyHeader = new JButton();
  /**
   * Tracks whether this panel has loaded data and whether any transaction is running;
   * initComponent applies its initial state to the buttons.
   */
  StateManager stateManager = new StateManager();

  /**
   * Builds the layout, applies the initial button state, and subscribes to the transaction board
   * and the main frame's message handlers. Any exception is shown in a dialog and logged instead
   * of being thrown, which can leave a partly set-up panel.
   */
  public SourcePanel() {
    try {
      AppBase.throwMessage("<Annotation.SourcePanel> panel construction start.");
      AppBase.dumpSharedBuf();
      // jbInit runs before initComponent so that StateManager.update has the final say over the
      // enabled flags that jbInit sets to false.
      jbInit();
      initComponent();
      initTransaction();
      ((MainFrame)MainFrame.getFrame()).addMessageHandler(messageHandler);
      AppBase.throwMessage("<Annotation.SourcePanel> panel construction end.");
      AppBase.dumpSharedBuf();
    }
    catch(Exception e) {
      JOptionPane.showMessageDialog(this,
                                    new String[]{e.getMessage()
                                                 + "\nPlease call developer."},
                                    "System Error Message",
                                    JOptionPane.ERROR_MESSAGE);
      AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
                            "<Annotation.SourcePanel : SourcePanel Constructor> ");
      AppBase.dumpSharedBuf();
    }
  }

  /**
   * Lays out a vertical split. The top holds the title, the Reflect and Write buttons, the source
   * table and the select/cancel/copy row. The bottom holds the undefined-taxonomy table, the form
   * option combos and the edit buttons. Every edit button starts disabled here; Reflect from DB is
   * left enabled.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.
        black, 1), " Not Registered Taxonomy List ");
    this.setLayout(gridBagLayout8);
    this.setBackground(Color.lightGray);
    this.setBorder(BorderFactory.createRaisedBevelBorder());
    // Maximum・Minimum・PreferredSize
    this.setMaximumSize(new Dimension(900, 600));
    this.setMinimumSize(new Dimension(900, 600));
    this.setPreferredSize(new Dimension(900, 600));
    titledBorder1.setTitleFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    SplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    SplitPane.setMinimumSize(new Dimension(900, 600));
    SplitPane.setPreferredSize(new Dimension(900, 600));
    SplitPane.setRightComponent(pnlUndef);
    // --- btnUpdOrg ---
    btnUpdOrg.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnUpdOrg.setMaximumSize(new Dimension(150, 25));
    btnUpdOrg.setMinimumSize(new Dimension(150, 25));
    btnUpdOrg.setPreferredSize(new Dimension(150, 25));
    btnUpdOrg.setText("Update of Organism");
    btnUpdOrg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUpdOrg_actionPerformed(e);
      }
    });
    btnUpdOrg.setEnabled(false);
    // --- btnChangeMolType ---
    btnChangeMolType.setEnabled(false);
    btnChangeMolType.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnChangeMolType_actionPerformed(e);
      }
    });
    btnChangeMolType.setText("Change /mol_type");
    btnChangeMolType.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnChangeMolType.setMaximumSize(new Dimension(150, 25));
    btnChangeMolType.setMinimumSize(new Dimension(150, 25));
    btnChangeMolType.setPreferredSize(new Dimension(150, 25));
    // ---btnMakeForm ---
    btnMakeForm.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnMakeForm.setMaximumSize(new Dimension(100, 25));
    btnMakeForm.setMinimumSize(new Dimension(100, 25));
    btnMakeForm.setPreferredSize(new Dimension(100, 25));
    btnMakeForm.setText("Make Form");
    btnMakeForm.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnMakeForm_actionPerformed(e);
      }
    });
    btnMakeForm.setEnabled(false);
    cmbForm.setMaximumSize(new Dimension(125, 20));
    cmbForm.setMinimumSize(new Dimension(125, 20));
    cmbForm.setPreferredSize(new Dimension(125, 20));
    // --- btnSetMainSource ---
    btnSetMainSource.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnSetMainSource.setMaximumSize(new Dimension(150, 25));
    btnSetMainSource.setMinimumSize(new Dimension(150, 25));
    btnSetMainSource.setPreferredSize(new Dimension(150, 25));
    btnSetMainSource.setText("SetMainSource");
    btnSetMainSource.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSetMainSource_actionPerformed(e);
      }
    });
    btnSetMainSource.setEnabled(false);
    // --- btnTaxLink ---
    btnTaxLink.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnTaxLink.setMaximumSize(new Dimension(150, 25));
    btnTaxLink.setMinimumSize(new Dimension(150, 25));
    btnTaxLink.setPreferredSize(new Dimension(150, 25));
    btnTaxLink.setText("Tax Link");
    btnTaxLink.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTaxLink_actionPerformed(e);
      }
    });
    btnTaxLink.setEnabled(false);
    // --- pnlUndef ---
    pnlUndef.setLayout(gridBagLayout9);
    pnlUndef.setMinimumSize(new Dimension(200, 145));
    pnlUndef.setPreferredSize(new Dimension(200, 145));
    // --- pnlBottomRightButtons ---
    pnlBottomRightButtons.setBackground(Color.lightGray);
    pnlBottomRightButtons.setMinimumSize(new Dimension(150, 145));
    pnlBottomRightButtons.setPreferredSize(new Dimension(150, 145));
    pnlBottomRightButtons.setLayout(gridBagLayout5);
    // --- pnlBottom ---
    pnlBottom.setBackground(Color.lightGray);
    pnlBottom.setMinimumSize(new Dimension(295, 145));
    pnlBottom.setLayout(gridBagLayout7);
    // --- btnResetMainSource ---
    btnResetMainSource.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnResetMainSource.setMaximumSize(new Dimension(150, 25));
    btnResetMainSource.setMinimumSize(new Dimension(150, 25));
    btnResetMainSource.setPreferredSize(new Dimension(150, 25));
    btnResetMainSource.setText("Reset MainSource");
    btnResetMainSource.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnResetMainSource_actionPerformed(e);
      }
    });
    btnResetMainSource.setEnabled(false);
    // --- pnlUndefTax ---
    pnlUndefTax.setBackground(Color.lightGray);
    pnlUndefTax.setBorder(titledBorder1);
    pnlUndefTax.setLayout(gridBagLayout4);
    cmbHUP.setMaximumSize(new Dimension(125, 20));
    cmbHUP.setMinimumSize(new Dimension(125, 20));
    cmbHUP.setPreferredSize(new Dimension(125, 20));
    // --- pnlUpper ---
    pnlUpper.setBackground(Color.lightGray);
    pnlUpper.setLayout(gridBagLayout1);
    // --- pnlTable ---
    pnlTable.setBackground(Color.lightGray);
    pnlTable.setLayout(gridBagLayout2);
    // --- pnlMiddle ---
    pnlMiddle.setBackground(Color.lightGray);
    pnlMiddle.setLayout(gridBagLayout3);
    // --- btnWriteDB ---
    btnWriteDB.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnWriteDB.setMaximumSize(new Dimension(130, 25));
    btnWriteDB.setMinimumSize(new Dimension(130, 25));
    btnWriteDB.setPreferredSize(new Dimension(130, 25));
    btnWriteDB.setText("Write to DB");
    btnWriteDB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnWriteDB_actionPerformed(e);
      }
    });
    btnWriteDB.setEnabled(false);
    // --- btnAllCancel ---
    btnAllCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnAllCancel.setMaximumSize(new Dimension(130, 25));
    btnAllCancel.setMinimumSize(new Dimension(130, 25));
    btnAllCancel.setPreferredSize(new Dimension(130, 25));
    btnAllCancel.setText("All Cancel");
    btnAllCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAllCancel_actionPerformed(e);
      }
    });
    btnAllCancel.setEnabled(false);
    // --- btnCopyHeader ---
    btnCopyHeader.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnCopyHeader.setMaximumSize(new Dimension(130, 25));
    btnCopyHeader.setMinimumSize(new Dimension(130, 25));
    btnCopyHeader.setPreferredSize(new Dimension(130, 25));
    btnCopyHeader.setText("Copy Header");
    btnCopyHeader.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCopyHeader_actionPerformed(e);
      }
    });
    btnCopyHeader.setEnabled(false);
    // --- lblPanelTitle ---
    lblPanelTitle.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC,
                                            14));
    lblPanelTitle.setForeground(Color.blue);
    lblPanelTitle.setText("SOURCE/ORGANISM/Taxonomy");
    // --- btnReflectDB ---
    btnReflectDB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnReflectDB_actionPerformed(e);
      }
    });
    btnReflectDB.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnReflectDB.setMaximumSize(new Dimension(130, 25));
    btnReflectDB.setMinimumSize(new Dimension(130, 25));
    btnReflectDB.setPreferredSize(new Dimension(130, 25));
    btnReflectDB.setText("Reflect from DB");
    // --- btnAllSelect ---
    btnAllSelect.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnAllSelect.setMaximumSize(new Dimension(130, 25));
    btnAllSelect.setMinimumSize(new Dimension(130, 25));
    btnAllSelect.setPreferredSize(new Dimension(130, 25));
    btnAllSelect.setText("All Select");
    btnAllSelect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAllSelect_actionPerformed(e);
      }
    });
    btnAllSelect.setEnabled(false);
    // --- pnlSource ---
    pnlSource.setBackground(Color.lightGray);
    pnlSource.setMinimumSize(new Dimension(499, 150));
    pnlSource.setLayout(gridBagLayout6);

    this.add(SplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));
    SplitPane.add(pnlUndef, JSplitPane.BOTTOM);
    pnlUndef.add(pnlBottom, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0, 0, 0, 0), 0,
                                                   0));
    pnlBottomRightButtons.add(btnSetMainSource,
                              new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 0, 2, 0), 0, 0));
    pnlBottomRightButtons.add(btnUpdOrg,
                              new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 0, 2, 0), 0, 0));
    pnlBottomRightButtons.add(btnResetMainSource,
                              new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));
    pnlBottomRightButtons.add(btnTaxLink,
                              new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 2, 0), 0, 0));
    pnlBottomRightButtons.add(btnChangeMolType,
                              new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));
    pnlBottom.add(pnlUndefTax, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlBottom.add(pnlBottomRightButtons,
                  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.VERTICAL,
                                         new Insets(0, 20, 0, 20), 0, 0));
    // Negative internal padding reduces the size GridBagLayout reserves for the scroll pane by 29
    // by 291 pixels, which lets the bottom area stay small.
    pnlUndefTax.add(scrlUndefList,
                    new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 4, 4, 0), -29, -291));
    pnlUndefTax.add(btnMakeForm,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.5,
                                           GridBagConstraints.SOUTH,
                                           GridBagConstraints.NONE,
                                           new Insets(35, 0, 5, 0), 0, 0));
    pnlUndefTax.add(cmbHUP,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.25,
                                           GridBagConstraints.SOUTHEAST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 5, 5, 5), 0, 0));
    pnlUndefTax.add(cmbForm,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.25,
                                           GridBagConstraints.SOUTHEAST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 2, 5), 0, 0));
    SplitPane.add(pnlSource, JSplitPane.TOP);
    pnlSource.add(pnlTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0, 0, 0, 0), 0,
                                                   0));
    pnlTable.add(scrlAccList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));
    scrlAccList.getViewport().add(tblSrcList, null);
    pnlSource.add(pnlMiddle, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.
                                                    HORIZONTAL,
                                                    new Insets(0, 0, 5, 0), 0,
                                                    0));
    pnlMiddle.add(btnAllCancel, new GridBagConstraints(1, 0, 1, 1, 0.02, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlMiddle.add(btnAllSelect, new GridBagConstraints(0, 0, 1, 1, 0.02, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    pnlMiddle.add(btnCopyHeader, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlSource.add(pnlUpper, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlUpper.add(lblPanelTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 0));
    pnlUpper.add(btnReflectDB,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 10), 0, 0));
    pnlUpper.add(btnWriteDB,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 5), 0, 0));
    scrlUndefList.getViewport().add(tblUndef, null);

    // Gives the source table area 350 pixels above the divider.
    SplitPane.setDividerLocation(350);

    // The selected items of these two combos are passed unchanged to MakeFormDialog by makeForm.
    cmbForm.addItem("B Format");
    cmbForm.addItem("A Format");
    cmbHUP.addItem("HUP");
    cmbHUP.addItem("non HUP");
  }

  /**
   * With phantom true and running false, only Reflect from DB ends up enabled.
   */
  private void initComponent() {
    stateManager.update();
  }

  /**
   * Registers with the board obtained from the main frame; cleanup removes the same registration.
   */
  private void initTransaction() {
    xBoard = MainFrame.getTransactionBoard();
    xBoard.addListener(this);
  }

  // --- extract Buttons ---
  void btnReflectDB_actionPerformed(ActionEvent e) {
    // Reloads the panel from the main frame's current entry set through doReflect.
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Reflect from DB｣ Button pushed.");
    AppBase.dumpSharedBuf();
    doReflect();
  }

  /**
   * Loads the charged entries into the source table, installs the sorter and rebuilds the
   * undefined-taxonomy table. A missing connector or an empty set stops with a dialog before any
   * transaction is posted. Otherwise states 1 and 2 of transaction 101 bracket the load, and the
   * first state 1 from this panel is what clears StateManager's phantom flag.
   */
  private void doReflect() {

    // --- data set check ---
    connector = MainFrame.getConnector();
    entrySet = MainFrame.getChargedEntrySet();
    // Rejects the reflect when there is no connection or no entry; the message chosen below
    // depends on which one was missing.
    if( connector == null || entrySet == null || entrySet.noe() <= 0 ) {
      if (connector == null) {
        JOptionPane.showMessageDialog(this,
                                      new String[]
                                      {"DataBase connection failed."}, "",
                                      JOptionPane.ERROR_MESSAGE);
        AppBase.throwError(
            "<Annotation.SourcePanel.doReflect> null connector.");
        try {
          AppBase.dumpMessage();
          AppBase.clear();
        }
        catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      else if (entrySet != null && entrySet.getStatus() && entrySet.noe() >= 1) {
        JOptionPane.showMessageDialog(this,
                                      new String[]
                                      {"Table Loading failed."}, "",
                                      JOptionPane.ERROR_MESSAGE);
        AppBase.throwError(
            "<Annotation.SourcePanel.doReflect> TableModel data set failed.");
        try {
          AppBase.dumpMessage();
          AppBase.clear();
        }
        catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      else { //chargedEntry.noeでない場合
        // A null or empty entry set with a working connector ends here, as a warning rather than
        // an error.
        JOptionPane.showMessageDialog(this,
                                      new String[]
                                      {"It does not yet charge Entrys."}, "",
                                      JOptionPane.WARNING_MESSAGE);
        AppBase.throwWarning("<Annotation.SourcePanel.doReflect> null chargedEntry.");
        try {
          AppBase.dumpMessage();
          AppBase.clear();
        }
        catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      return;
    }

    try {
      // State 1 disables every button through StateManager; the finally block posts state 2 even
      // when loading throws, so the buttons come back.
      notifyTransaction(101, 1);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // setEntrySet rebuilds the rows and the qualifier columns first; the sorter is then pointed
      // at the model again so its index array matches the new row count.
      srcTableModel.setEntrySet(entrySet);
      srcSortModel.setModel(srcTableModel);
      tblSrcList.setModel(srcSortModel);
      srcSortModel.addMouseListenerToHeaderInTable(tblSrcList);
      // Auto-resize is turned off so the preferred widths set below stay in effect and the table
      // scrolls horizontally.
      tblSrcList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      tblSrcList.setCellSelectionEnabled(false);
      tblSrcList.setColumnSelectionAllowed(false);
      tblSrcList.setRowSelectionAllowed(true);
      tblSrcList.getSelectionModel().setSelectionMode(
          ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      JTableHeader tl = tblSrcList.getTableHeader();
      // Reordering is disabled because several handlers read cells by fixed view column index (4
      // for main, 7 for Tax Link), and those match model columns only while the columns stay in
      // place.
      tl.setReorderingAllowed(false);
      tl.setResizingAllowed(true);
      setColumnSizeToWidestCellForTblSrc(tblSrcList);
      tblUndef.getTableHeader().setReorderingAllowed(false);
      // Rebuilt after the source table is loaded, so its scan of the Tax Link column sees the new
      // rows.
      this.refreshUndefTable();
      tblSrcList.repaint();
      tblUndef.repaint();
    }
    finally {
      notifyTransaction(101, 2);
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Asks ChngSciDialog for a new organism string and applies it to every selected source through
   * updOrganism; a null or empty answer changes nothing. Exceptions are logged, and state 2 of
   * transaction 102 is posted whatever happens.
   */
  void btnUpdOrg_actionPerformed(ActionEvent e) {
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Update of Organims｣ Button pushed.");
    AppBase.dumpSharedBuf();
    if( tblSrcList.getSelectedRowCount() > 0 )
      try {
        notifyTransaction(102, 1);
        ChngSciDialog chngSciDialog = new ChngSciDialog();
        // Centred before showDialog so the modal dialog opens in the middle of the screen.
        setDialogLocation(chngSciDialog);
        String orgString = chngSciDialog.showDialog();
        if( orgString != null && orgString.length() > 0 ) {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          updOrganism(orgString);
          // Refreshes both tables because relinking can move sources into or out of the
          // undefined-taxonomy list.
          this.repaintTable();
          setCursor(Cursor.getDefaultCursor());
        }
      }
      catch(Exception ex) {
        AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, null);
        AppBase.dumpSharedBuf();
      }
      finally {
        notifyTransaction(102, 2);
      }
    else
      JOptionPane.showMessageDialog(this, "Please select source(s).",
                                    "WARNING", JOptionPane.WARNING_MESSAGE);
  }

  void btnAllSelect_actionPerformed(ActionEvent e) {
    // Guarded so that a panel with no rows loaded does nothing.
    if( this.tblSrcList != null && tblSrcList.getRowCount() > 0 )
      tblSrcList.selectAll();
  }

  void btnAllCancel_actionPerformed(ActionEvent e) {
    if( this.tblSrcList != null && tblSrcList.getRowCount() > 0 )
      tblSrcList.clearSelection();
  }

  /**
   * Copies the current column names, including the expanded qualifier columns, as one
   * tab-separated line. Example: the eight fixed columns plus note-1 and note-2 give ten names
   * joined by nine tabs.
   */
  void btnCopyHeader_actionPerformed(ActionEvent e) {
    if( this.tblSrcList == null || tblSrcList.getRowCount() <= 0 )
      return;

    // Read from the model because setEntrySet replaces columnNamesList each time a new entry set
    // is loaded.
    List columnNamesList = srcTableModel.columnNamesList;
    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringBuffer temp = new StringBuffer();
    temp.append((String)columnNamesList.get(0));
    for( int col = 1; col < columnNamesList.size(); col++ ) {
      temp.append('\t');
      temp.append((String)columnNamesList.get(col));
    }
    clip.setContents(new StringSelection(temp.toString()), null);
    JOptionPane.showMessageDialog(this, "Copy Header to clipboard",
                                  "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  // --- internal button ---
  void btnMakeForm_actionPerformed(ActionEvent e) {
    // Requires at least one selected undefined-taxonomy row and a connection to one of the three
    // g- databases, then runs makeForm inside transaction 102.
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Make Form｣ Button pushed.");
    AppBase.dumpSharedBuf();
    ConnectionProperties connectionProperties
        = MainFrame.getConnectionProperties();

    if( tblUndef.getSelectedRowCount() > 0 ) {
      // The database name is derived from the ServerName connection property; any other database
      // is refused, and its name is shown in the error.
      String serverName = connectionProperties.getProperty("ServerName");
      String dbName = SybDBConnectionManager.getDbName(serverName);
      if( GACTUAL.equals(dbName) || GTEST.equals(dbName)
          || GUTEST.equals(dbName)) {
          try {
            notifyTransaction(102, 1);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            this.makeForm();
          }
          finally {
            notifyTransaction(102, 2);
            setCursor(Cursor.getDefaultCursor());
          }
      }
      else
        JOptionPane.showMessageDialog(this,
                                      "Cannot make assign form from "
                                      + dbName + " DB.", "ERROR",
                                      JOptionPane.ERROR_MESSAGE);
    }
    else
      JOptionPane.showMessageDialog(this,
                                    "Please select record(s)\n"
                                    + "in Not Registered Taxonomy List.",
                                    "No record(s) selected",
                                    JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Lets the user search the taxonomy in SrchUniTaxDialog and links every selected source either
   * to the chosen node or, when the dialog returns only a names element from
   * getNotSciUtaxNamesElm, to an undefined-taxonomy record found or created for that name. An
   * early return after a declined confirmation still runs the finally block, so state 2 is posted
   * and the cursor is reset.
   */
  void btnTaxLink_actionPerformed(ActionEvent e) {
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Tax Link｣ Button pushed.");
    AppBase.dumpSharedBuf();
    // Taken before the dialog opens, so the rows updated are the ones selected when the button was
    // pushed.
    int selectedRow[] = new int[tblSrcList.getSelectedRowCount()];
    selectedRow = tblSrcList.getSelectedRows();
    if( selectedRow.length > 0 )
      try {
        notifyTransaction(101, 1);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SrchUniTaxDialog srchUniTax = new SrchUniTaxDialog();
        srchUniTax.setConnector(connector);
        setDialogLocation(srchUniTax);
        UtaxNodesElm uName = srchUniTax.showDialog();
        UtaxNamesElm oName = srchUniTax.getNotSciUtaxNamesElm();
        if( uName != null ) {
          for( int i = 0; i < selectedRow.length; i++ ) {
            SourceElm source = srcSortModel.getRowSrcElm(selectedRow[i]);
            FeatureElm feature = srcSortModel.getRowFtrElm(selectedRow[i]);
            // Linking to a real taxonomy node clears the division delete flag; the
            // undefined-record path below sets it instead.
            srcSortModel.getRowEntElm(selectedRow[i]).setDivisionDelFlag(false);
            updSourceFeature(uName, source, feature);
            srcSortModel.getRowEntElm(selectedRow[i]).setLastUpdate("");
          }
          this.repaintTable();
        }
        else if( oName != null ) {
          String uo_name = oName.getUtName();
          UtaxUndefSet uundef = new UtaxUndefSet(connector, uo_name, null, null,
                                                 null);
          UtaxUndefElm uUndefElm = null;
          // An existing record for the name is reused; when several match, only the first is
          // taken.
          if( uundef.noe() > 0 ) { //存在する
            uUndefElm = (UtaxUndefElm)uundef.getElement(0);
            //status == 1001,1004の場合は新規Entry
            if( uUndefElm.getUUStatus() != 1001
                && uUndefElm.getUUStatus() != 1004 ) { //それ以外の場合
              // Statuses other than 1001 and 1004 need explicit confirmation; the status label for
              // the prompt comes from the DB status resource.
              String label = (String)TSUNAMIApplication.getDBStatusResource().get(
                  "utax_undef", "status").getStatus(uUndefElm.getUUStatus());
              int rep = JOptionPane.showConfirmDialog(this,
                  "Undef record which status is " + "[" + label
                  + "] already exists.\n" +
                  "Really ececute?", "Really Execute?",
                  JOptionPane.OK_CANCEL_OPTION,
                  JOptionPane.QUESTION_MESSAGE);
              if( rep != JOptionPane.OK_OPTION )
                return;
            }
          }
          else { //存在しない場合は新規登録
            // No record yet: a new one is created with status 1001, and enroll is called before
            // its uo_id is read in the loop below.
            uUndefElm = new UtaxUndefElm(connector);
            uUndefElm.setUoName(uo_name);
            uUndefElm.setUUStatus((short)1001);
            uUndefElm.enroll();
          }
          for( int i = 0; i < selectedRow.length; i++ ) {
            SourceElm source = srcSortModel.getRowSrcElm(selectedRow[i]);
            FeatureElm feature = srcSortModel.getRowFtrElm(selectedRow[i]);
            // Passing a uoId with a null utId makes updSourceFeature set the source's ut_id to 0.
            updSourceFeature(uUndefElm.getUoName(), null, new Long(uUndefElm.getUoId()),
                             source, feature);
            srcSortModel.getRowEntElm(selectedRow[i]).setLastUpdate("");
            EntryElm entry = srcSortModel.getRowEntElm(selectedRow[i]);
            entry.getDivisionDelFlag();
            entry.setDivisionDelFlag(true);
          }
          this.repaintTable();
        }

      }
      catch( Exception ex ) {
          AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, null);
          AppBase.dumpSharedBuf();
      }
      finally {
        notifyTransaction(101, 2);
        setCursor(Cursor.getDefaultCursor());
      }
    else
      JOptionPane.showMessageDialog(this, "Please select source(s).",
                                    "WARNING", JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Adds /focus or /transgenic to one chosen source per entry. Selected rows are grouped by
   * accession, and an entry with two or more selected sources is rejected with a message, so only
   * entries with exactly one selected source reach addFocus or addTransgenic.
   */
  void btnSetMainSource_actionPerformed(ActionEvent e) {
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Set MainSource｣ Button pushed.");
    AppBase.dumpSharedBuf();
    int selectedRow[] = new int[tblSrcList.getSelectedRowCount()];
    selectedRow = tblSrcList.getSelectedRows();
    if( selectedRow.length <= 0 )
      JOptionPane.showMessageDialog(this, "Please select source(s).",
                                    "WARNING", JOptionPane.WARNING_MESSAGE);
    else
      try {
        notifyTransaction(101, 1);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Vector acc;
        Vector error = new Vector();
        Vector items = new Vector();
        acc = new Vector();
        // Each item is a two-element Vector holding the accession and the view row; addFocus and
        // addTransgenic read the row back from position 1.
        acc.addElement(srcSortModel.getRowEntElm(selectedRow[0]).getAccession());
        acc.addElement(new Integer(selectedRow[0])); //選択した行を格納
        items.addElement(acc);
        for( int i = 1; i < selectedRow.length; i++ ) {
          String currentAcc
              = srcSortModel.getRowEntElm(selectedRow[i]).getAccession();
          int j = 0;
          // Linear search for an earlier stored row of the same accession.
          for( ; j < items.size(); j++ )
            if( ( ( (Vector)items.elementAt(j) ).elementAt(0) ).equals( (
                Object)currentAcc) )
              break;
          // Worked example: rows r1, r2 and r3 all belong to accession A. r1 is stored; r2 matches
          // it, so r1's item is removed, A goes into error and a message is shown; r3 then finds
          // no item and A is already in error, so it is skipped with no second message.
          if( j >= items.size() && !error.contains(currentAcc) ) {
            acc = new Vector();
            acc.addElement(currentAcc);
            acc.addElement(new Integer(selectedRow[i]));
            items.addElement(acc);
          }
          else if( j < items.size() ) {
            items.removeElementAt(j);
            error.addElement(currentAcc);
            JOptionPane.showMessageDialog(this
                                          , "Multiple selection in same entry : " +
                                          currentAcc,
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
        if( items.size() > 0 ) {
          RadioBtnPanel panel = new RadioBtnPanel();
          int r = JOptionPane.showConfirmDialog(this
                                            , panel
                                            , "Select Qualifier"
                                            , JOptionPane.OK_CANCEL_OPTION
                                            , JOptionPane.QUESTION_MESSAGE);
          // The radio panel reports a button label; any answer other than focus goes to
          // addTransgenic.
          if( r == JOptionPane.OK_OPTION ) {
            if( panel.getSelectedQualifier().equals("focus") )
              addFocus(items);
            else
              addTransgenic(items);
          }
          // Fired even when the dialog was cancelled; it only refreshes the displayed cells.
          srcSortModel.fireTableDataChanged();
        }

      }
      catch( Exception ex ) {
        AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, null);
        AppBase.dumpSharedBuf();
      }
      finally {
        notifyTransaction(101, 2);
        setCursor(Cursor.getDefaultCursor());
      }
  }

  /**
   * For each item, re-evaluates the entry with SourceUtility.checkSourceType and adds a /focus
   * qualifier to the chosen source's feature only when all four bits are set; otherwise the first
   * matching reason is shown. Going by checkMainSource's own messages, those bits mean multiple
   * sources, differing organisms, and neither /focus nor /transgenic present.
   */
  private void addFocus(final Vector selectedItems) {
    for( int i = 0; i < selectedItems.size(); i++ ) {
      int selectedRow = ( (Integer)( (Vector)selectedItems.elementAt(i) ).
                         elementAt(1) ).intValue();
      EntryElm currentEntry = srcSortModel.getRowEntElm(selectedRow);
      long sourceType = SourceUtility.checkSourceType(currentEntry);
      if( (sourceType & 4L) != 0
          && (sourceType & 0x20L) != 0
          && (sourceType & 0x80L) != 0
          && (sourceType & 0x400L) != 0
          ) {
        FeatureElm feature = srcSortModel.getRowFtrElm(selectedRow);
        // The new qualifier carries only its key, feature id and entry id; no value is set on it.
        QualifierElm newQual = new QualifierElm(connector);
        newQual.setFtId(feature.getFtId());
        newQual.setAcId(feature.getAcId());
        if( !newQual.setKqId(FocusID) ) {
          AppBase.throwError("/focus addition error.");
          AppBase.dumpSharedBuf();
        }
        feature.getQualifiers().addElement(newQual);
        currentEntry.setLastUpdate("");
      }
      else if( (sourceType & 2L) != 0 )
        // Single source
        JOptionPane.showMessageDialog(this
                                      , "Not Multi Source entry : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else if( (sourceType & 0x100L) != 0 || (sourceType & 0x200L) != 0 )
        // Already /focus added to this entry
        JOptionPane.showMessageDialog(this
                                      ,
                                      "Already exist /focus in this Entry : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else if( (sourceType & 0x800L) != 0 || (sourceType & 0x1000L) != 0 )
        // Already /transgenic added to this entry
        JOptionPane.showMessageDialog(this
                                      ,
                                      "Already exist /transgenic in this Entry : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else if( (sourceType & 0x10L) != 0 )
        // All sources linked to the same organism
        JOptionPane.showMessageDialog(this
                                      ,
                                      "All source linked same organism : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else
        JOptionPane.showMessageDialog(this
                                      ,
                                      "<Fatal> Selected Source is illegal status. Please check this data : " +
                                      currentEntry.getAccession()
                                      , "FATAL"
                                      , JOptionPane.ERROR_MESSAGE);

    }
  }

  /**
   * Same checks as addFocus, except that sources sharing one organism (bit 0x10) are also accepted
   * and the entry must have a division equal to SYN. A rejected entry falls through the reasons in
   * order; an entry with no division reaches the final fatal message, since the division branch
   * reports only an existing non-SYN division.
   */
  private void addTransgenic(final Vector selectedItems) {
    for( int i = 0; i < selectedItems.size(); i++ ) {
      int selectedRow = ( (Integer)( (Vector)selectedItems.elementAt(i) ).
                         elementAt(1) ).intValue();
      EntryElm currentEntry = srcSortModel.getRowEntElm(selectedRow);
      long sourceType = SourceUtility.checkSourceType(currentEntry);
      if( (sourceType & 4L) != 0
          && ( (sourceType & 0x20L) != 0 ||
              (sourceType & 0x10L) != 0)
          && (sourceType & 0x80L) != 0
          && (sourceType & 0x400L) != 0
          && currentEntry.isExistDivision()
          && currentEntry.getDivision().getDivision().equals("SYN")
          ) {
        FeatureElm feature = srcSortModel.getRowFtrElm(selectedRow);
        QualifierElm newQual = new QualifierElm(connector);
        newQual.setFtId(feature.getFtId());
        newQual.setAcId(feature.getAcId());
        if( !newQual.setKqId(TransgenicID) ) {
          AppBase.throwError("/transgenic addition error.");
          AppBase.dumpSharedBuf();
        }
        feature.getQualifiers().addElement(newQual);
        currentEntry.setLastUpdate("");
      }
      else if( (sourceType & 2L) != 0 )
        // Single source
        JOptionPane.showMessageDialog(this
                                      , "Not Multi Source entry : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else if( (sourceType & 0x100L) != 0 || (sourceType & 0x200L) != 0 )
        // Already /focus added to this entry
        JOptionPane.showMessageDialog(this
                                      ,
                                      "Already exist /focus in this Entry : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else if( (sourceType & 0x800L) != 0 || (sourceType & 0x1000L) != 0 )
        // Already /transgenic added to this entry
        JOptionPane.showMessageDialog(this
                                      ,
                                      "Already exist /transgenic in this Entry : " +
                                      currentEntry.getAccession()
                                      , "ERROR"
                                      , JOptionPane.ERROR_MESSAGE);
      else if( ! (currentEntry.isExistDivision() == false ||
                  (currentEntry.isExistDivision() && currentEntry.getDivision().getDivision().equals("SYN"))
                  )
               )
        JOptionPane.showMessageDialog(this
            ,
            "Division is not \"SYN\" : " +
            currentEntry.getAccession()
            , "ERROR"
            , JOptionPane.ERROR_MESSAGE);
      else
        JOptionPane.showMessageDialog(this
                                      ,
                                      "<Fatal> Selected Source is illegal status. Please check this data : " +
                                      currentEntry.getAccession()
                                      , "FATAL"
                                      , JOptionPane.ERROR_MESSAGE);

    }
  }

  /**
   * Removes /focus or /transgenic from the selected sources, choosing which by what the row's main
   * column shows. Every active qualifier with that key on the feature is removed, and those not
   * detached go into the feature's delete set so they are deleted on save.
   */
  void btnResetMainSource_actionPerformed(ActionEvent e) {
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Reset MainSource｣ Button pushed.");
    AppBase.dumpSharedBuf();
    FeatureElm feature;
    EntryElm currentEntry;
    QualifierElm targetElm1 = null;
    QualifierElm targetElm2 = null;
    int selectedRowCount = tblSrcList.getSelectedRowCount();
    if( selectedRowCount == 0 ) {
      JOptionPane.showMessageDialog(this, "Please select source(s).",
                                    "WARNING", JOptionPane.WARNING_MESSAGE);
    }
    else
      try {
        notifyTransaction(101, 1);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int selectedRow[] = new int[selectedRowCount];
        selectedRow = tblSrcList.getSelectedRows();
        for( int i = 0; i < selectedRow.length; i++ ) {
          feature = srcSortModel.getRowFtrElm(selectedRow[i]);
          targetElm1 = null;
          // View column 4 is the main column; column reordering is disabled in doReflect, so this
          // index stays valid.
          String columnC = (String)tblSrcList.getValueAt(selectedRow[i], 4);
          if( "focus".equals(columnC) )
            targetElm1 = seekQualId(feature, FocusID);
          else if( "transgenic".equals(columnC) )
            targetElm1 = seekQualId(feature, TransgenicID);
          if( targetElm1 != null ) {
            currentEntry = srcSortModel.getRowEntElm(selectedRow[i]);
            long sourceType = SourceUtility.checkSourceType(currentEntry);
            // An entry whose sources have differing organisms gets a reminder, because removing
            // its /focus or /transgenic leaves no source marked as main.
            if( (sourceType & 0x20L) != 0 )
              JOptionPane.showMessageDialog(this,
                                            "It is necessary to clarify Main Source : "
                                            + currentEntry.getAccession(),
                                            "WARNING",
                                            JOptionPane.WARNING_MESSAGE);
            QualifierSet qset = feature.getQualifiers();
            QualifierSet delset = feature.getQualifierDel();
            for( int j = 0; j < qset.noe(); j++ ) {
              targetElm2 = (QualifierElm)qset.getElement(j);
              if( targetElm2 != null && targetElm2.getStatus()
                  && targetElm2.getKqId() == targetElm1.getKqId() ) {
                targetElm2 = (QualifierElm)qset.removeElementAt(j);
                // Steps back after removeElementAt so the element that shifted into position j is
                // not skipped.
                j--;
                if( !targetElm2.isDetached() )
                  delset.addElement(targetElm2);
              }
            }
            currentEntry.setLastUpdate("");
          }
        }
        srcSortModel.fireTableDataChanged();
      }
      finally {
        notifyTransaction(101, 2);
        setCursor(Cursor.getDefaultCursor());
      }

  }

  /**
   * Offers the allowed /mol_type values and applies Add/Change or Delete to every selected source.
   * Add/Change overwrites the first existing /mol_type or creates one; Delete removes every
   * /mol_type on the feature and does nothing where there is none. Closing the dialog or pressing
   * Cancel returns early, and the finally block still posts state 2.
   */
  void btnChangeMolType_actionPerformed(ActionEvent e) {
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Change /mol_type｣ Button pushed.");
    AppBase.dumpSharedBuf();
    FeatureElm feature;
    QualifierElm targetElm1 = null;
    QualifierElm targetElm2 = null;
    int selectedRow[] = tblSrcList.getSelectedRows();
    if (selectedRow.length == 0) {
      JOptionPane.showMessageDialog(this, "Please select source(s).",
                                    "WARNING", JOptionPane.WARNING_MESSAGE);
    } else {
      try {
        notifyTransaction(101, 1);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // OPTION PANEでのダイアログ
        String label = "Please select /mol_type value.";
        String[] items = fqr.getQualValues("mol_type");
        JComboBox combo = new JComboBox(items);

        Object[] message = new Object[2];
        message[0] = label;
        message[1] = combo;

        String[] options = new String[] {"Add/Change", "Delete", "Cancel"};
        JOptionPane pane = new JOptionPane(message,
                                           JOptionPane.QUESTION_MESSAGE,
                                           JOptionPane.DEFAULT_OPTION,
                                           null,
                                           options);
        JDialog dialog = pane.createDialog(this, "/mol_type");
        dialog.show();
        // getValue is null when the dialog window is closed without any option being pressed.
        if (pane.getValue() == null || pane.getValue().equals(options[2])) {
          return;
        }
        Object selectItem = combo.getSelectedItem();

        for( int i = 0; i < selectedRow.length; i++ ) {
          feature = srcSortModel.getRowFtrElm(selectedRow[i]);
          targetElm1 = seekQualId(feature, MolTypeID);
          if( targetElm1 != null ) {
            if (pane.getValue().equals(options[0])) {
              // Add/Change
              targetElm1.setValue(selectItem);
            } else {
              // Delete
              QualifierSet qset = feature.getQualifiers();
              QualifierSet delset = feature.getQualifierDel();
              for( int j = 0; j < qset.noe(); j++ ) {
                targetElm2 = (QualifierElm)qset.getElement(j);
                // Unlike the Reset MainSource handler, this loop removes matching qualifiers
                // without checking their status.
                if( targetElm2.getKqId() == targetElm1.getKqId() ) {
                  targetElm2 = (QualifierElm)qset.removeElementAt(j);
                  j--;
                  if( !targetElm2.isDetached() )
                    delset.addElement(targetElm2);
                }
              }
            }
          } else {
            if (pane.getValue().equals(options[0])) {
              // Add
              QualifierElm newQual = new QualifierElm(connector);
              if( !newQual.setKqId(MolTypeID) ) {
                AppBase.throwError("/mol_type addtion error.");
                AppBase.dumpSharedBuf();
              }
              newQual.setFtId(feature.getFtId());
              newQual.setAcId(feature.getAcId());
              newQual.setValue(selectItem);
              feature.getQualifiers().addElement(newQual);
            }
          }
          srcSortModel.getRowEntElm(selectedRow[i]).setLastUpdate("");
          // Column 5 is mol_type, so only that cell of the row is redrawn.
          srcSortModel.fireTableCellUpdated(selectedRow[i], 5);
        }
      } catch (Exception ex) {
        AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, null);
        AppBase.dumpSharedBuf();
      }
      finally {
        notifyTransaction(101, 2);
        setCursor(Cursor.getDefaultCursor());
      }
    }
  }


  /**
   * Checks each distinct accession once, shows any messages, and saves only after the user agrees.
   * checkDivision can already rewrite an entry's division while checking, so the decline branch
   * flushes dirty DivisionElm records to discard those in-memory changes.
   */
  void btnWriteDB_actionPerformed(ActionEvent e) {
    AppBase.throwMessage(
        "[annotation.SourcePanel] ｢Write to DB｣ Button pushed.");
    AppBase.dumpSharedBuf();
    try {
      notifyTransaction(102, 1);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      StringBuffer errorStrBuff = new StringBuffer();
      Set accSet = new HashSet();
      // 全部のEntryについてエラーチェック
      for( int row = 0; row < srcSortModel.getRowCount(); row++ ) {
        EntryElm currentEntry = srcSortModel.getRowEntElm(row);
        // Entries appear once per source row; accSet keeps a multi-source entry from being
        // checked, and reported, more than once.
        if( !accSet.contains(currentEntry.getAccession()) ) {
          accSet.add(currentEntry.getAccession());
          String strMainSource = checkMainSource(currentEntry);
          if( strMainSource.length() > 0 )
            errorStrBuff.append(strMainSource);
          String strDivision = this.checkDivision(currentEntry);
          if( strDivision.length() > 0 )
            errorStrBuff.append(strDivision);
        }
      }
      // エラー・ワーニング表示
      boolean saveOk = false;
      if( errorStrBuff.length() > 0 ) {
        InfoSaveConfirmDialog datasave = new InfoSaveConfirmDialog(
            "Write to DB Error/Warning massage",
            "May I save the contents of work?");
        // Centred with SubmitterPanel's helper rather than this class's own setDialogLocation.
        SubmitterPanel.setDialogLocation(datasave);
        // Error/Warningが存在する場合には保存するかユーザに確認をする
        if( datasave.showDilalog(errorStrBuff.toString()) == JOptionPane.
            OK_OPTION )
          saveOk = true;
      }
      else {
        // With no messages the user still confirms the save with a plain yes/no question.
        int sel = JOptionPane.showConfirmDialog(this,
            new String[] {"May I save the contents of work?"},
            "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // yesボタンが押されたら保存する
        if( sel == JOptionPane.YES_OPTION )
          saveOk = true;
      }
      // データベースに保存
      if( saveOk == true )
        writeDB();
      else {
        // データベースに保存しない場合でもUI更新operationが含まれているので
        // 無効にする
        accSet.clear();
        Set checkedAccSet = new HashSet(); //checck済みのAccession集合
        for( int row = 0; row < srcSortModel.getRowCount(); row++ ) {
          EntryElm currentEntry = srcSortModel.getRowEntElm(row);
          if( !checkedAccSet.contains(currentEntry.getAccession()) ) {
            checkedAccSet.contains(currentEntry.getAccession());
            if( currentEntry.isExistDivision() ) {
              // Only divisions marked dirty are flushed; an entry without a division record is
              // left alone.
              DivisionElm divElm = currentEntry.getDivision();
              if( divElm.isDirty() )
                divElm.flushRecord();
            }
          }
        }
      }
    }
    finally {
      notifyTransaction(102, 2);
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Turns the bit set from SourceUtility.checkSourceType into [ERROR  ] lines, each ending in a
   * newline, or returns an empty string when nothing is wrong. The multiple-/focus,
   * multiple-/transgenic and both-present cases exclude each other and stop further checks;
   * otherwise /mol_type is checked, then the single-source or multiple-source rules.
   */
  private String checkMainSource(EntryElm entryElm) {
    StringBuffer result = new StringBuffer();
    long sourceType = SourceUtility.checkSourceType(entryElm);
    // /focus qualifierが複数存在する場合
    if( (sourceType & 0x200L) != 0 ) {
      result.append("[ERROR  ] ");
      result.append(entryElm.getAccession());
      result.append(" : multiple /focus exist.\n");
    }
    // /transgenic qualifierが複数存在する場合
    else if( (sourceType & 0x1000L) != 0 ) {
      result.append("[ERROR  ] ");
      result.append(entryElm.getAccession());
      result.append(" : multiple /transgenic exist.\n");
    }
    // /focusと/transgenic qualifierが両方存在する場合
    else if( (sourceType & 0x100L) != 0 &&
             (sourceType & 0x800L) != 0 ) {
      result.append("[ERROR  ] ");
      result.append(entryElm.getAccession());
      result.
          append(" : /focus and /transgenic cannot be used in same entry.\n");
    }
    else {
      // sourceが/mol_type属性を持っていない場合
      if( (sourceType & 0x8000L) == 0 ) {
        result.append("[ERROR  ] ");
        result.append(entryElm.getAccession());
        result.append(" : source must have /mol_type.\n");
      }
      // 複数の/mol_type値が存在する場合
      if( (sourceType & 0x20000L) != 0 ) {
        result.append("[ERROR  ] ");
        result.append(entryElm.getAccession());
        result.append(" : entry has multiple /mol_type value.\n");
      }
      // Single source
      if( (sourceType & 2L) != 0 ) {
        // /focusが存在
        if( (sourceType & 0x100L) != 0 ) {
          result.append("[ERROR  ] ");
          result.append(entryElm.getAccession());
          result.append(
              " : /focus is available for only multiple sources entries.\n");
        }
        // /transgenicが存在
        else if( (sourceType & 0x800L) != 0 ) {
          result.append("[ERROR  ] ");
          result.append(entryElm.getAccession());
          result.
              append(
              " : /transgenic is available for only multiple sources entries.\n");
        }
      }
      // Multiple Sources
      else if( (sourceType & 4L) != 0 ) {
        // The same taxonomy linked to all source.
        if( (sourceType & 0x10L) != 0 ) {
          if( (sourceType & 0x80L) == 0 || (sourceType & 0x400L) == 0 ) {
            // /focus attached !?
            if( (sourceType & 0x100L) != 0 ) {
              result.append("[ERROR  ] ");
              result.append(entryElm.getAccession());
              result.append(
                  " : all sources have same taxonomy but one has /focus.\n");
            }
            // /transgenic attached !?
            if( (sourceType & 0x800L) != 0 ) {
              //Division SYNチェック
              if( entryElm.isExistDivision() ) {
                // /transgenic here requires division SYN; an entry without any division record is
                // reported the same way.
                if( !entryElm.getDivision().getDivision().equals("SYN") ) {
                  result.append("[ERROR  ] ");
                  result.append(entryElm.getAccession());
                  result.
                      append(
                      " : /transgenic is available for only 'SYN' division entry.\n");
                }
              }
              else {
                result.append("[ERROR  ] ");
                result.append(entryElm.getAccession());
                result.
                    append(
                    " : /transgenic is available for only 'SYN' division entry.\n");
              }
            }
          }
        }
        // Some organism are diffrent.
        else if( (sourceType & 0x20L) != 0 ) {
          // No /focus and no /transgenic
          if( (sourceType & 0x80L) != 0
              && (sourceType & 0x400L) != 0 ) {
            // Differing organisms with neither qualifier present is an error because no source is
            // marked as the main one.
            result.append("[ERROR  ] ");
            result.append(entryElm.getAccession());
            result.append(
                " : sources have different taxonomies but none have /focus or /transgenic.\n");
          }
          // /focus OR /transgenic
          if( ( (sourceType & 0x100L) != 0 ||
               (sourceType & 0x800L) != 0 ) &&
             ( (sourceType & 0x100L) == 0 ||
              (sourceType & 0x400L) == 0 ) &&
             (sourceType & 0x80L) != 0
             && (sourceType & 0x800L) != 0
             ) {
            //Division SYNチェック
            if( entryElm.isExistDivision() ) {
              if( !entryElm.getDivision().getDivision().equals("SYN") ) {
                result.append("[ERROR  ] ");
                result.append(entryElm.getAccession());
                result.
                    append(
                    " : /transgenic is available for only 'SYN' division entry.\n");
              }
            }
            else {
              result.append("[ERROR  ] ");
              result.append(entryElm.getAccession());
              result.
                  append(
                  " : /transgenic is available for only 'SYN' division entry.\n");
            }
          }
        }
        else {
          // Neither the same-organism nor the differing-organism bit is set, which is reported as
          // a source with no organism.
          result.append("[ERROR  ] ");
          result.append(entryElm.getAccession());
          result.append(" : source has no organism.\n");
        }
      }
      else {
        result.append("[ERROR  ] ");
        result.append(entryElm.getAccession());
        result.append(" : entry has no source.\n");
      }
    }
    return result.toString();
  }

  /**
   * Compares the entry's stored division with that of the main source's taxonomy node; when they
   * differ it rewrites the entry's DivisionElm in memory and returns a [MESSAGE] line. Source-type
   * errors, or a main source not linked to a node, return one [ERROR  ] line and leave the entry
   * unchanged. Example: no stored division and organism division D give "Division [---] -> [D]".
   */
  String checkDivision(EntryElm ent) {
    SourceElm mainSource;
    String entDiv;
    String orgDiv;
    StringBuffer checkmsg = new StringBuffer();
    Vector errorMsgVec = new Vector();

    long sourceType = SourceUtility.checkSourceType(ent);
    mainSource = SourceUtility.getMainSource(ent, sourceType);
    // This overload only collects source-type error messages into errorMsgVec; any collected
    // message blocks the division check.
    SourceUtility.checkSourceType(ent.getAccession(), sourceType, errorMsgVec);

    //通常ソース系エラーの場合はエラーのままにする
    //エラーメッセージがない(通常のエラーでない)場合のみにしたい。
    if (errorMsgVec.size() == 0) {
      entDiv = getCurrentDivision(ent); //Entryに登録されているDivision
      orgDiv = getOrganismDivision(mainSource); //MainSourceのDivision
      if (orgDiv != null) {
        if (!isRightDivision(entDiv, orgDiv)) { //Divisionが異なっている場合
          checkmsg.append("[MESSAGE] ");
          checkmsg.append(ent.getAccession());
          checkmsg.append(" : Division [");
          checkmsg.append(entDiv != null ? entDiv : "---");
          checkmsg.append("] -> [");
          checkmsg.append(orgDiv);
          checkmsg.append("]\n");

          //Divisionを変更する。
          DivisionElm div = ent.getDivision();
          div.setAcId(ent.getAcId());
          div.setDivision(orgDiv);
          // The new division, entry id and status 1 are written into the existing DivisionElm;
          // btnWriteDB flushes it again if the user declines to save.
          div.setDivStatus((short)1);
          ent.setLastUpdate("");

        }
      }
      else {
        checkmsg.append("[ERROR  ] ");
        checkmsg.append(ent.getAccession());
        checkmsg.append(
            " : Main source doesn't have an organism linked, so can't check division.\n");
      }
    }
    else {
      checkmsg.append("[ERROR  ] ");
      checkmsg.append(ent.getAccession());
      checkmsg.append(
          " : Main source can't be determined, so can't check division.\n");
    }
    return checkmsg.toString();
  }

  //Entryに登録されているDivisionを取得
  private String getCurrentDivision(EntryElm entryElm) {
      // Returns null when the entry has no division record, and isRightDivision treats that as a
      // mismatch.
      if(entryElm.isExistDivision()){
        return entryElm.getDivision().getDivision();
      }
      return null;
  }

  //Main SourceからDivisionを決定
  private String getOrganismDivision(SourceElm mainSource) {
    // Only a source linked to a taxonomy node (ut_id above 0) yields a division; a source linked
    // to an undefined record gives null.
    String ret = null;
    if (mainSource.getUtId() > 0) { //taxonomyDBとリンクしている場合
      ret = mainSource.getUtaxNodes().getDivision();
    }
    return ret;
  }

  //保持しているDivisionとOrganismから計算したものが同じかどうか
  private boolean isRightDivision(final String currentDivision, final String organismDivision) {
    // Returns true, meaning leave it as it is, for any stored division that
    // FQutility.getFFDivision does not map to Tax; only Tax-mapped divisions must equal the
    // organism's. A missing stored division always counts as wrong.
    if (currentDivision == null) {
      return false;
    }

    if(! "Tax".equals(FQutility.getFFDivision(currentDivision)) ){
      //Divisionが「Tax」以外の場合は、編集しない。
      return true;
    }
    //分類階級のDivisionと異なる場合はfalse
    if (currentDivision.equals(organismDivision)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Sets each column's preferred width to its widest rendered cell, at least 70, plus 10 pixels.
   * Example: a widest cell of 40 gives 80, and one of 150 gives 160. Header text is not measured,
   * and a table with no rows gives every column 80.
   */
  private void setColumnSizeToWidestCell(JTable table) {
    int n = table.getColumnCount();
    for( int i = 0; i < n; i++ ) {
      TableColumn column = table.getColumnModel().getColumn(i);
      int width = 0;
      int maxwidth = 0;
      int m = table.getRowCount();
      for( int k = 0; k < m; k++ ) {
        Component comp = table.getCellRenderer(k, i).
                         getTableCellRendererComponent(
            table, table.getValueAt(k, i), false, false, k, i);
        width = comp.getPreferredSize().width;
        maxwidth = ( (width > maxwidth) ? width : maxwidth);
      }
      int min = 70;
      maxwidth = ( (min > maxwidth) ? min : maxwidth);
      maxwidth += 10;
      column.setPreferredWidth(maxwidth);
    }
  }

  /**
   * Applies the general sizing, then caps the expanded qualifier columns: any column from
   * defaultColumnCount onward wider than 100 is set to 110. Example: 250 becomes 110, while 90
   * stays 90.
   */
  private void setColumnSizeToWidestCellForTblSrc(JTable table) {
    setColumnSizeToWidestCell(table);
    int numberedWidth = 100;
    for( int j = srcTableModel.defaultColumnCount;
        j < table.getModel().getColumnCount(); j++ ) {
      TableColumn column = table.getColumnModel().getColumn(j);
      table.getModel().getColumnName(j);
      if( numberedWidth < column.getPreferredWidth() )
        column.setPreferredWidth(numberedWidth + 10);
    }
  }

  private void updOrganism(String orgStr) {
    if( orgStr == null || orgStr.length() == 0 )
      return;
    // Delimiters are returned as tokens so the loop can spot @; the template branch tokenizes the
    // same way, so spaces come back as tokens and are copied into the rebuilt name.
    StringTokenizer st = new StringTokenizer(orgStr, " \n\t\r@", true);
    boolean trans = false;
    while( !trans && st.hasMoreTokens() ) {
      String str = st.nextToken();
      if( str.equals("@") )
        trans = true;
    }

    UtaxNodesElm utaxNodesElm = null;
    UtaxUndefElm utaxUndefElm = null;
    int selectedRow[] = new int[tblSrcList.getSelectedRowCount()];
    selectedRow = tblSrcList.getSelectedRows();
    if( trans == false ) {
      String organism = orgStr;
      String message[] = new String[2];
      SrchUniTax srchUniTaxElm;
      srchUniTaxElm = new SrchUniTax(connector, organism);
      // Codes handled below: 4 (DB access failure) and 2 (rank above species) stop the update, 0
      // and 1 give a taxonomy node, and 3 sends the name to the undefined-taxonomy table.
      int ecode = srchUniTaxElm.checkUtName();
      // 4: DB access error, 2: rank over species
      if( ecode == 4 || ecode == 2 ) {
        if( ecode == 4 ) {
          message[0] = new String("DB access failed.");
          message[1] = new String("Organism updating processing is stopped.");
          AppBase.throwError(
              "<Annotation.SourcePanel.updateOrganism> DB access failed.");
          try {
            AppBase.dumpMessage();
            AppBase.clear();
          }
          catch (IOException ex1) {
            ex1.printStackTrace();
          }
        }
        if( ecode == 2 ) {
          message[0] = new String("[" + organism + "]'s rank over species.");
          message[1] =
              new String("Organism updating processing is stopped.");
        }
        JOptionPane.showMessageDialog(this, message,
                                      "",
                                      JOptionPane.ERROR_MESSAGE);
      }
      else { //正常に終了した場合
        SourceElm source;
        FeatureElm feature;
        if( ecode == 0 ||
           ecode == 1 ) {
          utaxNodesElm = srchUniTaxElm.getUtaxNodesElm();
        }
        else if( ecode == 3 ) {
          //SrchUniTaxクラスから存在しない和名が戻った場合(新規entryString)
          utaxUndefElm = srchUndefUtax(organism);
          // No usable record: a new one is inserted into the database right away, outside Write to
          // DB. The selected entries are registered with the message handler around the insert,
          // and state 3 of transaction 102 is posted afterwards.
          if( utaxUndefElm == null ) {
            //utax_undefに存在しない新規organismの場合、utax_namesに存在しなくutax_undefに存在しない場合は
            //utax_undefにレコードの新規作成
            messageHandler.reset();
            for( int k = 0; k < selectedRow.length; k++ ) {
              EntryElm entry = srcSortModel.getRowEntElm(selectedRow[k]);
              messageHandler.addEntry(entry);
            }
            messageHandler.startDBAccess();
            utaxUndefElm = insertUtUndef(organism);
            messageHandler.endDBAccess();
            messageHandler.reset();
            notifyTransaction(102, 3);
          }
        }
        // A row changes only when exactly one of the two results is set; for any other code
        // neither is set and nothing is linked.
        for( int n = 0; n < selectedRow.length; n++ ) {
          source = srcSortModel.getRowSrcElm(selectedRow[n]);
          feature = srcSortModel.getRowFtrElm(selectedRow[n]);
          if( utaxNodesElm != null && utaxUndefElm == null ) {
            this.updSourceFeature(utaxNodesElm, source, feature);
            srcSortModel.getRowEntElm(selectedRow[n]).setLastUpdate("");
          }
          else if( utaxNodesElm == null && utaxUndefElm != null ) {
            this.updSourceFeature(utaxUndefElm.getUoName(),
                                  null,
                                  new Long(utaxUndefElm.getUoId()),
                                  source, feature);
            srcSortModel.getRowEntElm(selectedRow[n]).setLastUpdate("");
          }
        }
      }
    }
    else { //"@"形式で入力された場合
      // Each item is a Vector of [source, element, "ut_id" or "uo_id", view row], and items are
      // applied only if the result dialog is confirmed.
      Vector items = new Vector();
      StringBuffer dialogBuff = new StringBuffer();
      boolean raiseError = false;
      for( int i = 0; !raiseError && i < selectedRow.length; i++ ) {
        EntryElm entry = srcSortModel.getRowEntElm(selectedRow[i]);
        SourceElm source = srcSortModel.getRowSrcElm(selectedRow[i]);
        FeatureElm feature = srcSortModel.getRowFtrElm(selectedRow[i]);
            // Tokenized again for each row because each row substitutes its own qualifier values.
            // Example: "Escherichia coli @strain@" on a source whose strain is K-12 becomes
            // "Escherichia coli K-12", provided strain is in ChngSciDialog.addQualList.
            StringTokenizer st2 = new StringTokenizer(orgStr, " \n\t\r@", true);

            boolean formatError = false;
            String organism;
            StringBuffer orgBuf = new StringBuffer();

            while( !formatError && st2.hasMoreTokens() ) {
              String str = st2.nextToken();
              if( str.equals("@") ) {
                if( st2.hasMoreTokens() ) {
                  // The token right after @ names the qualifier; the token after that one is
                  // consumed below as the closing @ without being checked.
                  String qualName = st2.nextToken();

                  int m = 0;
                  for( ; m < ChngSciDialog.addQualList.length; m++ )
                    if( qualName.equals(ChngSciDialog.addQualList[m]) )
                      break;
                  if( m < ChngSciDialog.addQualList.length ) {
                      String qual = new String("/" +
                          ChngSciDialog.addQualList[m].toString());
                      QualifierElm qualElm = seekQualId(feature,
                                                        FQutility.getKqId(qual));
                      // An integer value is appended as a number and a string or text value as
                      // text, while the remaining listed type adds nothing; a missing or inactive
                      // qualifier makes this row a format error.
                      if( qualElm != null && qualElm.getStatus() ) {
                        if( qualElm.getType().equals(QualifierElm.QF_INT) )
                          orgBuf.append(qualElm.getIntValue());
                        else if( qualElm.getType().equals(QualifierElm.QF_STR)
                                 || qualElm.getType().equals(QualifierElm.
                            QF_TXT) )
                          orgBuf.append(qualElm.getStrValue());
                        else if( qualElm.getType().equals(QualifierElm.QF_PHI) )
                          ;
                      }
                      else {
                        formatError = true;
                        dialogBuff.append("<ERROR> ");
                        dialogBuff.append("[" + entry.getAccession());
                        dialogBuff.append("("
                                          + source.getTOrder() + ")] :");
                        dialogBuff.append(" \"" + qual
                                          +
                                          "\" is not exist in SOURCE feature.\n");
                      }
                    }
                    else {
                      formatError = true;
                      dialogBuff.append("<ERROR> ");
                      dialogBuff.append("[" + entry.getAccession() + "(" +
                                        source.getTOrder() +
                                        ")] : ");
                      dialogBuff.append("\"" + qualName +
                                        "\" cannot use for conversion.\n");

                    }
                    if( st2.hasMoreTokens() ) {
                      st2.nextToken();
                    }
                    else {
                      if( !formatError ) {
                        formatError = true;
                        dialogBuff.append("<ERROR> ");
                        dialogBuff.append("[" + entry.getAccession() + "(" +
                                          source.getTOrder() +
                                          ")] : ");
                        dialogBuff.append("\"" + qualName +
                                          "\" is not closed by \"@\".\n");
                      }

                    }
                  }
                  else {
                    // An @ with no token after it is a format error for the row.
                    formatError = true;
                    dialogBuff.append("<ERROR> ");
                    dialogBuff.append("[" + entry.getAccession() + "(" +
                                      source.getTOrder() +
                                      ")] : ");
                    dialogBuff.append("is Format error.\n");
                  }
                }
                else {
                  orgBuf.append(str);
                }
              }
              // Rows with a format error are reported and skipped; the others are looked up
              // independently, so one template can link different rows to different taxa.
              if( !formatError ) {
                organism = orgBuf.toString();
                utaxNodesElm = null;
                utaxUndefElm = null;
                //UtaxNodesSet, UtaxUndefSet 検索
                SrchUniTax srchUniTaxElm = new SrchUniTax(connector, organism);
                int ecode = srchUniTaxElm.checkUtName();
                if( ecode == 4 ) { //DB access error
                  dialogBuff.append("<ERROR> ");
                  dialogBuff.append("[" + entry.getAccession() + "(" +
                                    source.getTOrder() +
                                    ")] : ");
                  dialogBuff.append("DB access error.\n");
                }
                else if( ecode == 2 ) {
                  dialogBuff.append("<ERROR> ");
                  dialogBuff.append("[" + entry.getAccession() + "(" +
                                    source.getTOrder() +
                                    ")] : ");
                  dialogBuff.append("\"" + organism + "\" ");
                  dialogBuff.append("rank is over species.\n");
                }
                else if( ecode == 3 ) {
                  utaxUndefElm = srchUndefUtax(organism);
                  //utax_undefに指定した和名が存在しない場合は該当するレコードを新規作成する
                  if( utaxUndefElm == null ) {
                    // Unlike the plain-name branch, each row creates its own record and registers
                    // only its own entry with the message handler; a later row with the same name
                    // finds the new record through srchUndefUtax.
                    messageHandler.reset();
                    messageHandler.addEntry(entry);
                    messageHandler.startDBAccess();
                    utaxUndefElm = insertUtUndef(organism);
                    messageHandler.endDBAccess();
                    messageHandler.reset();
                    notifyTransaction(102, 3);
                  }
                }
                else if( ecode == 0 ||
                        ecode == 1 ) {
                  utaxNodesElm = srchUniTaxElm.getUtaxNodesElm();
                }
                if( utaxNodesElm != null && utaxUndefElm == null ) {
                  Vector item = new Vector();
                  item.addElement(source);
                  item.addElement(utaxNodesElm);
                  item.addElement(new String("ut_id"));
                  item.addElement(new Integer(selectedRow[i]));
                  items.addElement(item);
                  dialogBuff.append("< O K > ");
                  dialogBuff.append("[" + entry.getAccession() + "(" +
                                    source.getTOrder() +
                                    ")] : ");
                  dialogBuff.append("Taxonomy Link\n");
                }
                else if( utaxNodesElm == null && utaxUndefElm != null ) {
                  Vector item = new Vector();
                  item.addElement(source);
                  item.addElement(utaxUndefElm);
                  item.addElement(new String("uo_id"));
                  item.addElement(new Integer(selectedRow[i]));
                  items.addElement(item);
                  dialogBuff.append("< O K > ");
                  dialogBuff.append("[" + entry.getAccession() + "(" +
                                    source.getTOrder() +
                                    ")] : ");
                  dialogBuff.append("UndefTaxonomy Link\n");
                }
              }
            }
            // The dialog lists one OK or ERROR line per row. Declining leaves every source
            // unchanged, though undefined-taxonomy records created above remain in the database.
            dialogBuff.append("\n*** Is this result reflected in a table? ***");
            ChngSciResultDialog dialog = new ChngSciResultDialog();
            setDialogLocation(dialog);
            boolean refresh = dialog.showDialog(dialogBuff.toString());
            if( refresh ) {
              for( int i = 0; i < items.size(); i++ ) {
                Vector item = (Vector)items.elementAt(i);
                if( item.elementAt(2).equals("ut_id") ) {
                  SourceElm source = (SourceElm)item.elementAt(0);
                  utaxNodesElm = (UtaxNodesElm)item.elementAt(1);
                  // Uses source.getFeature() because the items keep the source rather than the
                  // row's feature.
                  updSourceFeature(utaxNodesElm, source,
                                   source.getFeature());
                  srcSortModel.getRowEntElm( ( (Integer)item.elementAt(3)).
                                            intValue()).setLastUpdate("");
                }
                else if( item.elementAt(2).equals("uo_id") ) {
                  SourceElm source = (SourceElm)item.elementAt(0);
                  utaxUndefElm = (UtaxUndefElm)item.elementAt(1);
                  FeatureElm feature = source.getFeature();
                  updSourceFeature(utaxUndefElm.getUoName(), null,
                                   new Long(utaxUndefElm.getUoId()), source, feature);
                  srcSortModel.getRowEntElm( ( (Integer)item.elementAt(3)).
                                            intValue()).
                      setLastUpdate("");
                }
              }
            }
    }
  }

  /**
   * Creates an undefined-taxonomy record with status 1001 and ut_id 0 and writes it with exuviate;
   * a failed write is logged and reported to the user.
   */
  private UtaxUndefElm insertUtUndef(final String organism) {
    //utax_undefに新規レコードを挿入
    UtaxUndefElm utaxUndefElm = new UtaxUndefElm(connector);
    utaxUndefElm.setUoName(organism);
    utaxUndefElm.setUtId(0);
    utaxUndefElm.setUUStatus( (short)1001);
    if( !utaxUndefElm.exuviate() ) {
      AppBase.throwError(
          "<Annotation.SourcePanel.updateOrganism> new undefined taxonomy record exuviate failed.");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch (IOException ex1) {
        ex1.printStackTrace();
      }
      JOptionPane.showMessageDialog(this, new String[] {
                                    "System error. Please call developer."},
                                    "Database save error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    return utaxUndefElm;
  }

  /**
   * Links a source to a taxonomy node, using the first element of the node's name set as the
   * scientific name.
   */
  private void updSourceFeature(UtaxNodesElm utaxNodesElm,
                                SourceElm source,
                                FeatureElm feature) {
    this.
        updSourceFeature(( (UtaxNamesElm)utaxNodesElm.getUtaxNameses().
                         getElement(0)).getUtName(),
                         new Long(utaxNodesElm.getUtId()),
                         null, source, feature);
  }

  /**
   * Points a source at exactly one of a taxonomy node (utId) or an undefined record (uoId), sets
   * the other to 0, and copies the name into the feature's /organism. If no /organism exists, the
   * user is asked whether to add one; declining leaves the feature without it, although the
   * source's name has already changed.
   */
  private void updSourceFeature(final String scientificName,
                                final Number utId,
                                final Number uoId,
                                final SourceElm source,
                                final FeatureElm feature) throws
      IllegalArgumentException {
    // && binds tighter than ||, so the test reads as "both null" or "both given".
    if( utId == null && uoId == null || utId != null && uoId != null )
      throw new IllegalArgumentException(
          "The following 2 parameter must be designated exclusively; utId = "
          + utId + ", uoId = " + uoId);

    source.setUoId(uoId == null ? 0 : uoId.longValue());
    source.setUtId(utId == null ? 0 : utId.longValue());
    source.setScientificName(scientificName);

    QualifierElm orgQual = seekQualId(feature, OrganismID);
    if( orgQual != null ) {
      orgQual.setValue(scientificName);
    }
    else {
      // Built only to obtain the accession shown in the prompt.
      EntryElm entry = new EntryElm(connector, new Long(source.getAcId()));
      String message[] = new String[2];
      message[0] =
          "\"" + entry.getAccession() + "(" + source.getTOrder() +
          ")\" is not exist \"/organism\".";
      message[1] = "Is \"/organism\" added?";
      int result = JOptionPane.showConfirmDialog(this, message, "",
                                                 JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.WARNING_MESSAGE);
      if( result == JOptionPane.YES_OPTION ) {
        QualifierElm newQual = new QualifierElm(connector);
        if( !newQual.setKqId(OrganismID) ) {
          AppBase.throwError("/organism addition error.");
          AppBase.dumpSharedBuf();
        }
        newQual.setFtId(feature.getFtId());
        newQual.setAcId(feature.getAcId());
        newQual.setValue(scientificName);
        feature.getQualifiers().addElement(newQual);
      }
    }
  }

  /**
   * Returns the first qualifier on the feature whose key matches, whatever its own status, so
   * callers test getStatus themselves. It returns null for a null or inactive feature, for key 0,
   * or for an empty or inactive qualifier set.
   */
  private QualifierElm seekQualId(final FeatureElm feature, final long qualId) {
    QualifierElm elmx = null;
    if( feature == null || !feature.getStatus() || qualId == 0 )
      return elmx;
    QualifierSet set = feature.getQualifiers();
    if( set != null && set.getStatus() && set.noe() > 0 ) {
      int i;
      for( i = 0; i < set.noe(); i++ ) {
        if( ( (QualifierElm)set.getElement(i) ).getKqId() == qualId )
          break;
      }
      if( i < set.noe() ) {
        elmx = (QualifierElm)set.getElement(i);
      }
    }
    return elmx;
  }

  /**
   * Returns the undefined-taxonomy record for a name only when exactly one record matches and its
   * status is neither 1002 nor 1003. Zero or several matches give null, which leads updOrganism to
   * create a new record.
   */
  private UtaxUndefElm srchUndefUtax(final String orgName) {
    UtaxUndefElm result = null;
    if( orgName == null || orgName.length() == 0 )
      return result;
    UtaxUndefSet set = new UtaxUndefSet(connector, orgName, null, null, null);
    if( set.noe() == 1 ) {
      UtaxUndefElm elm = (UtaxUndefElm)set.getElement(0);
      short status = elm.getUUStatus();
      // statusが1002, 1003のレコードは使用しない
      if( status != 1002 && status != 1003 )
        result = elm;
    }
    return result;
  }

  /**
   * Rebuilds the lower table from the source rows that show Not Linked (ut_id 0). A row with no
   * uo_id either gets a warning; a row whose record has status 1002 is offered a relink to the
   * record's ut_id node; the rest are grouped by uo_id into linkUoAc, one table row per record.
   * Example: uo_ids 5, 5 and 9 give two table rows, with 5 mapped to two entries and 9 to one.
   */
  private void refreshUndefTable() {
    for( int i = undefTableModel.getRowCount() - 1; i >= 0; i-- )
      undefTableModel.removeRow(i);
    undefTableModel.linkUoAc.clear();
    // Iterates view rows, so getRowSrcElm receives the same view index that the Tax Link value
    // came from.
    for( int i = 0; i < tblSrcList.getRowCount(); i++ )
      if( "Not Linked".equals(tblSrcList.getValueAt(i, 7)) ) {
        SourceElm source = srcSortModel.getRowSrcElm(i);
        if( source.getUoId() == 0 ) {
          EntryElm updatedEntry
              = new EntryElm(connector, new Long(source.getAcId()));
          String message[]
              = new String[] {"\"" + updatedEntry.getAccession() + "(" +
              source.getTOrder() +
              ")\" is not links to neither TaxonomyDB nor Undefined taxonomy."
          };
          JOptionPane.showMessageDialog(this,
                                        message, "",
                                        JOptionPane.WARNING_MESSAGE);
        }
        else {
          UtaxUndefElm undef = source.getUtaxUndef();
          if( undef.getUUStatus() == 1002 ) {
            String message[] = new String[3];
            EntryElm updatedEntry
                = new EntryElm(connector, new Long(source.getAcId()));
            message[0] = new String(updatedEntry.getAccession() + "  source  " +
                                    source.getFeature().getLocation());
            message[1]
                = new String("\"" + undef.getUoName()
                             + "\" is already registrated TaxonomyDB.");
            message[2] =
                new String("Is a link changed to registrated TaxonomyDB?");
            int decision = JOptionPane.showConfirmDialog(this,
                message, "",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if( decision == JOptionPane.YES_OPTION ) {
              // On acceptance the source is moved to the node named by the record's ut_id, so it
              // is no longer Not Linked on the next refresh.
              UtaxNodesElm node = new UtaxNodesElm(connector,
                                                   new Long(undef.getUtId()));
              source.setUoId(0);
              source.setUtId(node.getUtId());
              source.setScientificName(
                  ( (UtaxNamesElm)node.getUtaxNameses().getElement(0)).
                  getUtName());
              srcSortModel.getRowEntElm(i).setLastUpdate("");
            }
          }
          else {
            // This local entrySet hides the field; it holds the entries grouped under this uo_id
            // for MakeFormDialog.
            EntrySet entrySet = ( (EntrySet)undefTableModel.getHashUoAc().get(
                new Long(undef.getUoId())));
            if( entrySet == null ) {
              entrySet = new EntrySet();
              entrySet.addElement(srcSortModel.getRowEntElm(i));
              undefTableModel.linkUoAc.put(new Long(undef.getUoId()), entrySet);
              Vector row = new Vector();
              row.addElement(undef);
              undefTableModel.addRow(row);
            }
            else {
              entrySet.addElement(srcSortModel.getRowEntElm(i));
            }
          }
        }
      }
    this.setColumnSizeToWidestCell(tblUndef);
  }

  /**
   * Saves every dirty entry in the source table with exuviate, stopping at the first failure. Each
   * attempted save posts state 3 of transaction 102, and the message handler holds the entries
   * while the database is being written.
   */
  private void writeDB() {
    messageHandler.reset();
    messageHandler.startDBAccess();
    // entryElmを更新
    boolean dbError = false;
    for( int row = 0; !dbError && row < tblSrcList.getRowCount(); row++ ) {
      EntryElm updatedEntry = srcSortModel.getRowEntElm(row);
      if( updatedEntry.isDirty() ) {
        messageHandler.addEntry(updatedEntry);
        if( !updatedEntry.exuviate() ) {
          AppBase.throwError("<Annotation.SourcePanel.writeDB> exuviate failed : "
                             + updatedEntry.getAccession());
          try {
            AppBase.dumpMessage();
            AppBase.clear();
          }
          catch (IOException ex2) {
            ex2.printStackTrace();
          }
          JOptionPane.showMessageDialog(this,
                                        new String[] {"System error. Please call developer."},
                                        "Database save error",
                                        JOptionPane.ERROR_MESSAGE);
          dbError = true;
        }
        // Posted once per dirty entry whether or not its save succeeded.
        notifyTransaction(102, 3);
      }
    }
    messageHandler.endDBAccess();
    messageHandler.reset();
    if( dbError == false )
      JOptionPane.showMessageDialog(this,
                                    "Because renewal is reflected, it is suggested that a button is pushed on other panel.\n",
                                    "",
                                    JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Refreshes both tables after in-memory edits: change events first, then the rebuild of the
   * undefined table, which reads the refreshed Tax Link column, then the column widths.
   */
  private void repaintTable() {
    srcTableModel.fireTableDataChanged();
    undefTableModel.fireTableDataChanged();
    this.refreshUndefTable();
    this.setColumnSizeToWidestCellForTblSrc(tblSrcList);
    this.setColumnSizeToWidestCell(tblUndef);
    tblSrcList.repaint();
    tblUndef.repaint();
  }


  /**
   * Collects, in the order of accList, every loaded entry whose accession equals the element's
   * toString(); accessions that are not loaded are skipped. It reads the field set by doReflect,
   * so a reflect must come first.
   */
  private EntrySet getEntrySetOnMem(final Object accList[]) {
    EntrySet retSet = new EntrySet();
    EntrySet localSet = entrySet;//インスタンス変数からアクセス
    EntryElm elm;
    for( int i = 0; i < accList.length; i++ ) {
      String accession = accList[i].toString();
      for( int j = 0; j < localSet.noe(); j++ ) {
        elm = (EntryElm)localSet.getElement(j);
        if( elm.getAccession().equals(accession) )
          retSet.addElement(elm);
      }
    }
    return retSet;
  }

  /**
   * Public entry point for other views: a null list gives null, and an empty list gives an empty
   * container.
   */
  public EntrySetContainer getEntrySet(final Object accessionList[]) {
    if( accessionList != null )
      return new EntrySetContainer(getEntrySetOnMem(accessionList)
                                   , "Taxonomy/Source Panel");
    return null;
  }


//***********************************************************//
// methods for Assigne Tax funcition.                        //
//***********************************************************//

  private void makeForm() {
    // For each selected record with status 1001, optionally confirms a name that already exists in
    // utax_names, then checks the record in. The form dialog opens only if the user agrees to save
    // first, and every record added to checkedIn is checked out again at the end, whatever the
    // answer.
    int selectedRow[] = new int[tblUndef.getSelectedRowCount()];
    selectedRow = tblUndef.getSelectedRows();
    UtaxUndefSet checkedIn = new UtaxUndefSet();
    for( int i = 0; i < selectedRow.length; i++ ) {
      UtaxUndefElm currentElm = undefTableModel.getRowUtUndefElm(selectedRow[i]);
      CheckInElm chkElm
          = new CheckInElm(connector, "uo_id", currentElm.getUoId());
      //checkIn処理をできるかチェック
      //checkinする条件はstatus=1001のみ
      if( currentElm.getUUStatus() == 1001 ) {
        //utax_names表にレコード追加可能かどうかを判定
        String tmp_name = currentElm.getUoName();
        UtaxNamesSet az = new UtaxNamesSet(connector, tmp_name, null, null);
        if( az.noe() > 0 ) {
          String name = ( (UtaxNamesElm)az.getElement(0)).getUtType();
          int result = JOptionPane.showConfirmDialog(this,
                                                     "\"" + tmp_name +
                                                     "\" exists in utax_names as [" +
                                                     name + "].\n" +
                                                     "Really apply ?",
                                                     "Really apply?",
                                                     JOptionPane.OK_CANCEL_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE);
          if( result != JOptionPane.YES_OPTION )
            continue;
        }
        // confirm returning false means another owner holds the check-in, as the message reports.
        // The record is added to checkedIn before checkIn runs, so it is checked out later even
        // when checkIn fails.
        if( chkElm.confirm() ) {
          checkedIn.addElement(undefTableModel.getRowUtUndefElm(selectedRow[i]));
          if( !chkElm.checkIn() ) {
            AppBase.throwError("<Annotation.SourcePanel.makeForm> CheckIn failed : (uo_id)" +
                               currentElm.getUoId());
            try {
              AppBase.dumpMessage();
              AppBase.clear();
            }
            catch (IOException ex3) {
              ex3.printStackTrace();
            }
            JOptionPane.showMessageDialog(this,
                                          new String[] {"System error!! Please call developer."},
                                          "Check in failed",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
        else {
          JOptionPane.showMessageDialog(this
                                        , new String[] {"<" +
                                        currentElm.getUoName() +
                                        "> is already checked in by [ " +
                                        chkElm.getOwner() + " ]."}
                                        , ""
                                        , JOptionPane.ERROR_MESSAGE
              );
        }
      }
      else {
        JOptionPane.showMessageDialog(this
                                      , new String[] {"<" +
                                      currentElm.getUoName() +
                                      "> is illegal status. Cannot make assign form."}
                                      , ""
                                      , JOptionPane.ERROR_MESSAGE
            );
      }
    }
    if( checkedIn.noe() > 0 ) {
      String message[] = new String[2];
      message[0] = new String(
          "It is necessary to save before making assignment form.");
      message[1] = new String("May I save the contents of work to database?");
      int sel = JOptionPane.showConfirmDialog(this, message, "",
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.WARNING_MESSAGE);
      if( sel == JOptionPane.YES_OPTION ) {
        // Saved first, as the prompt says, so the form is made after the current work is written.
        writeDB();
        MakeFormDialog dialog = new MakeFormDialog(checkedIn,
            undefTableModel.getHashUoAc()
            , cmbForm.getSelectedItem()
            , cmbHUP.getSelectedItem());
        dialog.setConnector(connector);
        setDialogLocation(dialog);
        boolean refresh = dialog.showDialog();
        if( refresh )
          tblUndef.repaint();
      }
    }
    for( int i = 0; i < checkedIn.noe(); i++ ) {
      UtaxUndefElm currentUtaxUndef = (UtaxUndefElm)checkedIn.getElement(i);
      CheckInElm checkInElm
          = new CheckInElm(connector, "uo_id", currentUtaxUndef.getUoId());
      if( !checkInElm.checkOut() ) {
        AppBase.throwError("<Annotation.SourcePanel.makeForm> CheckOut failed : (uo_id)" +
                           currentUtaxUndef.getUoId());
        try {
          AppBase.dumpMessage();
          AppBase.clear();
        }
        catch (IOException ex3) {
          ex3.printStackTrace();
        }
        JOptionPane.showMessageDialog(this,
                                      new String[] {"System error. Please call developer."},
                                      "CheckOut failed",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Centres a dialog on screen, first clamping its size to the screen so the origin is never
   * negative. Example: a 400 by 300 dialog on a 1280 by 1024 screen is placed at (440, 362).
   */
  private void setDialogLocation(JDialog dialog) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = dialog.getSize();
    if( windowSize.height > screenSize.height )
      windowSize.height = screenSize.height;
    if( windowSize.width > screenSize.width )
      windowSize.width = screenSize.width;
    dialog.setLocation( (screenSize.width - windowSize.width) / 2,
                       (screenSize.height - windowSize.height) / 2);
  }

  /**
   * Defers handling to the Swing event thread with invokeLater, so button changes run there
   * whichever thread posted the event.
   */
  public void transacted(TransactionEvent ev) {
    final TransactionEvent event = ev;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        stateManager.transacted(event);
      }
    });
  }

  /**
   * Long actions post state 1 before and state 2 after their work; state 3 is posted after
   * database writes.
   */
  void notifyTransaction(int id, int state) {
    xBoard.postTransaction(new TransactionEvent(this, id, state));
  }

  /**
   * Undoes the two registrations made in the constructor, so the main frame and the board stop
   * calling into this panel.
   */
  public void cleanup() {
    ((MainFrame)MainFrame.getFrame()).removeMessageHandler(messageHandler);
    xBoard.removeListener(this);
  }

  /**
   * phantom is true until this panel's own state 1 arrives and becomes true again when another
   * poster sends state 3; running is true between any state 1 and the next state 2. Only Reflect
   * from DB ignores phantom.
   */
  class StateManager {
    boolean phantom = true;
    boolean running = false;

    public void update() {
      btnReflectDB.setEnabled(!running);
      btnAllSelect.setEnabled(!running && !phantom);
      btnAllCancel.setEnabled(!running && !phantom);
      btnCopyHeader.setEnabled(!running && !phantom);
      btnMakeForm.setEnabled(!running && !phantom);
      btnUpdOrg.setEnabled(!running && !phantom);
      btnTaxLink.setEnabled(!running && !phantom);
      btnSetMainSource.setEnabled(!running && !phantom);
      btnResetMainSource.setEnabled(!running && !phantom);
      btnWriteDB.setEnabled(!running && !phantom);
      btnChangeMolType.setEnabled(!running && !phantom);
    }

    public void transacted(TransactionEvent ev) {
      Object source = ev.getSource();
      int state = ev.getState();
      // Events from every poster change running, so another panel's work disables these buttons
      // too. Example: this panel's 1 clears phantom and disables everything, its 2 re-enables, and
      // another panel's 3 then leaves only Reflect enabled.
      switch( state ) {
        case 1:
          if( source == SourcePanel.this ) {
            phantom = false;
          }
          running = true;
          update();
          break;
        case 2:
          running = false;
          update();
          break;
        case 3:
          if( source != SourcePanel.this ) {
            phantom = true;
            update();
          }
          break;
        default:
          // An unknown state throws inside the invokeLater task, on the event thread.
          throw new RuntimeException(
              "Oh, unknown transaction state (" + state + ") !!");
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // Inner Classes
  //////////////////////////////////////////////////////////////////////////////
  protected class cstmUndefTableModel
      extends DefaultTableModel {
    /**
     * Each row Vector holds a single UtaxUndefElm, and getValueAt computes both columns from it by
     * column name.
     */
    private final Object columnNames[] =
        {
        "Taxonomy Name", "status"};
    /**
     * Maps uo_id (as Long) to the EntrySet of entries whose sources use that record;
     * refreshUndefTable fills it, and makeForm passes it to MakeFormDialog.
     */
    private Hashtable linkUoAc = new Hashtable();

    public cstmUndefTableModel() {
      this.setColumnIdentifiers(columnNames);
    }

    public Hashtable getHashUoAc() {
      return linkUoAc;
    }

    public UtaxUndefElm getRowUtUndefElm(int row) {
      return (UtaxUndefElm) ( (Vector)getDataVector().elementAt(row)).
          elementAt(0);
    }

    /**
     * An unrecognized column name shows an error dialog, logs the error twice and returns null.
     */
    public Object getValueAt(int row, int column) {
      UtaxUndefElm utaxUndefElm = getRowUtUndefElm(row);
      if( this.getColumnName(column).equals("Taxonomy Name") ) {
        return utaxUndefElm.getUoName();
      }
      else if( this.getColumnName(column).equals("status") ) {
        // The status number is turned into its label through the DB status resource for
        // utax_undef.
        Short statusShort = new Short(utaxUndefElm.getUUStatus());
        return (String) (TSUNAMIApplication.getDBStatusResource().get(
            "utax_undef", "status")).getStatus(statusShort.shortValue());
      }
      AppBase.throwError("<Annotation.SourcePanel> table column error.");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch (IOException ex4) {
        ex4.printStackTrace();
      }
      String mess[] = {"System error. Please call developer."};
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    mess, "Error Message",
                                    JOptionPane.ERROR_MESSAGE);
      AppBase.throwError(
          "<Annotation.SourcePanel.cstmUndefTableModel.getValue> Not exist specified column.");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch (IOException ex5) {
        ex5.printStackTrace();
      }
      return null;
    }

    public boolean isCellEditable(int row, int column) {
      return false;
    }

  } //End of cstmUndefTableModel.

  /**
   * Each row Vector holds the entry, the source and the feature at ENTid, SRCid and FTRid; the
   * eight fixed columns and any expanded qualifier columns are all computed in getValueAt from
   * these three objects.
   */
  protected class cstmSrcTableModel
      extends DefaultTableModel {
    private final Object columnNames[] = {
        "ACC#", "HUP", "Entry Status", "Organism", "main",
        "mol_type", "Location", "Tax Link"
    };
    /**
     * Replaced by setEntrySet with the fixed names plus one name per expanded qualifier column;
     * btnCopyHeader reads it.
     */
    List columnNamesList = new ArrayList(Arrays.asList(columnNames));

    //TableModelの基本カラム数
    private int defaultColumnCount = columnNames.length;

    //デフォルトで表示される修飾子
    private final String alwaysDispQualNames[] = {
        "focus", "transgenic", "mol_type"};

    /**
     * These qualifiers, and organism, already have fixed columns and are never expanded.
     */
    List alwaysDispQualList = Arrays.asList(alwaysDispQualNames);

    //bool型の修飾子カラム
    private final String boolColQualNames[] = {
        "environmental_sample", "germline", "macronuclear",
        "proviral", "rearranged"
    };
    /**
     * A qualifier in this list gets a column that shows its name when present instead of a value.
     */
    List boolColQualNamesList = Arrays.asList(boolColQualNames);

    private final int COL_ACC = 0;
    private final int COL_HUP = 1;
    private final int COL_ENTSTAT = 2;
    private final int COL_ORGNISM = 3;
    private final int COL_MAIN = 4;
    private final int COL_MOLTYPE = 5;
    private final int COL_LOCATION = 6;
    private final int COL_TAXLINK = 7;

    private final int ENTid = 0;
    private final int SRCid = 1;
    private final int FTRid = 2;

    private final String COLVALUE_FOCUS = "focus";
    private final String COLVALUE_TRANSGENIC = "transgenic";
    private final String COLVALUE_MAINYES = "yes";
    private final String COLVALUE_MAINNO = "no";
    private final String COLVALUE_NOTLINKED = "Not Linked";
    private final String COLVALUE_LINKED = "Linked";
    private final String COLVALUE_NONHUP = "Non-HUP";
    private final String COLVALUE_HUP = "HUP";

    //カラムを展開した時の展開数
    //key: 修飾子名, value: 最大通し番号
    private Map additionalQualMap = new HashMap();
    /**
     * One AdditionalColInfo per expanded column, in column order starting at defaultColumnCount.
     */
    List additionalColInfoList = new ArrayList();

    public cstmSrcTableModel() {
      this.setColumnIdentifiers(columnNames);
    }

    /**
     * Rebuilds rows and columns from an entry set. A null, inactive or empty set returns before
     * anything is cleared, so the previous rows stay. Each source of each entry becomes one row,
     * and an entry without sources is reported and contributes no rows.
     */
    public void setEntrySet(EntrySet entrySet) {
      try {
        if( entrySet == null
           || ! (entrySet.getStatus() && entrySet.noe() > 0)) {
          return;
        }

        //一度テーブルを空にする
        removeAllRows();

        //カラムを展開するためのマップ
        columnNamesList = new ArrayList(Arrays.asList(columnNames));
        additionalQualMap.clear();
        additionalColInfoList.clear();

        for( int entNo = 0; entNo < entrySet.noe(); entNo++ ) {
          EntryElm currentEntry = (EntryElm)entrySet.getElement(entNo);
          SourceSet srcSet = currentEntry.getSources();
          if( srcSet.noe() <= 0 ) {
            String message[]
                = new String[] {
                "\"" + currentEntry.getAccession() + "\" is not exist source record.",
            };
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                          message, "",
                                          JOptionPane.ERROR_MESSAGE);
          }

          int qualCount; //通し番号
          for( int srcNo = 0; srcNo < srcSet.noe(); srcNo++ ) {
            Vector rowVector = new Vector();
            SourceElm currentSrc = (SourceElm)srcSet.getElement(srcNo);
            FeatureElm ftr = currentSrc.getFeature();

            //修飾子カラムを展開する為の準備処理
            qualCount = 1;
            String prevQualName = "";
            QualifierSet qualSet = ftr.getQualifiers();
            // Counts only adjacent repeats. Example: qualifiers note, note, strain, note give
            // counts 1, 2, 1, 1, so note needs two columns and strain one; note, strain, note
            // would give note only one column.
            for( int qualNo = 0; qualNo < qualSet.noe(); qualNo++ ) {

              //qual_idに対応する修飾子名を取得
              QualifierElm qualElm = (QualifierElm) (qualSet.getElement(qualNo));
              String qualName = qualElm.getKqName();

              //デフォルトで表示されるカラムは除外
              if( !alwaysDispQualList.contains(qualName)
                 && ! ("organism".equals(qualName))) {

                //修飾子に通し番号を降っていく
                if( prevQualName.equals(qualName) )
                  ++qualCount;
                else
                  qualCount = 1;

                //qualNameとqualCountをマップに登録
                putAdditionalQualMap(qualName, qualCount);
              }
              // Updated for skipped qualifiers as well, so an organism or mol_type between two
              // notes breaks the run.
              prevQualName = qualName;
            }

            rowVector.addElement(currentEntry);
            rowVector.addElement(currentSrc);
            rowVector.addElement(ftr);
            this.addRow(rowVector);
          }
        } //一つのEntry終了

        //Mapから修飾子名を取り出して整列
        Object names[] = additionalQualMap.keySet().toArray(new String[0]);
        // Sorted case-insensitively, so the expanded columns appear alphabetically after the fixed
        // ones.
        Arrays.sort(names, new QualNameComparator());

        //カラムを追加するための操作
        for( int i = 0; i < names.length; i++ ) {
          String name = (String)names[i];
          Integer val = (Integer)additionalQualMap.get(name);

          //カラム表示のための情報を追加
          for( int j = 0; j < val.intValue(); j++ ) {
            AdditionalColInfo info = new AdditionalColInfo(name,
                j + 1, boolColQualNamesList.contains(name)
                );
            additionalColInfoList.add(info);
          }

          ///qual-n形式で追加
          if( val.intValue() > 1 ) {
            // A count above 1 produces name-1 through name-n; a count of 1 produces the bare name.
            for( int j = 1; j <= val.intValue(); j++ ) {
              String numberedName = name + "-" + j;
              columnNamesList.add(numberedName);
            }
          }
          else { //単なる修飾子のみ追加
            columnNamesList.add(name);
          }
        }

        //カラムを更新
        this.setColumnIdentifiers(columnNamesList.toArray());

      }
      catch (Exception ex) {
        // A failure leaves the model as far as it got, and the dialog asks the user to restart.
        AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR,
                              "<annotation.SourcePanel.cstmSrcTableModel setEntrySet> Exception catch" +
                              AppBase.lineSeparator());
        AppBase.dumpSharedBuf();
        String mess[] = new String[] {
            "Unexpected error occurred. Table construction failed.",
            "Don't continue the work, and Please restart TSUNAMI.",
        };
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                      mess, "ERROR",
                                      JOptionPane.ERROR_MESSAGE);
      }

    }

    //マップ構築メソッド
    private void putAdditionalQualMap(String qualName, int qualCount) {
      // Keeps the largest run count seen for each qualifier name across all sources.
      if( additionalQualMap.containsKey(qualName) ) { //すでに存在する
        if( qualCount > ( (Integer)additionalQualMap.get(qualName)).intValue() ) {
          additionalQualMap.put(qualName, new Integer(qualCount));
        }
      }
      else { //新しい
        additionalQualMap.put(qualName, new Integer(qualCount));
      }

    }

    public EntryElm getRowEntElm(int row) {
      return (EntryElm) ( (Vector)getDataVector().elementAt(row)).elementAt(ENTid);
    }

    public SourceElm getRowSrcElm(int row) {
      return (SourceElm) ( (Vector)getDataVector().elementAt(row)).elementAt(SRCid);
    }

    public FeatureElm getRowFtrElm(int row) {
      return (FeatureElm) ( (Vector)getDataVector().elementAt(row)).elementAt(FTRid);
    }

    //テーブルに値を設定
    public Object getValueAt(int row, int column) {
      // Fixed columns are derived from the entry, the source and the feature; columns from
      // defaultColumnCount onward use additionalColInfoList at column minus defaultColumnCount, so
      // column 10 reads element 2.
      EntryElm currentEntry = this.getRowEntElm(row);
      SourceElm currentSrc = this.getRowSrcElm(row);
      FeatureElm currentFtr = this.getRowFtrElm(row);

      if( column == COL_ACC ) { //Acession
        return currentEntry.getAccession();
      }
      //HUP Col
      if( column == COL_HUP ) {
        // The cell shows HUP only when the status label equals HUP, and Non-HUP for every other
        // label.
        short status = currentEntry.getManager().getHupRequest();
        Object ret = TSUNAMIApplication.getDBStatusResource().get("manager",
            "hup_request").getStatus(status);
        if( ret.equals("HUP") ) {

          return COLVALUE_HUP;
        }
        else {

          return COLVALUE_NONHUP;
        }
      }
      //Status
      if( column == COL_ENTSTAT ) {
        ManagerElm manager = currentEntry.getManager();
        Short stat = new Short(manager.getEntryStatus());
        Object entrystatus = (TSUNAMIApplication.getDBStatusResource().get(
            "manager", "status"))
            .getStatus(stat.toString());
        return entrystatus;
      }
      else if( column == COL_ORGNISM ) {
        return currentSrc.getScientificName();
      }
      else if( column == COL_MAIN ) {
        // main shows focus or transgenic when such an active qualifier exists; otherwise yes for
        // the source that SourceUtility picks as main (same acId and tOrder) and no for the rest.
        QualifierElm elmx = seekQualId(currentFtr, FocusID);
        if( elmx != null && elmx.getStatus() ) {
          return COLVALUE_FOCUS;
        }
        else {
          elmx = seekQualId(currentFtr, TransgenicID);
          if( elmx != null && elmx.getStatus() ) {
            return COLVALUE_TRANSGENIC;
          }
          SourceElm currentMainSource
              = SourceUtility.getMainSource(currentEntry,
                                            SourceUtility.checkSourceType(
              currentEntry));
          if( null != currentMainSource
             && currentMainSource.getAcId() == currentSrc.getAcId()
             && currentMainSource.getTOrder() == currentSrc.getTOrder() ) {
            return COLVALUE_MAINYES;
          }
          else {
            return COLVALUE_MAINNO;
          }
        }
      }
      else if( column == COL_MOLTYPE ) {
        QualifierElm elmx = seekQualId(currentFtr, MolTypeID);
        if( null != elmx && elmx.getStatus() ) {
          return elmx.getStrValue();
        }
        else {
          return new String("");
        }
      }
      else if( column == COL_LOCATION ) {
        return currentFtr.getLocation();
      }
      else if( column == COL_TAXLINK ) {
        // A source on an undefined-taxonomy record still has ut_id 0 and shows Not Linked, which
        // is what refreshUndefTable selects on.
        if( currentSrc.getUtId() == 0 ) {
          return COLVALUE_NOTLINKED;
        }
        else {
          return COLVALUE_LINKED;
        }
      }

    if (column >= defaultColumnCount) {
        //修飾子カラムを追加分の処理
        AdditionalColInfo colInfo = (AdditionalColInfo) (additionalColInfoList.
            get(column - defaultColumnCount));
        List qualListforDisp = new ArrayList();
    if( colInfo != null ) {
      if( colInfo.getIsBool() ) {
        // A bool-type column shows the qualifier name when the qualifier is present and active,
        // and an empty string otherwise.
        QualifierElm elmx = seekQualId(currentFtr,
                                       FQutility.getKqId(colInfo.getQualName()));
        if( elmx != null && elmx.getStatus() ) {
          return new String(colInfo.getQualName());
        }
        else {
          return new String("");
        }
      }
      //ここから下は Bool型ではない
      else {
        //feature中の、カラムに対応する修飾子をフィルタリング
        QualifierSet qualSet = currentFtr.getQualifiers();
        // A value column shows the cnt-th active qualifier of that name on the feature; fewer
        // matches give an empty cell, and integer-typed values come back as Integer.
        int cnt = colInfo.getQualCnt();
        for( int qualNo = 0; qualNo < qualSet.noe(); qualNo++ ) {
          QualifierElm q = (QualifierElm) (qualSet.getElement(qualNo));
          if( q != null && q.getStatus() ) {
            if( colInfo.getQualName().equals(q.getKqName()) ) {
              //要求される修飾子をリストに加える
              qualListforDisp.add(q);
            }
          }
        }

        //要求される修飾子の通し番号取得
        if( cnt <= qualListforDisp.size() ) {
          QualifierElm elmx = (QualifierElm) (qualListforDisp.get(cnt - 1));
          if( elmx != null && elmx.getStatus() ) {
            if( elmx.getType().equals(QualifierElm.QF_INT) ) {
              return (new Integer(elmx.getIntValue()));
            }
            else {
              return elmx.getStrValue();
            }
          }
          return new String("");
        }
        return new String("");
      }
    } //カラム情報が存在する
    }

      // Reached only for a column index with no fixed meaning and no entry in
      // additionalColInfoList.
      String mess[] = {"System error. Please call developer."};
      JOptionPane.showMessageDialog(MainFrame.getFrame()
          , mess
          , "Error Message"
          , JOptionPane.ERROR_MESSAGE);
      AppBase.throwError(
          "<Annotation.SourcePanel.cstmSrcTableModel.getValue> Not exist specified column.");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
      return null;
    }

    public boolean isCellEditable(int row, int column) {
      return false;
    }

    /**
     * Removes from the last row downward so the indices of the rows not yet removed stay valid.
     */
    public void removeAllRows() {
      for( int i = this.getRowCount() - 1; i >= 0; i-- ) {
        this.removeRow(i);
      }
    }

    /**
     * Case-insensitive ordering; names that differ only in case compare as equal.
     */
    private class QualNameComparator
        implements Comparator {
      public int compare(Object s1, Object s2) {
        return ( (String)s1).toLowerCase().compareTo( ( (String)s2).toLowerCase());
      }
    }

    /**
     * Describes one expanded column: the qualifier name, which occurrence of it the column shows
     * (counting from 1), and whether it is bool-type.
     */
    private class AdditionalColInfo {
      /**
       修飾子名
       */
      private String kqName = "";

      /**
       修飾子のfeature内に存在する要素数
       */
      private int qualCnt = 0;

      /**
       修飾子がBool型ならtrue
       */
      private boolean isBool = false;

      AdditionalColInfo(String qualName, int count, boolean b) {
        this.setQualName(qualName);
        this.setQUalCnt(count);
        this.setIsBool(b);
      }

      void setQualName(String qualName) {
        kqName = qualName;
      }

      void setQUalCnt(int count) {
        qualCnt = count;
      }

      void setIsBool(boolean b) {
        isBool = b;
      }

      String getQualName() {
        return kqName;
      }

      int getQualCnt() {
        return qualCnt;
      }

      boolean getIsBool() {
        return isBool;
      }
    }

  }

  protected class srcSorterModel
      extends TableSorter {
    /**
     * Kept with its concrete type so the row accessors below can reach cstmSrcTableModel's element
     * getters.
     */
    cstmSrcTableModel realModel;

    public srcSorterModel() {}

    public void setModel(cstmSrcTableModel model) {
      realModel = model;
      super.setModel(model);
    }

    /**
     * Clears the selection because the selected view rows would point at different model rows
     * after sorting.
     */
    public void sortByColumn(int column, boolean ascending) {
      super.sortByColumn(column, ascending);
      tblSrcList.clearSelection();
    }

    public EntryElm getRowEntElm(int row) {
      // indexes maps view row to model row; TableSorter's checkModel runs before the array is
      // read.
      checkModel();
      return realModel.getRowEntElm(indexes[row]);
    }

    public SourceElm getRowSrcElm(int row) {
      checkModel();
      return realModel.getRowSrcElm(indexes[row]);
    }

    public FeatureElm getRowFtrElm(int row) {
      checkModel();
      return realModel.getRowFtrElm(indexes[row]);
    }

    public void removeAllRows() {
      realModel.removeAllRows();
    }
  } //END OF SrcSorterModel
  //////////////////////////////////////////////////////////////////////////////
  protected class RadioBtnPanel
      extends JPanel {
    /**
     * Two radio buttons in one group with focus selected at first; getSelectedQualifier returns
     * the selected button's label, which btnSetMainSource compares with focus.
     */
    private ButtonGroup group = new ButtonGroup();
    private JRadioButton rb[] = new JRadioButton[] {
        new JRadioButton("focus"), new JRadioButton("transgenic")
    };

    public RadioBtnPanel() {
      this.setBorder(BorderFactory.
                     createTitledBorder("Please select qualifier to add."));
      for( int i = 0; i < rb.length; i++ ) {
        if( i == 0 )
          rb[i].setSelected(true);
        this.add(rb[i]);
        group.add(rb[i]);
      }
    }

    public String getSelectedQualifier() {
      String retStr = null;
      for( int i = 0; i < rb.length; i++ ) {
        if( rb[i].isSelected() ) {
          retStr = rb[i].getText();
        }
      }
      return retStr;
    }
  } //END OF RadioBtnPanel

} //END OF CLASS
