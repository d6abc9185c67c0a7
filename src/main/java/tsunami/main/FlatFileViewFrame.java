/*
 * An internal frame titled Flat File Viewer hosts a FlatFileViewPanel inside a 10-pixel empty
 * margin and forwards cleanup to it.
 */
package tsunami.main;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import tsunami.ff_view.FlatFileViewPanel;
import tsunami.util.base.AppBase;

public class FlatFileViewFrame extends BaseInternalFrame {
	FlatFileViewPanel ffvp = new FlatFileViewPanel();
	Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);

	public FlatFileViewFrame() {
		try {
			jbInit();
		} catch (Exception ex) {
			// Build errors are reported as fatal and the message buffer is dumped and cleared
			// instead of rethrowing.
			AppBase.throwFatal(ex.getMessage());
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void jbInit() throws Exception {
		this.setTitle("Flat File Viewer");
		this.setPreferredSize(new Dimension(900, 600));
		ffvp.setBorder(border);
		this.setComponent(ffvp);
		// Gives the panel a back-reference to this frame before pack sizes the frame from its
		// 900x600 preferred size.
		ffvp.setParent(this);
		this.pack();
	}

	public void cleanup() {
		ffvp.cleanup();
	}
}
