package ddbj.util.executer;

/**
 * Holds the last requested state and message. The fields are volatile, so a request from another
 * thread is visible to a thread that polls the status.
 */
public class RunStatusManager implements IInterruptable {
	private volatile RunStatus runStatus = RunStatus.Runnable;
	private volatile String message = null;
	
	/**
	 * Any request overwrites the previous state and message; the last caller wins.
	 */
	public void requestInterrupt(String message) {
		this.runStatus = RunStatus.Interrupted;
		this.message = message;
	}
	
	public void requestSuspend(String message) {
		this.runStatus = RunStatus.Suspended;
		this.message = message;
	}

	public void requestResume(String message) {
		this.runStatus = RunStatus.Runnable;
		this.message = message;
	}

	public RunStatus getRunStatus() {
		return this.runStatus;
	}

	/**
	 * Marks the process as Running and clears the message. It always returns true and does no work
	 * itself.
	 */
	public boolean execute() {
		this.runStatus = RunStatus.Running;
		this.message = null;
		return true;
	}
	
	/**
	 * Process 終了直前処理
	 */
	public void finish() {
		// Finished overrides any pending interrupt or suspend request, and the message is cleared.
		this.runStatus = RunStatus.Finished;
		this.message = null;
	}

	public String getMessage() {return this.message;}
}
