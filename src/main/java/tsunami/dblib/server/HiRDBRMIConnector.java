/*
 * Offers database record and set operations to remote clients over Java RMI, binding itself in a
 * registry under a given name. Each operation hands the work to the record, set or unitable object
 * it receives and returns that object or its result. A status flag is updated by makeSet and
 * loadSetAll, and getStatus ANDs the JDBC controller's status into it. The
 * tsunami.SybDB_APServer.DEBUG system property turns on timing and memory output to stderr.
 */
package tsunami.dblib.server;

import java.rmi.registry.LocateRegistry;
import java.util.Date;

import tsunami.dblib.IHiRDBRMIConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.IUnitableOnDB;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;

public class HiRDBRMIConnector extends java.rmi.server.UnicastRemoteObject
		implements IHiRDBRMIConnector{
	static final long serialVersionUID = -602488208956609055L;
	private boolean status = false;
	private IJdbcController jdbcController;
	private static boolean isDebug = Boolean
			.getBoolean("tsunami.SybDB_APServer.DEBUG");
	
	// --------------------------- コンストラクタ ---------------------------//

	public HiRDBRMIConnector() throws java.rmi.RemoteException,
			java.rmi.AlreadyBoundException {
		// The no-argument form binds nothing and leaves jdbcController null, on the default
		// registry port 1099.
		this(null, 1099);
	}

	public HiRDBRMIConnector(String name, int port)
			throws java.rmi.RemoteException, java.rmi.AlreadyBoundException {
		// With a name, the controller registered under it is fetched and this object is bound in
		// the registry on the given port; bind throws AlreadyBoundException if the name is taken.
		if (name != null && name.length() > 0) {
			this.jdbcController = SybDBRMIManager.getController(name);
			LocateRegistry.getRegistry(port).bind(name, this);
			this.status = this.jdbcController.getStatus();
		}
		DEBUG_message("Start.");
	}

	// --------------------------- 操作  ---------------------------//

	/**
	 * DBに操作(select)して取り込む
	 */
	public final AnonymRec invoke(AnonymRec rec) throws java.rmi.RemoteException {
		// The record is returned after the call so the RMI client receives the version that holds
		// the loaded values.
		rec.invokeFromDB();
		return rec;
	}

	/**
	 * DBに操作(insert)して追加する
	 */
	public final AnonymRec enroll(AnonymRec rec) throws java.rmi.RemoteException{
		rec.enrollToDB();
		return rec;
	}

	/**
	 *DBに操作(update)して更新する
	 */
	public final AnonymRec update(AnonymRec rec) throws java.rmi.RemoteException{
		rec.updateDB();
		return rec;
	}

	/**
	 * DBに操作(delete)して削除する
	 */
	public final AnonymRec delete(AnonymRec rec) throws java.rmi.RemoteException{
		rec.deleteFromDB();
		return rec;
	}

	public final PrimaryKey getPrimaryKey(AnonymSet set, int index)
			throws java.rmi.RemoteException {
		return set.getPrimaryKeyFromDB(index);
	}

	public final boolean removeElement(AnonymSet set, int index)
			throws java.rmi.RemoteException {
		return set.removePrimaryKeyFromDB(index);
	}
	/**
	 *一時テーブルを作成してセットを返す
	 */
	public final AnonymSet makeSet(AnonymSet set) throws java.rmi.RemoteException{
		DEBUG_message("#makeSet(" + set.getClass().getName() + ") start.");
		DEBUG_showMemory();
		/* TempTableをつくってステータスを返す */
		this.status = set.makeTemporaryTable();
		set.copyToSharedErrBuf();

		DEBUG_message("#makeSet(" + set.getClass().getName() + ") end.");
		DEBUG_showMemory();
		return set;
	}
	/**
	 *セットの全レコードをロードする
	 */
	public AnonymRec[] loadSetAll(AnonymSet set) throws java.rmi.RemoteException {
		DEBUG_message("#loadSetAll(" + set.getClass().getName() + ") start.");
		DEBUG_showMemory();
		AnonymRec[] records = set.loadSetAll();
		this.status = set.getStatus();
		
		set.copyToSharedErrBuf();

		DEBUG_message("#loadSetAll(" + set.getClass().getName() + ") end.");
		DEBUG_showMemory();
		return records;
	}

	public final boolean getStatus() throws java.rmi.RemoteException {
		if (jdbcController != null) {
			// ANDing keeps a failure: once either side has reported false, status stays false.
			this.status &= jdbcController.getStatus();
		}
		return this.status;
	}

	public final IUnitableOnDB unite(IUnitableOnDB left, IUnitableOnDB right,
									 byte mode) throws java.rmi.RemoteException{
		return left.uniteOnDB(right, mode);
	}

	public final boolean disposeSet(String setName)
			throws java.rmi.RemoteException {
		return this.status;
	}

	public String toString() {
		return (new StringBuffer(80).append("[").append(super.toString())
				.append("]").append("jdbcController= ")
				.append(this.jdbcController).append(", status= ").append(
						this.status)).toString();
	}

	private void DEBUG_message(String msg) {
		if (this.isDebug) {
			System.err.println("[SybDBRMIConnector@"
					+ Integer.toHexString(hashCode()) + "][" + new Date().getTime()
					+ "] " + msg);
			System.err.flush();
		}
	}

	private void DEBUG_showMemory() {
		if (this.isDebug) {
			// Several gc requests come before the reading so that the printed used and total
			// figures count less garbage.
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			long memory = Runtime.getRuntime().totalMemory();
			long free = Runtime.getRuntime().freeMemory();
			System.err.println("[SybDBRMIConnector@"
					+ Integer.toHexString(hashCode()) + "][" + new Date().getTime()
					+ "] (" + (memory - free) + " / " + memory + ")");
			System.err.flush();
		}
	}
	

}
