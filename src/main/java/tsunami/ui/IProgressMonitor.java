package tsunami.ui;

import java.awt.event.ActionListener;

/**
 * This interface is used for showing process progress.
 * All allowed event listener is ActionListener.
 */
public interface IProgressMonitor {
	public int getMaximum();
	public int getMinimum();
	public String getNote();
	public boolean isCanceled();
	public void setMaximum(int maximum);
	public void setMinimum(int minimum);
	public void setNote(String note);
	public void setProgress(int progress);
	public double getPercentComplete();
	
	/**
	 * Cancel and OK listeners are kept apart. EventProcessThread registers the listener that sets
	 * its cancel flag here.
	 */
	public void addActionListener_forCancel(ActionListener listener);
	/**
	 * The listener from makeListener_forProgressMonitorOK expects the event source to be a
	 * JButton.
	 */
	public void addActionListener_forOK(ActionListener listener);
	public void removeActionListener_forCancel(ActionListener listener);
	public void removeActionListener_forOK(ActionListener listener);
}
