/*
 * A modal dialog that either shows the entries of a DataflowSet one at a time or collects a status
 * and detail text for a new entry. The constructor used sets the static addDataFlow flag before
 * jbInit, and jbInit builds the shared layout and then configures the widgets for that mode. In
 * show mode the arrow buttons move through the set with wraparound, Save and Save All write
 * entries to a text file, and AccList starts an AccessionSearchThread that queries the accessions
 * for the current entry's dt id. In add mode, showDialog blocks until the dialog is hidden and
 * returns the status and detail that butAdd_actionPerformed stored, or null if the window was
 * closed.
 */
package tsunami.annotation;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import tsunami.dblib.DataflowElm;
import tsunami.dblib.DataflowSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.SwingUIClientHandler;
import tsunami.dblib.server.HiRDBJdbcController;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class DataflowDetailDialog extends javax.swing.JDialog {
	/*
	 * Member Premitives.
	 */
	IConnector connector;
	/**
	 * The entry currently displayed, assigned by setdata; the accession search reads its dt id.
	 */
	DataflowElm dataflowElm = null;
	/**
	 * Assigned only by the show-mode constructor, so it stays null in add mode.
	 */
	DataflowSet dfset = null;
	String acc = null;
	String staff = null;
	String date = null;
	/**
	 * In add mode this is the preset status given to the constructor; in show mode setdata
	 * overwrites it with the display text of the current entry's status.
	 */
	String status = null;
	/**
	 * An index into dfset counted from the end, so display row r is element noe()-1-r; with noe()
	 * of 5, row 0 is element 4 and row 4 is element 0.
	 */
	int selectedRow = 0;
	/**
	 * Turns the numeric status code of an entry into the text shown in the combo box and written
	 * by the save buttons.
	 */
	DBStatus dbstatus = null;

	// Data Flow Add / Show
	static boolean addDataFlow = false;
	/**
	 * The result of showDialog: a two-element Vector of status then detail after Add, and null
	 * after any close path or when Add was never pressed.
	 */
	Vector retVec = null;

	/*
	 * Panels
	 */
	private JPanel headerPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private JPanel FooterPanel = new JPanel();
	private JPanel northContentPanel = new JPanel();

	/*
	 * Components
	 */
	// Header
	private JLabel lblDataFlow;
	// North Panel Content
	private JComboBox cmbStatus;
	private JTextField tedDate = new JTextField();
	private JLabel lblAcc = new JLabel();
	/**
	 * Placed in the layout only in show mode, together with its label.
	 */
	private JTextField tedAcc = new JTextField();
	private JLabel lblStaff = new JLabel();
	private JTextField tedStaff = new JTextField();
	private JLabel lblStatus = new JLabel();
	private JLabel lblDate = new JLabel();
	// CenterPanel
	private JScrollPane southContentScrollPanel = new JScrollPane();

	// Footer
	private JButton butClose = new JButton();
	private JButton butAdd = new JButton();
	/**
	 * The down arrow steps the index by -1, which moves to the next display row because rows run
	 * in reverse of the set's element order.
	 */
	private JButton butNextDet = new JButton();
	private JButton butBackDet = new JButton();
	private JButton butSaveAll = new JButton();
	/**
	 * Save, Save All and both arrow buttons are created for every dialog but are added to the
	 * panel only in show mode.
	 */
	private JButton butSave = new JButton();

	private BorderLayout borderLayout1 = new BorderLayout();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	/**
	 * Editable only in add mode; in show mode setdata fills it from the current entry.
	 */
	private JTextArea tareaDetail = new JTextArea();

	private JButton butClear = new JButton();
	private JButton butAccList = new JButton();

	/* Constructor for show chosen Data Flow. */
	public DataflowDetailDialog(DataflowSet dfset, int row, String acc,
			DBStatus dbstatus) {
		super(MainFrame.getFrame());
		this.dfset = dfset;
		// Converts the caller's row into an element index; with noe() of 3 and row 0, selectedRow
		// becomes 2.
		this.selectedRow = (dfset.noe() - 1 - row);
		this.acc = acc;
		this.dbstatus = dbstatus;

		// The flag is static and read inside jbInit, so it has to be set here before jbInit runs;
		// each construction overwrites the value seen by every instance.
		addDataFlow = false;
		// If jbInit throws, the error is shown and logged but the half-built dialog is still
		// returned to the caller.
		try {
			AppBase.throwMessage("<Dataflow Infromation Dialog> Open Dialog.");
			jbInit();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this,
					new String[] { ex.getMessage()
							+ "\nPlease call developer." },
					"System Error Message", JOptionPane.ERROR_MESSAGE);
			AppBase
					.throwError("[Annotation: Distribution/Dataflow/Email: Dataflow Information Dialog: DataflowDetailDialog Constructor] "
							+ ex.getMessage());
			// Writes the collected log messages out, then empties the log buffer.
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* Constructor for Add Data Flow. */
	public DataflowDetailDialog(String status) {
		super(MainFrame.getFrame());
		this.status = status;
		// Must be true before jbInit so that the add-mode branch configures the widgets.
		addDataFlow = true;

		try {
			AppBase.throwMessage("<Dataflow Infromation Dialog> Open Dialog.");
			jbInit();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					new String[] { e.getMessage()
							+ "\nPlease call developer." },
					"System Error Message", JOptionPane.ERROR_MESSAGE);
			try {
				AppBase
						.throwError("[Annotation: Distribution/Dataflow/Email: Dataflow Information Dialog: DataflowDetailDialog Constructor] "
								+ e.getMessage());
				AppBase.dumpMessage();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	// ////////////////////////// Make GUI ///////////////////////////////
	// Init Components
	private void jbInit() throws Exception {
		// Button Settings
		butClose.setText("Close");
		// Font style 1 is bold; every button uses the same bold 12-point dialog font.
		butClose.setFont(new java.awt.Font("Dialog", 1, 12));
		butClose.setMaximumSize(new Dimension(90, 27));
		butClose.setMinimumSize(new Dimension(90, 27));
		butClose.setPreferredSize(new Dimension(90, 27));
		butClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClose_actionPerformed(e);
			}
		});
		butAdd.setFont(new java.awt.Font("Dialog", 1, 12));
		butAdd.setMaximumSize(new Dimension(90, 27));
		butAdd.setMinimumSize(new Dimension(90, 27));
		butAdd.setPreferredSize(new Dimension(90, 27));
		butAdd.setText("Add");
		butAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butAdd_actionPerformed(e);
			}
		});
		butNextDet.setFont(new java.awt.Font("Dialog", 1, 12));
		butNextDet.setMaximumSize(new Dimension(50, 21));
		butNextDet.setMinimumSize(new Dimension(50, 21));
		butNextDet.setPreferredSize(new Dimension(50, 21));
		butNextDet.setText("▼");
		butNextDet.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An offset of -1 moves down one display row; the back button passes +1.
				butmove_actionPerformed(e, -1);
			}
		});
		butBackDet.setFont(new java.awt.Font("Dialog", 1, 12));
		butBackDet.setMaximumSize(new Dimension(50, 21));
		butBackDet.setMinimumSize(new Dimension(50, 21));
		butBackDet.setPreferredSize(new Dimension(50, 21));
		butBackDet.setText("▲");
		butBackDet.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butmove_actionPerformed(e, 1);
			}
		});
		butSaveAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butSaveAll.setMaximumSize(new Dimension(90, 27));
		butSaveAll.setMinimumSize(new Dimension(90, 27));
		butSaveAll.setPreferredSize(new Dimension(90, 27));
		butSaveAll.setText("Save All");
		butSaveAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Mode 0 saves every entry and mode 1 saves only the current one.
				butSave_actionPerformed(e, 0);
			}
		});
		butSave.setFont(new java.awt.Font("Dialog", 1, 12));
		butSave.setMaximumSize(new Dimension(90, 27));
		butSave.setMinimumSize(new Dimension(90, 27));
		butSave.setPreferredSize(new Dimension(90, 27));
		butSave.setText("Save");
		butSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butSave_actionPerformed(e, 1);
			}
		});
		headerPanel.setLayout(gridBagLayout1);
		FooterPanel.setLayout(gridBagLayout2);
		contentPanel.setLayout(gridBagLayout3);
		contentPanel.setPreferredSize(new Dimension(600, 52));
		// Beans.instantiate loads the class by name and creates it with its no-argument
		// constructor, giving a plain label and combo box.
		lblDataFlow = (JLabel) java.beans.Beans.instantiate(getClass()
				.getClassLoader(), "javax.swing.JLabel");
		cmbStatus = (JComboBox) java.beans.Beans.instantiate(getClass()
				.getClassLoader(), "javax.swing.JComboBox");
		this.getContentPane().setLayout(borderLayout1);
		// With DO_NOTHING_ON_CLOSE, closing the window only calls windowClose, which clears retVec
		// before disposing, so closing always reads as a cancel.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Window Close.
				windowClose(e);
			}
		});
		// Being modal is what makes the show call in showDialog block until the dialog is hidden.
		this.setModal(true);
		this.setTitle("Data Flow Information Dialog");
		// Style 3 is bold italic.
		lblDataFlow.setFont(new java.awt.Font("Dialog", 3, 16));
		lblDataFlow.setForeground(Color.blue);
		lblDataFlow.setText("Data Flow Information");
		tedDate.setMinimumSize(new Dimension(200, 21));
		tedDate.setPreferredSize(new Dimension(200, 21));
		tedDate.setEditable(false);
		tedAcc.setMinimumSize(new Dimension(200, 21));
		tedAcc.setPreferredSize(new Dimension(200, 21));
		tedAcc.setEditable(false);
		lblAcc.setText("Acc#");
		lblAcc.setFont(new java.awt.Font("Dialog", 1, 12));
		lblStaff.setText("Staff");
		lblStaff.setFont(new java.awt.Font("Dialog", 1, 12));
		lblStatus.setFont(new java.awt.Font("Dialog", 1, 12));
		lblStatus.setText("Status");
		lblDate.setText("Date");
		lblDate.setFont(new java.awt.Font("Dialog", 1, 12));
		northContentPanel.setLayout(gridBagLayout4);
		tedStaff.setMinimumSize(new Dimension(200, 21));
		tedStaff.setPreferredSize(new Dimension(200, 21));
		tedStaff.setEditable(false);
		tareaDetail.setFont(new java.awt.Font("Monospaced", 0, 12));
		tareaDetail.setToolTipText("");
		// Long detail lines wrap at word boundaries when viewing; in add mode the typed text is
		// not wrapped.
		if (!addDataFlow) {
			tareaDetail.setLineWrap(true);
			tareaDetail.setWrapStyleWord(true);
		}else{
			tareaDetail.setLineWrap(false);
			tareaDetail.setWrapStyleWord(false);
		}
		butClear.setFont(new java.awt.Font("Dialog", 1, 12));
		butClear.setMaximumSize(new Dimension(90, 27));
		butClear.setMinimumSize(new Dimension(90, 27));
		butClear.setPreferredSize(new Dimension(90, 27));
		butClear.setActionCommand("Clear");
		butClear.setText("Clear");
		butClear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClear_actionPerformed(e);
			}
		});
		cmbStatus.setMinimumSize(new Dimension(300, 21));
		cmbStatus.setPreferredSize(new Dimension(300, 21));
		butAccList.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butAccList_actionPerformed(e);
			}
		});
		butAccList.setPreferredSize(new Dimension(90, 27));
		butAccList.setActionCommand("AccList");
		butAccList.setMinimumSize(new Dimension(90, 27));
		butAccList.setMaximumSize(new Dimension(90, 27));
		butAccList.setFont(new java.awt.Font("Dialog", 1, 12));
		butAccList.setText("AccList");

		// Set Components to This Dialog.
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		headerPanel.add(lblDataFlow, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
		getContentPane().add(FooterPanel, BorderLayout.SOUTH);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.add(northContentPanel, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));
		// The detail grid uses row 0 for Acc# (show mode only), then rows 1, 2 and 3 for Staff,
		// Date and Status.
		northContentPanel.add(lblDate, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		northContentPanel.add(tedStaff, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		northContentPanel.add(lblStaff, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		northContentPanel.add(lblStatus, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		northContentPanel.add(tedDate, new GridBagConstraints(1, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		northContentPanel.add(cmbStatus, new GridBagConstraints(1, 3, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		contentPanel.add(southContentScrollPanel, new GridBagConstraints(0, 1,
				1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 20, 10, 20), 0, 0));
		southContentScrollPanel.getViewport().add(tareaDetail, null);
		FooterPanel.add(butAdd, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						10, 20, 20, 20), 0, 0));
		FooterPanel.add(butClose, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						10, 20, 20, 20), 0, 0));
		// The weight of 10 gives Clear most of the spare footer width; the footer columns are Add,
		// Clear, AccList and Close.
		FooterPanel.add(butClear, new GridBagConstraints(1, 0, 1, 1, 10.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 20, 20, 20), 0, 0));
		FooterPanel.add(butAccList, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 20, 20, 20), 0, 0));

		// Without a connector neither mode is configured, so the dialog opens with empty fields
		// after the error message.
		connector = MainFrame.getConnector();

		if (connector != null) {
			// Add DataFlow Settings
			if (addDataFlow) {
				// The staff name is the USER value of the current connection properties, and the
				// date is today's date.
				String userId = MainFrame.getConnectionProperties().getProperty(
						"USER");
				tedStaff.setText(userId);
				tedDate.setText(getCurrentDate());

				// A non-empty preset status becomes the only choice and Close is disabled; closing
				// the window still runs windowClose and returns null.
				if (status.length() > 0) {
					cmbStatus.addItem(status);
					butClose.setEnabled(false);
				} else {
					// Otherwise a blank entry comes first and is selected, so Add refuses to
					// proceed until the user picks one of the statuses.
					Enumeration e = TSUNAMIApplication.getDBStatusResource()
							.get("select_dataflow", "status").getStatuses();
					cmbStatus.addItem("");
					while (e.hasMoreElements()) {
						cmbStatus.addItem(e.nextElement());
					}
					cmbStatus.setSelectedIndex(0);
				}
				tareaDetail.setText("");
				butAdd.setEnabled(true);
				tareaDetail.setEditable(true);
				butClear.setEnabled(true);
				// AccList stays off in add mode because there is no existing entry whose dt id
				// could be queried.
				butAccList.setEnabled(false);
				// Show DataFlow Settings
			} else {
				northContentPanel.add(lblAcc, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
						0));
				northContentPanel.add(tedAcc, new GridBagConstraints(1, 0, 1, 1,
						1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
						0, 0));
				// Save All and Save span three grid rows and sit to the right of the Acc# field.
				northContentPanel.add(butSaveAll, new GridBagConstraints(2, 0, 1,
						3, 0.0, 0.0, GridBagConstraints.NORTH,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				northContentPanel.add(butSave, new GridBagConstraints(3, 0, 1, 3,
						0.0, 0.0, GridBagConstraints.NORTH,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				northContentPanel.add(butNextDet, new GridBagConstraints(3, 3, 1,
						1, 0.0, 0.0, GridBagConstraints.NORTH,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				northContentPanel.add(butBackDet, new GridBagConstraints(3, 2, 1,
						1, 0.0, 0.0, GridBagConstraints.SOUTH,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				
				tedAcc.setText(acc);

				// The combo box is filled from the "dataflow" status list and disabled, so it only
				// shows the status that setdata selects by its text.
				Enumeration e = TSUNAMIApplication.getDBStatusResource().get(
						"dataflow", "status").getStatuses();
				while (e.hasMoreElements()) {
					cmbStatus.addItem(e.nextElement());
				}
				cmbStatus.setEnabled(false);

				// Shows the entry picked by the caller's row before the dialog becomes visible.
				setdata(selectedRow);

				butAdd.setEnabled(false);
				tareaDetail.setEditable(false);
				butClear.setEnabled(false);
				butNextDet.setEnabled(true);
				butBackDet.setEnabled(true);
				butSaveAll.setEnabled(true);
				butSaveAll.setEnabled(true);
			}
		} else {
			// Connection ERROR.
			AppBase
					.throwFatal("[Annotation: Distribution/Dataflow/Email: Dataflow Information Dialog: jbInit Method] Connection not exist.");
			// The fatal log above and this message box are the only handling; jbInit still returns
			// normally.
			JOptionPane.showMessageDialog(this,
					new String[] { "DataBase connection failed." },
					"System Error Message", JOptionPane.ERROR_MESSAGE);
		}
	}

	// ////////////////////////// LISTENER METHODS & OTHERS //////////////////////
	// Click [Close] Button
	void butClose_actionPerformed(ActionEvent e) {
		windowClose(e);
	}

	// Click [Add] Button
	void butAdd_actionPerformed(ActionEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		AppBase.throwMessage("<Dataflow Information Dialog> Start 'Add'");

		// The blank first item gives a length of 0 and stops the add with a warning, keeping the
		// dialog open.
		String status = (String) cmbStatus.getSelectedItem();
		if (status.length() < 1) {
			JOptionPane.showMessageDialog(this, "Please select a status.",
					"WARNING Message Dialog", JOptionPane.WARNING_MESSAGE);
			setCursor(Cursor.getDefaultCursor());
			return;
		}

		String detail = tareaDetail.getText();
		// The caller reads the result by position: index 0 is the status and index 1 is the detail
		// text.
		retVec = new Vector();
		retVec.addElement(status);
		retVec.addElement(detail);

		setCursor(Cursor.getDefaultCursor());
		AppBase.throwMessage("<Dataflow Information Dialog> End 'Add'");
		AppBase
				.throwMessage("<Dataflow Information Dialog> 'Add' Clicked. Close Dialog.");
		// Hiding the modal dialog lets the show call in showDialog return, which then hands back
		// retVec.
		this.setVisible(false);
		this.dispose();
	}

	// Set Data
	void setdata(int selectedRow) {
		// The element at selectedRow supplies the owner, the date with its fraction removed and
		// the status text.
		dataflowElm = (DataflowElm) dfset.getElement(selectedRow);
		staff = dataflowElm.getOwner();
		date = date_edit(dataflowElm.getDate());
		status = (String) dbstatus.getStatus(dataflowElm.getDfStatus());

		tedStaff.setText(staff);
		tedDate.setText(date);
		cmbStatus.setSelectedItem(status);
		// A dt id of 0 means the entry has no detail, so the text is cleared and AccList is
		// disabled, because the accession search queries by this dt id.
		if (dataflowElm.getDtId() != 0) {
			tareaDetail.setText(dataflowElm.getDetail().getDetail());
			// Moving the caret to 0 scrolls a long detail back to its start each time the entry
			// changes.
			tareaDetail.setCaretPosition(0);
			butAccList.setEnabled(true);
		} else {
			tareaDetail.setText("");
			tareaDetail.setCaretPosition(0);
			butAccList.setEnabled(false);
		}
	}

	// Exclude mini sec.
	String date_edit(String dateString) {
		// Returns the text before the first '.', so a time such as 10:15:30.250 becomes 10:15:30;
		// null comes back as null, and an empty string or one made only of dots makes nextToken
		// throw NoSuchElementException.
		if (dateString != null) {
			StringTokenizer t = new StringTokenizer(dateString, ".");
			return t.nextToken();
		} else
			return dateString;
	}

	// Click [▲]/[▼] Button
	void butmove_actionPerformed(ActionEvent e, int number) {
		// Wraps around at both ends: with noe() of 3, index 0 plus -1 becomes 2 and index 2 plus 1
		// becomes 0.
		selectedRow = selectedRow + number;

		if (selectedRow < 0)
			selectedRow = dfset.noe() - 1;
		else if (selectedRow > dfset.noe() - 1)
			selectedRow = 0;

		setdata(selectedRow);
		// Repaints so the new field values show at once.
		this.repaint();
	}

	// Click [Save All]/[Save] Button
	void butSave_actionPerformed(ActionEvent e, int mode) {
		DataflowElm dataflowElm2;
		int start = 0;
		int end = 0;

		StringBuffer wbuf = new StringBuffer();
		TextFileUtility util = new TextFileUtility(this);

		// Mode = 0 : Save All / Mode = 1 : Save
		if (mode == 0) {
			// Save All walks from noe()-1 down to 0, which writes the entries in display-row order
			// starting with row 0.
			start = dfset.noe() - 1;
			end = -1;
			// The suggested file name is the Acc# text followed by _ALLDF, or _DF for a single
			// entry.
			util.setFileName(tedAcc.getText() + "_ALLDF");
		} else if (mode == 1) {
			// Save runs the loop exactly once, for the current index; for any other mode start and
			// end stay 0, the loop does nothing and empty text is passed to the file utility.
			start = selectedRow;
			end = selectedRow - 1;
			util.setFileName(tedAcc.getText() + "_DF");
		}

		for (int i = start; i > end; i--) {
			dataflowElm2 = null;
			dataflowElm2 = (DataflowElm) dfset.getElement(i);
			// Each entry becomes a header line such as ">owner<TAB>time<TAB>status", followed by
			// its detail on the next line when the detail text is not null.
			wbuf.append(">");
			wbuf.append(dataflowElm2.getOwner());
			wbuf.append("\t");
			wbuf.append(date_edit(dataflowElm2.getDate()));
			wbuf.append("\t");
			wbuf.append(dbstatus.getStatus(dataflowElm2.getDfStatus()));
			wbuf.append("\n");
			if (dataflowElm2.getDetail().getDetail() != null) {
				wbuf.append(dataflowElm2.getDetail().getDetail());
				wbuf.append("\n");
			}
		}
		// The whole buffer is passed to the file utility in a single call after every entry has
		// been formatted.
		util.saveText(wbuf.toString());
	}

	// Get current date.
	String getCurrentDate() {
		// Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the default locale is.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		Date currentTime = new Date();
		String dateString = formatter.format(currentTime);

		return dateString;
	}

	// Show Dialog.
	public Vector showDialog() {
		// For this modal dialog show blocks until the dialog is hidden, so retVec already holds
		// the value set by Add or cleared by windowClose.
		this.show();
		return retVec;
	}

	// Click [Clear] Button
	void butClear_actionPerformed(ActionEvent e) {
		// Only clears the detail text; the selected status stays as it is.
		tareaDetail.setText("");
	}

	// On Window Close Action.
	private void windowClose(AWTEvent e) {
		// Clearing retVec makes the Close button and the window close both return null from
		// showDialog.
		retVec = null;
		AppBase
				.throwMessage("<Dataflow Information Dialog> 'Close' Clicked. Close Dialog.");
		// Writes out the shared log buffer before the dialog goes away.
		AppBase.dumpSharedBuf();
		this.setVisible(false);
		this.dispose();
	}

	// Click [AccList] button
	void butAccList_actionPerformed(ActionEvent e) {
		// The search runs on its own thread so that the database calls do not block the event
		// thread.
		new AccessionSearchThread().start();
	}

	/**
	 * Each AccList click opens a new database controller, counts the accessions for the current dt
	 * id, asks the user whether to list them, and then fetches and shows the list. A progress
	 * dialog appears only if fetching the list takes longer than the timer delay.
	 */
	private class AccessionSearchThread extends Thread {
		private IJdbcController controller;
		private Timer timer = null;
		private JDialog dl = null;

		public void run() {
			try {
				// Turning off AccList and Close for the duration of the search stops a second
				// search or a close from starting mid-query; the finally block turns them back on.
				setButtonEnabled(false);
				SwingUIClientHandler handler = new SwingUIClientHandler(
						MainFrame.getFrame());
				controller = new HiRDBJdbcController(handler);
				controller.setResultSetType(ResultSet.TYPE_FORWARD_ONLY);

				// The property is set on the connector's connection properties before they are
				// passed to connect, so it also stays set in those shared properties afterwards.
				connector.getConnectionProperty()
						.setProperty("use_haproxy", "true");
				controller.connect(connector.getConnectionProperty());

				// Count Entries. If there. Show Ask dialog.
				AccessionsByDtid abd = new AccessionsByDtid();
				// A count below 0 is treated as a failed query; 0 or more goes to the confirmation
				// dialog.
				long ret = abd.getAccCountBySQL(controller, dataflowElm
						.getDtId());
				if (ret > -1) {
					int cmd = showCount(ret);
					// showConfirmDialog returns 0 (OK_OPTION) only when OK is pressed; Cancel or
					// closing the dialog ends the search without fetching the list.
					if (cmd == 0) {
						// Show Progress bar.
						timer = new Timer(2000, new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								AccessionSearchThread.this.timer_actionPerformed(e);
							}
						});
						showProgressBar();
						timer.start();

						// Get List
						String[] accList = abd.getConsolidatedAccList(
								controller, dataflowElm.getDtId());
						// Stopping the timer before it fires keeps it from showing a progress
						// dialog that has already been disposed.
						if (timer.isRunning()) {
							timer.stop();
						}
						closeProgressBar();

						// A null list means the fetch failed; otherwise the list and the count
						// kept by the query object go to the list dialog.
						if (accList != null) {
							new DataflowDetailAccListDialog(
									DataflowDetailDialog.this, accList, abd.getAccCount())
									.show();
						} else {
							JOptionPane
									.showMessageDialog(
											DataflowDetailDialog.this,
											"System Error Occurred. Please call Developer.",
											"system Error",
											JOptionPane.ERROR_MESSAGE);
							AppBase
									.throwError("<Dataflow Information Dialog> "
											+ "GetAccList SQL are failed. dt_id = "
											+ dataflowElm.getDtId());
						}
					}
				} else {
					JOptionPane
							.showMessageDialog(
									DataflowDetailDialog.this,
									"System Error Occurred. Please call Developer.",
									"System Error", JOptionPane.ERROR_MESSAGE);
					AppBase.throwError("<Dataflow Information Dialog> "
							+ "CountAcc SQL are failed. dt_id = "
							+ dataflowElm.getDtId());
				}
			} catch (Exception e) {
				// Any exception, including a failure to connect, is logged as fatal and shown
				// together with its message.
				String message = e.getMessage();
				AppBase.throwFatal("<Dataflow Information Dialog> " + message);
				JOptionPane.showMessageDialog(DataflowDetailDialog.this,
						"System Error Occurred. Please call Developer.\n"
								+ message, "System Error",
						JOptionPane.ERROR_MESSAGE);
			} finally {
				setButtonEnabled(true);
				// This disconnects whenever a controller was created. If the controller
				// constructor threw, the controller is still null when this line runs.
				if (controller != null)
					controller.disconnect();
			}
		}

		/**
		 * Shows the count found and returns the JOptionPane result code that run compares with 0.
		 */
		private int showCount(long count) {
			String qst = count + " entries are found. "
					+ "Display Accession List? ";
			return JOptionPane.showConfirmDialog(DataflowDetailDialog.this,
					qst, "Confirm Dialog", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
		}

		/**
		 * Enables or disables AccList and Close together.
		 */
		private void setButtonEnabled(boolean b) {
			butAccList.setEnabled(b);
			butClose.setEnabled(b);
		}

		/**
		 * Builds the progress dialog without showing it; the timer handler makes it visible later.
		 */
		private void showProgressBar() {
			JProgressBar bar = new JProgressBar();
			bar.setPreferredSize(new Dimension(200, 15));
			bar.setIndeterminate(true);

			JLabel label = new JLabel("Searching Entries. Please Wait ...",
					JLabel.CENTER);
			label.setPreferredSize(new Dimension(200, 25));
			JPanel panel = new JPanel(new FlowLayout());
			panel.add(label);
			panel.add(bar);

			// This JDialog constructor makes a non-modal dialog, so showing it does not block the
			// search thread.
			dl = new JDialog(DataflowDetailDialog.this, "Searching Entries");
			dl.getContentPane().add(panel);
			// The user cannot close the progress dialog; it closes only when the fetch finishes.
			dl.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dl.setSize(240, 100);
			dl.setLocationRelativeTo(DataflowDetailDialog.this);
			dl.setResizable(false);
		}

		private void closeProgressBar() {
			// The dialog is hidden only if the timer had shown it, and it is disposed in every
			// case.
			if (dl.isVisible())
				dl.setVisible(false);
			dl.dispose();
		}

		/**
		 * Showing the dialog and then stopping the timer makes it a one-shot delay.
		 */
		void timer_actionPerformed(ActionEvent e) {
			dl.setVisible(true);
			timer.stop();
		}
	}
}
