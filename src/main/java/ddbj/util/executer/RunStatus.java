/*
 * Typed process states held as five shared constants with codes 1 to 5. The constructor is
 * private, so no other instances exist, states compare with ==, and getStatus returns the code.
 */
package ddbj.util.executer;

/**
 * 実行状況を示すクラス
 */
public class RunStatus {
	public final static RunStatus  Runnable = new RunStatus((short)1);
	public final static RunStatus  Running = new RunStatus((short)2);
	public final static RunStatus  Finished = new RunStatus((short)3);
	public final static RunStatus  Interrupted = new RunStatus((short)4);
	public final static RunStatus  Suspended = new RunStatus((short)5);
	
	private short status = 0;
	
	private RunStatus(short status) {
		this.status = status;
	}

	public short getStatus() {return status;}
	
	public String toString() {
		return "[" + super.toString() + "]" + Short.toString(status);
	}
}
