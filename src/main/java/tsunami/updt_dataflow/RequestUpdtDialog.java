/*
 * A modal dialog that shows one row of the update-request table owned by an UpdtDataflowPane, and
 * lets the user change its status and response flag, assign it, save its mail body, or extract its
 * zipped attachment. The constructor stores the pane and row index and then calls jbInit, which
 * reads the row's cells to fill the widgets and lays out six stacked panels. The button handlers
 * work on the row's UpdDataFlowElm: each first asks the pane to check the record, then writes
 * changes through the element and copies the results back into the same table cells. The dialog
 * and the pane therefore share the table row as state, and the dialog keeps it in step after each
 * successful action.
 */
package tsunami.updt_dataflow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import tsunami.dblib.UpdDataFlowElm;
import tsunami.main.MainFrame;
import tsunami.util.TextFileUtility;

public class RequestUpdtDialog extends JDialog {

	/**
	 * Created once per dialog and starting in the process working directory, so repeated
	 * attachment extractions in the same dialog reopen in the last folder browsed.
	 */
	JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));

  JLabel lblTitle = new JLabel();
  JLabel lblStatus = new JLabel();
  /**
   * Mirrors the boolean table cell in column 6 and is the only editable input besides the status
   * combo that Save compares against the table.
   */
  JCheckBox chkRe = new JCheckBox();
  /**
   * Mirrors the boolean cell in column 7; it is display-only and decides whether the attachment
   * button is enabled.
   */
  JCheckBox chkAF = new JCheckBox();
  JLabel lblAssign = new JLabel();
  JTextField tedAssign = new JTextField();
  JLabel lblAssignDate = new JLabel();
  JTextField tedAssignDate = new JTextField();
  JButton butAssign = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea tareaCharge = new JTextArea();
  JButton butGetFile = new JButton();
  JButton butSave = new JButton();
  JButton butClose = new JButton();
  JComboBox cmbStatus = new JComboBox();
  private JPanel pnlTitle = new JPanel();
  private JPanel pnlManagement = new JPanel();
  private JPanel pnlStatus = new JPanel();
  private JPanel pnlAssign = new JPanel();
  private JPanel pnlMailbody = new JPanel();
  private JPanel pnlButtons = new JPanel();

  /**
   * The owning pane and the row index it was opened for; every handler reads and writes this one
   * row through parent.tblUpDataflow.
   */
  UpdtDataflowPane parent;
  int parentRow;
  JButton butSaveMail = new JButton();
  private JLabel lblManagementId = new JLabel();
  private JTextField tedManagementId = new JTextField();

  public RequestUpdtDialog() {
  }

  /**
   * The pane and row must be stored before jbInit runs, because jbInit reads the row's cells to
   * set the initial widget values. Any exception while building is logged and printed, and the
   * dialog is still created, possibly half filled.
   */
  public RequestUpdtDialog(UpdtDataflowPane parent, int row) {
  	// Uses the application's main frame as owner, so the modal dialog blocks that window.
  	super(MainFrame.getFrame());
  	try {
  		this.parent = parent;
  		this.parentRow = row;
      jbInit();
      // After the mail body is appended the caret sits at the end, so this moves it back to the
      // top of the text.
      tareaCharge.setCaretPosition(0);
      // The attachment can only be fetched when the row's AF flag is set.
      butGetFile.setEnabled(chkAF.isSelected());

      // table columns: 0 management id, 1 date with element, 4 charge, 5 charge date, 6 response, 7 attachment, 8 status
    	tedManagementId.setText((String)parent.tblUpDataflow.getValueAt(row, 0));

    } catch(Exception e) {
      UpdtDataflowPane.logError("[RequestUpdtDialog:RequestUpdtDialog()] "+e.getMessage());
      e.printStackTrace();
    }
  }

	/**
	 * Builds the widgets and reads their starting values from the parent's row, then places them
	 * with GridBagLayout. Relative coordinates (-1) put each component after the previous one, and
	 * a width of 0 (REMAINDER) makes each panel take a whole row of the content pane, so the six
	 * panels stack top to bottom.
	 */
	private void jbInit() throws Exception {
    getContentPane().setLayout(new GridBagLayout());
    pnlTitle.setLayout(new GridBagLayout());
    pnlManagement.setLayout(new GridBagLayout());
    pnlStatus.setLayout(new GridBagLayout());
    pnlAssign.setLayout(new GridBagLayout());
    pnlMailbody.setLayout(new GridBagLayout());
    pnlButtons.setLayout(new GridBagLayout());
    pnlButtons.setLayout(new GridBagLayout());

    lblTitle.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblTitle.setForeground(Color.blue);
		lblTitle.setText("Request of Update");
		lblTitle.setMinimumSize(new Dimension(134, 27));
		lblTitle.setPreferredSize(new Dimension(134, 27));

    cmbStatus.setMinimumSize(new Dimension(100, 21));
    cmbStatus.setPreferredSize(new Dimension(100, 21));
    // The combo offers the pane's fixed status list; selecting the cell value from column 8 only
    // takes effect if that string is one of these items.
    String[] s = UpdtDataflowPane.constWorkStatusValues;
    for (int i = 0;i < s.length;i++) {
      cmbStatus.addItem(s[i]);
    }
    if (parent != null) {
      cmbStatus.setSelectedItem(parent.tblUpDataflow.getValueAt(parentRow, 8));
    }

    lblStatus.setFont(new Font("Dialog", Font.BOLD, 12));
    lblStatus.setText("Status :");
    lblStatus.setMinimumSize(new Dimension(55, 25));
    lblStatus.setPreferredSize(new Dimension(55, 25));

    chkRe.setText("Re :");
    chkRe.setFont(new Font("Dialog", Font.BOLD, 12));
    chkRe.setMinimumSize(new Dimension(53, 24));
    chkRe.setPreferredSize(new Dimension(53, 24));
    if (parent != null) {
    	chkRe.setSelected(((Boolean)parent.tblUpDataflow.getValueAt(parentRow, 6)).booleanValue());
    }

    chkAF.setMinimumSize(new Dimension(53, 24));
    chkAF.setPreferredSize(new Dimension(53, 24));
    chkAF.setFont(new Font("Dialog", Font.BOLD, 12));
    chkAF.setText("AF :");
    if (parent != null) {
      chkAF.setSelected(((Boolean)parent.tblUpDataflow.getValueAt(parentRow, 7)).booleanValue());
    }
    chkAF.setEnabled(false);

    lblAssign.setMinimumSize(new Dimension(55, 25));
    lblAssign.setPreferredSize(new Dimension(55, 25));
    lblAssign.setText("Assign :");
    lblAssign.setFont(new Font("Dialog", Font.BOLD, 12));

    tedAssign.setMinimumSize(new Dimension(97, 21));
    tedAssign.setPreferredSize(new Dimension(97, 21));
    if (parent != null) {
      tedAssign.setText((String)parent.tblUpDataflow.getValueAt(parentRow, 4));
    }
    tedAssign.setEnabled(false);

    lblAssignDate.setFont(new Font("Dialog", Font.BOLD, 12));
    lblAssignDate.setText("Assign Date :");
    lblAssignDate.setMinimumSize(new Dimension(89, 25));
    lblAssignDate.setPreferredSize(new Dimension(89, 25));
    if (parent != null) {
      tedAssignDate.setText((String)parent.tblUpDataflow.getValueAt(parentRow, 5));
    }

    tedAssignDate.setMinimumSize(new Dimension(125, 22));
    tedAssignDate.setPreferredSize(new Dimension(125, 22));
    tedAssignDate.setEnabled(false);

    butAssign.setFont(new Font("Dialog", Font.BOLD, 12));
    butAssign.setText("Assign");
    butAssign.setMinimumSize(new Dimension(82, 24));
    butAssign.setPreferredSize(new Dimension(82, 24));
    butAssign.setEnabled(true);
    butAssign.setMinimumSize(new Dimension(79, 24));
    butAssign.setPreferredSize(new Dimension(79, 24));
    butAssign.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butAssign_actionPerformed(e);
      }
    });

    jScrollPane1.setMinimumSize(new Dimension(466, 314));
    jScrollPane1.setPreferredSize(new Dimension(466, 314));

    tareaCharge.setText("");
    // Unlike the fields above, this line reads the parent without a null check, so jbInit needs a
    // parent to complete.
    tareaCharge.append(((UpdtDataflowPane.DateWithElm)parent.tblUpDataflow.getValueAt(parentRow, 1)).getUpdDataFlowElm().getMailBody());
    tareaCharge.setEditable(false);
    tareaCharge.setFont(new Font("Monospaced", Font.PLAIN, 12));

    butGetFile.setMinimumSize(new Dimension(173, 24));
    butGetFile.setPreferredSize(new Dimension(173, 24));
    butGetFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butGetFile_actionPerformed(e);
      }
    });
    butGetFile.setText("Get Attachment File");
    butGetFile.setFont(new Font("Dialog", Font.BOLD, 12));

    butSave.setMinimumSize(new Dimension(101, 24));
    butSave.setPreferredSize(new Dimension(101, 24));
    butSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butSave_actionPerformed(e);
      }
    });
    butSave.setText("Save to DB");
    butSave.setFont(new Font("Dialog", Font.BOLD, 12));

    butClose.setMinimumSize(new Dimension(82, 24));
    butClose.setPreferredSize(new Dimension(82, 24));
    butClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butClose_actionPerformed(e);
      }
    });
    butClose.setText("Close");
    butClose.setFont(new Font("Dialog", Font.BOLD, 12));

    setModal(true);

    butSaveMail.setFont(new Font("Dialog", Font.BOLD, 12));
    butSaveMail.setText("Save MailBody");
    butSaveMail.setMinimumSize(new Dimension(139, 24));
    butSaveMail.setPreferredSize(new Dimension(139, 24));
    butSaveMail.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butSaveMail_actionPerformed(e);
        }
      });

    lblManagementId.setFont(new Font("Dialog", Font.BOLD, 12));
    lblManagementId.setToolTipText("");
    lblManagementId.setText("Management-ID:");
    lblManagementId.setMinimumSize(new Dimension(101, 17));
    lblManagementId.setPreferredSize(new Dimension(101, 17));

    tedManagementId.setEditable(false);
    tedManagementId.setMinimumSize(new Dimension(91, 21));
    tedManagementId.setPreferredSize(new Dimension(91, 21));

		// The spacers absorb most extra width so the text fields grow only a little. In this panel
		// the field has weight 10 and the spacer 90, so 100 extra pixels give the field 10 and the
		// spacer 90.
		JLabel managementSpacer = new JLabel(" ");
		managementSpacer.setMinimumSize(tedManagementId.getMinimumSize());
		managementSpacer.setPreferredSize(tedManagementId.getPreferredSize());

		JLabel statusSpacer = new JLabel(" ");
		statusSpacer.setMinimumSize(new Dimension(1, lblStatus.getMinimumSize().height));
		statusSpacer.setPreferredSize(new Dimension(1, lblStatus.getMinimumSize().height));

		JLabel assignSpacer = new JLabel(" ");
		assignSpacer.setMinimumSize(new Dimension(1, lblAssign.getMinimumSize().height));
		assignSpacer.setPreferredSize(new Dimension(1, lblAssign.getMinimumSize().height));

		getContentPane().add(pnlTitle, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(pnlManagement, new GridBagConstraints(0, -1, 0, 1, 100.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(pnlStatus, new GridBagConstraints(0, -1, 0, 1, 100.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(pnlAssign, new GridBagConstraints(0, -1, 0, 1, 100.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // Only the mail-body panel has vertical weight, so when the dialog is resized taller, all of
    // the added height goes to the text area.
    getContentPane().add(pnlMailbody, new GridBagConstraints(0, -1, 0, 1, 100.0, 100.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(pnlButtons, new GridBagConstraints(0, -1, 0, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    pnlTitle.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 11, 0, 0), 0, 0));

    pnlManagement.add(lblManagementId, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    pnlManagement.add(tedManagementId, new GridBagConstraints(-1, 0, 1, 1, 10.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlManagement.add(managementSpacer, new GridBagConstraints(-1, 0, 1, 1, 90.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		pnlStatus.add(lblStatus, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 16, 0, 0), 0, 0));
    pnlStatus.add(cmbStatus, new GridBagConstraints(-1, 0, 1, 1, 10.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pnlStatus.add(chkRe, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlStatus.add(chkAF, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlStatus.add(butSave, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
		pnlStatus.add(statusSpacer, new GridBagConstraints(-1, 0, 1, 1, 90.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 0, 0));

		pnlAssign.add(lblAssign, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 16, 0, 0), 0, 0));
    pnlAssign.add(tedAssign, new GridBagConstraints(-1, 0, 1, 1, 10.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlAssign.add(lblAssignDate, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    pnlAssign.add(tedAssignDate, new GridBagConstraints(-1, 0, 1, 1, 10.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlAssign.add(butAssign, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // In this row the two text fields and the spacer split extra width 10 : 10 : 80.
    pnlAssign.add(assignSpacer, new GridBagConstraints(-1, 0, 1, 1, 80.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

    pnlMailbody.add(jScrollPane1, new GridBagConstraints(0, 0, 0, 1, 100.0, 100.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 11, 5, 5), 0, 0));

    pnlButtons.add(butGetFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 13, 10, 20), 0, 0));
    pnlButtons.add(butSaveMail, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 10, 10), 0, 0));
    pnlButtons.add(butClose, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));

    jScrollPane1.getViewport().add(tareaCharge, null);
  }

	/**
	 * Resets the pane's assign option, has the pane verify the record, then lets the pane run its
	 * Yes/No assign flow. Only a return value of 1 updates the fields and the table, so any other
	 * result leaves the dialog unchanged.
	 */
	void butAssign_actionPerformed(ActionEvent e) {
		parent.setAssignOption(JOptionPane.CLOSED_OPTION);

		UpdDataFlowElm updDataFlowElm = ((UpdtDataflowPane.DateWithElm)parent.tblUpDataflow.getValueAt(parentRow, 1)).getUpdDataFlowElm();
		if (parent.checkUpdDataFlowRecord(updDataFlowElm.getUfId()) == false) {
			return;
		}
		Object[] option = {"Yes", "No"};
		if (parent.doAssign(updDataFlowElm, option) == 1) {
		  tedAssign.setText(updDataFlowElm.getCharge());
		  String chargeDate = updDataFlowElm.getChargeDate();
		  if (chargeDate != null) {
			  // Shows only the text before the first '.', so "x.y" displays as "x". The table cell
			  // below gets the full, unsplit value.
			  StringTokenizer st = new StringTokenizer(chargeDate, ".");
		    tedAssignDate.setText(st.nextToken());
		  }
		  parent.tblUpDataflow.setValueAt(updDataFlowElm.getCharge(), parentRow, 4);
		  parent.tblUpDataflow.setValueAt(updDataFlowElm.getChargeDate(), parentRow, 5);
			JOptionPane.showMessageDialog(this, "Assign succeeded.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
		}
	}

  /**
   * Asks for a directory name that must not exist yet, has the pane check the record, and then
   * unpacks the element's attachment bytes into a new directory with that name.
   */
  void butGetFile_actionPerformed(ActionEvent e) {
    String date = ((UpdtDataflowPane.DateWithElm)parent.tblUpDataflow.getValueAt(parentRow, 1)).getDate();
    date = date.replace(':', '-');
    date = date.replace(' ', '.');

		int ret = chooser.showDialog(this, "Create New Directory");
		switch (ret) {
		  case JFileChooser.APPROVE_OPTION: {
			  File dir = chooser.getSelectedFile();
				// Rejecting an existing path matters because saveAttachmentFiles creates the
				// directory with mkdir, which would fail on an existing path.
				if (dir.exists() == true) {
		      String[] msg = {
		    		"'"+dir.getName()+"' is already exist."
		    	};
	      	JOptionPane.showMessageDialog(this, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
	    		return;
				}
		    UpdDataFlowElm updDataFlowElm = ((UpdtDataflowPane.DateWithElm)parent.tblUpDataflow.getValueAt(parentRow, 1)).getUpdDataFlowElm();
				if (parent.checkUpdDataFlowRecord(updDataFlowElm.getUfId()) == false) {
					return;
				}
				saveAttachmentFiles(dir, updDataFlowElm.getAttachmentFile());
				return;
			}
		  // Cancel, closing the chooser and errors all end the action without creating anything.
		  case JFileChooser.CANCEL_OPTION:
			  return;
		  default:
		  	return;
		}
  }

  /**
   * Does nothing when both the status and the Re flag equal the table's values. Otherwise it
   * writes them through the element, then reads back what the element holds and pushes it into the
   * widgets and the table.
   */
  void butSave_actionPerformed(ActionEvent e) {
  	String orgStatus = (String)parent.tblUpDataflow.getValueAt(parentRow, 8);
  	String newStatus = (String)cmbStatus.getSelectedItem();
  	boolean orgRe = ((Boolean)parent.tblUpDataflow.getValueAt(parentRow, 6)).booleanValue();
  	boolean newRe = chkRe.isSelected();
  	// A change in either value alone is enough to continue. The no-change message appears only
  	// when both match.
  	if (orgStatus.compareTo(newStatus) == 0) {
  		if (orgRe == newRe) {
	      JOptionPane.showMessageDialog(this, "There is no change.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
	      return;
  		}
  	}
    UpdDataFlowElm updDataFlowElm = ((UpdtDataflowPane.DateWithElm)parent.tblUpDataflow.getValueAt(parentRow, 1)).getUpdDataFlowElm();
		if (parent.checkUpdDataFlowRecord(updDataFlowElm.getUfId()) == false) {
			return;
		}

  	// The display values are converted to their stored forms before they are set on the element.
  	updDataFlowElm.setUpdDataFlowStatus(UpdtDataflowPane.getUpdStatusForDB(newStatus));
  	updDataFlowElm.setResponse(UpdtDataflowPane.getResponeValueForDB(newRe));

    // On success the values are converted back from the element rather than taken from the
    // widgets, so the table shows whatever form the element now holds.
    if (updDataFlowElm.exuviate() == true) {
        JOptionPane.showMessageDialog(this, "Save succeeded.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
    	newStatus = UpdtDataflowPane.getUpdStatus(updDataFlowElm.getUpdDataFlowStatus());
    	newRe = UpdtDataflowPane.getResponeValue(updDataFlowElm.getResponse());
    	cmbStatus.setSelectedItem(newStatus);
    	chkRe.setSelected(newRe);
    	// Columns 8 and 6 are the same cells read at the start of this method, so a second Save
    	// with no edits reports no change.
    	parent.tblUpDataflow.setValueAt(newStatus, parentRow, 8);
    	parent.tblUpDataflow.setValueAt(new Boolean(newRe), parentRow, 6);
    	parent.repaint();
    } else {
      UpdtDataflowPane.logError("[RequestUpdtDialog:butSave_actionPerformed()] exuviate() returns false, uf_id = "+updDataFlowElm.getUfId());
      JOptionPane.showMessageDialog(this, "Save failed.", "ERROR", JOptionPane.ERROR_MESSAGE);
    }
  }

  void butClose_actionPerformed(ActionEvent e) {
    dispose();
  }

	/**
	 * Creates exactly one new directory and writes each zip entry beneath it, then reports how
	 * many files were written. Any ZipException or IOException is logged and shown as a failed
	 * save. Files written before the failure stay on disk.
	 */
	private void saveAttachmentFiles(File dir, byte[] attachmentBytes) {
		try {
			// mkdir creates only the last path element, so a chooser path whose parent is missing
			// also ends here.
			if (dir.mkdir() == false) {
      	JOptionPane.showMessageDialog(this, "creating directory '"+dir.getName()+"' failed.", "ERROR", JOptionPane.ERROR_MESSAGE);
  			return;
			}
			String absFileName = null;
			int numByte = 0;
	    ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(attachmentBytes));
	    ZipEntry entry = null;
	    Vector fileList = new Vector();
	    // The canonical base path with a trailing separator is the prefix every extracted path
	    // must start with. Without the separator, a sibling such as "dir2" would also match "dir".
	    String basePath = dir.getCanonicalPath() + File.separator;
	    while ((entry = zis.getNextEntry()) != null) {
        BufferedOutputStream fout = null;
        absFileName = dir.getAbsolutePath()+File.separator+entry.getName();
        // An entry whose resolved path leaves the chosen directory, for example "../x", stops the
        // whole extraction with an IOException, which the catch below reports.
        if (!new File(absFileName).getCanonicalPath().startsWith(basePath)) {
          zis.close();
          throw new IOException("invalid entry name: " + entry.getName());
        }
        // Directory entries are created but not listed, so they do not count toward the number of
        // saved files.
        if (entry.isDirectory()) {
          new File(absFileName).mkdirs();
          continue;
        }
        fileList.addElement(entry.getName());
        // Entries can name nested files without a matching directory entry before them, so the
        // parent folders are created here first.
        new File(absFileName).getParentFile().mkdirs();
        fout = new BufferedOutputStream(new FileOutputStream(absFileName));
        // read() returns -1 at the end of the current entry rather than the end of the whole
        // archive, so this loop copies one entry before getNextEntry moves on.
        while ((numByte = zis.read()) != -1) {
	        fout.write(numByte);
        }
        fout.close();
	    }
	    zis.close();

			int len = fileList.size();
			String msg = "";
			// With zero files the case is also logged. With one file the singular wording is used,
			// and with more, every name is listed on its own line under the count.
			switch (len) {
				case 0: {
					UpdtDataflowPane.logError("[RequestUpdtDialog:saveAttachmentFiles()] no file found");
					msg += "no attachment files found.";
					break;
			  }
				case 1: {
					msg += "1 attachment file saved.\n";
					msg += (String)fileList.elementAt(0)+"\n";
					break;
				}
				default: {
					msg += fileList.size()+" attachment files saved.\n";
					for (int i = 0;i < len;i++) {
						msg += (String)fileList.elementAt(i)+"\n";
					}
				}
			}
	    JOptionPane.showMessageDialog(this, msg, "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
		} catch (ZipException e) {
			UpdtDataflowPane.logError("[RequestUpdtDialog:saveAttachmentFiles()] " + e.getMessage());
	    JOptionPane.showMessageDialog(this, "Save failed.\n" + e, "ERROR", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			UpdtDataflowPane.logError("[RequestUpdtDialog:saveAttachmentFiles()] " + e.getMessage());
	    JOptionPane.showMessageDialog(this, "Save failed.\n" + e, "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

  /**
   * Hands the read-only mail-body area to TextFileUtility, which does the saving, with this dialog
   * and the given title.
   */
  void butSaveMail_actionPerformed(ActionEvent e) {
    TextFileUtility tfu = new TextFileUtility(this, "Save MailBody");
    tfu.saveText(tareaCharge);
  }
}
