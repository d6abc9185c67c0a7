/*
 * Drives the Swing panel where staff distribute charged entries, cancel distribution, change entry
 * status, record data-flow history, send mail, edit caution notes and set working flags. Reflect
 * from DB loads MainFrame's charged entry set into DistTableModel, which sits behind a
 * TableSorter. Each action reads the selected rows back as EntryElm objects and writes manager,
 * distribute, suppress/kill-list and dataflow records through their exuviate, invoke and delete
 * calls. It then refreshes the history table through reDrawHistTbl. Long actions post start and
 * finish events on the shared TransactionBoard, and StateManager turns those events into button
 * enabling. Status names become database ids through the DBStatus tables loaded in jbInit, so
 * jbInit must finish before any action runs.
 */
package tsunami.annotation;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;
import ddbj.util.Datetime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tsunami.annotation.cautionnote.AddCautionNoteFunction;
import tsunami.annotation.cautionnote.CautionNoteFunction;
import tsunami.annotation.cautionnote.CheckCautionNoteDialog;
import tsunami.annotation.cautionnote.DeleteCautionNoteFunction;
import tsunami.annotation.cautionnote.EditCautionNoteDialog;
import tsunami.annotation.cautionnote.InsertCautionNoteFunction;
import tsunami.annotation.cautionnote.UpdateCautionNoteFunction;
import tsunami.dblib.DataflowElm;
import tsunami.dblib.DataflowSet;
import tsunami.dblib.DfDetailElm;
import tsunami.dblib.DistributeElm;
import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntSubElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.NonProcessedSecEntryManagerSet;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.SecEntryManagerElm;
import tsunami.dblib.SubmissionElm;
import tsunami.dblib.WorkingFlagElm;
import tsunami.dblib.suppresskill_list.SuppressKillListElm;
import tsunami.ff_view.EntrySetContainer;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.resource.IResourceTypeInfo;
import tsunami.resource.ITextResourceKeyInfo;
import tsunami.resource.ResourceKey;
import tsunami.resource.ResourceManager;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.DateChecker;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.UserProfile;
import tsunami.util.base.AppBase;
import tsunami.util.net.WebContent;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.transaction.TransactionListener;

/**
 * Listens on the transaction board so StateManager sees start, finish and update events from every
 * source, not only its own. Implements ICleanup so cleanup() can unregister the listener and the
 * message handler when the panel is discarded.
 */
public class DistributionPanel extends JPanel implements TransactionListener, ICleanup, IResourceTypeInfo,ITextResourceKeyInfo
{
    /**
     * Registered with MainFrame in the constructor and removed in cleanup(). Every path that
     * inserts dataflow rows sets its target entry set and header, then brackets the writes with
     * startDBAccess/endDBAccess.
     */
    private DataflowInsertionMessageHandler
    dfInsertionMessageHandler = new DataflowInsertionMessageHandler();  

    // data
    private IConnector connector = null;
    /**
     * Entry whose history is currently shown, or null when the history table is not tied to one
     * entry. reDrawHistTbl treats null as "reload the whole history".
     */
    EntryElm currentEntElm;	

    // transaction
    private TransactionBoard xBoard;
    /**
     * Created in initTransaction with id 102 and passed to EmailDialog, EditCautionNoteDialog and
     * EditSecondaryAccDialog, so those dialogs can post events for this panel.
     */
    TransactionEventAgent xAgent = null;
    
    /**
     * checkDistribute uses these both as the flag argument (STOP_DIST for Distribute, FORCE_DIST
     * for Forcibly Dist) and as its result (CORRECT_DIST means go ahead).
     */
    static final int STOP_DIST    = 0;
    static final int FORCE_DIST   = 1;
    static final int CORRECT_DIST = 2;

    /**
     * Mail kinds passed to EmailDialog, in the same order as the cmbMail items Acknowledge,
     * Response and Announce.
     */
    static final int SEND_ACK = 0;
    static final int SEND_RES = 1;
    static final int SEND_ANN = 2;
	
    /**
     * Static, so one instance serves every panel. chkPriority asks it whether an entry is a
     * contig, which gives the highest priority.
     */
    public static final ManageContig mContig = new ManageContig();

    public final static int NoSecReserved = 0;
    public final static int  SecReserved = 1;
    
	/**
	 * Manager status names. They are only ever turned into ids with dbsMgrStat.getKeyId or
	 * compared with dbsMgrStat.getStatus, so the text must match the status table exactly.
	 */
	private final static String
	MgrSt_Public          = "public",
	MgrSt_Private         = "private",
	MgrSt_Suppressed      = "suppressed",
	MgrSt_Secondary       = "secondary",
	MgrSt_Killed          = "killed",
	MgrSt_Unregistered    = "unregistered";

    // set to df_status table
    private final static String
	DfSt_EntrySuppressed      = "Entry suppressed",
	DfSt_EntryKilled          = "Entry killed",
	DfSt_EntrySecondarized    = "Entry secondarized",
	DfSt_DataSetForRelease    = "Data set for release",
        DfSt_CancelDist     = "Cancel Dist",
        DfSt_EntryRegistered     = "Entry registered",
        DfSt_EntryUnregistered     = "Entry unregistered";

	/**
	 * Names looked up in dbsHupRequest. doChangeHup offers them as choices, and execDistribute
	 * always resets entries to the Non-HUP id.
	 */
	private final static String
	HupSt_Hup    = "HUP",
	HupSt_NonHup = "Non-HUP";

	/**
	 * Submission medium names, compared with the text from DistTableModel.getSbMedium to choose a
	 * viewer in butOriginal_actionPerformed.
	 */
	private final static String
	SbSt_Sakura = "SAKURA",
	SbSt_Fexcel = "Fexcel";

    // DB status
    private DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
    /**
     * Filled in initDBStatus. Every status comparison in the panel goes through these tables, so
     * they are null until jbInit has run.
     */
    private DBStatus
	dbsMgrStat = null,
	dbsHupRequest = null,
	dbsDflStat = null,
	dbsSbMedium = null;

    // date format
    private DateFormat fmtDate = null;
    
    // Action Menu
    private static final String ADD_DATAFLOW     = "Add Data Flow",
    			              SET_WORK_FLAG    = "Set Working Flag",
                                 EDIT_SECONDARY   = "Edit Secondary Acc#",
                                 CHANGE_HUP       = "Change HUP Request";

    /**
     * Shared prompts. getSelectedEntrySet shows the plural one, and Show History shows the
     * singular one.
     */
    private static final String PLEASE_SELECT_ROWS = "Please Select Row(s) in Distribution Table.";
    private static final String PLEASE_SELECT_ROW  = "Please Select Row in Distribution Table.";
                                 
    // Renderer and MODE
    private static final int
    REND_DistTable = 0, 
    REND_HistTable = 1;

    private static final int
    MODE_DistPublic = 0,
    MODE_DistOther  = 1;

    // reachability of hold date
    public static final int
	Date_Non    = 0,
	Date_Reach  = 1,
	Date_Future = 2;

    // コンポーネント
    JLabel lblTitle = new JLabel();
    JTextField tedTotalNum = new JTextField();
    JLabel lblTotalNum = new JLabel();
    JLabel lblNumSelEntry = new JLabel();
    JTextField tedNumSelEntry = new JTextField();
    JPanel pnlHistoryInfo = new JPanel();
    TitledBorder titledBorder1;
    JPanel pnlDistribution = new JPanel();
    JPanel pnlEntryMng = new JPanel();
    TitledBorder titledBorder3;
    JButton butSelAll = new JButton();
    JButton butClrAll = new JButton();
    JButton butDistribute = new JButton();
    TitledBorder titledBorder2;
    JButton butCancelDist = new JButton();
    JLabel lblAcc = new JLabel();
    JTextField tedAcc = new JTextField();
    JButton butShowDetail = new JButton();
    JButton butShowHistory = new JButton();
    JButton butOriginal = new JButton();
    JPanel pnlEntry2	= new JPanel();
    JPanel pnlEntry3	= new JPanel();
    JPanel pnlEntry5	= new JPanel();
    JButton butReflect = new JButton();
    /**
     * Each row holds just the EntryElm in column 0, and every visible column is derived from it.
     * tblDist reaches this model through a TableSorter, so view rows must go through getDbElmAt to
     * reach model rows.
     */
    DistTableModel distTableModel;
    HistTableModel histTableModel;
    JScrollPane scrlDist = new JScrollPane();
    JTable tblDist;
    JScrollPane scrlHist = new JScrollPane();
    JTable tblHist;
    JPanel pnlEntry6 = new JPanel();
    JComboBox	cmbMail = new JComboBox();
    JComboBox	cmbStatus = new JComboBox();
    JButton butCautionNote = new JButton();
    JComboBox	cmbCautionNote = new JComboBox();
    JComboBox	cmbActionMenu;
    JButton	butExecute = new JButton();

    /**
     * The combo box items. butExecute_actionPerformed compares the selected text against these
     * same constants.
     */
    String[]
	actionMenu = { ADD_DATAFLOW, SET_WORK_FLAG, EDIT_SECONDARY, CHANGE_HUP };
	static String status = "";
    JButton butSend = new JButton();
    JButton butForceDist = new JButton();
    
    JPanel pnlTopArea = new JPanel();
    JPanel pnlSelects = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    GridBagLayout gridBagLayout12 = new GridBagLayout();
    JPanel pnlRight = new JPanel();
    GridBagLayout gridBagLayout13 = new GridBagLayout();
    GridBagLayout gridBagLayout14 = new GridBagLayout();
    JButton butChangeStatus = new JButton();
    
    JSplitPane splitPane = new JSplitPane();
    JPanel pnlUpper = new JPanel();
    JPanel pnlBottom = new JPanel();
    
    GridBagLayout gridBagLayout15 = new GridBagLayout();
    GridBagLayout gridBagLayout16 = new GridBagLayout();

    /**
     * Holds the phantom/running flags that decide which controls are enabled. It must exist before
     * initComponent calls update().
     */
    StateManager stateManager = new StateManager();
    
    //////////////////////////////////////////////////////////////////////
    //
    // コンストラクタ
    //
    //////////////////////////////////////////////////////////////////////
    public DistributionPanel()
    {
    	// The order matters. jbInit builds the tables and every control, initComponent then
    	// enables or disables those controls (update() would fail on the still-null cmbActionMenu
    	// otherwise), and only then does the panel start listening for transactions.
    	super();
    	try
    	{
    	    jbInit();
    	    initComponent();
    	    initTransaction();
    	    
    	    ((MainFrame)MainFrame.getFrame()).addMessageHandler(
    	    	dfInsertionMessageHandler);
    	    
    	}
    	catch (Exception e)
    	{
            // Any setup failure is logged and reported, and the panel is left in whatever partly
            // built state it reached.
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[Annotation: Distribution/Dataflow/Email: DistributionPanel Constructor]"
            	+ AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            JOptionPane.showMessageDialog(this, new String[]{"Unexpected error happened.\nPlease call developer."},
            	"System Error Message", JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // Form details
    //
    //////////////////////////////////////////////////////////////////////
    private void jbInit() throws Exception
    {
		distTableModel = new DistTableModel();
		// The sorter wraps the model and becomes the table's model. Header clicks re-sort, and
		// DistTableModel.getDbElmAt asks this sorter to map view rows back to model rows.
		TableSorter sorter1 = new TableSorter(distTableModel);
		
		tblDist = new JTable();
		// Columns are created by hand in setCellRenderer. Switching auto-creation off before
		// setModel stops JTable from also adding default columns, which would duplicate each one.
		tblDist.setAutoCreateColumnsFromModel(false);
		tblDist.setModel(sorter1);
		tblDist.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				tblDistList_mouseClicked(e);
			}
		});

		tblDist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// getModel() here returns the sorter, which reports the same column count as
		// DistTableModel, so one TableColumn is added per model column.
		setCellRenderer(tblDist, REND_DistTable);
		sorter1.addMouseListenerToHeaderInTable(tblDist);

		JTableHeader tableHeader1 = tblDist.getTableHeader();
		tableHeader1.setResizingAllowed(true);
		
		histTableModel = new HistTableModel();
		
		tblHist= new JTable();
		tblHist.setAutoCreateColumnsFromModel(false);
		// The history table has no sorter, so its view rows equal model rows. butShowDetail and
		// addHistList rely on that.
		tblHist.setModel(histTableModel);
		tblHist.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(tblHist, REND_HistTable);

		tblHist.getTableHeader().setUpdateTableInRealTime(false);
		tblHist.getTableHeader().setReorderingAllowed(false);

		JTableHeader tableHeader2 = tblHist.getTableHeader();
		tableHeader2.setUpdateTableInRealTime(false);
		tableHeader2.setReorderingAllowed(false);

		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"  History Information  ");
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"  Entry Management  ");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"  Distribution  ");

		lblTitle.setFont(new java.awt.Font("Dialog", 3, 14));
		lblTitle.setForeground(Color.blue);
		lblTitle.setText("Distribution/Data flow/E-mail");
		setBackground(Color.lightGray);
		setFont(new java.awt.Font("Dialog", 1, 12));
		setBorder(BorderFactory.createEtchedBorder());
		setMinimumSize(new Dimension(900, 600));
		setPreferredSize(new Dimension(900, 600));
		setLayout(gridBagLayout16);
		
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setMinimumSize(new Dimension(900, 600));
		splitPane.setPreferredSize(new Dimension(900, 600));
		splitPane.setBottomComponent(null);
		splitPane.setLastDividerLocation(350);
		splitPane.setLeftComponent(null);
		splitPane.setRightComponent(pnlBottom);
		splitPane.setTopComponent(pnlUpper);
		
		pnlUpper.setBackground(Color.lightGray);
		pnlUpper.setLayout(gridBagLayout14);
		
		// top area
		lblNumSelEntry.setFont(new java.awt.Font("Dialog", 1, 12));
		lblNumSelEntry.setMaximumSize(new Dimension(76, 27));
		lblNumSelEntry.setText("The Number of Selected Entries");
		tedTotalNum.setMaximumSize(new Dimension(76, 27));
		tedTotalNum.setMinimumSize(new Dimension(80, 21));
		tedTotalNum.setPreferredSize(new Dimension(80, 21));
		tedTotalNum.setEditable(false);
		tedTotalNum.setText("");
		butForceDist.setEnabled(false);
		butForceDist.setFont(new java.awt.Font("Dialog", 1, 12));
		butForceDist.setText("Forcibly Dist");
		// A mouse listener is used rather than an ActionListener so that the handler can read the
		// Shift/Ctrl modifiers that decide whether CDS features are loaded. The Distribute button
		// below is wired the same way.
		butForceDist.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				butForceDist_mouseClicked(e);
			}
		});
		pnlRight.setLayout(gridBagLayout13);
		pnlRight.setBackground(Color.lightGray);
		butDistribute.setEnabled(false);
		butDistribute.setFont(new java.awt.Font("Dialog", 1, 12));
		butDistribute.setText("Distribute");
		butDistribute.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				butDistribute_mouseClicked(e);
			}
		});
		lblTotalNum.setFont(new java.awt.Font("Dialog", 1, 12));
		lblTotalNum.setMaximumSize(new Dimension(76, 27));
		lblTotalNum.setText("Total Number");
		butSelAll.setEnabled(false);
		butSelAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butSelAll.setMaximumSize(new Dimension(81, 27));
		butSelAll.setMinimumSize(new Dimension(81, 27));
		butSelAll.setPreferredSize(new Dimension(81, 27));
		butSelAll.setText("Select All");
		butSelAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butSelAll_actionPerformed(e);
			}
		});
		butCancelDist.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butCancelDist_actionPerformed(e);
			}
		});
		butCancelDist.setEnabled(false);
		butCancelDist.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancelDist.setText("Cancel Dist");

		pnlSelects.setLayout(gridBagLayout2);
		pnlSelects.setBackground(Color.lightGray);
		pnlSelects.setMinimumSize(new Dimension(115, 68));
		pnlSelects.setPreferredSize(new Dimension(115, 68));
		butClrAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butClrAll_actionPerformed(e);
			}
		});
		butClrAll.setEnabled(false);
		butClrAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butClrAll.setText("Clear All");
		pnlDistribution.setBackground(Color.lightGray);
		pnlDistribution.setBorder(titledBorder2);
		pnlDistribution.setLayout(gridBagLayout3);

		tedNumSelEntry.setMaximumSize(new Dimension(76, 27));
		tedNumSelEntry.setMinimumSize(new Dimension(80, 21));
		tedNumSelEntry.setPreferredSize(new Dimension(80, 21));
		tedNumSelEntry.setEditable(false);
		tedNumSelEntry.setText("");
		butReflect.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butReflect_actionPerformed(e);
			}
		});
		butReflect.setFont(new java.awt.Font("Dialog", 1, 12));
		butReflect.setMaximumSize(new Dimension(123, 25));
		butReflect.setMinimumSize(new Dimension(123, 25));
		butReflect.setPreferredSize(new Dimension(123, 25));
		butReflect.setText("Reflect from DB");
		pnlTopArea.setLayout(gridBagLayout1);
		pnlTopArea.setBackground(Color.lightGray);
		pnlTopArea.setMinimumSize(new Dimension(418, 30));
		pnlTopArea.setPreferredSize(new Dimension(418, 30));
		
		// pnlBottom
		pnlHistoryInfo.setBackground(Color.lightGray);
		pnlHistoryInfo.setBorder(titledBorder1);
		pnlHistoryInfo.setMinimumSize(new Dimension(300, 150));
		pnlHistoryInfo.setPreferredSize(new Dimension(280, 300));
		pnlHistoryInfo.setLayout(gridBagLayout4);
		pnlBottom.setBackground(Color.lightGray);
		pnlBottom.setLayout(gridBagLayout15);
		
		butChangeStatus.setEnabled(false);
		butChangeStatus.setFont(new java.awt.Font("Dialog", 1, 12));
		butChangeStatus.setMaximumSize(new Dimension(200, 23));
		butChangeStatus.setMinimumSize(new Dimension(200, 23));
		butChangeStatus.setPreferredSize(new Dimension(200, 23));
		butChangeStatus.setActionCommand("Change Status");
		butChangeStatus.setText("Change Status");
		butChangeStatus.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butChangeStatus_actionPerformed(e);
			}
		});
		butShowDetail.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butShowDetail_actionPerformed(e);
			}
		});
		butShowDetail.setEnabled(false);
		butShowDetail.setFont(new java.awt.Font("Dialog", 1, 12));
		butShowDetail.setMaximumSize(new Dimension(125, 25));
		butShowDetail.setMinimumSize(new Dimension(125, 25));
		butShowDetail.setPreferredSize(new Dimension(125, 25));
		butShowDetail.setText("Show Detail");
		lblAcc.setFont(new java.awt.Font("Dialog", 1, 12));
		lblAcc.setText("ACC#");
		tedAcc.setMinimumSize(new Dimension(120, 21));
		tedAcc.setPreferredSize(new Dimension(120, 21));
		tedAcc.setEditable(false);
		pnlEntry6.setBackground(Color.lightGray);
		pnlEntry6.setBorder(BorderFactory.createEtchedBorder());
		pnlEntry6.setLayout(gridBagLayout8);
		pnlEntry5.setBackground(Color.lightGray);
		pnlEntry5.setBorder(BorderFactory.createEtchedBorder());
		pnlEntry5.setLayout(gridBagLayout7);
		pnlEntry3.setBackground(Color.lightGray);
		pnlEntry3.setBorder(BorderFactory.createEtchedBorder());
		pnlEntry3.setLayout(gridBagLayout10);
		pnlEntry2.setBackground(Color.lightGray);
		pnlEntry2.setBorder(BorderFactory.createEtchedBorder());
		pnlEntry2.setMinimumSize(new Dimension(6, 27));
		pnlEntry2.setPreferredSize(new Dimension(254, 27));
		pnlEntry2.setLayout(gridBagLayout9);
		butShowHistory.setText("Show History");
		butShowHistory.setEnabled(false);
		butShowHistory.setFont(new java.awt.Font("Dialog", 1, 12));
		butShowHistory.setMaximumSize(new Dimension(125, 25));
		butShowHistory.setMinimumSize(new Dimension(125, 25));
		butShowHistory.setPreferredSize(new Dimension(125, 25));
		butShowHistory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butShowHistory_actionPerformed(e);
			}
		});
		scrlHist.setPreferredSize(new Dimension(250, 400));
		butSend.setEnabled(false);
		butSend.setFont(new java.awt.Font("Dialog", 1, 12));
		butSend.setMaximumSize(new Dimension(200, 23));
		butSend.setMinimumSize(new Dimension(200, 23));
		butSend.setPreferredSize(new Dimension(200, 23));
		butSend.setText("Send Mail");
		butSend.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butSend_actionPerformed(e);
			}
		});
		pnlEntryMng.setBackground(Color.lightGray);
		pnlEntryMng.setBorder(titledBorder3);
		pnlEntryMng.setMinimumSize(new Dimension(300, 230));
		pnlEntryMng.setPreferredSize(new Dimension(300, 250));
		pnlEntryMng.setLayout(gridBagLayout12);

		// The item text is matched literally in sendEmail, so renaming an item here also requires
		// changing the comparisons there.
		cmbMail.addItem("Acknowledge");
		cmbMail.addItem("Response");
		cmbMail.addItem("Announce");
		cmbMail.setEnabled(false);
		cmbMail.setMaximumSize(new Dimension(200, 23));
		cmbMail.setMinimumSize(new Dimension(200, 23));
		cmbMail.setPreferredSize(new Dimension(200, 23));

		// Each item text is matched literally in butChangeStatus_actionPerformed, which calls the
		// matching changeStatusTo method.
		cmbStatus.addItem("Suppress");
		cmbStatus.addItem("Kill");
		cmbStatus.addItem("Secondary");
		cmbStatus.addItem("Unregister");
		cmbStatus.addItem("Private");
		cmbStatus.setEnabled(false);
		cmbStatus.setMaximumSize(new Dimension(200, 23));
		cmbStatus.setMinimumSize(new Dimension(200, 23));
		cmbStatus.setPreferredSize(new Dimension(200, 23));

		butCautionNote.setEnabled(false);
		butCautionNote.setFont(new java.awt.Font("Dialog", 1, 12));
		butCautionNote.setMaximumSize(new Dimension(200, 23));
		butCautionNote.setMinimumSize(new Dimension(200, 23));
		butCautionNote.setActionCommand("Caution Note");
		butCautionNote.setText("Caution Note");
		butCautionNote.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butCautionNote_actionPerformed(e);
			}
		});

		// Item texts are matched literally in butCautionNote_actionPerformed.
		cmbCautionNote.addItem("Check");
		cmbCautionNote.addItem("Add");
		cmbCautionNote.addItem("Insert");
		cmbCautionNote.addItem("Update");
		cmbCautionNote.addItem("Delete");
		cmbCautionNote.setEnabled(false);
		cmbCautionNote.setMaximumSize(new Dimension(200, 23));
		cmbCautionNote.setMinimumSize(new Dimension(200, 23));
		cmbCautionNote.setPreferredSize(new Dimension(200, 23));
		
		butOriginal.setEnabled(false);
		butOriginal.setFont(new java.awt.Font("Dialog", 1, 12));
		butOriginal.setMaximumSize(new Dimension(100, 25));
		butOriginal.setMinimumSize(new Dimension(100, 25));
		butOriginal.setPreferredSize(new Dimension(100, 25));
		butOriginal.setActionCommand("Original");
		butOriginal.setText("Original");
		butOriginal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butOriginal_actionPerformed(e);
			}
		});
		
		cmbActionMenu = new JComboBox( actionMenu );
		cmbActionMenu.setPreferredSize( new Dimension(200, 23) );
		cmbActionMenu.setMinimumSize( new Dimension(200, 23) );
		cmbActionMenu.setMaximumSize( new Dimension(200, 23) );
		cmbActionMenu.setEnabled( false );
		
		butExecute.setText("Execute");
		butExecute.setActionCommand("Execute Action");
		butExecute.setPreferredSize(new Dimension(200, 23));
		butExecute.setMinimumSize(new Dimension(200, 23));
		butExecute.setMaximumSize(new Dimension(200, 23));
		butExecute.setFont(new java.awt.Font("Dialog", 1, 12));
		butExecute.setEnabled(false);
		butExecute.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				 butExecute_actionPerformed(e);
			}
		});
		
		
		// pnlUpper holds the title in row 0, the counters and Reflect button in row 1, and the
		// distribution table in row 2 with all the vertical weight. pnlRight spans all three rows
		// in column 1.
		pnlUpper.add(lblTitle,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		pnlUpper.add(pnlTopArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlTopArea.add(lblTotalNum, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		pnlTopArea.add(tedTotalNum, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
		pnlTopArea.add(lblNumSelEntry, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 36, 4, 4), 0, 0));
		pnlTopArea.add(tedNumSelEntry, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
		pnlTopArea.add(butReflect, new GridBagConstraints(4, 0, 1, 1, 0.2, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		pnlUpper.add(scrlDist, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlUpper.add(pnlRight, new GridBagConstraints(1, 0, 1, 3, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		scrlDist.getViewport().add(tblDist, null);
		pnlDistribution.add(butDistribute, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		pnlDistribution.add(butCancelDist, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 5, 0), 0, 0));
		pnlDistribution.add(butForceDist, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		pnlEntry6.add(cmbStatus,     
            new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlEntry6.add(butChangeStatus,      
            new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -51, 0));
		pnlEntryMng.add(pnlEntry3, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlEntry3.add(butCautionNote, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -14, 0));
		pnlEntry3.add(cmbCautionNote,       
            new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 33, 0));
		pnlEntryMng.add(pnlEntry5, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlEntry5.add(cmbActionMenu, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -34, 0));
		pnlEntry5.add(butExecute, new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), -86, 0));
		pnlEntryMng.add(pnlEntry6, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlEntryMng.add(pnlEntry2, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlEntry2.add(butSend, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -53, 0));
		pnlEntry2.add(cmbMail,       
            new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		splitPane.add(pnlUpper,  JSplitPane.TOP);
		pnlBottom.add(pnlHistoryInfo,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlHistoryInfo.add(scrlHist, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlHistoryInfo.add(butShowDetail,  new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
		pnlHistoryInfo.add(butShowHistory,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 14, 0, 0), 0, 0));
		pnlHistoryInfo.add(lblAcc,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 15, 0, 4), 0, 0));
		pnlHistoryInfo.add(tedAcc,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		pnlHistoryInfo.add(butOriginal,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 18), 0, 0));
		pnlBottom.add(pnlEntryMng,  new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		scrlHist.getViewport().add(tblHist, null);
		pnlRight.add(pnlSelects,    
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(50, 6, 0, 6), 0, 0));
		pnlSelects.add(butSelAll, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 0), 0, 0));
		pnlSelects.add(butClrAll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 0), 0, 0));
		pnlRight.add(pnlDistribution, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		splitPane.add(pnlBottom, JSplitPane.BOTTOM);
		add(splitPane, 
            new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Gives the upper half (distribution table and buttons) about half of the panel's
		// 600-pixel preferred height.
		splitPane.setDividerLocation(290);
		// Fetched once here, and every DB element the panel creates (distribute, dataflow, detail,
		// suppress/kill and working-flag records) is bound to this connector.
		connector = MainFrame.getConnector();
		
		if (connector == null)
		{
			butReflect.setEnabled(false);
		}

		// These must run before any table is filled, because the table models turn status ids into
		// text through dbsMgrStat, dbsHupRequest, dbsDflStat and dbsSbMedium.
		initDBStatus();
        initDateFormat();
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Initialize component
    //
    //////////////////////////////////////////////////////////////////////
    private void initComponent()
    {
        // With phantom true and running false, only Reflect from DB starts out enabled. Every
        // other control waits until this panel has posted its own start event.
        stateManager.update();
    }
    
    private void initTransaction()
    {
        // Listens to the board shared through MainFrame, so events from other panels also reach
        // transacted().
        xBoard = MainFrame.getTransactionBoard();
        xBoard.addListener(this);
        xAgent = new TransactionEventAgent(xBoard, this, 102);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // メソッド 
    //
    //////////////////////////////////////////////////////////////////////
    /**
     *　カラムサイズの調整
     *　(カラムに表示されるセル内の文字列数のうち  最大のサイズをカラムサイズとして採用する)
     */
    private void setColumnSizeToWidestCell( JTable table )
    {
		// Sets each column's preferred width to its widest rendered cell plus 10 pixels. For
		// example, cells up to 72 pixels wide under a 90-pixel header give a width of 100.
		final int MARGIN = 10;
		
		int columnCount = table.getColumnCount();
		for( int col = 0; col < columnCount; ++col )
		{
			TableColumn column = table.getColumnModel().getColumn( col );
	
			// カラム内の最大幅を取得
			{
				int widestCellWidth = 0;
				int rowCount = table.getRowCount();
				for( int row = 0; row < rowCount; ++row )
				{
					int cellWidth = table.getCellRenderer( row, col ).getTableCellRendererComponent(
						table, table.getValueAt( row, col ), false, false, row, col ).getPreferredSize().width;
					widestCellWidth = ( cellWidth > widestCellWidth ) ? cellWidth : widestCellWidth;
				}
	
				// The header text is measured with the column's cell renderer for row 0, not with
				// the header renderer, so the width matches body text rather than header styling.
				int headerCellWidth = table.getCellRenderer( 0, col ).getTableCellRendererComponent(
					table, column.getHeaderValue(), false, false, 0, 0 ).getPreferredSize().width;
				
				int maxCellWidth = ( headerCellWidth > widestCellWidth ) ? headerCellWidth : widestCellWidth;
	
				maxCellWidth += MARGIN;
				
				column.setPreferredWidth( maxCellWidth );
			}
			
		}
	}
	
	/**
	 * Builds one TableColumn per model column with a renderer and editor chosen by column. The
	 * starting width of 0 is replaced later by setColumnSizeToWidestCell.
	 */
	private void setCellRenderer( JTable table, int renderer )
	{
		TableCellRenderer rend;
		TableCellEditor  edit;
		int n = table.getModel().getColumnCount();
		
		if( renderer == REND_HistTable  )
		{
			for( int i=0; i < n; i++)
			{	
				// Only the Detail column shows a check box. Data Flow Status text is left-aligned
				// and every other column is centred.
				if ( i == HistTableModel.COL_DETAIL )
				{
					rend = new CheckCellRenderer();
				}
				else
				{
					rend = new DefaultTableCellRenderer();
					if (i == HistTableModel.COL_DATAFLOW)
						( (DefaultTableCellRenderer)rend ).setHorizontalAlignment( SwingConstants.LEFT );
					else
						( (DefaultTableCellRenderer)rend ).setHorizontalAlignment( SwingConstants.CENTER );
				}	

				if ( i == HistTableModel.COL_DETAIL )
				{
					edit = new DefaultCellEditor( new JCheckBox() );
				}
				else
				{
					edit = new DefaultCellEditor( new JTextField() );
				}	
				
				table.addColumn( new TableColumn( i, 0, rend, edit ));
			}
		}
		if( renderer == REND_DistTable ) 
		{
			for( int i=0; i < n; i++ )
			{
				// HUP, SEGMENT and Note show check boxes. The caution flag makes those check boxes
				// take the same row tint as DistTableCellRenderer, so whole rows are coloured
				// consistently.
				if ( i == DistTableModel.COL_HUP || 
					 i == DistTableModel.COL_SEGMENT || 
					 i == DistTableModel.COL_NOTE )
				{
					rend = new CheckCellRenderer();
					((CheckCellRenderer)rend).setCautionNoteCheckFlag( true );
				}
				else
				{
					rend = new DistTableCellRenderer();
					( (DistTableCellRenderer)rend ).setHorizontalAlignment( SwingConstants.CENTER );
				}			

				if ( i == DistTableModel.COL_HUP ||
					 i == DistTableModel.COL_SEGMENT || 
					 i == DistTableModel.COL_NOTE )
				{
					edit = new DefaultCellEditor( new JCheckBox() );
				}
				else
				{
					edit = new DefaultCellEditor( new JTextField() );
				}	

				table.addColumn( new TableColumn( i, 0, rend, edit ));
			}
		}
	}
	/**
	 * Data Flowをソートする
	 * ---
	 * 日付の無いdataflowをdf_idの小さい順に並べて先頭に置き、日付のあるものはその後に元の順で続ける
	 */
	 public DataflowSet sortDataflow(DataflowSet dfset)
	 {
		 // Splits the set into undated and dated dataflows. If none are undated, the input set
		 // itself is returned unchanged; otherwise a new set is built with the undated ones first
		 // in ascending df_id order, followed by the dated ones in their original order.
		 int eid=0, tp=dfset.noe() - 1, noDateCount = 0;
		 DataflowSet dfset2 = new DataflowSet();
		 ArrayList<DataflowElm> dfChecker = new ArrayList<DataflowElm>();
		 DataflowElm df;

		 for (; eid<=tp; eid++)
		 {
			 df = (DataflowElm)dfset.getElement(eid);
			 if (null == df.getDate()) // データの日付がない場合
			 {	
				 dfChecker.add(df);
				 noDateCount++;
			 }
			 else			// データの日付がある場合
			 {
				 dfset2.addElement(df);
			 }
		}
		// 日付の設定がない場合は、sortの必要なし
		if (0 == noDateCount)
			return dfset;

		// IDの小さい順にソート
		Collections.sort(dfChecker, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				DataflowElm dfe1 = (DataflowElm)o1;
				DataflowElm dfe2 = (DataflowElm)o2;

				if (dfe1.getDfId() < dfe2.getDfId())
					return -1;
				else if (dfe1.getDfId() > dfe2.getDfId())
					return 1;
				else
					return 0;
			}
		 });

		 // データの無いdfの挿入開始位置
		 int idx = 0;
		 // dfChecker数だけ要素を挿入
		 for (int loop=noDateCount; loop > 0; loop--)
		 {
			 // Each element is inserted at index 0, walking backwards through the sorted list.
			 // Example: input ids 5 (dated), 9 (undated), 7 (dated), 3 (undated) give a sorted
			 // list of 3, 9. Inserting 9 gives 9,5,7, and then inserting 3 gives 3,9,5,7.
			 dfset2.insertElement(dfChecker.get(loop-1), idx);
		 }

		 return dfset2;
	}

	/**
	 * The entries currently charged in MainFrame; this is the only source for the distribution
	 * table.
	 */
	EntrySet getChargedEntSet()
    {
    	return MainFrame.getChargedEntrySet();
    }
	
    // [Reflect from DB	]
    void butReflect_actionPerformed(ActionEvent e)
    {
    	// Asks for confirmation only when the table already has rows, since reloading replaces
    	// them.
    	if (tblDist.getRowCount() > 0)
    	{
    		int r = JOptionPane.showConfirmDialog(this,
				 "Reloading now?", "Warning Message",
				 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (r != JOptionPane.YES_OPTION)
				 return; // No
    	}
		reflect_from_DB();
    }

    // [Select All]
    void butSelAll_actionPerformed(ActionEvent e)
    {
    	if (tblDist.getRowCount() > 0)
    		tblDist.selectAll();
    	
	 	// Updates the selected-entry counter after the selection change.
	 	tedNumSelEntry.setText(
			Integer.toString((tblDist.getSelectedRowCount())));
			
		tedAcc.setText("");
    }

    // [Clear All]
    void butClrAll_actionPerformed(ActionEvent e)
    {
    	if (tblDist.getRowCount() > 0)
			tblDist.clearSelection();
		
	 	tedNumSelEntry.setText(
			Integer.toString((tblDist.getSelectedRowCount())));	
    }

	/**
	 * Shows the given entry's dataflows in the history table and remembers which model row of the
	 * distribution table the entry sits in.
	 */
	void setHistoryInfTable(EntryElm entryElm)
	{
		tedAcc.setText(entryElm.getAccession());
		// Compares by identity over model rows (getSortedDbElmAt takes a model index). The last
		// match wins, and selectedRow_dist keeps its old value if no row matches.
		for (int i = 0; i < distTableModel.getRowCount(); i++)
			if (distTableModel.getSortedDbElmAt(i, DistTableModel.COL_ACC) == entryElm)
				histTableModel.selectedRow_dist = i;
		histTableModel.clearHistList();
		// Historyにdataflowを追加
		histTableModel.setHistList(entryElm.getDataflows());
		setColumnSizeToWidestCell(tblHist);

		// Passing -1 lets JTable resize every column to fill the viewport after the preferred
		// widths have been set.
		tblHist.sizeColumnsToFit(-1);
		histTableModel.fireTableDataChanged();

    	// Row 0 is selected after the repaint. COL_STAFF is 0 and is used here only as a row
    	// index. Row 0 holds the newest dataflow because setHistList adds rows from last to first.
    	repaint();
    	// historyの最新の情報を選択する。
		tblHist.setRowSelectionInterval
				(HistTableModel.COL_STAFF, HistTableModel.COL_STAFF);		
	}

    // [Show History]
	void butShowHistory_actionPerformed(ActionEvent e)
	{
		AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Show History'.");
		// History is shown for one entry only, so both zero and several selected rows are refused.
		if (tblDist.getSelectedRowCount() == 0)
		{
			JOptionPane.showMessageDialog( this, PLEASE_SELECT_ROW );
		}
		else
		if (tblDist.getSelectedRowCount() > 1)
		{
			JOptionPane.showMessageDialog( this, "Not Available MultiSelected!!!" );
		}
		else
		{
			try
			{
				// Id 101 is used by the view-only actions (Show History, Show Detail, Original,
				// Check Caution Note, Reflect), while actions that change data use 102. Both kinds
				// disable the controls while running.
				notifyTransaction(101, 1);
			    
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// selコンポーネントからdataflowをとってきて、表示。
				EntryElm 
					entryElm = (EntryElm)distTableModel.getDbElmAt(tblDist.getSelectedRow(), 0);
				setHistoryInfTable(entryElm);
			}
			finally
			{
				notifyTransaction(101, 2);
			    
				setCursor(Cursor.getDefaultCursor());
			}

		}
		AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Show History'.");
	}

    // [Show Detail]
	void butShowDetail_actionPerformed(ActionEvent e)
	{
		try
		{
			notifyTransaction(101, 1);
			    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Show Detail'.");
			// Because the history table is unsorted, this row is also the model row.
			int row = tblHist.getSelectedRow();
			if (row > -1)
			{
				DataflowElm dfElm = (DataflowElm)histTableModel.getDbElmAt(row, HistTableModel.COL_STAFF);
				// The dialog gets the full sorted dataflow list of the entry recorded by
				// setHistoryInfTable, found through the model row in selectedRow_dist, together
				// with the selected history row and the ACC# shown.
				DataflowDetailDialog dlg = 
					new DataflowDetailDialog(
						sortDataflow(((EntryElm)distTableModel.getSortedDbElmAt(histTableModel.selectedRow_dist, DistTableModel.COL_ACC)).getDataflows()),
						row, 
						tedAcc.getText(),
						dbsDflStat
					);
				dlg.setLocation(300, 200);
				dlg.setSize(525, 535);
				dlg.show();		
			}
			else
			{
	    		JOptionPane.showMessageDialog(this, "Please select dataflow.", "Warning Message", JOptionPane.WARNING_MESSAGE);
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Show Detail'.");
		}
		finally
		{
			notifyTransaction(101, 2);
			    
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
    // [Original]
	void butOriginal_actionPerformed(ActionEvent e)
	{
		AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Original'.");
		if ( tblDist.getSelectedRowCount() == 0 )
		{
			JOptionPane.showMessageDialog(this, "Please Select Row in Distribution Table.");
		}
		else if( tblDist.getSelectedRowCount() > 1 )
		{
			JOptionPane.showMessageDialog(this, "Not Available MultiSelected!!!");
		}
		else
		{
			try
			{
				notifyTransaction(101, 1);
			    
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
				EntryElm ent = (EntryElm)distTableModel.getDbElmAt( tblDist.getSelectedRow(), DistTableModel.COL_ACC );
				// The medium comes from the entry's first submission, or "" when it has none,
				// which leads to the final message.
				String medium = distTableModel.getSbMedium( ent );	
			
				if ( medium.equals(SbSt_Sakura ))
				{
					// SAKURA entries open the resource URL template with the manager's SAKURA id
					// substituted in. Fexcel entries open an accession search in the external
					// browser.
					String id = ent.getManager().getSakuraId();
					popupBrowser( KEY_SAKURA_DISPLAY_HTML, id, "sakura" );
				}
				else if ( medium.equals(SbSt_Fexcel) )
				{
					String acc = ent.getAccession();
					popupBrowser( "http://records-host.example:10055/msm/record_accession_search?accession=" + acc );
				}
				else
				{
					JOptionPane.showMessageDialog( this, "Please Select Entry that medium is FExcel or SAKURA." );
				}
			}
			finally
			{
				notifyTransaction(101, 2);
			    
				setCursor(Cursor.getDefaultCursor());
			}
		}
		AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Original'.");
	}
	
	/**
	 * Reads a URL template from the TEXT resources, replaces every "_REPLACE_KEY_" with the given
	 * value, and hands the result to WebContent under the given type.
	 */
	void popupBrowser( ResourceKey key, String replace, String type )
	{
		String url = (String)ResourceManager.getValue( TEXT, key );
		url = url.replaceAll("_REPLACE_KEY_", replace);
	    WebContent content = new WebContent();
	    content.setContent(url);
	    content.exec(type);
	}
	
	/**
	 * Starts the browser set in the user profile. Without one, it falls back by operating system
	 * name; if still none is found, the null command element makes exec throw, and the same error
	 * dialog appears.
	 */
	private final void popupBrowser(String url)
	{
		UserProfile profile = new UserProfile();
		String browser = profile.getBrowser();
		
		if( browser == null )
		{
			String os = System.getProperty("os.name");
			if( os.equals("SunOS") )
			{
				browser = "/usr/dt/bin/netscape";
			}
			else
			if( os.indexOf("Win") == 0 )
			{
				browser = "\"C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE\"";
			}
		}
	
		String[] command = {browser, url};
	
		try
		{
			Runtime.getRuntime().exec(command);
		}
		catch(Exception e)
		{
			AppBase.throwFatal(e.getMessage());
			AppBase.dumpSharedBuf();
			
			JOptionPane.showMessageDialog(
				  this
				, new String[] {
					"The setting of browser is wrong.",
					"Please submit browser path at File/Profile menu."}
				, "ERROR Message Dialog", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Priority for the distribute record: 10000 for a contig, 5000 when any CDS location contains
	 * ":", and 1000 otherwise, including entries with no CDS. For example, a non-contig entry with
	 * CDS locations "1..300" and "X:5..90" gets 5000.
	 */
	int chkPriority(EntryElm entElm, boolean canLoadFeatureOfEntry)
	{
		int priority = 1000;
		
		priorityCheck:
		{
			
			{
				if(mContig.isContig(entElm))
				{
					priority = 10000;
					break priorityCheck;
				}
				
				// When false (Shift/Ctrl was held), only the CDS features already loaded on the
				// entry are examined.
				if (canLoadFeatureOfEntry)
					entElm.loadFeaturesAll("CDS");
					
				FeatureSet fts = entElm.getFeaturesOf("CDS");
				int ftnum = fts.noe();
				if(ftnum <= 0)
					break priorityCheck;
				
				// 少なくとも1つのCDS featureのロケーションに「:」があれば復帰する
				for(int i = 0; i < ftnum; i++)
				{
					FeatureElm ft = (FeatureElm)fts.getElement(i);
					if(ft.getLocation().indexOf(":") > -1)
					{
						priority = 5000;
						break priorityCheck;
					}
				}
			}
		}
		return priority;
    }

    // [Distribute]
    void butDistribute_mouseClicked(MouseEvent e)
    {
		try
		{ 
			notifyTransaction(102, 1);
	    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Distribute'.");
			AppBase.dumpSharedBuf();
    	    // 時間のかかるフィーチャー読み込みは Shift/Ctrl が
    	    // 押されていない場合だけ行う
    	    int em = e.getModifiers();
    	    // Shift-click or Ctrl-click sets the matching mask, so the value becomes false and the
    	    // slow feature loading is skipped. A plain click gives true.
    	    boolean canLoadFeatureOfEntry =
		!(((em & InputEvent.SHIFT_MASK)
		== InputEvent.SHIFT_MASK)
		|| ((em & InputEvent.CTRL_MASK)
		== InputEvent.CTRL_MASK));
		    
		    
			// Returns an empty set, after showing a prompt, when nothing is selected. The noe()
			// guard then skips the checks.
			EntrySet selEntSet = getSelectedEntrySet();
		    
			// STOP_DIST makes private, suppressed and killed entries halt the run, so plain
			// Distribute only goes through when the entries are public.
			if (selEntSet.noe() > 0
				&& checkDistribute(selEntSet, STOP_DIST) == CORRECT_DIST)
			{
				execDistribute(selEntSet, canLoadFeatureOfEntry);
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Distribute'.");
			AppBase.dumpSharedBuf();
		}
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
    }

    // [Forcibly Dist]
    void butForceDist_mouseClicked(MouseEvent e)
    {
		try
		{
			notifyTransaction(102, 1);
	    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Forcibly Dist'.");
			AppBase.dumpSharedBuf();
		    // 時間のかかるフィーチャー読み込みは Shift/Ctrl が
		    // 押されていない場合だけ行う
		    int em = e.getModifiers();
		    boolean canLoadFeatureOfEntry =
				!(((em & InputEvent.SHIFT_MASK)
				== InputEvent.SHIFT_MASK)
				|| ((em & InputEvent.CTRL_MASK)
				== InputEvent.CTRL_MASK));
			EntrySet selEntSet = getSelectedEntrySet();
			// FORCE_DIST lets private, suppressed and killed entries through with warnings, while
			// secondary and unregistered entries still stop the run.
			if (selEntSet.noe() > 0
				&& checkDistribute(selEntSet, FORCE_DIST) == CORRECT_DIST)
			{
				execDistribute(selEntSet, canLoadFeatureOfEntry);
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Forcibly Dist'.");
			AppBase.dumpSharedBuf();
		}
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
    }
    
    // [Cancel Dist]
    void butCancelDist_actionPerformed(ActionEvent e)
    {
		try
		{
		    notifyTransaction(102, 1);
		    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Cancel Dist'.");
			int[] rowSelected;
			// Cancel runs in three passes: every hold date must lie in the future, every entry
			// must have a distribute record, and only then are the records deleted and the
			// statuses restored.
			if (tblDist.getSelectedRowCount() != 0)
			{
				DataflowElm dfElm = null;
				rowSelected = new int[tblDist.getSelectedRowCount()];
	    
				rowSelected = tblDist.getSelectedRows();
	    
				/**
				 * hold Date チェック: 全エントリのhold_dateが未来日付であること
				 */
				boolean chkHoldDate = true;
				// Stops at the first entry whose hold date is unset or already reached, so one
				// such entry blocks the whole cancel.
				for(int j = 0; j < rowSelected.length; j++)
				{
	    		    // list→Element取り出し
					EntryElm entry = (EntryElm)distTableModel.getDbElmAt(rowSelected[j], 0);
	    			// hold_date のチェック
					if(CheckDateReach(entry.getManager().getHoldDate()) == Date_Future)
						chkHoldDate = true;
	    			else
					{
						chkHoldDate = false;
						break;
					}
				} 
    			// 選択されたエントリーのhold_dateチェック end
    			if (!chkHoldDate)  
    			{
    				JOptionPane.showMessageDialog(this
						, "I found the entry that a revision of Hold date was not done.\nI did not process it.");
    			}
				else if (JOptionPane.showConfirmDialog(this,
					"Really Cancel Dist?", "Warning Message",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
				{
					boolean success = true;
					EntrySet dataflowAddedEnts = new EntrySet();
					// Checks all entries before deleting any, so a missing distribute record
					// leaves everything untouched.
					for (int i = 0; i < rowSelected.length; i++)
					{
	    				// list→Element取り出し
						EntryElm entry = (EntryElm)distTableModel.getDbElmAt(rowSelected[i], 0);
	    				// Distributeレコード読込
		    	    	DistributeElm distElm = new DistributeElm(connector, entry.getPrimaryKey());
		    			// distributeレコードの存在チェック
		    			if (!distElm.invoke())
						{
							success = false;
							break;
						}
					}
	    			if (success)
					{
					    // The break statements below stop at the first failure. Entries already
					    // handled stay in dataflowAddedEnts and still get the Cancel Dist
					    // dataflow.
					    for (int i = 0; i < rowSelected.length; i++)
					    {	
		    				// list→Element取り出し
							EntryElm 
								entry = (EntryElm)distTableModel.getDbElmAt(rowSelected[i], 0);
		    				// Distributeレコード読込
			    			DistributeElm distElm = new DistributeElm(connector, entry.getPrimaryKey());
			    			// distributeレコード削除
			    			if (distElm.delete() == false)
			    			{
								AppBase.throwFatal(
									"[Annotation: Distribution/Dataflow/Email: butCancelDist_actionPerformed Method] DistributeElm.delete Error." + 
									"\nac_id = " + distElm.getAcId());
								AppBase.dumpSharedBuf();
								JOptionPane.showMessageDialog(this, new String[] {
									"Delete failed of distribute table.\n Please call developer."},
									"System Error Message", JOptionPane.ERROR_MESSAGE);
								break;
					    	}
							// EntryのManagerレコード取得
							ManagerElm manager = entry.getManager();
							//----- EntryのStatusをDistribute前に戻す
							short status = dbsMgrStat.getKeyId(MgrSt_Private);
							if (distElm.getDistStatus() != 0)
							{
								status = distElm.getDistStatus();
							}
							manager.setEntryStatus(status);
									
		    				if (manager.exuviate())
		    				{
			    				// suppressed/killedの場合 ⇒ suppkill_listにも追加/更新
			    				if (distElm.getDistStatus() == dbsMgrStat.getKeyId(MgrSt_Suppressed)
				    					|| (distElm.getDistStatus() == dbsMgrStat.getKeyId(MgrSt_Killed)
				    							&& entry.getSeqVersion() > 0))
				    				{
				    					SuppressKillListElm kiElm = new SuppressKillListElm(connector);
				    					kiElm.setAccession(entry.getAccession());
				    					kiElm.setType(distElm.getDistStatus());
				    					kiElm.setDate(distElm.getSuppresskillDate());
			
				    					if (kiElm.exuviate() == false)
				    					{
											AppBase.throwFatal(
												"[Annotation: Distribution/Dataflow/Email: butCancelDist_actionPerformed Method] SuppresskillListElm.exuviate Error." + 
												"\nac_id = " + kiElm.getAccession());
											try
											{
												AppBase.dumpMessage();
												AppBase.clear();
											}
											catch (IOException ee)
											{
												ee.printStackTrace();
											}
										    JOptionPane.showMessageDialog(this,
												new String[] { "Update failed of suppresskill_list table.\n Please call developer." }
												, "System Error Message", JOptionPane.ERROR_MESSAGE);
											break;
			    						}
				    				}
				    				// Only entries whose manager update succeeded get a Cancel
				    				// Dist dataflow.
				    				dataflowAddedEnts.addElement(entry);
								}
								else
		    					{
									AppBase.throwFatal("[Annotation: Distribution/Dataflow/Email: butCancelDist_actionPerformed Method] ManagerElm.exuviate Error." + 
										"\nac_id = "+manager.getAcId());
									try
									{
										AppBase.dumpMessage();
										AppBase.clear();
									}
									catch (IOException ee)
									{
										ee.printStackTrace();
									}
									JOptionPane.showMessageDialog(this,
										new String[] {"Update failed of manager table.\n Please call developer."},
										"System Error Message",
									JOptionPane.ERROR_MESSAGE);
									break;
					    		}
							}
						// add dataflow record		
    					DataflowDetailDialog dlg = new DataflowDetailDialog(DfSt_CancelDist);
    					dlg.setLocation(300, 200);
    					dlg.setSize(525, 535);
    					Vector v = dlg.showDialog();

						dfInsertionMessageHandler.setTargetEntrySet(dataflowAddedEnts);
        				dfInsertionMessageHandler.setHeader( "in Distribution/Data flow/E-mail panel" );
        				dfInsertionMessageHandler.startDBAccess();

    					long dtId = 0;
    					if (v != null)
    				    {
    						dtId = GetNewDetailId((String)v.elementAt(1));
    					}
					
    					if (dtId != -1)
    					{
                    		for (int i = 0; i < dataflowAddedEnts.noe(); i++)
                    			dfElm = setDataflowStatus(
                    					((EntryElm)dataflowAddedEnts.getElement(i)), 
                    							 DfSt_CancelDist, // status
                    							 dtId,
                    							 true
                    		   );
						}
            	
						dfInsertionMessageHandler.endDBAccess();
					} 
	    			else		// not success
	    			{
	    				JOptionPane.showMessageDialog(this,
							"There was data with no records in the distribute table\nProcessing will be canceled.",
							"Error Message", JOptionPane.ERROR_MESSAGE);
					}
					// Reached on both the success and failure paths. dfElm stays null unless a
					// dataflow was written.
					reDrawHistTbl(dfElm);
				}
			} 
			else // 選択行 < 1
			{
				JOptionPane.showMessageDialog(this,
					PLEASE_SELECT_ROWS);
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Cancel Dist'.");
		} 
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
    }

    // [Change Status]
    void butChangeStatus_actionPerformed(ActionEvent e)
    {
    	// Each status change checks the selection and its own preconditions before writing
    	// anything.
    	if (tblDist.getSelectedRowCount() == 0)
    	{
			JOptionPane.showMessageDialog(this,
				PLEASE_SELECT_ROWS);
    		return;
    	}
    	

    	String selItem = cmbStatus.getSelectedItem().toString(); 
    	
    	if ("Suppress".equals(selItem))
    		changeStatusToSuppress();
    	else if ("Kill".equals(selItem))
    		changeStatusToKill();
    	else if ("Secondary".equals(selItem))
    		changeStatusToSecondary();
    	else if ("Unregister".equals(selItem))
    		changeStatusToUnregister();
    	else if ("Private".equals(selItem))
    		changeStatusToPrivate();
    }
    
    /**
     * Suppress needs every selected entry to be public and not reserved as a secondary. The
     * hold-date dialog is pre-filled with the latest accept date among the entries.
     */
    void changeStatusToSuppress()
    {
    	try
    	{	
    		notifyTransaction(102, 1);
    	    
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Suppress'.");
				EntrySet selEntSet = getSelectedEntrySet();
    			if (selEntSet.noe() > 0)
    			{
    				// getReserveSecondarys returns null on any failure, and that case is reported
    				// instead of processed.
    				Set reserveSecondarys = getReserveSecondarys();
					if (reserveSecondarys != null)
					{
						EntryElm entry = null;
		    			String hdate = "";
						boolean canProcess = true;

		    			// まずpublicでないEntryがあるかチェックする
						for (int i = 0; i < selEntSet.noe(); i++)
						{
						    // Elm取り出し
						    entry = (EntryElm)selEntSet.getElement(i);
						    if (!isPublic(entry))
							{
								canProcess = false;
								JOptionPane.showMessageDialog( this,
									new String[]{ entry.getAccession() + " isn't public entry.", "Stop Suppress process." },
									"Error Message", JOptionPane.ERROR_MESSAGE);
								break;
							}
							if (reserveSecondarys.contains(entry.getAccession()))
							{
								canProcess = false;
								JOptionPane.showMessageDialog( this,
									new String[]{ entry.getAccession() + " is secondary reserved entry.", "Stop Suppress process." },
									"Error Message", JOptionPane.ERROR_MESSAGE);
								break;
							}

	    					String acceptDate = entry.getManager().getAcceptDate();
	    					// Keeps the greatest accept date according to DateChecker.compareDate,
	    					// starting from "".
	    					if (DateChecker.compareDate(acceptDate, hdate) > 0)
								hdate = acceptDate;
						}

						if (canProcess)
						{
							// [process dialog]
			    			UpdDateDialog dlg = new UpdDateDialog(
			    				"Entry Suppress",
			    				"Please enter new Hold Date.",
			    				hdate, selEntSet.noe(), true
			    			);
							SubmitterPanel.setDialogLocation(dlg);
							String newDate = dlg.showDialog();
		    
							// null means the dialog was cancelled. An empty entry or "null" in any
							// case leaves s_newDate null, which clears the hold date in
							// execChangeStatus.
							if (newDate != null)
							{
								try
								{
									String s_newDate = null;
								
									if (newDate.length() > 0 && newDate.toLowerCase().equals("null") == false) 
									{
										// Slashes become dashes, and the strict yyyy-MM-dd parse
										// rejects out-of-range fields. Formatting the result back
										// pads a one-digit month or day with a zero.
										newDate = newDate.replace('/','-');
										Date date = fmtDate.parse(newDate);
										s_newDate = fmtDate.format(date); 
									}
									execChangeStatus(selEntSet, dbsMgrStat.getKeyId(MgrSt_Suppressed), s_newDate);
								}
								catch (ParseException pe)
								{
									JOptionPane.showMessageDialog(this,
										"\"" + newDate + "\" is illegal date format.",
										"Error Message", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					}
					else
					{
						JOptionPane.showMessageDialog( this, 
							new String[]{"Failed in secondary reserved entry exfoliated.","Please call developer!!"},
							"Error Message", JOptionPane.ERROR_MESSAGE);
					}
				}
				AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Suppress'.");
			}
			finally
			{
				notifyTransaction(102, 2);
	    
				setCursor(Cursor.getDefaultCursor());
			}
		}
	
	/**
	 * Kill accepts public or private entries that are not reserved secondaries. An extra
	 * confirmation appears when any entry has seqVersion > 0.
	 */
	void changeStatusToKill()
	{
		try
		{
			notifyTransaction(102, 1);
	    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Kill'.");
			EntrySet selEntSet = getSelectedEntrySet();
			if (selEntSet.noe() > 0)
		    {
				Set reserveSecondarys = getReserveSecondarys();
				if (reserveSecondarys != null)
				{
					EntryElm entry = null;
					String hdate = "";
					boolean publicExists = false;
					boolean canProcess = true;

					for (int i = 0; i < selEntSet.noe(); i++)
					{
						// Elm取り出し
						entry = (EntryElm)selEntSet.getElement(i);

						if (!isPublicOrPrivate(entry))
						{
							canProcess = false;
							JOptionPane.showMessageDialog( this,
				    			new String[]{ entry.getAccession() + " isn't public or private entry.", "Stop Kill process." },
				    			"Error Message", JOptionPane.ERROR_MESSAGE);
							break;
						}
						// 一つでもapproveされたエントリがあればpublicExistsはtrueになる
						if (entry.getSeqVersion() > 0)
						{
							publicExists = true;
						}
						if (reserveSecondarys.contains(entry.getAccession()))
						{
							canProcess = false;
							JOptionPane.showMessageDialog( this,
								new String[]{ entry.getAccession() + " is secondary reserved entry.", "Stop Kill process." },
								"Error Message", JOptionPane.ERROR_MESSAGE);
							break;
						}

						String acceptDate = entry.getManager().getAcceptDate();
	    				if (DateChecker.compareDate(acceptDate, hdate) > 0)
							hdate = acceptDate;
					}

					if (canProcess)
					{
						int r =JOptionPane.YES_OPTION;
						// Without any approved entry, r keeps YES_OPTION and the hold-date dialog
						// opens directly.
						if (publicExists)
						{
							r = JOptionPane.showConfirmDialog(this,
								"Public entry is included.\nReally continue?", "Warning Message",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						}
	    
						if (r == JOptionPane.YES_OPTION)
						{
			    			//---------- Hold Date入力ダイアログの呼び出し
			    			UpdDateDialog dlg = 
								new UpdDateDialog(
									"Entry Kill", "Please enter new Hold Date.", hdate,
									selEntSet.noe(), true);
							SubmitterPanel.setDialogLocation(dlg);
							String newDate = dlg.showDialog();
		    
							if (newDate != null)
							{
								try
								{
									String s_newDate = null;
								
									if (newDate.length() > 0 && newDate.toLowerCase().equals("null") == false)
									{
										newDate = newDate.replace('/','-');
										Date date = fmtDate.parse(newDate);
										s_newDate = fmtDate.format(date); 
									}
									execChangeStatus(selEntSet, dbsMgrStat.getKeyId(MgrSt_Killed), s_newDate);
		    					}
								catch (ParseException pe)
								{
							    	JOptionPane.showMessageDialog(this,
										"\"" + newDate + "\" is illegal date format.",
										"Error Message", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					}
				}
				else
				{
					JOptionPane.showMessageDialog( this, 
						new String[]{"Failed in secondary reserved entry exfoliated.","Please call developer!!"},
						"Error Message", JOptionPane.ERROR_MESSAGE);
				}
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Kill'.");
		}
		finally
		{
			notifyTransaction(102, 2);
			setCursor(Cursor.getDefaultCursor());
		}
    }
    
    // [Send Mail]
	void butSend_actionPerformed( ActionEvent e )
	{
		sendEmail();
	}
	
	void sendEmail()
	{
		// The log messages are chosen from the item text. Any other item returns before anything
		// happens.
		String selItem = cmbMail.getSelectedItem().toString(), start, end;
	
		if (selItem.equals("Acknowledge"))
		{
			start = "<Distribution/Dataflow/Email> Start 'Send Ack'.";
			end = "<Distribution/Dataflow/Email> End 'Send Ack'.";
		}
		else if (selItem.equals("Response"))
		{
			start = "<Distribution/Dataflow/Email> Start 'Send Res'.";
			end = "<Distribution/Dataflow/Email> End 'Send Res'.";
		}
		else if (selItem.equals("Announce"))
		{
			start = "<Distribution/Dataflow/Email> Start 'Send Ann'.";
			end = "<Distribution/Dataflow/Email> End 'Send Ann'.";
		}
		else
		{
			return;
		}
	
		AppBase.throwMessage(start);
		if (tblDist.getSelectedRowCount() == 0)
		{
			JOptionPane.showMessageDialog(this,
				PLEASE_SELECT_ROWS);
		} 
		else
		{
			try
			{
				notifyTransaction(102, 1);
	    
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
				EntryElm entry = null;
				EntrySet selEntSet = new EntrySet();
				int[] rowSelected = new int[tblDist.getSelectedRowCount()];
				rowSelected = tblDist.getSelectedRows();
			
				for (int i = 0; i < rowSelected.length; i++)
				{ 			
					// Selected view rows are mapped to entries through the sorter.
					entry = (EntryElm)distTableModel.getDbElmAt(rowSelected[i], 0);
					selEntSet.addElement(entry);
				}
				EmailDialog dlg;
				if (selItem.equals("Acknowledge"))
				{
					dlg = new EmailDialog(selEntSet, SEND_ACK);
				}
				else if (selItem.equals("Response"))
				{
					dlg = new EmailDialog(selEntSet, SEND_RES);
				}
				else if (selItem.equals("Announce"))
				{
					dlg = new EmailDialog(selEntSet, SEND_ANN);
				}
				else
				{
					return;
				}
				dlg.setTransactionEventAgent(xAgent);
				dlg.setLocation(300, 200);
				dlg.setSize(560, 560);
				// Returns null on cancel, or a Vector whose element 0 is the dataflow status text
				// and element 1 is the detail text.
				Vector v = dlg.showDialog();
				if (v != null)
				{ 
					String status = (String)v.elementAt(0);
					String detail = (String)v.elementAt(1);
				
    				dfInsertionMessageHandler.setTargetEntrySet(selEntSet);
    				dfInsertionMessageHandler.setHeader( "in Distribution/Data flow/E-mail panel" );
    				dfInsertionMessageHandler.startDBAccess();
				
					// -1 means the detail insert failed and no dataflow is written. 0 means there
					// was no detail text.
					long dtId = GetNewDetailId(detail);
					DataflowElm fstElm = null;
					if (dtId != -1)
					{
						for (int i = 0; i < selEntSet.noe(); i++)
                		{
                    		// false leaves the entry's last-update value alone, unlike the other
                    		// dataflow paths. Only the last dataflow returned is kept for the
                    		// history redraw.
                    		fstElm = setDataflowStatus(
									  (EntryElm)selEntSet.getElement(i),
									  status,
									  dtId,
									  false);
							
						}
						dfInsertionMessageHandler.endDBAccess();
						reDrawHistTbl(fstElm);
					}
					else
					{
						// endDBAccess is also called on the failure path, so every startDBAccess
						// is matched.
						dfInsertionMessageHandler.endDBAccess();
					}
				}
			}
			finally
			{
				notifyTransaction(102, 2);
	    
				setCursor(Cursor.getDefaultCursor());
			}
		}
		AppBase.throwMessage(end);
	}	
	
	/**
	 * Adds a user-chosen dataflow status, with an optional detail, to every selected entry.
	 */
	void doAddDataFlow( EntrySet selEntSet )
	{
		AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Add Data flow.");
		try
		{
			notifyTransaction(102, 1);
	    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
			DataflowElm fstElm = null;
	
			DataflowDetailDialog dlg = new DataflowDetailDialog("");
			dlg.setLocation(300, 200);
			dlg.setSize(525, 535);
			Vector v = dlg.showDialog();
			
			if (v != null)
			{	
				String status = (String)v.elementAt(0);
				String detail = (String)v.elementAt(1);
	
				dfInsertionMessageHandler.setTargetEntrySet(selEntSet);
				dfInsertionMessageHandler.setHeader( "in Distribution/Data flow/E-mail panel" );
				dfInsertionMessageHandler.startDBAccess();
				
				long dtId = GetNewDetailId(detail);
				
				if (dtId != -1)
				{ 
					StringBuffer noPublicEnt = new StringBuffer(); //public以外のentry情報格納用
					// "Ready for FF" is written only for public entries. Any others are listed in
					// a warning instead.
					if(status.equals("Ready for FF"))
					{
						for (int i = 0; i < selEntSet.noe(); i++)
						{
							if(((EntryElm)selEntSet.getElement(i)).getManager().getEntryStatus()
							== dbsMgrStat.getKeyId(MgrSt_Public))
							{
								fstElm = setDataflowStatus(
										 (EntryElm)selEntSet.getElement(i),
										  status,
										  dtId,
										  true);
							}
							else
							{
								noPublicEnt.append( ((EntryElm)selEntSet.getElement(i)).getAccession()).append("\n");
							}
						}
        				//public entry以外の情報がある場合は、警告ダイアログ表示
        				if(noPublicEnt.length() > 0)
        				{
        					StringBuffer addVl = new StringBuffer();
        					addVl.append("Since the status of the following entry was not \"public\",\n");
        					addVl.append("\"Ready for FF\" was not added.");
        					addVl.append("\n-----------------------------------\n");
        					addVl.append(noPublicEnt);
        					JOptionPane.showMessageDialog(this,
        							addVl,
        							"WARNING", JOptionPane.WARNING_MESSAGE);
        				}
					}
					else
					{
						for (int i = 0; i < selEntSet.noe(); i++)
						{
							fstElm = setDataflowStatus(
                        			(EntryElm)selEntSet.getElement(i),
                        			status,
                        			 dtId,
                        			 true);
						}
					}
					dfInsertionMessageHandler.endDBAccess();
					reDrawHistTbl(fstElm);
				}
				else
                {
                    dfInsertionMessageHandler.endDBAccess();
				}
			}
		}
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
		AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Add Data flow.");
	}
    
    /**
     * getSelectedEntrySet has already shown the prompt when nothing is selected, so an empty set
     * just returns.
     */
    void butCautionNote_actionPerformed(ActionEvent e)
    {
    	EntrySet selEnt = getSelectedEntrySet();
    	if( selEnt.noe() < 1 )	return;

    	String selItem = cmbCautionNote.getSelectedItem().toString(); 
    	if( "Check".equals(selItem) )
    	{
    		checkCautionNote( selEnt );
    	}
    	else
    	if( "Add".equals(selItem) )
    	{
    		addCautionNote( selEnt );
    	}
    	else
    	if( "Update".equals(selItem) )
    	{
    		updateCautionNote( selEnt );
    	}
    	else
    	if( "Insert".equals(selItem) )
    	{
    		insertCautionNote( selEnt );
    	}
    	else
    	if( "Delete".equals(selItem) )
    	{
    		deleteCautionNote( selEnt );
    	}
    }

	void checkCautionNote( EntrySet set )
	{
		try
		{
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Check Caution Note'.");
			notifyTransaction(101, 1);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Only displays notes, so it posts id 101 like the other view-only actions.
			new CheckCautionNoteDialog(set).showDialog();
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			notifyTransaction(101, 2);
			setCursor(Cursor.getDefaultCursor());
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Check Caution Note'.");
		}
	}

	void addCautionNote( EntrySet set )
	{
		try
		{
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Add Caution Note'.");
			notifyTransaction(102, 1);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// checkPrerequisite throws when the selection does not suit the function. The
			// exception text is shown and the dialog is skipped. The finally block repaints so the
			// Note column and yellow tint update.
			CautionNoteFunction func =  new AddCautionNoteFunction(set);
			func.checkPrerequisite();
			new EditCautionNoteDialog( func, this.xAgent ).showDialog();
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			notifyTransaction(102, 2);
			setCursor(Cursor.getDefaultCursor());
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Add Caution Note'.");
			tblDist.repaint();
		}
	}

	void updateCautionNote( EntrySet set )
	{
		try
		{
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Update Caution Note'.");
			notifyTransaction(102, 1);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			CautionNoteFunction func = new UpdateCautionNoteFunction(set);
			func.checkPrerequisite();
			new EditCautionNoteDialog( func, this.xAgent ).showDialog();
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			notifyTransaction(102, 2);
			setCursor(Cursor.getDefaultCursor());
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Update Caution Note'.");
			tblDist.repaint();
		}
	}

	void insertCautionNote( EntrySet set )
	{
		try
		{
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Insert Caution Note'.");
			notifyTransaction(102, 1);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			CautionNoteFunction func = new InsertCautionNoteFunction(set);
			func.checkPrerequisite();
			new EditCautionNoteDialog( func, this.xAgent ).showDialog();
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			notifyTransaction(102, 2);
			setCursor(Cursor.getDefaultCursor());
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Insert Caution Note'.");
			tblDist.repaint();
		}
	}

	void deleteCautionNote( EntrySet set )
	{
		try
		{
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Delete Caution Note'.");
			notifyTransaction(102, 1);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			CautionNoteFunction func = new DeleteCautionNoteFunction(set);
			func.checkPrerequisite();

			// Delete runs without an edit dialog, so a confirmation guards it.
			if( JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog",
																JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
			{
				func.execute();

				// Fires state 3 through the agent after the deletion.
				xAgent.fire( 3 );
			}
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			notifyTransaction(102, 2);
			setCursor(Cursor.getDefaultCursor());
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Delete Caution Note'.");
			tblDist.repaint();
		}
	}

	/**
	 * Secondary needs every entry to be public. It passes a null date, so execChangeStatus clears
	 * the hold date.
	 */
	void changeStatusToSecondary()
	{
		try
		{
			notifyTransaction(102, 1);
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Secondary'.");
			EntrySet selEntSet = getSelectedEntrySet();
			if (selEntSet.noe() > 0)
			{	
				EntryElm entry;
				boolean canProcess = true;

    			// まずpublicでないEntryがあるかチェックする
				for (int i = 0; i < selEntSet.noe(); i++)
				{
					entry = (EntryElm)selEntSet.getElement(i);
				    if (!isPublic(entry))
					{
						canProcess = false;
						JOptionPane.showMessageDialog( this,
							new String[]{ entry.getAccession() + " isn't public entry.", "Stop Secondary process." },
							"Error Message", JOptionPane.ERROR_MESSAGE);
						break;
					}
				}
				
				if (canProcess)
				{
					if (JOptionPane.showConfirmDialog(this,
						"Really Secondary?", "Confirm Dialog",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
					execChangeStatus(selEntSet, dbsMgrStat.getKeyId(MgrSt_Secondary), null);
				}
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Secondary'.");
			
		}
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
    }

	/**
	 * Unregister accepts only a selection that is entirely private, and Private (below) accepts
	 * only an entirely unregistered one.
	 */
	void changeStatusToUnregister()
	{
		try
		{
			notifyTransaction(102, 1);
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Unregistered'.");
			EntrySet selEntSet = getSelectedEntrySet();

			if (selEntSet.noe() > 0)
			{
				if (checkSelectEntSetStatus(selEntSet, MgrSt_Private))
					doUnregButton(selEntSet, dbsMgrStat.getKeyId(MgrSt_Unregistered));
				else
				    JOptionPane.showMessageDialog(this,
						new String[] {"This function can only handle 'private' entry."},
						"Error", JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Unregistered'.");
		} 
		finally
		{
			notifyTransaction(102, 2);
			
			setCursor(Cursor.getDefaultCursor());
		}
	}

	void changeStatusToPrivate()
	{
		try
		{
			notifyTransaction(102, 1);
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Private'.");
			EntrySet selEntSet = getSelectedEntrySet();

			if (selEntSet.noe() > 0)
			{
				if (checkSelectEntSetStatus(selEntSet, MgrSt_Unregistered))
					doUnregButton(selEntSet, dbsMgrStat.getKeyId(MgrSt_Private));
				else
				    JOptionPane.showMessageDialog(this,
						new String[] {"This function can only handle 'unregistered' entry."},
						"Error", JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Private'.");
		} 
		finally
		{
			notifyTransaction(102, 2);
			
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
    /**
     * Refreshes the counter after a mouse click in the table.
     */
    void tblDistList_mouseClicked(MouseEvent e)
    {
	 	tedNumSelEntry.setText(
			Integer.toString((tblDist.getSelectedRowCount())));
    }
    
    /**
     * Confirms a private-to-unregistered or unregistered-to-private switch, with the wording built
     * from the target status name. Any other target is logged as fatal and nothing changes.
     */
    private void doUnregButton(EntrySet selEntSet, short btnState)
	{
		
		String newStatus = (String)dbsMgrStat.getStatus(btnState);
		
		StringBuffer msg = new StringBuffer("Really change ");

		if (newStatus.equals("private"))
		{
			msg.append("unregistered");
			msg.append(" into ");
			msg.append("private");
			msg.append("?");
		}
		else
		if (newStatus.equals("unregistered"))
		{
			msg.append("private");
			msg.append(" into ");
			msg.append("unregistered");
			msg.append("?");
		}
		else
		{
		 	AppBase.throwFatal(
				"[annotation.DitributePanel.doUnregButton()] Illegal entry status. " +
				"[status : " + newStatus + "].");
			AppBase.dumpSharedBuf();
		       JOptionPane.showMessageDialog(
			this,
			new String[]{
				"[annotation.DitributePanel.doUnregButton()] Illegal entry status. " +
				"[status : " + newStatus + "]. Please call developer."},
				"Fatal Message",
			JOptionPane.ERROR_MESSAGE);
		       
			return;
		}

	    if (JOptionPane.showConfirmDialog(this,
			msg.toString(), "Warning Message",
			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
	{
                // false leaves hold dates untouched for these two switches.
                execChangeStatus(selEntSet, btnState, null, false);
	}
	}
	
	/**
	 * True only when every entry has the named status. An empty set gives true.
	 */
	private boolean checkSelectEntSetStatus(EntrySet selEntSet, String status)
	{
		short statusId = dbsMgrStat.getKeyId(status);
		for (int i = 0; i < selEntSet.noe(); i++)
		{
		    if (((EntryElm)selEntSet.getElement(i)).getManager().getEntryStatus() != statusId)
			return false;
		}
		return true;
	}

	/**
	 * 現在の日付をYYYY-mm-dd形式のString型で返す
	 */
	public static String getCurrentDate()
	{
		// Zero-padded yyyy-MM-dd text, so plain string comparison orders dates correctly in
		// CheckDateReach.
		SimpleDateFormat editFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	    java.util.Date date = new java.util.Date();
	    return editFmt.format(date);
    }
	
    /**
     * Appends a dataflow to the entry and saves the entry. Returns the new element, or null when
     * the save fails, which makes the callers stop their loops.
     */
    private DataflowElm setDataflowStatus(EntryElm entry, String status, long dtId, boolean resetLastUpdate)
	{
		DataflowElm dfElm = new DataflowElm(connector);
		dfElm.setAcId(entry.getAcId());
		dfElm.setDfStatus(dbsDflStat.getKeyId(status));

		// 0 means no detail, so no detail id is set.
		if (dtId > 0)
			dfElm.setDtId(dtId);

		// 履歴に追加	
		entry.getDataflows().addElement(dfElm);
		
		//「Ready for FF」を追加するかチェック
		if ( (status.equals("Data sent to submitter") || status.equals("Return from reviewer") || status.equals("All done"))
				&& entry.getManager().getEntryStatus() == dbsMgrStat.getKeyId(MgrSt_Public) )
		{
			// Data sent to submitter, Return from reviewer and All done on a public entry also
			// append a "Ready for FF" dataflow.
			DataflowElm readyDfElm = new DataflowElm(connector);
			readyDfElm.setAcId(entry.getAcId());
			readyDfElm.setDfStatus(dbsDflStat.getKeyId("Ready for FF"));

			entry.getDataflows().addElement(readyDfElm);
		}
		
		// Clears last update on request before saving.
		if (resetLastUpdate)
			entry.setLastUpdate("");

		// This exuviate is the only save per entry on this path, so manager changes made by
		// callers before this call are written here too. The 102/3 event comes from this panel, so
		// StateManager does not disable anything.
		if (entry.exuviate() == true)
	    {
	    	notifyTransaction(102, 3);
			return dfElm;
	    }
		else
	    {
			AppBase.throwFatal("[Annotation: Distribution/Dataflow/Email: setDataflowStatus Method] EntryElm.exuviate Error." + 
				"\nac_id = " + entry.getAcId());
			AppBase.dumpSharedBuf();
			JOptionPane.showMessageDialog( this, new String[] {
				"Insert failed of dataflow table.\n Please call developer."},
				"System Error Message", JOptionPane.ERROR_MESSAGE);
	    }
    	return null;
    }

    /**
     * Inserts the detail text and returns its new id, returns 0 when the text is null or empty,
     * and returns -1 when the insert fails.
     */
    private long GetNewDetailId(String detail)
    {
		long ret = -1;
		if (detail != null && detail.length() > 0)
		{
	    	DfDetailElm dfdElm = new DfDetailElm(connector);
	    	dfdElm.setDetail(detail);
	    		
	    	if (dfdElm.exuviate() == false)
			{
				AppBase.throwFatal(
					"[Annotation: Distribution/Dataflow/Email: setDataflowStatus Method] DfDetailElm.exuviate Error." + 
					"\n");
				AppBase.dumpSharedBuf();
				JOptionPane.showMessageDialog(
					this, new String[] {"Insert failed of df_detail record.\n Please call developer."},
					"System Error Message", JOptionPane.ERROR_MESSAGE);
			}
	    	else
	    	{
	    		ret = dfdElm.getDtId();
	    	}

		}
		else
		{
	    	ret = 0;
		}
		
		return ret;
    }
    
    /**
     * データフローを挿入したり、[Send Mail], [Set status]がクリックされたEntryが選択中あるいは選択されているエントリであれば、
     * Rowを追加して、再表記。
     * history上にあるEntryでなければ、Distribution table上で新規に選択されたEntryとみなす.
     * @param df : history table新規挿入用dataflow element.
     */
    void reDrawHistTbl(DataflowElm df)
    {
    	// The local variable hides the field. The field is set only at the end, so the checks
    	// below compare the newly selected entry with the one shown before.
    	EntryElm currentEntElm = null;
         	 
    	
    	if (tblDist.getSelectedRowCount() == 1)
    		currentEntElm = (EntryElm)distTableModel.
    			getDbElmAt(tblDist.getSelectedRow(), DistTableModel.COL_ACC);
    	else
    		currentEntElm = null;

		// With exactly one row selected, a first selection does a full load. A new dataflow on the
		// entry already shown is prepended, and any other entry is fully reloaded. With no new
		// dataflow and an entry already shown, only the ACC# field changes.
		if (currentEntElm != null)
		{// 選択されているもの
			if (this.currentEntElm == null)
			{// 選択されているもの 初回選択
				setHistoryInfTable(currentEntElm);
			}
			else if (df != null)
			{// 選択されているもの 追記あり
				if (currentEntElm.getAccession().equals(tedAcc.getText()))
				{// history上選択中エントリ
					histTableModel.addHistList(df);
		    		// When setDataflowStatus also appended "Ready for FF", two rows were added but
		    		// only df was prepended, so the whole history is reloaded.
		    		if (   	(df.getDfStatus() == dbsDflStat.getKeyId("Data sent to submitter")
		    				|| df.getDfStatus() == dbsDflStat.getKeyId("Return from reviewer")
		    				|| df.getDfStatus() == dbsDflStat.getKeyId("All done"))
		    			 && (currentEntElm.getManager().getEntryStatus() == dbsMgrStat.getKeyId(MgrSt_Public)) 
		    		   )
		    		{
						setHistoryInfTable(currentEntElm);
		    		}
				}
				else
				{// history上選択ではない非選択中エントリ or distribution table上の新規選択エントリ
					setHistoryInfTable(currentEntElm);
				}
			}

			tedAcc.setText(currentEntElm.getAccession());
			this.currentEntElm = currentEntElm;
		 }
		 else
		 {// 非選択
			// With no row or several rows selected, the history is emptied and unlinked.
			histTableModel.clearHistList();
			this.currentEntElm = null;
		 }
		 
		 tblHist.repaint();   
		 tblDist.repaint();
     }

	 /**
	  * EntryのManagerレコードのHup Requestを設定します。
	  * @param entry Acパラメータで指定されたEntryエレメント
	  * @param hupStatus HUP/Non-HUP
	  */
	void setHupRequest(EntryElm entry, String hupStatus)
	{
		// Writes only when the request actually changes. A failed save is logged, reported, and
		// ends the method.
		ManagerElm manager = entry.getManager();
    			
		if ( !(manager.getHupRequest() == dbsHupRequest.getKeyId(hupStatus)) )
		{
			manager.setHupRequest(dbsHupRequest.getKeyId(hupStatus));
			if (manager.exuviate() == false)
			{
				AppBase.throwFatal("[Annotation: Distribution/Dataflow/Email: setHupRequest Method] ManagerElm.exuviate Error." + 
					"\nac_id = " + manager.getAcId());
				try
				{
					AppBase.dumpMessage();
					AppBase.clear();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				notifyTransaction(102, 3);
				
				JOptionPane.showMessageDialog(this, new String[] {
					"Update failed of manager table.\n Please call developer."},
					"System Error Message", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	/**
	 * Asks for HUP or Non-HUP and applies it to each entry. Cancelling the dialog returns null and
	 * changes nothing.
	 */
	void doChangeHup( EntrySet selEntSet )
	{
		try
		{
			notifyTransaction(102, 1);
	    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
			AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Change HUP Request'.");
            String select = (String)JOptionPane.showInputDialog(
            	this
               ,"Select HUP Request :"
               ,"Change HUP Request"
               ,javax.swing.JOptionPane.PLAIN_MESSAGE
               ,null // icon
               ,new String[]{HupSt_NonHup, HupSt_Hup}
               ,null // default select
             );

			if (select != null)
			{
				for (int i = 0; i < selEntSet.noe(); i++)
			    {
					setHupRequest((EntryElm)selEntSet.getElement(i), select);
				}
				tblDist.repaint();
			}
			AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Change HUP Request'.");
		}
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Passes the dialog every table entry keyed by accession; with duplicate accessions, the later
	 * row wins.
	 */
	void doEditAcc( EntrySet selEntSet )
	{
		try
		{
			notifyTransaction(102, 1);
	    
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AppBase.throwMessage("<annotation.DistributuionPanel> Start 'Edit Secondary Acc#.");
			
			Map targetEntrySet = new HashMap( tblDist.getRowCount() );
			for( int i = 0; i < tblDist.getRowCount(); ++i )
			{
				EntryElm elm = ( EntryElm ) distTableModel.getDbElmAt(i, 0);
				targetEntrySet.put( elm.getAccession() , elm );
			}
			
			EditSecondaryAccDialog dlg = new EditSecondaryAccDialog( targetEntrySet );
			dlg.setTransactionEventAgent( this.xAgent );
			SubmitterPanel.setDialogLocation(dlg);
			dlg.openDialog( selEntSet );
			
			tblDist.repaint();
			// Clearing the history and currentEntElm makes the next reDrawHistTbl do a full
			// reload.
			histTableModel.clearHistList();
			currentEntElm = null;
			tblHist.repaint();
		
			AppBase.throwMessage("<annotation.DistributuionPanel> End 'Edit Secondary Acc#.");
			AppBase.dumpSharedBuf();
		}
		finally
		{
			notifyTransaction(102, 2);
	    
			setCursor(Cursor.getDefaultCursor());
		}
		
	}
	/**
	 * Returns the charged entries whose accession matches each given value, in the order of the
	 * given array. Unmatched values are skipped, and duplicates in the charged set are all added.
	 */
	EntrySet getEntrySetOnMem( Object[] accession )
	{
		EntrySet selectedEnt = new EntrySet();
		
		EntrySet chargedEntSet = getChargedEntSet();
		
		for( int i=0; i < accession.length; ++i )
		{
			String accessionStr = accession[i].toString();
			for( int j=0; j < chargedEntSet.noe(); ++j )
			{
				EntryElm elm = (EntryElm)chargedEntSet.getElement(j);
				if( elm.getAccession().equals( accessionStr ) )
				{
					selectedEnt.addElement( elm );
				}
			}
		}
		return selectedEnt;
	}
	
	/**
	 * 
	 * @param accession Acc#
	 * @return 指定されたacc#のEntrySetContainer を返す。 <br>
	 * acc#が null の場合は、 null を返す。
	 */
	public EntrySetContainer getEntrySet( Object[] accession )
	{
		// A null array gives null instead of an empty container.
		if( accession != null )
		{
			return new EntrySetContainer( getEntrySetOnMem( accession )
										, "Distribution/Dataflow/E-mail Panel" );
		}
		return null;
	}
	/**
	 *ステータス・HUPフラグ・hold date・caution note を検査し、
	 *Distributionを続行するか否か判断する。 
	 *@param entSet チェックするEntrySet
	 *@param flag 強制Distributionフラグ。FORCE_DISTを渡せば、private等のエントリでも停止しない。
	 *@return 続行する場合はCORRECT_DIST、停止する場合はSTOP_DIST
	 */
	private int checkDistribute( EntrySet entSet, int flag )
	{
		// Starts at STOP_DIST, so an empty set returns STOP_DIST without a dialog. Every stopping
		// case breaks out of the loop, so CORRECT_DIST after the loop means every entry passed.
		int ret = STOP_DIST;
		StringBuffer msg = new StringBuffer(); // message for exp.

		for (int i = 0; i < entSet.noe(); i++)	// BEGIN for
	{
	    EntryElm entry = (EntryElm)entSet.getElement(i);
				/**
				 * caution note チェック
				 */
				String caution = entry.getManager().getCautionNote();
				// A caution note only adds a warning line; it never stops the run.
				if( caution != null )
				{
					if( msg.length() > 0 )
					{
						msg.append( "\n" );
					}
					msg.append( entry.getAccession() ).append( " : entry has Caution Note." );
				}
				
				/**
				 * ステータスチェック
				 */
	    short entStatus = entry.getManager().getEntryStatus();

	    if (entStatus == dbsMgrStat.getKeyId(MgrSt_Public))
	    {
		ret = CORRECT_DIST;
	    }
	    else if (entStatus == dbsMgrStat.getKeyId(MgrSt_Private))
	    {
				// 強制ディストビューションならプライベート、だがチェックのみで排除はしない。
		if (flag == STOP_DIST)
		{
			    JOptionPane.showMessageDialog(this, new String[] {
					entry.getAccession() + " is private entry.", "Stop distribute process."},
					"Error Message", JOptionPane.ERROR_MESSAGE);
			    ret = STOP_DIST;
					break; // 処理続行停止
		}
		else // FORCE_DIST
		{
	   	    String holdDate = entry.getManager().getHoldDate();
	   	    int chkDateRet = CheckDateReach(holdDate);
	   	    
	   	    if( chkDateRet == Date_Non )
	   	    {
	   	    	// HUPフラグが付いているのにhold_dateがない場合、警告表示とする
	   	    	if( entry.getManager().getHupRequest() == dbsHupRequest.getKeyId(HupSt_Hup) )
	   	    	{
	   	    		if( msg.length() > 0 )
					{
						msg.append( "\n" );
					}
					msg.append( entry.getAccession() ).append( " : In spite of private HUP entry, entry has no hold_date." );
	   	    	}
	   	    }
	   	    else
	   	    if( chkDateRet == Date_Future )
	   	    {
				if( msg.length() > 0 )
				{
					msg.append( "\n" );
				}
				msg.append( entry.getAccession() ).append( " : hold_date have not come yet. [" ).append( tokenizeDateTime(holdDate) ).append( "]" );	   	    	
	   	    }					
		    ret = CORRECT_DIST;
		}
	    }
	    else
	    {
		// With STOP_DIST, suppressed and killed entries stop the run. With FORCE_DIST they pass
		// only if a hold date exists, with a warning line in either case.
		if (entStatus == dbsMgrStat.getKeyId(MgrSt_Suppressed)
		    || entStatus == dbsMgrStat.getKeyId(MgrSt_Killed))
		{
		    String statStr = dbsMgrStat.getStatus(entStatus).toString();
		    
		    if (flag == STOP_DIST)
		    {
				JOptionPane.showMessageDialog(this,
							      new String[] {entry.getAccession() + " is " + statStr + " entry.",
				"Stop distribute process."}, "Error Message", JOptionPane.ERROR_MESSAGE);
				ret = STOP_DIST;
			break;	// 処理続行停止
		    }
		    
		    String holdDate = entry.getManager().getHoldDate(); 
					// suppressed, killedエントリーかつholddateがないものは再ディス不可
					if ( CheckDateReach(holdDate) == 0 )
		    {
						JOptionPane.showMessageDialog(this,
								new String[] {entry.getAccession()
								+ " is " + statStr + " entry, but no hold_date.",
								"Stop distribute process."}, "Error Message", JOptionPane.ERROR_MESSAGE);
						ret = STOP_DIST;
						break;	// 処理続行停止
					}
					// hold_dateがまだ達していない場合
					else if (CheckDateReach(holdDate) == Date_Future)
		    {
						if( msg.length() > 0 )
						{
							msg.append( "\n" );
						}
						msg.append( entry.getAccession() ).append( " : " ).append( statStr )
															.append( " entry, and hold_date have not come yet. [" ).append( tokenizeDateTime(holdDate) ).append( "]" );

					}
					// hold_dateが達している場合
		    else
		    {
						if( msg.length() > 0 )
						{
							msg.append( "\n" );
						}
						msg.append( entry.getAccession() ).append( " : " ).append( statStr ).append( " entry." );
					}
					// killedで過去にopen_dateが存在していた場合はその旨を警告する
		    if (entStatus == dbsMgrStat.getKeyId(MgrSt_Killed))
		    {
						String openDate = entry.getManager().getOpenDate();
						if (CheckDateReach(openDate) != Date_Non)
						{
							if( msg.length() > 0 )
							{
								msg.append( "\n" );
							}
							msg.append( entry.getAccession() )
									.append(" : killed entry which has ever distributed in the past, so former open_date is nullify. [")
									.append( tokenizeDateTime(openDate) ).append( "]" );
						}
					}
					ret = CORRECT_DIST;
				}
		else
		if (entStatus == dbsMgrStat.getKeyId(MgrSt_Secondary)
		    || entStatus == dbsMgrStat.getKeyId(MgrSt_Unregistered))
		{
	    	JOptionPane.showMessageDialog(this, new String[] {
				entry.getAccession() + " is " + dbsMgrStat.getStatus(entStatus) + " entry.",
				"Stop distribute process."}, "Error Message", JOptionPane.ERROR_MESSAGE);
		    ret = STOP_DIST;
	    	break;// 処理続行停止
		}
		else
		{
		    AppBase.throwFatal("[annotation.DitributePanel.checkDistribute()] Illegal entry status. " +
				       "[" + entry.getAccession() + ":" + entStatus);
		    AppBase.dumpSharedBuf();
		    JOptionPane.showMessageDialog(this, new String[] {
			entry.getAccession() + " has Illegal entry status. [" + entStatus + "]" ,
			"Please call developer"},
						  "Fatal Message", JOptionPane.ERROR_MESSAGE);
		    ret = STOP_DIST;
		    break;// 処理続行停止
		}
	    } // END ELSE suppressed/killed/secondary/unregistered/illegal
	} // END for
		
	// Without warnings a plain Yes/No confirm is shown. Otherwise InfoSaveConfirmDialog lists the
	// collected lines, and only NO_OPTION stops.
	if( ret == CORRECT_DIST )
	{
		if( msg.length() == 0 )
		{
			int r = JOptionPane.showConfirmDialog(this,
				"Really Distribute?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (r != JOptionPane.YES_OPTION)
			{
				ret = STOP_DIST;
			}
		}
		else
		{
			InfoSaveConfirmDialog dlg = new InfoSaveConfirmDialog( "Distribution warning", "Really distribute?" );
			SubmitterPanel.setDialogLocation(dlg);
			if( dlg.showDilalog( msg.toString() ) == JOptionPane.NO_OPTION )
			{
				ret = STOP_DIST;
			}
		}
	}
		 // 確認ダイアログ 終る
		 return ret;
	}
	/**
	 * hold dateが未設定ならDate_Non、現在日付以前ならDate_Reach、未来ならDate_Futureを返す
	 */
	public static int CheckDateReach(String entHolddate)
	{
	    // An empty or null date gives Date_Non. Otherwise only the first token (the day part) is
	    // compared as text with today, so a hold date falling on today is Date_Reach and only a
	    // strictly later day is Date_Future.
	    int ret = Date_Reach;
	    
	    if (entHolddate == null || entHolddate.equals(""))
		ret = Date_Non;
	    else
	    if (tokenizeDateTime(entHolddate).compareTo(getCurrentDate()) > 0)
		ret = Date_Future;
	    
	    return ret;
	}
    
    //////////////////////////////////////////////////////////////////////
    //
    // Execute Distribution
    //
    //////////////////////////////////////////////////////////////////////
    private void execDistribute(EntrySet entSet, boolean canLoadFeatureOfEntry)
    {
		// For each entry, writes a distribute record, makes the manager public and non-HUP with no
		// hold date, saves the entry with a "Data set for release" dataflow, and removes it from
		// the suppress/kill list. The first failed write ends the loop, and entries already
		// processed stay distributed.
		DataflowElm dfElm = null;
		EntryElm entry = null;
		ManagerElm manager = null;
	
		for (int i = 0; i < entSet.noe(); i++)
		{
	    	// list⇒Element取り出し
	    	entry = (EntryElm)entSet.getElement(i);
	    	manager = entry.getManager();
		
	    	// Distributeレコード挿入
	    	short entStatus = manager.getEntryStatus();
	    	DistributeElm distElm = new DistributeElm(connector);
	    	distElm.setAcId(entry.getAcId()); 
	    	distElm.setPriority(
				chkPriority(entry, canLoadFeatureOfEntry)); 
	    	// Saving the prior status here lets Cancel Dist restore it later.
	    	distElm.setDistStatus(manager.getEntryStatus());
		
	    	Datetime skDate = null;
	    	// && binds tighter than ||, so this reads as suppressed, or killed with seqVersion >
	    	// 0.
	    	if (entStatus == dbsMgrStat.getKeyId(MgrSt_Suppressed)
				|| entStatus == dbsMgrStat.getKeyId(MgrSt_Killed) && entry.getSeqVersion() > 0)
	    	{
				// 再ディストリビューション対応
				// Suppress Killテーブルからdate取り出し⇒Dist.にセット
				SuppressKillListElm suppkilElm=new SuppressKillListElm(connector, entry.getAccession());

				if (suppkilElm.getDate() != null)
				skDate = suppkilElm.getDate();
		    }
		    distElm.setSuppresskillDate(skDate);
    
	    	if (distElm.exuviate() == false)
	    	{
			AppBase.throwFatal(
				"[Annotation: Distribution/Dataflow/Email: butDistribute_actionPerformed Method] DistributeElm.exuviate Error." +
				"\nac_id = " + distElm.getAcId());
			AppBase.dumpSharedBuf();
			JOptionPane.showMessageDialog(this,
				new String[] {"Insert failed of distribute table.\n Please call developer."},
				"System Error Message", JOptionPane.ERROR_MESSAGE);
			break;
		    }
	    	else
	    	{
	    		notifyTransaction(102, 3);
	    	}
		
	    	// Managerレコード更新
	    	if (manager.getEntryStatus() == dbsMgrStat.getKeyId(MgrSt_Killed))
		    	manager.setOpenDate(null);
		
		    if (manager.getEntryStatus() != dbsMgrStat.getKeyId(MgrSt_Public))
				manager.setEntryStatus(dbsMgrStat.getKeyId(MgrSt_Public));
    	
		 	if (manager.getHupRequest() != dbsHupRequest.getKeyId(HupSt_NonHup))
				manager.setHupRequest(dbsHupRequest.getKeyId(HupSt_NonHup));
    	
			if (manager.getHoldDate() != null)
					manager.setHoldDate(null);
		

		    	dfElm = setDataflowStatus(entry, DfSt_DataSetForRelease, 0, true);
			
		    	if (dfElm == null)
		    		break;

		    	// SuppresskillListからレコードを削除。該当レコードがない場合はWarningを表示
		    if (entStatus == dbsMgrStat.getKeyId(MgrSt_Suppressed)
				|| entStatus == dbsMgrStat.getKeyId(MgrSt_Killed)){
				SuppressKillListElm kiElm2 = new SuppressKillListElm(connector, entry.getAccession());
				if(kiElm2.invoke())	// select
				{
							if( kiElm2.delete() == false )
							{
								AppBase.throwFatal(
									"[Annotation: Distribution/Dataflow/Email: setDataflowStatus Method] suppkillElm.delete Error." +
									"\naccession = " + entry.getAccession());
								AppBase.dumpSharedBuf();
								JOptionPane.showMessageDialog(
									this,
									new String[] {"delete failed of SuppressKill List.\n Please call developer."},
									"System Error Message", JOptionPane.ERROR_MESSAGE);
								break;
							}
							else
							{
					    	notifyTransaction(102, 3);
					}
				}
		    	else{
					AppBase.throwWarning(
							"[annotation.DistributionPanel.execDistribute()] " +
							entry.getAccession() +
							"[" +(String)dbsMgrStat.getStatus(entStatus) + "] is not exist in SuppKill List.");
					AppBase.dumpSharedBuf();
					JOptionPane.showMessageDialog(this,
							new String[]{entry.getAccession() + " is not exist in SuppKill List."},
							"Warning Message" , JOptionPane.WARNING_MESSAGE );
			    }
			}
		} // END FOR
	       
		// Redraws with the last dataflow written, or null if the first entry failed.
		reDrawHistTbl(dfElm);
    }

	private boolean isPublic(EntryElm entry)
    {
    	if (entry.getManager().getEntryStatus() ==
    		dbsMgrStat.getKeyId(MgrSt_Public))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
	private boolean isPublicOrPrivate(EntryElm entry)
	{
		ManagerElm manager = entry.getManager();
		if (!(manager.getEntryStatus() ==
			dbsMgrStat.getKeyId(MgrSt_Public) ||
			manager.getEntryStatus() ==
			dbsMgrStat.getKeyId(MgrSt_Private)))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
    
    /**
     * Collects every reserved secondary accession from the unprocessed secondary-entry managers,
     * with range values expanded by SecAcc2List. Returns null if anything throws, including a
     * range that fails to expand.
     */
    public final static Set getReserveSecondarys()
    {
    	Set rtn = null;
    	try
    	{
	    	NonProcessedSecEntryManagerSet sNsemSet = new NonProcessedSecEntryManagerSet(MainFrame.getConnector(), (short) 1);
				SecEntryManagerElm sElm = null;
				rtn = new HashSet( sNsemSet.noe() ); 
				for( int i = 0; i < sNsemSet.noe(); ++i )
				{
					sElm = (SecEntryManagerElm)sNsemSet.getElement( i );
					List list = SecAcc2List( sElm.getSecondaryAccession() );
					for( int j=0; j < list.size(); ++j )
					{
						String acc = (String)list.get( j );
						if( !rtn.contains( acc ) )
						{
							rtn.add( acc );	
						}
					}					
				}
    		}
    		catch(Exception e)
    		{
    			AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.DistributePanel.getReserveSecondary]" + AppBase.lineSeparator());
    			AppBase.dumpSharedBuf();
    			rtn = null;
    		}
	    	finally
	    	{
	    		return rtn;	
	    	}
    }
    /**
     * Private utility method.
     * ※重要※ table::sec_entry_mnagerのsecondary_accessionカラムにセットされたデータを正しいフォーマットで作成された場合のみ正常に動作する。
     * @param s sec_entry_mnagerのsecondary_accessionカラムに格納されたデータを格納。ただし単発でもRangeでも対応可
     * @return 展開したアクセッション番号のリスト。sが空の場合は空のリストを返す。
     * @throws Exception Rangeの展開に失敗した場合
     */
    private final static List SecAcc2List( String s ) throws Exception
    {
    	 // A value without "-" becomes a one-element list. A value with "-" is expanded by
    	 // AccessionRange.exfoliate, and a null result throws. Null or empty input gives an empty
    	 // list.
    	 AccessionPoint[] range = null;
    	 List list = null;
    	 if( s != null && s.length() > 0 )
    	 {
				if( s.indexOf("-") == -1 )
				{
					list = new ArrayList(1);
					list.add( s );	
				}
				else
				{
					range = AccessionRange.exfoliate( s );
					if( range == null )
					{
						StringBuffer exp = new StringBuffer();
						exp.append( "Failed in secondary reserved entry exfoliate. : ").append( s ).append( AppBase.lineSeparator() )
							 .append("Please call developer!!");
			
						throw new Exception(exp.toString());	
					} 
					list = new ArrayList(range.length);
					for( int i = 0; i < range.length ; ++i )
					{
						list.add( range[i].toString() );
					}
				}
    	 }
    	 else
    	 {
    	 		list = new ArrayList(0);
    	 } 
    	return list;	
    }
    
    /**
     * 
     * @param entSet 
     * @param statusId　This value is configure automatic.
     * @param date	文字列で渡すこと。
     * --
     * entryのstatusを変更します。
     * 付随して必要なレコードを追加・編集し合わせて更新します。
     */
    private void execChangeStatus(EntrySet entSet, short statusId, String date)
    {
    	// The three-argument form always lets the hold date be edited.
    	execChangeStatus( entSet, statusId, date, true );
    }
    private void execChangeStatus(EntrySet entSet, short statusId, String date, boolean isEditHoldDateCall)
    {
		DataflowElm dfElm = null;
		EntryElm entry = null;
		ManagerElm manager = null;
		String toStatus = null;

		// Stays null for unregistered and private, so those changes never touch the suppress/kill
		// list.
		Short kiType = null;
		
		if (statusId == dbsMgrStat.getKeyId(MgrSt_Suppressed))
	{
	    toStatus = DfSt_EntrySuppressed;
	    kiType = SuppressKillListElm.TYPE_SUPPRESSED;
	}
		else if (statusId == dbsMgrStat.getKeyId(MgrSt_Killed))
	{
	    toStatus = DfSt_EntryKilled;
	    kiType = SuppressKillListElm.TYPE_KILLED;
	}
		else if (statusId == dbsMgrStat.getKeyId(MgrSt_Secondary))
	{
	    toStatus = DfSt_EntrySecondarized;
	    kiType = SuppressKillListElm.TYPE_SECONDARY;
	}
		else if (statusId == dbsMgrStat.getKeyId(MgrSt_Unregistered))
	{
	    toStatus = DfSt_EntryUnregistered;
	}
		else if (statusId == dbsMgrStat.getKeyId(MgrSt_Private))
	{
	    toStatus = DfSt_EntryRegistered;
	}
		else
	{
		AppBase.throwFatal(
			"[annotation.DistributionPanel.changeStatus()] unsupport entry status. " +
			"[" + statusId + "]");
		AppBase.dumpSharedBuf();
		// Thrown before any dialog or DB write. Callers do not catch it, so only the callers'
		// finally blocks run.
		throw new UnsupportedOperationException(
			"Illegal entry status : " + statusId);
	}
		
		// The dialog is pre-filled with the target dataflow status. Cancelling it keeps dtId at 0,
		// which still changes the status and writes a dataflow without a detail.
		DataflowDetailDialog dlg = new DataflowDetailDialog(toStatus);
		dlg.setLocation(300, 200);
		dlg.setSize(525, 535);
		Vector v = dlg.showDialog();
		dfInsertionMessageHandler.setTargetEntrySet(entSet);
		dfInsertionMessageHandler.setHeader( "in Distribution/Data flow/E-mail panel" );
		dfInsertionMessageHandler.startDBAccess();
		
		long dtId = 0;
		if (v != null)
	{  
		dtId = GetNewDetailId((String)v.elementAt(1));
	    }
	if (dtId != -1)
	{
		// entSetの内容吸い上げ
		for (int i = 0; i < entSet.noe(); i++)
	    {
				// list⇒Element取り出し
				entry = (EntryElm)entSet.getElement(i);
				// EntryにManagerレコードセット(Refer)
				manager = entry.getManager();
				
				int entryStatus = manager.getEntryStatus();

				// HoldDateの変更はここで行う
				if (isEditHoldDateCall == true)
				{
			    	if (date != null)
			    	{
							if (entryStatus == dbsMgrStat.getKeyId(MgrSt_Public))
								manager.setHoldDate(date);
							else
							if (entryStatus == dbsMgrStat.getKeyId(MgrSt_Private))
								manager.setHoldDate(null);
							else
							{
								AppBase.throwFatal(
									"[annotation.DistributionPanel.changeStatus()] " +
									entry.getAccessions() + " has unsupport entry status. " +
									"[" + entryStatus + "]");
								AppBase.dumpSharedBuf();
							throw new UnsupportedOperationException(
								entry.getAccessions()
								+ " has Illegal entry status : " + entryStatus);
							}
			    	}
			    	else
			    		manager.setHoldDate(null);
				}
				// EntryのManagerレコードのステータスをsuppressed/killed/secondary/registered/unregisteredに設定する
				manager.setEntryStatus(statusId);
				
				// add dataflow record
				dfElm = setDataflowStatus(entry, toStatus, dtId, true);
	    	if (dfElm == null)
			break;
		
	    	if (kiType != null)
		{
		    SuppressKillListElm kiElm = null;
		    	// A suppress/kill list row with an empty date is inserted for every suppressed
		    	// entry, for a kill of an entry that was public, and for every secondarized entry.
		    	// A kill of a private entry adds none.
		    	if ( kiType.equals(SuppressKillListElm.TYPE_SUPPRESSED)
		        	|| (kiType.equals(SuppressKillListElm.TYPE_KILLED) &&
		            	entryStatus == dbsMgrStat.getKeyId(MgrSt_Public)))
			kiElm = new SuppressKillListElm(connector);
		    	else if (kiType.equals(SuppressKillListElm.TYPE_SECONDARY))
			kiElm = new SuppressKillListElm(connector);

		    if (kiElm != null)
		    {
		    	kiElm.setAccession(entry.getAccession());
		    	kiElm.setType(kiType);
		    	kiElm.setDate("");
		    	
		    	if (kiElm.exuviate() == false)
				{
				    AppBase.throwFatal(
					"[Annotation: Distribution/Dataflow/Email: setDataflowStatus Method] suppkillElm.exuviate Error." +
					"\naccession = " + entry.getAccession());
				    AppBase.dumpSharedBuf();
				    JOptionPane.showMessageDialog(
					this, new String[] {"Insert failed of SuppressKill List.\n Please call developer."},
					"System Error Message", JOptionPane.ERROR_MESSAGE);
				    break;
					    }
			}
		    }
		}
	
	// Posted once after the loop, even when the loop broke early.
	notifyTransaction(102, 3);

	reDrawHistTbl(dfElm);
	}
	// Runs whether or not dtId was -1, so it always matches the startDBAccess above.
	dfInsertionMessageHandler.endDBAccess();
    }

	//////////////////////////////////////////////////////////////////////
	//
	// DB static data initialize
	//
	/////////////////////////////////////////////////////////////////////
	private void initDBStatus()
	{
		// Each table maps status text to short ids for one column of one DB table.
		dbsMgrStat				= dbsr.get("manager", "status");
		dbsHupRequest			= dbsr.get("manager", "hup_request");
		dbsDflStat				= dbsr.get("dataflow", "status");
		dbsSbMedium				= dbsr.get("submission", "sb_medium");
	}

    //////////////////////////////////////////////////////////////////////
    //
    // date format initialize
    //
    //////////////////////////////////////////////////////////////////////
    private void initDateFormat()
    {
		// Non-lenient, so out-of-range values throw ParseException instead of rolling over into
		// the next month.
		fmtDate	= new SimpleDateFormat( "yyyy-MM-dd", Locale.US );
		fmtDate.setLenient(false);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // ユーティリティメソッド
    //
    //////////////////////////////////////////////////////////////////////
    public static String tokenizeDateTime(String date)
	{
		// Returns the first whitespace-separated token, so "day time" becomes "day". Null or blank
		// input returns "".
		String tokenized = "";

		if (date != null)
	    {
			StringTokenizer token = new StringTokenizer(date);
		     
			if (token.hasMoreTokens())
			    tokenized = token.nextToken();
	    }
	    return tokenized;
	}
	
	/**
	 * Table選択された行のEntrySetを作成。
	 * 行選択されていない場合は選択を促すポップアップを表示して、空のEntrySetを作成します。
	 * @return EntrySet 無ければ空のままを返す。
	 */
	private EntrySet getSelectedEntrySet()
	{
		// Shows the prompt and returns an empty set when nothing is selected. Otherwise it returns
		// the entries behind the selected view rows, in selection order.
		EntrySet entSet = new EntrySet();
		
		if (tblDist.getSelectedRowCount() == 0)
    	{
			JOptionPane.showMessageDialog(this, PLEASE_SELECT_ROWS);
    	}
    	else
    	{
    		int selRows[] = tblDist.getSelectedRows();
    		for (int i = 0; i < selRows.length; i++)
    			entSet.addElement((EntryElm)distTableModel.
    					getDbElmAt(selRows[i], DistTableModel.COL_ACC));
    	}
    	
    	return entSet;
	}

    //////////////////////////////////////////////////////////////////
    //
    // implements
    //
    //////////////////////////////////////////////////////////////////
	public void transacted(final TransactionEvent event)
	{
		// Events can arrive on any thread, so state changes and button updates are moved onto the
		// Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				stateManager.transacted(event);
			}
		});
	}

    //////////////////////////////////////////////////////////////////
    //
    // notify
    //
    //////////////////////////////////////////////////////////////////
	void notifyTransaction(int id, int state)
	{
		// Posts an event with this panel as source. The id is 101 for viewing actions or 102 for
		// changes; the state is 1 for start, 2 for finish or 3 for updated.
		xBoard.postTransaction(new TransactionEvent(this, id, state));
	}

    //////////////////////////////////////////////////////////////////
    //
    // フレームワーク支援
    //
    //////////////////////////////////////////////////////////////////
	public void cleanup()
	{
		((MainFrame)MainFrame.getFrame()).removeMessageHandler(dfInsertionMessageHandler);
		// Undoes the registrations from the constructor and initTransaction.
		xBoard.removeListener(this);
	}
	
	void butExecute_actionPerformed(ActionEvent e)
	{
		EntrySet entSet = getSelectedEntrySet();
		if( entSet == null || entSet.noe() <= 0 )
		{
			return;
		}
		// Dispatches on the exact action-menu text.
		String selItem = cmbActionMenu.getSelectedItem().toString(); 
    	if( EDIT_SECONDARY.equals(selItem) )
    	{
    		doEditAcc( entSet );
    	}
    	else
    	if( CHANGE_HUP.equals(selItem) )
    	{
    		doChangeHup( entSet );
    	}
    	else
    	if( ADD_DATAFLOW.equals(selItem) )
    	{
    		doAddDataFlow( entSet );
    	}
    	else
    	if( SET_WORK_FLAG.equals(selItem) )
    	{
			doSetWorkingFlag( entSet );
    	}
	}
	
	/**
	 * Sets a working flag with a limit date (by default 21 days ahead) on each entry, or removes
	 * the flags when "null" is entered. An empty entry or a cancelled dialog does nothing, and the
	 * first failure stops the loop.
	 */
	void doSetWorkingFlag( EntrySet entSet )
	{
		AppBase.throwMessage("<annotation.DistributuionPanel> Start 'Set Working Flag'.");
		UpdDateDialog dlg = new UpdDateDialog("Set Working Flag", "Please enter Limit Date", getAddDate(21));
		SubmitterPanel.setDialogLocation(dlg);
		String limitDate = dlg.showDialog();
		if( limitDate != null && limitDate.length() > 0 )
		{
			String s_limitDate = limitDate.toLowerCase();
			EntryElm entElm = null;
			boolean success = true;
			for( int i=0; i < entSet.noe(); ++i )
			{
				entElm = (EntryElm)entSet.getElement( i );

				// The date is not parsed, so any text other than "null" is stored as the limit
				// date.
				if( s_limitDate.equals("null") )
				{
					success = deleteWorkingFlag( entElm );
				}
				else
				{
					success = addWorkingFlag( entElm, s_limitDate );
				}
				
				if( !success )	break;
			}
			AppBase.throwMessage("<annotation.DistributuionPanel> End 'Set Working Flag'.");
			tblDist.repaint();
		}
	}
	/**
	 * Deletes only a flag that has a limit date, then gives the entry a fresh unsaved element so
	 * the table shows "none".
	 */
	private boolean deleteWorkingFlag(EntryElm entry)
	{
		WorkingFlagElm wElm = entry.getWorkingFlag();
		if( wElm.getLimitDate() != null )
		{
			if( !wElm.delete() )
			{
				AppBase.throwFatal(
					"[Annotation: Distribution/Dataflow/Email: deleteWorkingFlag Method] WorkingFlagElm.delete Error." +
					"\nac_id = " + entry.getAcId());
				AppBase.dumpSharedBuf();
				JOptionPane.showMessageDialog(this, new String[] {
					"Delete failed of working_flag table.\n Please call developer."},
					"System Error Message", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else
			{
				entry.setWorkigFlagElm( new WorkingFlagElm(connector) );
			}
		}
		return true;
	}

	private boolean addWorkingFlag(EntryElm entry, String limitDate)
	{
		WorkingFlagElm wElm = entry.getWorkingFlag();
		// Without a limit date, a new element bound to the entry's ac id is created; otherwise the
		// existing element is updated in place.
		if( wElm.getLimitDate() == null)
		{
			wElm = new WorkingFlagElm(connector);
			wElm.setAcId( entry.getAcId() );
		}
		// The worker is the DB login name from the connection properties.
		wElm.setWorker( getAccount() );
		wElm.setLimitDate( limitDate );

		if (wElm.exuviate() == false)
		{
			AppBase.throwFatal(
				"[Annotation: Distribution/Dataflow/Email: addWorkingFlag Method] AnonymElm.exuviate Error." +
				"\nac_id = " + entry.getAcId());
			AppBase.dumpSharedBuf();
			JOptionPane.showMessageDialog(this, new String[] {
				"Insert/Update failed of working_flag table.\n Please call developer."},
				"System Error Message", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		entry.setWorkigFlagElm( wElm );
		return true;
	}
	private String getAddDate( int dateBy )
	{
   	 // Default-locale formatter. A positive dateBy moves the date that many days ahead; zero or a
   	 // negative value gives today.
   	 SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
   	 Calendar current = Calendar.getInstance();
   	 if( dateBy > 0 )
   	 {
   	 	current.add( Calendar.DATE, dateBy );
   	 }
	 return fmtDate.format( current.getTime() );
	}
	private String getAccount()
	{
		return MainFrame.getConnectionProperties().getProperty("USER");
	}	
	
	/**
	 * Replaces the table rows with the charged entries, sizes the columns, selects the first row
	 * and clears the history. Posts id 101, and its start event from this panel is what first
	 * enables the other controls.
	 */
	private void reflect_from_DB()
	{
		try
		{
		    notifyTransaction(101, 1);
		    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    AppBase.throwMessage("<Distribution/Dataflow/Email> Start 'Reflect from DB'.");
			AppBase.dumpSharedBuf();
			
			EntrySet chEntSet = getChargedEntSet();
	    	if (chEntSet.noe() > 0)
	    	{
	    		// Existing rows are removed first so reloading does not append duplicates.
	    		if (tblDist.getRowCount() > 0)
	    			distTableModel.clearDistList();
				distTableModel.setDistList(chEntSet);
				setColumnSizeToWidestCell(tblDist);

				tblDist.sizeColumnsToFit(-1);
				distTableModel.fireTableDataChanged();

		    	// After the repaint, the first row is selected, since COL_ACC (0) is used here
		    	// only as a row index. The counter is set to match.
		    	repaint();
		    	// distributionの最新の情報を選択する
				tblDist.setRowSelectionInterval
						(DistTableModel.COL_ACC, DistTableModel.COL_ACC);
				
		    	tedNumSelEntry.setText("1");
		    	histTableModel.clearHistList();
	    	}
			else
		    {
	    		JOptionPane.showMessageDialog(this, 
					new String[] {"It does not yet charge Entrys."},
					"Warning Message", JOptionPane.WARNING_MESSAGE);
		    }
			// The count comes from the table, so entries whose invoke failed in setDistList are
			// not counted.
			tedTotalNum.setText(Integer.toString(tblDist.getRowCount()));
		    currentEntElm = null;
	    	AppBase.throwMessage("<Distribution/Dataflow/Email> End 'Reflect from DB'.");
			AppBase.dumpSharedBuf();
	    }
		finally
		{
	    	notifyTransaction(101, 2);
		    
	    	setCursor(Cursor.getDefaultCursor());
		}	
	}

    //////////////////////////////////////////////////////////////////
    //
    // 状態遷移管理クラス
    //
    //////////////////////////////////////////////////////////////////
	class StateManager
	{

		/**
		 * phantom is true until this panel starts its own transaction, and becomes true again when
		 * another source reports an updated entry set. running is true between any start and
		 * finish event.
		 */
		boolean phantom	= true;
		boolean running	= false;

		/**
		 * Reflect depends only on running. Every other control also needs phantom to be false.
		 */
		public void update()
		{
			butReflect.setEnabled(!running);
			butSelAll.setEnabled(!running && !phantom);
			butClrAll.setEnabled(!running && !phantom);

			butShowDetail.setEnabled(!running && !phantom);
			butShowHistory.setEnabled(!running && !phantom);
			butOriginal.setEnabled(!running && !phantom);
			
			butDistribute.setEnabled(!running && !phantom);
			butForceDist.setEnabled(!running && !phantom);
			butCancelDist.setEnabled(!running && !phantom);

			butSend.setEnabled(!running && !phantom);
			cmbMail.setEnabled(!running && !phantom);
			
			butChangeStatus.setEnabled(!running && !phantom);
			cmbStatus.setEnabled(!running && !phantom);

			butCautionNote.setEnabled(!running && !phantom);
			cmbCautionNote.setEnabled(!running && !phantom);

			butExecute.setEnabled(!running && !phantom);
			cmbActionMenu.setEnabled(!running && !phantom);
		}

		/**
		 * State 1 marks running, and clears phantom only when this panel is the source. State 2
		 * ends running. State 3 from another source marks the data stale. Any other state throws.
		 */
		public void transacted(TransactionEvent event)
		{
			Object src		= event.getSource();
			int state		= event.getState();

			switch (state)
	    	{
	    	case 1: // start

				if (src == DistributionPanel.this)
					phantom = false;

				running = true;

				update();
				break;

	    	case 2: // finish

				running = false;

				update();
				break;

			case 3: // fetched entry set updated
				
				if( src != DistributionPanel.this )
				{
					phantom	= true;
					update();
				}
				break;
					
	    	default:

				throw new RuntimeException(
					"Oh, unknown transaction state (" + state + ") !!");
	    	}
		}
    }
    
    //////////////////////////////////////////////////////////////////
    //
    // Historyに表示するテーブル定義
    //
    //////////////////////////////////////////////////////////////////
    class HistTableModel extends DefaultTableModel
    {
		/**
		 * Rows hold one DataflowElm in column 0. Every displayed column is read from it.
		 */
		final String columnNames[] = {
	    	    "Staff", "Work Date", "Detail", "Data Flow Status"
	    	};

	   	final int cols = 4;					// カラム数
	
		// Historyテーブル表示用列指定
		public static final int
	    	COL_STAFF = 0,
	    	COL_WORKDATE = 1,
	    	COL_DETAIL = 2,
	    	COL_DATAFLOW = 3;
		

		/**
		 * Model row of the distribution-table entry whose history is shown, set in
		 * setHistoryInfTable and read by Show Detail.
		 */
		int selectedRow_dist = 0;
		
		public HistTableModel()
		{
			int i;
	    
			for (i = 0; i < cols; i++)
	    		{
	    		    addColumn(columnNames[i]);
	    		}
		}
		
		/**
		 * Every real column is read-only.
		 */
		public boolean isCellEditable(int row, int col)
		{
			// カラムセルは表示用だから編集不可
			if (col < cols)
				return false;
	    	else return true;
		}

		public Object getDbElmAt(int row, int col)
		{
	    	return ((Vector)getDataVector().elementAt(row))
				.elementAt(col);
		}

		/**
		 * The Staff column shows the owner. Work Date is cut at the first "." in the date text.
		 * Detail is a Boolean for a nonzero detail id. Data Flow Status is the status text from
		 * dbsDflStat.
		 */
		public Object getValueAt(int row, int col)
		{
    		if (col == COL_STAFF)
			{
				DataflowElm dfElm = (DataflowElm)getDbElmAt(row, col);
				return (dfElm != null) ? dfElm.getOwner() : "";
			}
    		else
			if (col == COL_WORKDATE)	// work dataは表示用に変換
			{
				DataflowElm dfElm = (DataflowElm)getDbElmAt(row, COL_STAFF);
				if (dfElm != null)
				{
					String date = dfElm.getDate();
					if (date != null)
						return (new StringTokenizer(
							date, ".")).nextToken();
					return date;
				}
				return "";
			}
    		else
			if (col == COL_DETAIL)
			{
				DataflowElm dfElm = (DataflowElm)getDbElmAt(row, COL_STAFF);
				if (dfElm != null)
					return new Boolean(isDetail(dfElm));
				return "";
			}
    		else
			if (col == COL_DATAFLOW)	// status idはstr変換
			{
				DataflowElm dfElm = (DataflowElm)getDbElmAt(row, COL_STAFF);
				if (dfElm != null)
					return (String)dbsDflStat.getStatus(
										dfElm.getDfStatus());
				return "";
			}
    		else
			{
	    		return ((Vector)getDataVector().elementAt(row))
					.elementAt(col);
			}
		}

		boolean isDetail(DataflowElm dfElm)
		{
			if (dfElm.getDtId() != 0)
				return true;
			else
				return false;
		}

		/**
		 * Sorts, then adds rows from last to first so the newest dataflow lands in row 0.
		 * Dataflows whose invoke() fails are left out.
		 */
		public void setHistList(DataflowSet dfSet)
		{
			Vector vec;
	    	dfSet = sortDataflow(dfSet);
			for (int i = dfSet.noe() - 1; i > -1; i--)
			{
				DataflowElm dfElm = (DataflowElm)dfSet.getElement(i);
				if (dfElm.invoke())
				{
		    		vec = new Vector();
		    		vec.addElement(dfElm);
		    		addRow(vec);
				}
			}
		}
		
		/**
		 * Prepends and selects the new row, but only if it can be read back through invoke().
		 */
		public void addHistList(DataflowElm lastElm)
		{
			Vector vec;
			if (lastElm.invoke())
			{
				vec = new Vector();
				vec.addElement(lastElm);
				// 行頭に挿入
				insertRow(0, vec);
				tblHist.setRowSelectionInterval(0, 0);
			}
		}

		/**
		 * Removes rows from the end so the remaining indices stay valid.
		 */
		public void clearHistList()	// セルを全削除
		{
			for (int i = getRowCount() - 1; i > -1; i--)
				removeRow(i);
		}
	}

    //////////////////////////////////////////////////////////////////
    //
    // Distributionに表示するテーブル定義
    //
    //////////////////////////////////////////////////////////////////
	class DistTableModel extends DefaultTableModel
    {
		/**
		 * Ten columns, all derived from the EntryElm stored in column 0.
		 */
		final String columnNames[] = {
	    	    "ACC#", "Entry Status", "Hold Date", "HUP", "Data Flow Status", "E-mail Address", "Note", "SEGMENT", "Working", "medium"
	    	};		
	
		final int cols = columnNames.length;					// カラム数

		// Distributionテーブル表示用列指定
		public static final int
	    	COL_ACC = 0,
	    	COL_ENTRY = 1,
	    	COL_HOLDDATE = 2,
	    	COL_HUP = 3,
	    	COL_DATAFLOW = 4,
	    	COL_EMAIL = 5,
	    	COL_NOTE = 6,
	    	COL_SEGMENT = 7,
	    	COL_WORK = 8,
	    	COL_MEDIUM = 9;

		public DistTableModel()
		{
			int i;
	    
			for (i = 0; i < cols; i++)
	    		{
	    		    addColumn(columnNames[i]);
	    		}
		}
		
		/**
		 * Takes a view row and maps it through the sorter. Any non-null note counts, even an empty
		 * one.
		 */
		public boolean isHaveCautionNote(int row)
		{
			if( ((EntryElm)getDbElmAt(row, COL_ACC)).getManager().getCautionNote() != null)
			return true;

			return false;
		}

		public boolean isWorkingFlag(int row)
		{
			if( ((EntryElm)getDbElmAt(row, COL_ACC)).getWorkingFlag().getLimitDate() != null)
			return true;

			return false;
		}


		public boolean isCellEditable(int row, int col)
		{
			// カラムセルは表示用だから編集不可
			if (col < cols)
				return false;
	    	else return true;
		}

		/**
		 * Converts a view row into a model row through the table's TableSorter, then reads the
		 * model. Passing a model row here would fetch the wrong entry once the table is sorted.
		 */
		public Object getDbElmAt(int row, int col)
		{
			int sortRow = ((TableSorter)tblDist.getModel()).getTableModelRowNum(row);
			return getSortedDbElmAt(sortRow, col);
		}

		private Object getSortedDbElmAt(int row, int col)
		{
			return ((Vector)getDataVector().elementAt(row))
				.elementAt(col);
		}

		/**
		 * Treats row as a model index, as getSortedDbElmAt does.
		 */
		public Object getValueAt(int row, int col)
		{
			EntryElm entry = (EntryElm)getSortedDbElmAt(row, COL_ACC);
			if (col == COL_ACC)
			{
				return (entry != null) ? entry.getAccession() : "";
			}
			else if (col == COL_ENTRY)
			{
				return (entry != null) ? getEntStatus(entry) : "";
			}
			else if (col == COL_HOLDDATE)
			{
				if(entry != null)
				{
					String rtn = entry.getManager().getHoldDate();
					// An unset hold date shows "none"; otherwise only the day part is shown.
					if( CheckDateReach(rtn) == Date_Non )
					{
						return "none";
					}
					else
					{
						return DistributionPanel.tokenizeDateTime(rtn);
					}
				}
				return "";
			}
			else if (col == COL_HUP)
			{
				return (entry != null) ? new Boolean(isHupRequest(entry.getManager().getHupRequest()))
				                       : new Boolean(false); // "No HUP";
			}
			else if (col == COL_DATAFLOW)
			{
				return (entry != null) ? getLastDataflow(entry) : "";
			}
			else if(col == COL_EMAIL)
			{
				return (entry != null) ? getEmail(entry) : "";
			}
			else if(col == COL_NOTE)
			{
				return (entry != null) ? new Boolean(isManagerNote(entry))
									   : new Boolean(false);
			}
			else if(col == COL_SEGMENT)
			{
				if( entry != null )
				{
					if( entry.getSegmentTotal() != 0 )
					{
						return new Boolean(true);
					}
				}

				return new Boolean(false);
			}
			else if(col == COL_WORK)
			{
				if( entry != null )
				{
					// Shows "limit(worker)" only when both values are non-empty; otherwise "none".
					String worker = entry.getWorkingFlag().getWorker();
					String limitD = entry.getWorkingFlag().getLimitDate();
					if( limitD != null && limitD.length() > 0 && worker != null && worker.length() > 0 )
					{
						return limitD + "(" + worker + ")";
					}
					return "none";
				}
				return "";
			}
			else if(col == COL_MEDIUM)
			{
				return (entry != null) ? getSbMedium(entry) : "";
			}
			else
			{
		    	return ((Vector)getDataVector().elementAt(row))
					.elementAt(col);
			}
		}

		String getEntStatus(EntryElm entry)
		{
			if (entry != null)
			{
				short statno = entry.getManager().getEntryStatus();
				return (String)dbsMgrStat.getStatus(statno);
			}
			else
				return new String("");
		}

		boolean isHupRequest(short hup_sts)
		{
			if (dbsHupRequest.getStatus(hup_sts).equals(HupSt_Hup))
				return true;
			else
				return false;
		}

		/**
		 * Shows the status of the last dataflow after sortDataflow. For ids 3, 9 (undated) and 5,
		 * 7 (dated), that is 7, the last dated one in original order.
		 */
		String getLastDataflow(EntryElm entry)
		{
	    	DataflowSet dfSet = sortDataflow(entry.getDataflows());
	    	String ret;
	    	
			if (dfSet.noe() > 0)
			{
				DataflowElm dfElm =
					(DataflowElm)dfSet.getElement(dfSet.noe() - 1);
				ret = (String)dbsDflStat.getStatus(dfElm.getDfStatus());
			}
			else
				ret = new String("");
				
			return ret;
		}
		
		String getSbMedium(EntryElm entry)
		{
			String medium = "";
			if( entry.getEntSubs().noe() > 0 )
			{
				SubmissionElm sub = ((EntSubElm)entry.getEntSubs().getElement( 0 )).getSubmissionElm();
				// Looks up the medium code of the first submission. An unknown code leaves the
				// value "".
				Object s_medium = dbsSbMedium.getStatus( (short) (int) sub.getSbMedium() );
				if( s_medium != null )
					medium = (String)s_medium;
			}
			return medium;
		}
		
		String getEmail( EntryElm entry )
		{
			// Uses the first reference only. An owner id of 0 means no owner, giving "".
			ReferenceElm ref = ((EntReferElm)entry.getReferences().getElement( 0 )).getReference();
			if( 0L != ref.getOwId() )
			{
				return ref.getOwner().getEmail();
			}
			return "";
		}
		
		/**
		 * Requires a non-null, non-empty note. An empty note therefore leaves this box unticked
		 * while isHaveCautionNote still tints the row.
		 */
		boolean isManagerNote( EntryElm entry )
		{
			String note = entry.getManager().getCautionNote();
			if( note != null )
			{
				if( note.length() > 0 )
				{
					return true;	
				}
				return false;
			}
			return false;
		}

	/**
	 * Appends one row per entry whose invoke() succeeds, then blanks both counters. The caller
	 * sets the total afterwards.
	 */
	public void setDistList(EntrySet entSet)
	{
	Vector vec;

	for (int i = 0; i < entSet.noe(); i++)
	    {
	    EntryElm entry = (EntryElm)entSet.getElement(i);
		if (entry.invoke())
		{
		    vec = new Vector();
		    vec.addElement(entry);
		    addRow(vec);
		}
	    }
    // 上段Entry数、選択Entry数クリア
    tedTotalNum.setText("");
    tedNumSelEntry.setText("");
	}

	/**
	 * Removes rows from the end so indices stay valid.
	 */
	public void clearDistList()	// セルを全削除
	{
	for (int i = getRowCount() - 1; i > -1; i--)
		removeRow(i);
	}
    }

    /**
     * Check-box renderer. With the caution flag set, it assumes the table's model is a TableSorter
     * over DistTableModel, which is why only tblDist turns that flag on.
     */
    class CheckCellRenderer extends JCheckBox implements TableCellRenderer
{
	protected Border m_noFocusBorder;
	private boolean cautionNoteCheckFlag = false;

	    public CheckCellRenderer()
{
	super();
	m_noFocusBorder = new EmptyBorder(1, 2, 1, 2);
	setOpaque(true);
	setHorizontalAlignment(SwingConstants.CENTER);
	setBorder(m_noFocusBorder);
}

	    public void setCautionNoteCheckFlag( boolean flag )
	    {
	    	this.cautionNoteCheckFlag = flag;
	    }

	    public Component getTableCellRendererComponent(JTable table, Object value,
			       boolean isSelected, boolean isFocus, int row, int col)
	    {
			// Non-Boolean values, such as the "" that HistTableModel returns for a missing row,
			// leave the previous check state.
			if (value instanceof Boolean)
			    setSelected(((Boolean)value).booleanValue());

			if( this.cautionNoteCheckFlag )
			{
				boolean hasCautionNote = ((DistTableModel)((TableSorter)table.getModel()).getModel()).isHaveCautionNote( row );
				boolean isWorking      = ((DistTableModel)((TableSorter)table.getModel()).getModel()).isWorkingFlag( row );

				// A working flag together with a caution note gives green, a working flag alone
				// gives light cyan, and a caution note alone gives yellow. Each colour is darkened
				// when the row is selected.
				if( hasCautionNote && isWorking )
				{
					setBackground(isSelected
						? Color.GREEN.darker() : Color.GREEN);
				}
				else if( isWorking )
				{
					setBackground(isSelected
						? new Color(190,255,255).darker() : new Color(190,255,255));
				}
				else if( hasCautionNote )
				{
					setBackground(isSelected
						? Color.YELLOW.darker() : Color.YELLOW);
				}
				else
				{
					setBackground(isSelected
						? table.getSelectionBackground() : table.getBackground());
				}
			}
			else
			{
				setBackground(isSelected
			    	? table.getSelectionBackground() : table.getBackground());
			}

			setForeground(isSelected
			      ? table.getSelectionForeground() : table.getForeground());
			setFont(table.getFont());

			// The look-and-feel focus border marks the focused cell; other cells get the padded
			// empty border.
			if (isFocus)
			    setBorder(UIManager.getBorder(
					  "Table.focusCellHighlightBorder"));
			else
			    setBorder(m_noFocusBorder);

			return this;
	    }
    }

    /**
     * Text renderer for the distribution table that applies the same row tints as
     * CheckCellRenderer.
     */
    class DistTableCellRenderer extends DefaultTableCellRenderer
{
public DistTableCellRenderer()
{

}

	    public Component getTableCellRendererComponent(JTable table, Object value,
			       boolean isSelected, boolean isFocus, int row, int col)
	    {
		// Called first so the default text and colours are set, then overridden below.
		super.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col);

		boolean hasCautionNote = ((DistTableModel)((TableSorter)table.getModel()).getModel()).isHaveCautionNote( row );
		boolean isWorking      = ((DistTableModel)((TableSorter)table.getModel()).getModel()).isWorkingFlag( row );

		if( hasCautionNote && isWorking )
		{
			setBackground(isSelected
		    	? Color.GREEN.darker() : Color.GREEN);
		}
		else if( isWorking )
		{
			setBackground(isSelected
		    	? new Color(190,255,255).darker() : new Color(190,255,255));
		}
		else if( hasCautionNote )
		{
			setBackground(isSelected
		    	? Color.YELLOW.darker() : Color.YELLOW);
		}
		else
		{
			setBackground(isSelected
		    	? table.getSelectionBackground() : table.getBackground());
		}

		setForeground(isSelected
			  ? table.getSelectionForeground()
			  : table.getForeground());

		setFont(table.getFont());

		return this;
	    }
    }
}
