/*
 * A modal Swing dialog for editing the secondary accessions of the user's charged entries, shown
 * as a two-column table of primary accession and comma-separated secondary accessions. openDialog
 * fills the rows either from the entries passed in or from a tab-separated file. Each primary and
 * its current secondaries are checked against the charged-entry map, and the first violation
 * throws a ListException holding user-readable lines. The sequential checkbox switches between one
 * row per entry and rows that merge consecutive primaries sharing the same secondary string.
 * Update validates every secondary on the table, asks for confirmation, then rewrites each
 * primary's accession set, records dataflow states, saves the entries and replaces their pending
 * secondary reservations.
 */
package tsunami.annotation;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import tsunami.dblib.AccessionElm;
import tsunami.dblib.AccessionSet;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.DataflowElm;
import tsunami.dblib.DdbjAccElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.NonProcessedSecEntryManagerSet;
import tsunami.dblib.SecEntryManagerElm;
import tsunami.dblib.SecEntryManagerSet;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.new_dataflow.TableSorter2;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * <p>Title: EditSecondaryAccDialog </p>
 * <p>Description: 二次引用IDを編集するDialog</p>
 */
public class EditSecondaryAccDialog extends JDialog {

    /** トランザクションイベント伝達者 */
	private TransactionEventAgent xAgent = null;

	/**
	 * Root panel with a GridBagLayout: the checkbox goes in row 0, the scrolling table in row 1
	 * and the button strip in row 2.
	 */
	JPanel pnl = new JPanel();
	JButton btnSaveList = new JButton();
	JButton btnLoadList = new JButton();
	JButton btnUpdate = new JButton();
	JButton btnCancel = new JButton();
	/**
	 * Shows sortTableModel, so view row numbers can differ from baseTableModel row numbers once
	 * the user sorts by a header.
	 */
	JTable tbl = new JTable();
	JScrollPane scrl = new JScrollPane();

	/** prefixがDDBJという判定 */
	private static final int PREFIX_DDBJ = 1;

	/**
	 * Returned by checkPrefix when the prefix parses but its family is anything other than DDBJ,
	 * including when no family is found.
	 */
	private static final int PREFIX_OTHER = 2;

	/**
	 * Returned by checkPrefix when AccessionPoint cannot split the string into prefix and digits.
	 */
	private static final int PREFIX_ERR_COMBI = 900;

	/**
	 * Manager status names. Each is turned into a numeric key through dbsManageStat.getKeyId
	 * before it is compared with an entry manager's status.
	 */
	private static final String MgrSt_Public = "public";

	private static final String MgrSt_Private = "private";

	private static final String MgrSt_Suppressed = "suppressed";

	private static final String MgrSt_Secondary = "secondary";

	private static final String MgrSt_Killed = "killed";

	private static final String MgrSt_Unregistered = "unregistered";

	/**
	 * ユーザーが担当しているエントリ
	 */
	private Map hashChargedEntry = null;

	/**　ベースとなるテーブルモデル　*/
	private TableModel baseTableModel = null;

	/**　表示中のテーブルモデル　*/
	private TableSorter2 sortTableModel = null;

	/**
	 * Taken from MainFrame at the end of jbInit. Every checkPrefix lookup and every new
	 * AccessionElm or DataflowElm needs it, so those need jbInit to have run.
	 */
	private IConnector connector = null;

	/**
	 * Only its ServerName property is read, for the warning about prefixes outside the DDBJ
	 * family.
	 */
	private ConnectionProperties cp = null;

	private DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();

	/**
	 * Maps manager status names to the numeric keys stored in entry managers.
	 */
	private DBStatus dbsManageStat = dbsr.get("manager", "status");

	/**
	 * Maps dataflow status names to keys. updSecondary looks up three names in it: Reserve
	 * secondary delete, Entry corrected and Add secondary accession.
	 */
	private DBStatus dbsDflStat = dbsr.get("dataflow", "status");

	/**
	 * テーブル中のPrimaryAcc#一覧
	 */
	private Vector primaryVector = null;

    /**
     * Tells whether an entry is a contig. checkSecondaryOnTable uses it to keep contig secondaries
     * on contig primaries.
     */
    ManageContig mContig = null;

	/**
	 * Checked means consolidated range rows; unchecked means one row per entry.
	 */
	JCheckBox cbkSequential = new JCheckBox();

    JPanel pnlButtons = new JPanel();

    GridLayout gridLayout1 = new GridLayout();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
	 * コンストラクタ
	 * @param hashChargedEntry 担当エントリ
	 */
	public EditSecondaryAccDialog(Map hashChargedEntry) {

		// The application's main frame owns the dialog.
		super(MainFrame.getFrame());
		try {
			this.hashChargedEntry = hashChargedEntry;

            AppBase.throwMessage("<annotation.EditSecondaryAccDialog> constructor called.");
            AppBase.dumpSharedBuf();

			// Any failure while building the UI is caught below and reported. The caller still
			// gets an instance, but it may be only partly set up.
			jbInit();
		}  catch (Exception e) {

			JOptionPane.showMessageDialog(this,
				new String[] {
				  "Unexpected error happen. Please call developer." }
				, "System Error Message", JOptionPane.ERROR_MESSAGE);

			AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
				"<annotation.EditSecondaryAccDialog EditSecondaryAccDialog>"
				+ " Exception catch in constructor." + AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * Dialogの実装
	 * @throws java.lang.Exception e
	 */
	private void jbInit() throws Exception {
		// Modal, so show() in openDialog blocks until closeDialog hides the dialog.
		this.setModal(true);
		this.setTitle("Edit Secondary Accession Dialog");
		this.setSize(new Dimension(673, 498));
		pnl.setLayout(gridBagLayout1);
		btnSaveList.setFont(new java.awt.Font("Dialog", 1, 12));
		btnSaveList.setText("Save List");
		btnSaveList.addActionListener(new
			EditSecondaryAccDialog_btnSaveList_actionAdapter(this));
		btnLoadList.setFont(new java.awt.Font("Dialog", 1, 12));
		btnLoadList.setText("Load List");
		btnLoadList.addActionListener(new
			EditSecondaryAccDialog_btnLoadList_actionAdapter(this));
		btnUpdate.setFont(new java.awt.Font("Dialog", 1, 12));
		btnUpdate.setText("Update");
		btnUpdate.addActionListener(new
			EditSecondaryAccDialog_btnUpdate_actionAdapter(this));
		btnCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new
			EditSecondaryAccDialog_btnCancel_actionAdapter(this));
		this.addWindowListener(new EditSecondaryAccDialog_this_windowAdapter(this));
		tbl.setBorder(BorderFactory.createLineBorder(Color.black));
		tbl.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Cell selection lets the user pick the secondary cell of a row to edit it.
		tbl.setCellSelectionEnabled(true);
		cbkSequential.setFont(new java.awt.Font("Dialog", 1, 12));
		cbkSequential.setBorder(BorderFactory.createRaisedBevelBorder());
		cbkSequential.setBorderPainted(true);
		cbkSequential.setHorizontalAlignment(SwingConstants.CENTER);
		cbkSequential.setText("sequential");
		cbkSequential.addActionListener(new
			EditSecondaryAccDialog_cbkSequential_actionAdapter(this));
        pnlButtons.setLayout(gridLayout1);
        gridLayout1.setHgap(30);
        pnl.setBackground(Color.lightGray);
        pnlButtons.setBackground(Color.lightGray);
        this.getContentPane().add(pnl, BorderLayout.CENTER);
		pnlButtons.add(btnSaveList, null);
		pnlButtons.add(btnLoadList, null);
		pnlButtons.add(btnUpdate, null);
		pnlButtons.add(btnCancel, null);
		scrl.getViewport().add(tbl, null);
        // Row 1 holds the table. It is the only component with vertical weight, so it takes all
        // extra height when the dialog is resized.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 10, 0, 10);
        c.ipadx = 30;
        c.ipady = 25;
        pnl.add(scrl, c);
        // Row 2 holds the buttons, stretched horizontally only, with even gaps from the
        // GridLayout.
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 2;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        c2.weightx = 1.0;
        c2.weighty = 0.0;
        c2.anchor = GridBagConstraints.CENTER;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(15, 10, 15, 10);
        c2.ipadx = 40;
        c2.ipady = 4;
        pnl.add(pnlButtons, c2);
        // Row 0 holds the sequential checkbox at the left. The large right inset keeps it narrow.
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = 0;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        c3.weightx = 1.0;
        c3.weighty = 0.0;
        c3.anchor = GridBagConstraints.WEST;
        c3.fill = GridBagConstraints.NONE;
        c3.insets = new Insets(10, 10, 10, 413);
        c3.ipadx = 18;
        c3.ipady = 0;
        pnl.add(cbkSequential, c3);
		// Fetched after layout. Nothing above touches the database, but every check and update
		// below does.
		cp = MainFrame.getConnectionProperties();
		connector = MainFrame.getConnector();

		mContig = new ManageContig();
	}

	/**
	 * 選択されたエントリから二次引用IDリストの構成
	 * @param selectedEntryList

	 * @throws Exception
	 * @return Vector
	 */
	private Vector makeListFromSelectedEntries(EntrySet selectedEntryList)
		throws Exception {

		// Each selected entry becomes one row: a single-entry AccWithEntrySet and the entry's
		// current secondaries joined by commas. The first entry that fails checkPrimaryAccession
		// or getSecondaryStr throws, so no partial list is ever returned.
		Vector vctEntryList = new Vector(selectedEntryList.noe());
		for (int idx = 0; idx < selectedEntryList.noe(); idx++) {
			Vector vctEntry = new Vector(2);
			EntryElm entry = (EntryElm) selectedEntryList.getElement(idx);
			checkPrimaryAccession(entry);
			EntrySet set = new EntrySet();
			set.addElement(entry);
			vctEntry.addElement(new AccWithEntrySet(set));
			// Line number 0 tells getSecondaryStr that no file line belongs in its messages.
			vctEntry.addElement(getSecondaryStr(entry, 0));
			vctEntryList.addElement(vctEntry);
		}
		return vctEntryList;
	}

	/**
	 * ファイルからリストを取得
	 * @throws Exception
	 * @return Vector
	 */
	private Vector makeListFromFile() throws Exception {
		// Stays null if the file chooser is cancelled. openDialog then disposes the dialog, and
		// makeTable leaves the current table alone.
		Vector vctEntryList = null;

		JFileChooser aligned_fc = new JFileChooser(
				System.getProperty("user.dir"));
		aligned_fc.setDialogTitle("Select edit secondary list file Dialog");
		if (aligned_fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			vctEntryList = new Vector();
			File selected_file = aligned_fc.getSelectedFile();
			BufferedReader in;
			try {

				in = new BufferedReader(new FileReader(selected_file));
				Vector vctPrimaryReg = new Vector();
				// File lines are counted from 1 and appear in every error message for this file.
				int lnNo = 1;
				while (in.ready()) {
					String Line = in.readLine();
					StringTokenizer st = new StringTokenizer(Line, "\t");
					String strPrimary = null;
					String strSecondary = null;

                    // Each line is a primary, optionally followed by a tab and a secondary string.
                    // One token gives an empty secondary and two tokens give both. A blank line
                    // (zero tokens) or three or more tokens shows an error here and then aborts
                    // the whole load.
                    if (st.countTokens() == 1) {
                        strPrimary = st.nextToken();
                        strSecondary = "";
					} else if (st.countTokens() == 2) {

						strPrimary = st.nextToken();
						strSecondary = st.nextToken();

					} else {
						String[] arrMsg = {
								"Failed parsing of Primary and Secondary Acc#. : "
										+ Line,
								"( " + lnNo + " line of the file. )" };
						ListException le = new ListException(arrMsg,
								ListException.Lv_ERROR);
						JOptionPane.showMessageDialog(this, arrMsg, "ERROR",
								JOptionPane.ERROR_MESSAGE);
						throw le;
					}

					if (strPrimary == null || strSecondary == null) {
						lnNo++;
						continue;
					}

					// The primary column may itself be a range, so it is expanded. Every expanded
					// accession becomes its own row with the same secondary string, so a range
					// covering three primaries with secondary S yields three rows each holding S.
					Vector vctIds = accs2vec(strPrimary);
					if (vctIds.size() > 0) {
						for (int idx = 0; idx < vctIds.size(); idx++) {
							String strID = vctIds.elementAt(idx).toString();
							// vctPrimaryReg gathers primaries from earlier lines and from earlier
							// in the same range, so a primary repeated anywhere in the file is
							// rejected.
							if (vctPrimaryReg.contains(strID)) {

								String[] arrMsg = {
										"The same Accession in the file is specified as primary accession. : "
												+ strID,
										"( " + lnNo + " line of the file. )" };
								ListException le = new ListException(arrMsg,
										ListException.Lv_ERROR);
								throw le;

							}
							// A primary must be one of the user's charged entries.
							EntryElm entry = (EntryElm) hashChargedEntry
									.get(strID);
							if (entry == null) {
								String[] arrMsg = { "No such entry or Not charged. : "
										+ strID, "( " + lnNo + " line of the file. )" };
								ListException le = new ListException(arrMsg,
										ListException.Lv_ERROR);
								throw le;

							}

							checkPrimaryAccession(entry);

							// Run for its checks on the entry's stored secondaries, which throw
							// with this file line number. The row itself gets the secondary string
							// from the file.
							getSecondaryStr(entry, lnNo);

							vctPrimaryReg.addElement(strID);
							Vector vctEntry = new Vector(2);
							EntrySet set = new EntrySet();
							set.addElement(entry);
							vctEntry.addElement(new AccWithEntrySet(set));
							// The file's secondary string is not validated here.
							// checkSecondaryOnTable checks it when Update is pressed.
							vctEntry.addElement(strSecondary);
							vctEntryList.addElement(vctEntry);
						}
					}
					lnNo++;

				}

			} catch (FileNotFoundException e1) {
				// I/O failures are turned into ListException, so callers handle one kind of
				// user-facing error.
				String[] arrMsg = new String[]
				      { "file not found : " + selected_file.getName() };
				ListException le = new ListException(arrMsg,
						ListException.Lv_ERROR);
				throw le;
			} catch (IOException e2) {

				AppBase.addStackTrace(
						e2,
						ILevelInfo.LV_ERROR,
						"<annotation.EditSecondaryAccDialog> ; makeListFromFile()"
								+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();

				String[] arrMsg = { "file reading failed. (I/O Exception happend)" };
				ListException le = new ListException(arrMsg,
						ListException.Lv_ERROR);
				throw le;
			}
		}
		return vctEntryList;
	}

	/**
	 * 二次引用文字列を取得
	 * @param lnNo エラー発生時の行番号
	 * @param entry エントリ
	 * @return 二次引用IDの,区切り文字列
	 * @throws ListException
	 */
	private String getSecondaryStr(EntryElm entry, int lnNo)
			throws ListException {
		// Index 0 of an entry's accession set is its own primary accession, and secondaries start
		// at index 1. For example, accessions P, S1, S2 give "S1,S2", and only P gives "". An
		// empty set is reported as fatal illegal data.
		AccessionSet accs = entry.getAccessions();
		if (accs.noe() == 1) {
			return "";
		} else if (accs.noe() > 1) {
			StringBuffer strSecId = new StringBuffer();
			for (int idx = 1; idx < accs.noe(); idx++) {
				AccessionElm acs = (AccessionElm) accs.getElement(idx);
				// A DDBJ-prefixed secondary must also be a charged entry. Secondaries with another
				// family or an unparsable form are copied into the string without further checks.
				int nPrefixSt = checkPrefix(acs.getAccession());

				if (nPrefixSt == PREFIX_DDBJ) {
					EntryElm deciedEntry = (EntryElm) hashChargedEntry.get(acs
							.getAccession());
					if (deciedEntry == null) {
						String[] arrMsg = null;
						// lnNo 0 means the call came from selected entries, so the message leaves
						// out a file line.
						if (lnNo == 0) {
							arrMsg = new String[] {
									"No such entry or Not charged. : "
											+ acs.getAccession(),
									"[ Primary : " + entry.getAccession()
											+ " ]" };
						} else {
							arrMsg = new String[] {
									"No such entry or Not charged. : "
											+ acs.getAccession(),
									"[ Primary : " + entry.getAccession()
											+ " ]",
									"( " + lnNo + " line of the file. )" };
						}
						ListException le = new ListException(arrMsg,
								ListException.Lv_ERROR);
						throw le;

					}

				} else if (nPrefixSt == PREFIX_OTHER
						|| nPrefixSt == PREFIX_ERR_COMBI) {

				} else {
					// checkPrefix returns only three values, so reaching this branch means an
					// unknown prefix code. It is logged and raised as fatal.
					AppBase
							.throwFatal("<annotation.EditSecondaryAccDialog.getSecondaryStr> isDDBJEntry return illegal ID. : "
									+ nPrefixSt);
					AppBase.dumpSharedBuf();

					String[] arrMsg = null;
					if (lnNo == 0) {
						arrMsg = new String[] {
								"No such ID isn't defined. : " + nPrefixSt,
								"please call developer." };
					} else {
						arrMsg = new String[] {
								"No such ID isn't defined. : " + nPrefixSt,
								"please call developer.",
								"( " + lnNo + " line of the file. )" };
					}
					ListException le = new ListException(arrMsg,
							ListException.Lv_FATAL);
					throw le;
				}

				// A comma goes before every secondary after the first, giving "S1,S2" with no
				// trailing separator.
				if (idx != 1) {
					strSecId.append(",");
				}
				strSecId.append(acs.getAccession());
			}
			return strSecId.toString();
		} else {
			AppBase
					.throwFatal("<annotation.EditSecondaryAccDialog.getSecondaryStr> Illegal data. "
							+ entry.getAccession()
							+ " has no accession record.");
			AppBase.dumpSharedBuf();

			String[] arrMsg = null;
			if (lnNo == 0) {
				arrMsg = new String[] {
						entry.getAccession() + " has no accession record!!",
						"This entry is illegal data. Please check this entry." };
			} else {
				arrMsg = new String[] {
						entry.getAccession() + " has no accession record!!",
						"This entry is illegal data. Please check this entry.",
						"( " + lnNo + " line of the file. )" };
			}
			ListException le = new ListException(arrMsg, ListException.Lv_FATAL);
			throw le;
		}
	}

	/**
	 * Primaryとして適切かチェック errorの場合にはthrowされる
	 * @throws ListException
	 */
	private void checkPrimaryAccession(EntryElm entry) throws ListException {
		// Allowed primaries are public or private. Suppressed or killed entries are allowed only
		// if their manager has a hold date. Secondary and unregistered entries are never allowed,
		// and any other status is fatal.
		short se_status = entry.getManager().getEntryStatus();
		if (se_status == dbsManageStat.getKeyId(MgrSt_Public)
				|| se_status == dbsManageStat.getKeyId(MgrSt_Private)) {

		} else if ( se_status == dbsManageStat.getKeyId(MgrSt_Suppressed) ) {
		    // holdのみprimaryになってもよい
		    if (isNoHoldDate(entry)) {
		        String[] arrMsg = {
		        		entry.getAccession() + " is non hold_date "
		        			+ dbsManageStat.getStatus(se_status).toString() + " entry.",
		        		"It can't be edited as Primary accession." };
		        ListException le = new ListException(arrMsg, ListException.Lv_ERROR);
		        throw le;
		     }
		} else if (se_status == dbsManageStat.getKeyId(MgrSt_Killed) ) {
            // holdのみprimaryになってもよい
            if (isNoHoldDate(entry)) {
                String[] arrMsg = {
                		entry.getAccession() + " is non hold_date "
                			+ dbsManageStat.getStatus(se_status).toString() + " entry.",
                		"It can't be edited as Primary accession." };
                ListException le = new ListException(arrMsg, ListException.Lv_ERROR);
                throw le;
             }
		} else if (se_status == dbsManageStat.getKeyId(MgrSt_Secondary)
				|| se_status == dbsManageStat.getKeyId(MgrSt_Unregistered)) {
			{
				// Secondary and unregistered entries are refused whatever their hold date.
				String[] arrMsg = {
						entry.getAccession() + " is "
								+ dbsManageStat.getStatus(se_status).toString()
								+ " entry.",
						"It can't be edited as Primary accession." };
				ListException le = new ListException(arrMsg,
						ListException.Lv_ERROR);
				throw le;
			}
		} else {
			AppBase
					.throwFatal("<annotation.EditSecondaryAccDialog> isPrimaryAccession() : "
							+ entry.getAccession()
							+ " has illegal entry status. : " + se_status);
			AppBase.dumpSharedBuf();
			String[] arrMsg = {
					entry.getAccession() + " has illegal entry status. : "
							+ se_status, "Please call developer." };
			ListException le = new ListException(arrMsg, ListException.Lv_FATAL);
			throw le;
		}

		// An entry that passes the status checks is still refused if DistributionPanel lists it
		// among reserved secondaries. A null set is treated as fatal because the reservation state
		// is unknown.
		Set set = DistributionPanel.getReserveSecondarys();
		if (set == null) {
			String[] arMsg = { "Failed in secondary reserved entry exfoliated.",
					"Please call developer!!" };

			ListException le = new ListException(arMsg,
					ListException.Lv_FATAL);
			throw le;

		} else if (set.contains(entry.getAccession())) {

			String[] arrMsg = { entry.getAccession()
					+ " is secondary reserved entry.",
					"It can't be edited as Primary accession." };
			ListException le = new ListException(arrMsg, ListException.Lv_ERROR);
			throw le;
		}
	}

	/**
	 * エントリIDのPrefixを判定
	 * @param aAccession
	 * @return PREFIX_DDBJorOTHER
	 */
	private int checkPrefix(String aAccession) {

		// AccessionPoint.set gives null for a string it cannot split into prefix and digits.
		AccessionPoint p = AccessionPoint.set(aAccession);

		if (p == null) {
			return PREFIX_ERR_COMBI;
		}
		// Each call makes one database lookup through the connector to find the prefix's family.
		// updSecondary and the table check call this once per accession.
		DdbjAccElm prefix = new DdbjAccElm(connector, p.getPrefix());
		String family = prefix.getFamily();

		// Only the exact family name DDBJ counts. A null family falls through to PREFIX_OTHER.
		if (family != null && family.equals("DDBJ")) {
			return PREFIX_DDBJ;
		} else {
			return PREFIX_OTHER;
		}
	}

	/**
	 * テーブルの二次引用IDに関するエラーチェック errorの場合throwし、再入力させる また、リンクObjectのエントリの状態も調べる。
	 * @throws ListException
	 */
	private void checkSecondaryOnTable() throws ListException {

		// Reads the base model, not the sorted view, so it needs makeTable to have run. It stops
		// at the first problem with a ListException, so the user can correct the cell and press
		// Update again.
		Vector vctEntryList = baseTableModel.getDataVector();

		if (vctEntryList == null) {
			AppBase.throwFatal("<annotation.EditSecondaryAccDialog>"
					+ " checkSecondaryOnTable : "
					+ "TableModel's dataVector is null!!");
			AppBase.dumpSharedBuf();
			String[] arrMsg = new String[] { "TableData is null." };
			ListException le = new ListException(arrMsg, ListException.Lv_FATAL);
			throw le;
		}

		// Accessions already accepted in earlier rows are skipped, so an accession named under
		// several primaries is checked, and warned about, only once.
		Vector Check_FinishSecondaries = new Vector(vctEntryList.size());
		for (int idx = 0; idx < vctEntryList.size(); idx++) {
			Vector vctEntry = (Vector) vctEntryList.elementAt(idx);

			AccWithEntrySet ap = (AccWithEntrySet) vctEntry.elementAt(0);
			String strSecondary = (String) vctEntry.elementAt(1);

			// An empty secondary cell means the primary will keep no secondaries, so there is
			// nothing to check.
			if (strSecondary.length() > 0) {
				Vector vctIds = accs2vec(strSecondary);
				for (int k = 0; k < vctIds.size(); k++) {
					String strID = (String) vctIds.elementAt(k);

					if (Check_FinishSecondaries.contains(strID)) {
						continue;
					}

					int nPrefixSt = checkPrefix(strID);
					if (nPrefixSt == PREFIX_DDBJ) {
						EntryElm entry = (EntryElm) hashChargedEntry.get(strID);
						if (entry == null) {
							String[] arrMsg = {
									"No such entry or Not charged. : " + strID,
									"[ Primary : " + ap.getAccession() + " ]" };
							ListException le = new ListException(arrMsg,
									ListException.Lv_ERROR);
							throw le;
						}

                        short se_status = entry.getManager().getEntryStatus();
                        // Secondaries may be public, private or already secondary. Suppressed,
                        // killed and unregistered entries are refused, and unknown statuses are
                        // fatal.
                        if ( ( se_status == dbsManageStat.getKeyId ( MgrSt_Public ) )||
                            ( se_status == dbsManageStat.getKeyId ( MgrSt_Private ) ) ||
                            ( se_status == dbsManageStat.getKeyId ( MgrSt_Secondary ) ) ) {

                            // pass

                        } else if ( ( se_status == dbsManageStat.getKeyId ( MgrSt_Suppressed ) )||
                            ( se_status == dbsManageStat.getKeyId ( MgrSt_Killed ) ) ||
                            ( se_status == dbsManageStat.getKeyId ( MgrSt_Unregistered ) ) ) {
                            String[] arrMsg = {
                            		entry.getAccession() + " is "
                            			+ dbsManageStat.getStatus( se_status ).toString() + " entry.",
                            		"It can't be edited as Secondary accession."
                            };
                            ListException le = new ListException ( arrMsg, ListException.Lv_ERROR );
                            throw le;

                        } else {

                            AppBase.throwFatal ( "<annotation.EditSecondaryAccDialog> isPrimaryAccession() : "
								+ entry.getAccession() + " has illegal entry status. : "
								+ se_status );
							AppBase.dumpSharedBuf();

							String[] arrMsg = {
									entry.getAccession()
											+ " has illegal entry status. : "
											+ se_status, "Please call developer." };
							ListException le = new ListException(arrMsg, ListException.Lv_FATAL);
							throw le;
						}

						// An accession cannot be a secondary while it is also a primary of some
						// row in this table. Note that primaryVector holds every primary
						// accession, including each one inside a consolidated range row.
						if (!isNothingInPrimary(entry.getAccession())) {
							String[] arrMsg = {
									"During the work as primary in this table. : "
											+ entry.getAccession(),
									"[ Primary : " + ap.getAccession() + " ]" };
							ListException le = new ListException(arrMsg,
									ListException.Lv_ERROR);
							throw le;
						}

						// A contig secondary is allowed only when every primary in the row is also
						// a contig. The loop stops at the first non-contig primary, and idx2 being
						// below noe() signals that one was found.
						if (mContig.isContig(entry)) {
							EntrySet setPrimary = ap.getEntrySet();
							int idx2 = 0;
							for (; idx2 < setPrimary.noe(); idx2++) {
								if (!mContig
										.isContig((EntryElm) setPrimary
												.getElement(idx2))) {
									break;
								}
							}
							if (idx2 < setPrimary.noe()) {
								String[] arrMsg = {
										entry.getAccession()
												+ " is contig entry.",
										"Contig entry can't be made secondary except for Contig entry.",
										"[ Primary : " + ap.getAccession()
												+ " ]" };
								ListException le = new ListException(arrMsg,
										ListException.Lv_ERROR);
								throw le;
							}
						}

						Check_FinishSecondaries.addElement(strID);

					} else if (nPrefixSt == PREFIX_OTHER) {

						// Prefixes outside the DDBJ family only raise a warning. The accession is
						// still accepted and marked checked, so the same warning does not repeat.
						String strFamily = cp.getProperty("ServerName");
						JOptionPane.showMessageDialog(this,
								new String[] {
										"This Accession Prefix isn't defined by "
												+ strFamily + ". : " + strID,
										"[ Primary : " + ap.getAccession()
												+ " ]" }, "WARNING",
								JOptionPane.WARNING_MESSAGE);
						Check_FinishSecondaries.addElement(strID);

					} else if (nPrefixSt == PREFIX_ERR_COMBI) {

						// An accession that does not parse blocks the update until the cell is
						// corrected.
						String[] arrMsg = {
								"Illegal combination of Prefix and Digits. : " + strID,
								"[ Primary : " + ap.getAccession() + " ]" };
						ListException le = new ListException(arrMsg,
								ListException.Lv_ERROR);
						throw le;

					} else {
						AppBase
								.throwFatal("<annotation.EditSecondaryAccDialog.checkSecondaryOnTable> isDDBJEntry return illegal ID. : "
										+ nPrefixSt);
						AppBase.dumpSharedBuf();

						String[] arrMsg = {
								"No such ID isn't defined. : " + nPrefixSt,
								"please call developer." };
						ListException le = new ListException(arrMsg,
								ListException.Lv_FATAL);
						throw le;
					}
				}
			}
		}
	}

	/**
	 * 二次引用IDの保存
	 * @throws ListException
	 */
	private void updSecondary() throws ListException {

		AppBase.throwMessage("<annotation.EditSecondaryAccDialog.updSecondary> start Update process.");
		AppBase.dumpSharedBuf();

		// Assumes checkSecondaryOnTable has just passed, because the DDBJ secondaries looked up in
		// hashChargedEntry below are taken to be charged. Each row's secondary string is applied
		// to every primary in the row, so a consolidated row updates all its entries the same way.
		Vector vctEntries = baseTableModel.getDataVector();

		for (int idx = 0; idx < vctEntries.size(); idx++) {
			Vector vctEntry = (Vector) vctEntries.elementAt(idx);

			EntrySet setPrimaryChain = ((AccWithEntrySet) vctEntry
					.elementAt(0)).getEntrySet();

			// Parsed again from the cell, so the list written below matches what was just
			// validated.
			Vector vctSecondary = accs2vec((String) vctEntry.elementAt(1));
			for (int idx2 = 0; idx2 < setPrimaryChain.noe(); idx2++) {

				EntryElm entryPrimary = (EntryElm) setPrimaryChain
						.getElement(idx2);

				AccessionSet acSet = entryPrimary.getAccessions();
				AccessionSet acDelSet = entryPrimary.getAccessionDel();

                boolean isSecondaryAdded = false;
                boolean isEntryCorrected = false;
				{
					// Moves every current secondary (index 1 and up) into the deletion set.
					// Removing from the end keeps the remaining indices valid, and index 0, the
					// primary itself, stays in place.
					for (int jdx = acSet.noe() - 1; jdx >= 1; jdx--) {
						acDelSet.addElement((AccessionElm)acSet.removeElementAt(jdx));
					}
				}

				for (int kdx = 0; kdx < vctSecondary.size(); kdx++) {
					AccessionElm acAddlm = null;
					String strID = (String) vctSecondary.elementAt(kdx);

					int jdx;
					// A requested secondary that was already present is taken back out of the
					// deletion set, so its existing record is reused. Only accessions that were
					// not there before are created.
					for (jdx = 0; jdx < acDelSet.noe(); jdx++) {
						AccessionElm acElm = (AccessionElm) acDelSet
								.getElement(jdx);
						if (strID.equals(acElm.getAccession())) {
							break;
						}
					}

					if (jdx < acDelSet.noe()) {
						acAddlm = (AccessionElm) acDelSet
								.removeElementAt(jdx);
					} else {
						acAddlm = new AccessionElm(connector);
						acAddlm.setAccession(strID);
						// A new secondary record takes the primary's ac id, tying it to that
						// entry.
						acAddlm.setAcId(entryPrimary.getAcId());

						int nPrefixSt = checkPrefix(strID);
						// A newly added DDBJ secondary gets a Reserve secondary delete dataflow
						// and is saved at once with its last-update cleared. A failed save is
						// reported, but the loop continues.
						if (nPrefixSt == PREFIX_DDBJ) {
							EntryElm entry = (EntryElm) hashChargedEntry.get(strID);

							DataflowElm dfElm = new DataflowElm(connector);
							dfElm.setAcId(entry.getAcId());
							dfElm.setDfStatus(dbsDflStat.getKeyId("Reserve secondary delete"));
							entry.getDataflows().addElement(dfElm);

							entry.setLastUpdate("");
							if (!entry.exuviate()) {

								AppBase.throwError("<annotation.EditSecondaryAccDialog updSecondary> exuviate failed."
												+ " (accession = " + entry.getAccession() + ")");
								AppBase.dumpSharedBuf();

								JOptionPane.showMessageDialog(this,
										new String[] {
												"System error. Please call developer.",
												"Database save failed."
														+ " (accession = "
														+ entry.getAccession()
														+ ")" },
										"[FATAL] Database save error",
										JOptionPane.ERROR_MESSAGE);
							}
							firePhantom();
						} else {
                            // pass
                        }

                        // Only a newly created secondary marks the primary as having gained one;
                        // reused ones do not.
                        isSecondaryAdded = true;
					}
					// Secondaries are appended in the order written in the cell, so that becomes
					// their stored order after the primary.
					acSet.addElement(acAddlm);
				}

				// Whatever is still in the deletion set was dropped from the cell. Each DDBJ one
				// gets an Entry corrected dataflow and is saved. For example, old S1,S2 and new
				// S2,S3 leave S1 here, reuse S2 and create S3.
				for (int jdx = 0; jdx < acDelSet.noe(); jdx++) {
					AccessionElm acElm = (AccessionElm) acDelSet.getElement(jdx);
					int nPrefixSt = checkPrefix(acElm.getAccession());
					if (nPrefixSt == PREFIX_DDBJ) {
						EntryElm entry = (EntryElm) hashChargedEntry.get(acElm.getAccession());

						DataflowElm dfElm = new DataflowElm(connector);
						dfElm.setAcId(entry.getAcId());
						dfElm.setDfStatus(dbsDflStat.getKeyId("Entry corrected"));
						entry.getDataflows().addElement(dfElm);

						entry.setLastUpdate("");
						if (!entry.exuviate()) {

							AppBase.throwError("<annotation.EditSecondaryAccDialog updSecondary> exuviate failed."
											+ " (accession = " + entry.getAccession()
											+ ")");
							AppBase.dumpSharedBuf();

							JOptionPane.showMessageDialog(this,
									new String[] { "System error. Please call developer.",
											"Database save failed." + " (accession = " + entry.getAccession() + ")" },
									"[FATAL] Database save error",
									JOptionPane.ERROR_MESSAGE);
						}
						firePhantom();
					} else {
						// pass
					}

                    // Any leftover, with any prefix, marks the primary as corrected.
                    isEntryCorrected = true;
				}

				// The primary can get two dataflows, one for removals and one for additions, and
				// both are added before the save below.
				if ( isEntryCorrected ) {

                    DataflowElm dfElm = new DataflowElm ( connector );
                    dfElm.setAcId(entryPrimary.getAcId());
                    dfElm.setDfStatus( dbsDflStat.getKeyId ( "Entry corrected" ) );
                    entryPrimary.getDataflows().addElement(dfElm);
				}

                if ( isSecondaryAdded ) {

                    DataflowElm dfElm = new DataflowElm(connector);
                    dfElm.setAcId(entryPrimary.getAcId());
                    dfElm.setDfStatus( dbsDflStat.getKeyId("Add secondary accession") );
                    entryPrimary.getDataflows().addElement(dfElm);
                }

				// The primary is saved whether or not anything changed. A failure is reported and
				// processing moves on to the next entry.
				entryPrimary.setLastUpdate("");
				if (!entryPrimary.exuviate()) {

					AppBase.throwError("<annotation.EditSecondaryAccDialog updSecondary> exuviate failed : "
							+ entryPrimary.getAccession());
					AppBase.dumpSharedBuf();

					JOptionPane
							.showMessageDialog(
									this,
									new String[] { "System error. Please call developer." },
									"Database save error",
									JOptionPane.ERROR_MESSAGE);
				}
				firePhantom();

                // On any change, pending non-processed secondary-entry manager records for this
                // primary are deleted from the last one back, then one reservation is added for
                // the full new secondary list.
                if ( isEntryCorrected || isSecondaryAdded ) {

    				String[] arFilter = {entryPrimary.getAccession()};
    				SecEntryManagerSet setSEMgr = new NonProcessedSecEntryManagerSet(connector, arFilter);
    				for (int kdx = setSEMgr.noe() - 1; kdx >= 0; kdx--) {
    					SecEntryManagerElm electSeMgr = (SecEntryManagerElm) setSEMgr.getElement(kdx);
    					if (!electSeMgr.delete()) {

    						AppBase
    								.throwError("<annotation.EditSecondaryAccDialog updSecondary> delete failed. : se_id = "
    										+ electSeMgr.getSeId());
    						AppBase.dumpSharedBuf();

    						JOptionPane.showMessageDialog(this, new String[] {
    								"System error. Please call developer." },
    								"Database save error",
    								JOptionPane.ERROR_MESSAGE);
    					}
    				}

    				SecEntryManagerElm.addSecondaryReservation(connector,
                            entryPrimary.getAccession(), vctSecondary, (short) 1);
                }
			}
		}

		AppBase.throwMessage("<annotation.EditSecondaryAccDialog.updSecondary> finish Update process.");
		AppBase.dumpSharedBuf();
	}

	/**
	 * 連番を含む二次引用ID文字列を個々のIDに展開する
	 * @param aSecondaries 入力文字列
	 * @return Vector に個々のIDをつっこむ．
	 * @throws ListException
	 */
	private final Vector accs2vec(String aSecondaries) throws ListException {
		// Splits on spaces and commas, so "S1, S2" and "S1 S2" both give [S1, S2]. A null or empty
		// string gives an empty vector.
		Vector vctSec_id = new Vector();

		if (aSecondaries != null && aSecondaries.length() > 0) {
			StringTokenizer st2 = new StringTokenizer(aSecondaries, " ,");
			while (st2.hasMoreTokens()) {

				String strSecondary = st2.nextToken().trim();
				// A token containing a hyphen is a range expanded by AccessionRange.exfoliate. A
				// null result means the range is malformed, and the whole string is rejected.
				if (strSecondary.indexOf("-") != -1) {
					AccessionPoint[] sAccPoints = AccessionRange
							.exfoliate(strSecondary);
					if (sAccPoints == null) {
						String[] arrMsg = { "Invalid sequential format !!",
								strSecondary, "Cannot accept..." };
						ListException le = new ListException(arrMsg,
								ListException.Lv_ERROR);
						throw le;
					}
					for (int idx = 0; idx < sAccPoints.length; idx++) {
						String strID = sAccPoints[idx].toString();
						// A duplicate anywhere in the same string, whether it comes from a range
						// or a single token, is an error.
						if (vctSec_id.contains(strID)) {
							String[] arrMsg = { "The same accession exists in the list. : "
									+ strID };
							ListException le = new ListException(arrMsg,
									ListException.Lv_ERROR);
							throw le;

						}
						vctSec_id.addElement(strID);
					}

				} else {
					if (vctSec_id.contains(strSecondary)) {
						String[] arrMsg = { "The same accession exists in the list. : "
								+ strSecondary };
						ListException le = new ListException(arrMsg,
								ListException.Lv_ERROR);
						throw le;

					}
					vctSec_id.addElement(strSecondary);
				}
			}

		}
		return vctSec_id;
	}

	/**
	 * TableModel作成
	 * @param vctData 表示中のデータ
	 */
	private void makeTable(Vector vctData) {

		// A null list leaves the current models, table and primaryVector untouched. That happens
		// after a cancelled file choice or consolidating an empty table.
		if (vctData != null) {

			Vector vctColumnName = new Vector(2);
			vctColumnName.addElement("Primary Acc#");
			vctColumnName.addElement("Secondary Acc#");

			// The data vector becomes the model's storage, so edits in the secondary column change
			// these row vectors directly. The check, update and save methods read them back
			// through getDataVector.
			baseTableModel = new TableModel(vctData, vctColumnName);

			// The sorter wraps the base model. View row numbers must go through
			// getTableModelRowNum to reach base rows.
			sortTableModel = new TableSorter2(baseTableModel);
			tbl.setModel(sortTableModel);
			sortTableModel.addMouseListenerToHeaderInTable(tbl);
			tbl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			JTableHeader th = tbl.getTableHeader();
			th.setReorderingAllowed(false);
			th.setResizingAllowed(true);
			tbl.sizeColumnsToFit(-1);
			tbl.repaint();

			// Built last because it reads the rows back through tbl, which now shows the new
			// model.
			makePrimaryVector();
		}
	}

	/**
	 * PrimaryAcc#が二次引用選択テーブルでPrimaryAcc#になっているか？
	 * @return boolean true=なっていない,false=なっている
	 */
	private boolean isNothingInPrimary(String aPrimaryID) {
		// True when the accession is not any primary on the current table.
		if (!primaryVector.contains(aPrimaryID)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 連番Entryの集約
	 * @param vctEntryList
	 * @return 集約後のリスト
	 */
	private Vector consolidate(Vector vctEntryList) {

		// Walks the rows in the displayed sort order and merges runs whose secondary strings are
		// equal and whose primaries isContinue judges consecutive. vctTemp holds the last primary
		// of the run, the run's secondary string and the run's first AccWithEntrySet, whose entry
		// set is extended in place. For example, P1 "S", P2 "S", P3 "T", with P1 and P2
		// consecutive, give a two-entry row with S and a row P3 with T.
		Vector vctCons = null;

		if (vctEntryList != null && vctEntryList.size() > 0) {

			vctCons = new Vector();
			Vector vctTemp = new Vector(3);

            // The first displayed row starts the first run. An empty or null list skips everything
            // and returns null.
            AccWithEntrySet temAp = (AccWithEntrySet) ((Vector) vctEntryList
                    .elementAt(sortTableModel.getTableModelRowNum(0))).elementAt(0);
            String temStr = (String) ( (Vector) vctEntryList
                    .elementAt(sortTableModel.getTableModelRowNum(0))).elementAt(1);
			vctTemp.addElement(temAp);
			vctTemp.addElement(temStr);
			vctTemp.addElement(temAp);

			for (int idx = 1; idx < vctEntryList.size(); idx++) {

                AccWithEntrySet nowAcTmp = (AccWithEntrySet) ( (Vector) vctEntryList
                        .elementAt(sortTableModel.getTableModelRowNum
                                   (idx) )).elementAt(0);
                String nowStrTmp = (String) ( (Vector) vctEntryList
                        .elementAt(sortTableModel.getTableModelRowNum(idx) ) ).elementAt(1);

				// Compared with the last primary of the run, not the first, so a chain of
				// consecutive accessions keeps growing.
				if (((String) vctTemp.elementAt(1)).equals(nowStrTmp)
						&& isContinue(((AccWithEntrySet) vctTemp.elementAt(0))
								.getAccession(), nowAcTmp.getAccession())) {

					vctTemp.removeElementAt(0);
					// Only slot 0 advances. Slot 2 keeps the head whose entry set collects the
					// merged entries.
					vctTemp.insertElementAt(nowAcTmp, 0);
					((AccWithEntrySet) vctTemp.elementAt(2)).getEntrySet()
							.addElement(
									(EntryElm) nowAcTmp.getEntrySet()
											.getElement(0));
				} else {

					// The run has ended: emit its head and secondary string, then start a new run
					// from this row.
					Vector vctEntry = new Vector(2);

					vctEntry.addElement(vctTemp.elementAt(2));
					vctEntry.addElement(vctTemp.elementAt(1));
					vctCons.addElement(vctEntry);
					vctTemp = new Vector(3);

					vctTemp.addElement(nowAcTmp);
					vctTemp.addElement(nowStrTmp);
					vctTemp.addElement(nowAcTmp);
				}
			}
			// Flush the final run, which the loop never emits.
			Vector vctEntry = new Vector(2);
			vctEntry.addElement(vctTemp.elementAt(2));
			vctEntry.addElement(vctTemp.elementAt(1));
			vctCons.addElement(vctEntry);

		}
		return vctCons;
	}

	/**
	 * 2つの文字列が連番の関係にあるかを判定
	 * @param strPreAcc
	 * @param strNowAcc
	 * @return true=連番,false=ちがう。
	 */
	private boolean isContinue(String strPreAcc, String strNowAcc) {
		// Needs the same prefix, and the two points must satisfy isNext or isLast. If the first
		// string did not parse, the call on null throws, the exception is logged and false is
		// returned, so the rows stay separate.
		AccessionPoint preAp = AccessionPoint.set(strPreAcc), nowAp = AccessionPoint
				.set(strNowAcc);
		try {
			if (preAp.isSamePrefix(nowAp)
					&& (preAp.isNext(nowAp) || preAp.isLast(nowAp))) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
					"<annotation.EditSecondaryAccDialog isContinue> Exception catch."
							+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			return false;
		}
	}

	/**
	 * 連番のEntryの展開
	 * @param vctEntryList
	 * @return 展開後のリスト
	 */
	private Vector exfoliate(Vector vctEntryList) {
		// Reverses consolidate: each entry in a row's set becomes a row of its own with the row's
		// secondary string unchanged. Rows keep base-model order, not the sort order. Null or
		// empty input gives null.
		Vector vctExf = null;
		if (vctEntryList != null && vctEntryList.size() > 0) {
			vctExf = new Vector();
			for (int idx = 0; idx < vctEntryList.size(); idx++) {

				Vector vctEntry = (Vector) vctEntryList.elementAt(idx);
				EntrySet setPrimary = ((AccWithEntrySet) vctEntry.elementAt(0))
						.getEntrySet();
				String strSecondary = (String) vctEntry.elementAt(1);

				for (int k = 0; k < setPrimary.noe(); k++) {
					EntrySet acSet = new EntrySet();
					acSet.addElement((EntryElm) setPrimary.getElement(k));
					AccWithEntrySet ap = new AccWithEntrySet(acSet);
					Vector vctNow = new Vector(2);
					vctNow.addElement(ap);
					vctNow.addElement(strSecondary);
					vctExf.addElement(vctNow);
				}
			}
		}
		return vctExf;
	}

	/**
	 * リストの保存
	 */
	private void saveList() {

		// Writes one line per base-model row: the primary's display text, a tab, then the
		// secondary string. That is the layout makeListFromFile reads back. A consolidated row is
		// written as its range text, which accs2vec expands again on loading.
		StringBuffer sbSave = new StringBuffer();
		Vector vctData = baseTableModel.getDataVector();

		for (int idx = 0; idx < vctData.size(); idx++) {
			Vector vctLine = (Vector) vctData.elementAt(idx);
			sbSave.append(((AccWithEntrySet) vctLine.elementAt(0)).toString());
			sbSave.append("\t");
			sbSave.append((String) vctLine.elementAt(1));
			sbSave.append(System.getProperty("line.separator"));

		}
		TextFileUtility tifile = new TextFileUtility(MainFrame.getFrame());
		tifile.saveText(sbSave.toString());

	}

	/**
	 * テーブル上のPrimaryAcc#を取得
	 */
	private void makePrimaryVector() {
		// These are the individual primary accessions. In consolidated mode every accession
		// inside a range row is listed on its own.
		primaryVector = new Vector(tbl.getRowCount());
		// Reads through tbl in view order. Callers only test membership, so the order does not
		// matter.
		for (int idx = 0; idx < tbl.getRowCount(); idx++) {
			EntrySet setPrimary = ((AccWithEntrySet) tbl.getValueAt(idx,
					TableModel.COL_PRIMARY)).getEntrySet();
			for (int k = 0; k < setPrimary.noe(); k++) {
				primaryVector.addElement(((EntryElm) setPrimary.getElement(k))
						.getAccession());
			}
		}
	}

	/**
	 * エントリのnon-hold-dateの有無
	 * @param entry
	 */
	private boolean isNoHoldDate(EntryElm entry) {

		// A null hold date on the entry's manager counts as having no hold date.
		if (entry.getManager().getHoldDate() == null) {
			return true;
		}
		return false;
	}

	/**
	 * 画面を閉じる
	 */
	private void closeDialog() {

		AppBase.throwMessage("<annotation.EditSecondaryAccDialog.closeDialog> Dialog close and dispose.");

		// Hiding ends the blocking show() in openDialog, and dispose releases the window.
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Dialog起動
	 * @param selectedEntries 選択されたEntry一覧
	 */
	public void openDialog(EntrySet selectedEntries) {

		AppBase.throwMessage("<annotation.EditSecondaryAccDialog.openDialog> Dialog open.");
		AppBase.dumpSharedBuf();
		try {
			Vector vctEntryList = null;
			// With no selected entries the dialog asks for a file instead. A cancelled chooser
			// yields null, and the dialog is disposed without being shown.
			if (selectedEntries.noe() > 0) {
				vctEntryList = makeListFromSelectedEntries(selectedEntries);
			} else {
				vctEntryList = makeListFromFile();
			}
			if (vctEntryList != null) {
				makeTable(vctEntryList);
				// Blocks here until the modal dialog closes.
				this.show();
			} else {
				this.dispose();
			}
		} catch ( ListException le ) {
			le.showMessageDialog();
			// Any failure while building the list closes the dialog after its message, so a
			// half-filled table is never shown.
			closeDialog();

		} catch ( Exception e ) {
			AppBase.addStackTrace(
				e, ILevelInfo.LV_ERROR, "<annotation.EditSecondaryAccDialog openDialog> Exception catch" + AppBase.lineSeparator() );
			AppBase.dumpSharedBuf();

			JOptionPane.showMessageDialog(this,
				new String[] { "The unexpected error occurred.",
						"Please call developer." }, "ERROR",
				JOptionPane.ERROR_MESSAGE);
			closeDialog();
		}
	}

	void btnCancel_actionPerformed(ActionEvent e) {

        AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [Cancel] button pushed.");
        AppBase.dumpSharedBuf();

        this.closeDialog();
    }

	void btnSaveList_actionPerformed(ActionEvent e) {

        AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [Save List] button pushed.");
        AppBase.dumpSharedBuf();

		// Wait cursor only while the list text is built and written.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.saveList();
		this.setCursor(Cursor.getDefaultCursor());
    }

	void btnLoadList_actionPerformed(ActionEvent e) {

        AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [Load List] button pushed.");
        AppBase.dumpSharedBuf();

        this.setCursor ( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) );

        try {
            // Replaces the whole table with the file's rows. A cancelled chooser gives null, which
            // makeTable ignores. Errors are shown and the dialog stays open.
            Vector vctEntryList = makeListFromFile ();
            makeTable ( vctEntryList );

        } catch ( ListException le ) {
            le.showMessageDialog ();

        } catch ( Exception e2 ) {
            AppBase.addStackTrace(
            	e2, ILevelInfo.LV_ERROR, "<annotation.EditSecondaryAccDialog> [Load List] Exception catch." + AppBase.lineSeparator() );
            AppBase.dumpSharedBuf();

            JOptionPane.showMessageDialog ( this, "Unexpected error happened. Please call developer.", "Unexpected error", JOptionPane.ERROR_MESSAGE );
        }

        this.setCursor ( Cursor.getDefaultCursor() );
    }

	void btnUpdate_actionPerformed(ActionEvent e) {

        AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [Update] button pushed.");
        AppBase.dumpSharedBuf();

		// Text in an open cell editor is not yet in the model, so Update is refused until the edit
		// is committed.
		if ( !tbl.isEditing() ) {
            this.setCursor ( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) );

            try{
                // Validation must pass before the confirmation question. A ListException skips
                // both the question and the update. The dialog stays open after updating.
                this.checkSecondaryOnTable ();

                int answer = JOptionPane.showConfirmDialog ( this, "Really Update?",
                    "Update confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

                if ( answer == JOptionPane.YES_OPTION ) {
                    this.updSecondary ();
                }

            } catch( ListException le ) {
                le.showMessageDialog();
            }

            this.setCursor ( Cursor.getDefaultCursor() );

        } else {

            JOptionPane.showMessageDialog ( this, new String[] { "There is a cell during editing.", "Please confirm editing." }, "WARNING", JOptionPane.WARNING_MESSAGE );
        }
    }

	/**
	 * thisのwindowClosing時に呼ばれる
	 * @param e WindowEvent
	 */
	void this_windowClosing(WindowEvent e) {

        AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [window close] button pushed.");
        AppBase.dumpSharedBuf();
        closeDialog();
    }

	/**
	 * 連番の集約・展開を切り替えるボタン
	 * @param e ActionEvent
	 */
	void cbkSequential_actionPerformed(ActionEvent e) {
		// Both directions rebuild from the base model through makeTable, which also replaces
		// primaryVector. Consolidation follows the displayed row order, so it only merges rows
		// that are next to each other in the current sort.
		if (cbkSequential.isSelected()) {

			AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [sequential] button pushed.(-> consolidate)");
			AppBase.dumpSharedBuf();

			Vector vctData = consolidate(baseTableModel.getDataVector());
			makeTable(vctData);
		} else {

			AppBase.throwMessage("<annotation.EditSecondaryAccDialog> [sequential] button pushed.(-> exfoliate)");
			AppBase.dumpSharedBuf();

			Vector vctData = exfoliate(baseTableModel.getDataVector());
			makeTable(vctData);
		}
	}

	/**
	 * エントリ画面からのトランザクションイベント取得
	 * @param xAgent TransactionEventAgent
	 */
	public void setTransactionEventAgent(TransactionEventAgent xAgent) {
	    // Optional. Without an agent, firePhantom does nothing.
	    this.xAgent = xAgent;
	}

	/**
	 * エントリ画面へのトランザクションイベント発生
	 */
	void firePhantom() {
        // Called after each entry save in updSecondary, so listeners on the agent hear about every
        // saved entry.
        if ( xAgent != null ) {
            xAgent.fire( 3 );
        }
    }

	/**
	 * テーブルモデル
	 *
	 */
	protected class TableModel extends DefaultTableModel {

		/**
		 * Used only by the no-argument constructor. makeTable passes its own column names.
		 */
		private final String[] columnNames =

				{ "Primary Acc#", "Secondary Acc#" };

		/**
		 * Column indexes shared with makePrimaryVector and isCellEditable.
		 */
		public final static int COL_PRIMARY = 0;
		public final static int COL_SECONDARY = 1;

		public TableModel() {
			setColumnIdentifiers(columnNames);
		}

		public TableModel(Vector vctData, Vector vctColumnIdentifiers) {
			super(vctData, vctColumnIdentifiers);
		}

		/**
		 * Only the secondary column is editable. The primary column holds AccWithEntrySet objects
		 * and stays read-only. An unknown column is logged and reported as editable.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == COL_PRIMARY) {
				return false;
			} else if (col == COL_SECONDARY) {
				return true;
			} else {
				AppBase.throwError("<annotation.EditSecondaryAccDialog.AccWithEntrySet isCellEditable> illegal column selected.");
				AppBase.dumpSharedBuf();
                System.err.println ( "<FATAL> illegal column selected." );
				return true;
			}
		}

		public void removeAllRows() {
			// Removes from the last row down, so the indexes of rows not yet removed stay valid.
			for ( int idx = getRowCount() - 1; idx >= 0; idx-- ) {
                removeRow( idx );
            }
		}
	}

    /**
     * Cell value for the primary column: the entries a row stands for. It holds one entry for a
     * plain row and several for a consolidated range, and its text comes from getAcc.
     */
    protected class AccWithEntrySet {

		EntrySet entrySet = null;

		public AccWithEntrySet(EntrySet entrySet) {
			this.entrySet = entrySet;
		}

		public String getAccession() {
			return getAcc();
		};

		public EntrySet getEntrySet() {
			return entrySet;
		}

		/**
		 * EntryのAcc#を取得
		 * @return String
		 */
		public String toString() {

			return getAcc();
		}

		private String getAcc() {
			StringBuffer sb = new StringBuffer();
			// Several entries are passed to AccessionRange.consolidate and must collapse to
			// exactly one string. Otherwise an error dialog appears and the text is empty. A
			// single entry simply gives its own accession.
			if (entrySet.noe() > 1) {
				Vector vctAcc = new Vector();
				for (int jdx = 0; jdx < entrySet.noe(); jdx++) {
					vctAcc.addElement(((EntryElm) entrySet.getElement(jdx))
							.getAccession());
				}
                Vector vctConsolidate = AccessionRange.consolidate ( vctAcc );
				if (vctConsolidate.size() == 1) {
					sb.append( ( String ) vctConsolidate.elementAt ( 0 ) );
				} else {
					new StringBuffer();
					AppBase.throwError("<annotation.EditSecondaryAccDialog.AccWithEntrySet getAcc> sequential failed.");
					AppBase.dumpSharedBuf();
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							"Sequential failed.", "ERROR",
							JOptionPane.ERROR_MESSAGE);
					sb.append("");
				}
			} else {
				sb.append(((EntryElm)entrySet.getElement(0)).getAccession() );
			}

			return sb.toString();

		}
	}

    /**
	 * ListException
	 *
	 * explanation:
	 * リストにおける処理中のエラー処理
	 */
	protected class ListException extends Exception {
        /**
         * Severity levels. showMessageDialog picks the dialog title and icon from them.
         */
        final static int Lv_FATAL = 0;
        final static int Lv_ERROR = 1;
        final static int Lv_WARNING = 2;
		/**
		 * Shown as a String array, so each element appears as its own line in the dialog.
		 */
		String[] message = null;
        int e_level = Lv_FATAL;

		public ListException(String[] message, int e_level) {
			this.message = message;
			this.e_level = e_level;
		}

		/**
		 * Messages appear over the main frame, not over this dialog. A level outside the three
		 * constants shows nothing.
		 */
		public void showMessageDialog() {
            if ( e_level == Lv_WARNING ) {

                JOptionPane.showMessageDialog ( MainFrame.getFrame(), message, "[WARNING] Illegal Entry found", JOptionPane.WARNING_MESSAGE );

            } else if ( e_level == Lv_ERROR ) {

                JOptionPane.showMessageDialog ( MainFrame.getFrame(), message, "[ERROR] Illegal Entry found", JOptionPane.ERROR_MESSAGE );

            } else if ( e_level == Lv_FATAL ) {

                JOptionPane.showMessageDialog ( MainFrame.getFrame(), message, "[FATAL] Fatal error occurred", JOptionPane.ERROR_MESSAGE );
            }

		}

	}

}

/**
 * Forwards Save List button clicks to the dialog's package-private handler.
 */
class EditSecondaryAccDialog_btnSaveList_actionAdapter implements
		java.awt.event.ActionListener {
	EditSecondaryAccDialog adaptee;

	EditSecondaryAccDialog_btnSaveList_actionAdapter(
			EditSecondaryAccDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnSaveList_actionPerformed(e);
	}
}

/**
 * Forwards the window-close event, so closing the window goes through closeDialog like Cancel.
 */
class EditSecondaryAccDialog_this_windowAdapter extends
		java.awt.event.WindowAdapter {
	EditSecondaryAccDialog adaptee;

	EditSecondaryAccDialog_this_windowAdapter(EditSecondaryAccDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void windowClosing(WindowEvent e) {
		adaptee.this_windowClosing(e);
	}
}

/**
 * Forwards Load List button clicks to the dialog.
 */
class EditSecondaryAccDialog_btnLoadList_actionAdapter implements
		java.awt.event.ActionListener {
	EditSecondaryAccDialog adaptee;

	EditSecondaryAccDialog_btnLoadList_actionAdapter(
			EditSecondaryAccDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnLoadList_actionPerformed(e);
	}
}

/**
 * Forwards Update button clicks to the dialog.
 */
class EditSecondaryAccDialog_btnUpdate_actionAdapter implements
		java.awt.event.ActionListener {
	EditSecondaryAccDialog adaptee;

	EditSecondaryAccDialog_btnUpdate_actionAdapter(
			EditSecondaryAccDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnUpdate_actionPerformed(e);
	}
}

/**
 * Forwards Cancel button clicks to the dialog.
 */
class EditSecondaryAccDialog_btnCancel_actionAdapter implements
		java.awt.event.ActionListener {
	EditSecondaryAccDialog adaptee;

	EditSecondaryAccDialog_btnCancel_actionAdapter(
			EditSecondaryAccDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}

/**
 * Forwards checkbox toggles, so each change switches between consolidated and one-per-entry rows.
 */
class EditSecondaryAccDialog_cbkSequential_actionAdapter implements
		java.awt.event.ActionListener {
	EditSecondaryAccDialog adaptee;

	EditSecondaryAccDialog_cbkSequential_actionAdapter(
			EditSecondaryAccDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbkSequential_actionPerformed(e);
	}
}
