/*
 * Contract a panel fulfils so an EventProcessThread can reach its progress monitors, toggle
 * whether it accepts user requests, and have its processes started or stopped.
 */
package tsunami.ui;

import java.awt.event.ActionListener;

import tsunami.ui.swing.EventProcessThread;

public interface ITsunamiUI {
	public ActionListener makeListener_forProgressMonitorCancel();
	public ActionListener makeListener_forProgressMonitorOK();
	public IMultiProgressMonitor getMultiProgressMonitor();

	public void setAcceptUserRequest(boolean acceptUserRequest);
	public boolean isAcceptUserRequest();

	public void startNewProcess(EventProcessThread epThread);

	/**
	 * Stop all Process of this UI
	 */
	public void stopAllProcess();

}
