/*
 * Modal dialog, owned by the main frame, that hosts a FeatureValidaterPanel and passes it the
 * EntrySet to check. Each way of closing goes through closeDialog: the window's close box, cleanup
 * and direct calls. closeDialog asks for confirmation, and only on Yes cleans up the panel, hides
 * it and disposes the dialog.
 */
package tsunami.annotation;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import tsunami.dblib.EntrySet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;

/**
 * Modal dialog that validates the features of an EntrySet.
 */
public class FeatureValidaterDialog extends JDialog implements ICleanup {
	private GridLayout gridLayout2 = new GridLayout();

	/**
	 * Field initializers run after the JDialog super constructor, so this dialog already exists
	 * when the panel receives it.
	 */
	private FeatureValidaterPanel validater = new FeatureValidaterPanel(this);

	public FeatureValidaterDialog() {
		super(MainFrame.getFrame(),
				"Validate Feature Dialog", true);

		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Stops Swing from closing the window itself, so the close box only reaches the
		// confirmation in closeDialog through the window listener.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setSize(new Dimension(650, 500));
		this.getContentPane().setLayout(gridLayout2);
		this.getContentPane().add(validater, null);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});
	}

	public void setEntrySet(EntrySet entrySet) {
		validater.setEntrySet(entrySet);
	}

	public void cleanup() {
		closeDialog();
	}

	public void closeDialog() {
		int rtn = JOptionPane.showConfirmDialog(this,
				"May I close this dialog?", "Confirm Dialog",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// No, or dismissing the confirmation, leaves the dialog open. A cleanup call then also
		// leaves the dialog and its panel untouched.
		if (rtn == JOptionPane.YES_OPTION) {
			validater.cleanup();
			validater.setVisible(false);
			this.dispose();
		}
	}
}
