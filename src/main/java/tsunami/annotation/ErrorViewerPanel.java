/*
 * Shows error text in a read-only monospaced area with Save and Close buttons. setErrText replaces
 * the text and moves the caret back to the start, while addErrText appends to it. Both make the
 * panel visible again if it was hidden. Close only hides the panel, and a listener on that change
 * decides what closing means, such as the one ErrorViewerFrame installs. Save hands the text area
 * to TextFileUtility.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.main.ICleanup;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

/**
 * Panel that shows error messages and lets the user save them.
 */
public class ErrorViewerPanel extends JPanel implements ICleanup {
	private JPanel pnlBase = new JPanel();
	private JScrollPane scrlViewer = new JScrollPane();
	private JTextArea taErrViewer = new JTextArea();
	private JPanel pnlLabel = new JPanel();
	private JPanel pnlErrViewer = new JPanel();
	private JPanel pnlButtons = new JPanel();
	private JLabel lblTitle = new JLabel();
	private JButton btnSave = new JButton();
	private JButton btnClose = new JButton();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();

	public ErrorViewerPanel() {
		// Layout failures are logged and reported in a dialog rather than thrown, so construction
		// always completes.
		try {
			jbInit();
		} catch (Exception ex) {
			AppBase
					.addStackTrace(
							ex,
							ILevelInfo.LV_ERROR,
							"[annotation.ErrorViewerPanel.ErrorViewerPanel]"
									+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();

			String[] msgArray = { "Unexpected error happened.",
					"Please call developer!!" };
			JOptionPane.showMessageDialog(this, msgArray, "Error Message",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * pnlBase stacks three rows in one GridBag column. The title row (0) and the button row (2)
	 * have weighty 0, so all extra height goes to the viewer row (1), whose scroll pane fills it
	 * inside 5-pixel insets.
	 */
	private void jbInit() throws Exception {
		this.setFont(new java.awt.Font("Dialog", 0, 12));
		this.setPreferredSize(new Dimension(400, 400));
		this.setSize(new Dimension(400, 400));
		this.setLayout(borderLayout2);
		pnlBase.setLayout(gridBagLayout4);
		taErrViewer.setFont(new java.awt.Font("Monospaced", 0, 12));
		scrlViewer.setPreferredSize(new Dimension(330, 324));
		taErrViewer.setCaretPosition(0);
		taErrViewer.setEditable(false);
		taErrViewer.setColumns(60);
		pnlLabel.setLayout(gridBagLayout1);
		pnlErrViewer.setLayout(gridBagLayout2);
		pnlButtons.setLayout(gridBagLayout3);
		// Style 3 is Font.BOLD | Font.ITALIC; the buttons use 1, which is BOLD.
		lblTitle.setFont(new java.awt.Font("Dialog", 3, 14));
		lblTitle.setForeground(Color.blue);
		btnSave.setFont(new java.awt.Font("Dialog", 1, 12));
		btnSave.setMaximumSize(new Dimension(100, 27));
		btnSave.setMinimumSize(new Dimension(100, 27));
		btnSave.setPreferredSize(new Dimension(100, 27));
		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});
		btnClose.setFont(new java.awt.Font("Dialog", 1, 12));
		btnClose.setMaximumSize(new Dimension(100, 27));
		btnClose.setMinimumSize(new Dimension(100, 27));
		btnClose.setPreferredSize(new Dimension(100, 27));
		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});
		this.add(pnlBase, BorderLayout.CENTER);
		pnlBase.add(pnlLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlBase.add(pnlErrViewer, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlErrViewer.add(scrlViewer, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		pnlBase.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// The text area goes into the scroll pane's viewport so it scrolls once its text outgrows
		// the 330x324 preferred size.
		scrlViewer.getViewport().add(taErrViewer, null);
		pnlLabel.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));
		// Each button gets weightx 0.5, so the row's width is split evenly and each button sits
		// centered in its half.
		pnlButtons.add(btnSave, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						15, 0, 15, 0), 0, 0));
		pnlButtons.add(btnClose, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						15, 0, 15, 0), 0, 0));
	}

	void btnSave_actionPerformed(ActionEvent e) {
		// The panel is passed as the utility's owner component, and the whole text area is handed
		// over for saving.
		TextFileUtility utility = new TextFileUtility(this);
		utility.saveText(taErrViewer);
	}

	void btnClose_actionPerformed(ActionEvent e) {
		// The panel is only hidden and its text is kept, so a later addErrText appends to the old
		// messages unless setErrText replaces them first.
		this.setVisible(false);
	}

	public void setErrText(String aMessage) {
		taErrViewer.setText(aMessage);
		// Resets the caret so the view starts at the first line of the new message instead of an
		// earlier caret position.
		taErrViewer.setCaretPosition(0);
		if (!this.isVisible())
			this.setVisible(true);
	}

	public void addErrText(String aMessage) {
		taErrViewer.append(aMessage);
		if (!this.isVisible())
			this.setVisible(true);
	}

	public void cleanup() {
	}
}
