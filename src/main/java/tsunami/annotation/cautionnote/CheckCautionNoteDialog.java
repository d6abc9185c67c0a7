/*
 * Shows a modal, read-only dialog with the caution note of each entry in an EntrySet, one entry at
 * a time. The constructor builds the widgets in jbInit and then setContent fills the accession
 * combo box and entMap, which maps each accession to its index in the set. Choosing an accession
 * fires the combo's item listener, which looks up that index and copies the entry manager's
 * caution note into the text area. Nothing is written back; Close or the window's close button
 * disposes the dialog.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.ManagerElm;
import tsunami.main.MainFrame;

/**
 * The CheckCautionNoteDialog class.
 */
public class CheckCautionNoteDialog extends JDialog {
	private JPanel pnlBase = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel pnlHeader = new JPanel();
	private JPanel pnlMenu = new JPanel();
	private JPanel pnlFooter = new JPanel();
	private JScrollPane pnlContent = new JScrollPane();
	private JTextArea tareaCautionNote = new JTextArea();
	private JLabel lblCheckCautionNote = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private JLabel lblAccession = new JLabel();
	private JComboBox cmbAccession = new JComboBox();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private JButton btnClose = new JButton();

	private EntrySet entSet = null;
	/**
	 * Maps each accession to an Integer index into entSet; setContent fills it and setCautionNote
	 * reads it to find the selected entry. If two entries share an accession, put keeps the later
	 * index, so both combo items show that entry's note.
	 */
	private Map entMap = null;

	/**
	 * Creates a new CheckCautionNoteDialog object.
	 *
	 * @param entSet the objects' entSet
	 */
	public CheckCautionNoteDialog(EntrySet entSet) {
		super(MainFrame.getFrame());
		this.entSet = entSet;
		this.entMap = new HashMap();

		// An exception from building or filling the dialog is only printed, so the dialog is still
		// created, possibly half built.
		try {
			jbInit();
			this.setContent();
		} catch (Exception exc) {
			exc.printStackTrace();
		} 
	}

	private void jbInit() throws Exception {
		pnlBase.setLayout(gridBagLayout1);
		// Read-only because the dialog only displays notes. Wrapping at word boundaries keeps long
		// notes within the viewport's width.
		tareaCautionNote.setEditable(false);
		tareaCautionNote.setLineWrap(true);
		tareaCautionNote.setWrapStyleWord(true);
		pnlBase.add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pnlBase.add(pnlMenu, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlBase.add(pnlContent, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlBase.add(pnlFooter, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlFooter.add(btnClose, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Header
		pnlHeader.add(lblCheckCautionNote, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Main Menu
		pnlMenu.add(lblAccession, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pnlMenu.add(cmbAccession, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Main Contents
		pnlContent.getViewport().add(tareaCautionNote, null);

		// Header
		lblCheckCautionNote.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
		lblCheckCautionNote.setForeground(Color.blue);
		lblCheckCautionNote.setText("Check Caution Note");

		// Main Menu
		cmbAccession.setMaximumSize(new Dimension(32767, 25));
		cmbAccession.setMinimumSize(new Dimension(150, 25));
		cmbAccession.setPreferredSize(new Dimension(150, 25));
		// Registered in jbInit, before setContent adds any items. Adding the first item to the
		// empty combo selects it and fires SELECTED, so the first entry's note shows as soon as
		// the dialog opens. DESELECTED events are ignored because each change also fires SELECTED
		// for the new item.
		cmbAccession.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setCautionNote(e.getItem());
				} 
			} 
		});
		pnlHeader.setLayout(gridBagLayout2);
		pnlFooter.setLayout(gridBagLayout4);
		pnlMenu.setLayout(gridBagLayout3);
		lblAccession.setFont(new Font("Dialog", Font.BOLD, 12));
		lblAccession.setText("Accession: ");

		// Button
		btnClose.setFont(new Font("Dialog", Font.BOLD, 12));
		btnClose.setMaximumSize(new Dimension(100, 27));
		btnClose.setMinimumSize(new Dimension(100, 27));
		btnClose.setPreferredSize(new Dimension(100, 27));
		btnClose.setMnemonic('0');
		btnClose.setHorizontalTextPosition(SwingConstants.CENTER);
		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});
		this.getContentPane().add(this.pnlBase);

		// Dialog
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Modal, so showDialog blocks the calling thread until the dialog is closed.
		this.setModal(true);
		this.setTitle("Check Caution Note");
		// Location
		this.setLocation(300, 200);
		// Size
		this.setSize(500, 400);
	}

	//set the main contents
	private void setContent() {
		for (int i = 0; i < this.entSet.noe(); i++) {
			String accession = ((EntryElm)this.entSet.getElement(i)).getAccession();
			this.entMap.put(accession, new Integer(i));
			this.cmbAccession.addItem(accession);
		}
	}

	//sets a Caution string
	private void setCautionNote(Object accession) {
		// Returns early for a null item and leaves the previously shown text in place.
		if (accession == null) {
			return;
		}
		// Combo items come only from setContent, so every selectable accession is a key in entMap
		// and the cast to Integer succeeds.
		int i = ((Integer)this.entMap.get(accession)).intValue();
		ManagerElm manager = ((EntryElm)this.entSet.getElement(i)).getManager();
		String cautionNote = manager.getCautionNote();
		this.tareaCautionNote.setText(cautionNote);
		// Scrolls a long note back to its start after the text is replaced.
		this.tareaCautionNote.setCaretPosition(0);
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
		// Hides the dialog and releases its native resources; the Close button also comes here.
		setVisible(false);
		dispose();
	}
}
