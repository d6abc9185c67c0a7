/*
 * Offers interrupt, suspend and resume requests that carry a message, plus a status query;
 * implementers also inherit execute() and Serializable.
 */
package ddbj.util.executer;

/**
 * 中断、または再開が可能なオブジェクトのインターフェース
 */
public interface IInterruptable extends IRemoteExecutable {
	public void requestInterrupt(String message);
	
	public void requestSuspend(String message);

	public void requestResume(String message);

	/**
	 * プロセスの実行状態を取得する
	 */
	public RunStatus getRunStatus();
}
