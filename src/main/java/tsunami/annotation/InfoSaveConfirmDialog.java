/*
 * A modal confirmation dialog that shows a title, a scrollable read-only block of text and a
 * question, then reports whether the user answered Yes or No. The caller builds it with the title
 * and question, then calls showDilalog with the text; because the dialog is modal, that call
 * blocks until a handler closes it, and then returns rtnOpt. Yes stores OPT_YES, while No and the
 * window close button store OPT_NO; each then calls closeDialog. Save writes the shown text
 * through TextFileUtility and leaves the dialog open with rtnOpt unchanged. Each action is logged
 * with AppBase.throwMessage followed by AppBase.dumpSharedBuf.
 */
package tsunami.annotation;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.main.MainFrame;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class InfoSaveConfirmDialog extends JDialog {
	/**
	 * Result codes returned by showDilalog: 0 means Yes, 1 means No.
	 */
	public static final int OPT_YES = 0;
	public static final int OPT_NO = 1;

	protected Container ContentPane = getContentPane();
	/**
	 * Starts as OPT_NO, so a dialog that closes without Yes being pressed reports No; the Yes, No
	 * and window-closing handlers overwrite it before closing.
	 */
	protected int rtnOpt = InfoSaveConfirmDialog.OPT_NO;
	JLabel lblTitle = new JLabel();
	JScrollPane spnInfo = new JScrollPane();
	JTextArea taInfo = new JTextArea();
	JButton btnYes = new JButton();
	JButton btnNo = new JButton();
	JButton btnSave = new JButton();
	JLabel lblMessage = new JLabel();
	JPanel pnlBottons = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	public InfoSaveConfirmDialog(String title, String message) {
		// The main frame is the owner, so this modal dialog blocks input to that frame while it is
		// shown.
		super(MainFrame.getFrame());
		try {
			AppBase.throwMessage("<annotation.InfoSaveConfirmDialog> constructor called.");
			AppBase.dumpSharedBuf();
			lblTitle.setText(title);
			lblMessage.setText(message);
			jbInit();
		}catch( Exception e ) {
			AppBase.addStackTrace( e, ILevelInfo.LV_ERROR,"[annotation.InfoSaveConfirmDialog] constructor" + AppBase.lineSeparator() );
			AppBase.dumpSharedBuf();
			// If jbInit throws, the error is logged and a box is shown, but the object still
			// exists and may be only partly built; a String array makes each element its own line
			// in the box.
			JOptionPane.showMessageDialog( this,
				new String[]{ "Unexpected error happened.", "Please call developer!!"} , "Error Message", JOptionPane.ERROR_MESSAGE );
		}
	}
	private void jbInit() throws Exception {
		this.setSize(new Dimension(530, 360));
		lblTitle.setFont(new java.awt.Font("Dialog", 1, 12));
		ContentPane.setLayout(gridBagLayout2);
		// A 1x1 minimum and preferred size keeps the text area's content from sizing the pane, so
		// the GridBag weights decide its size instead.
		spnInfo.setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
		spnInfo.setMinimumSize(new Dimension(1,1));
		spnInfo.setPreferredSize(new Dimension(1,1));
		btnYes.setFont(new java.awt.Font("Dialog", 1, 12));
		btnYes.setMaximumSize(new Dimension(100, 27));
		btnYes.setMinimumSize(new Dimension(100, 27));
		btnYes.setPreferredSize(new Dimension(100, 27));
		btnYes.setText("Yes");
		btnYes.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnYes_actionPerformed(e);
			}
		});
		btnNo.setText("No");
		btnNo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnNo_actionPerformed(e);
			}
		});
		btnNo.setFont(new java.awt.Font("Dialog", 1, 12));
		btnNo.setMaximumSize(new Dimension(100, 27));
		btnNo.setMinimumSize(new Dimension(100, 27));
		btnNo.setPreferredSize(new Dimension(100, 27));
		btnSave.setFont(new java.awt.Font("Dialog", 1, 12));
		btnSave.setMaximumSize(new Dimension(100, 27));
		btnSave.setMinimumSize(new Dimension(100, 27));
		btnSave.setPreferredSize(new Dimension(100, 27));
		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});
		lblMessage.setFont(new java.awt.Font("Dialog", 1, 12));
		pnlBottons.setLayout(gridBagLayout1);
		taInfo.setMinimumSize(new Dimension(1, 1));
		taInfo.setEditable(false);
		// The text area sits in the viewport, so long text scrolls instead of stretching the
		// dialog.
		spnInfo.getViewport().add(taInfo, null);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				AppBase.throwMessage("<annotation.InfoSaveConfirmDialog> [window close] button pushed.");
				AppBase.dumpSharedBuf();

				// Closing from the title bar counts as No, the same as pressing the No button.
				rtnOpt = InfoSaveConfirmDialog.OPT_NO;
				closeDialog();
			}
		});
		// Modality is what makes show() in showDilalog block until closeDialog hides the dialog.
		this.setModal(true);
		// Single-column grid: row 0 title, row 1 info pane, row 2 message, row 3 button panel;
		// only row 1 has weighty 1.0, so it takes all extra height on resize.
		ContentPane.add(lblTitle,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 1, 1));
		ContentPane.add(spnInfo,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 15, 10), 0, 0));
		ContentPane.add(lblMessage,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		ContentPane.add(pnlBottons,
			new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 0), 0, 0));
		// Button order comes from gridx, not from add order: Yes 0, No 1, Save 2; each has weightx
		// 1.0, so spare width is split equally among the three.
		pnlBottons.add(btnNo,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		pnlBottons.add(btnYes,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		pnlBottons.add(btnSave,
			new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
	}
	void btnYes_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("<annotation.InfoSaveConfirmDialog> [Yes] button pushed.");
		AppBase.dumpSharedBuf();

		// Set before closeDialog, so the value is in place when the blocked showDilalog call
		// returns.
		rtnOpt = InfoSaveConfirmDialog.OPT_YES;
		closeDialog();
	}
	void btnNo_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("<annotation.InfoSaveConfirmDialog> [No] button pushed.");
		AppBase.dumpSharedBuf();

		rtnOpt = InfoSaveConfirmDialog.OPT_NO;
		closeDialog();
	}
	//text output
	void btnSave_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("<annotation.InfoSaveConfirmDialog> [Save] button pushed.");
		AppBase.dumpSharedBuf();
		// The Save handler neither closes the dialog nor touches rtnOpt, so the user can save and
		// still answer; pressing Save and then Yes returns 0.
		new TextFileUtility(this).saveText( taInfo );
	}
	public int showDilalog( String text ) {
		AppBase.throwMessage("<annotation.InfoSaveConfirmDialog.showDilalog> Dialog open.");
		AppBase.dumpSharedBuf();
		// Each call replaces the text, and moving the caret to 0 makes the view start at the first
		// line rather than the end.
		taInfo.setText(text);
		taInfo.setCaretPosition(0);
		this.show();
		// Runs only after the modal show() returns, so this reads the value the last handler
		// stored.
		return rtnOpt;
	}
	/**
	 * close this dialog
	 */
	protected void closeDialog() {
		AppBase.throwMessage("<annotation.InfoSaveConfirmDialog.closeDialog> Dialog close.");
		AppBase.dumpSharedBuf();
		// Hiding ends the blocking show() inside showDilalog, and dispose releases the window's
		// resources.
		this.setVisible( false );
		this.dispose();
	}
}
