/*
 * An internal frame titled Search For Comparison shows a ComparisonTabbedPane at a preferred
 * 900x600 size and passes cleanup on to it. Build errors are reported as fatal, then the message
 * buffer is dumped and cleared rather than rethrown.
 */
package tsunami.main;

import java.awt.Dimension;
import java.io.IOException;

import tsunami.srch_for_comp.ComparisonTabbedPane;
import tsunami.util.base.AppBase;

public class SearchForComparisonFrame extends BaseInternalFrame {

	ComparisonTabbedPane ctp = new ComparisonTabbedPane();

	public SearchForComparisonFrame() {
		try {
			jbInit();
		} catch (Exception ex) {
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
		this.setTitle("Search For Comparison");
		this.setPreferredSize(new Dimension(900, 600));
		this.setComponent(ctp);
	}

	public void cleanup() {
		ctp.cleanup();
	}
}
