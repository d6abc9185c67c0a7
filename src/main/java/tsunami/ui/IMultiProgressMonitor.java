package tsunami.ui;

/**
 * We support multi-Progress Monitor, and this class defines interface.
 */
public interface IMultiProgressMonitor {
	/**
	 * The returned monitor is the handle that must be passed to removeProgressMonitor later.
	 */
	public IProgressMonitor addProgressMonitor(ITsunamiUI owner, String title
			,String note, int minimum, int maximum, boolean enableCancel);
	public void removeProgressMonitor(IProgressMonitor pm);
	public void show();
}
