/*
 * Modal Swing dialog that shows one data-flow record and its submission. It lets the user assign
 * or release the record and edit the submission note, and it loads two related lists in the
 * background. show(elm) first re-reads the record by primary key, then fills the fields from elm
 * and its SubmissionElm. It clears both tables, starts two loader threads and a waiter that clears
 * the running state, and then blocks in the modal show. The button handlers re-check that the
 * record exists before acting. StateManager is shared by show, the handlers and the waiter thread,
 * and decides which buttons are enabled from a running flag and an assigned flag.
 */
package tsunami.new_dataflow;

import ddbj.util.Datetime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.SubmissionElm;
import tsunami.dblib.SubmissionFormElm;
import tsunami.dblib.new_dataflow.NewDataFlowElm;
import tsunami.dblib.new_dataflow.NewDfDetailViewSet;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;

/**
 * Implements ILevelInfo, whose LV_ERROR and LV_FATAL constants are passed as log levels when stack
 * traces are recorded.
 */
public class DataflowInfoDialog extends JDialog
                                                      implements
                                                        ISybDBConnectionInfo,
                                                        ILevelInfo{
  
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  TitledBorder titledBorder1;
  JLabel lblSubID = new JLabel();
  JLabel lblAcceptDate = new JLabel();
  JLabel lblMedium = new JLabel();
  JLabel lblContactPerson = new JLabel();
  JLabel lblSubFile = new JLabel();
  JLabel lblEntryCount = new JLabel();
  JLabel lblOtherGroup = new JLabel();
  JLabel lblNote = new JLabel();
  JLabel lblHoldDate = new JLabel();
  JLabel lblAssign = new JLabel();
  JLabel lblStarted = new JLabel();
  JTextField tedSubID = new JTextField();
  JTextField tedAcceptDate = new JTextField();
  JTextField tedMedium = new JTextField(); 
  JTextField tedContactPerson = new JTextField();
  JTextField tedEntryCount = new JTextField();
  JTextField tedHoldDate = new JTextField();
  JTextField tedAssign = new JTextField();
  JTextField tedStarted = new JTextField();
  JTextArea tareaSubFile = new JTextArea();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JScrollPane jScrollPane3 = new JScrollPane();
  JScrollPane jScrollPane4 = new JScrollPane();
  JTextArea tareaNote = new JTextArea();
  /**
   * Display only: jbInit disables it, and show() ticks it when the record's hup request equals
   * Hup_status.
   */
  JCheckBox chkHUP = new JCheckBox();
  /**
   * Display only: ticked when the record has either an acknowledgement or a response.
   */
  JCheckBox chkAckRes = new JCheckBox();
  JButton butAssign = new JButton();
  JButton butCancel = new JButton();
  JButton butUpdate = new JButton();
  JButton butClose = new JButton();
  JTable tblEntry = new JTable();
  JTable tblOther = new JTable();

  /**
   * Row data for the entry table. The table never reads it directly; it goes through
   * sorter_for_tmEntry.
   */
  EntryTableModel tmEntry;
  /**
   * Row data for the other-group table. It is bound to tblOther with no sorter and filled by
   * OtherGroupLoadThread.
   */
  OtherGroupTableModel tmOtherGroup;

  /**
   * Maps a record's numeric sb_medium value to its display text in show(). Every path through the
   * static block leaves it non-null, because a default-constructed DBStatus replaces it on
   * failure.
   */
  private static DBStatus DBStatusForMedium = null;
  //Hup_requestを示す数字
  private static short Hup_status = 0;
  /**
   * Logged both when a lookup returns a missing value and when a lookup throws.
   */
  private static final String ERROR_MESSAGE_IN_STATIC_BLOCK_1
                                      = "[DataflowInfoDialog#initialize]"
                                        + "I failed to get DB status"
                                        + " resources.";
  /**
   * One thread group shared by every dialog instance. The entry loader is created in it, and
   * butClose interrupts every thread in the group.
   */
  private static ThreadGroup THREAD_GROUP;
  /** EntryTable に入れる空のリスト */
  private static final NewDfDetailViewSet EMPTY_ENTRY_LIST
                              = new NewDfDetailViewSet();
  /** OtherGroupTable に入れる空のリスト */
  private static final String[] EMPTY_GROUP_LIST = new String[0];
  static {
    AppBase.throwMessage("[DataflowInfoDialog#initialize]start.");
    try {
      // Both lookups come from the application-wide status resource. If either call throws, the
      // catch below sets fallback values for both fields.
      final DBStatusResource dbStatusResource = TSUNAMIApplication.getDBStatusResource();
      DBStatusForMedium = dbStatusResource.get("submission"
                                             , "sb_medium"
                                             );
      // Key id of the HUP entry under manager.hup_request. show() compares each record's hup
      // request against this number.
      Hup_status = dbStatusResource.get("manager"
                                        , "hup_request"
                                        ).getKeyId("HUP");
      // A key id of -1 or a null medium table counts as failure. The medium table is then
      // replaced, but Hup_status keeps the -1 it was given.
      if(Hup_status == -1
         || DBStatusForMedium == null){
        AppBase.throwError(ERROR_MESSAGE_IN_STATIC_BLOCK_1);
        DBStatusForMedium = new DBStatus();
      }
    }catch(Exception e){
      AppBase.addStackTrace(e
                          , ILevelInfo.LV_ERROR
                          , ERROR_MESSAGE_IN_STATIC_BLOCK_1 
                            + AppBase.lineSeparator()
                          );
      AppBase.dumpSharedBuf();
      // After an exception the HUP key is forced to -1, the same value the failed-lookup path
      // leaves behind.
      Hup_status = (short) -1;
      DBStatusForMedium = new DBStatus();
    }
    // Created outside the try, so the group exists even when the status lookups fail.
    THREAD_GROUP
        = MainFrame.makeNewThreadGroup("DataflowInfoDialog_thread");
    AppBase.throwMessage("[DataflowInfoDialog#initialize]end.");
  }
  /** 表示中のレコードに対応する submission */
  private SubmissionElm submissionElm;
  /** 表示中のレコード */
  private NewDataFlowElm elm;
  /** tmEntry に sort をかけている */
  private TableSorter sorter_for_tmEntry;
  /** ボタンの状態を管理 */
  StateManager stateManager = new StateManager();

  /**
   * Builds the models and the sorter before jbInit, because jbInit binds tblEntry to
   * sorter_for_tmEntry and tblOther to tmOtherGroup and needs both to be non-null. Any exception
   * is logged as fatal, and the partly built dialog is still returned.
   */
  public DataflowInfoDialog(){
    super(MainFrame.getFrame());
    AppBase.throwMessage("[DataflowInfoDialog#constructor]start.");
    // Nothing is displayed until show(NewDataFlowElm) sets both fields.
    elm = null;
    submissionElm = null;
    try {
      tmEntry = new EntryTableModel();
      //sort をかける
      sorter_for_tmEntry = new TableSorter(tmEntry);
      tblEntry.getTableHeader().setResizingAllowed(true);
      tmOtherGroup = new OtherGroupTableModel();
      jbInit();
      // The header listener goes on the table that jbInit made, the one shown.
      sorter_for_tmEntry.addMouseListenerToHeaderInTable(tblEntry);
      // An argument of -1 means no column is being resized by the user, so all columns are fitted
      // to the table's width.
      tblEntry.sizeColumnsToFit(-1);
      // Fires a full data-changed event on the entry model once the table is bound to the sorter.
      tmEntry.fireTableDataChanged();
    }catch(Exception e) {
      AppBase.addStackTrace(e , ILevelInfo.LV_FATAL 
                              , "[DataflowInfoDialog#constructor]"
                                                                                   + AppBase.lineSeparator());
    }
    AppBase.throwMessage("[DataflowInfoDialog#constructor]end.");
  }

  /**
   * Creates both tables, then sets sizes, fonts and listeners on every component. It places
   * components in jPanel1 with GridBagLayout and in jPanel2 with absolute bounds. It must run
   * after the models and the sorter exist, and it replaces the tables created by the field
   * initializers.
   */
  private void jbInit() throws Exception {
    this.setResizable(true);

    tblEntry = new JTable();
    // Automatic column creation is off, so the only columns are those setCellRenderer adds, one
    // TableColumn per model column with a chosen renderer and editor.
    tblEntry.setAutoCreateColumnsFromModel(false);
    //tableModel に tblEntry を紐付ける
    tblEntry.setModel(sorter_for_tmEntry);
    //一行のみ選択
    tblEntry.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // The other-group table has no sorter and is bound straight to its model.
    tblOther = new JTable();
    tblOther.setAutoCreateColumnsFromModel(false);
    tblOther.setModel(tmOtherGroup);
    tblOther.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Width measurement reads the table's column model, so the columns added by setCellRenderer
    // must exist before it runs.
    setCellRenderer(tblEntry);
    setColumnSizeToWidestCell(tblEntry);

    // tblOther gets the same renderers and editors but no width measurement.
    setCellRenderer(tblOther);

    jScrollPane2.setMinimumSize(new Dimension(400, 66));
    jScrollPane2.setPreferredSize(new Dimension(400, 66));
    titledBorder1= new TitledBorder(BorderFactory.createEtchedBorder(
                                                        Color.white
                                                , new Color(134, 134, 134))
                                  , "  Data-Flow Information  ");
    // Content pane grid: row 0 holds jPanel1 across both columns; row 1 holds Update and Close,
    // each with weightx 10, so they share the width evenly.
    this.getContentPane().setLayout(new GridBagLayout());
    jPanel1.setBorder(titledBorder1);
    jPanel1.setMinimumSize(new Dimension(535,543));
    jPanel1.setPreferredSize(new Dimension(535,543));
    jPanel1.setLayout(new GridBagLayout());
    // Font style 1 is bold; every label and button in the dialog uses this same bold 12-point
    // Dialog font.
    lblSubID.setFont(new java.awt.Font("Dialog", 1, 12));
    lblSubID.setText("Submission ID");
    lblSubID.setMinimumSize(new Dimension(95,17));
    lblSubID.setPreferredSize(new Dimension(95,17));
    tedSubID.setEditable(false);
    tedSubID.setMinimumSize(new Dimension(140,22));
    tedSubID.setPreferredSize(new Dimension(140,22));
    lblAcceptDate.setMinimumSize(new Dimension(84,17));
    lblAcceptDate.setPreferredSize(new Dimension(84,17));
    lblAcceptDate.setText("Accept Date");
    lblAcceptDate.setFont(new java.awt.Font("Dialog", 1, 12));
    lblMedium.setMinimumSize(new Dimension(61,17));
    lblMedium.setPreferredSize(new Dimension(61,17));
    lblMedium.setText("Medium");
    lblMedium.setFont(new java.awt.Font("Dialog", 1, 12));
    lblContactPerson.setMinimumSize(new Dimension(103,17));
    lblContactPerson.setPreferredSize(new Dimension(103,17));
    lblContactPerson.setText("Contact Person");
    lblContactPerson.setFont(new java.awt.Font("Dialog", 1, 12));
    lblSubFile.setMinimumSize(new Dimension(103,17));
    lblSubFile.setPreferredSize(new Dimension(103,17));
    lblSubFile.setText("Submission File");
    lblSubFile.setFont(new java.awt.Font("Dialog", 1, 12));
    lblEntryCount.setMinimumSize(new Dimension(80,17));
    lblEntryCount.setPreferredSize(new Dimension(80,17));
    lblEntryCount.setText("Entry Count");
    lblEntryCount.setFont(new java.awt.Font("Dialog", 1, 12));
    lblOtherGroup.setMinimumSize(new Dimension(86,17));
    lblOtherGroup.setPreferredSize(new Dimension(86,17));
    lblOtherGroup.setText("Other Group");
    lblOtherGroup.setFont(new java.awt.Font("Dialog", 1, 12));
    lblNote.setMinimumSize(new Dimension(48,17));
    lblNote.setPreferredSize(new Dimension(48,17));
    lblNote.setText("Note");
    lblNote.setFont(new java.awt.Font("Dialog", 1, 12));
    lblHoldDate.setMinimumSize(new Dimension(64,17));
    lblHoldDate.setPreferredSize(new Dimension(64,17));
    lblHoldDate.setText("Hold Date");
    lblHoldDate.setFont(new java.awt.Font("Dialog", 1, 12));
    tedAcceptDate.setMinimumSize(new Dimension(140,22));
    tedAcceptDate.setPreferredSize(new Dimension(140,22));
    tedAcceptDate.setEditable(false);
    tedMedium.setMinimumSize(new Dimension(140,22));
    tedMedium.setPreferredSize(new Dimension(140,22));
    tedMedium.setEditable(false);
    tedContactPerson.setMinimumSize(new Dimension(258,22));
    tedContactPerson.setPreferredSize(new Dimension(258,22));
    tedContactPerson.setEditable(false);
    tedEntryCount.setMinimumSize(new Dimension(68,22));
    tedEntryCount.setPreferredSize(new Dimension(68,22));
    tedEntryCount.setEditable(false);
    tedEntryCount.setHorizontalAlignment(SwingConstants.RIGHT);
    // show() overwrites this text, and the Assign and Started texts below, with values read from
    // the record when it loads.
    tedEntryCount.setText("26");
    tedHoldDate.setMinimumSize(new Dimension(123,22));
    tedHoldDate.setPreferredSize(new Dimension(123,22));
    tedHoldDate.setEditable(false);
    // Disabled so the user cannot toggle it; the box only reports the record's state.
    chkHUP.setEnabled(false);
    chkHUP.setText("HUP");
    chkHUP.setForeground(SystemColor.desktop);
    chkHUP.setHorizontalTextPosition(SwingConstants.LEFT);
    chkHUP.setFont(new java.awt.Font("Dialog", 1, 12));
    chkHUP.setMinimumSize(new Dimension(58,27));
    chkHUP.setPreferredSize(new Dimension(58,27));
    jScrollPane1.setMinimumSize(new Dimension(400, 115));
    jScrollPane1.setPreferredSize(new Dimension(400, 115));
    jScrollPane3.setMinimumSize(new Dimension(400, 90));
    jScrollPane3.setPreferredSize(new Dimension(400, 90));
    // Wrapping at word boundaries keeps long notes inside the fixed-width pane instead of
    // scrolling sideways.
    tareaNote.setWrapStyleWord(true);
    tareaNote.setLineWrap(true);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setMinimumSize(new Dimension(523,57));
    jPanel2.setPreferredSize(new Dimension(523,57));
    // With a null layout, the buttons, labels and fields in jPanel2 are positioned only by their
    // setBounds rectangles, so moving one means editing its rectangle.
    jPanel2.setLayout(null);
    butAssign.setFont(new java.awt.Font("Dialog", 1, 12));
    butAssign.setText("Assign");
    butAssign.setBounds(new Rectangle(105, 6, 129, 22));
    butAssign.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butAssign_actionPerformed(e);
          }
        });
    butCancel.setBounds(new Rectangle(105, 30, 129, 22));
    butCancel.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butCancel_actionPerformed(e);
          }
        });
    butCancel.setText("Cancel");
    butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
    lblAssign.setFont(new java.awt.Font("Dialog", 1, 12));
    lblAssign.setText("Assign");
    lblAssign.setBounds(new Rectangle(271, 7, 52, 17));
    tedAssign.setText("staffuser");
    tedAssign.setEditable(false);
    tedAssign.setBounds(new Rectangle(325, 5, 160, 22));
    lblStarted.setBounds(new Rectangle(271, 31, 52, 17));
    lblStarted.setText("Started");
    lblStarted.setFont(new java.awt.Font("Dialog", 1, 12));
    tedStarted.setEditable(false);
    tedStarted.setBounds(new Rectangle(325, 30, 160, 22));
    tedStarted.setText("2001/04/01");
    butUpdate.setMinimumSize(new Dimension(129,22));
    butUpdate.setPreferredSize(new Dimension(129,22));
    butUpdate.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butUpdate_actionPerformed(e);
          }
        });
    butUpdate.setText("Update");
    butUpdate.setFont(new java.awt.Font("Dialog", 1, 12));
    butClose.setMinimumSize(new Dimension(129,22));
    butClose.setPreferredSize(new Dimension(129,22));
    butClose.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butClose_actionPerformed(e);
          }
        });
    butClose.setText("Close");
    butClose.setFont(new java.awt.Font("Dialog", 1, 12));
    chkAckRes.setMinimumSize(new Dimension(91,27));
    chkAckRes.setPreferredSize(new Dimension(91,27));
    chkAckRes.setFont(new java.awt.Font("Dialog", 1, 12));
    chkAckRes.setHorizontalTextPosition(SwingConstants.LEFT);
    chkAckRes.setEnabled(false);
    chkAckRes.setText("Ack / Res  ");
    chkAckRes.setForeground(SystemColor.desktop);
    jScrollPane4.setMinimumSize(new Dimension(400, 46));
    jScrollPane4.setPreferredSize(new Dimension(400, 46));
    tareaSubFile.setWrapStyleWord(true);
    tareaSubFile.setLineWrap(true);
    tareaSubFile.setText(
                                "sample@university.example, 10,ann, "
                                                                     + "sample@university.example,10,trz,"
                            +"sample@university.example");
    tareaSubFile.setToolTipText("");
    tareaSubFile.setEditable(false);
    // Modal: super.show() in show(NewDataFlowElm) blocks until the dialog closes, which is why the
    // loader threads are started before that call.
    setModal(true);
    //sort をかける
    sorter_for_tmEntry.setModel(tmEntry);

    getContentPane().add(butUpdate, new GridBagConstraints(0, 1, 1, 1, 10.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                         new Insets(5, 5, 10, 5), 0, 0));
    getContentPane().add(butClose, new GridBagConstraints(1, 1, 1, 1, 10.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                         new Insets(5, 5, 10, 5), 0, 0));
    // jPanel1 takes all the extra space (weights 100) and fills in both directions.
    getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 100.0, 100.0
                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                         new Insets(5, 5, 5, 5), 0, 0));
    // Column 0 holds the bold labels, anchored EAST so each one sits right next to its field.
    jPanel1.add(lblSubID, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    // RELATIVE places each component in the next column after the one added just before it in the
    // same row: SubID at 1, HUP at 2, Hold Date label at 3, Hold Date field at 4.
    jPanel1.add(tedSubID, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(chkHUP, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblHoldDate, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(tedHoldDate, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblAcceptDate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(tedAcceptDate, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    // Starts at column 3 and spans two columns, which puts it under the Hold Date label and field
    // of row 0.
    jPanel1.add(chkAckRes, new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0
                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblMedium, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(tedMedium, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblContactPerson, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    // The contact field spans four columns and stretches horizontally with weight 100.
    jPanel1.add(tedContactPerson, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 4, 1, 100.0, 0.0
                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblSubFile, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jScrollPane4, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 4, 1, 100.0, 10.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblEntryCount, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    // The count field sits in column 0 under its label, while the entry table beside it spans rows
    // 5 and 6 in columns 1 to 4.
    jPanel1.add(tedEntryCount, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 15), 0, 0));
    // Its weighty of 70, against 10 for the file, group and note panes, gives the entry table the
    // largest share of extra height.
    jPanel1.add(jScrollPane1, new GridBagConstraints(1, 5, 4, 2, 100.0, 70.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblOtherGroup, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jScrollPane2, new GridBagConstraints(GridBagConstraints.RELATIVE, 7, 4, 1, 100.0, 10.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(lblNote, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jScrollPane3, new GridBagConstraints(GridBagConstraints.RELATIVE, 8, 4, 1, 100.0, 10.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                         new Insets(2, 2, 2, 2), 0, 0));
    // jPanel2 spans all five columns at the bottom of jPanel1 and stretches only horizontally.
    jPanel1.add(jPanel2, new GridBagConstraints(0, 9, 5, 1, 100.0, 0.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                         new Insets(2, 2, 2, 2), 0, 0));
    jPanel2.add(butAssign, null);
    jPanel2.add(butCancel, null);
    jPanel2.add(lblAssign, null);
    jPanel2.add(lblStarted, null);
    jPanel2.add(tedAssign, null);
    jPanel2.add(tedStarted, null);
    // Each text area or table goes into its scroll pane's viewport, so it scrolls within the sizes
    // set above.
    jScrollPane4.getViewport().add(tareaSubFile, null);
    jScrollPane3.getViewport().add(tareaNote, null);
    jScrollPane2.getViewport().add(tblOther, null);
    jScrollPane1.getViewport().add(tblEntry, null);
  }

  //指定されたレコードの情報を表示する
  public void show(NewDataFlowElm elm){
    // Overloads the dialog's show(). The record and the running state are set before the existence
    // check, so Assign, Cancel and Update stay disabled while the checks and background loads run;
    // Close stays enabled.
    AppBase.throwMessage("[DataflowInfoDialog#show]start.");
    StringBuffer errorMsg = new StringBuffer();
    this.elm = elm;
    //elm の実行前にボタンを実行中の状態にする
    stateManager.updateRunning(true);
    //対応する record が存在するかのチェック
    if(isExists(elm)){
      //record に対する処理を始める
      if(elm.invoke()){
        //sb_id
        tedSubID.setText(convertToString(elm.getSubName()));
        //accept_date
        tedAcceptDate.setText(convertToString(elm.getAcceptDate()));
        //medium
        tedMedium.setText(convertToString(
                                  (String)DBStatusForMedium.getStatus(
                                  (short) elm.getMedium())));
        //Contact person
        tedContactPerson.setText(convertToString(elm.getEmail()));
        //HUP
        chkHUP.setSelected(elm.getHupRequest() == Hup_status);
        //Hold Date
        tedHoldDate.setText(convertToString(elm.getHoldDate()));
        //Assign
        tedAssign.setText(convertToString(elm.getCharge()));
        //startDate
        tedStarted.setText(convertToString(elm.getStartDate()));
        //entry count
        tedEntryCount.setText(Integer.toString(elm.getEntryCount()));
        //Acknowledge / response
        chkAckRes.
            setSelected(elm.isAckExists() || elm.isResExists());
        //Assing status と Update status の操作を行う。
        stateManager.updateAssigned(elm.getCharge());

        //submissionの情報表示
        submissionElm 
                    = new SubmissionElm(elm.getConnector(), 
                                        new Long(elm.getSbId()));
        // A second read through the same connector fetches the submission row by sb_id. The note
        // and the submission text come from it, and a failure only adds a line to errorMsg rather
        // than stopping the dialog.
        if(submissionElm.invoke()){
          //sb_comment
          tareaNote.setText(submissionElm.getSbComment());
          //submission_form
          SubmissionFormElm subform 
                              = submissionElm.getSubmissionForm();
          // The submission text needs its own read; on failure tareaSubFile keeps whatever text it
          // already had.
          if(subform.invoke()){
            tareaSubFile.setText(subform.getSbText());
          }else{
            errorMsg.append("I cannot access to submission table.");
            errorMsg.append(AppBase.lineSeparator());
          }
        }else{
          errorMsg.append("I cannot access to submission table.");
          errorMsg.append(AppBase.lineSeparator());
        }
      }else{
        // When the record read fails, every field keeps its previous contents, but the tables are
        // still cleared, the loaders still run and the dialog is still shown.
        errorMsg.append("I cannot access to newdata_flow table.");
        errorMsg.append(AppBase.lineSeparator());
      }
      //windowが開かれる度に表示する部分をリセットする
      //スクロールの位置のリセット
      jScrollPane1.getVerticalScrollBar().setValue(0);
      jScrollPane2.getVerticalScrollBar().setValue(0);
      jScrollPane3.getVerticalScrollBar().setValue(0);
      jScrollPane4.getVerticalScrollBar().setValue(0);
      //リストの初期化
      tmEntry.setNewData(EMPTY_ENTRY_LIST);
      // Both tables are emptied with shared constant lists, so rows from a previously shown record
      // are not visible while the new lists load.
      tmOtherGroup.setNewData(EMPTY_GROUP_LIST);
      // The sorter keeps its own row index mapping over tmEntry, so the mapping is rebuilt right
      // after the model's data is replaced.
      sorter_for_tmEntry.reallocateIndexes();
      //連動リストの取得&表示
      //entryTableの内容物を更新するスレッド
      final EntryListLoadThread entryLoadThread 
                        = new EntryListLoadThread(THREAD_GROUP,
                                                  elm.getConnector(),
                                                  elm.getGpId(),
                                                  sorter_for_tmEntry,
                                                  this);
      //otherGroupTableの内容物を更新するスレッド
      final OtherGroupLoadThread groupLoadThread
                                      = new OtherGroupLoadThread(
                                                    elm.getConnector(),
                                                    elm.getGpId(),
                                                    tmOtherGroup);
      
      //上記の二つのスレッド終了時に実行中の状態を解除する
      new Thread(){
        // Starts both loaders and joins them, so the running state is cleared only after both
        // lists have loaded or the wait is interrupted.
        public void run(){
          try{
            entryLoadThread.start();
            groupLoadThread.start();
            // The order of the joins does not matter: finally runs once both joins return, or as
            // soon as either join is interrupted.
            entryLoadThread.join();
            groupLoadThread.join();
          }catch( InterruptedException e ){
            //割り込まれたら何もせずに終了する
            return;
          }finally{
            //割り込み時にも実行される
            stateManager.updateRunningLater(false);
          }
        }
      }.start();
      // Errors are reported after the loaders start and before the modal show. The record's nf_id,
      // sb_id and the connector's text are appended for the log and the message box.
      if( errorMsg.length() > 0 ){
        errorMsg.append("nf_id: ").append(elm.getNfId()); 
        errorMsg.append(AppBase.lineSeparator());
        errorMsg.append("sb_id: ").append(elm.getSbId()); 
        errorMsg.append(AppBase.lineSeparator());
        errorMsg.append("IConnector: ").append(elm.getConnector());
        AppBase.throwError(errorMsg.toString());
        JOptionPane.showMessageDialog(
                            this, errorMsg.toString(), "ERROR",
                            JOptionPane.ERROR_MESSAGE);
      }
      // Blocks until the dialog closes, because the dialog is modal; the loader threads fill the
      // tables in the meantime.
      super.show();
    }
    AppBase.throwMessage("[DataflowInfoDialog#show]end.");
  }

  //JTable の列毎に最適なレンダラーを設定
  private void setCellRenderer(JTable table){
    // Uses the model's column count, which for tblEntry is the sorter's. Model columns 2 and 3 get
    // a check box renderer and editor, and every other column gets centered text. For example, a
    // four-column model yields text, text, check, check.
    final int columnCount = table.getModel().getColumnCount();
    for(int i = 0; i < columnCount; i++){
      //check box を表示する列
      final TableCellRenderer renderer;
      if(i == 2 || i == 3){
        renderer = new CheckCellRenderer();
      }else{
        DefaultTableCellRenderer cellRenderer
                                        = new DefaultTableCellRenderer();
        cellRenderer.setHorizontalAlignment(JLabel.CENTER);
        renderer = cellRenderer;
      }
      //editor
      final DefaultCellEditor editor;
      if(i == 2 || i == 3){
        editor = new DefaultCellEditor(new JCheckBox());
      }else{
        editor = new DefaultCellEditor(new JTextField());
      }
      //setting
      table.addColumn(new TableColumn(i, 0, renderer, editor));
    }
  }
  //JTable のカラム幅をセル値の最大長に設定する。
  private void setColumnSizeToWidestCell(JTable table){
    // For each view column, renders every cell and the header, keeps the largest preferred width,
    // subtracts 100 and uses the result as the preferred width. For example, cell widths 80 and
    // 150 with a header of 60 give 150, so the preferred width becomes 50.
    int column = 0;
    final int columnCount = table.getColumnCount();
    while(column < columnCount) {
      final TableColumn columns
                          = table.getColumnModel().getColumn(column);
      int maxWidth = 0;
      int cellWidth = 0;
      final int rowCount = table.getRowCount();
      for(int row = 0; row < rowCount; row++) {
        final Component comp = table.getCellRenderer(row, column)
               .getTableCellRendererComponent(
                    table, table.getValueAt(row, column),
                    false, false, row, column);
        cellWidth = comp.getPreferredSize().width;
        maxWidth = (cellWidth > maxWidth) ? cellWidth : maxWidth;
      }
      // The header is measured with the body renderer of row 0, passing row and column 0, so it is
      // sized like a body cell rather than with the header renderer.
      cellWidth = table.getCellRenderer(0, column)
           .getTableCellRendererComponent(
                    table, columns.getHeaderValue(),
                    false, false, 0, 0)
           .getPreferredSize().width;
      maxWidth = (cellWidth > maxWidth) ? cellWidth : maxWidth;
      maxWidth -= 100;
      columns.setPreferredWidth(maxWidth);
      column++;
    }
  }
  //Assign ボタン押下時の処理。状態の変更も行う。
  void butAssign_actionPerformed(ActionEvent e){
    try{
      // Disables Assign, Cancel and Update for the whole handler; the finally re-enables them on
      // every exit, including the early returns.
      stateManager.updateRunning(true);
      AppBase.throwMessage(
          "[DataflowInfoDialog#butAssign_actionPerformed]start.");
      //各処理を行う前に elm のDBの対応する情報があるかのチェック
      //存在しない場合 elm.getStatus も無理
      if(!this.isExists(elm)){
        AppBase.throwMessage(
            "[DataflowInfoDialog#butAssign_actionPerformed]end by error.");
        return;
      }else{
        //login user の一つを保持
        String loginUsr = this.elm.getConnector().getConnectionProperty()
                                      .getProperty("USER");
        //assign されているか。
        String assignedUsr = elm.getCharge();

        //上書きするか。
        if(assignedUsr != null && assignedUsr.length() > 0
           && !assignedUsr.equals(loginUsr)){
          // Reached only when a user other than the login user holds the record; a null or empty
          // charge skips this prompt.
          String overwrite 
                        = "This record already assigned. Really overwrite?";
          // The options are these two strings, so getValue() returns one of these objects.
          // equals(message[1]) therefore detects Cancel, which is also the initial selection.
          Object [] message  = {"Ok", "Cancel"};
          JOptionPane ConnectDialog = new JOptionPane(overwrite, 
                                                      JOptionPane.WARNING_MESSAGE, 
                                                      JOptionPane.OK_CANCEL_OPTION, 
                                                      null, 
                                                      message, 
                                                      message[1]);
          // createDialog(...).show() blocks; afterwards getValue() holds the chosen option, or
          // null when the window was closed without a choice.
          ConnectDialog.createDialog(this, 
                                     "WARNING").show();
          //(cancel || ✖) && 別のuserにassignされているなら何もせずに返る。
          if(ConnectDialog.getValue() == null 
             || ConnectDialog.getValue().equals(message[1])){
            return;
          }

          //フリー状態にする
          if(!elm.freeRecord()){
            // The other user's assignment must be released first; if that fails, nothing is
            // assigned and the handler returns.
            AppBase.throwError("[NewDataflowPane:assignRows()]"
                               + " freeRecord() returns false, "
                               + "sb_id = " + elm.getSbId());
            JOptionPane.showMessageDialog(
                        DataflowInfoDialog.this, 
                        "Disassign failed for " + elm.getSbId() + ".", 
                        "ERROR", 
                        JOptionPane.ERROR_MESSAGE);
            return;
          }
          //assignedUsr を null にして、以下で assign 操作を行うことを示す。
          assignedUsr = null;
        }//上書きの確認終端

        //assignedUsr が null なら assign 処理を行う
        if(assignedUsr == null){
          //自分のusernameでassign
          if(elm.assignRecord()){
            // Reached only when the charge was null or was just released. A charge that is empty
            // or equals the login user's name leaves assignedUsr non-null, so a charge of "" ends
            // the handler with no dialog and no assignment.
            JOptionPane.showMessageDialog(this, 
                                          "Assign succeeded.",
                                          "MESSAGE", 
                                          JOptionPane.INFORMATION_MESSAGE);
            //Assingの情報が変更されたので表示等を変更
            this.resetAssignAndStarted();
          }else{//assignの失敗
            //他のuserに変更されたかのチェック
            //失敗の原因となりそうなのは他の作業者によって unassign-> assignされたか。
            if(elm.getStatus()){
              // getStatus() returning true is treated as the record being readable but held by
              // someone else; the warning and the refreshed fields use elm.getCharge() after this
              // call.
              AppBase.throwError("[NewDataflowPane:"
                                 + "butAssign_actionPerformed()]"
                                 + " already assigned by user " 
                                 + elm.getCharge() 
                                 + " subId = " + elm.getSbId());
              JOptionPane.showMessageDialog(
                          this, "Already assigned by user \"" 
                          + elm.getCharge() + "\".\n",
                          "WARNING", JOptionPane.WARNING_MESSAGE);
              //現在の状態を更新
              this.resetAssignAndStarted();
            }else{//DB自体のエラー
              // A false getStatus() is treated as a database error, and the displayed assignment
              // is left unchanged.
              AppBase.throwError("[NewDataflowPane:"
                                 + "butAssign_actionPerformed()]"
                                 + " assignRecord() returns false "
                                 + "and elm.getStatus() returns false, "
                                 + "subId = " + elm.getSbId());
              //DBのエラーを表示して、システムの担当者に連絡することを勧める。
              JOptionPane.showMessageDialog(this, 
                                            "Assign failed.\nPlease call developer.",
                                            "ERROR", 
                                            JOptionPane.ERROR_MESSAGE);
            }
          }
        }//assignedUsr == null 終端
      }//elm の存在チェックの終端
      AppBase.throwMessage(
          "[DataflowInfoDialog#butAssign_actionPerformed]end.");
    }finally{
      stateManager.updateRunning(false);
    }
  }
  /**
   * elmのassign周辺の表示を更新する。
   * 他のuserによってassignされた場合と自分自身がassignした場合に行う。
   */
  private void resetAssignAndStarted(){
    // Reads the charge and start date from elm as they stand after the preceding assign or status
    // call, writes them to the fields, and recomputes whether Cancel may be enabled.
    String assignedUsr = this.elm.getCharge();
    String started = convertToString(this.elm.getStartDate());
    //Assingの情報が変更されたので表示等を変更
    tedAssign.setText(assignedUsr);
    tedStarted.setText(started);
    stateManager.updateAssigned(assignedUsr);
  }
  //Cancel ボタン押下時の処理。assign cancel 時に状態変更も行う。
  void butCancel_actionPerformed(ActionEvent e){
    try{
      // Uses the same running bracket as Assign: buttons off during the call and back on in
      // finally.
      stateManager.updateRunning(true);
      AppBase.throwMessage(
          "[DataflowInfoDialog#butCancel_actionPerformed]start.");
      //各処理を行う前に elm のDBの対応する情報があるかのチェック
      //存在しない場合 elm.getStatus() も無理
      if(!this.isExists(elm)){
        AppBase.throwMessage(
            "[DataflowInfoDialog#butCancel_actionPerformed]end by error.");
        return;
        //elmが存在するなら freeRecord()も可能
      }else{
        // On success the fields and Cancel's state are refreshed from elm, the same steps
        // resetAssignAndStarted performs.
        if(elm.freeRecord()){
          JOptionPane.showMessageDialog(this, 
                                        "Cancel succeeded.",
                                        "MESSAGE", 
                                        JOptionPane.INFORMATION_MESSAGE);
          String assignedUsr = this.elm.getCharge();

          String started = convertToString(this.elm.getStartDate());
          //Assingの情報が変更されたので表示等を変更
          tedAssign.setText(assignedUsr);
          tedStarted.setText(started);
          stateManager.updateAssigned(assignedUsr);
        }else{
          // On failure the fields are left unchanged and the user is asked to contact a developer.
          AppBase.throwError("[NewDataflowPane:"
                             + "butCancel_actionPerformed()] "
                             + "freeRecord() returns false, subId = " 
                             + elm.getSbId());
          //システムの担当者に連絡することを勧める。
          JOptionPane.showMessageDialog(this, 
                                        "Cancel failed.\nPlease call developer.",
                                        "ERROR", 
                                        JOptionPane.ERROR_MESSAGE);
        }
      }//elm の存在チェックの終端
      AppBase.throwMessage(
          "[DataflowInfoDialog#butCancel_actionPerformed]end.");
    }finally{
      stateManager.updateRunning(false);
    }
  }

  //Update ボタン押下時の処理。Note を書き換える。
  void butUpdate_actionPerformed(ActionEvent e){
    try{
      // The finally below clears the running flag, which enables Assign and Update, and Cancel too
      // if the record is assigned.
      AppBase.throwMessage(
          "[DataflowInfoDialog#butUpdate_actionPerformed]start.");
      //各処理を行う前に elm のDBの対応する情報があるかのチェック
      //存在しない場合 elm.getStatus も無理
      if(!this.isExists(elm)){
        AppBase.throwMessage(
            "[DataflowInfoDialog#butUpdate_actionPerformed]end by error.");
        return;
      }else{
        // Compares the note that submissionElm has held since show() with the text area. Both go
        // through the null-to-empty conversion, so a null comment and an empty area count as
        // equal.
        String oldNote = convertToString(submissionElm.getSbComment());
        String newNote = convertToString(tareaNote.getText());
        //sb_commentを比べる。
        if(oldNote.compareTo(newNote) == 0){
          JOptionPane.showMessageDialog(this, 
                                        "There is no change.",
                                        "MESSAGE", 
                                        JOptionPane.INFORMATION_MESSAGE);
          AppBase.throwMessage(
              "[DataflowInfoDialog#butUpdate_actionPerformed]end.");
          return;
        }
        //submissionElm に値を設定
        submissionElm.setSbComment(newNote);
        //exuviateを実行するか。
        if(submissionElm.exuviate()){
          // After exuviate() succeeds, the area is reloaded from submissionElm, so it shows the
          // comment as submissionElm now holds it.
          JOptionPane.showMessageDialog(this, 
                                        "Update succeeded.",
                                        "MESSAGE", 
                                        JOptionPane.INFORMATION_MESSAGE);
          //DBの変更を取得&表示
          String mappedNote = submissionElm.getSbComment();
          tareaNote.setText(mappedNote);
        }else{
          // On failure the new text stays both in the area and in submissionElm, since
          // setSbComment was already applied.
          AppBase.throwError("[DataflowInfoDialog#"
                             + "butUpdate_actionPerformed()] "
                             + "exuviate() returns false, sb_id = " 
                             + submissionElm.getSbId());
          JOptionPane.showMessageDialog(this, 
                                        "Update failed.", 
                                        "ERROR", 
                                        JOptionPane.ERROR_MESSAGE);
        }
      }//else 終端

      AppBase.throwMessage(
          "[DataflowInfoDialog#butUpdate_actionPerformed]end.");
    }finally{
      stateManager.updateRunning(false);
    }
  }

  void butClose_actionPerformed(ActionEvent e) {
    // Interrupting the shared group signals every thread in it, including the entry loader.
    // dispose() then closes the dialog, which ends the blocking show() in show(NewDataFlowElm).
    AppBase.throwMessage(
        "[DataflowInfoDialog#butClose_actionPerformed]Close dialog.");
    //読み込み中のthreadを中断する
    THREAD_GROUP.interrupt();
    this.dispose();
  }

  //Datetime 型からString 型への変換
  private String convertToString(Datetime datetime){
    // Returns the text before the first space of datetime.toString(), so a value printed as "A B"
    // yields "A", and one with no space is returned whole. A null datetime throws inside the try,
    // and the catch returns "".
    String convDate = "";
    //nullチェックも兼ねる
    try{
      convDate = (new StringTokenizer(datetime.toString(), 
                                      " ")).nextToken();
    }catch(NullPointerException e){
      convDate = "";
    }
    return convDate;
  }
  //null を空文字に変換する。
  private String convertToString(String value){
    // Used for the text fields so that a null from the record shows as an empty field.
    String retStr = "";
    if(value != null){
      retStr = value;
    }
    return retStr;
  }

  /** elm に対応するレコードが DB に存在するか確認する */
  private boolean isExists(NewDataFlowElm elm){
    // Reads a fresh element with the same connector and primary key, so the check does not
    // overwrite the fields of the displayed elm.
    final NewDataFlowElm newElm
                        = new NewDataFlowElm(elm.getConnector(), 
                                        elm.getPrimaryKey());
    // invoke() returning false is taken to mean the row was deleted.
    boolean existsRecord = newElm.invoke();
    if(!existsRecord){
      final String [] message = {"This record was deleted by other user. Please reflect from DB.",
                           "Sub ID: " + elm.getSubName()};
      AppBase.throwWarning(message[0] + message[1]);
      // The two strings are shown as separate lines, and the dialog is parented to the main frame
      // rather than this dialog.
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    message, 
                                    "WARNING", 
                                    JOptionPane.WARNING_MESSAGE);
    }
    return existsRecord;
  }
  
  /**
   * ダイアログのボタンの有効/無効を管理する。
   */
  class StateManager {
    /**
     * running is true while a handler or the background loads are working; assigned is true when
     * the record has a non-empty charge.
     */
    private boolean running   = false;
    private boolean assigned = false;
    
    /**
     * it update assigned status and change dialog state.
     * 他のユーザーにassignされた or assignした 場合に呼ばれる。
     * @param user assignが設定されているか、されないかを決定する。
     */
    public void updateAssigned(String user){
      // For example, null or "" gives false, and any non-empty name gives true.
      assigned = user != null && user.length() > 0;
      update();
    }
    
    /**
     * update running status, and change dialog state.
     * @param running 処理が実行中か
     */
    public void updateRunning(boolean running){
      // Applies the button states at once on the calling thread; updateRunningLater is the variant
      // used from other threads.
      this.running = running;
      update();
    }
    
    /**
     * Used by the waiter thread. The flag is written at once from that thread, but the button
     * changes are queued to the Swing event thread with invokeLater, since Swing components are
     * meant to be changed there.
     */
    public void updateRunningLater(boolean running){
      this.running = running;
      SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            update();
          }
        });
    }
    
    /**
     * 現在の状態に合わせてボタンの有効/無効を設定する。
     */
    private void update(){
      //Assing と Cancel は他のthreadと並列に処理をするわけに行かない。
      butAssign.setEnabled(!running);
      // Cancel needs both conditions: no work in progress and a current assignment. Assign stays
      // enabled while the record is assigned, because its handler asks before overwriting another
      // user's assignment.
      butCancel.setEnabled(!running && assigned);
      //butClose は常に true をsetする。
      butClose.setEnabled(true);
      //Update はDialogの内容物の更新等があるので他のthreadとの並列で処理できない。
      butUpdate.setEnabled(!running);
    }
  }
  
}
