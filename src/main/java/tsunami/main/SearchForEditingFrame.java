/*
 * An internal frame titled Search For Editing wraps a SearchForEditingPanel. setGroupId, ClearAll
 * and cleanup pass straight through to the panel, and the frame keeps no state of its own.
 */
package tsunami.main;

import java.awt.Dimension;
import java.io.IOException;

import tsunami.srch_for_edit.SearchForEditingPanel;
import tsunami.util.base.AppBase;

public class SearchForEditingFrame extends BaseInternalFrame {

	SearchForEditingPanel pnlSrch4Edit = new SearchForEditingPanel();

	public SearchForEditingFrame() {
		try {
			jbInit();
		} catch (Exception ex) {
			// Build errors are reported as fatal, then the message buffer is dumped and cleared;
			// an IOException there is only printed.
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
		this.setTitle("Search For Editing");
		this.setPreferredSize(new Dimension(900, 600));
		this.setComponent(pnlSrch4Edit);
	}

	public void setGroupId(String gi) {
		pnlSrch4Edit.setGroupId(gi);
	}

	public void ClearAll() {
		pnlSrch4Edit.ClearAll();
	}

	public void cleanup() {
		pnlSrch4Edit.cleanup();
	}
}
