package tsunami.ui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import tsunami.ui.IProgressMonitor;
import tsunami.ui.ITsunamiUI;

/**
 * This class is for handling user operation which consumes many times. This
 * class is inteded to {@link #makeProgressMonitor(String title ,String note
 * ,int minimum ,int maximum)} making component, but we can use any informer
 * settable to SwingUtilities. If user requests to cancel, this sets flag
 * {@link #canceled}, and you need to check it by yourself if you need.
 */
public class EventProcessThread extends Thread {
	/**
	 * Values for the enableCancel constructor argument.
	 */
	public static final boolean ENABLE_CANCEL = true;
	public static final boolean DISABLE_CANCEL = !ENABLE_CANCEL;

	/** Parent UI object */
	protected ITsunamiUI owner;

	/** for handling progress */
	protected IProgressMonitor pm;
	/** true when user request canceled */
	private boolean canceled;
	/** true when user can cancel this process */
	private boolean enableCancel;
	/** true when user look at this result */
	protected boolean confirmCompletion;

	// =================
	// = Event listener
	// =================
	private final ActionListener pmCancel_actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Set by the monitor's Cancel button. Work code sees it through isCanceled.
			canceled = true;
		}
	};

	// ===========
	// = Constructor
	// ===========
	public EventProcessThread(ITsunamiUI owner) {
		// Cancel is enabled by default.
		this(owner, ENABLE_CANCEL);
	}

	public EventProcessThread(ITsunamiUI owner, boolean enableCancel) {
		super();
		this.owner = owner;
		this.enableCancel = enableCancel;
		pm = null;
		canceled = false;
		confirmCompletion = false;
	}

	// ================
	// = Override
	// ================
	/**
	 * Enables user requests on the owner again, and removes the
	 * ProgressMonitor if completion was already confirmed.
	 */
	public void run()
	{ // Make true to enable in progress UI availability.
	  // The owner is re-enabled on the Swing event thread while holding the owner's lock, because
	  // this code runs on the worker thread.
	  SwingUtilities.invokeLater(new Runnable()
	  { public final void run()
	    { synchronized (owner)
	      { owner.setAcceptUserRequest(true);}
	    }
	  });

	  // remove ProgressMonitor if completion is confirmed
	  if(pm != null)
	  { if(confirmCompletion)
		{ owner.getMultiProgressMonitor().removeProgressMonitor(pm);
		}
	  }
	}

	// ===============
	// = other method
	// ===============
	/**
	 * make ProgressMonitor component in systematic way.
	 */
	protected final void makeProgressMonitor(String title, String note,
											 int minimum, int maximum) {
		// Must be called before any progress update. Until then pm is null and the update methods
		// do nothing.
		pm = owner.getMultiProgressMonitor().addProgressMonitor(owner, title, note, minimum, maximum, enableCancel);
		// Pressing Cancel sets canceled at once, without waiting for the next progress update.
		pm.addActionListener_forCancel(pmCancel_actionListener);
	}

	protected final void removeProgressMonitor() {
		owner.getMultiProgressMonitor().removeProgressMonitor(pm);
	}

	/**
	 * set current process at index on the Swing event thread,
	 * and update the cancel flag from ProgressMonitor.
	 * 
	 * @param whatIndex
	 *            index to be indicated
	 */
	protected final void setProgress(int whatIndex) {
		// Updates are queued with invokeLater, so they apply later, in posting order, on the event
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				if(pm != null)
				{ synchronized (pm)
				  { pm.setProgress(whatIndex);
					// Once canceled is true it stays true. Polling the monitor can only turn it
					// on.
					if(enableCancel && !canceled)
					{ canceled = pm.isCanceled();
					}
				  }
				}
			}
		});
	}

	/**
	 * set message to ProgressMonitor on the Swing event thread,
	 * and update the cancel flag from ProgressMonitor.
	 * 
	 * @param msg
	 *            message
	 */
	protected final void setNote(String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
                if(pm != null)
                {  synchronized (pm)
                   { pm.setNote(msg);
                     if(enableCancel && !canceled)
                     { canceled = pm.isCanceled();
                     }
                   }
                }
			}
		});
	}

	/**
	 * This method update progID and message at once. we can control ProgressMonitor more efficiently.
	 *
	 * @param progID current progress index
	 * @param msg message
	 */
	protected final void updateProgressMonitor(int progID, String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				if(pm != null)
				{ synchronized (pm)
				  { pm.setProgress(progID);
					pm.setNote(msg);
				    if(enableCancel && !canceled)
					{ canceled = pm.isCanceled();
					}
				  }
				}
			}
		});
	}

	/**
	 * reset min & max value of ProgressMonitor managed by this thread;
	 *
	 * @param min	min value
	 * @param max	max value
	 */
	public final void resetProgressMonitor(int min, int max)
	{ SwingUtilities.invokeLater(new Runnable()
	  { public final void run()
	    { if(pm != null)
		  { synchronized (pm)
		    { pm.setMinimum(min);
			  pm.setMaximum(max);
		      if(enableCancel && !canceled)
			  { canceled = pm.isCanceled();
			  }
		    }
		  }
	    }
	  });
	}

	/**
	 * @return true if user request is to cancel this process.
	 */
	public final boolean isCanceled() {
		// Thread.interrupted() tests and clears the calling thread's status, so this must be
		// called from this thread. The result is kept in canceled so it is not lost after
		// clearing.
		canceled = canceled ? true : interrupted();
		return canceled;
	}

	/**
	 * Marks completion as confirmed; if this thread has finished,
	 * ProgressMonitor is removed soon.
	 */
	public void setConfirmCompletion()
	{ confirmCompletion = true;
	  // While the thread is still alive, run removes the monitor when it ends instead.
	  if(!isAlive())
	  { if(pm != null)
	    { owner.getMultiProgressMonitor().removeProgressMonitor(pm);
	    }
	  }
	}

	public void interrupt()
	{ canceled = true;
	  super.interrupt();
	}

	public String toString() {
		return new StringBuffer(80)
			.append("[").append(super.toString()).append("]")
			.append("Owner: ").append(owner).append(", ")
			.append("EnableCancel: ").append(enableCancel)
			.toString();
	}
}
