/*
 * Lets long-running work stop early by turning a set interrupt flag of the current thread into an
 * InterruptedException.
 */
package jp.co.torratia.hskbio.util;

/**
 *	現在のスレッドの中断フラグを確認し、中断されていれば例外で処理を打ち切る
 *	ためのユーティリティ。
 */
public class Interrupter {

	/**
	 *	インスタンス化させない。
	 */
	private Interrupter() {
		super();
	}
	
	/**
	 *	現在のスレッドの中断フラグが立っていた場合は、InterruptedExceptionを投げる。
	 *	
	 *	@throws InterruptedException スレッドが中断されていた時。
	 */
	public static void check()
			throws InterruptedException {
		// isInterrupted leaves the flag set, so it stays set after the exception is thrown.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
	}

}
