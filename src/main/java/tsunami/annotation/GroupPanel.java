/*
 * Swing panel for building entry groups from the currently charged entry set. Reflect from DB
 * lists the groups those entries already belong to in a combo box, and choosing a group splits the
 * entries into a member table and a candidate table. The user then moves, reorders and flags rows
 * before New or Update writes the group through GroupsElm and GroupEntElm. For Segment-status
 * groups, the member order also gives each entry a locus suffix, segment number and total, and a
 * flagged member can receive a CDS feature joined from every member's exons. Long steps run in
 * EventProcessThreadEx workers that queue their table changes on the event thread, while
 * StateManager follows the shared TransactionBoard to enable or disable the controls.
 */
package tsunami.annotation;

import ddbj.util.featuresort.FFFeatureComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.GroupEntElm;
import tsunami.dblib.GroupEntSet;
import tsunami.dblib.GroupsElm;
import tsunami.dblib.GroupsSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IMessageHandler;
import tsunami.dblib.message.MessageHandlerAdapter;
import tsunami.ff_view.EntrySetContainer;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.problem.BasicProblem;
import tsunami.ui.ITsunamiUI;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.CharCodeChecker;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.FormatUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;
import tsunami.util2.GroupSummary;

/**
 * ファイルがDBからリフレッシュされたときに、所属Groupの情報もリフレッシュする。
 * また【Update】ButtonでDBにUpdateをかけたときに、メモリ上のEntryも更新する。
 */
public class GroupPanel
	extends DefaultTsunamiUIPanel
	implements TransactionListener, ICleanup {

	/**
	 * groupsテーブルのstatusをTsunami持ちするためのクラス。
	 * keyIdとvalueはDBのものが使用される。
	 */
	private static final DBStatus dbsGrpStatus;
	static {
		// Runs once at class load. It resolves the status tables for the groups and select_groups
		// status columns and caches the key id of each named group status, so groupSort, the table
		// models and the workers can compare a group's gpStatus by plain short equality.
		DBStatusResource res = TSUNAMIApplication.getDBStatusResource();
		dbsGrpStatus = res.get("groups", "status");
		dbsSelectGrpStatus = res.get("select_groups", "status");
		SUBMISSION_ID = dbsGrpStatus.getKeyId("Submission");
		SEGMENT_ID = dbsGrpStatus.getKeyId("Segment");
		OTHER_ID = dbsGrpStatus.getKeyId("Other");
		REFERENCE_ID = dbsGrpStatus.getKeyId("Reference");
		PRIVATE_ID = dbsGrpStatus.getKeyId("Private");
		COMMENT_ID = dbsGrpStatus.getKeyId("Comment");
		CONTIG_ID=dbsGrpStatus.getKeyId("Contig");
	}
	private static final DBStatus dbsSelectGrpStatus;
	private TransactionBoard xBoard;
	/**
	 * DoReflect sets it false while it empties and refills the combo, so those item changes do not
	 * start DoGroupNameCmbBoxThread. Its finally block sets it back to true on every path,
	 * including failures.
	 */
	private boolean cmbGroupNameActionable = false; // デマンド時に使用する。Reflect後に true にされる。
	private static final short SUBMISSION_ID;
	private static final short SEGMENT_ID;
	private static final short OTHER_ID;
	private static final short REFERENCE_ID;
	private static final short PRIVATE_ID;
	private static final short COMMENT_ID;
	private static final short CONTIG_ID;

	/**
	 * Feature-kind ids for exon and CDS, looked up through FQutility in the second static block;
	 * setCDS picks exons by the first and stamps the new feature with the second.
	 */
	private static final long KFID_EXON;
	private static final long KFID_CDS;
	/**
	 * Gives a 14-digit timestamp that NewGroupDialog puts in front of an automatically made group
	 * name.
	 */
	private final SimpleDateFormat simpleDateFormat =
		new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Replaced on every Reflect from MainFrame.getChargedEntrySet() before any check runs, so
	 * after a failed Reflect it may be null or empty. The group summary, the member/candidate
	 * split and the Update write loop all read it.
	 */
	private EntrySet chargedEntrySet = null;
	/**
	 * The member model's row order is the order the group is written in and, for Segment groups,
	 * the order segment numbers are given in.
	 */
	private MemberTableModel membTblModel = new MemberTableModel();
	private CandidateTableModel candTblModel = new CandidateTableModel();
	private ManageContig mContig = null;
	private IConnector connector = null;

	private static final String  COMPLEMENT_STR = "complement";
	/**
	 * Built by initFeatureComparator from FQutility's feature order map; sortFeatElmByExon passes
	 * it to FQutility.sortFeatureElm to order each entry's exons before they are joined into a CDS
	 * location.
	 */
	private FFFeatureComparator ffComparator = null;

	static {
		KFID_EXON = FQutility.getKfId("exon");
		KFID_CDS = FQutility.getKfId("CDS");
	}

	/**
	 * CDS情報登録の２画面構成用
	 */
	private JSplitPane splitTable = new JSplitPane();
	private JPanel pnlMember = new JPanel();
	private JPanel pnlCandidate = new JPanel();

	JPanel pnlTop = new JPanel();
	JLabel lblPnlName = new JLabel();
	/**
	 * CustomButton ignores setEnabled(true) unless a non-null, non-Submission group is selected,
	 * so StateManager cannot enable Update for the DUMMY placeholder or a Submission group.
	 */
	CustomButton btnUpdate = new CustomButton();
	JButton btnNew = new JButton();
	JButton btnReflect = new JButton();
	JScrollPane scrlMember = new JScrollPane();
	JScrollPane scrlCandidate = new JScrollPane();
	JTable tblMember = new JTable();
	JTable tblCandidate = new JTable();

	JLabel lblMember = new JLabel();
	JTextField tfMemberCnt = new JTextField();
	JLabel lblMemberCnt = new JLabel();
	JLabel lblGroupMember = new JLabel();
	JComboBox cmbGroupName = new JComboBox();
	JTextField tfGroupStatus = new JTextField();
	JLabel lblGroupStatus = new JLabel();
	JButton btnExclude = new JButton();
	JButton btnAdd = new JButton();
	JButton btnUp = new JButton();
	JButton btnDown = new JButton();
	JLabel lblDistance = new JLabel();
	JTextField tfDistance = new JTextField();
	JLabel lblDistanceRow = new JLabel();

	JLabel lblCandidate = new JLabel();
	JTextField tfCandidateCnt = new JTextField();
	JLabel lblCandidateCng = new JLabel();

	JPanel pnlMemberRight = new JPanel();
	JPanel pnlMemberTop = new JPanel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel pnlCandidateTop = new JPanel();
	JPanel pnlCandidateRight = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();

	/**
	 * Holds the phantom and running flags that decide which controls are enabled; changed only by
	 * initComponent and by transacted on the event dispatch thread.
	 */
	StateManager stateManager = new StateManager();

	/**
	 * Builds the widgets, applies the first enabled state and registers on the TransactionBoard,
	 * in that order, since initComponent needs the widgets jbInit creates. Any exception is logged
	 * and shown as an error dialog instead of reaching the caller.
	 */
	public GroupPanel() {
		try {
			jbInit();
			initComponent();
			initTransaction();
		} catch (Exception e) {
			AppBase.addStackTrace(
				e,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel.jbInit]" + AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	// CDS情報登録の２画面構成用初期化
	private void jbInit() throws Exception {
		AppBase.throwMessage("[annotation.GroupPanel.jbInit] Panel construction start.");
		AppBase.dumpSharedBuf();

		// Row 0 holds the top bar with the title, Reflect, Update and New. Row 1 holds the
		// vertical split, with the member panel above and the candidate panel below, each a table
		// with a header strip and buttons.
		this.setSize(new Dimension(900, 600));
		this.setLayout(gridBagLayout7);
		splitTable.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitTable.setBorder(BorderFactory.createEtchedBorder());
		splitTable.setContinuousLayout(true);
		splitTable.setLastDividerLocation(220);
		pnlMember.setLayout(gridBagLayout5);
		pnlCandidate.setLayout(gridBagLayout6);
		pnlTop.setBackground(Color.lightGray);
		pnlTop.setLayout(gridBagLayout1);
		lblPnlName.setFont(new java.awt.Font("Dialog", 3, 14));
		lblPnlName.setForeground(Color.blue);
		lblPnlName.setMaximumSize(new Dimension(200, 20));
		lblPnlName.setMinimumSize(new Dimension(200, 20));
		lblPnlName.setPreferredSize(new Dimension(200, 20));
		lblPnlName.setText("Group Segment Manager");
		// Update, New and the member/candidate controls start disabled here; StateManager.update
		// in initComponent sets their real state right after construction.
		btnUpdate.setEnabled(false);
		btnUpdate.setFont(new java.awt.Font("Dialog", 1, 12));
		btnUpdate.setText("Update");
		btnUpdate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnUpdate_actionPerformed(e);
			}
		});
		btnNew.setEnabled(false);
		btnNew.setFont(new java.awt.Font("Dialog", 1, 12));
		btnNew.setText("New");
		btnNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNew_actionPerformed(e);
			}
		});
		btnReflect.setFont(new java.awt.Font("Dialog", 1, 12));
		btnReflect.setToolTipText("");
		btnReflect.setText("Reflect from DB");
		btnReflect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnReflect_actionPerformed(e);
			}
		});
		lblMember.setFont(new java.awt.Font("Dialog", 1, 12));
		lblMember.setText("Group Member");
		lblMemberCnt.setFont(new java.awt.Font("Dialog", 0, 10));
		lblMemberCnt.setHorizontalAlignment(SwingConstants.LEFT);
		lblMemberCnt.setText("Entries");
		lblMemberCnt.setVerticalAlignment(SwingConstants.BOTTOM);
		lblMemberCnt.setVerticalTextPosition(SwingConstants.TOP);
		lblGroupMember.setFont(new java.awt.Font("Dialog", 1, 12));
		lblGroupMember.setText("Group Name");
		lblGroupStatus.setFont(new java.awt.Font("Dialog", 1, 12));
		lblGroupStatus.setText("Group Status");
		btnExclude.setEnabled(false);
		btnExclude.setFont(new java.awt.Font("Dialog", 1, 12));
		btnExclude.setText("Exclude from Member");
		btnExclude.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnExclude_actionPerformed(e);
			}
		});
		btnAdd.setText("Add to Member");
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAdd_actionPerformed(e);
			}
		});
		btnAdd.setEnabled(false);
		btnAdd.setFont(new java.awt.Font("Dialog", 1, 12));
		btnAdd.setMaximumSize(new Dimension(159, 27));
		btnAdd.setMinimumSize(new Dimension(159, 27));
		btnUp.setEnabled(false);
		btnUp.setMaximumSize(new Dimension(60, 27));
		btnUp.setMinimumSize(new Dimension(60, 27));
		btnUp.setPreferredSize(new Dimension(60, 27));
		btnUp.setToolTipText("");
		btnUp.setText("▲");
		btnUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnUp_actionPerformed(e);
			}
		});
		btnDown.setEnabled(false);
		btnDown.setMaximumSize(new Dimension(60, 27));
		btnDown.setMinimumSize(new Dimension(60, 27));
		btnDown.setPreferredSize(new Dimension(60, 27));
		btnDown.setText("▼");
		btnDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDown_actionPerformed(e);
			}
		});
		lblDistance.setFont(new java.awt.Font("Dialog", 0, 10));
		lblDistance.setText("Distance");
		lblDistanceRow.setFont(new java.awt.Font("Dialog", 0, 10));
		lblDistanceRow.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDistanceRow.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblDistanceRow.setText("rows");
		lblDistanceRow.setVerticalAlignment(SwingConstants.TOP);
		lblDistanceRow.setVerticalTextPosition(SwingConstants.TOP);
		lblCandidate.setFont(new java.awt.Font("Dialog", 1, 12));
		lblCandidate.setText("Candidate Entry");
		lblCandidateCng.setFont(new java.awt.Font("Dialog", 0, 10));
		lblCandidateCng.setHorizontalAlignment(SwingConstants.LEFT);
		lblCandidateCng.setText("Entries");
		lblCandidateCng.setVerticalAlignment(SwingConstants.BOTTOM);
		lblCandidateCng.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.setBackground(Color.lightGray);
		this.setPreferredSize(new Dimension(900, 600));
		pnlMember.setBackground(Color.lightGray);
		pnlMember.setMinimumSize(new Dimension(666, 1));
		pnlCandidate.setBackground(Color.lightGray);
		pnlCandidate.setMinimumSize(new Dimension(666, 1));
		pnlCandidate.setPreferredSize(new Dimension(666, 459));
		pnlMemberRight.setLayout(gridBagLayout3);
		pnlMemberTop.setLayout(gridBagLayout4);
		pnlMemberTop.setBackground(Color.lightGray);
		pnlMemberRight.setBackground(Color.lightGray);
		pnlCandidateTop.setBackground(Color.lightGray);
		pnlCandidateTop.setMinimumSize(new Dimension(545, 10));
		pnlCandidateTop.setPreferredSize(new Dimension(545, 10));
		pnlCandidateTop.setLayout(gridBagLayout2);
		pnlCandidateRight.setBackground(Color.lightGray);
		pnlCandidateRight.setMinimumSize(new Dimension(70, 269));
		cmbGroupName.setEnabled(false);
		cmbGroupName.setFont(new java.awt.Font("Dialog", 1, 12));
		cmbGroupName.setMaximumSize(new Dimension(230, 21));
		cmbGroupName.setMinimumSize(new Dimension(230, 21));
		cmbGroupName.setPreferredSize(new Dimension(230, 21));
		cmbGroupName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmbGroupName_actionPerformed(e);
			}
		});
		tfGroupStatus.setFont(new java.awt.Font("Dialog", 0, 12));
		tfGroupStatus.setEditable(false);

		tfMemberCnt.setFont(new java.awt.Font("Dialog", 0, 12));
		tfMemberCnt.setMaximumSize(new Dimension(80, 21));
		tfMemberCnt.setMinimumSize(new Dimension(80, 21));
		tfMemberCnt.setPreferredSize(new Dimension(80, 21));
		tfMemberCnt.setEditable(false);
		tfMemberCnt.setHorizontalAlignment(SwingConstants.RIGHT);
		tfCandidateCnt.setFont(new java.awt.Font("Dialog", 0, 12));
		tfCandidateCnt.setMaximumSize(new Dimension(80, 21));
		tfCandidateCnt.setMinimumSize(new Dimension(80, 21));
		tfCandidateCnt.setPreferredSize(new Dimension(80, 21));
		tfCandidateCnt.setEditable(false);
		tfCandidateCnt.setHorizontalAlignment(SwingConstants.RIGHT);
		tfDistance.setMinimumSize(new Dimension(65, 21));
		tfDistance.setPreferredSize(new Dimension(65, 21));
		// Default move distance of one row for the ▲ and ▼ buttons; DoMoveThread parses this text
		// again on every move.
		tfDistance.setText("1");
		tfDistance.setHorizontalAlignment(SwingConstants.RIGHT);
		// A double click on the member table is the only way to change the CDS flag, because both
		// table models make every cell non-editable.
		tblMember.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				tblMember_mouseClicked(e);
			}
		});
		splitTable.add(pnlMember, JSplitPane.TOP);
		splitTable.add(pnlCandidate, JSplitPane.BOTTOM);
		this.add(
			splitTable,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 10, 10, 10),
				20,
				0));
		this.add(
			pnlTop,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 10, 0),
				0,
				0));
		pnlTop.add(
			btnReflect,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(15, 221, 0, 0),
				0,
				0));
		pnlTop.add(
			btnUpdate,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(15, 51, 0, 0),
				4,
				0));
		pnlTop.add(
			btnNew,
			new GridBagConstraints(
				3,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(15, 11, 0, 114),
				20,
				0));
		pnlTop.add(
			lblPnlName,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 7, 0),
				0,
				0));
		pnlMemberRight.add(
			tfDistance,
			new GridBagConstraints(
				0,
				3,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 2, 0, 5),
				0,
				0));
		pnlMemberRight.add(
			btnDown,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(7, 2, 0, 5),
				0,
				0));
		pnlMemberRight.add(
			lblDistance,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(13, 2, 0, 0),
				0,
				1));
		pnlMemberRight.add(
			btnUp,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(73, 2, 0, 5),
				0,
				0));
		pnlMemberRight.add(
			lblDistanceRow,
			new GridBagConstraints(
				1,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 71, 7),
				2,
				0));
		pnlMember.add(
			btnExclude,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(8, 500, 9, 0),
				50,
				0));
		pnlMember.add(
			scrlMember,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.9,
				0.95,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 10, 0, 0),
				0,
				0));
		scrlMember.getViewport().add(tblMember, null);
		pnlMember.add(
			pnlMemberTop,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.9,
				0.05,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));
		pnlMemberTop.add(
			cmbGroupName,
			new GridBagConstraints(
				3,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0),
				0,
				0));
		pnlMemberTop.add(
			lblMember,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 4, 0, 0),
				6,
				3));
		pnlMemberTop.add(
			tfMemberCnt,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		pnlMemberTop.add(
			lblMemberCnt,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(10, 0, 0, 165),
				0,
				0));
		pnlMemberTop.add(
			lblGroupMember,
			new GridBagConstraints(
				3,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 149),
				9,
				0));
		pnlMemberTop.add(
			tfGroupStatus,
			new GridBagConstraints(
				4,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 0, 0),
				0,
				0));
		pnlMemberTop.add(
			lblGroupStatus,
			new GridBagConstraints(
				4,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 20, 0, 19),
				0,
				-3));
		pnlMember.add(
			pnlMemberRight,
			new GridBagConstraints(
				1,
				0,
				1,
				3,
				0.1,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5),
				0,
				0));
		pnlCandidateTop.add(
			lblCandidate,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 4, 3, 0),
				0,
				0));
		pnlCandidateTop.add(
			tfCandidateCnt,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 3, 0),
				0,
				0));
		pnlCandidateTop.add(
			lblCandidateCng,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(13, 0, 0, 425),
				0,
				0));
		pnlCandidate.add(
			pnlCandidateRight,
			new GridBagConstraints(
				1,
				0,
				1,
				3,
				0.1,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5),
				0,
				0));
		pnlCandidate.add(
			btnAdd,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(8, 500, 10, 0),
				50,
				0));
		pnlCandidate.add(
			scrlCandidate,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.9,
				0.95,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 10, 0, 0),
				0,
				0));
		pnlCandidate.add(
			pnlCandidateTop,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.9,
				0.05,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 122),
				0,
				15));
		scrlCandidate.getViewport().add(tblCandidate, null);

		// The divider starts 240 pixels from the top, giving the member table the upper part of
		// the split.
		splitTable.setDividerLocation(240);

		// CDS情報登録の２画面構成用初期化

		mContig = new ManageContig();
		// Connector shared with the workers and with the new GroupsElm, GroupEntElm and FeatureElm
		// objects this panel creates.
		connector = MainFrame.getConnector();
		tblMember.setModel(membTblModel);
		tblCandidate.setModel(candTblModel);
		// tableのheader列移動不可処理
		tblMember.getTableHeader().setReorderingAllowed(false);
		tblCandidate.getTableHeader().setReorderingAllowed(false);
		// 位置の比較用
		initFeatureComparator();

		AppBase.throwMessage("[annotation.GroupPanel.jbInit] Panel construction end.");
		AppBase.dumpSharedBuf();
	}

	private void initFeatureComparator() {
		ffComparator = new FFFeatureComparator(FQutility.getFeatOrderMap());
	}

	private void initComponent() {
		// phantom starts true and running false, so this leaves only Reflect from DB enabled.
		stateManager.update();
	}

	private void initTransaction() {
		// Registers for every transaction posted on the board, including this panel's own; cleanup
		// removes the registration.
		xBoard = MainFrame.getTransactionBoard();
		xBoard.addListener(this);
	}

	public EntrySetContainer getEntrySet(Object[] target) {
		return null;

	}

	/**
	 * Stores the flag, shows a wait cursor while requests are refused and a default cursor
	 * otherwise, and fires an acceptUserRequest property change carrying the previous value.
	 */
	public void setAcceptUserRequest(boolean acceptUserRequest) {
		boolean oldValue = this.isAcceptUserRequest();
		this.acceptUserRequest = acceptUserRequest;
		if (acceptUserRequest) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		firePropertyChange("acceptUserRequest", oldValue, acceptUserRequest);

	}

	/**
	 * CDS情報登録の２画面構成用 初期化処理の作成
	 */
	// 「Reflect from DB」ボタンをクリックした。
	void btnReflect_actionPerformed(ActionEvent e) {

		// すでにTableが表示されている場合は確認し、
		// 「はい」ならば処理を続行し、「いいえ」ならば終了する
		if (tblMember.getRowCount() <= 0
			&& tblCandidate.getRowCount() <= 0
			|| JOptionPane.showConfirmDialog(
				this,
				"Reloading now?",
				"Confirm Message",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE)
				== JOptionPane.YES_OPTION) {
			// Reached when both tables are empty, or when the user confirms reloading over
			// existing rows; && binds tighter than ||, so the confirm dialog appears only when a
			// table has rows.
			AppBase.throwMessage("[annotation.GroupPanel] ｢Reflect from DB｣ Button pushed.");
			AppBase.dumpSharedBuf();

			try {
				// DoReflect refills the combo and re-arms its listener. Selecting index 0 then
				// fires the combo's action listener, which starts DoGroupNameCmbBoxThread and
				// fills both tables for the first group. On false nothing is selected.
				if (DoReflect()) {
					cmbGroupName.setSelectedIndex(0);
				}
			} catch (Exception ex) {
				AppBase.addStackTrace(
					ex,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel] Exception happened in ｢Reflect from DB｣"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					this,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	//「Update」ボタンをクリックした。
	void btnUpdate_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("[annotation.GroupPanel] ｢Update｣ Button pushed.");
		AppBase.dumpSharedBuf();

		try {
			// ここでgroup_statusのチェックはしなくてよい
			if (cmbGroupName.getItemCount() > 0) {
				// The selected item's GroupsElm goes to DoUpdateThread, which replaces the group's
				// members with the current member table.
				int rtn = 0;
				rtn =
					JOptionPane.showConfirmDialog(
						this,
						"Really update?",
						"Confirm Dialog",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (rtn == JOptionPane.YES_OPTION) {
					GroupsElm groupsElm =
						((NameWithGroupsElm) cmbGroupName.getSelectedItem())
							.getGroupsElm();
					startNewProcess(new DoUpdateThread(this, connector, groupsElm));
				}
			}
		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢Update｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	//「New」ボタンをクリックした。
	void btnNew_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("[annotation.GroupPanel] ｢New｣ Button pushed.");
		AppBase.dumpSharedBuf();

		try {
			// Wraps the whole New action in phases 1 and 2 of transaction 102 posted by this
			// panel. StateManager disables the controls on phase 1, and the finally block always
			// posts phase 2 so they come back even after an error.
			notifyTransaction(102, 1);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// A group needs at least one member. On success the new group is the last combo item,
			// and selecting it reloads both tables for that group.
			if (tblMember.getRowCount() > 0) {
				// 1つでもMemberがあること
				if (makeNewGroup()) {
					cmbGroupName.setSelectedIndex(cmbGroupName.getItemCount() - 1);
				}
			} else {
				String[] strMessage =
					{ "No group member exist.", "Cannot create new group." };
				JOptionPane.showMessageDialog(
					this,
					strMessage,
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
			}

		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢New｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		} finally {

			// 処理が終わったことを通知する
			notifyTransaction(102, 2);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	/**
	 * CDS情報登録の２画面構成用 「▲」ボタンをクリックした。（Member側）
	 */
	void btnUp_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("[annotation.GroupPanel] ｢▲｣ Button pushed.");
		AppBase.dumpSharedBuf();
		try {
			// DoMoveThread reads the selection and the distance itself; these handlers only choose
			// the direction.
			startNewProcess(
				new DoMoveThread(this, GroupPanel.DoMoveThread.DIRECTION_UP));
		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢▲｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * CDS情報登録の２画面構成用 「▼」ボタンをクリックした。（Member側）
	 */
	void btnDown_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("[annotation.GroupPanel] ｢▼｣ Button pushed.");
		AppBase.dumpSharedBuf();
		try {
			startNewProcess(
				new DoMoveThread(this, GroupPanel.DoMoveThread.DIRECTION_DOWN));
		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢▼｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	// Member側Tableから「Exclude from Member」ボタンをクリックした。
	void btnExclude_actionPerformed(ActionEvent e) {
		AppBase.throwMessage(
			"[annotation.GroupPanel] ｢Exclude from Member｣ Button pushed.");
		AppBase.dumpSharedBuf();

		try {
			// The selected group's status is passed on so rows moved to the candidate table are
			// flagged for segment reset only for a Segment group. The DUMMY placeholder has no
			// GroupsElm and passes -1 instead.
			if (tblMember.getSelectedRowCount() > 0) {
				GroupsElm groupsElm =
					((NameWithGroupsElm) cmbGroupName.getSelectedItem())
						.getGroupsElm();
				DoExcludeThread ethread = null;
				if (groupsElm != null) {
					ethread = new DoExcludeThread(this, groupsElm.getGpStatus());
				} else {
					ethread = new DoExcludeThread(this, (short) -1);
				}
				startNewProcess(ethread);
			} else {
				String[] strMessage = { "No group member selected." };
				JOptionPane.showMessageDialog(
					this,
					strMessage,
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢Exclude from Member｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	// Candidate側Tableから「Add to Member」ボタンをクリックした。
	void btnAdd_actionPerformed(ActionEvent e) {
		AppBase.throwMessage(
			"[annotation.GroupPanel] ｢Add to Member｣ Button pushed.");
		AppBase.dumpSharedBuf();

		try {
			// The group status lets DoAddMemberThread refuse, for a Segment group, candidates that
			// still carry segment numbers; with the DUMMY placeholder -1 is passed instead.
			if (tblCandidate.getSelectedRowCount() > 0) {
				GroupsElm groupsElm =
					((NameWithGroupsElm) cmbGroupName.getSelectedItem())
						.getGroupsElm();
				DoAddMemberThread athread = null;
				if (groupsElm != null) {
					athread = new DoAddMemberThread(this, groupsElm.getGpStatus());
				} else {
					athread = new DoAddMemberThread(this, (short) -1);
				}
				startNewProcess(athread);
			} else {
				String[] strMessage = { "No candidate entry selected." };
				JOptionPane.showMessageDialog(
					this,
					strMessage,
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢Add to Member｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	// ｢Group Name｣のColmboBox内容が変更
	void cmbGroupName_actionPerformed(ActionEvent e) {
		AppBase.throwMessage(
			"[annotation.GroupPanel] ｢Group Name｣ ComboBox pushed.");
		AppBase.dumpSharedBuf();

		try {
			// Ignored while DoReflect repopulates the combo and when the combo is empty. Otherwise
			// every selection, including the ones made in code after Reflect and New, reloads both
			// tables for the chosen group in a worker using the current chargedEntrySet.
			if (cmbGroupNameActionable && (cmbGroupName.getItemCount() > 0)) {
				GroupsElm groupsElm =
					((NameWithGroupsElm) cmbGroupName.getSelectedItem())
						.getGroupsElm();

				DoGroupNameCmbBoxThread gthread =
					new DoGroupNameCmbBoxThread(
						this,
						connector,
						chargedEntrySet,
						groupsElm);

				startNewProcess(gthread);
			}
		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢Group Name combo box｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	// Group内のTableのCDS項目をダブルクリックした。
	void tblMember_mouseClicked(MouseEvent e) {

		try {
			// Only a double click inside the CDS column starts DoCDScellSelectThread, which
			// toggles that row's flag and clears every other row's; single clicks and other
			// columns are ignored.
			int cntClickTime = e.getClickCount();
			int selectRow = tblMember.getSelectedRow();
			int selectColumn = tblMember.getSelectedColumn();
			// 2回クリック以外なら処理を終了する
			if (cntClickTime != 2) {
				return;
			}
			//CDS項目以外なら処理を終了する。
			if (BaseTableModel.COL_CDS != selectColumn) {
				return;
			}
			// ヘッダをクリックしたなら処理を終了する。
			if (selectRow < 0 || selectColumn < 0) {
				return;
			}

			AppBase.throwMessage(
				"[annotation.GroupPanel] tblMember(CDS cell) double clicked.");
			AppBase.dumpSharedBuf();
			startNewProcess(new DoCDScellSelectThread(this, selectRow));

		} catch (Exception ex) {
			AppBase.addStackTrace(
				ex,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel] Exception happened in ｢CDS cell click｣"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Refreshes both count fields from the table row counts; called after every move of rows
	 * between or within the tables.
	 */
	private void resetTotal() {
		tfMemberCnt.setText(Integer.toString(tblMember.getRowCount()));
		tfCandidateCnt.setText(Integer.toString(tblCandidate.getRowCount()));
	}
	/**
	 *
	 * CDS情報登録の２画面構成用 EntrySet内に簿記作業エントリーがいるかを調べる。
	 * 簿記作業エントリーとは -- segment_numberもしくはsegment_totalのいずれか一つでも値が 0 ではないエントリー
	 * @param entrySet
	 * @return 簿記作業エントリーが存在すれば true
	 */
	private boolean hasEntrySegInto(EntrySet entrySet) {
		// Stops at the first entry whose segment number or total is nonzero; an empty set gives
		// false.
		boolean hasEntrySeg = false;
		for (int i = 0; !hasEntrySeg && (i < entrySet.noe()); i++) {
			EntryElm entryElm = (EntryElm) entrySet.getElement(i);
			if (entryElm.getSegmentNumber() != 0
				|| entryElm.getSegmentTotal() != 0) {
				hasEntrySeg = true;
			}
		}
		return hasEntrySeg;
	}
	/**
	 * Reflect from DB 処理。 chargedEntrySetが取得できない場合やContig Entryが存在する場合は処理を中止する。
	 * それ以外ならchargedEntrySetのgroupデータをcmbGroupNameに設定する。
	 * @return 成功すれば true
	 */
	private boolean DoReflect() {

		try {
			AppBase.throwMessage("[annotation.GroupPanel] DoReflect() start");
			AppBase.dumpSharedBuf();
			// Posts phase 1 of transaction 101 and turns off the combo listener before anything
			// changes. The finally block posts phase 2, restores the cursor and re-arms the
			// listener on every path, including the early returns.
			notifyTransaction(101, 1);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			cmbGroupNameActionable = false;

			chargedEntrySet = MainFrame.getChargedEntrySet();
			// Refuses when MainFrame has no charged set, when its status is false, or when it
			// holds no entries.
			if (chargedEntrySet == null || !chargedEntrySet.getStatus()
				|| chargedEntrySet.noe() <= 0) {
				AppBase.throwError("[annotation.GroupPanel.DoReflectThread.run] chargedEnry getting failed.");
				AppBase.dumpSharedBuf();
				JOptionPane.showMessageDialog(
					this,
					"Entry not charged yet.",
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// A contig entry among the charged entries stops the reflect before the combo is
			// cleared, so the previously listed groups stay.
			if (isExistContigEntry()) {
				String[] strProblem =
					{
						"I found contig entry in piece entries!!",
						"You can't construct group." };
				JOptionPane.showMessageDialog(
					this,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// 「DB内に存在するエントリーのgroupデータ」
			GroupsSet groupsSet = getGroupsSetFromChargedEntry();
			cmbGroupName.removeAllItems();

			// Adds one combo item per existing group, in groupSort order. When the charged entries
			// belong to no group, a single item wrapping null is added instead and shows as DUMMY,
			// so a successful reflect always leaves at least one item.
			if (groupsSet.noe() > 0) {
				for (int i = 0; i < groupsSet.noe(); i++) {
					GroupsElm lgroupsElm = (GroupsElm) groupsSet.getElement(i);
					NameWithGroupsElm nWrapgroupsElm =
						new NameWithGroupsElm(lgroupsElm);
					cmbGroupName.addItem(nWrapgroupsElm);
				}
			} else {
				NameWithGroupsElm nWrapgroupsElm = new NameWithGroupsElm(null);
				cmbGroupName.addItem(nWrapgroupsElm);
			}
			return true;
		} catch (Exception e) {
			AppBase.addStackTrace(
				e,
				ILevelInfo.LV_ERROR,
				"[annotation.GroupPanel.DoReflectThread.run()]"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			String[] strProblem =
				{ "Unexpected error happened.", "Please call developer!!" };
			JOptionPane.showMessageDialog(
				this,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
		} finally {
			// 処理が終了したことを通知
			notifyTransaction(101, 2);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			cmbGroupNameActionable = true;

			AppBase.throwMessage("[annotation.GroupPanel] DoReflect() end");
			AppBase.dumpSharedBuf();
		}
		// Reached only after an exception was caught and reported.
		return false;
	}

	// chargedEntrySet内にContig Entryが存在するかを調べる。
	private boolean isExistContigEntry() {
		// Stops at the first entry that ManageContig reports as a contig.
		boolean rtn = false;
		for (int i = 0; !rtn && i < chargedEntrySet.noe(); i++) {
			EntryElm elm = (EntryElm) chargedEntrySet.getElement(i);
			if (mContig.isContig(elm)) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * chargedEntrySet内に存在するEntryのgroupデータを抜き出しgroupsを生成し、groupsSetに格納する。
	 * このsetの内容はcmbGroupNameの値／選択肢となる。
	 * @return 「DB内に存在するエントリーのgroupデータ」を格納したセット
	 */
	private GroupsSet getGroupsSetFromChargedEntry() {
		// GroupSummary gives the ids of the groups the charged entries belong to, held as Long
		// values in a Vector. Each id is loaded into a GroupsElm through the connector before
		// sorting.
		GroupsSet groupsSet = new GroupsSet();
		GroupSummary grpSum = new GroupSummary(chargedEntrySet);
		Vector vec = grpSum.getExistGroups();
		if (vec.size() > 0) {
			for (int i = 0; i < vec.size(); i++) {
				Long longGpId = (Long) vec.elementAt(i);
				GroupsElm groupsElm =
					new GroupsElm(connector, longGpId.longValue());
				groupsSet.addElement(groupsElm);
			}
		}
		// Submission->Segment->Other->Reference->Private->Comment->Contig の順に並べる。
		// cmbGroupNameの表示をこの順に合わせるため。
		groupSort(groupsSet);
		return (groupsSet);
	}

	/**
	 * Sorts by status using one insertion point per status. Each counter marks the end of its
	 * status block, and inserting into a block shifts every later block, so that counter and all
	 * later ones go up by one. Example: statuses Other, Submission, Segment, Other give [O1], then
	 * [S, O1], then [S, G, O1], then [S, G, O1, O2]. Elements keep their input order within a
	 * block, and unknown statuses go to the very end.
	 */
	private void groupSort(GroupsSet groupsSet) {
		int subID = 0;
		int segID = 0;
		int othID = 0;
		int refID = 0;
		int priID = 0;
		int comID = 0;
		int conID=0;
		GroupsSet refGroupsSet = new GroupsSet();

		// Drains the caller's set and later copies the sorted elements back, so the same groupsSet
		// object ends up reordered in place.
		while (groupsSet.noe() > 0) {
			GroupsElm groupsElm = (GroupsElm) groupsSet.removeElementAt(0);
			short status = groupsElm.getGpStatus();
			if (status == SUBMISSION_ID) {
				refGroupsSet.insertElement(groupsElm, subID);
				subID++;
				segID++;
				othID++;
				refID++;
				priID++;
				comID++;
				conID++;
			} else if (status == SEGMENT_ID) {
				refGroupsSet.insertElement(groupsElm, segID);
				segID++;
				othID++;
				refID++;
				priID++;
				comID++;
				conID++;
			} else if (status == OTHER_ID) {
				refGroupsSet.insertElement(groupsElm, othID);
				othID++;
				refID++;
				priID++;
				comID++;
				conID++;
			} else if (status == REFERENCE_ID) {
				refGroupsSet.insertElement(groupsElm, refID);
				refID++;
				priID++;
				comID++;
				conID++;
			} else if (status == PRIVATE_ID) {
				refGroupsSet.insertElement(groupsElm, priID);
				priID++;
				comID++;
				conID++;
			} else if (status == COMMENT_ID) {
				refGroupsSet.insertElement(groupsElm, comID);
				comID++;
				conID++;
			}else if(status == CONTIG_ID){
				refGroupsSet.insertElement(groupsElm,conID);
				conID++;
			}else {
				refGroupsSet.addElement(groupsElm);
			}
		}

		for (int i = 0; i < refGroupsSet.noe(); i++) {
			GroupsElm elm = (GroupsElm) refGroupsSet.getElement(i);
			groupsSet.addElement(elm);
		}
	}

	/**
	 * Collects the member rows in table order, which the dialog uses as the group order. The
	 * dialog writes the group itself and returns null when cancelled or closed.
	 */
	private boolean makeNewGroup() {
		EntrySet entrySet = new EntrySet();
		for (int i = 0; i < membTblModel.getRowCount(); i++) {
			TableModelData data = membTblModel.getRowTableModelData(i);
			EntryElm elm = data.getEntryElm();
			entrySet.addElement(elm);
		}
		NewGroupDialog dlg = new NewGroupDialog(entrySet);
		setDialogLocation(dlg);
		GroupsElm grpElm = dlg.openDialog();

		if (grpElm == null) {
			// キャンセルされた場合はCDS作業もキャンセルされる。
			return false;
		}

		NameWithGroupsElm nGrpElm = new NameWithGroupsElm(grpElm);
		// The caller selects this last item, which reloads the tables for the new group.
		cmbGroupName.addItem(nGrpElm);

		// For a Segment group, locus, segment numbers and any flagged CDS are applied to the
		// member entries. Each entry is then written with its last-update value cleared. The first
		// failed write shows an error and returns false, leaving earlier entries written and the
		// group already in the combo.
		if (grpElm.getGpStatus() == dbsGrpStatus.getKeyId("Segment")) {
			membTblModel.setupEntryInfo();
			for (int i = 0; i < entrySet.noe(); i++) {
				EntryElm elm = (EntryElm) entrySet.getElement(i);
				elm.setLastUpdate("");
				if (elm.exuviate()) {
					notifyTransaction(102, 3);
				} else {
					AppBase.throwError("[annotation.GroupPanel.BaseTableModel.makeNewGroup] exuviate failed.");
					AppBase.dumpSharedBuf();
					String[] strProblem =
						{
							"Database update failed.",
							"Please call developer." };
					JOptionPane.showMessageDialog(
						this,
						strProblem,
						"Error Message",
						JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// Once the entries have changed, the user is told to reflect again before working in
			// other panels.
			String[] strProblem =
				{ "Be sure to do [ Reflect from DB ],", "     before you do work other panel." };
			JOptionPane.showMessageDialog(
				MainFrame.getFrame(),
				strProblem,
				"Warning Message",
				JOptionPane.WARNING_MESSAGE);
		}
		return true;
	}

	// ダイアログを画面の中央に配置する
	public static void setDialogLocation(JDialog dialog) {
		// Clamps a copy of the dialog size to the screen and centres the dialog; the dialog itself
		// is not resized. Example: a 439x225 dialog on a 1920x1080 screen lands at (740, 427),
		// since integer division drops the halves. A dialog larger than the screen is placed at 0
		// on that axis.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getSize();
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		dialog.setLocation(
			(screenSize.width - dialogSize.width) / 2,
			(screenSize.height - dialogSize.height) / 2);
	}

	/**
	 * Combo item wrapping a GroupsElm so the combo shows the group name; a null element stands for
	 * no group and displays as DUMMY.
	 */
	private class NameWithGroupsElm {
		private GroupsElm grpElm = null;
		public NameWithGroupsElm(GroupsElm grpElm) {
			super();
			this.grpElm = grpElm;
		}
		public String toString() {
			if (this.grpElm != null) {
				return this.grpElm.getGpName();
			} else {
				return "DUMMY";
			}
		}
		public GroupsElm getGroupsElm() {
			return this.grpElm;
		}
	}

	/**
	 * Row store shared by both tables: a Vector of TableModelData, each pairing an EntryElm with a
	 * Boolean flag shown in the last column. Subclasses decide which inserted entries get the flag
	 * and what setupEntryInfo writes into the entries. tableVector stays null until initRowData
	 * runs.
	 */
	private abstract class BaseTableModel extends AbstractTableModel {
		protected Vector tableVector = null;
		protected Object[] columnName =
			{ "Acc#", "Locus", "SEG#", "SEG Total", "CDS" };

		public static final int COL_ACC = 0;
		public static final int COL_LOCUS = 1;
		public static final int COL_SEGNUMBER = 2;
		public static final int COL_SEGTOTAL = 3;
		public static final int COL_CDS = 4;

		public BaseTableModel() {
			super();
		}
		// insertRowData用
		public abstract boolean isInitSegInfo(EntryElm elm);

		// setupEntryInfo用
		protected abstract void setSegInfo();

		// setupEntryInfo用
		protected abstract void setCDS();

		// 表示のみ（編集不可）
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public int getRowCount() {
			if (tableVector != null) {
				return tableVector.size();
			} else {
				return 0;
			}
		}

		public int getColumnCount() {
			return columnName.length;
		}

		public String getColumnName(int col) {
			return columnName[col].toString();
		}

		/**
		 * Returning Boolean for the flag column makes JTable draw it as a check box; the other
		 * columns draw as text.
		 */
		public Class getColumnClass(int col) {
			if (col == COL_CDS) {
				return Boolean.class;
			} else {
				return Object.class;
			}
		}

		// tableVectorに初期値をいれる。初期値はEntrySetから持ってくる
		public void initRowData(EntrySet entrySet) {
			// Replaces all rows with the given entries in set order, every flag false, and redraws
			// the whole table.
			tableVector = new Vector(chargedEntrySet.noe());
			for (int i = 0; i < entrySet.noe(); i++) {
				EntryElm elm = (EntryElm) entrySet.getElement(i);
				boolean flag = false;
				TableModelData tbdata = new TableModelData(elm, flag);
				tableVector.addElement(tbdata);
			}
			fireTableDataChanged();
		}

		/**
		 * Inserts the entries one after another starting at index, so they keep their set order. A
		 * row is flagged only when the target group is a Segment group and the subclass's
		 * isInitSegInfo accepts the entry. MemberTableModel never accepts; CandidateTableModel
		 * accepts entries with a nonzero segment number or total.
		 */
		public void insertRowData(int index, EntrySet entrySet, short targetGpStatus) {
			int iniIndex = getRowCount();
			int curIndex = index;
			for (int i = 0; i < entrySet.noe(); i++) {
				EntryElm elm = (EntryElm) entrySet.getElement(i);
				TableModelData tbdata = null;
				if (targetGpStatus == SEGMENT_ID && isInitSegInfo(elm)) {
					tbdata = new TableModelData(elm, true);
				} else {
					tbdata = new TableModelData(elm, false);
				}
				tableVector.insertElementAt(tbdata, curIndex);
				fireTableRowsInserted(curIndex, curIndex);
				curIndex++;
			}
		}

		/**
		 * Expects rows in ascending order, as JTable.getSelectedRows returns them, and removes
		 * them from the bottom up so earlier removals do not shift later indexes. Each entry is
		 * inserted at position 0 of the result, which restores top-to-bottom order. Example: rows
		 * {1, 4} remove 4, then 1, and return [row1, row4].
		 */
		public EntrySet removeRowData(int[] rows) {
			EntrySet ret = new EntrySet();
			// 下からremove 上に持ってくると、あるrowの場所がずれるため
			for (int i = rows.length-1; i >=0 ; i--) {
				int delrow = rows[i];
				TableModelData tbdata =
					(TableModelData) tableVector.remove(delrow);
				fireTableRowsDeleted(delrow, delrow);
				ret.insertElement(tbdata.getEntryElm(), 0);
			}
			return ret;
		}

		/**
		 * Takes the row out and reinserts it at moveRow, shifting the rows in between. Example:
		 * moving row 1 to 3 in A,B,C,D,E gives A,C,D,B,E.
		 */
		public void moveRowData(int selectRow, int moveRow) {
			TableModelData temp = (TableModelData) tableVector.remove(selectRow);
			tableVector.insertElementAt(temp, moveRow);
			// 途中の行も並び変わっているため
			fireTableRowsUpdated(0, getRowCount());

		}
		public TableModelData getRowTableModelData(int row) {
			if (tableVector != null) {
				TableModelData tbdata =
					(TableModelData) tableVector.elementAt(row);
				return tbdata;
			} else {
				return null;
			}
		}

		/**
		 * Calls the subclass hooks, segment data first and CDS second, then redraws every row. The
		 * candidate model's setSegInfo clears its flags, and the member model's setCDS may clear
		 * the holder's flag.
		 */
		public void setupEntryInfo() {

			// segmentおよびCDS情報を自動作成する。
			setSegInfo();
			setCDS();
			fireTableDataChanged();
		}
		private void removeAllRows() {
			if (tableVector != null) {
				tableVector.removeAllElements();
				fireTableDataChanged();
			}
		}
	}

	/**
	 * One table row: the entry shown and a flag. Among members the flag marks the CDS holder;
	 * among candidates it marks entries whose segment data will be reset.
	 */
	private class TableModelData {
		private EntryElm entryElm = null;
		private Boolean boolFlag = null;
		public TableModelData(EntryElm _entryElm, boolean _boolFlag) {
			super();
			entryElm = _entryElm;
			boolFlag = new Boolean(_boolFlag);
		}

		public EntryElm getEntryElm() {
			return entryElm;
		}
		public Boolean getBoolFlag() {
			return boolFlag;
		}
		public void setBoolFlag(Boolean _boolFlag) {
			boolFlag = _boolFlag;
		}
	}

	// CDS情報登録の２画面構成用
	private class CustomButton extends JButton {

		public CustomButton() {
			super();
		}

		/**
		 * Disabling always applies. Enabling happens only when the combo has a selected group that
		 * is non-null and not Submission; otherwise the button keeps its current state.
		 */
		public void setEnabled(boolean b) {
			if (!b) {
				super.setEnabled(b);
			} else if (cmbGroupName.getItemCount() > 0) {
				GroupsElm groupsElm = ((NameWithGroupsElm)cmbGroupName.getSelectedItem()).getGroupsElm();
				if(groupsElm!=null && groupsElm.getGpStatus()!=SUBMISSION_ID){
					super.setEnabled(b);
				}
			}
		}
	}

	// CDS情報登録の２画面構成用

	private class NewGroupDialog extends JDialog {
		/**
		 * Modal dialog that asks for a group name and a status, validates them, and writes the new
		 * group with the member entries as its GroupEntElm rows. openDialog returns the written
		 * GroupsElm, or null.
		 */
		private EntrySet membSet = null;
		private GroupsElm newGrpElm = null;
		private IMessageHandler messageHandler;

		JPanel pnlBase = new JPanel();
		JLabel lblTitle = new JLabel();
		JLabel lblGroupName = new JLabel();
		JLabel lblGroupStatus = new JLabel();
		JTextField tfGroupName = new JTextField();
		JComboBox cmbGroupStatus = new JComboBox();
		JButton btnOk = new JButton();
		JButton btnCancel = new JButton();
		JPanel pnlTop = new JPanel();
		JPanel pnlMiddle = new JPanel();
		JPanel pnlBottom = new JPanel();
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		GridBagLayout gridBagLayout2 = new GridBagLayout();
		GridBagLayout gridBagLayout3 = new GridBagLayout();
		GridBagLayout gridBagLayout4 = new GridBagLayout();

		public NewGroupDialog(EntrySet _membSet) {
			super(MainFrame.getFrame());
			try {
				jbInit();
				membSet = _membSet;
				// The handler is built over the member set, so a database error reported for the
				// group name can be listed against each member entry.
				messageHandler = new NewGroupDialog_MessageHandler(membSet);
			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.NewGroupDialog.jbInit]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					this,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
		}

		private void jbInit() throws Exception {
			this.setModal(true);
			this.setSize(new Dimension(439, 225));
			// Closing the window counts as Cancel and leaves no group to return.
			this.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					newGrpElm = null;
					closeDialog();
				}
			});
			lblGroupStatus.setFont(new java.awt.Font("Dialog", 1, 12));
			lblGroupStatus.setText("Group Status");
			btnOk.setFont(new java.awt.Font("Dialog", 1, 12));
			btnOk.setMaximumSize(new Dimension(50, 27));
			btnOk.setMinimumSize(new Dimension(50, 27));
			btnOk.setPreferredSize(new Dimension(50, 27));
			btnOk.setText("Ok");
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOk_actionPerformed(e);
				}
			});
			btnCancel.setFont(new java.awt.Font("Dialog", 1, 12));
			btnCancel.setMaximumSize(new Dimension(50, 27));
			btnCancel.setMinimumSize(new Dimension(50, 27));
			btnCancel.setPreferredSize(new Dimension(50, 27));
			btnCancel.setText("Cancel");
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnCancel_actionPerformed(e);
				}
			});
			pnlTop.setBackground(Color.lightGray);
			pnlTop.setLayout(gridBagLayout3);
			pnlMiddle.setBackground(Color.lightGray);
			pnlMiddle.setLayout(gridBagLayout2);
			pnlBase.setLayout(gridBagLayout4);
			lblTitle.setFont(new java.awt.Font("Dialog", 3, 14));
			lblTitle.setForeground(Color.blue);
			lblTitle.setText("New Group Dialog");
			lblGroupName.setFont(new java.awt.Font("Dialog", 1, 12));
			lblGroupName.setText("Group Name");
			pnlBottom.setBackground(Color.lightGray);
			pnlBottom.setLayout(gridBagLayout1);
			tfGroupName.setPreferredSize(new Dimension(125, 21));
			pnlMiddle.add(
				tfGroupName,
				new GridBagConstraints(
					1,
					0,
					1,
					1,
					1.0,
					0.5,
					GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL,
					new Insets(8, 20, 0, 35),
					0,
					0));
			pnlMiddle.add(
				lblGroupName,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					0.1,
					0.5,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(9, 9, 0, 0),
					4,
					0));
			pnlMiddle.add(
				cmbGroupStatus,
				new GridBagConstraints(
					1,
					1,
					1,
					1,
					1.0,
					0.5,
					GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 20, 5, 35),
					0,
					0));
			pnlMiddle.add(
				lblGroupStatus,
				new GridBagConstraints(
					0,
					1,
					1,
					1,
					0.1,
					0.5,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(1, 9, 6, 0),
					0,
					0));
			pnlBase.add(
				pnlBottom,
				new GridBagConstraints(
					0,
					2,
					1,
					1,
					1.0,
					0.4,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0),
					0,
					0));
			pnlBottom.add(
				btnCancel,
				new GridBagConstraints(
					1,
					0,
					1,
					1,
					0.5,
					1.0,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 50, 0, 60),
					0,
					0));
			pnlBottom.add(
				btnOk,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					0.5,
					1.0,
					GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 60, 0, 50),
					0,
					0));
			pnlBase.add(
				pnlTop,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					1.0,
					0.1,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0),
					0,
					0));
			pnlTop.add(
				lblTitle,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					1.0,
					1.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(2, 5, 2, 240),
					0,
					0));
			pnlBase.add(
				pnlMiddle,
				new GridBagConstraints(
					0,
					1,
					1,
					1,
					1.0,
					0.5,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0),
					0,
					0));
			this.getContentPane().add(pnlBase, java.awt.BorderLayout.CENTER);

			//cmbGroupStatusにstatusを登録
			Enumeration enums = dbsSelectGrpStatus.getStatuses();
			while (enums.hasMoreElements()) {
				cmbGroupStatus.addItem(enums.nextElement());
			}
		}

		/**
		 * On success the dialog closes with newGrpElm set. On failure it stays open with newGrpElm
		 * cleared, so the user can try again.
		 */
		void btnOk_actionPerformed(ActionEvent e) {
			if (makeNewGroup()) {
				closeDialog();
			} else {
				newGrpElm = null;
			}
		}

		void btnCancel_actionPerformed(ActionEvent e) {
			newGrpElm = null;
			closeDialog();
		}

		/**
		 * 新規Groupを作成しDBに書き込む。
		 * Segment Groupを作成する際、他のSegment Groupのmemberがいる場合は中止する。
		 * @return 問題なければtrue
		 */

		private boolean makeNewGroup() {
			// EntrySetからSEGMENT自動入力の場合で、GroupにSegmentがいるなえば問題あり。
			if (cmbGroupStatus
				.getSelectedItem()
				.toString()
				.equals("Segment")
				&& GroupPanel.this.hasEntrySegInto(membSet)) {
				// Reached when Segment is chosen while a member still has a nonzero segment number
				// or total, which the new numbering would overwrite.
				String[] strMessage =
					{
						"Other Segment group's member exist.",
						"Existent segment information is lost when this work is continued.",
						"This work is stopped." };
				JOptionPane.showMessageDialog(
					this,
					strMessage,
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// A typed name must be ASCII and not used by any group yet. An empty name instead asks
			// whether to generate one from the current timestamp and the first member's acId,
			// joined by a hyphen.
			String gpName = tfGroupName.getText();
			String statusName = cmbGroupStatus.getSelectedItem().toString();
			boolean isSegment = false;

			if (gpName != null && gpName.length() > 0) {

				if (!CharCodeChecker.isASCII(gpName)) {
					String[] strMessage =
						{
							"Illegal character exist.",
							"Revise an inputted group name." };
					JOptionPane.showMessageDialog(
						this,
						strMessage,
						"Warning Message",
						JOptionPane.WARNING_MESSAGE);
					return false;
				}

				if (!isUniqueGroupName(gpName)) {
					String[] strMessage =
						{
							"An inputted group name has already been used.",
							"Input another group name." };
					JOptionPane.showMessageDialog(
						this,
						strMessage,
						"Warning Message",
						JOptionPane.WARNING_MESSAGE);
					return false;
				}

			} else {
				// JOptionPane.NO_OPTION「いいえ」ならば文字列生成終了して終わる。
				if (JOptionPane.showConfirmDialog(
					this,
					"Do you make the group name automatically?",
					"Confirm Dialog",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE)
					!= JOptionPane.YES_OPTION) {
					return false;
				}
				//日付 + 先頭のEntryのID
				String nowday = simpleDateFormat.format(new Date());
				// The caller opens the dialog only with at least one member row, so element 0
				// exists.
				EntryElm fstElm = (EntryElm) membSet.getElement(0);
				gpName = nowday + "-" + fstElm.getAcId();
				// Marks the name as generated, which triggers the rename to an id-based SEG or GRP
				// name after the first write.
				isSegment = true;
			}

			// 「よろしいですか」ダイアログ
			if (JOptionPane.showConfirmDialog(
				this,
				"Really make new Group?",
				"Confirm Dialog",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE)
				!= JOptionPane.YES_OPTION) {
				return false;
			}

			// The new group gets the selected status, the connection's USER property as owner and
			// an empty note. It also gets one GroupEntElm per member, numbered from 1 in member
			// table order.
			newGrpElm = new GroupsElm(connector);
			// 1st EXUVIATE
			newGrpElm.setGpName(gpName);
			newGrpElm.setGpStatus(dbsSelectGrpStatus.getKeyId(statusName));
			String user = MainFrame.getConnectionProperties().getProperty("USER");

			newGrpElm.setOwner(user);
			newGrpElm.setGpNote("");

			GroupEntSet gpEntSet = newGrpElm.getGroupEntSet();
			for (int i = 0; i < membSet.noe(); i++) {
				EntryElm elm = (EntryElm) membSet.getElement(i);
				GroupEntElm grpent = new GroupEntElm(connector);
				grpent.setAcId(elm.getAcId());

				grpent.setTOrder((short)(i + 1));
				gpEntSet.addElement(grpent);
			}

			((MainFrame) MainFrame.getFrame()).addMessageHandler(messageHandler);
			// The message handler is registered before writing, so a gp_name error from this write
			// becomes a problem report. The first exuviate writes the group with its entries; a
			// generated name is then replaced by SEG or GRP plus the padded group id and written
			// again. Each successful write is announced as phase 3 of transaction 102.
			if (newGrpElm.exuviate()) {
				notifyTransaction(102, 3);
				if (isSegment) {
					newGrpElm.setGpName(getNewGroupName());
					// 2nd EXUVIATE
					if (!newGrpElm.exuviate()) {
						AppBase.throwError("[tsunami.annotation.NewGroupDialog.makeNewGroup] 2nd exuviate failed. [" + gpName + "]");
						AppBase.dumpSharedBuf();
						String[] strProblem =
							{ "Database write process failed.", "Please call developer." };
						JOptionPane.showMessageDialog(
							this,
							strProblem,
							"Error Message",
							JOptionPane.ERROR_MESSAGE);
						((MainFrame) MainFrame.getFrame()).removeMessageHandler(messageHandler);
						return false;
					}
					((MainFrame) MainFrame.getFrame()).removeMessageHandler(messageHandler);
					notifyTransaction(102, 3);
				}
				return true;
								
			} else {
				AppBase.throwError("[tsunami.annotation.NewGroupDialog.makeNewGroup] 1st exuviate failed.");
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{
						"Database write process failed.",
						"Please call developer." };
				JOptionPane.showMessageDialog(
					this,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		/** Checks an inputted group name's uniqueness.
		 * @return If an inputted name is unique, return true
		 */
		private boolean isUniqueGroupName(String gpName) {
			// Queries groups through a GroupsSet built with only the name filled in; the name is
			// free when the result has no element.
			GroupsSet testSet = new GroupsSet(connector, gpName, null, null, null);
			if (testSet.noe() == 0) {
				return true;
			}
			return false;
		}
		/**
		 * Prefixes SEG for Segment-status groups and GRP otherwise, followed by the group id
		 * padded to 11 digits. Example: id 42 gives SEG00000000042 or GRP00000000042.
		 */
		private String getNewGroupName() {
			StringBuffer tmpGpName = new StringBuffer(32);
			// 11ケタに0が入る。
			DecimalFormat df = new DecimalFormat("00000000000");
			if(newGrpElm.getGpStatus()==SEGMENT_ID){
				tmpGpName.append("SEG");
			}else{
				tmpGpName.append("GRP");
			}
			tmpGpName.append(df.format(newGrpElm.getGpId()));
			return tmpGpName.toString();
		}

		/**
		 * Hiding the modal dialog lets the blocked openDialog call return; dispose then releases
		 * the window.
		 */
		private void closeDialog() {
			this.hide();
			this.dispose();
		}
		// 成功してれば作成したGroupを返す
		public GroupsElm openDialog() {
			// show blocks until the modal dialog closes, so the value returned is the one left by
			// Ok, Cancel or window closing.
			this.show();
			return newGrpElm;
		}
	}
	/**
	 * Message handler registered on MainFrame by the New Group dialog. It claims only errors about
	 * the gp_name column of the groups table and reports them as a problem listing every member
	 * entry.
	 */
	private class NewGroupDialog_MessageHandler
	extends MessageHandlerAdapter
	implements Runnable {

		private EntrySet entrySet;
		private DBErrorMessage dbErrorMessage;
		private DBErrorMessage_ProblemReport_Converter converter;
		
		public NewGroupDialog_MessageHandler(EntrySet entrySet) {
			converter = new DBErrorMessage_ProblemReport_Converter("Group Segment Manager");
			this.entrySet = entrySet;
			this.dbErrorMessage = null;
		}

		// groups テーブルへの書き込み
		public boolean sendMessage(DBErrorMessage dbem) {
			// Returns true only for groups.gp_name errors, after storing the message and passing
			// itself to the converter's startAddProblem. Any other table or column returns false.
			boolean rtn = false;
			if ("groups".equals(dbem.getTableName())) {
				if ("gp_name".equals(dbem.getColumnName())) {
					//groups テーブルの gp_name カラム
					this.dbErrorMessage = dbem;
					converter.startAddProblem(this);
					rtn = true;
				} else {
					// Convert の担当外
				}
			} else {
				// groups テーブルへの書き込みではない
			}
			return rtn;
		}
	
		/**
		 * Builds one row per member entry from its accession and the first two cells the converter
		 * makes for the stored error. It then adds a BasicProblem with the converter's message and
		 * text image to the main frame. It always uses the message stored by the latest
		 * sendMessage call.
		 */
		public void run() {
			Object[] tableData = new Object[entrySet.noe()];
			Object[] rowData = converter.makeProblematicsRow(dbErrorMessage);
			for (int i = 0; i < tableData.length; i++) {
				tableData[i] =
					new Object[] {
						((EntryElm) entrySet.getElement(i)).getAccession(),
						rowData[0],
						rowData[1] };
			}
			BasicProblem problem = new BasicProblem(
				converter.makeMessage(dbErrorMessage),
				Arrays.asList(tableData),
				converter.makeToStringImage(dbErrorMessage));
			((MainFrame) MainFrame.getFrame()).addProblem(problem);
		}
	}
	
	/**
	 * Modal chooser for where candidate rows go when members are selected: above the first
	 * selected row or below the last. openDialog returns TOP_ID, BOTTOM_ID, or NG_ID when the
	 * dialog is cancelled or closed.
	 */
	private class GroupInsertPositionDialog extends JDialog {
		public final static short NG_ID = (short) -999;
		public final static short TOP_ID = (short) 0;
		public final static short BOTTOM_ID = (short) 1;

		//return value
		private short rtnValue = NG_ID;

		JPanel pnlBase = new JPanel();
		JLabel lnlTitle = new JLabel();
		JRadioButton rbtnTop = new JRadioButton();
		JRadioButton rbtnBottom = new JRadioButton();
		JButton btnOk = new JButton();
		JButton btnCancel = new JButton();
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		ButtonGroup buttonGroup1 = new ButtonGroup();
		TitledBorder titledBorder1;
		TitledBorder titledBorder2;

		public GroupInsertPositionDialog() {
			super(MainFrame.getFrame());
			try {
				jbInit();
			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.GroupInsertPositionDialog.jbInit]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					this,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
		}

		private void jbInit() throws Exception {
			this.setModal(true);
			this.setSize(new Dimension(280, 150));
			this.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					rtnValue = NG_ID;
					closeDialog();
				}
			});
			titledBorder1 = new TitledBorder("");
			titledBorder2 = new TitledBorder("");
			pnlBase.setLayout(gridBagLayout1);
			lnlTitle.setFont(new java.awt.Font("Dialog", 3, 14));
			lnlTitle.setForeground(Color.blue);
			lnlTitle.setText("Insert Position Select");
			rbtnTop.setFont(new java.awt.Font("Dialog", 1, 12));
			rbtnTop.setBorder(null);
			// TOP is preselected, so pressing Ok without a change inserts above the selection.
			rbtnTop.setSelected(true);
			rbtnTop.setText("TOP of the selected row(s)");
			rbtnBottom.setFont(new java.awt.Font("Dialog", 1, 12));
			rbtnBottom.setBorder(null);
			rbtnBottom.setText("BOTTOM of the selected row(s)");
			btnOk.setFont(new java.awt.Font("Dialog", 1, 12));
			btnOk.setText("Ok");
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOk_actionPerformed(e);
				}
			});
			btnCancel.setFont(new java.awt.Font("Dialog", 1, 12));
			btnCancel.setText("Cancel");
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnCancel_actionPerformed(e);
				}
			});
			this.getContentPane().add(pnlBase, java.awt.BorderLayout.CENTER);
			pnlBase.add(
				lnlTitle,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(11, 10, 0, 0),
					9,
					1));
			pnlBase.add(
				rbtnBottom,
				new GridBagConstraints(
					0,
					2,
					2,
					1,
					0.0,
					0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets(2, 42, 0, 34),
					0,
					-3));
			pnlBase.add(
				rbtnTop,
				new GridBagConstraints(
					0,
					1,
					2,
					1,
					0.0,
					0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets(7, 42, 2, 34),
					27,
					-3));
			pnlBase.add(
				btnCancel,
				new GridBagConstraints(
					1,
					3,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets(13, 9, 20, 34),
					6,
					0));
			pnlBase.add(
				btnOk,
				new GridBagConstraints(
					0,
					3,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets(13, 27, 20, 55),
					28,
					0));
			buttonGroup1.add(rbtnBottom);
			buttonGroup1.add(rbtnTop);
		}

		/**
		 * Maps the radio selection to TOP_ID or BOTTOM_ID; Cancel and window closing leave NG_ID
		 * instead.
		 */
		void btnOk_actionPerformed(ActionEvent e) {
			if (rbtnTop.isSelected()) {
				rtnValue = TOP_ID;
			} else {
				rtnValue = BOTTOM_ID;
			}
			closeDialog();
		}

		void btnCancel_actionPerformed(ActionEvent e) {
			rtnValue = NG_ID;
			closeDialog();
		}

		private void closeDialog() {
			this.hide();
			this.dispose();
		}
		// 選択された挿入位置を返す
		public short openDialog() {
			// Reset before showing, so a reused dialog never returns an earlier choice.
			rtnValue = NG_ID;
			this.show();
			return rtnValue;
		}
	}

	// Group情報をDBに更新するスレッド
	private class DoUpdateThread extends EventProcessThreadEx {
		private IConnector connector;
		private GroupsElm grpElm;
		private static final String className = "DoUpdateThread";
		public DoUpdateThread(ITsunamiUI comp,IConnector _connector, GroupsElm _grpElm) {
			super(comp, MainFrame.getTransactionBoard(), new TransactionEvent(comp, 102));
			setName(className+hashCode());
			connector = _connector;
			grpElm=_grpElm;
		}
		public void realRun() {
			AppBase.throwMessage("[annotation.GroupPanel.DoUpdateThread] run() start");
			AppBase.dumpSharedBuf();
			// Renumbering runs only after a successful write of a Segment group. setupEntryInfo on
			// both models runs on the event dispatch thread through invokeAndWait, and this worker
			// waits for it, so the entries are complete before they are written.
			try {

				//グループ情報をDBに上げる
				if (updGroup() && grpElm.getGpStatus() == SEGMENT_ID) {
					//	各Entryのsegment情報およびCDS情報を作成する。
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							membTblModel.setupEntryInfo();
							candTblModel.setupEntryInfo();
						}
					});

					// 変更されたEntryをUpdate
					for (int i = 0; i < chargedEntrySet.noe(); i++) {
						EntryElm entry = (EntryElm) chargedEntrySet.getElement(i);
						// Only entries marked dirty by the model changes are written, each with
						// its last-update value cleared first. The first failed write shows an
						// error and stops the loop, leaving later entries unwritten, but the
						// reflect warning is still shown.
						if (!entry.isDirty()) {
							continue;
						}

						// Entryを最新のUpdate時間に変更
						entry.setLastUpdate("");

						if (entry.exuviate()) {
							notifyTransaction(102, 3);
						} else {
							AppBase.throwError("[annotation.GroupPanel.DoUpdateThread.run] exuviate failed.");
							AppBase.dumpSharedBuf();
							String[] strProblem =
								{
									"Database update failed.",
									"Please call developer." };
							JOptionPane.showMessageDialog(
								MainFrame.getFrame(),
								strProblem,
								"Error Message",
								JOptionPane.ERROR_MESSAGE);
							break;
						}
					}
					String[] strProblem =
						{ "Be sure to do [ Reflect from DB ],", "     before you do work other panel." };
					JOptionPane.showMessageDialog(
						MainFrame.getFrame(),
						strProblem,
						"Warning Message",
						JOptionPane.WARNING_MESSAGE);
				}
			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.DoUpdateThread.run()]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("[annotation.GroupPanel.DoUpdateThread] run() end");
			AppBase.dumpSharedBuf();
		}

		/**
		 * Returns false at once when the connector reports a lost connection. Otherwise it deletes
		 * every existing GroupEntElm from last to first, stopping at the first failed delete. It
		 * then adds one GroupEntElm per member row with this group's id and writes the group; any
		 * failed step makes the result false.
		 */
		private boolean updGroup(){
			boolean rtn= true;
			if (!connector.getStatus()) {
				AppBase.throwError("[annotation.GroupPanel.DoUpdateGroupThread.run] connection already lost.");
				AppBase.dumpSharedBuf();
				String[] strProblem= { "Database connection is lost for some reasons.",
									   "Please call developer!!"};
				JOptionPane.showMessageDialog(
				(Component)owner,
				strProblem,
				"Error Message",
				JOptionPane.ERROR_MESSAGE);
				rtn = false;
			}else{
				//コネクション生きてるよー
				GroupEntSet grpEntSet=grpElm.getGroupEntSet();
				// Removing from the end keeps the remaining indexes valid while the set shrinks.
				for(int i=grpEntSet.noe()-1;rtn &&i>=0;i--){
					if(!((GroupEntElm)grpEntSet.removeElementAt(i)).delete()){
						AppBase.throwError("[annotation.GroupPanel.DoUpdateGroupThread.run] GroupEntElm delete failed.");
						AppBase.dumpSharedBuf();
						String[] strProblem= { "Database write process failed.",
											   "Please call developer." };
						JOptionPane.showMessageDialog(
						(Component)owner,
						strProblem,
						"Error Message",
						JOptionPane.ERROR_MESSAGE);
						rtn= false;
					}
					notifyTransaction(102, 3);
				}

				if(rtn){
					for(int i=0;i<membTblModel.getRowCount();i++){
						long acId=membTblModel.getRowTableModelData(i).getEntryElm().getAcId();
						GroupEntElm  elm= new GroupEntElm(connector);
						elm.setAcId(acId);
						elm.setGpId(grpElm.getGpId());
						grpEntSet.addElement(elm);
					}

					if(!grpElm.exuviate()){
						AppBase.throwError("[annotation.GroupPanel.DoUpdateGroupThread.run] GroupsElm exuviate failed.");
						AppBase.dumpSharedBuf();
						String[] strProblem= { "Database write process failed.",
											   "Please call developer."};
						JOptionPane.showMessageDialog(
							(Component)owner,
							strProblem,
							"Error Message",
							JOptionPane.ERROR_MESSAGE);
						rtn= false;
					}
					notifyTransaction(102, 3);
				}
			}
			return rtn;
		}
	}

	/**
	 * Worker that passes the double-clicked row to the member model on the event dispatch thread,
	 * where setCdsCellselect toggles that row's flag and clears all others.
	 */
	private class DoCDScellSelectThread extends EventProcessThreadEx {
		private int selectRow;
		private static final String className = "DoCDScellSelectThread";
		public DoCDScellSelectThread(ITsunamiUI comp, int _selectRow) {
			super(comp, MainFrame.getTransactionBoard(), new TransactionEvent(comp, 101));
			setName(className+hashCode());
			selectRow=_selectRow;
		}

		public void realRun() {
			AppBase.throwMessage("[annotation.GroupPanel.DoCDScellSelectThread] run() start");
			AppBase.dumpSharedBuf();
			try {
				EventQueue.invokeLater(new Runnable() {
							public void run() {
								membTblModel.setCdsCellselect(selectRow);
							}
					});
			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.DoCDScellSelectThread.run()]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("[annotation.GroupPanel.DoCDScellSelectThread] run() end");
			AppBase.dumpSharedBuf();
		}
	}
	/**
	 * Worker that moves the selected member rows to the end of the candidate table. The queued
	 * step appends the removed entries and leaves them selected. It flags them for segment reset
	 * when the group is a Segment group and they have segment data.
	 */
	private class DoExcludeThread extends EventProcessThreadEx {
		private short gpStatId;
		private static final String className = "DoExcludeThread";
		public DoExcludeThread(ITsunamiUI comp, short _gpStatId) {
			super(comp, MainFrame.getTransactionBoard(), new TransactionEvent(comp, 101));
			setName(className+hashCode());
			gpStatId = _gpStatId;
		}
		public void realRun() {
			AppBase.throwMessage("[annotation.GroupPanel.DoExcludeThread] run() start");
			AppBase.dumpSharedBuf();
			try {
				if (tblMember.getSelectedRowCount() > 0) {

					// The selected rows are captured here, so the queued runnable moves the rows
					// that were selected when this worker read them.
					final int[] selRows = tblMember.getSelectedRows();
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							EntrySet entSet = membTblModel.removeRowData(selRows);
							int gorwNum = candTblModel.getRowCount();
							candTblModel.insertRowData(gorwNum, entSet,gpStatId);
							tblMember.clearSelection();
							// Selects the appended block. Example: 5 existing candidates and 2
							// excluded rows give a selection of rows 5 to 6.
							tblCandidate.setRowSelectionInterval(gorwNum,gorwNum+(entSet.noe()-1));
							resetTotal();
						}
					});

				} else {
					JOptionPane.showMessageDialog(
					(Component)owner,
					"No selected row(s).",
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
					}

			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.DoExcludeThread.run()]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("[annotation.GroupPanel.DoExcludeThread] run() end");
			AppBase.dumpSharedBuf();
		}
	}
	
	/**
	 * Worker that moves the selected candidate rows into the member table at a position the user
	 * chooses. For a Segment group it first refuses candidates that still carry segment data and
	 * are not already flagged for reset.
	 */
	private class DoAddMemberThread
	    extends EventProcessThreadEx {
		private short grpStatId;
		private static final String className = "DoAddMemberThread";
		public DoAddMemberThread(ITsunamiUI comp, short _grpStatId) {
			super(comp, MainFrame.getTransactionBoard(), new TransactionEvent(comp, 101));
			setName(className+hashCode());
			grpStatId = _grpStatId;
		}
		public void realRun() {

			AppBase.throwMessage("[annotation.GroupPanel.DoAddMemberThread] run() start");
			AppBase.dumpSharedBuf();
			try {
				if (tblCandidate.getSelectedRowCount() > 0) {
					// 選択された行のテーブルモデル内の位置を取得する
					final int[] selRows = tblCandidate.getSelectedRows();
					// A flagged candidate loses its segment data at the next setupEntryInfo, so
					// only unflagged candidates count as members of another segment group.
					if (grpStatId == SEGMENT_ID && hasOtherSegGrpMember(selRows)) {
						String[] strMessage =
							{
								"Other Segment group's member exist.",
								"Existent segment information is lost when this work is continued.",
								"This work is stopped." };
						JOptionPane.showMessageDialog(
						(Component)owner,
						strMessage,
						"Warning Message",
						JOptionPane.WARNING_MESSAGE);
					} else {
						// A negative position means the position dialog was cancelled, so nothing
						// is moved.
						final int insertPos = getInsertPosToMemberTable();
						if (insertPos >= 0) {
							EventQueue.invokeLater(new Runnable() {
									public void run() { 
										EntrySet entSet = candTblModel.removeRowData(selRows);
										membTblModel.insertRowData(insertPos, entSet,grpStatId);
										tblCandidate.clearSelection();
										tblMember.setRowSelectionInterval(insertPos, insertPos+(entSet.noe()-1));
										resetTotal();
									}});
						}
					}

				} else {
					JOptionPane.showMessageDialog(
					(Component)owner,
					"No selected row(s).",
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
				}

			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.DoAddMemberThread.run()]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("[annotation.GroupPanel.DoAddMemberThread] run() end");
			AppBase.dumpSharedBuf();
		}

		/**
		 * Collects the selected candidates whose flag is false and reports whether any of them has
		 * a nonzero segment number or total.
		 */
		private boolean hasOtherSegGrpMember(int[] selRows) {
			EntrySet entrySet = new EntrySet();
			for (int i = 0; i < selRows.length; i++) {
				TableModelData data = null;
				data = candTblModel.getRowTableModelData(selRows[i]);
				if (!data.getBoolFlag().booleanValue()) {
					entrySet.addElement(data.getEntryElm());
				}
			}

			if (hasEntrySegInto(entrySet)) {
				return true;
			}
			return false;
		}
		// Member側Tableへの挿入位置を取得する
		private int getInsertPosToMemberTable() throws Exception {
			// With members selected, asks whether to insert above or below the selection. Example:
			// selected rows {3, 5, 6} give 3 for TOP, 7 for BOTTOM and -1 for cancel. With no
			// member selected, the rows are appended after the last member.
			if (tblMember.getSelectedRowCount() > 0) {
				GroupInsertPositionDialog dlg = new GroupInsertPositionDialog();
				setDialogLocation(dlg);
				short inRetValue = dlg.openDialog();
				int[] selRows = tblMember.getSelectedRows();
				int position = -1;
				if (inRetValue == GroupInsertPositionDialog.TOP_ID) {
					// TOP
					position = selRows[0];
				} else if (inRetValue == GroupInsertPositionDialog.BOTTOM_ID) {
					// BOTTOM
					position = selRows[selRows.length - 1] + 1;
				} else {
					// CANCEL
					position = -1;
				}
				// インサートされる　開始位置　を返す。
				return position;

			}
			//	末尾に足される
			return tblMember.getRowCount();
		}
	}

	/**
	 * Worker that moves the single selected member row up or down by the distance typed in the
	 * distance field. It refuses non-numeric, zero or negative distances and targets outside the
	 * table.
	 */
	private class DoMoveThread
		extends EventProcessThreadEx {
		public static final int DIRECTION_UP = 0;
		public static final int DIRECTION_DOWN = 1;

		private int direction = -1;
		private static final String className = "DoMoveThread";
		public DoMoveThread(ITsunamiUI comp, int _direction) {
			super(comp, MainFrame.getTransactionBoard(), new TransactionEvent(comp, 101));
			setName(className+hashCode());
			direction = _direction;
		}

		public void realRun() {
			AppBase.throwMessage("[annotation.GroupPanel.DoMoveThread] run() start");
			AppBase.dumpSharedBuf();
			try {
				if (tblMember.getSelectedRowCount() == 1) {

					String dist = tfDistance.getText();
					int distance;
					try {
						distance = Integer.parseInt(dist);
						if (distance > 0) {
							int selectRow = tblMember.getSelectedRow();
							final int moveRow;
							if (direction == DoMoveThread.DIRECTION_UP) {
								moveRow = selectRow - distance;
							} else {
								moveRow = selectRow + distance;
							}
							// Example: with 5 rows, moving row 2 up 3 gives -1 and moving it down
							// 3 gives 5, so both are rejected. Moving it down 2 lands on row 4,
							// which is then selected.
							if (0 <= moveRow && moveRow < tblMember.getRowCount()) {
								final int selRow=selectRow; 
								EventQueue.invokeLater(new Runnable() {
									public void run(){
										membTblModel.moveRowData(selRow, moveRow);
										tblMember.setRowSelectionInterval(moveRow, moveRow);
									}});
							} else {
								JOptionPane.showMessageDialog((Component)owner,
									"Distance is out of range.",
									"Warning Message",
									JOptionPane.WARNING_MESSAGE);
							}
						} else {
							JOptionPane.showMessageDialog(
							(Component)owner,
							"Distance is less than 0.",
							"Warning Message",
							JOptionPane.WARNING_MESSAGE);
						}
					} catch (NumberFormatException e2) {
						JOptionPane.showMessageDialog(
						(Component)owner,
						"Distance is non numeric format.",
						"Warning Message",
						JOptionPane.WARNING_MESSAGE);

					}
				} else {
					String strMessage = null;
					if (tblMember.getSelectedRowCount() == 0) {
						strMessage = "No table row selected.";
					} else {
						strMessage = "Multiple row selected.";
					}
					JOptionPane.showMessageDialog(
					(Component)owner,
					strMessage,
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
				}

			} catch (Exception e) {

				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.DoMoveThread.run()]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happened.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}

			AppBase.throwMessage("[annotation.GroupPanel.DoMoveThread] run() end");
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * Worker started by each combo selection. It splits the charged entries into members of the
	 * chosen group and candidates, orders Segment members by segment number, and fills both tables
	 * and the status field on the event dispatch thread, waiting for that to finish. Its connector
	 * and chargedEntrySet fields hold the values passed in and hide the panel's fields of the same
	 * names.
	 */
	private class DoGroupNameCmbBoxThread extends EventProcessThreadEx {
		private static final String className = "DoGroupNameCmbBoxThread";
		private IConnector connector = null;
		private GroupsElm grpElm = null;
		private EntrySet chargedEntrySet = null;
		private EntrySet membEntSet = new EntrySet();
		private EntrySet candEntSet = new EntrySet();

		public DoGroupNameCmbBoxThread(
			ITsunamiUI comp,
			IConnector _connector,
			EntrySet _chargedEntrySet,
			GroupsElm _grpElm) {
			super(comp, MainFrame.getTransactionBoard(), new TransactionEvent(comp, 101));
			setName(className+hashCode());
			connector = _connector;
			grpElm = _grpElm;
			chargedEntrySet = _chargedEntrySet;
		}

		public void realRun() {
			AppBase.throwMessage("[annotation.GroupPanel.DoGroupNameCmbBoxThread] run() start");
			AppBase.dumpSharedBuf();
			try {

				divideEntry();
				final String grpStatus;
				if (grpElm != null) {
					// The status text comes from the groups status table. The null placeholder
					// shows DUMMY and, having no members, puts every charged entry in the
					// candidate table.
					grpStatus =dbsGrpStatus.getStatus(grpElm.getGpStatus()).toString();
					if (grpElm.getGpStatus() == SEGMENT_ID) {
						// segment_number順に並べる
						sortMembSetBySegnum();
					}
				} else {
					grpStatus = "DUMMY";
				}

				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						tfGroupStatus.setText(grpStatus);
						membTblModel.initRowData(membEntSet);
						candTblModel.initRowData(candEntSet);
						resetTotal();
					}});

			} catch (Exception e) {
				AppBase.addStackTrace(
					e,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.DoGroupNameCmbBoxThread.run()]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
				String[] strProblem =
					{ "Unexpected error happend.", "Please call developer!!" };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblem,
					"Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
			AppBase.throwMessage("[annotation.GroupPanel.DoGroupNameCmbBoxThread] run() end");
			AppBase.dumpSharedBuf();
		}

		/**
		 * Keeps the charged set's order in both halves. Membership is tested by acId against the
		 * group's GroupEntElm list, with one linear scan per entry.
		 */
		private void divideEntry() {
			for (int i = 0; i < chargedEntrySet.noe(); i++) {
				EntryElm entry = (EntryElm) chargedEntrySet.getElement(i);
				long acId = entry.getAcId();
				if (isMember(acId)) {
					membEntSet.addElement(entry);
				} else {
					candEntSet.addElement(entry);
				}
			}
		}

		private boolean isMember(long acId) {
			boolean rtn = false;
			if (grpElm != null) {
				GroupEntSet memberSet = grpElm.getGroupEntSet();
				for (int i = 0; !rtn && i < memberSet.noe(); i++) {
					long compAcID =
						((GroupEntElm) memberSet.getElement(i)).getAcId();
					if (compAcID == acId) {
						rtn = true;
					}
				}
			}
			return rtn;
		}
		/**
		 * Places each member at index segment number minus one, and rebuilds the set in that order
		 * only if the numbers run from 1 to size with no duplicate and no empty slot. Example:
		 * numbers 2, 3, 1 give the order 1, 2, 3. Numbers 1, 1, 2 or 0, 1, 2 leave the order
		 * unchanged and show a warning.
		 */
		private void sortMembSetBySegnum() {
			int size = membEntSet.noe();
			Object[] rawSet = new Object[size];
			Arrays.fill(rawSet, null);
			EntryElm elm = null;
			boolean goodMarching = true;
			int index = 0;
			for (int i = 0; goodMarching && (i < size); i++) {
				elm = (EntryElm) membEntSet.getElement(i);
				index = elm.getSegmentNumber() - 1;
				if (index >= 0 && index < size) {
					if (rawSet[index] == null) {
						rawSet[index] = elm;
					} else {
						goodMarching = false;
					}
				} else {
					goodMarching = false;
				}
			}

			if (goodMarching) {
				for (int i = 0; goodMarching && (i < rawSet.length); i++) {
					if (rawSet[i] == null) {
						goodMarching = false;
					}
				}
			}
			if (goodMarching) {
				// Elements are removed from the end so indexes stay valid; the set is then rebuilt
				// from the slots.
				for (int i = size - 1; i >= 0; i--) {
					membEntSet.removeElementAt(i);
				}

				for (int i = 0; i < rawSet.length; i++) {
					elm = (EntryElm) rawSet[i];
					membEntSet.addElement(elm);
				}
			} else {
				String[] strProblems =
					{
						"Illegal segment_number exist.",
						"Cannot sort by segment_number.",
						"Please revise segment_number." };
				JOptionPane.showMessageDialog(
					(Component)owner,
					strProblems,
					"Warning Message",
					JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Model for the member table. It never flags inserted rows, lets a double click mark one row
	 * as the CDS holder, and for Segment groups numbers the rows as segments and builds the CDS
	 * from their exons.
	 */
	private class MemberTableModel extends BaseTableModel {
		/**
		 * A segment locus is the first member's accession, this delimiter and the 1-based row
		 * number, and the result may hold at most MAXLOCUSLEN characters.
		 */
		public final static String LOCUSDELIM = "S";
		public final static int MAXLOCUSLEN = 16;
		public MemberTableModel() {
			super();
		}



		/**
		 * Returns null before the first initRowData. For a column id outside the five known ones,
		 * it logs the error and returns an empty string.
		 */
		public Object getValueAt(int row, int col) {
			try {
				if (tableVector != null) {
					TableModelData tbdata =
						(TableModelData) tableVector.elementAt(row);
					EntryElm elm = tbdata.getEntryElm();
					if (col == COL_ACC) {
						return elm.getAccession();

					} else if (col == COL_LOCUS) {
						return elm.getLocus();

					} else if (col == COL_SEGNUMBER) {
						return Short.toString(elm.getSegmentNumber());

					} else if (col == COL_SEGTOTAL) {
						return Short.toString(elm.getSegmentTotal());

					} else if (col == COL_CDS) {
						return tbdata.getBoolFlag();

					} else {
						throw new IllegalStateException(
							"Column ID is Illegal");
					}

				} else {
					return null;
				}

			} catch (IllegalStateException ex) {
				AppBase.addStackTrace(
					ex,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.MemberTableModel.getValueAt]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
			}
			return "";
		}

		public boolean isInitSegInfo(EntryElm elm) {
			return false;
		}

		/**
		 * Toggles the flag of selectRow and clears every other row, so at most one member is the
		 * CDS holder; a second double click on the holder clears it. Each row's CDS cell is
		 * redrawn.
		 */
		public void setCdsCellselect(int selectRow) {
			for (int i = 0; i < getRowCount(); i++) {
				TableModelData tbdata =
				(TableModelData) tableVector.elementAt(i);
				if (selectRow == i) {
					if (tbdata.getBoolFlag().booleanValue()) {
						tbdata.setBoolFlag(new Boolean(false));
					} else {
						tbdata.setBoolFlag(new Boolean(true));
					}
					fireTableCellUpdated(i, COL_CDS);
				} else {
					tbdata.setBoolFlag(new Boolean(false));
					fireTableCellUpdated(i, COL_CDS);
				}
			}
		}

		/**
		 * Numbers the members in table order, taking leadLocus from the first row's accession: row
		 * i gets leadLocus plus S plus the formatted i+1, segment number i+1, and a total equal to
		 * the row count. The suffix length is the delimiter plus the digits of the total. Example:
		 * a 9-character accession with 12 rows gives 1 + 2 + 9 = 12, which fits in 16, while a
		 * 14-character accession gives 17. In that case the whole numbering is refused with an
		 * error dialog.
		 */
		protected void setSegInfo() {
			if (getRowCount() > 0) {
				EntryElm firstElm =getRowTableModelData(0).getEntryElm(); 
				String leadLocus =firstElm.getAccession();
				int leadLocusLen=leadLocus.length();
				short totalNumber = (short)getRowCount();
				int maxSuffixLen=LOCUSDELIM.length()+String.valueOf(totalNumber).length();
				
				// locusの長さがMAXLOCUSLENを超える場合は作成できない
				if(maxSuffixLen+leadLocusLen>MAXLOCUSLEN){
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							"You can't construct segment group because piece number is over locus field.",
							"Error message",JOptionPane.ERROR_MESSAGE);
				}else{
					// maxSuffixLen minus the one-character delimiter is the number of digits in
					// the total, and the row-number format is built for that many digits.
					DecimalFormat fmt = FormatUtility.makeDecimalFormat(maxSuffixLen-1);
					for (int i = 0; i < getRowCount(); i++) {
						String assignedLocus = leadLocus +LOCUSDELIM+fmt.format(i+1);
						EntryElm elm = getRowTableModelData(i).getEntryElm();
						elm.setLocus(assignedLocus);
						elm.setSegmentNumber((short)(i+1));
						elm.setSegmentTotal(totalNumber);
					}
					fireTableRowsUpdated(0, getRowCount());
				}
			}
		}
		/**
		 * Does nothing unless a member is flagged. Otherwise it walks the members in table order,
		 * sorts each member's exon features, and appends each exon location followed by a comma.
		 * Exons from entries other than the holder are prefixed with their accession and a colon.
		 * An exon with a complement location stops the walk with a warning, and no feature is
		 * added.
		 */
		protected void setCDS() {
			TableModelData cdsHolder = null;
			for (int i = 0; i < getRowCount(); i++) {
				TableModelData tbdata = getRowTableModelData(i);
				if (tbdata.getBoolFlag().booleanValue()) {
					cdsHolder = tbdata;
				}
			}
			if (cdsHolder != null) {
				boolean goodMarching = true;
				int count = 0;
				StringBuffer buffer = new StringBuffer(256);
				for (int i = 0; goodMarching && (i < getRowCount()); i++) {
					EntryElm elm = getRowTableModelData(i).getEntryElm();
					FeatureSet allFeats= elm.getFeatures();
					FeatureSet exons= new FeatureSet();
					for(int j=0;j<allFeats.noe();j++){
						FeatureElm feat=(FeatureElm)allFeats.getElement(j);
						if(feat.getKfId()==KFID_EXON){
							exons.addElement(feat);
						}
					}

					if (exons.noe() > 0) {
						//feature sort
						sortFeatElmByExon(exons);
						for (int j = 0; goodMarching && (j < exons.noe()); j++) {
							FeatureElm exfe = (FeatureElm) exons.getElement(j);
							// complement() を含むかどうか
							String locus = exfe.getLocation();
							if (locus.indexOf(COMPLEMENT_STR) == -1) {
								//　locusに　complement()が含まれていない。
								if (elm.getAcId() == cdsHolder.getEntryElm().getAcId()) {
									//　Holderのexonは<accession>：の指定は必要ない。
									buffer.append(exfe.getLocation());
								} else {
									//　ほかのEntryならexonは<accession>：をつける
									buffer.append(elm.getAccession());
									buffer.append(":");
									buffer.append(exfe.getLocation());

								}
								buffer.append(",");
								count++;
							} else {
								//<accession>にcomplement()が含まれている。エラーメッセージを表示
								goodMarching = false;
								String strProblem0 =
									"[ "
										+ elm.getAccession()
										+ " : exon("
										+ locus
										+ ") ]";
								String strProblem1 =
									"complement location exon feature exists.";
								String strProblem2 =
									"CDS feature addition canceled.";
								String[] strProblem =
									{ strProblem0, strProblem1, strProblem2 };
								JOptionPane.showMessageDialog(
									MainFrame.getFrame(),
									strProblem,
									"Warning Message",
									JOptionPane.WARNING_MESSAGE);
							}
						}
					}
				}

				// countはCDSを構成するexonの数
				if (goodMarching) {
					// Two or more exons are wrapped in join(...), with the trailing comma turned
					// into the closing parenthesis; a single exon just loses its comma. Example:
					// holder ACC1 with exon 100..200 above member ACC2 with exon 1..50 gives
					// join(100..200,ACC2:1..50).
					if (count > 0) {
						if (buffer.length() > 0) {
							if (count > 1) {
								buffer.insert(0, "join(");
								buffer.replace(buffer.length() - 1, buffer.length(), ")");
							} else {
								buffer.delete(buffer.length() - 1, buffer.length());
							}

							EntryElm cdsHolderElm = cdsHolder.getEntryElm();
							StringBuffer msg = new StringBuffer();
							msg.append("Really make CDS Feature in [");
							msg.append(cdsHolderElm.getAccession());
							msg.append("]?\n");
							msg.append("[CDS location]\n");

							JTextArea txArea = new JTextArea(buffer.toString());
							txArea.setCaretPosition(0);
							txArea.setColumns(30);
							txArea.setLineWrap(true);
							txArea.setEditable(false);
							JScrollPane scrlPnl = new JScrollPane();
							scrlPnl.getViewport().add(txArea, null);
							scrlPnl.setPreferredSize(new Dimension(200, 100));
							Object[] params =
								new Object[] { msg.toString(), scrlPnl };

							// Only after confirmation is a CDS FeatureElm with that location added
							// to the holder entry's feature set and the holder's flag cleared;
							// nothing is written to the database here.
							if (JOptionPane.showConfirmDialog(
								MainFrame.getFrame(),
								params,
								"Confirm Dialog",
								JOptionPane.YES_NO_OPTION,
								JOptionPane
									.QUESTION_MESSAGE)
									== JOptionPane.YES_OPTION) {
								FeatureElm fe =
									new FeatureElm(connector);
								fe.setAcId(cdsHolder.getEntryElm().getAcId());
								//KFID_CDS なエレメントに設定
								fe.setKfId(KFID_CDS);
								fe.setLocation(buffer.toString());
								EntryElm elm = cdsHolder.getEntryElm();
								FeatureSet fset= elm.getFeatures();
								fset.addElement(fe);
								cdsHolder.setBoolFlag(new Boolean(false));
							}
						}else{
							String strProblem0="Unexpected error happend in CDS feature addition.";
							String strProblem1="Please call developer.";
							String[] strProblems=new String[]{strProblem0,strProblem1};
							JOptionPane.showMessageDialog(
							MainFrame.getFrame(),
							strProblems,
							"Error Message",
							JOptionPane.ERROR_MESSAGE);
						}
					} else {
						// When no member has any exon, count stays at zero and the CDS is
						// cancelled with a warning.
						String strProblem0="Member entries have no exon feature.";
						String strProblem1="CDS feature addition canceled.";
						JOptionPane.showMessageDialog(
						MainFrame.getFrame(),
						new String[]{strProblem0,strProblem1},
						"Warning Message",
						JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		}
		
		// 昇順にExon Featureを並び替える
		private void sortFeatElmByExon(FeatureSet exons) {
			// A set with zero or one exon is left as it is. Otherwise the exons are moved into a
			// new set, sorted with the panel's feature comparator, and copied back into the same
			// FeatureSet object.
			if (exons.noe() > 1) {
				FeatureSet fset = new FeatureSet();
				while (exons.noe() > 0) {
					fset.addElement(exons.removeElementAt(0));
				}
				fset = FQutility.sortFeatureElm(ffComparator,fset);
				for(int k=0;k<fset.noe();k++){
					exons.addElement(fset.getElement(k));
				}
			}
		}
	}

	/**
	 * Model for the candidate table, where the flag column marks entries whose segment data
	 * setSegInfo will clear.
	 */
	private class CandidateTableModel extends BaseTableModel {
		public CandidateTableModel() {
			super();
		}

		public Object getValueAt(int row, int col) {
			try {
				if (tableVector != null) {
					TableModelData tbdata =
						(TableModelData) tableVector.elementAt(row);
					EntryElm elm = tbdata.getEntryElm();
					if (col == COL_ACC) {
						return elm.getAccession();

					} else if (col == COL_LOCUS) {
						return elm.getLocus();

					} else if (col == COL_SEGNUMBER) {
						return Short.toString(elm.getSegmentNumber());

					} else if (col == COL_SEGTOTAL) {
						return Short.toString(elm.getSegmentTotal());

					} else if (col == COL_CDS) {
						return tbdata.getBoolFlag();
					} else {
						throw new IllegalStateException(
							"Column ID is illegal");
					}

				} else {
					return null;
				}

			} catch (IllegalStateException ex) {
				AppBase.addStackTrace(
					ex,
					ILevelInfo.LV_ERROR,
					"[annotation.GroupPanel.CandidateTableModel.getValueAt]"
						+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();
			}
			return "";
		}

		/**
		 * Renames only the flag column, so the candidate header reads Seg Initialize where the
		 * member table reads CDS.
		 */
		public String getColumnName(int col) {
			if (col == COL_CDS) {
				return "Seg Initialize";
			} else {
				return super.getColumnName(col);
			}
		}

		/**
		 * True when the entry has any segment number or total, so only such entries are flagged
		 * when moved here from a Segment group.
		 */
		public boolean isInitSegInfo(EntryElm elm) {
			if (elm.getSegmentNumber() == 0 && elm.getSegmentTotal() == 0) {
				return false;
			} else {
				return true;
			}
		}
		/**
		 * Resets every flagged candidate: its locus becomes its accession, its segment number and
		 * total become 0, and its flag is cleared. Unflagged rows are left as they are.
		 */
		protected void setSegInfo() {

			int seqID = 1;
			for (int i = 0; i < getRowCount(); i++) {
				TableModelData tbdata =
					(TableModelData) tableVector.elementAt(i);
				if (tbdata.getBoolFlag().booleanValue()) {
					EntryElm elm = tbdata.getEntryElm();
					String acc = elm.getAccession();
					elm.setLocus(acc);
					elm.setSegmentNumber((short)0);
					elm.setSegmentTotal((short)0);
					tbdata.setBoolFlag(new Boolean(false));
				}
			}

			this.fireTableRowsUpdated(0, getRowCount());
		}

		protected void setCDS() {
			// 条件的にMemberでしかCDS情報は作られない。
		}

	}

	/**
	 * Tracks two flags from transaction events. running is true between a phase 1 and the next
	 * phase 2, and phantom is true until this panel itself starts a transaction. Reflect needs
	 * only !running; every other control also needs !phantom.
	 */
	class StateManager {
		boolean phantom = true;
		boolean running = false;

		public void update() {
			btnReflect.setEnabled(!running);
			btnAdd.setEnabled(!running && !phantom);
			btnDown.setEnabled(!running && !phantom);
			btnExclude.setEnabled(!running && !phantom);
			btnNew.setEnabled(!running && !phantom);
			btnUp.setEnabled(!running && !phantom);
			btnUpdate.setEnabled(!running && !phantom);
			cmbGroupName.setEnabled(!running && !phantom);
			tfDistance.setEnabled(!running && !phantom);
		}

		/**
		 * Phase 1 from this panel clears phantom, and phase 1 from any source sets running; phase
		 * 2 clears running. Phase 3 from another source sets phantom again, so the panel must be
		 * reflected before further work, while phase 3 from this panel changes nothing. Any other
		 * phase throws.
		 */
		public void transacted(TransactionEvent e) {
			// イベントの起こった元
			Object src = e.getSource();
			int state = e.getState();
			switch (state) {
				case 1 :
					{
						if (src == GroupPanel.this) {
							phantom = false;
						}
						running = true;
						update();
						break;
					}
				case 2 :
					{
						running = false;
						update();
						break;
					}
				case 3 :
					{
						if (src != GroupPanel.this) {

							phantom = true;
							update();
						}
						break;
					}
				default :
					{
						throw new RuntimeException(
							"Oh, unknown transaction state ("
								+ state
								+ ") !!");
					}
			}

		}

	}
	/**
	 *  Transactionが通知されたときに呼ばれる。状態の更新はEvent Dispatch Threadで行なう。
	 *  @param e
	 */
	public void transacted(final TransactionEvent e) {
		// The state change is queued to the Swing event thread, where StateManager changes the
		// widgets, whatever thread posted the event.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					stateManager.transacted(e);
				}
			});
	}

	/**
	 * Posts an event with this panel as its source, which StateManager uses to tell this panel's
	 * transactions from those of other panels.
	 */
	void notifyTransaction(int id, int phase) {
		TransactionEvent xEvent = new TransactionEvent(this, id, phase);
		xBoard.postTransaction(xEvent);
	}

	/**
	 * Removes the board registration made in initTransaction; after this call the panel no longer
	 * follows any transaction.
	 */
	public void cleanup() {
		xBoard.removeListener(this);
	}
}
