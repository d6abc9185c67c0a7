/*
 * Asks where new rows should go in a JTable and returns that row index. With no selection it
 * returns the row count, meaning after the last row, and shows nothing. With a selection it shows
 * a modal choice dialog. TOP gives the first selected index, BOTTOM gives one past the last
 * selected index, and cancelling or closing the window gives -1.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * this is used to get a row position into table.
 * 
 */
public class GetInsertRowPositionFromTable {
	private JTable table;

	/**
	 * Sentinel for a cancelled or closed dialog. openDialog resets rtnValue to it, so rtnValue
	 * keeps this value unless Ok is pressed.
	 */
	public static final short NG_ID = -999;

	public static final short TOP_ID = 0;

	public static final short BOTTOM_ID = 1;

	public GetInsertRowPositionFromTable(JTable targetTable) {
		table = targetTable;
	}

	/**
	 * Example: with rows 2, 3 and 5 selected, TOP returns 2 and BOTTOM returns 6, since
	 * getSelectedRows lists indexes in ascending order. With nothing selected in a 10-row table,
	 * the result is 10.
	 */
	public int getInsertPosition() throws Exception {
		if (table.getSelectedRowCount() > 0) {
			GroupInsertPositionDialog dialog = new GroupInsertPositionDialog();
			SubmitterPanel.setDialogLocation(dialog);
			// openDialog blocks until the modal dialog closes, so the user's choice is known when
			// it returns.
			short rtnID = dialog.openDialog();
			int[] selectedRowIds = table.getSelectedRows();

			if (rtnID == TOP_ID) {
				return selectedRowIds[0];
			} else if (rtnID == BOTTOM_ID) {
				return selectedRowIds[selectedRowIds.length - 1] + 1;
			} else {
				return -1;
			}
		} else {
			return table.getRowCount();
		}
	}

	/**
	 * TOP is preselected, so pressing Ok without changing anything yields TOP_ID.
	 */
	protected class GroupInsertPositionDialog extends JDialog {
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
			} catch (Exception ex) {
				AppBase
						.addStackTrace(
								ex,
								ILevelInfo.LV_ERROR,
								"[annotation.GroupPanel.GroupInsertPositionDialog.jbInit]"
										+ AppBase.lineSeparator());
				AppBase.dumpSharedBuf();

				String[] msgArray = { "Unexpected error happened.",
						"Please call developer!!" };
				JOptionPane.showMessageDialog(this, msgArray, "Error Message",
						JOptionPane.ERROR_MESSAGE);
			}
		}

		private void jbInit() throws Exception {
			this.setModal(true);
			this.setSize(new Dimension(280, 150));
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Closing through the window's close box counts the same as Cancel.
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
			this.getContentPane().add(pnlBase, BorderLayout.CENTER);
			pnlBase.add(lnlTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(11, 10, 0, 0), 9, 1));
			pnlBase.add(rbtnBottom, new GridBagConstraints(0, 2, 2, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(2, 42, 0, 34), 0, -3));
			pnlBase.add(rbtnTop, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(7, 42, 2, 34), 27, -3));
			pnlBase.add(btnCancel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(13, 9, 20, 34), 6, 0));
			pnlBase.add(btnOk, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(13, 27, 20, 55), 28, 0));
			// Grouping makes the two radio buttons mutually exclusive. btnOk_actionPerformed
			// relies on this, treating anything other than TOP as BOTTOM.
			buttonGroup1.add(rbtnBottom);
			buttonGroup1.add(rbtnTop);
		}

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
			// hide ends the blocking show call in openDialog, and dispose then releases the
			// window's native resources.
			this.hide();
			dispose();
		}

		public short openDialog() {
			rtnValue = NG_ID;
			// Because the dialog is modal, show blocks until a button or the close box sets
			// rtnValue and calls closeDialog. The value read next is therefore the user's choice.
			this.show();
			return rtnValue;
		}
	}
}
