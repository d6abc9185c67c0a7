/*
 * Runs a low-priority daemon loop that takes table names from a queue, builds a conditional drop
 * statement for each, waits until the controller reports no transaction in progress, and executes
 * it. A name leaves the queue only when the statement returns 0, so a name keeps being retried
 * until then. The thread registers itself as a transaction listener so that transactionEnd can
 * wake the wait.
 */
package tsunami.dblib.server;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import tsunami.dblib.IJdbcController;
import tsunami.dblib.ITransactionListener;
import tsunami.dblib.server.util.SynchronizedQueue;
import tsunami.dblib.util.ISynchronizedQueue;

/**
 * SetRecord削除用のスレッドです。SetRecordはテーブルに対応します。
 *
 * このクラスでは、渡されたテーブル名を保持するキューに対し単に破棄SQL文を発行し続けるだけです。
 * 結果コード0のみ成功とみなし、サーバー側で正しく破棄されたのを確認した場合にのみ
 * キューからテーブルを削除します。
 */
public final class ResourceDisposeThread
	extends Thread
	implements ITransactionListener
{
	private final static String SQL_HEAD =
			"if ( @@transtate != 0 )\n" +
			" begin\n" +
			"   drop table #";
	private final static String SQL_TAIL =
			"\n" +
			"   select 0\n" +
			" end\n" +
			" else\n" +
			" begin\n" +
			"   select 1\n" +
			" end";
	private final static int THREAD_PRIORITY = Thread.MIN_PRIORITY;
	private final static short SUCCESS_VALUE = 0;
	private ISynchronizedQueue queue;
	private IJdbcController controller;

	public ResourceDisposeThread(IJdbcController iJdbcController) {
		super();
		setName("ResourceDispose" + super.getName());
		setDaemon(true);
		setPriority(THREAD_PRIORITY);
		queue = new SynchronizedQueue();
		controller = iJdbcController;
		if (controller == null) {
			throw new java.lang.NullPointerException("IJdbcController is null.");
		}
	}

	/**
	 * 破棄するテーブル名をキューに追加します。実際の実行順序は
	 * スケジューリングに丸投げとなります。
	 */
	public void disposeTable(String name) {
		// The name is pasted into SQL text, so null, empty names, and names with any character
		// other than letters, digits, _, @, # or $ are silently skipped.
		if (name != null && name.length() > 0 && isIdentifier(name)) {
			queue.addLast(name);
		}
	}

	private static boolean isIdentifier(String name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '@' && c != '#' && c != '$') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 処理を続けます。割り込みを入れる場所を決めて置くべきです。
	 */
	public void run() {
		try {
			// Registers first so transactionEnd can wake waitForTransactionEnd; the finally
			// removes the registration however the loop ends.
			controller.addTransctionListener(this);
			while (!isInterrupted()) {
				// トランザクション以外の破棄クエリのみ。なのでトランザクション単位の判定は不要
				BasicUpdateCountHandler handler =
						new BasicUpdateCountHandler() {
							public void processResultSet(java.sql.ResultSet rs,
							                             int i)
									throws java.sql.SQLException {
								// One row is expected; only the value 0 removes the head of the
								// queue, and a missing row throws IllegalStateException, which
								// ends the thread through the generic catch.
								if (rs.next()) {
									// 破棄SQLの結果
									short success = rs.getShort(1);
									if (success == SUCCESS_VALUE) {
										// 破棄成功
										queue.removeFirst();
									}
								}
								else {
									throw new IllegalStateException(
											"I cannot get SQL result.");
								}
							}
						};
				// getFirst reads the head without removing it; removal happens only in the handler
				// on success.
				String name = (String) queue.getFirst();
				StringBuffer sb = new StringBuffer(128);
				sb.append(SQL_HEAD);
				sb.append(name);
				sb.append(SQL_TAIL);
				String queryString = sb.toString();

				// 実行中は実行しない
				waitForTransactionEnd();

				controller.execSQL(new BasicSQLIterater(new String[]{queryString}), handler);

				yield(); // スレッドの独占を防ぐ
			}
		} catch (InterruptedException e) {
			// 割り込みは他のスレッドで発生したものなので、無視する
		} catch (Exception e) { //DBに関係する例外発生。このスレッドでは処理しない
			// Any other failure, including the handler's IllegalStateException, is printed and
			// ends the loop; the thread does not restart itself.
			e.printStackTrace();
		} finally {
			controller.removeTransctionListener(this);
		}
	}

	/**
	 * @see java.lang.Thread#toString()
	 */
	public String toString() {
		return "[" + super.toString() + "]" +
				"queue= " + queue.toString();
	}

	/**
	 * @see tsunami.dblib.ITransactionListener#transactionEnd()
	 */
	public synchronized void transactionEnd() {
		notifyAll();
	}

	/**
	 * トランザクション終了を待つ
	 */
	private synchronized void waitForTransactionEnd()
			throws java.lang.InterruptedException {
		try {
			// Rechecks after each wake, because a new transaction may already have started by the
			// time notifyAll arrives.
			while (controller.isDuringTransaction()) {
				wait();
			}
		} catch (NullPointerException e) {
			// If isDuringTransaction throws NullPointerException, the thread waits once for the
			// next notifyAll and returns without checking again.
			wait();
		}
	}
}
