/*
 * An internal frame titled New Submission hosts a PnlNewDataFlowPane. It passes the frame's opened
 * and closing events and cleanup calls through to that panel. A failure while building is logged
 * as fatal rather than thrown, and the shared buffer is dumped.
 */
package tsunami.main;

import java.awt.Dimension;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import tsunami.new_dataflow.PnlNewDataFlowPane;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

final public class NewSubmissionFrame extends BaseInternalFrame implements
		ILevelInfo {
	PnlNewDataFlowPane ndp = new PnlNewDataFlowPane();

	public NewSubmissionFrame() {
		try {
			jbInit();
		} catch (Exception ex) {
			AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL,
					"[NewSubmissionFrame#constructor" + AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
		}
	}

	private void jbInit() throws Exception {
		this.setTitle("New Submission");
		this.setPreferredSize(new Dimension(900, 600));

		// Two separate listeners each override one adapter callback, so the panel receives only
		// opened and closing events.
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameOpened(InternalFrameEvent e) {
				ndp.internalFrameOpened(e);
			}
		});
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				ndp.internalFrameClosing(e);
			}
		});
		this.setComponent(ndp);
	}

	public void cleanup() {
		ndp.cleanup();
	}
}
