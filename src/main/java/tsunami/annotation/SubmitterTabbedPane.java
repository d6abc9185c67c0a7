/*
 * Tabbed pane with two tabs, the submitter/reference panel and the e-mail/phone panel, both
 * created when the pane is constructed; cleanup passes on to each.
 */
package tsunami.annotation;

import java.awt.Color;

import javax.swing.JTabbedPane;

import tsunami.main.ICleanup;

public class SubmitterTabbedPane extends JTabbedPane implements ICleanup {

	SubmitterPanel pnlSubmitter = new SubmitterPanel();
	SubmitterEmailPanel pnlSubEmail = new SubmitterEmailPanel();

	public SubmitterTabbedPane() {
		try {
			// Any exception raised while adding the tabs is printed and the pane is left as built
			// so far.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		pnlSubmitter.setBackground(Color.lightGray);
		add(pnlSubmitter, "SUBMITTER/REFFERENCE");
		add(pnlSubEmail, "E-mail/Phone/Phex/Fax");
	}

	public void cleanup() {
		pnlSubmitter.cleanup();
		pnlSubEmail.cleanup();
	}

}
