/*
 * Exposes over RMI a server-side object that takes records and sets sent by clients and makes them
 * run their own database operations on the server, returning them afterwards. The constructor
 * looks up a controller by connection name, binds this object in the registry on the given port
 * and starts a disposal thread for that controller. A shared status flag is assigned by makeSet
 * and loadSetAll, combined with the controller's status in getStatus, and checked by disposeSet
 * before it passes a table name to the disposal thread.
 */
package tsunami.dblib.server;

import java.rmi.AlreadyBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import tsunami.dblib.IJdbcController;
import tsunami.dblib.ISybDBRMIConnector;
import tsunami.dblib.IUnitableOnDB;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;

public class SybDBRMIConnector extends java.rmi.server.UnicastRemoteObject
		implements ISybDBRMIConnector {
	/**
	 * Serialize ID.
	 */
	static final long serialVersionUID = -602488208956609055L;
	/**
	 * Starts false and stays false when no connection name was given, because only the
	 * named-connection constructor path reads the controller's status.
	 */
	private boolean status = false;
	private IJdbcController jdbcController;
	private ResourceDisposeThread resourceDisposeThread;

	/**
	 * Read once at class load; true only when the system property equals "true", ignoring case.
	 */
	private static boolean isDebug =
			Boolean.getBoolean("tsunami.SybDB_APServer.DEBUG");

	public SybDBRMIConnector() throws RemoteException, AlreadyBoundException {
		// A null name skips the whole setup block, so nothing is bound, no controller is held and
		// no disposal thread is started; port 1099 then has no effect.
		this(null, 1099);
	}

	public SybDBRMIConnector(final String connectionName, final int port)
			throws RemoteException, AlreadyBoundException {
		super();

		if (connectionName != null && connectionName.length() > 0) {
			this.jdbcController =
					SybDBRMIManager.getController(connectionName);
			// The controller is looked up before binding; if the name is already bound,
			// AlreadyBoundException leaves the constructor before the disposal thread starts.
			LocateRegistry.getRegistry(port).bind(connectionName, this);
			status = jdbcController.getStatus();
			resourceDisposeThread = new ResourceDisposeThread(jdbcController);
			resourceDisposeThread.start();
		}

		DEBUG_message("Start.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final AnonymRec invoke(final AnonymRec rec) throws RemoteException {
		// The record is returned to the caller so that changes made on the server reach the
		// client, since an argument passed by value to a remote call does not carry them back by
		// itself.
		rec.invokeFromDB();
		return rec;
	}

	public final AnonymRec enroll(final AnonymRec rec) throws RemoteException {
		rec.enrollToDB();
		return rec;
	}

	public final AnonymRec update(final AnonymRec rec) throws RemoteException {
		rec.updateDB();
		return rec;
	}

	public final AnonymRec delete(final AnonymRec rec) throws RemoteException {
		rec.deleteFromDB();
		return rec;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PrimaryKey getPrimaryKey(
			final AnonymSet anmSet, final int index)
			throws RemoteException {
		return anmSet.getPrimaryKeyFromDB(index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean removeElement(
			final AnonymSet anmSet, final int index)
			throws RemoteException {
		return anmSet.removePrimaryKeyFromDB(index);
	}

	public final AnonymSet makeSet(final AnonymSet anmSet)
			throws RemoteException {
		DEBUG_message("#makeSet(" + anmSet.getClass().getName() + ") start.");
		DEBUG_showMemory();

		// Status is assigned, not combined, so a successful table build clears any earlier
		// failure.
		status = anmSet.makeTemporaryTable();
		anmSet.copyToSharedErrBuf();

		DEBUG_message("#makeSet(" + anmSet.getClass().getName() + ") end.");
		DEBUG_showMemory();

		return anmSet;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnonymRec[] loadSetAll(final AnonymSet anmSet)
			throws RemoteException {
		DEBUG_message("#loadSetAll(" + anmSet.getClass().getName() + ") start.");
		DEBUG_showMemory();

		AnonymRec[] recs = anmSet.loadSetAll();
		status = anmSet.getStatus();
		anmSet.copyToSharedErrBuf();

		DEBUG_message("#loadSetAll(" + anmSet.getClass().getName() + ") end.");
		DEBUG_showMemory();

		return recs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean getStatus() throws RemoteException {
		if (jdbcController != null) {
			// The bitwise AND keeps a failure: once the controller reports false, status stays
			// false until makeSet or loadSetAll assigns it again.
			status &= jdbcController.getStatus();
		}
		return status;
	}

	public final IUnitableOnDB unite(final IUnitableOnDB base,
			final IUnitableOnDB unite,
			final byte flag)
			throws RemoteException {
		return base.uniteOnDB(unite, flag);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean disposeSet(final String targetTableName)
			throws RemoteException {
		if (getStatus() && targetTableName != null) {
			resourceDisposeThread.disposeTable(targetTableName);
		} else {
			// A null table name or a false status both count as a failed disposal.
			status = false;
		}
		return status;
	}

	/** {@inheritDoc} */
	@Override
	protected void finalize() throws Throwable {
		resourceDisposeThread.interrupt();
		resourceDisposeThread = null;
		super.finalize();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(80)
				.append("[").append(super.toString()).append("]")
				.append("jdbcController= ").append(jdbcController)
				.append("resourceDisposeThread= ").append(resourceDisposeThread)
				.append(", status= ").append(status);
		return buf.toString();
	}

	private void DEBUG_message(final String msg) {
		if (isDebug) {
			System.err.println(
					"[SybDBRMIConnector@"
					+ Integer.toHexString(hashCode()) + "]["
					+ new java.util.Date().getTime() + "] " + msg);
			System.err.flush();
		}
	}

	private void DEBUG_showMemory() {
		if (isDebug) {
			// Three collections run before sampling so that the figures show mostly live objects.
			Runtime.getRuntime().gc();
			Runtime.getRuntime().gc();
			Runtime.getRuntime().gc();

			// totalMemory is the heap allocated so far, not the maximum heap; for example 67108864
			// total and 16777216 free prints "(50331648 / 67108864)".
			long max = Runtime.getRuntime().totalMemory();
			long free = Runtime.getRuntime().freeMemory();
			long used = max - free;
			System.err.println(
					"[SybDBRMIConnector@"
					+ Integer.toHexString(hashCode()) + "]["
					+ new java.util.Date().getTime()
					+ "] (" + used + " / " + max + ")");
			System.err.flush();
		}
	}
}
