/*
 * Lets the user enter a caution note for one CautionNoteFunction and apply it to that function's
 * entries. The function supplies the title, the header label and the starting text. Execute copies
 * the edited text into the function with setCautionNote, runs its checkCautionNote and asks for
 * confirmation; only then does it call execute and notify the transaction agent. The dialog is
 * modal and stays open when a check rejects the text or execute fails, so the user can correct the
 * text and retry.
 */
package tsunami.annotation.cautionnote;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import tsunami.annotation.cautionnote.exception.VariedCautionNoteException;
import tsunami.main.MainFrame;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * Shows a Caution note edit dialog.
 */
public class EditCautionNoteDialog extends JDialog {
	private JPanel pnlBase = new JPanel();
	private JPanel pnlHeader = new JPanel();
	private JScrollPane pnlContent = new JScrollPane();
	private JPanel pnlFooter1 = new JPanel();
	private JPanel pnlFooter2 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private JTextArea tareaCautionNote = new JTextArea();
	private JLabel lblFunctionName = new JLabel();
	private JButton btnExecute = new JButton();
	private JButton btnClose = new JButton();

	/**
	 * The add, insert, update or delete operation this dialog drives. Its setCautionNote must be
	 * called before checkCautionNote and execute, because both read the stored text.
	 */
	CautionNoteFunction func = null;
	/**
	 * Notified only after a successful execute.
	 */
	TransactionEventAgent xAgent = null;

	/**
	 * Creates a new EditCautionNoteDialog object.
	 *
	 * @param function the Caution note function object
	 * @param xAgent a Transaction Event agent
	 */
	public EditCautionNoteDialog(CautionNoteFunction function, TransactionEventAgent xAgent) {
		super(MainFrame.getFrame());
		this.func = function;
		this.xAgent = xAgent;

		// Build errors are only printed, so the dialog may still be shown with some widgets not
		// set up.
		try {
			jbInit();
		} catch (Exception exc) {
			exc.printStackTrace();
		} 
	}

	private void jbInit() throws Exception {
		pnlBase.setLayout(gridBagLayout1);
		// Add, Insert and Delete always return null here, and so does Update unless all entries
		// share one non-null note; a null value leaves the area empty.
		tareaCautionNote.setText(this.func.getInitialCautionNote());
		tareaCautionNote.setEditable(true);
		tareaCautionNote.setCaretPosition(0);
		btnExecute.setFont(new Font("Dialog", Font.BOLD, 12));
		btnExecute.setMaximumSize(new Dimension(100, 27));
		btnExecute.setMinimumSize(new Dimension(100, 27));
		btnExecute.setPreferredSize(new Dimension(100, 27));
		btnExecute.setText("Execute");
		btnExecute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnExecute_actionPerformed(e);
			}
		});
		pnlFooter2.setLayout(gridBagLayout4);
		btnClose.setFont(new Font("Dialog", Font.BOLD, 12));
		btnClose.setMaximumSize(new Dimension(100, 27));
		btnClose.setMinimumSize(new Dimension(100, 27));
		btnClose.setPreferredSize(new Dimension(100, 27));
		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});
		pnlBase.add(pnlHeader, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pnlBase.add(pnlContent, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlBase.add(pnlFooter1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlHeader.add(lblFunctionName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlContent.getViewport().add(tareaCautionNote, null);
		pnlFooter1.add(btnExecute, new GridBagConstraints(1, 0, 1, 1, 0.3, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlBase.add(pnlFooter2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlFooter2.add(btnClose, new GridBagConstraints(0, 0, 1, 1, 0.3, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		lblFunctionName.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
		lblFunctionName.setForeground(Color.blue);
		pnlHeader.setLayout(gridBagLayout2);
		pnlFooter1.setLayout(gridBagLayout3);
		lblFunctionName.setText(this.func.getFunctionName());
		this.getContentPane().add(this.pnlBase);

		// Dialog
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setModal(true);
		// Location
		this.setLocation(300, 200);
		// Size
		this.setSize(500, 400);
		// Title
		this.setTitle(func.getFunctionName());
	}

	private void btnExecute_actionPerformed(ActionEvent e) {
		// Stored before checking because checkCautionNote and execute read the stored value, not
		// the text area.
		this.func.setCautionNote(this.tareaCautionNote.getText());

		int answer = JOptionPane.NO_OPTION;

		try {
			// For Update, checkCautionNote first validates the text (non-empty, at most 3000 bytes
			// in EUC-JP). It then throws VariedCautionNoteException when the entries hold
			// different notes. Only that exception leads to the merge prompt, so answering yes
			// replaces every entry's note with the edited text.
			this.func.checkCautionNote();
			answer = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		} catch (VariedCautionNoteException exc) {
			answer = JOptionPane.showConfirmDialog(this, "Warning! " + exc.getMessage() + " Do you want to merge?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		} catch (Exception exc) {
			// Any other check failure is reported and execute is never reached.
			JOptionPane.showMessageDialog(this, exc.getMessage(), "Error Message", JOptionPane.ERROR_MESSAGE);
			return;
		} 

		// Answering NO, closing the confirm box, or keeping the NO_OPTION default all stop here.
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}

		try {
			// On failure the dialog stays open and no event is fired. Entries written before the
			// failing one keep their new note, since replaceDatabase and prependDatabase restore
			// only the entry whose store failed.
			this.func.execute();
			this.xAgent.fire(3);
			this.closeDialog();
		} catch (Exception e2) {
			JOptionPane.showMessageDialog(this, e2.getMessage(), "Error Message", JOptionPane.ERROR_MESSAGE);
		} 
	}

	private void btnClose_actionPerformed(ActionEvent e) {
		this.closeDialog();
	}

	/**
	 * Shows the dialog.
	 */
	public void showDialog() {
		this.show();
	}

	/**
	 * Closes the dialog.
	 */
	public void closeDialog()  {
		setVisible(false);
		dispose();
	}
}
