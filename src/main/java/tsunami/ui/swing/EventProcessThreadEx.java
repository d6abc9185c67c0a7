package tsunami.ui.swing;

import javax.swing.SwingUtilities;

import tsunami.ui.ITsunamiUI;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;

/** If you feel like using transaction in your processing subclass,
 *  this abstraction is the most appropriate.
 *  To use this class you should override "realRun()" method.
 */
public abstract class EventProcessThreadEx extends EventProcessThread {
	private TransactionBoard transactionBoard;
	private TransactionEvent transactionTemplate;

    /**
     *
     * @param owner    ITsunamiUI
     * @param transactionBoard   TransactionBoard
     * @param transactionTemplate
     */
	public EventProcessThreadEx(ITsunamiUI owner, TransactionBoard transactionBoard, TransactionEvent transactionTemplate) {
		super(owner);
		this.transactionBoard=transactionBoard;
		this.transactionTemplate=transactionTemplate;
	}

	/**
     *
     * @param owner    ITsunamiUI
	 * @param enableCancel  boolean
     * @param transactionBoard   TransactionBoard
     * @param transactionTemplate
     */
	public EventProcessThreadEx(ITsunamiUI owner, boolean enableCancel, TransactionBoard transactionBoard, TransactionEvent transactionTemplate) {
		super(owner, enableCancel);
		this.transactionBoard=transactionBoard;
		this.transactionTemplate=transactionTemplate;
	}

	/**
	 * postRun runs even when realRun throws, so the end transaction is still posted and the owner
	 * accepts requests again.
	 */
	public void run() {
	  try {
		preRun();
		realRun();
	  } finally {
		postRun();
	  }
	}

	/**
	 * A begin event is posted only when both the board and the template are set.
	 */
	protected void preRun() {
		if ((transactionBoard!=null) && (transactionTemplate!=null)) {
			// A fresh copy of the template is posted here, and postRun posts another copy at the
			// end.
			TransactionEvent transactionBegin = transactionTemplate.clone(1);
			transactionBoard.postTransaction(transactionBegin);
		}
	}

	/** real run method */
	protected abstract void realRun();

	protected void postRun() {
		if ((transactionBoard!=null) && (transactionTemplate!=null)) {
			TransactionEvent transactionEnd = transactionTemplate.clone(2);
			transactionBoard.postTransaction(transactionEnd);
		}
		// Make true to enable in progress UI availability.
		SwingUtilities.invokeLater(new Runnable()
		{ public final void run()
		  { synchronized (owner)
			{ owner.setAcceptUserRequest(true);}
		  }
		});
		// Same cleanup as EventProcessThread.run, which this run replaces without calling super.
		if(pm != null)
		{ if(confirmCompletion)
		  { owner.getMultiProgressMonitor().removeProgressMonitor(pm);
		  }
		}
	}

}
