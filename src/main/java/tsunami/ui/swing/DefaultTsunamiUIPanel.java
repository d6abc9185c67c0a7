package tsunami.ui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import tsunami.main.MainFrame;
import tsunami.ui.IMultiProgressMonitor;
import tsunami.ui.ITsunamiUI;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * This class prvide default implements to ITsunamiUI.
 */
public class DefaultTsunamiUIPanel extends JPanel
		implements ITsunamiUI, ILevelInfo {

	/**
	 * Property name fired by setAcceptUserRequest, so listeners can track whether the panel
	 * accepts new requests.
	 */
	public static final String ACCEPT_USER_REQUEST_PROP_NAME
							 = "acceptUserRequest";
	
	/**
	 * background threads made by this class methods;
	 */
	private ThreadGroup backGroundThreads;
	
    // ==================
    // = Constant
    // ==================
	private static final String BACKGROUND_THREAD_INIT_ERR_MES
			= "[DefautlTsunamiUIPanel#constructor]"
			+ "I cannot use background process, by reason below;";
	

	// ===================
	// = Property field
	// ===================
	protected EventProcessThread processingThread = null;
	/**
	 * Starts false. startNewProcess sets it to false, and the finished EventProcessThread sets it
	 * back to true.
	 */
	protected boolean acceptUserRequest = false;

	
	/**
	 * Constructor. If possible, make background thread group.
	 */
	public DefaultTsunamiUIPanel()
	{ try {
			// If a SecurityException occurs, the group stays null.
			backGroundThreads = MainFrame.makeNewThreadGroup(this.toString());
	  } catch (SecurityException e) {
			AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, BACKGROUND_THREAD_INIT_ERR_MES + AppBase.lineSeparator());
			backGroundThreads = null;
	  }
	}

	/**
	 * @return	the multi progress monitor held by {@link MainFrame}.
	 */
	public   final   IMultiProgressMonitor getMultiProgressMonitor()
			   {return MainFrame.getMultiProgressMonitor();}


	/**
	 * This method works when user push Cancel button on progress monitor,
	 * and interrupt current processing thread.
	 *
	 * @return	listener for the Cancel button.
	 */
	public ActionListener makeListener_forProgressMonitorCancel() {
        return new ActionListener() {
	        // ===========
	        // = constant
	        // ===========
	        private static final String THREAD_DOESNOT_EXIST
				= "[DefaultTsunamiUIPanel#actionPerformed(Cancel)]"
				+ "Running thread doesn't exist.";
	        private static final String STACK_TRACE_HEADER
				= "[DefaultTsunamiUIPanel#actionPerformed(Cancel)]";
	        private static final String THREAD_INTERRUPT
				= "[DefaultTsunamiUIPanel#actionPerformed(Cancel)]Interrupt to ";

	        public final void actionPerformed(ActionEvent e) {
	        	try {
	        		// With no processing thread this still logs "null", then interrupt throws a
	        		// NullPointerException, which is rethrown as an IllegalStateException.
	        		AppBase.throwMessage(THREAD_INTERRUPT + processingThread);
	        		AppBase.dumpSharedBuf();
	        		// EventProcessThread.interrupt also sets its cancel flag, so isCanceled
	        		// reports true afterwards.
	        		processingThread.interrupt();
	        	} catch (NullPointerException ne) {
					throw new IllegalStateException(THREAD_DOESNOT_EXIST);
	        	} catch (SecurityException se) {
					AppBase.addStackTrace(se, ILevelInfo.LV_FATAL,
										  STACK_TRACE_HEADER + AppBase.lineSeparator());
	        	}
	        }
        };
	}

	/**
	 * This method works when user push OK button on progress monitor.
	 *
	 * @return	listener whose event must have the OK button as event source.
	 */
	public ActionListener makeListener_forProgressMonitorOK() {
        return new ActionListener() {
	        // ===========
	        // = constant
	        // ===========
			private static final String THREAD_DOESNOT_EXISIT
				= "[DefaultTsunamiUIPanel#actionPerformed(OK)]"
				+ "Running thread doesn't exist.";
			private static final String STACK_TRACE_HEADER
				= "[DefaultTsunamiUIPanel#actionPerformed(OK)]";

	        public final void actionPerformed(ActionEvent e) {
	        	try {
	        		// This must run before processingThread is cleared. A null thread throws here
	        		// and is reported as an IllegalStateException.
	        		processingThread.setConfirmCompletion();
	        		// disable OK button
	        		JButton btn = (JButton)e.getSource();
	        		btn.setEnabled(false);

	        		// Clearing the reference lets startNewProcess accept the next thread.
	        		processingThread = null;
	        	} catch (NullPointerException ne) {
					throw new IllegalStateException(THREAD_DOESNOT_EXISIT);
	        	} catch (Exception ex) {
					AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL, STACK_TRACE_HEADER + AppBase.lineSeparator());
	        	}
	        }
        };
	}

	/**
	 * Start new event process.
	 * If this instance has running thread, this method cancels new thread
	 * and warn to user.
	 * If this instance doesn't have current thread, set this thread and start.
	 *
	 * if you want to adjust thread before here, do it in sub classes.
	 */
	public void startNewProcess(EventProcessThread epThread) {
		try {
			// A null processingThread throws here, which skips straight to installing the new
			// thread.
			if (processingThread.isAlive()) {
				String lastThKey = null;
				if (epThread != null) {
					// The rejected thread is never started. Interrupting it marks it canceled.
					epThread.interrupt();
					lastThKey = epThread.getName();
				}
				AppBase.throwWarning(
					new StringBuffer(80)
						.append("[DefaultTsunamiUIPanel#startNewProcess]")
						.append("This process canceled,")
						.append(" because other process is running now.")
						.append(AppBase.lineSeparator())
						.append("now process: ")
						.append(processingThread.getName())
						.append(", new process: ")
						.append(lastThKey)
						.toString());
				// The running thread stays in place and the new one is dropped.
				return;
			} else {
				// The previous thread has finished. Confirming completion makes it remove its
				// progress monitor now.
				processingThread.setConfirmCompletion();
			}
		} catch (NullPointerException e) {
			// no current thread
		}

		processingThread = epThread;
		if (processingThread != null) {
			// Blocks further requests until the thread's run re-enables them through invokeLater.
			setAcceptUserRequest(false);
			processingThread.start();
		}
	}

	/**
	 * @param acceptUserRequest	true if this UI accepts user request for execution.
	 */
	public void setAcceptUserRequest(boolean acceptUserRequest)
	{ boolean oldVal = this.acceptUserRequest;					
	  this.acceptUserRequest = acceptUserRequest;
	  firePropertyChange(ACCEPT_USER_REQUEST_PROP_NAME
						, oldVal
						, acceptUserRequest);
	}
	public boolean isAcceptUserRequest()		{return acceptUserRequest;}

	/**
	 * Interrupt all processes in this instance.
	 */
	public void stopAllProcess()
	{ try
	  { if (processingThread != null) processingThread.interrupt();
	  	// The background group is interrupted whether or not a processing thread is set.
	  	backGroundThreads.interrupt();
	  } catch (NullPointerException np)
	  { // this means that nothing run process at present;
	  }
	}


	// =================
	// = Additional method
	// ==================
	/**
	 * Runs the given task in the background thread group of this instance.
	 *
	 * @param thr	Thread instance to be executed on background.
	 * @return		true if thread is usable; ThreadGroup alive and set correctly,
	 *				false if thread isn't usable;
	 *	(e.g. this happens SecurityException was thrown in constructor)
	 */
	public boolean addBackGroundThread(Runnable thr)
	{ boolean res = false;
	  
	  try
	  { Thread bgTh = new Thread(backGroundThreads, thr);
	    bgTh.start();
	    // true is returned only after start has succeeded.
	    res = true;
	  } catch (NullPointerException np)
	  { // this means backGroundThreads is null;
	  	// that means this instance is inproper.
	  	res = false;
	  } catch (SecurityException se)
	  { AppBase.addStackTrace(se, ILevelInfo.LV_FATAL
						 ,	new StringBuffer(80)
							.append("[DefaultTsunamiUIPanel#addBackGroundThread]")
							.append(AppBase.lineSeparator())
							.toString()
						 );
	  	res = false;
	  }
	  
	  return res;
	}

}
